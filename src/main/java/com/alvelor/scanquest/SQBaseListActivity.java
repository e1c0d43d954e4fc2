/*
 * Gives the list screens the same server calls as SQBaseActivity by delegating to its static
 * methods, since a ListActivity cannot also extend that class. Subclasses set the fields before
 * starting a task.
 */
package com.alvelor.scanquest;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Base of the list screens that send answers and approvals to the quest server; the requests are
 * SQBaseActivity's.
 */
public class SQBaseListActivity extends ListActivity {

	String strID;
	String strCodeID;
	String strUploadAnswer;
	String strYesNo;

	public boolean checkCoverage() {
		return SQBaseActivity.isConnected(this);
	}

	/**
	 * Sends strUploadAnswer as the team's answer to the code strCodeID.
	 */
	class UploadAnswerOperation extends AsyncTask<String, Void, String> {
		private String codeID, answer;

		@Override
		protected void onPreExecute() {
			// Copied on the UI thread at execute time, as in SQBaseActivity's task of the same
			// name.
			codeID = strCodeID;
			answer = strUploadAnswer;
		}

		@Override
		protected String doInBackground(String... params) {
			SQBaseActivity.uploadAnswer(SQBaseListActivity.this, codeID, answer);
			return "Executed";
		}
	}

	/**
	 * execute(codeID, "Yes" or "No"): sends the team's approval of the answer to that code.
	 */
	class UploadApprovalOperation extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// params[0] and params[1] are read inside the try, so calling execute with fewer
				// than two values is logged as a failed upload instead of crashing the task.
				SQBaseActivity.postTeamsAnswersMethod(SQBaseActivity.getTeamID(SQBaseListActivity.this),
						"approveAnswer", "codeID", params[0], "approved", params[1]);
			} catch (Exception e) {
				Log.e("SQ", "Upload approval failed: " + e);
			}
			return "Executed";
		}
	}
}
