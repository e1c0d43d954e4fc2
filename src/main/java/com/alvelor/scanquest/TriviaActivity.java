/*
 * Runs a typed-answer challenge or, when Category is action, a mark-complete challenge inside the
 * challenges tab. Both buttons end in saveAnswer, which writes the answer to the local SCANQUEST
 * row for strID, uploads it when a network is available, and returns to the challenge list through
 * the parent group.
 */
package com.alvelor.scanquest;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * A trivia challenge (type an answer and save it) or, with Category action, an action challenge
 * (mark the task complete). Hosted as a child of the challenges tab.
 */
public class TriviaActivity extends SQBaseActivity {

	private static final String DATABASE_NAME = "sh.db";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trivia);

		Bundle extras = getIntent().getExtras();
		strID = extras.getString("ID");
		strCodeID = extras.getString("codeID");
		// Any Category other than exactly action, including a missing one, gives the trivia
		// layout.
		boolean action = "action".equals(extras.getString("Category"));

		showChallenge(R.id.challengetitle, R.id.challengewebview, extras.getString("Description"));

		final EditText edtAnswer = (EditText) findViewById(R.id.edtChallengeAnswer);
		ImageButton btnSave = (ImageButton) findViewById(R.id.button_savechallenge);
		ImageButton btnTaskComplete = (ImageButton) findViewById(R.id.button_taskcomplete);
		if (action) {
			edtAnswer.setVisibility(View.GONE);
			btnSave.setVisibility(View.GONE);
			// Once the action is answered, this button stays hidden, so the task can be sent only
			// once.
			if ("Yes".equals(extras.getString("ActionAnswered")))
				btnTaskComplete.setVisibility(View.GONE);
		} else {
			btnTaskComplete.setVisibility(View.GONE);
		}

		btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveAnswer(edtAnswer.getText().toString());
			}
		});
		btnTaskComplete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveAnswer("Yes");
			}
		});
		// Back goes through the group's own back handling, which finishes this child and restarts
		// the list beneath it.
		findViewById(R.id.button_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((TabGroupActivity) getParent()).onBackPressed();
			}
		});
	}

	/**
	 * Stores the answer in SCANQUEST, sends it when there is a network, and goes back to the list;
	 * once the time is up, shows the times-up dialog instead.
	 */
	public void saveAnswer(String answer) {
		// This check comes before any write: once time is up, nothing is stored or sent and the
		// screen stays open.
		if ("Yes".equals(getSharedPreferences("timerExpired", MODE_PRIVATE).getString("", ""))) {
			((TabGroupActivity2) getParent()).timesUpDialog();
			return;
		}
		SQLiteDatabase shDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		shDB.execSQL("UPDATE SCANQUEST SET ANSWER = ? WHERE ID = ?;", new Object[] { answer, strID });
		if (checkCoverage()) {
			// Must be set before execute, because the task copies it in onPreExecute; without a
			// network, the answer is only stored locally.
			strUploadAnswer = answer;
			new UploadAnswerOperation().execute("");
		}
		((TabGroupActivity) getParent()).onBackPressed();
	}
}
