package com.privoro.beardialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.stubs.ProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BearDialerContactSocialAccountTest {
    Application app;
    int alice, bob;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ProviderStandIn.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BearDialerService.loading = false;
        BearDialerService.enabled = true;
        AppSettings.theme = 0;
        alice = (int) BearDialerServiceTest.addContact("Alice", "0201555123");
        addIm(alice, "alice@jabber.org", "" + Im.PROTOCOL_JABBER);
        addIm(alice, "alice.s", "" + Im.PROTOCOL_SKYPE);
        bob = (int) BearDialerServiceTest.addContact("Bob", "0201555999");
        addIm(bob, "bob123", null);
    }

    static void addIm(int contactId, String account, String protocol) {
        ContentValues v = new ContentValues();
        v.put("contact_id", contactId);
        v.put("mimetype", Im.CONTENT_ITEM_TYPE);
        v.put("data1", account);
        v.put("data5", protocol);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /** Starts the service as the host does, wires its binder and opens the screen for the contact. */
    ActivityController<BearDialerContactSocialAccount> open(int contactId) throws Exception {
        BearDialerServiceBinder binder = (BearDialerServiceBinder) Robolectric.buildService(BearDialerService.class)
                .create().get().onBind(null);
        for (int i = 0; i < 500 && binder.getContactIndex() == null; i++) {
            Thread.sleep(10);
        }
        idle();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BearDialerService.class),
                new ComponentName(app, BearDialerService.class), binder);
        ActivityController<BearDialerContactSocialAccount> c = Robolectric.buildActivity(
                BearDialerContactSocialAccount.class, screen(contactId)).setup();
        idle();
        return c;
    }

    Intent screen(int contactId) {
        return new Intent(app, BearDialerContactSocialAccount.class).putExtra("ContactId", contactId);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView list(BearDialerContactSocialAccount a) {
        return (ListView) a.findViewById(R.id.ListView_SocialAccount);
    }

    static String row(BearDialerContactSocialAccount a, int pos) {
        ListView list = list(a);
        View v = list.getAdapter().getView(pos, null, list);
        return ((TextView) v.findViewById(R.id.TextView_SocialAccount_Account)).getText() + "/"
                + ((TextView) v.findViewById(R.id.TextView_SocialAccount_Type)).getText();
    }

    static String header(BearDialerContactSocialAccount a) {
        return ((TextView) a.findViewById(R.id.TextView_SocialAccount_Header)).getText().toString();
    }

    @Test
    public void opensWithTheContactsNameAndAccounts() throws Exception {
        BearDialerContactSocialAccount a = open(alice).get();
        assertEquals("Alice", header(a));
        assertEquals(2, list(a).getAdapter().getCount());
        assertEquals("alice@jabber.org/Jabber", row(a, 0));
        assertEquals("alice.s/Skype", row(a, 1));
    }

    @Test
    public void accountPopupOpensEditsAndCloses() throws Exception {
        BearDialerContactSocialAccount a = open(alice).get();
        ListView list = list(a);
        list.performItemClick(null, 0, 0);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Account: alice@jabber.org\nType: Jabber",
                ((TextView) popup.findViewById(R.id.TextView_Popup_PressSocialAccountItem_Info)).getText().toString());
        popup.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_Remove).performClick();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_Open).performClick();
        assertFalse(popup.isShowing());
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, open.getAction());
        assertEquals("imto", open.getData().getScheme());
        assertEquals("jabber", open.getData().getHost());
        assertEquals("alice@jabber.org", open.getData().getLastPathSegment());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        popup = ShadowAlertDialog.getLatestAlertDialog();
        popup.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_Edit).performClick();
        assertFalse(popup.isShowing());
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Skype", ((TextView) edit.findViewById(R.id.TextView_InputTextWindow_Title)).getText().toString());
        assertEquals("alice.s", ((EditText) edit.findViewById(R.id.EditText_InputTextWindow)).getText().toString());
        TextView save = (TextView) edit.findViewById(R.id.Button_InputTextWindow_Yes);
        assertEquals("Save", save.getText().toString());
        save.performClick();
        assertFalse(edit.isShowing());

        list.performItemClick(null, 1, 1);
        popup = ShadowAlertDialog.getLatestAlertDialog();
        popup.findViewById(R.id.Button_Popup_PressSocialAccountItem_Cancel).performClick();
        assertFalse(popup.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void newIntentReloadsAndThemeChangeRestarts() throws Exception {
        ActivityController<BearDialerContactSocialAccount> c = open(alice);
        BearDialerContactSocialAccount a = c.get();
        c.newIntent(screen(bob));
        assertEquals("Bob", header(a));
        assertEquals(1, list(a).getAdapter().getCount());

        AppSettings.theme = 1;
        c.pause().resume();
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(BearDialerContactSocialAccount.class.getName(), restart.getComponent().getClassName());
        assertEquals(bob, restart.getIntExtra("ContactId", -1));
    }

    @Test
    public void anImWithoutProtocolIsCustomAndOnlyImRowsAreAccounts() throws Exception {
        // Bob's phone row is in the same data table; only his Im row becomes an account.
        BearDialerContactSocialAccount a = open(bob).get();
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("bob123/Custom", row(a, 0));
        list(a).performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.RelativeLayout_Popup_PressContactDetai_Open).performClick();
        assertEquals("imto://custom/bob123", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void unknownOrMissingContactShowsNoAccounts() throws Exception {
        BearDialerContactSocialAccount a = open(9999).get();
        assertEquals(0, list(a).getAdapter().getCount());
        assertEquals("", header(a));
        BearDialerContactSocialAccount b = Robolectric.buildActivity(BearDialerContactSocialAccount.class,
                new Intent(app, BearDialerContactSocialAccount.class)).setup().get();
        idle();
        assertEquals(0, list(b).getAdapter().getCount());
    }
}
