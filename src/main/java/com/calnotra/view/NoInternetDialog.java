/*
 * Shows a non-cancelable no-internet alert titled by an ArabicTextView with the nointernet string.
 * Close finishes the hosting Activity. The settings button opens the system wireless settings and
 * then finishes the Activity as well, so either choice ends the screen. Each show() builds and
 * displays a new AlertDialog from the builder.
 */
package com.calnotra.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;

import com.ixderen.ixderen.R;

public class NoInternetDialog extends Dialog{

	private AlertDialog.Builder alertNoInternet;

	public NoInternetDialog(final Context context) {
		super(context);

		alertNoInternet = new AlertDialog.Builder(context);

		ArabicTextView atv=new ArabicTextView(context);
		atv.setGravity(Gravity.RIGHT);
		atv.setTextSize(22);
		atv.setPadding(5, 5, 5, 5);
		atv.setText(context.getResources().getString(R.string.nointernet));

		ArabicTextView textView = new ArabicTextView(context);
		textView.setText(context.getResources().getString(R.string.nointernet));

		alertNoInternet.setCustomTitle(atv);

		alertNoInternet
		.setCancelable(false)
		.setPositiveButton(context.getResources().getString(R.string.close),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				((Activity)context).finish();
			}
		})
		.setNeutralButton(context.getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				// The cast on the next line requires the dialog's context to be an Activity.
				context.startActivity(intent);
				((Activity)context).finish();
			}
		});
	}

	@Override
	public void show() {
		alertNoInternet.create().show();
	}
}
