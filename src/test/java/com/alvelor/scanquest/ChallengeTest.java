/*
 * Robolectric tests for the challenge list and each challenge screen, driven the way a user would
 * drive the app: start, join, open a challenge, act, then check the local SCANQUEST row and the
 * answers and photos the server recorded. The codes in use are 103 photo, 104 multiple choice, 105
 * trivia, 107 action, 109 check-in and 110 drawing. Uploads run on background tasks, so checks
 * against the server wait with waitFor before reading.
 */
package com.alvelor.scanquest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ChallengeTest extends ScanQuestTestCase {

	/**
	 * The host's media scanner, which Android 15 asks about the file:// output of an older app's
	 * camera intent: it answers with the file as it was given.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			// Returns the given path as a file Uri under EXTRA_STREAM, so the capture intent keeps
			// the exact output file the test later reads back.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The other overrides return empty results, because nothing here reads or writes rows.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	static File temp() {
		// The folder where PhotoActivity and UploadPhotoOperation keep challenge pictures.
		return new File(Environment.getExternalStorageDirectory(), "Pictures/.SQTemp");
	}

	String id(int codeID) {
		// Looks up a challenge's ID by its code, because picture files and uploaded names use the
		// ID, not the code.
		return query("SELECT ID FROM SCANQUEST WHERE CODEID = ?", Integer.toString(codeID));
	}

	String answer(int codeID) {
		return query("SELECT ANSWER FROM SCANQUEST WHERE CODEID = ?", Integer.toString(codeID));
	}

	String uploaded(int codeID) {
		// Waits until the server holds an answer for this code under key 1, so the background
		// upload has finished before the value is read.
		waitFor(() -> server.answers.containsKey(1) && server.answers.get(1).containsKey(Integer.toString(codeID)));
		return server.answers.get(1).get(Integer.toString(codeID));
	}

	/**
	 * Sends a down, one move and an up, all with the same timestamp: the smallest gesture that
	 * draws one straight path.
	 */
	static void stroke(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Test
	public void listFiltersCompleteAndIncompleteChallenges() {
		startApp();
		joinQuest();
		ChallengeActivity list = current(1);
		// All eight challenges in the list's order; index 7 is the rule row, which is shown on a
		// yellow background.
		assertArrayEquals(new String[] { "draw", "chkin", "actpic", "action", "trivia", "multi", "photo", "rule" },
				list.categories);
		ListView lv = list.getListView();
		View rule = lv.getAdapter().getView(7, null, lv);
		assertEquals(Color.YELLOW, ((ColorDrawable) rule.getBackground()).getColor());

		// With nothing answered, the complete filter shows only a placeholder row, and clicking it
		// opens nothing.
		list.findViewById(R.id.button_complete).performClick();
		assertEquals("No results found or no quest data available.", list.titles[0]);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertTrue(current(1) instanceof ChallengeActivity);

		// Answering code 105 moves the trivia challenge from incomplete to complete.
		query("UPDATE SCANQUEST SET ANSWER = 'Paris' WHERE CODEID = 105");
		list.findViewById(R.id.button_complete).performClick();
		assertArrayEquals(new String[] { "trivia" }, list.categories);
		list.findViewById(R.id.button_incomplete).performClick();
		assertArrayEquals(new String[] { "draw", "chkin", "actpic", "action", "multi", "photo", "rule" }, list.categories);
		list.findViewById(R.id.button_all).performClick();
		assertEquals(8, list.titles.length);

		list.findViewById(R.id.button_incomplete).performClick();
		// Opening the photo challenge, then pausing and resuming the app, must keep the incomplete
		// filter: seven rows, with its button drawn as selected and All drawn as not.
		openChallenge("Team photo");
		app.pause().resume();
		assertEquals(7, list.titles.length);
		assertEquals(R.drawable.incomplete2, shadowOf(list.findViewById(R.id.button_incomplete).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.all1, shadowOf(list.findViewById(R.id.button_all).getBackground()).getCreatedFromResId());
	}

	@Test
	public void triviaAnswerIsStoredSentAndTheListShowsAgain() {
		startApp();
		joinQuest();
		TriviaActivity trivia = openChallenge("Opening year");
		// A trivia challenge hides the task-complete button.
		assertEquals(View.GONE, trivia.findViewById(R.id.button_taskcomplete).getVisibility());
		((EditText) trivia.findViewById(R.id.edtChallengeAnswer)).setText("1901");
		trivia.findViewById(R.id.button_savechallenge).performClick();
		// After saving, the answer is in the table and on the server, and the list is the current
		// child again.
		idle();
		assertEquals("1901", answer(105));
		assertEquals("1901", uploaded(105));
		assertTrue(current(1) instanceof ChallengeActivity);
	}

	@Test
	public void actionTaskCompleteIsStoredAndSentOnce() {
		startApp();
		joinQuest();
		TriviaActivity action = openChallenge("Team song");
		// An action challenge has no save button, only task complete.
		assertEquals(View.GONE, action.findViewById(R.id.button_savechallenge).getVisibility());
		action.findViewById(R.id.button_taskcomplete).performClick();
		idle();
		assertEquals("Yes", answer(107));
		assertEquals("Yes", uploaded(107));
		// Reopening the challenge after it is answered hides task complete, so the answer cannot
		// be sent twice.
		TriviaActivity again = openChallenge("Team song");
		assertEquals(View.GONE, again.findViewById(R.id.button_taskcomplete).getVisibility());
	}

	@Test
	public void photoFromTheCameraAppAnswersAndIsSent() throws Exception {
		startApp();
		joinQuest();
		openChallenge("Team photo");
		// The photo challenge is started from the main activity, so the test builds PhotoActivity
		// itself from that intent.
		Intent started = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), started.getComponent().getClassName());
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, started).setup().get();
		// Drains any queued start-for-result, so the next read returns the camera intent.
		shadowOf(photo).getNextStartedActivityForResult();
		// Registered before the click, so the camera intent's file output can be resolved through
		// MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		assertEquals(View.GONE, photo.findViewById(R.id.button_retakephoto).getVisibility());

		photo.findViewById(R.id.button_takephoto).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The output file is read back from the intent's clip data, where the EXTRA_OUTPUT Uri is
		// copied, and it must be the challenge ID's .jpg in the temp folder.
		File picture = new File(capture.intent.getClipData().getItemAt(0).getUri().getPath());
		assertEquals(new File(temp(), id(103) + ".jpg"), picture);
		// Writes an 8 by 8 JPEG where the camera app would write its photo, then delivers
		// RESULT_OK to trigger onActivityResult.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		byte[] jpeg = Files.readAllBytes(picture.toPath());
		shadowOf(photo).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

		assertEquals("Yes", answer(103));
		// The answer sent is the file name (team name Explorers, then the ID, then .jpg), and the
		// photo bytes arrive under that same name.
		assertEquals("Explorers" + id(103) + ".jpg", uploaded(103));
		waitFor(() -> server.photos.containsKey(1));
		assertArrayEquals(jpeg, server.photos.get(1).get("Explorers" + id(103) + ".jpg"));
		assertEquals(View.VISIBLE, photo.findViewById(R.id.button_retakephoto).getVisibility());

		// A fresh screen for the same challenge finds the file and shows Retake; Back only
		// finishes it.
		PhotoActivity reopened = Robolectric.buildActivity(PhotoActivity.class, started).setup().get();
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.button_retakephoto).getVisibility());
		reopened.findViewById(R.id.button_photoback).performClick();
		assertTrue(reopened.isFinishing());
	}

	@Test
	public void drawingIsSavedAnsweredAndSentWhenTheScreenCloses() throws Exception {
		startApp();
		joinQuest();
		DrawActivity draw = openChallenge("Park map");
		BrushView brush = (BrushView) draw.findViewById(R.id.drawview);
		draw.findViewById(R.id.btnRed).performClick();
		// The colour buttons set the brush's private currentColor, read here by reflection: green
		// uses the darkgreen resource, and erase paints white.
		assertEquals(Color.RED, (int) ReflectionHelpers.getField(brush, "currentColor"));
		draw.findViewById(R.id.btnGreen).performClick();
		assertEquals(draw.getResources().getColor(R.color.darkgreen), (int) ReflectionHelpers.getField(brush, "currentColor"));
		// One stroke makes one path, and reset clears them all.
		stroke(brush, 10, 10, 100, 100);
		assertEquals(1, brush.pathMap.size());
		draw.findViewById(R.id.btnDrawReset).performClick();
		assertEquals(0, brush.pathMap.size());
		draw.findViewById(R.id.btnErase).performClick();
		assertEquals(Color.WHITE, (int) ReflectionHelpers.getField(brush, "currentColor"));

		// With no sharing app installed, each share button shows an alert instead of starting
		// anything.
		draw.findViewById(R.id.btnDrawFb).performClick();
		assertEquals("Facebook not installed: You have to install Facebook first.", alert());
		draw.findViewById(R.id.btnDrawTw).performClick();
		assertEquals("Twitter not installed: You have to install Twitter first.", alert());

		draw.findViewById(R.id.btnBlue).performClick();
		stroke(brush, 20, 20, 120, 60);
		// Save writes the .png named by the ID, leaves exactly one SQ*.png copy in Pictures, marks
		// the answer Yes and returns to the list.
		draw.findViewById(R.id.btnDrawSave).performClick();
		idle();
		assertTrue(current(1) instanceof ChallengeActivity);
		File drawing = new File(temp(), id(110) + ".png");
		assertTrue(drawing.length() > 0);
		assertEquals(1, temp().getParentFile().list((d, n) -> n.startsWith("SQ") && n.endsWith(".png")).length);
		assertEquals("Yes", answer(110));
		// The drawing's .png bytes are uploaded under a .jpg name, because UploadPhotoOperation
		// always names the upload that way.
		assertEquals("Explorers" + id(110) + ".jpg", uploaded(110));
		waitFor(() -> server.photos.containsKey(1));
		assertArrayEquals(Files.readAllBytes(drawing.toPath()), server.photos.get(1).get("Explorers" + id(110) + ".jpg"));

		// Reopening shows the saved drawing as the background, and leaving with Back after a new
		// stroke also saves, adding a second SQ*.png.
		DrawActivity again = openChallenge("Park map");
		assertNotNull(((ImageView) again.findViewById(R.id.drwbackground)).getDrawable());
		stroke(again.findViewById(R.id.drawview), 30, 30, 90, 90);
		again.findViewById(R.id.draw_button_back).performClick();
		idle();
		assertEquals(2, temp().getParentFile().list((d, n) -> n.startsWith("SQ") && n.endsWith(".png")).length);
	}

	@Test
	public void drawingSharesWithAnInstalledApp() {
		startApp();
		joinQuest();
		PackageInfo twitter = new PackageInfo();
		twitter.packageName = "com.twitter.android";
		// Installing a package with this name is enough for the share button to target it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(twitter);
		DrawActivity draw = openChallenge("Park map");
		stroke(draw.findViewById(R.id.drawview), 10, 10, 100, 100);
		draw.findViewById(R.id.btnDrawTw).performClick();
		Intent share = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.twitter.android", share.getPackage());
		// The share sends the challenge's .png file from the temp folder.
		assertEquals(Uri.fromFile(new File(temp(), id(110) + ".png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * A network-provider fix at the given coordinates, timestamped with the current time.
	 */
	Location at(double lat, double lng) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void checkInWithinAFewYardsGainsThePoints() {
		startApp();
		joinQuest();
		CheckInActivity checkIn = openChallenge("Fountain");
		LocationManager lm = (LocationManager) checkIn.getSystemService(Context.LOCATION_SERVICE);
		checkIn.findViewById(R.id.button_checkin).performClick();
		// The first fix is refused as too far away and leaves the answer unset; the second, at
		// nearby coordinates, is accepted.
		shadowOf(lm).simulateLocation(LocationManager.NETWORK_PROVIDER, at(40.7829, -73.9664));
		idle();
		assertEquals("Too far away!: Get closer to the check-in location.", alert());
		assertEquals("null", answer(109));

		checkIn.findViewById(R.id.button_checkin).performClick();
		shadowOf(lm).simulateLocation(LocationManager.NETWORK_PROVIDER, at(40.7831, -73.9654));
		idle();
		assertEquals("Successful Check-in: " + query("SELECT POINTS FROM SCANQUEST WHERE CODEID = 109") + " points gained!",
				alert());
		// A successful check-in sets both ANSWER and ACCEPTED to Yes and returns to the list.
		assertEquals("Yes|Yes", query("SELECT ANSWER, ACCEPTED FROM SCANQUEST WHERE CODEID = 109"));
		assertTrue(current(1) instanceof ChallengeActivity);
	}

	@Test
	public void checkInWithoutALocationCanBeLeft() {
		startApp();
		joinQuest();
		CheckInActivity checkIn = openChallenge("Fountain");
		LocationManager lm = (LocationManager) checkIn.getSystemService(Context.LOCATION_SERVICE);
		checkIn.findViewById(R.id.button_checkin).performClick();
		// Backing out of the waiting dialog cancels the check-in: a later fix is ignored and the
		// answer stays unset.
		ShadowDialog.getLatestDialog().onBackPressed();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(lm).simulateLocation(LocationManager.NETWORK_PROVIDER, at(40.7831, -73.9654));
		idle();
		assertEquals("null", answer(109));

		// With the provider disabled, pressing check-in leaves no dialog showing.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		checkIn.findViewById(R.id.button_checkin).performClick();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void multipleChoiceStoresAndSendsTheChosenAnswer() {
		startApp();
		joinQuest();
		MultipleChoiceActivity multi = openChallenge("Gate colour");
		// The options come from the challenge in stored order, and choosing row 1 marks it with
		// the check icon.
		assertArrayEquals(new String[] { "Red", "Green", "Blue" }, multi.answers);
		ListView lv = multi.getListView();
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(R.drawable.check, shadowOf(((ImageView) row.findViewById(R.id.arrowicon)).getDrawable()).getCreatedFromResId());
		multi.findViewById(R.id.button_savemultianswer).performClick();
		idle();
		assertEquals("Green", answer(104));
		assertEquals("Green", uploaded(104));
		assertTrue(current(1) instanceof ChallengeActivity);

		MultipleChoiceActivity again = openChallenge("Gate colour");
		lv = again.getListView();
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		// Pressing Back after choosing still stores the new choice.
		again.onBackPressed();
		assertEquals("Blue", answer(104));
	}

	@Test
	public void onceTimeIsUpSavesShowTheTimesUpDialog() {
		startApp();
		joinQuest();
		// With the timer expired, saving a trivia answer shows the times-up dialog, stores nothing
		// and keeps the trivia screen open.
		expireTimer();
		TriviaActivity trivia = openChallenge("Opening year");
		((EditText) trivia.findViewById(R.id.edtChallengeAnswer)).setText("1901");
		trivia.findViewById(R.id.button_savechallenge).performClick();
		assertTrue(ScanTest.timesUpShown());
		assertEquals("null", answer(105));
		assertTrue(current(1) instanceof TriviaActivity);
		trivia.findViewById(R.id.button_back).performClick();

		openChallenge("Team photo");
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class,
				shadowOf((Activity) main).getNextStartedActivity()).setup().get();
		// Taking a photo after time is up ends in the Time's Up alert.
		photo.findViewById(R.id.button_takephoto).performClick();
		assertTrue(shadowOf(photo).getNextStartedActivity().getComponent().getClassName().endsWith("CameraActivity"));
		assertTrue(alert().startsWith("Time's Up!"));
	}
}
