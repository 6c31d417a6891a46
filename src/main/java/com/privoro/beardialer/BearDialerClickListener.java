/*
 * One click handler is shared by the header and bottom-bar buttons of both the call-log and
 * contact screens; it switches on the clicked view's id and calls back into the BearDialerActivity
 * it holds. Tab 0 is the call log and tab 1 the contacts, and each is reached by resetting the tab
 * controller before selecting it. The dial search text lives in the static
 * BearDialerActivity.searchText and is trimmed or cleared here. Ids not listed do nothing, and any
 * exception is printed and swallowed.
 */
package com.privoro.beardialer;

import android.view.KeyEvent;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

class BearDialerClickListener implements View.OnClickListener {
    final BearDialerActivity activity;

    BearDialerClickListener(BearDialerActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.Button_CallLog_Header_Contact: {
                    activity.tabController.reset();
                    activity.tabController.select(1, true, true);
                    // The call-log header is hidden once the contacts tab is shown.
                    activity.callLogHeader.setVisibility(View.GONE);
                    activity.showContacts("");
                    break;
                }
                case R.id.ImageView_CallLog_Header_AddContact: {
                    ThemeHelper.addContact(activity, activity.binder, BearDialerActivity.searchText);
                    break;
                }
                case R.id.ImageView_CallLog_Header_Backspace: {
                    // The dial key -100 always goes to the activity first. Then the last character
                    // of searchText is dropped, a delete key is sent to the input, and the call
                    // log is filtered by what is left; for example, "5551" becomes "555". A null
                    // or empty text skips everything after the dial key.
                    activity.dialKey(-100);
                    if (BearDialerActivity.searchText != null && !"".equals(BearDialerActivity.searchText)) {
                        BearDialerActivity.searchText = BearDialerActivity.searchText.subSequence(0, BearDialerActivity.searchText.length() - 1).toString();
                        activity.sendKeyEvent(KeyEvent.KEYCODE_DEL);
                        activity.refreshCallLog(BearDialerActivity.searchText, true);
                    }
                    break;
                }
                case R.id.ImageView_CallLog_Bottom_Dial: {
                    // A visible dialpad passes 0, anything else passes 1.
                    if (activity.dialpadView.getVisibility() == View.VISIBLE) {
                        activity.setDialpadVisible(0, true);
                    } else {
                        activity.setDialpadVisible(1, true);
                    }
                    break;
                }
                case R.id.ImageView_CallLog_Bottom_IntegrateMsg: {
                    activity.openMessages();
                    break;
                }
                case R.id.ImageView_CallLog_Bottom_Menu: {
                    activity.showPopupMenu(0);
                    break;
                }
                case R.id.Button_Contact_Header_CallLog: {
                    activity.tabController.reset();
                    activity.tabController.select(0, true, true);
                    // Going back to the call log clears both the dial input and the stored search
                    // text, so the log refreshes unfiltered.
                    activity.dialInput.setText("");
                    BearDialerActivity.searchText = "";
                    activity.refreshCallLog("", true);
                    break;
                }
                case R.id.ImageView_Contact_Bottom_Search: {
                    // The search bar toggles: a visible contact bottom bar passes 1, anything else
                    // passes 0, and the Cancel button clears the field and passes 0.
                    if (activity.contactBottomBar.getVisibility() == View.VISIBLE) {
                        activity.setSearchVisible(1);
                    } else {
                        activity.setSearchVisible(0);
                    }
                    break;
                }
                case R.id.Button_Contact_Header_Cancel: {
                    activity.contactSearchInput.setText("");
                    activity.setSearchVisible(0);
                    break;
                }
                case R.id.ImageView_Contact_Bottom_AddContact: {
                    ThemeHelper.addContact(activity, activity.binder, "");
                    break;
                }
                case R.id.ImageView_Contact_Bottom_Menu: {
                    activity.showPopupMenu(1);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
