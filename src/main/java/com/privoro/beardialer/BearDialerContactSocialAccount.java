/*
 * Lists the social accounts of one contact and lets the user open or edit each one. The contact id
 * comes from the launching intent's "ContactId" extra. The data comes from the contact index held
 * by BearDialerService, reached through the binder that serviceConnection receives. refreshUI
 * turns that contact's accounts into one map per row, stored under the key "BearSocialAccountItem"
 * in the adapter's list. A tap or long press on a row opens a popup: its Open entry starts an
 * ACTION_SENDTO activity for the account's URI, and its Edit entry opens a prefilled text dialog.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privoro.beardialer.ui.SocialAccountAdapter;
import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.c.Contact;
import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.common.SocialAccount;
import com.privoro.beardialer.f.ContactIndex;
import com.privoro.beardialer.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BearDialerContactSocialAccount extends Activity {

    /**
     * This is static, so it is shared by every instance of this screen and outlives each of them.
     * It is set from the intent extra, or to -1 when the extra is missing, and it is boxed to
     * Integer when refreshUI uses it as a map key.
     */
    private static int contactId;

    /** The theme this instance was built with; onResume restarts the screen when it changed. */
    private int savedTheme;
    
    private Intent serviceIntent;
    
    private SocialAccountHelper helper;
    
    /**
     * Filled from the default display's metrics in each onCreate. Because these are static, the
     * latest instance's values win.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;


    /**
     * Null until onServiceConnected and again after onServiceDisconnected; refreshUI and
     * updateReceiver both branch on it.
     */
    BearDialerServiceBinder dataSource = null;
    
    private ListView listView;
    
    private SocialAccountAdapter adapter;
    /**
     * The adapter's backing list. refreshUI refills this same instance in place, so it must never
     * be reassigned.
     */
    private ArrayList items = new ArrayList();
    
	final String[] projection = new String[] {
		"data1"
	};
	
	private TextView headerText;
	
    AdapterView.OnItemClickListener itemClickListener = new BearDialerContactSocialAccount.ItemClickListener();
    AdapterView.OnItemLongClickListener itemLongClickListener = new BearDialerContactSocialAccount.ItemLongClickListener();
	View.OnClickListener clickListener = new View.OnClickListener(){
	
		@Override
		public void onClick(View v) {
	    }
	 
	};
	
	View.OnLongClickListener longClickListener = new View.OnLongClickListener(){

		@Override
		public boolean onLongClick(View v) {
			return false;
	    }
	};
	
	/**
	 * Registered in onCreate for the show-info-window and login-canceled actions. Either action
	 * only matters while no binder is held: it starts the service and binds again, so that a new
	 * connection leads to refreshUI.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				if (dataSource == null){
					startService(new Intent(BearDialerContactSocialAccount.this, BearDialerService.class));
					bindService(new Intent(BearDialerContactSocialAccount.this, BearDialerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * dataSource is set only once the bind completes. This comes after onCreate returns, so the
	 * refresh in onCreate always sees null; the list is refreshed here on connect.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection(){
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
				try{
					dataSource = ((BearDialerServiceBinder)service);
					refreshUI();
				}catch(Exception e){
					e.printStackTrace();
				}
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			try{
				System.out.println("onServiceDisconnected() 11111111111111111 ---------- ");
				dataSource = null;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Rebuilds the rows from scratch. The list is cleared first, so if the binder, index, contact
	 * map or contact is missing, the screen ends up empty rather than stale. The header keeps its
	 * previous text when the display name is null or empty. Example: a contact with two accounts
	 * yields two maps, each holding one SocialAccount under "BearSocialAccountItem".
	 */
	final void refreshUI(){
		try{
			Logger.log("BearDialerContactSocialAccount", "refreshUI()........");
			items.clear();
			if (dataSource != null){
				ContactIndex contactIndex = dataSource.getContactIndex();
				if (contactIndex != null){
					HashMap contacts = contactIndex.getContacts();
					if (contacts != null && contacts.containsKey(contactId)){
						
						Contact contact = (Contact) contacts.get(contactId);
						if (contact != null){
							String displayName = contact.getDisplayName();
							if (displayName != null && !"".equals(displayName)){
								headerText.setText(displayName);
							}
							ArrayList accounts = contact.getSocialAccounts();
							if (accounts != null){
								Iterator iterator = accounts.iterator();
								while(iterator.hasNext()){
									SocialAccount account = (SocialAccount)iterator.next();
									HashMap item = new HashMap();
									item.put("BearSocialAccountItem", account);
									items.add(item);
								}
							}
						}
					}
				}
			}
			// Called on every path that does not throw, including the empty one, so the list view
			// always matches items.
			adapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Looks up the row at pos and shows a popup describing its account. A pos at or past the end
	 * of items does nothing.
	 */
	private void showAccountDetail(int pos){
		try{
			if (items != null && pos < items.size()){
				HashMap item = (HashMap)items.get(pos);
				final SocialAccount account = (SocialAccount)item.get("BearSocialAccountItem");
				if (account != null){
					String name = account.getAccount();
					int type = account.getType();
					Logger.log("BearDialerContactSocialAccount", "account = " + name + ", type = " + type);
					
					AlertDialog dialog = new AlertDialog.Builder(BearDialerContactSocialAccount.this).create();
				 	
					// The custom layout is set after show() because the dialog installs its own
					// content when first shown, which would replace a layout set earlier. The
					// views below are then found inside that layout.
					dialog.show();
				 	dialog.getWindow().setContentView(R.layout.popup_press_social_account_item);

				 	TextView infoTextView = (TextView)dialog.findViewById(R.id.TextView_Popup_PressSocialAccountItem_Info);
				 	RelativeLayout openRelativeLayout = ((RelativeLayout)dialog.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_Open));
					RelativeLayout editRelativeLayout = ((RelativeLayout)dialog.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_Edit));
					RelativeLayout removeRelativeLayout = ((RelativeLayout)dialog.findViewById(R.id.RelativeLayout_Popup_PressContactDetai_Remove));
					Button cancelButton = ((Button)dialog.findViewById(R.id.Button_Popup_PressSocialAccountItem_Cancel));
					
					// Shows two lines: the account name, then the readable type name from
					// SocialAccount.getTypeName.
					infoTextView.setText(getString(R.string.Account) + ": " + name + "\n" + getString(R.string.Type) + ": " + SocialAccount.getTypeName(type));
					
					// Open hands the account to the platform's instant-messaging intent.
					openRelativeLayout.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							try{
								dialog.dismiss();
								startActivity(new Intent(Intent.ACTION_SENDTO, account.getUri()));
							}catch(Exception e){
								e.printStackTrace();
							}
					    }
					});
					
					// Edit closes this popup first, so only the edit dialog is on screen.
					editRelativeLayout.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							try{

								dialog.dismiss();
								showEditAccountDialog(account);
								
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
					
					cancelButton.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
								try{
									dialog.dismiss();
								}catch(Exception e){
									e.printStackTrace();
								}
							}
					});
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

    /**
     * Tapping a row opens the same popup as a long press.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener{
        public ItemClickListener(){
            super();
        }

        @Override
        public void onItemClick(AdapterView adapterView, View view, int pos, long id){
            try{
            	showAccountDetail(pos);
            }catch(Exception e){
            	e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for a position outside items, so the event is not consumed. Otherwise it shows
     * the popup and consumes the event.
     */
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener{
        public ItemLongClickListener(){
            super();
        }

        @Override
        public boolean onItemLongClick(AdapterView adapterview, View view, int pos, long id){
			if (items== null || pos >= items.size())
				return false;
			showAccountDetail(pos);
            return true;
        }
    }

	
	
	/**
	 * Reads the contact to show and refreshes at once. When the binder is not yet connected, this
	 * refresh only clears the list, and onServiceConnected fills it later.
	 */
	private void loadContactFromIntent(Intent intent, int source){
		try{
			contactId = intent.getIntExtra("ContactId", -1);
			refreshUI();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Opens a text dialog for the account, titled with its type name and prefilled with its name.
	 * A null account shows nothing.
	 */
	private void showEditAccountDialog(SocialAccount socialAccount){
		try{
			if (socialAccount != null){
				final String accountName = socialAccount.getAccount();
				final int type = socialAccount.getType();
				
				String typeText = SocialAccount.getTypeName(type);
				
				final AlertDialog dialog = new AlertDialog.Builder(BearDialerContactSocialAccount.this).create();
				dialog.setView(((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.input_text_window, null));
				dialog.show();
				Window window = dialog.getWindow();
			 	// As in showAccountDetail, the layout is set after show(), and the buttons and
			 	// fields are looked up through the window.
			 	window.setContentView(R.layout.input_text_window);
			 	
			 	final Button yesButton = (Button)window.findViewById(R.id.Button_InputTextWindow_Yes);
			 	final Button noButton = (Button)window.findViewById(R.id.Button_InputTextWindow_No);
			 	final TextView titleText = ((TextView)window.findViewById(R.id.TextView_InputTextWindow_Title));
				final EditText inputText = ((EditText)window.findViewById(R.id.EditText_InputTextWindow));
				
				yesButton.setText(getString(R.string.Save));
				
				// Falls back to the generic Edit title when the type has no name.
				if (typeText != null && !"".equals(typeText)){
					titleText.setText(typeText);
				}else{
					titleText.setText(getString(R.string.Edit));
				}
				if (accountName != null && !"".equals(accountName)){
					inputText.setText(accountName);
				}
				yesButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						try{
							dialog.dismiss();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});

				noButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						try{
							dialog.dismiss();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/** Restarts this screen for the same contact when the theme changed; true when it did. */
	private boolean recreateIfThemeChanged(){
		if (savedTheme == AppSettings.theme){
			return false;
		}
		finish();
		// Called right after finish() so the closing screen leaves without a transition. The new
		// instance is started with FLAG_ACTIVITY_NO_ANIMATION for the same reason.
		overridePendingTransition(0, 0);
		Intent intent = new Intent(this, getClass());
		// Carries the current contact over, so the restarted screen shows the same one.
		intent.putExtra("ContactId", contactId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		return true;
	}

	private void resumeLayout(boolean onCreate){

		try{
			Logger.log("BearDialerContactSocialAccount", "resumeLayout() ..........");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	@Override  
	public void onCreate(Bundle savedInstanceState){ 
	 	try{
			// The theme is recorded and applied before super.onCreate and setContentView so the
			// layout is inflated with it. savedTheme is the value recreateIfThemeChanged compares
			// against.
			savedTheme = AppSettings.theme;
			ThemeHelper.applyTheme(this, AppSettings.theme);
			super.onCreate(savedInstanceState); 
			setContentView(R.layout.layout_social_account);
			
			helper = new SocialAccountHelper(this);
			
			DisplayMetrics dm = new DisplayMetrics();
			//获取屏幕信息  
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenHeight = dm.heightPixels;  
			screenWidth = dm.widthPixels; 
			
			headerText = ((TextView)findViewById(R.id.TextView_SocialAccount_Header));
			listView = (ListView)findViewById(R.id.ListView_SocialAccount);
		    adapter = new SocialAccountAdapter(
					this, items, R.layout.listview_item_social_account,
	                null, 
	                null);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
			listView.setOnItemLongClickListener(itemLongClickListener);
			
		    IntentFilter intentFilter = new IntentFilter();
		    intentFilter.addAction("com.privoro.beardialer.broadcast.action.show_info_window");
		    intentFilter.addAction("com.privoro.beardialer.broadcast.action.login_canceled");
		    registerReceiver(updateReceiver, intentFilter);
		    // Starting the service explicitly, not just binding to it, keeps it running after this
		    // screen unbinds in onDestroy.
		    if (!ServiceUtils.isServiceRunning(BearDialerContactSocialAccount.this, "com.privoro.beardialer.BearDialerService")){
				serviceIntent = new Intent(BearDialerContactSocialAccount.this, BearDialerService.class);
				startService(serviceIntent);
			}
		    bindService(new Intent(BearDialerContactSocialAccount.this, BearDialerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		    
		    loadContactFromIntent(getIntent(), 0);
		    
	    }catch(Exception e){
	 		e.printStackTrace();
	 	}
	}
	
	@Override
    public void onDestroy(){
        // Unbinding sits in its own try, so an IllegalArgumentException thrown when no binding is
        // registered does not skip unregistering the receiver.
        try{
			try{
				unbindService(serviceConnection);
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}
        	unregisterReceiver(updateReceiver);
            super.onDestroy();
        }catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	 /**
	  * Reuses this instance for a new contact id and refreshes straight away, using the binder if
	  * one is already connected.
	  */
	 @Override
	 public void onNewIntent(Intent intent) {
		 super.onNewIntent(intent); 
		 loadContactFromIntent(intent, 1);
	 }
	
	/**
	 * super.onResume runs first; resumeLayout is skipped when the screen is being restarted for a
	 * new theme.
	 */
	@Override
	public void onResume() {
		try{
			Logger.log("BearDialerContactSocialAccount", "onResume !!!!!!!!!!!!");
			super.onResume();
			if (!recreateIfThemeChanged()){
				resumeLayout(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try{
			Logger.log("BearDialerContactSocialAccount", "onPause() ###########");
			super.onPause();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	 /**
	  * Replaces the default back handling with finish() followed by a zero transition, so the
	  * screen closes without animation.
	  */
	 @Override
	 public void onBackPressed(){
		 try{
			finish();
			overridePendingTransition(0, 0);
       }catch(Exception e){
         e.printStackTrace();
       }
	}	


}
