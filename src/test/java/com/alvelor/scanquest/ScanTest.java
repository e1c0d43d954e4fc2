/*
 * Robolectric tests of scanning: the camera screen decoding a preview frame, and the app's
 * handling of start, quest, points, challenge and prize codes against the test QuestServer. Most
 * tests feed codes through scan, which skips the camera and hands MainActivity the hex text as the
 * camera's result. They then check dialogs, the SCANQUEST and SQANSWERS tables, preferences, files
 * and what the server received. Countdown tests advance the main looper's clock to reach expiry.
 */
package com.alvelor.scanquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import questserver.QuestServer;

public class ScanTest extends ScanQuestTestCase {

	/** A 640x480 NV21 preview frame showing the QR code of the text. */
	static byte[] qrFrame(String text) throws Exception {
		// NV21 layout: w*h luma bytes, then w*h/2 interleaved chroma bytes, 460800 bytes in all
		// for 640x480.
		int w = 640, h = 480;
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				frame[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
		// 128 is neutral chroma, so the frame is pure grayscale.
		Arrays.fill(frame, w * h, frame.length, (byte) 128);
		return frame;
	}

	String timer() {
		return ((TextView) main.findViewById(R.id.timer)).getText().toString();
	}

	static boolean timesUpShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// True only while the latest dialog is showing and holds the times-up OK button.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.button_timesup_ok) != null;
	}

	/**
	 * A blank frame decodes nothing and leaves the camera open, while the QR frame finishes it.
	 * Its result, passed on to MainActivity, starts team registration, as the empty-name error
	 * shows.
	 */
	@Test
	public void scanButtonDecodesTheCameraFrameIntoTheScanScreen() throws Exception {
		startApp();
		ScanActivity scan = current(0);
		scan.findViewById(R.id.button_startscan).performClick();
		ShadowActivity.IntentForResult started = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());

		Activity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
		// The camera activity keeps its Camera in a field named camera, and the shadow hands each
		// frame to the registered preview callback.
		Camera device = ReflectionHelpers.getField(camera, "camera");
		shadowOf(device).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertFalse(camera.isFinishing());
		shadowOf(device).invokePreviewCallback(qrFrame(hex("start|0|30")));
		assertTrue(camera.isFinishing());
		cameraResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

