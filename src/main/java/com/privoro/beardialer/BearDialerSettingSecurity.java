/*
 * Activity screen for the security settings: logging in at launch, setting a password, and logging
 * out when the screen goes off or the app exits. Every switch icon is painted off and every row
 * title gets a " (++)" suffix, so the screen only displays these options; row clicks go to a
 * SecurityClickListener. The lifecycle matches the message settings screen. onCreate records the
 * theme and language, applies the theme, starts and binds the service, and registers a receiver;
 * onResume restarts the screen when the theme or language has changed; onDestroy unbinds and
 * unregisters.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.util.Logger;

import java.util.ArrayList;

public class BearDialerSettingSecurity extends Activity
{
	/**
	 * Painted in refreshItems; the password row has no switch icon.
	 */
	private ImageView loginIcon;
	private ImageView logoutScreenOffIcon;
	private ImageView logoutAppExitIcon;

	private TextView loginLabel;
	private TextView passwordLabel;
	private TextView screenOffLabel;
	private TextView appExitLabel;

	private RelativeLayout loginRow;
	private RelativeLayout passwordRow;
	private RelativeLayout logoutScreenOffRow;
	private RelativeLayout logoutAppExitRow;

	/**
	 * Theme and language taken in onCreate; recreateIfThemeChanged compares them with AppSettings
	 * on each onResume.
	 */
	private int savedTheme;
	private int savedLanguage;

	private int headerOnBackground;
	private int headerOffBackground;

	private Intent serviceIntent;

	String pendingTitle;
	String pendingMessage;
	String pendingSummary;

	BearDialerServiceBinder serviceBinder = null;
	private ArrayList pendingItems = new ArrayList();
	private ArrayList unusedItems = new ArrayList();

	private final ArrayList<Integer> loginOptionList = new ArrayList<Integer>();
	private final ArrayList<Integer> screenOptionList = new ArrayList<Integer>();
	private final ArrayList<Integer> unusedOptionList = new ArrayList<Integer>();

	/**
	 * The click listener here is a SecurityClickListener; the long-click listener is the same kind
	 * the message settings screen uses. Each instance serves all four rows.
	 */
	View.OnClickListener rowClickListener = new SecurityClickListener(this);
	View.OnLongClickListener rowLongClickListener = new SettingLongClickListener(this);

	/* description: Defines callbacks for service binding, passed to bindService()
	*/
	private ServiceConnection serviceConnection = new SecurityServiceConnection(this);

	/**
	 * Registered in onCreate for four actions, one more than the message screen
	 * (login_pw_changed), and unregistered in onDestroy.
	 */
	private BroadcastReceiver updateReceiver = new SettingUpdateReceiver(this);

	/** The login and logout options are locked pro features, so their switches always show off. */
	final void refreshItems ()
	{
		try
		{
			loginIcon.setBackgroundResource(headerOffBackground);
			logoutScreenOffIcon.setBackgroundResource(headerOffBackground);
			logoutAppExitIcon.setBackgroundResource(headerOffBackground);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Restarts without animation when language or theme differs from the snapshot. No page index
	 * is passed because this screen keeps no page stack.
	 */
	private boolean recreateIfThemeChanged ()
	{
		boolean reloadTheme = false;
		try
		{
			if (savedLanguage != AppSettings.language || savedTheme != AppSettings.theme)
			{
				Logger.log("BearDialerSettingSecurity", "recreating activity ...........");
				finish();
				overridePendingTransition(0, 0);
				Intent intent = new Intent();
				intent.setClass(BearDialerSettingSecurity.this, getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				BearDialerSettingSecurity.this.startActivity(intent);
				reloadTheme = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return reloadTheme;
	}

	/**
	 * No pages to step back through, so back always finishes without a transition animation.
	 */
	@Override
	public void onBackPressed ()
	{
		try
		{
			finish();
			overridePendingTransition(0, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		try
		{
			savedTheme = AppSettings.theme;
			savedLanguage = AppSettings.language;
			// Applied before super.onCreate and setContentView so the layout is inflated after it.
			ThemeHelper.applyTheme(this, AppSettings.theme);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_setting_security);

			// Must be resolved before refreshItems runs, which paints with headerOffBackground.
			headerOnBackground = ThemeHelper.resolveDrawable(this, R.attr.header_setting_on, R.drawable.header_setting_on);
			headerOffBackground = ThemeHelper.resolveDrawable(this, R.attr.header_setting_off, R.drawable.header_setting_off);

			if (!ServiceUtils.isServiceRunning(BearDialerSettingSecurity.this, "com.privoro.beardialer.BearDialerService"))
			{
				serviceIntent = new Intent(BearDialerSettingSecurity.this, BearDialerService.class);
				startService(serviceIntent);
			}
			// Binding happens even when the service was already running; BIND_AUTO_CREATE creates
			// it for the binding if needed.
			bindService(new Intent(this, BearDialerService.class), serviceConnection, Context.BIND_AUTO_CREATE);

			loginRow = (RelativeLayout)findViewById(R.id.RelativeLayout_SettingSecurity_ActivateLogin);
			passwordRow = (RelativeLayout)findViewById(R.id.RelativeLayout_SettingSecurity_SetPassword);
			logoutScreenOffRow = (RelativeLayout)findViewById(R.id.RelativeLayout_SettingSecurity_LogoutWhenScreenOff);
			logoutAppExitRow = (RelativeLayout)findViewById(R.id.RelativeLayout_SettingSecurity_LogoutWhenAppExit);
			loginIcon = (ImageView)findViewById(R.id.ImageView_SettingSecurity_ActivateLogin);
			logoutScreenOffIcon = (ImageView)findViewById(R.id.ImageView_SettingSecurity_LogoutWhenScreenOff);
			logoutAppExitIcon = (ImageView)findViewById(R.id.ImageView_SettingSecurity_LogoutWhenAppExit);
			loginLabel = (TextView)findViewById(R.id.TextView_SettingSecurity_ActivateLogin_Title);
			passwordLabel = (TextView)findViewById(R.id.TextView_SettingSecurity_SetPassword_Title);
			screenOffLabel = (TextView)findViewById(R.id.TextView_SettingSecurity_LogoutWhenScreenOff_Title);
			appExitLabel = (TextView)findViewById(R.id.TextView_SettingSecurity_LogoutWhenAppExit_Title);

			loginRow.setOnClickListener(rowClickListener);
			passwordRow.setOnClickListener(rowClickListener);
			logoutScreenOffRow.setOnClickListener(rowClickListener);
			logoutAppExitRow.setOnClickListener(rowClickListener);

			loginRow.setOnLongClickListener(rowLongClickListener);
			passwordRow.setOnLongClickListener(rowLongClickListener);
			logoutScreenOffRow.setOnLongClickListener(rowLongClickListener);
			logoutAppExitRow.setOnLongClickListener(rowLongClickListener);

			// Each localized title gets " (++)" appended, so a title "X" shows as "X (++)".
			loginLabel.setText(getString(R.string.LoginWhenLaunch) + " (++)");
			passwordLabel.setText(getString(R.string.SetLoginPassword) + " (++)");
			screenOffLabel.setText(getString(R.string.LogoutWhenScreenOff) + " (++)");
			appExitLabel.setText(getString(R.string.LogoutWhenAppExit) + " (++)");

			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("com.privoro.beardialer.broadcast.action.update_progress_bar");
			iFilter.addAction("com.privoro.beardialer.broadcast.action.update_sd_calllog");
			iFilter.addAction("com.privoro.beardialer.broadcast.action.login_canceled");
			iFilter.addAction("com.privoro.beardialer.broadcast.action.login_pw_changed");
			registerReceiver(updateReceiver, iFilter);

			// Called last, after the icons are found and the header ids resolved; an unresolved id
			// of 0 would clear the background instead.
			refreshItems();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy ()
	{
		try
		{
			super.onDestroy();
			try
			{
				// IllegalArgumentException from an unbound connection is caught on its own so that
				// unregisterReceiver still runs.
				unbindService(serviceConnection);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			unregisterReceiver(updateReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A new intent only repaints the icons; its extras are ignored.
	 */
	@Override
	public void onNewIntent (Intent intent)
	{
		super.onNewIntent(intent);
		try
		{
			refreshItems();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPause ()
	{
		try
		{
			super.onPause();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume ()
	{
		try
		{
			Logger.log("BearDialerSettingSecurity", "onResume()");
			super.onResume();
			// The login check is skipped when this instance has just been finished and replaced,
			// because the replacement checks in its own onResume.
			if (!recreateIfThemeChanged())
			{
				ThemeHelper.isLoginRequired(this);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
