/*
 * Hosts the points tab, starting with PointsActivity, and guards the approval screen with a
 * password prompt. The approval screen is pushed onto this tab's own stack, and resetting
 * approvals acts on that child.
 */
package com.alvelor.scanquest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

/**
 * The points tab: PointsActivity first; the approval screen behind its password.
 */
public class TabGroupActivity3 extends TabGroupActivity {

	static final String APPROVAL_PASSWORD = "approve";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("PointsActivity", new Intent(this, PointsActivity.class));
	}

	public void showApprovalPwPrompt() {
		final EditText edtPassword = new EditText(this);
		// The password variation masks the typed characters.
		edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Approvals");
		builder.setMessage("Enter the approval password");
		builder.setView(edtPassword);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The match is exact and case-sensitive. Anything else, including empty input,
				// shows the wrong-password dialog and leaves the stack as it was.
				if (edtPassword.getText().toString().equals(APPROVAL_PASSWORD)) {
					startChildActivity("ApprovalActivity", new Intent(TabGroupActivity3.this, ApprovalActivity.class));
				} else {
					AlertDialog.Builder wrong = new AlertDialog.Builder(TabGroupActivity3.this);
					wrong.setTitle("Wrong Password");
					wrong.setMessage("That password is not right. Please try again.");
					wrong.setIcon(android.R.drawable.ic_dialog_alert);
					wrong.setPositiveButton("OK", null);
					wrong.create().show();
				}
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.create().show();
	}

	/**
	 * Only meaningful while ApprovalActivity is in this tab's stack, because Yes looks it up by
	 * that id and calls it directly.
	 */
	public void resetApprovalsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Reset Approvals?");
		builder.setMessage("Mark every answer as not approved?");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				((ApprovalActivity) getLocalActivityManager().getActivity("ApprovalActivity")).resetApprovals();
			}
		});
		builder.setNegativeButton("No", null);
		builder.create().show();
	}
}
