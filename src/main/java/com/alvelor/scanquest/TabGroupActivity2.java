/*
 * Hosts the challenges tab, starting with ChallengeActivity, and passes times-up requests from its
 * children, such as TriviaActivity, to the parent MainActivity.
 */
package com.alvelor.scanquest;

import android.content.Intent;
import android.os.Bundle;

/**
 * The challenges tab: ChallengeActivity first, then the screen of each challenge.
 */
public class TabGroupActivity2 extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("ChallengeActivity", new Intent(this, ChallengeActivity.class));
	}

	public void timesUpDialog() {
		((MainActivity) getParent()).timesUpDialog();
	}
}
