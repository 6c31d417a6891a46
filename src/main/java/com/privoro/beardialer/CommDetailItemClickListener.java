/*
 * Each urlEntries row is a map holding "Url", "Type" and "Label". The listener closes the menu
 * first, then branches on Type. Type 0 needs the item to carry an intent, and type 1 passes the
 * label to showContactPopup. Other types build an ACTION_VIEW intent from the span's URL.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.privoro.beardialer.common.ListItem;

import java.util.HashMap;

/**
 * Handles a tap in the link list: type 0 opens the item's own intent, type 1 shows the contact
 * popup of the number, and any other type opens the URL span.
 */
class CommDetailItemClickListener implements OnItemClickListener {

	final BearDialerCommDetailActivity activity;

	private final AlertDialog dlg;

	private final ListItem item;

    CommDetailItemClickListener(BearDialerCommDetailActivity activity, AlertDialog dlg, ListItem item) {

		this.activity = activity;
		this.dlg = dlg;
		this.item = item;

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		try {

			this.dlg.dismiss();

			// A position beyond urlEntries only closes the menu.
			if (position < this.activity.urlEntries.size()) {

				HashMap hMap = (HashMap) this.activity.urlEntries.get(position);

				URLSpan span = (URLSpan) hMap.get("Url");

				// Type is unboxed, so a row without a "Type" entry throws a NullPointerException,
				// and the catch prints it.
				int type = (Integer) hMap.get("Type");

				String label = (String) hMap.get("Label");

				if (type == 0) {

					if (this.item != null) {

						if (this.item.hasIntent()) {

							Intent intent = this.item.getViewIntent();

							if (intent != null) {

								// FLAG_ACTIVITY_NO_ANIMATION suppresses the transition when the
								// item's own screen opens.
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

								// Message type 5 also passes the current display name and the item
								// id as "MmsId"; other types start the intent as the item built
								// it.
								if (this.item.getMessageType() == 5) {

									intent.putExtra("DisplayName", BearDialerCommDetailActivity.displayName);

									intent.putExtra("MmsId", this.item.getId());

								}

                                this.activity.startActivity(intent);

							}

						}

					}

				} else if (type == 1) {

                    this.activity.showContactPopup(label);

				} else {

					// Without a span, a row of any other type does nothing beyond closing the
					// menu.
					if (span != null) {

						Uri uri = Uri.parse(span.getURL());

						Intent intent = new Intent(Intent.ACTION_VIEW);

						intent.setData(uri);

                        this.activity.startActivity(intent);

					}

				}

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
