/*
 * First step of removing call-log entries. It closes the menu, then opens a confirmation window
 * from R.layout.choice_window that shows the builder's text. The ids set goes unchanged to
 * CommDetailRemoveConfirmListener on the "Yes" button, which starts the deletion. The "No" button
 * gets CommDetailRemoveCancelListener. Both listeners receive the new dialog so they can close it.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashSet;

class CommDetailRemoveClickListener implements OnClickListener {

	final BearDialerCommDetailActivity activity;

	private final AlertDialog dlg;

	/**
	 * The builder is read with toString only when the button is clicked, so its content at click
	 * time becomes the message.
	 */
	private final StringBuilder builder;

	private final HashSet ids;

    CommDetailRemoveClickListener(BearDialerCommDetailActivity activity, AlertDialog dlg,
                                  StringBuilder builder, HashSet ids)
	{

		this.activity = activity;
		this.dlg = dlg;
		this.builder = builder;
		this.ids = ids;

	}

	@Override
	public void onClick(View v) {

		try {

			this.dlg.dismiss();

			String message = this.builder.toString();

			// An empty message or null ids ends the action once the menu is closed; no
			// confirmation appears.
			if (message != null && !"".equals(message) && this.ids != null) {

                AlertDialog dialog = new AlertDialog.Builder(this.activity).create();

                // The dialog is shown before its window content is replaced with choice_window, so
                // the findViewById calls below search that layout.
                dialog.show();

                Window w = dialog.getWindow();

                w.setContentView(R.layout.choice_window);

                Button buttonChoiceWindowYes = (Button) w.findViewById(R.id.Button_ChoiceWindow_Yes);

                Button buttonChoiceWindowNo = (Button) w.findViewById(R.id.Button_ChoiceWindow_No);

                TextView textViewChoiceWindowTitle = (TextView) w.findViewById(R.id.TextView_ChoiceWindow_Title);

                TextView textViewChoiceWindowInfo = (TextView) w.findViewById(R.id.TextView_ChoiceWindow_Info);

                TextView textViewChoiceWindowWarning = (TextView) w.findViewById(R.id.TextView_ChoiceWindow_Warning);

                textViewChoiceWindowInfo.setText(message);

                textViewChoiceWindowWarning.setText(this.activity.getString(R.string.WarningRemoveOneCallLog));

                buttonChoiceWindowYes.setText(this.activity.getString(R.string.Remove));

                buttonChoiceWindowNo.setText(this.activity.getString(R.string.Cancel));

                textViewChoiceWindowTitle.setText(this.activity.getString(R.string.Confirm));

                buttonChoiceWindowYes
                        .setOnClickListener(new CommDetailRemoveConfirmListener(this, dialog, this.ids));

                buttonChoiceWindowNo.setOnClickListener(new CommDetailRemoveCancelListener(this, dialog));

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
