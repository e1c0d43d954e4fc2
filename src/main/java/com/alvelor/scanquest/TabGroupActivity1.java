/*
 * Hosts the scan tab's stack, starting with ScanActivity, and lets its children reach the hunt's
 * dialogs and timer in the parent. Every delegating method assumes the parent is a MainActivity.
 */
package com.alvelor.scanquest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * The scan tab: ScanActivity first; the hunt's dialogs are MainActivity's.
 */
public class TabGroupActivity1 extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("ScanActivity", new Intent(this, ScanActivity.class));
	}

	public void teamNameDialog() {
		((MainActivity) getParent()).teamNameDialog();
	}

	public void stopTimer() {
		((MainActivity) getParent()).stopTimer();
	}

	public void timesUpDialog() {
		((MainActivity) getParent()).timesUpDialog();
	}

	/**
	 * The dialog cannot be dismissed by back or by outside taps; only Yes or No closes it.
	 */
	public void resetHuntDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Reset Quest?");
		builder.setMessage("Scanning this code resets the quest: its challenges, points and pictures are cleared. Reset now?");
		builder.setCancelable(false);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		// Yes looks up the child by the id it was started with, ScanActivity, and resets the quest
		// there; No closes the dialog and changes nothing.
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				((ScanActivity) getLocalActivityManager().getActivity("ScanActivity")).resetTasks();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.create().show();
	}
}