		assertEquals("You must enter a team name!", enterTeamName(""));
	}

	/**
	 * Going back without a code leaves no dialog at all, so no team prompt appears.
	 */
	@Test
	public void cameraClosedWithoutACodeLeavesTheScanScreenAsItWas() {
		startApp();
		current(0).findViewById(R.id.button_startscan).performClick();
		ShadowActivity.IntentForResult started = shadowOf((Activity) main).getNextStartedActivityForResult();
		Activity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
		camera.onBackPressed();
		cameraResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	/**
	 * start|0|30 needs a team name of at least six characters. Once the name is registered, the
	 * server's team 1 and the teamID and teamName preferences hold it, the timer shows 30 minutes,
	 * and the scan tab shows a new ScanActivity.
	 */
	@Test
	public void startCodeRegistersTheTeamAndStartsTheCountdown() {
		startApp();
		ScanActivity before = current(0);
		scan("start|0|30");
		assertEquals("You must enter a team name!", enterTeamName(""));
		assertEquals("Team name should be at least 6 characters!", enterTeamName("Fox"));
		enterTeamName("Explorers");

		assertEquals("Explorers", server.teams.get(1)[0]);
		assertEquals(1, main.getSharedPreferences("teamID", Context.MODE_PRIVATE).getInt("", 0));
		assertEquals("Explorers", main.getSharedPreferences("teamName", Context.MODE_PRIVATE).getString("", ""));
		assertEquals("00:30:00", timer());
		assertNotSame(before, current(0));
	}

	/**
	 * With the server stopped, registration fails, the alert says so, and teamID keeps its default
	 * of 0.
	 */
	@Test
	public void refusedRegistrationSaysSo() {
		startApp();
		server.stop();
		scan("start|0|30");
		enterTeamName("Explorers");
		assertTrue(alert().startsWith("Uh Oh!: Unable to store team name"));
		assertEquals(0, main.getSharedPreferences("teamID", Context.MODE_PRIVATE).getInt("", 0));
	}

	/**
	 * Quest 1 brings ten codes, three answers for code 104, and the logo named in the code, stored
	 * under Pictures/.SQTemp.
	 */
	@Test
	public void questCodeDownloadsTheQuestAndItsLogo() throws Exception {
		startApp();
		scan("quest|1|0|1|b|park.png");
		File logo = new File(Environment.getExternalStorageDirectory(), "Pictures/.SQTemp/park.png");
		// Sleeps without idling the looper, so the file can only appear if it is downloaded off
		// the main thread.
		for (long end = System.currentTimeMillis() + 10000; !logo.exists() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		assertTrue("the logo is fetched off the main thread", logo.exists());
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtTeamName) != null);

		assertEquals("10", query("SELECT COUNT(*) FROM SCANQUEST"));
		assertEquals("104|Red\n104|Green\n104|Blue", query("SELECT CODEID, ANSWER FROM SQANSWERS ORDER BY ID"));
		assertEquals("chkin|x|5|10|Fountain|Check in at the fountain.|40.7829|-73.9654",
				query("SELECT QRSTRING FROM SCANQUEST WHERE CATEGORY = 'chkin'"));
		ScanActivity scan = current(0);
		assertEquals(View.VISIBLE, scan.findViewById(R.id.questimage).getVisibility());
		enterTeamName("Explorers");
		// After joining, the server's record for team 1 holds "1" in its second field.
		assertEquals("1", server.teams.get(1)[1]);
	}

	/**
	 * A stopped server gives the download alert and no team prompt. A feed from a fresh server
	 * with one unreadable line and one short action line reports an invalid code, but it keeps the
	 * valid prize line and still asks for a team.
	 */
	@Test
	public void aFailedOrFaultyQuestFeedIsReported() throws Exception {
		startApp();
		server.stop();
		scan("quest|1|0|1");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Uh Oh!: Unable to download quest data. Please re-scan quest code to try again!", alert());
		assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.edtTeamName));

		File dir = Files.createTempDirectory("stubs").toFile();
		new File(dir, "quests").mkdir();
		Files.write(new File(dir, "quests/2.txt").toPath(), Arrays.asList("hello", "action|x|5", "prize|x|Free ice cream"));
		// Reassigning the field means stopServer stops this server too; the property is set again
		// for its new address.
		server = new QuestServer(0, dir);
		System.setProperty("scanquest.server", server.url());
		scan("quest|1|0|2");
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edtTeamName) != null);
		assertEquals("Invalid Hunt Code: Invalid Hunt Code. Please try again.", alert());
		assertEquals("prize|Free ice cream", query("SELECT CATEGORY, TITLE FROM SCANQUEST"));
	}

	/**
	 * Each kind of code gives its own alert. Challenges are stored with ACCEPTED No and prizes
	 * with null, and the action code's 0..0 range stores 0 points.
	 */
	@Test
	public void codesDuringAHuntAddPointsChallengesAndPrizes() {
		startApp();
		startHunt("start|0|30");
		scan("points|x|5|10|x|41");
		String points = query("SELECT POINTS FROM SCANQUEST WHERE CODEID = 41");
		assertEquals("Points Scanned: " + points + " points gained", alert());
		// The answer reaches the server in the background; code 41 is sent as "ptscan|" followed
		// by its points.
		waitFor(() -> server.answers.containsKey(1));
		assertEquals("ptscan|" + points, server.answers.get(1).get("41"));

		// A range of -10 to -5 can only lose points.
		scan("points|x|-10|-5|x|42");
		assertTrue(alert().endsWith(" points lost"));
		scan("trivia|x|5|10|Capital|Capital of France?|43");
		assertEquals("New trivia challenge added to challenge list", alert());
		scan("photo|x|5|10|Tree|Photograph a tree|44");
		scan("draw|x|5|10|Sun|Draw the sun|45");
		scan("action|x|0|0|Jump|Jump twice|46");
		scan("actpic|x|5|10|Leaf|Bring back a leaf|47");
		assertEquals("New picture action challenge added to challenge list", alert());
		scan("prize|x|Gift card|48");
		assertEquals("New prize added to points screen", alert());
		// CODEID > 42 leaves out the two points codes.
		assertEquals("trivia|Capital|No\nphoto|Tree|No\ndraw|Sun|No\naction|Jump|No\nactpic|Leaf|No\nprize|Gift card|null",
				query("SELECT CATEGORY, TITLE, ACCEPTED FROM SCANQUEST WHERE CODEID > 42 ORDER BY CODEID"));
		assertEquals("0", query("SELECT POINTS FROM SCANQUEST WHERE CODEID = 46"));
	}

	/**
	 * Before a hunt, a points code is refused as cheating. During a hunt, unknown kinds and codes
	 * with too few fields are invalid, and a code scanned twice is refused, so only one row is
	 * kept.
	 */
	@Test
	public void refusedCodesGetTheirDialogs() {
		startApp();
		scan("points|x|5|10|x|41");
		assertTrue(alert().startsWith("No Cheating!"));
		startHunt("start|0|30");
		scan("hello");
		assertEquals("Invalid Quest Code: Invalid Quest Code. Please try again.", alert());
		scan("bonus|x|5");
		assertEquals("Invalid Quest Code: Invalid Quest Code. Please try again.", alert());
		scan("trivia|x|5|10|Capital");
		assertEquals("Invalid Quest Code: Invalid Quest Code. Please try again.", alert());
		scan("prize|x|Gift card|48");
		scan("prize|x|Gift card|48");
		assertEquals("Nice Try!: This Quest Code has already been scanned. Please try again.", alert());
		assertEquals("1", query("SELECT COUNT(*) FROM SCANQUEST"));
	}

	/**
	 * Over 500 draws each, calcPoints(-1, 1) must give -1 or 1, never 0, and calcPoints(5, 10) a
	 * value in 5..10. ScanActivity is built with no lifecycle, and calcPoints works without one.
	 */
	@Test
	public void pointsStayInTheirRangeAndAreNeverZeroUnlessTheRangeIs() throws Exception {
		ScanActivity scan = new ScanActivity();
		for (int i = 0; i < 500; i++) {
			int p = scan.calcPoints(-1, 1);
			assertTrue(p == -1 || p == 1);
			p = scan.calcPoints(5, 10);
			assertTrue(p >= 5 && p <= 10);
		}
		// The 0..0 range runs on a daemon thread with a 5-second limit, so a draw that never
		// returns fails the test instead of hanging it or the JVM.
		FutureTask<Integer> zero = new FutureTask<Integer>(() -> scan.calcPoints(0, 0));
		Thread draw = new Thread(zero);
		draw.setDaemon(true);
		draw.start();
		assertEquals(0, (int) zero.get(5, TimeUnit.SECONDS));
	}

	/**
	 * start|0|1 is one minute. 25 seconds of looper time leave 00:00:35, and 40 more, 65 in all,
	 * pass expiry. After that a challenge code shows times-up again and stores nothing.
	 */
	@Test
	public void countdownRunsOutThenChallengesAreTimesUp() {
		startApp();
		startHunt("start|0|1");
		assertEquals("00:01:00", timer());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertEquals("00:00:35", timer());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertEquals("EXPIRED", timer());
		assertTrue(timesUpShown());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_timesup_ok).performClick();
		assertFalse(timesUpShown());

		scan("trivia|x|5|10|Capital|Capital of France?|43");
		assertTrue(timesUpShown());
		assertEquals("", query("SELECT * FROM SCANQUEST"));
	}

	/**
	 * After the app is destroyed, 65 seconds pass with no times-up dialog, and the flag stays No.
	 */
	@Test
	public void aClosedAppLeavesNoCountdownRunning() {
		startApp();
		startHunt("start|0|1");
		app.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		assertFalse(timesUpShown());
		assertEquals("No", main.getSharedPreferences("timerExpired", Context.MODE_PRIVATE).getString("", ""));
	}

	/**
	 * Photo and drawing files are named by row ID with .jpg and .png. start|1|0 during a hunt asks
	 * to reset, and confirming deletes the files in the background, empties the table and sets the
	 * flag to None. The next team then registers as team 2 with a one-hour timer.
	 */
	@Test
	public void resetClearsTheHuntAndAsksForATeamAgain() throws Exception {
		startApp();
		startHunt("start|0|30");
		scan("photo|x|5|10|Tree|Photograph a tree|44");
		scan("draw|x|5|10|Sun|Draw the sun|45");
		File temp = new File(Environment.getExternalStorageDirectory(), "Pictures/.SQTemp");
		temp.mkdirs();
		File photo = new File(temp, query("SELECT ID FROM SCANQUEST WHERE CODEID = 44") + ".jpg");
		File drawing = new File(temp, query("SELECT ID FROM SCANQUEST WHERE CODEID = 45") + ".png");
		assertTrue(photo.createNewFile() && drawing.createNewFile());

		scan("start|1|0");
		assertTrue(alert().startsWith("Reset Quest?"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !photo.exists() && !drawing.exists());
		assertEquals("", query("SELECT * FROM SCANQUEST"));
		assertEquals("None", main.getSharedPreferences("timerExpired", Context.MODE_PRIVATE).getString("", ""));
		enterTeamName("Explorers Again");
		assertEquals("01:00:00", timer());
		assertEquals("Explorers Again", server.teams.get(2)[0]);
	}

	/**
	 * A quest code during a hunt also asks to reset; confirming downloads quest 1's ten codes
	 * again and drops the scanned prize 48.
	 */
	@Test
	public void resetWithAQuestCodeDownloadsTheQuestAgain() {
		startApp();
		startHunt("start|0|30");
		scan("prize|x|Gift card|48");
		scan("quest|0|45|1|n");
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "10".equals(query("SELECT COUNT(*) FROM SCANQUEST")));
		assertEquals("", query("SELECT * FROM SCANQUEST WHERE CODEID = 48"));
	}
}
