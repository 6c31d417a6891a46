package com.privoro.beardialer;

import java.util.ArrayList;

/** The message limit choices: -1 (Unlimited), then how many messages of a conversation are merged. */
class MessageLimitList extends ArrayList<Integer> {
    final BearDialerSettingMessage activity;

    MessageLimitList(BearDialerSettingMessage activity) {
        this.activity = activity;
        for (int limit : new int[] {-1, 10, 20, 50, 100, 200, 500}) {
            add(limit);
        }
    }
}
