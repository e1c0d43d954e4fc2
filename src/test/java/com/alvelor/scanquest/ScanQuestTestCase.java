/*
 * Base of the app's Robolectric tests: before each test it starts a QuestServer on the stubs
 * directory and points the scanquest.server property at it, and after each test it stops the
 * server. Helpers start MainActivity, switch tabs and find the activity shown in each tab's group.
 * Others feed scan results as the camera would, answer dialogs and read the app's sh.db database.
 * Tests must call startApp before any helper that uses main.
 */
package com.alvelor.scanquest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import questserver.QuestServer;

/**
 * The app as a device runs it: MainActivity from the launcher intent, with the quest-server
 * stand-in running and the setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScanQuestTestCase {

	/**
	 * Maps a tab index to the id under which MainActivity's LocalActivityManager holds that tab's
	 * group, so current(2) is the points tab.
	 */
	static final String[] TABS = { "scan", "challenges", "points" };

	QuestServer server;
	ActivityController<MainActivity> app;
	MainActivity main;

	@Before
	public void startServer() throws IOException {
		server = new QuestServer(0, new File("stubs"));
		// Set before startApp so the app's requests reach this server; stopServer clears it so no
		// test sees another test's address.
		System.setProperty("scanquest.server", server.url());
	}

	/** The app as one built for this platform: Android 7 and later refuse world-readable files to such apps. */
	static void targetThisPlatform() {
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION.SDK_INT;
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("scanquest.server");
	}

	MainActivity startApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.alvelor.scanquest");
		// setup runs create, start, post-create, resume and post-resume and makes the activity
		// visible, so tabs and dialogs can show.
		app = Robolectric.buildActivity(MainActivity.class, launch).setup();
		main = app.get();
		idle();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as the app's background work ends. */
	static void waitFor(BooleanSupplier condition) {
		// A 10-second wall-clock limit. Each round advances the looper's clock by 50 ms so posted
		// work and timers run, then sleeps 20 ms of real time so background threads can progress
		// before the condition is checked again.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	TabGroupActivity showTab(int tab) {
		main.getTabHost().setCurrentTab(tab);
		idle();
		// Each tab hosts a TabGroupActivity, looked up by TABS[tab] once that tab is current.
		return (TabGroupActivity) main.getLocalActivityManager().getActivity(TABS[tab]);
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T current(int tab) {
		// The group's own current activity is the screen shown in that tab; a wrong type fails
		// only where the caller assigns the result.
		return (T) showTab(tab).getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Writes each char as two lowercase hex digits, so "ab" becomes "6162"; scan passes codes in
	 * this form, as the camera returns them.
	 */
	static String hex(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray())
			sb.append(String.format("%02x", (int) c));
		return sb.toString();
	}

	/** Presses Scan on the scan tab; the camera answers with the code's hex text. */
	void scan(String code) {
		ScanActivity scan = current(0);
		scan.findViewById(R.id.button_startscan).performClick();
		// The camera was started through MainActivity. Taking the next started intent consumes it,
		// so each scan reads its own request code.
		ShadowActivity.IntentForResult started = shadowOf((Activity) main).getNextStartedActivityForResult();
		cameraResult(started, Activity.RESULT_OK, new Intent().putExtra("QR_CODE", hex(code)));
	}

	/**
	 * The camera's result reaches MainActivity for the scan tab's group, which asked for it, as
	 * Android delivers it (Robolectric's receiveResult drops the group, and Android 15 hands it on with its caller).
	 */
	void cameraResult(ShadowActivity.IntentForResult started, int resultCode, Intent data) {
		// The who argument is the scan tab's id, so the framework delivers the result to that
		// embedded group rather than to MainActivity. The null caller and the reason string fill
		// the rest of this hidden method's signature.
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult", ClassParameter.from(String.class, TABS[0]),
				ClassParameter.from(int.class, started.requestCode), ClassParameter.from(int.class, resultCode),
				ClassParameter.from(Intent.class, data), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		idle();
	}

	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		// Gives "Title: message", or only the message when the title is empty; an alert must have
		// been shown.
		return (shadow.getTitle().length() > 0 ? shadow.getTitle() + ": " : "") + shadow.getMessage();
	}

	/** Types the name into the team-name dialog and presses OK; returns the dialog's error line. */
	static String enterTeamName(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtTeamName)).setText(name);
		dialog.findViewById(R.id.button_teamname_ok).performClick();
		idle();
		return ((TextView) dialog.findViewById(R.id.teamerror)).getText().toString();
	}

	/** A hunt in progress: a start code, then a team registered on the stand-in. */
	void startHunt(String startCode) {
		scan(startCode);
		enterTeamName("Explorers");
	}

	/** A hunt of quest 1: its codes downloaded from the stand-in, then the team registered. */
	void joinQuest() {
		scan("quest|0|30|1");
		// The quest downloads in the background, so the looper runs until the team-name dialog is
		// the latest dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.edtTeamName) != null);
		enterTeamName("Explorers");
	}

	/** Taps the challenge list's row of that title and returns the screen it opened in the tab. */
	<T extends Activity> T openChallenge(String title) {
		ChallengeActivity list = current(1);
		// The title's index in the list's titles serves as the row position; a title that is not
		// there gives -1.
		int position = Arrays.asList(list.titles).indexOf(title);
		ListView lv = list.getListView();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle();
		return current(1);
	}

	void expireTimer() {
		// commit is synchronous, so the app reads Yes under the empty key at once. Tests also see
		// No during a hunt and None after a reset.
		main.getSharedPreferences("timerExpired", Context.MODE_PRIVATE).edit().putString("", "Yes").commit();
	}

	/**
	 * Opens the app's sh.db on each call. Rows are joined by newlines and columns by "|", a null
	 * column appears as "null", and no rows give "", for example "104|Red\n104|Green".
	 */
	String query(String sql, String... args) {
		SQLiteDatabase db = main.openOrCreateDatabase("sh.db", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery(sql, args);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++)
				sb.append(i > 0 ? "|" : "").append(c.getString(i));
			sb.append(c.isLast() ? "" : "\n");
		}
		c.close();
		return sb.toString();
	}
}
