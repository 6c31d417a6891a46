/*
 * Activity that lists the available themes in a grid and marks the one currently in use.
 * loadThemes rebuilds the shared themeItems list from DisplayUtils.themes and notifies the
 * adapter; both onCreate and onNewIntent call it through handleIntent. Grid taps go to
 * ThemeItemClickListener. onResume restarts the screen when the theme or language no longer
 * matches the values taken in onCreate, then runs the login check.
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
import android.widget.AdapterView;
import android.widget.GridView;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.DisplayUtils;
import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.common.ThemeItem;
import com.privoro.beardialer.ui.ThemeGridAdapter;
import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class BearDialerSettingThemeActivity extends Activity
{
	private GridView themeGrid;
	private ThemeGridAdapter themeAdapter;
	private int savedLanguage;
	private int savedTheme;

	private Intent serviceIntent;

	BearDialerServiceBinder serviceBinder = null;

	/**
	 * Raw list of maps shared with themeAdapter, each holding Name, ThemeId, ResourceId and
	 * IsUsing; only loadThemes fills it.
	 */
	ArrayList themeItems = new ArrayList();

	/*-------------------------------------- Broadcast receivers ---------------------------------------*/

	private BroadcastReceiver loginCanceledReceiver = new SettingUpdateReceiver(this);

	/**
	 * Handles grid item taps; built with this activity.
	 */
	AdapterView.OnItemClickListener themeItemClickListener = new ThemeItemClickListener(this);
	View.OnClickListener unusedClickListener = new SettingLongClickListener(this);

	/* description: Defines callbacks for service binding, passed to bindService()
	*/
	private ServiceConnection serviceConnection = new ThemeServiceConnection(this);

	/**
	 * Clears the list and rebuilds it in DisplayUtils.themes order, then notifies the adapter
	 * because the list was changed in place. With the current theme 2, only items whose id is 2
	 * get IsUsing true.
	 */
	final void loadThemes ()
	{
		try
		{
			themeItems.clear();
			for (ThemeItem item :DisplayUtils.themes)
			{
				int itemId = item.getThemeId();
				HashMap map = new HashMap();
				map.put("Name", getString(item.getNameResId()));
				map.put("ThemeId", itemId);
				map.put("ResourceId", item.getResourceId());
				map.put("IsUsing", (itemId == AppSettings.theme));
				themeItems.add(map);
			}
			themeAdapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Both arguments are ignored; onCreate passes source 0 and onNewIntent passes 1, and each just
	 * reloads the grid.
	 */
	private void handleIntent (Intent intent, int source)
	{
		loadThemes();
	}

	/**
	 * Restarts without animation when language or theme differs from the onCreate snapshot, and
	 * returns true when it did.
	 */
	final boolean recreateIfThemeChanged ()
	{
		boolean reloadTheme = false;
		try
		{
			if (savedLanguage != AppSettings.language || savedTheme != AppSettings.theme)
			{
				Logger.log("BearDialerSettingThemeActivity", "recreating activity ...........");
				finish();
				overridePendingTransition(0, 0);
				Intent intent = new Intent();
				intent.setClass(BearDialerSettingThemeActivity.this, getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				BearDialerSettingThemeActivity.this.startActivity(intent);
				reloadTheme = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return reloadTheme;
	}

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
			ThemeHelper.applyTheme(this, AppSettings.theme);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_setting_theme);

			if (!ServiceUtils.isServiceRunning(BearDialerSettingThemeActivity.this, "com.privoro.beardialer.BearDialerService"))
			{
				serviceIntent = new Intent(BearDialerSettingThemeActivity.this, BearDialerService.class);
				startService(serviceIntent);
			}
			bindService(new Intent(this, BearDialerService.class), serviceConnection, Context.BIND_AUTO_CREATE);

			themeGrid = (GridView)findViewById(R.id.GridView_SettingTheme);
			// The adapter maps the "Name" key to the item's text view and is created before
			// handleIntent, so loadThemes has an adapter to notify.
			themeAdapter = new ThemeGridAdapter(this, themeItems, R.layout.gridview_item_themesetting, new String[]{"Name"}, new int[]{R.id.TextView_ThemeSetting_Name});
			themeGrid.setAdapter(themeAdapter);
			themeGrid.setOnItemClickListener(themeItemClickListener);

			handleIntent(getIntent(), 0);

			// Only the login_canceled action is registered here.
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("com.privoro.beardialer.broadcast.action.login_canceled");
			registerReceiver(loginCanceledReceiver, iFilter);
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
			// super.onDestroy runs last here, after unbinding and unregistering; an
			// IllegalArgumentException from an unbound connection is caught so unregistering still
			// happens.
			try
			{
				unbindService(serviceConnection);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			unregisterReceiver(loginCanceledReceiver);
			super.onDestroy();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent (Intent intent)
	{
		super.onNewIntent(intent);
		handleIntent(intent, 1);
	}

	@Override
	public void onResume ()
	{
		try
		{
			super.onResume();
			// The return value is not used, so the login check below runs even when this instance
			// has just been finished and replaced.
			recreateIfThemeChanged();
			ThemeHelper.isLoginRequired(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
