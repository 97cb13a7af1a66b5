/*
 * Shows an alert dialog with a title, message and a single OK button. The caller's click listener
 * replaces the button's own handler, so a click does not close the dialog unless that listener
 * does. The dismiss listener runs however the dialog closes.
 */
package com.pridalor.nm.libs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.pridalor.nm.listeners.OnOneClickListener;

public class Lib {

    public static void ShowAlertDialog(Activity activity, String title, String message, String okLabel,
            OnOneClickListener onOkClick, DialogInterface.OnDismissListener onDismiss)
    {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okLabel, null)
                .setOnDismissListener(onDismiss)
                .show();
        // The button exists only once show() has run. The dialog is tagged onto it so the listener
        // can reach the dialog through view.getTag().
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setTag(dialog);
        okButton.setOnClickListener(onOkClick);
    }
}
