/*
 * Handles a click from a dialog that leads to editing a contact. After dismissing that dialog, it
 * either opens the editor directly through ThemeHelper.startEditContact when
 * AppSettings.neverAskAgain is false, or, when it is true, builds a confirmation dialog from the
 * choice_window layout. In the confirmation dialog, ChoiceYesListener opens the editor for the
 * same item id and ChoiceNoListener only cancels. NeverAskToggleListener flips and saves the
 * setting while that dialog is open.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.c.AppSettings;

class NeverAskChoiceListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;
    private final int itemId;
    private final String title;

    NeverAskChoiceListener(BearDialerActivity activity, AlertDialog dialog, String title, int itemId) {
        this.activity = activity;
        this.dialog = dialog;
        this.title = title;
        this.itemId = itemId;
    }

    public void onClick(View view) {
        try {
            this.dialog.dismiss();
            if (AppSettings.neverAskAgain) {
                final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                // The dialog is shown before its window content is set, so the custom layout
                // replaces the one the alert installs when it is first shown.
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.choice_window);
                Button yesButton = (Button) window.findViewById(R.id.Button_ChoiceWindow_Yes);
                Button noButton = (Button) window.findViewById(R.id.Button_ChoiceWindow_No);
                TextView titleText = (TextView) window.findViewById(R.id.TextView_ChoiceWindow_Title);
                TextView messageText = (TextView) window.findViewById(R.id.TextView_ChoiceWindow_Info);
                TextView warningText = (TextView) window.findViewById(R.id.TextView_ChoiceWindow_Warning);
                RelativeLayout neverAskToggle = (RelativeLayout) window.findViewById(R.id.RelativeLayout_ChoiceWindow_NeverAsk);
                final ImageView checkIcon = (ImageView) window.findViewById(R.id.ImageView_ChoiceWindow_NeverAsk);
                messageText.setText(activity.getString(R.string.ConfirmEditConatct));
                // The warning line is not used in this dialog.
                warningText.setVisibility(View.GONE);
                yesButton.setText(activity.getString(R.string.OK));
                noButton.setText(activity.getString(R.string.Cancel));
                titleText.setText(this.title);
                // The theme's theme_color attribute tints the checked icon, with blue as the
                // fallback.
                final int checkedColor = ThemeHelper.resolveColor(this.activity, R.attr.theme_color, Color.BLUE);
                if (AppSettings.neverAskAgain) {
                    checkIcon.setImageResource(R.drawable.check_001_unchecked);
                    neverAskToggle.setVisibility(View.VISIBLE);
                    checkIcon.setColorFilter(Color.GRAY);
                } else {
                    neverAskToggle.setVisibility(View.GONE);
                    checkIcon.setImageResource(R.drawable.check_001_checked);
                    checkIcon.setColorFilter(checkedColor);
                }
                // The toggle listener gets the icon and colour so it can redraw the box each time
                // the setting flips. Both buttons get the new dialog, not the dismissed one, and
                // Yes also carries the item id.
                neverAskToggle.setOnClickListener(new NeverAskToggleListener(this, checkIcon, checkedColor));
                yesButton.setOnClickListener(new ChoiceYesListener(this, dialog, this.itemId));
                noButton.setOnClickListener(new ChoiceNoListener(this, dialog));
                return;
            }
            ThemeHelper.startEditContact(activity, this.itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
