package com.privoro.beardialer.common;

import android.content.res.Resources;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Im;

/** An instant-messaging account of a contact: the account name and its Im.PROTOCOL_* type. */
public class SocialAccount {
    /** Hosts of the platform's imto: Uri, by protocol (Im.PROTOCOL_AIM 0 to Im.PROTOCOL_NETMEETING 8). */
    private static final String[] HOSTS = {"aim", "msn", "yahoo", "skype", "qq", "gtalk", "icq", "jabber", "netmeeting"};

    private final String account;
    private final int type;

    public SocialAccount(String account, int type) {
        this.account = account;
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public int getType() {
        return type;
    }

    /** The platform's label of the protocol ("Custom" for unknown ones). */
    public static String getTypeName(int type) {
        return Resources.getSystem().getString(Im.getProtocolLabelResource(type));
    }

    /** imto://protocol/account, the Uri the platform's messaging apps take for an IM account. */
    public Uri getUri() {
        String host = type >= 0 && type < HOSTS.length ? HOSTS[type] : "custom";
        return new Uri.Builder().scheme("imto").authority(host).appendPath(account != null ? account : "").build();
    }
}
