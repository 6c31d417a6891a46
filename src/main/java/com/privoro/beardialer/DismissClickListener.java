/*
 * Click listener whose only action is to dismiss the dialog it was built with; any exception is
 * printed.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

/*
         对话框
        关闭窗口
 */

class DismissClickListener implements View.OnClickListener
{
    final BearDialerSendSmsActivity activity;
    private final AlertDialog dialog;

    DismissClickListener(BearDialerSendSmsActivity bearDialerSendSmsActivity, AlertDialog alertdialog)
    {
        super();
        activity = bearDialerSendSmsActivity;
        dialog = alertdialog;
    }

    public void onClick(View view)
    {
        try
        {
            dialog.dismiss();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
