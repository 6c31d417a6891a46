/*
 * Robolectric tests for the social-account screen, which lists the IM accounts a contact has in
 * ContactsContract.Data. setUp seeds Alice with a Jabber and a Skype row and Bob with one row
 * without a protocol. open binds the service and builds the screen with a ContactId extra; header
 * and row read back the header text and each row as "account/type". The tests cover the account
 * popup actions, reloading on a new intent, restarting on a theme change, and receiver cleanup on
 * destroy.
 */
package com.privoro.beardialer;

import static com.privoro.beardialer.TestData.addContact;
import static com.privoro.beardialer.TestData.bindService;
import static com.privoro.beardialer.TestData.destroyWithFailingUnbind;
import static com.privoro.beardialer.TestData.dialog;
import static com.privoro.beardialer.TestData.freshApp;
import static com.privoro.beardialer.TestData.idle;
import static com.privoro.beardialer.TestData.registered;
import static com.privoro.beardialer.TestData.resolver;
import static com.privoro.beardialer.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privoro.beardialer.c.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BearDialerContactSocialAccountTest {
    Application app;
    int alice, bob;

    @Before
    public void setUp() throws Exception {
        app = freshApp();
        // Static flag on the service, set before any screen is opened.
        BearDialerService.enabled = true;
        AppSettings.theme = 0;
        // The id returned for the contact is cast to int because the screen reads ContactId as an
        // int extra.
        alice = (int) addContact("Alice", "0201555123");
        addIm(alice, "alice@jabber.org", "" + Im.PROTOCOL_JABBER);
        addIm(alice, "alice.s", "" + Im.PROTOCOL_SKYPE);
        bob = (int) addContact("Bob", "0201555999");
        // Bob's only account has no protocol; the reload test still expects it as one row.
        addIm(bob, "bob123", null);
    }

    /**
     * Writes a raw Data row for an IM account: data1 holds the account handle and data5 holds the
     * protocol constant as a string.
     */
    static void addIm(int contactId, String account, String protocol) {
        ContentValues v = new ContentValues();
        v.put("contact_id", contactId);
        v.put("mimetype", Im.CONTENT_ITEM_TYPE);
        v.put("data1", account);
        v.put("data5", protocol);
        resolver().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /** Starts the service as the host does, wires its binder and opens the screen for the contact. */
    ActivityController<BearDialerContactSocialAccount> open(int contactId) throws Exception {
        bindService();
        ActivityController<BearDialerContactSocialAccount> c = Robolectric.buildActivity(
                BearDialerContactSocialAccount.class, screen(contactId)).setup();
        idle();
        return c;
    }

    Intent screen(int contactId) {
        return new Intent(app, BearDialerContactSocialAccount.class).putExtra("ContactId", contactId);
    }

    static ListView list(BearDialerContactSocialAccount a) {
        return (ListView) a.findViewById(R.id.ListView_SocialAccount);
    }

    static String row(BearDialerContactSocialAccount a, int pos) {
        ListView list = list(a);
        View v = list.getAdapter().getView(pos, null, list);
        // Joins account and type with "/" so that one assertion checks both columns.
        return text(v, R.id.TextView_SocialAccount_Account) + "/" + text(v, R.id.TextView_SocialAccount_Type);
    }

    static String header(BearDialerContactSocialAccount a) {
        return text(a, R.id.TextView_SocialAccount_Header);
    }

    @Test
    public void opensWithTheContactsNameAndAccounts() throws Exception {
        BearDialerContactSocialAccount a = open(alice).get();
        assertEquals("Alice", header(a));
        assertEquals(2, list(a).getAdapter().getCount());
        // The protocol constants are shown by name, Jabber and Skype, in the order the rows were
        // added.
        assertEquals("alice@jabber.org/Jabber", row(a, 0));
        assertEquals("alice.s/Skype", row(a, 1));
    }

    @Test
    public void accountPopupOpensEditsAndCloses() throws Exception {
        BearDialerContactSocialAccount a = open(alice).get();
        ListView list = list(a);
        list.performItemClick(null, 0, 0);
        Dialog popup = dialog();
        assertEquals("Account: alice@jabber.org\nType: Jabber",
                text(popup, R.id.TextView_Popup_PressSocialAccountItem_Info));
        popup.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_Remove).performClick();
        assertTrue(popup.isShowing());
        // Open closes the popup and sends an imto uri whose host is the lower-case protocol name
        // and whose last segment is the account.
        popup.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_Open).performClick();
        assertFalse(popup.isShowing());
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, open.getAction());
        assertEquals("imto", open.getData().getScheme());
        assertEquals("jabber", open.getData().getHost());
        assertEquals("alice@jabber.org", open.getData().getLastPathSegment());

        // A long press opens the same popup. Edit closes it and opens an input window titled with
        // the type, prefilled with the account and confirmed by Save.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        popup = dialog();
        popup.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_Edit).performClick();
        assertFalse(popup.isShowing());
        Dialog edit = dialog();
        assertEquals("Skype", text(edit, R.id.TextView_InputTextWindow_Title));
        assertEquals("alice.s", text(edit, R.id.EditText_InputTextWindow));
        TextView save = (TextView) edit.findViewById(R.id.Button_InputTextWindow_Yes);
        assertEquals("Save", save.getText().toString());
        save.performClick();
        assertFalse(edit.isShowing());

        list.performItemClick(null, 1, 1);
        popup = dialog();
        // Cancel closes the popup without starting anything.
        popup.findViewById(R.id.Button_Popup_PressSocialAccountItem_Cancel).performClick();
        assertFalse(popup.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void newIntentReloadsAndThemeChangeRestarts() throws Exception {
        ActivityController<BearDialerContactSocialAccount> c = open(alice);
        BearDialerContactSocialAccount a = c.get();
        // newIntent reloads the header and list in the same activity, from Alice's two accounts to
        // Bob's one.
        c.newIntent(screen(bob));
        assertEquals("Bob", header(a));
        assertEquals(1, list(a).getAdapter().getCount());

        // A changed theme on resume finishes the screen and restarts it with the ContactId of the
        // latest intent, which is Bob's.
        AppSettings.theme = 1;
        c.pause().resume();
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(BearDialerContactSocialAccount.class.getName(), restart.getComponent().getClassName());
        assertEquals(bob, restart.getIntExtra("ContactId", -1));
    }

    @Test
    public void destroyUnregistersTheReceiverWhenUnbindFails() throws Exception {
        ActivityController<BearDialerContactSocialAccount> c = open(alice);
        // The screen's receiver must be unregistered even when unbinding from the service throws.
        destroyWithFailingUnbind(c);
        assertFalse(registered(BearDialerContactSocialAccount.class));
    }
}
