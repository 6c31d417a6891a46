/*
 * Composes one SMS to a single address and keeps its text as a draft. The address, thread id and
 * pending body come from the launching intent (handleNewIntent) or a contact pick
 * (onActivityResult), and live in static fields shared by every instance of the screen. refreshUI
 * turns them into the recipient label and, once the bound dialer service and its call log store
 * exist, fills the body from a stored draft or the pending body. onPause hands the body to
 * saveDraft, which creates, updates or removes the draft depending on the text and on
 * currBearSmsDraftItem. Sending clears the field, passes the text to a background thread and
 * closes the screen, and each service-dependent step first checks bearDialerService for null.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.BearSmsDraftItem;
import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.f.CallLogStore;
import com.privoro.beardialer.f.ContactIndex;
import com.privoro.beardialer.util.Logger;
import com.privoro.beardialer.helper.ThemeHelper;

public class BearDialerSendSmsActivity extends Activity {
  
  /**
   * Set in onCreate from the default display's metrics and left at 0 until an instance has been
   * created; being static, the last created instance's values win.
   */
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  
  // Current sms related data
  private BearSmsDraftItem currBearSmsDraftItem; // Not null only when a draft was loaded for the address
  
  // New sms data
  static String address;
  /**
   * -1 after a show action, otherwise the intent's "thread_id" extra or 0; a value above 0 stops
   * the data uri from supplying the address.
   */
  static long threadId;
  /**
   * Body used only when no draft is found for the address; the show action sets it to "", other
   * intents take "sms_body", which may be null.
   */
  private static String pendingBody;

  // Dialer service data
  BearDialerServiceBinder bearDialerService = null;
  /**
   * Created in onCreate with this activity as its argument.
   */
  private ActivityHandler handler;
  
  // SMS manager
  private SmsManager smsManager = SmsManager.getDefault();
  
  // Views
  private TextView TextView_SendMsg_Name;
  /**
   * Every view field is bound in onCreate after setContentView, and the methods below use them
   * inside try blocks, so a call before binding only prints a stack trace.
   */
  private TextView TextView_SendMsg_Count;
  EditText EditText_SendMsg_Body;
  private Button Button_SendMsg_Send;
  private Button Button_SendMsg_MMS;
  private Button Button_SendMsg_Cancel;
  
  // Input method manager
  private InputMethodManager imm;

  // Click and long click
  View.OnClickListener clickListener = new SendClickListener(this);
  /**
   * Both listeners receive this activity; onCreate attaches clickListener to the send, MMS and
   * cancel buttons and to the name label.
   */
  View.OnLongClickListener longClickListener = new SettingLongClickListener(this);

  ////////////////////////////////////////////////////////////
  ///////////////////Service related//////////////////////////
  ////////////////////////////////////////////////////////////
  
  private BroadcastReceiver receiver = new DialerBroadcastReceiver(this);
  
  /**
   * The same connection object is given to bindService in onCreate and to unbindService in
   * onDestroy.
   */
  private ServiceConnection serviceConnection = new DialerServiceConnection(this);

  ////////////////////////////////////////////////////////////
  //////////////////////Draft UI//////////////////////////////
  ////////////////////////////////////////////////////////////

  final void refreshUI(boolean allowExchange) {
    
    try {
      
      // Stays null without a service or contact index, so the label then falls back to the raw
      // address or the add-contact prompt.
      String contact = null;
      
      // Cleared on every refresh, so after refreshUI(false) the next saveDraft stores a new draft
      // for the current address instead of overwriting the one loaded for an earlier address.
      currBearSmsDraftItem = null;
      
      Logger.log("BearDialerSendSmsActivity", "refreshUI() ...............");
      
      Logger.log("BearDialerSendSmsActivity", "bearDialerService == null ? " + (bearDialerService == null));
      
      if(bearDialerService != null) {
        
        // Update name
        ContactIndex contactIndex = bearDialerService.getContactIndex();
        
        if(contactIndex != null) {
          contact = contactIndex.getDisplayName(address);
        }
        
        // false after a contact pick: the typed body is kept and no draft is looked up, so only
        // the label changes.
        if(allowExchange) {
          // Get draft
          CallLogStore callLogStore = bearDialerService.getCallLogStore(); 
          if(callLogStore != null) {
            currBearSmsDraftItem = callLogStore.findDraft(address);
            
            boolean draftAvaialble = true;
            
            // A found draft wins over pendingBody; its body goes into the field with the cursor at
            // the end, and an empty draft body clears the field.
            if(currBearSmsDraftItem != null) {
              String body = currBearSmsDraftItem.getBody();
              if(body != null && !"".equals(body)) {
                EditText_SendMsg_Body.setText(body);
                EditText_SendMsg_Body.setSelection(body.length());
              } else {
                EditText_SendMsg_Body.setText("");
              }
            } else {
              draftAvaialble = false;
            }
            
            // Reached only when the store returned no draft; with no store at all the field is
            // left as it was.
            if(!draftAvaialble) {
              // No draft, fall back to the pending body
              if(pendingBody != null && !"".equals(pendingBody)) {
                EditText_SendMsg_Body.setText(pendingBody);
              } else {
                EditText_SendMsg_Body.setText("");
              }
            }
          }
        }
      }
      
      // Example: contact "Ann" and address "555" give "Ann (555)"; if the index returns the
      // address itself, only "555" is shown.
      if(contact != null && !"".equals(contact)) {
        if(address == null) {
          
          TextView_SendMsg_Name.setText(contact);
          
        } else if(address.equals(contact)) {
          
          TextView_SendMsg_Name.setText(address);
          
        } else {
          
          TextView_SendMsg_Name.setText(contact + " (" + address +")");
          
        }
        
      } else {
        
        // No contact name: show the number, or the add-contact prompt when no recipient is known
        // yet.
        if(address != null) {
          
          // Show number
          TextView_SendMsg_Name.setText(address);
          
        } else {
          TextView_SendMsg_Name.setText(getString(R.string.AddContact));
        }
        
      }
      
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }
  
  /**
   * The label reads "characters/parts": the count comes from ServiceUtils.getCharCount, and the
   * part count is how many pieces SmsManager.divideMessage splits the body into, so a body split
   * into 2 parts reads "N/2".
   */
  final void updateCounter() {
    
    try {
      
      String body = EditText_SendMsg_Body.getText().toString();
      
      if(smsManager != null) {
        
        // Update the character count and number of messages required.
        int charCount = ServiceUtils.getCharCount(body);
        
        int messageNum = smsManager.divideMessage(body).size();
        
        TextView_SendMsg_Count.setText("" + charCount + "/" + messageNum);
        
      } else {
        
        TextView_SendMsg_Count.setText("0/0");
        
      }
      
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }
  
  /**
   * Persists the body for the current address: a non-empty body creates or updates a draft, and an
   * empty body removes the loaded draft.
   */
  private void saveDraft(String body) { 
    
    try {
      
      Logger.log("BearDialerSendSmsActivity", "saveDraft(), currAddress = " + address + ", body = \"" + body + "\" .........");
      
      Logger.log("BearDialerSendSmsActivity", "bearDialerService == null ? " + (bearDialerService == null));
      
      // Without a service or an address nothing is stored, so text typed with no recipient is not
      // kept; finishWithConfirm warns about exactly this case.
      if(bearDialerService != null && address != null && !"".equals(address)) {
        
        CallLogStore callLogStore = bearDialerService.getCallLogStore(); 
        
        if(callLogStore != null) {
        
          if(body != null && !"".equals(body)) {
          
            // Check draft id
            if(currBearSmsDraftItem == null) {
            
              // Save new draft
              callLogStore.saveDraft(null, -1, address, body);
              // Later pauses update this draft instead of storing another one.
              currBearSmsDraftItem = callLogStore.findDraft(address);
              
              ThemeHelper.showToast(BearDialerSendSmsActivity.this, getString(R.string.DraftSaved), false);
            
            } else {
            
              // An unchanged body causes no write and no toast, so repeated pauses with the same
              // text stay quiet.
              String oldBody = currBearSmsDraftItem.getBody();
            
              // Update the existing draft only when the body changed
              if(oldBody == null || !oldBody.equals(body)) {
                callLogStore.saveDraft(currBearSmsDraftItem.getType(), currBearSmsDraftItem.getDbId(), address, body);
                
                ThemeHelper.showToast(BearDialerSendSmsActivity.this, getString(R.string.DraftSaved), false);
              }
            
            }
          
          } else {
          
            // Empty body: the draft is removed only when one was loaded and has a database id of 0
            // or more.
            Logger.log("BearDialerSendSmsActivity", "currBearSmsDraftItem == null ? " + (currBearSmsDraftItem == null));
            
            // Remove the existing draft
            if(currBearSmsDraftItem != null) {
              // Check database id
              int dbId = currBearSmsDraftItem.getDbId();
              
              Logger.log("BearDialerSendSmsActivity", "removeing draft, dbId = " + dbId);
              
              if(dbId >= 0) {
                callLogStore.removeDraft(BearDialerSendSmsActivity.this, dbId);
              }
            }
          
          }
        
        }
        
      }
      
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }

  ////////////////////////////////////////////////////////////
  /////////////////////Activity logic/////////////////////////
  ////////////////////////////////////////////////////////////
  
  private void handleNewIntent(Intent intent, int flag) { // flag: 0 = from onCreate; 1 = from onNewIntent
    
    // Show action: address from "Address", threadId -1, pending body cleared, and the UI refreshed
    // at once. Any other intent: address reset to null, threadId from "thread_id" (0 when absent),
    // body from "sms_body", and the UI refreshed too.
    try {
      
      // A null intent leaves the static address, thread id and pending body as they were.
      if(intent != null) {
        
        if("com.privoro.beardialer.broadcast.action.show".equals(intent.getAction())) {
          
          // Shows the compose screen for a given address, starting from an empty pending body so
          // that only a stored draft can fill the field.
          address = intent.getStringExtra("Address");
          threadId = -1;
          pendingBody = "";
          
          // Reset UI
          refreshUI(true);
          
        } else {
          
          address = null;
          // The address is reset first, so it stays null when there is a thread id above 0 or no
          // data uri, and the label then shows the add-contact prompt.
          threadId = intent.getLongExtra("thread_id", 0);
          
          pendingBody = intent.getStringExtra("sms_body");
          
          Uri uri = intent.getData();
          
          // Without a thread id, take the address from the data uri
          if(uri != null && threadId <= 0) {
            address = ThemeHelper.getAddressFromUri(uri);
          }
          
          refreshUI(true);
            
        }
        
      }
      
      Logger.log("BearDialerSendSmsActivity", "after handleNewIntent(), currThreadId = " + threadId + ", currAddress = " + address);
      
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }
  
  /**
   * A reused instance gets the new intent here; Android pauses the activity before delivering it,
   * so onPause has already saved the draft for the previous address before handleNewIntent
   * replaces it.
   */
  @Override
  public void onNewIntent(Intent intent) {
    
    super.onNewIntent(intent);
    
    handleNewIntent(intent, 1);
    
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
    switch (requestCode) {
    
    case 1: // contact pick
      
      switch (resultCode) {
      case RESULT_OK:
        
        try {
          
          // data is used without a null check; a missing result ends in the catch below and leaves
          // the address unchanged.
          Uri contactData = data.getData();
          
          // ID, display name, number
          String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
  
          // Queries the picked contact's uri for id, display name and number, and reads only the
          // first row.
          Cursor c = getContentResolver().query(contactData, projection, null, null, null);
          
          String number = "";
          
          if(c.moveToNext()) {
            
            @SuppressWarnings("unused")
            int id = c.getInt(0);
            
            @SuppressWarnings("unused")
            String name = c.getString(1);
            
            number = c.getString(2);
          
          }
          
          c.close();
          
          // Keep the current address if no number is selected
          if(number != null && !"".equals(number)) {
            
            // Replaces the static address, so the next saveDraft and send use the picked number.
            address = number;
            
          }
          
          // Only the label is refreshed; the body typed before picking stays in the field.
          refreshUI(false);
          
        } catch(Exception x) {
          
          x.printStackTrace();
          
        }
        
        break;
          
      default:
          break;
      }
      
    default:
        break;
    
    }
    
  }
  
  /**
   * Assigned only when onCreate finds the service not running.
   */
  private Intent serviceIntent;
  
  /**
   * Order matters: theme first, then layout and views, receiver registration, starting and binding
   * the service, and last the intent, which may read the views through refreshUI.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    
    try {
      
      // Apply theme
      ThemeHelper.applyTheme(this, AppSettings.theme);
      
      super.onCreate(savedInstanceState);
      
      setContentView(R.layout.layout_send_message);
      
      // Init handler
      handler = new ActivityHandler(this);
      
      // Get screen size
      DisplayMetrics displayMetrics = new DisplayMetrics();
      // Fills displayMetrics in place; only the pixel height and width are kept.
      getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      screenHeight = displayMetrics.heightPixels;
      screenWidth = displayMetrics.widthPixels;
      
      imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
      
      TextView_SendMsg_Name = (TextView)findViewById(R.id.TextView_SendMsg_Name);
      TextView_SendMsg_Count = (TextView)findViewById(R.id.TextView_SendMsg_Count);
      EditText_SendMsg_Body = (EditText)findViewById(R.id.EditText_SendMsg_Body);
      Button_SendMsg_Send = (Button)findViewById(R.id.Button_SendMsg_Send);
      Button_SendMsg_MMS = (Button)findViewById(R.id.Button_SendMsg_MMS);
      Button_SendMsg_Cancel = (Button)findViewById(R.id.Button_SendMsg_Cancel);
      
      Button_SendMsg_Send.setOnClickListener(clickListener);
      Button_SendMsg_MMS.setOnClickListener(clickListener);
      Button_SendMsg_Cancel.setOnClickListener(clickListener);
      
      TextView_SendMsg_Name.setOnClickListener(clickListener);
      
      // The watcher receives this activity and reacts to every edit of the body.
      EditText_SendMsg_Body.addTextChangedListener(new BodyTextWatcher(this));
      
      /////////////////////////////////////////////
      
      // Register for broadcast
      IntentFilter intentFilter = new IntentFilter();
      
      // All three actions go to the one receiver, which onDestroy unregisters.
      intentFilter.addAction("com.privoro.beardialer.broadcast.action.show_info_window");
      
      intentFilter.addAction("com.privoro.beardialer.broadcast.action.login_canceled");
      
      intentFilter.addAction("com.privoro.beardialer.broadcast.action.calllog_done_service_data_loaded");
      
      registerReceiver(receiver, intentFilter);
      
      // Start dialer service if needed
      if(!ServiceUtils.isServiceRunning(BearDialerSendSmsActivity.this, "com.privoro.beardialer.BearDialerService"))
      {
        
        serviceIntent = new Intent(BearDialerSendSmsActivity.this, BearDialerService.class);
        
        startService(serviceIntent);
        
      }
      
      // Update counter
      updateCounter();
      
      // Bind to dialer service
      bindService(new Intent(this, BearDialerService.class), serviceConnection , Context.BIND_AUTO_CREATE);
      
      // Extract SMS extra data
      // bindService is asynchronous, so bearDialerService is usually still null here. A refreshUI
      // from this call then only sets the name and loads no draft.
      handleNewIntent(getIntent(), 0);
      
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }
  
  /**
   * Puts focus on the body and flips the soft keyboard's visibility with toggleSoftInput, since
   * that call toggles rather than forces it.
   */
  private void resumeLayout(boolean needInputState) {
    
    try {
      
      Logger.log("BearDialerSendSmsActivity", "resumeLayout() ..........");
  
      // Get focus
      EditText_SendMsg_Body.requestFocus();
      
      // Show keyboard
      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }
  
  @Override
  public void onPause() {
    
    try {
      
      Logger.log("BearDialerSendSmsActivity", "onPause() ###########");
      
      // Runs on every pause, including the pause that follows finish(), so the state of the field
      // at that moment decides the stored draft.
      super.onPause();
      
      // Get body string
      String body = EditText_SendMsg_Body.getText().toString();
      
      // Save draft
      saveDraft(body);
      
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }
  
  @Override
  public void onResume() {
    
    try {
      
      Logger.log("BearDialerSendSmsActivity", "onResume !!!!!!!!!!!!");
      
      super.onResume();
      
      // The keyboard and focus setup is skipped while a login is still required.
      if(!ThemeHelper.isLoginRequired(this)) {
        resumeLayout(true);
      }
    
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }
 
  @Override
  public void onBackPressed() {
    
    try {
      
      // Closes without the finishWithConfirm check; the draft is still handled by onPause, and
      // overridePendingTransition(0, 0) turns off the exit animation.
      finish();
      overridePendingTransition(0, 0);
      
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }
  
  @Override
  public void onDestroy() {
    
    try {
      
      // unbindService throws IllegalArgumentException when the connection is not bound; catching
      // it here lets unregisterReceiver and super.onDestroy still run.
      try {
        
        unbindService(serviceConnection);
        
      } catch(IllegalArgumentException x) {
        
        x.printStackTrace();
        
      }
      
      unregisterReceiver(receiver);
      
      super.onDestroy();
      
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }

  
  
  ////////////////////////////////////////////////////////////
  /////////////////////User interface/////////////////////////
  ////////////////////////////////////////////////////////////

  final void sendSms() {
    
    try {
      
      // Without an SmsManager, service or call log store the tap does nothing and shows no
      // message.
      if(smsManager != null && bearDialerService != null) {
        
        if(bearDialerService.getCallLogStore() != null) {
          
          String body = EditText_SendMsg_Body.getText().toString();
          
          Logger.log("BearDialerSendSmsActivity", "sending sms, address = " + address + ", body = " + body);
                
          // Send body to address
          if(body != null && !"".equals(body)) {
            
            // Clearing the field before finish() means the following onPause sees an empty body,
            // and saveDraft removes the draft loaded for this address.
            EditText_SendMsg_Body.setText("");
            
            // Send on a separate thread
            new SendSmsThread(this, body).start();
            
            finish();
            overridePendingTransition(0, 0);
            
          } else {
            
            // Empty body: an error window is shown and the screen stays open.
            ThemeHelper.showInfoWindow(BearDialerSendSmsActivity.this, getString(R.string.Error), getString(R.string.WarningEmptySMS));
            
          }
        
        }
      
      }
      
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }
  
  /**
   * Shows a text input dialog titled with the speed dial string and prefilled with initNumber; OK
   * passes the dialog and its EditText to SpeedDialOkListener.
   */
  final void showSpeedDialInput(String initNumber) {
    
    try {
      
      AlertDialog dialog = (new AlertDialog.Builder(this)).create();
      
      LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
      
      // Giving the AlertDialog a view that holds an EditText before show lets its window accept
      // soft keyboard input; the content is then set again on the window after show.
      dialog.setView(inflater.inflate(R.layout.input_text_window, null));
      
      dialog.show();
      
      // The window's views are looked up only after show(), once the dialog content exists.
      Window window = dialog.getWindow();
      
      window.setContentView(R.layout.input_text_window);
      
      // Get views
      Button Button_InputTextWindow_Yes = (Button)window.findViewById(R.id.Button_InputTextWindow_Yes);
      Button Button_InputTextWindow_No = (Button)window.findViewById(R.id.Button_InputTextWindow_No);
      TextView TextView_InputTextWindow_Title = (TextView)window.findViewById(R.id.TextView_InputTextWindow_Title);
      EditText EditText_InputTextWindow = (EditText)window.findViewById(R.id.EditText_InputTextWindow);
      
      Button_InputTextWindow_Yes.setText(getString(R.string.OK));
      
      TextView_InputTextWindow_Title.setText(getString(R.string.SpeedDial));
      
      // A null or empty initNumber leaves the input blank.
      if(initNumber != null && !"".equals(initNumber)) {
        
        EditText_InputTextWindow.setText(initNumber);
      
      } else {
        
        EditText_InputTextWindow.setText("");
        
      }
      
      // Ok
      Button_InputTextWindow_Yes.setOnClickListener(new SpeedDialOkListener(this, dialog, EditText_InputTextWindow));
      
      // Cancel
      Button_InputTextWindow_No.setOnClickListener(new DismissClickListener(this, dialog));
      
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }
  
  /**
   * Asks before leaving only when text is typed but there is no recipient, because saveDraft
   * stores nothing without an address and the text would be lost.
   */
  final void finishWithConfirm() {
    
    try {
      
      // Check input
      String body = EditText_SendMsg_Body.getText().toString();
      if(body != null && !"".equals(body) &&
          (address == null || "".equals(address))) {
        
        AlertDialog dialog = (new AlertDialog.Builder(this)).create();
        
        dialog.show();
        
        Window window = dialog.getWindow();
        
        window.setContentView(R.layout.choice_window);
        
        // Get views
        Button Button_ChoiceWindow_Yes = (Button)window.findViewById(R.id.Button_ChoiceWindow_Yes);
        Button Button_ChoiceWindow_No = (Button)window.findViewById(R.id.Button_ChoiceWindow_No);
        TextView TextView_ChoiceWindow_Title = (TextView)window.findViewById(R.id.TextView_ChoiceWindow_Title);
        TextView TextView_ChoiceWindow_Info = (TextView)window.findViewById(R.id.TextView_ChoiceWindow_Info);
        TextView TextView_ChoiceWindow_Warning = (TextView)window.findViewById(R.id.TextView_ChoiceWindow_Warning);
        
        // The warning line is hidden; only the title and the discard message are shown.
        TextView_ChoiceWindow_Warning.setVisibility(View.GONE);
        
        TextView_ChoiceWindow_Info.setText(getString(R.string.WarningDiscardMsgWhenNoRecipient));
        
        // Set button name
        Button_ChoiceWindow_Yes.setText(getString(R.string.OK));
        Button_ChoiceWindow_No.setText(getString(R.string.Cancel));
        
        // Set name
        TextView_ChoiceWindow_Title.setText(getString(R.string.Warning));
        
        // Set listeners
        // Yes
        Button_ChoiceWindow_Yes.setOnClickListener(new ExitOkListener(this, dialog));
        
        // No
        Button_ChoiceWindow_No.setOnClickListener(new DismissClickListener(this, dialog));
        
      } else {
      
        // Exit
        finish();
        overridePendingTransition(0, 0);
        
      }
      
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }

  /**
   * Shows a popup offering to pick a contact or type a number; each choice and the cancel button
   * get listeners that receive the dialog.
   */
  public void showAddSpeedDialPopup(final String notifyNumberInService) {
    
    try {
      
      AlertDialog dialog = (new AlertDialog.Builder(this)).create();
      
      dialog.show();
      
      Window window = dialog.getWindow();
      
      window.setContentView(R.layout.popup_add_speeddial);
      
      // Views are looked up through the dialog after show() has set its content to the popup
      // layout.
      RelativeLayout RelativeLayout_Popup_AddSpeedDial_SelectContact = (RelativeLayout)(dialog.findViewById(R.id.RelativeLayout_Popup_AddSpeedDial_SelectContact));
      
      RelativeLayout RelativeLayout_Popup_AddSpeedDial_InputNumber = (RelativeLayout)(dialog.findViewById(R.id.RelativeLayout_Popup_AddSpeedDial_InputNumber));
      
      TextView TextView_Popup_AddSpeedDial_Info = (TextView)(dialog.findViewById(R.id.TextView_Popup_AddSpeedDial_Info));
      
      Button Button_Popup_AddSpeedDial_Cancel = (Button)(dialog.findViewById(R.id.Button_Popup_AddSpeedDial_Cancel));
      
      TextView_Popup_AddSpeedDial_Info.setText(getString(R.string.Select));
      
      RelativeLayout_Popup_AddSpeedDial_SelectContact.setOnClickListener(new ContactPickClickListener(this, dialog));
      RelativeLayout_Popup_AddSpeedDial_InputNumber.setOnClickListener(new DialogActionClickListener(this, dialog));
      
      Button_Popup_AddSpeedDial_Cancel.setOnClickListener(new DismissClickListener(this, dialog));
      
    } catch(Exception x) {
      
      x.printStackTrace();
      
    }
    
  }
  
}
