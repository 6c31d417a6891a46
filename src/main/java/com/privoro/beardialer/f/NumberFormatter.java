package com.privoro.beardialer.f;

/** Normalises a phone number before it is looked up or grouped. */
public class NumberFormatter {
    /** Prefixes dialled in front of a number to route a call over IP. */
    private static final String[] IP_PREFIXES = {"17951", "17911", "12593", "17901", "10193"};

    /**
     * Drops spaces, dashes, dots and brackets; with identifyIpPrefix, also a leading IP-dialling
     * prefix when a number follows it.
     */
    public static String formatNumber(String number, boolean identifyIpPrefix) {
        if (number == null) {
            return null;
        }
        String result = number.replaceAll("[\\s\\-().]", "");
        if (identifyIpPrefix) {
            for (String prefix : IP_PREFIXES) {
                if (result.startsWith(prefix) && result.length() > prefix.length()) {
                    return result.substring(prefix.length());
                }
            }
        }
        return result;
    }
}
