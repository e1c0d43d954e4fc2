/*
 * Keeps one tab's screens as a stack of ids in idList, oldest first. startChildActivity pushes an
 * id or moves it to the top. A child's finish() reaches finishFromChild through the framework, and
 * the back key finishes the top child, so all three paths keep idList and the shown window in
 * step.
 */
package com.alvelor.scanquest;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.ArrayList;

/**
 * A tab's stack of screens: each child runs in the group's LocalActivityManager and the group
 * shows the window of the newest one. Closing a child starts the one before it again from its
 * intent, so that it shows what the closed screen changed; closing the first closes the group.
 */
public class TabGroupActivity extends ActivityGroup {

	private final ArrayList<String> idList = new ArrayList<String>();

	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			// Removing before adding moves an id that is already on the stack to the top instead
			// of listing it twice.
			idList.remove(id);
			idList.add(id);
			setContentView(window.getDecorView());
		}
	}

	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int last = idList.size() - 1;
		// With one child or none there is nothing beneath it to show, so the whole group finishes.
		if (last < 1) {
			finish();
			return;
		}
		manager.destroyActivity(idList.remove(last), true);
		// For example, the ids ChallengeActivity and TriviaActivity give last = 1: TriviaActivity
		// is destroyed, and ChallengeActivity at index 0 is restarted from its own intent.
		String previousId = idList.get(last - 1);
		Window window = manager.startActivity(previousId, manager.getActivity(previousId).getIntent());
		setContentView(window.getDecorView());
	}

	@Override
	public void onBackPressed() {
		// An empty stack ignores the back key.
		if (!idList.isEmpty())
			getLocalActivityManager().getActivity(idList.get(idList.size() - 1)).finish();
	}

	/**
	 * A screen started for a result (the camera) answers the group: a RESULT_OK result goes on to
	 * the scan screen that asked for it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity current = getLocalActivityManager().getCurrentActivity();
		// Other results, and results that arrive while another screen is on top, are dropped.
		if (resultCode == RESULT_OK && current instanceof ScanActivity)
			((ScanActivity) current).onActivityResult(requestCode, resultCode, data);
	}
}
