/*
 * Robolectric tests of the points tab and its password-guarded approval screen, run through the
 * whole app set up by ScanQuestTestCase. Each test starts the app, often joins quest 1 from the
 * test QuestServer, then drives the points screen (tab 2) with clicks and dialog buttons. It
 * checks the screen's texts against the SCANQUEST table through query, and against
 * server.approvals, the approvals the server holds or has received for quest 1.
 */
package com.alvelor.scanquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PointsTest extends ScanQuestTestCase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Parses the single POINTS value of one code's row; a missing row gives an empty string and a
	 * NumberFormatException.
	 */
	int points(int codeID) {
		return Integer.parseInt(query("SELECT POINTS FROM SCANQUEST WHERE CODEID = ?", Integer.toString(codeID)));
	}

	/**
	 * SUM over every row, the denominator of the confirmed-points text.
	 */
	int total() {
		return Integer.parseInt(query("SELECT SUM(POINTS) FROM SCANQUEST"));
	}

	/**
	 * Fills the latest alert's EditText and presses its positive button, then idles so that any
	 * screen it opens becomes current.
	 */
	static void enterPassword(String password) {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText(password);
		prompt.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The approval screen's list: the icon of each row, checked or not. */
	static int checkIcon(ApprovalActivity approval, int position) {
		ListView lv = approval.getListView();
		// Builds a fresh row view from the adapter instead of reading the list's children, so the
		// icon reflects the adapter's current state without a layout pass.
		View row = lv.getAdapter().getView(position, null, lv);
		return shadowOf(((ImageView) row.findViewById(R.id.arrowicon)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks a fresh view of the row, passing the position as both position and id to the list's
	 * item-click listener.
	 */
	static void tapRow(ApprovalActivity approval, int position) {
		ListView lv = approval.getListView();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/**
	 * Code 41 is a scanned points code and counts as confirmed at once. The server's approvals for
	 * quest 1 add code 105, and they override code 103's local Yes with No, so the confirmed count
	 * is points(41)+points(105) over the sum of all rows.
	 */
	@Test
	public void pointsScreenShowsTotalsPrizesAndTheServersApprovals() {
		startApp();
		joinQuest();
		scan("points|x|5|10|x|41");
		Map<String, String> approvals = new HashMap<String, String>();
		approvals.put("105", "Yes");
		approvals.put("103", "No");
		server.approvals.put(1, approvals);
		query("UPDATE SCANQUEST SET ACCEPTED = 'Yes' WHERE CODEID = 103");

		PointsActivity pts = current(2);
		assertEquals("Team Name: Explorers", text(pts, R.id.ptsteamname));
		assertEquals(Integer.toString(points(41)), text(pts, R.id.ptsscannednumber));
		ListView prizes = (ListView) pts.findViewById(R.id.list);
		assertEquals("1 Free ice cream", prizes.getAdapter().getItem(0));
		ListView scanned = (ListView) pts.findViewById(R.id.list2);
		assertEquals(points(41) + " points", scanned.getAdapter().getItem(0));

		// Approvals arrive in the background, so the text is polled until it matches; with 7 and
		// 12 points over a total of 40 it reads "19/40".
		String expected = (points(41) + points(105)) + "/" + total();
		waitFor(() -> expected.equals(text(pts, R.id.ptsconfirmednumber)));
		assertEquals("No", query("SELECT ACCEPTED FROM SCANQUEST WHERE CODEID = 103"));
	}

	/**
	 * A wrong password keeps the points screen and the right one opens approvals. Tapping the
	 * screen's empty area also opens approvals without a password: the first four taps do nothing
	 * and the fifth opens it.
	 */
	@Test
	public void approvalScreenOpensOnlyWithThePassword() {
		startApp();
		PointsActivity pts = current(2);
		pts.findViewById(R.id.pts_button_approve).performClick();
		enterPassword("letmein");
		assertEquals("Wrong Password: That password is not right. Please try again.", alert());
		assertTrue(current(2) instanceof PointsActivity);

		pts.findViewById(R.id.pts_button_approve).performClick();
		enterPassword(TabGroupActivity3.APPROVAL_PASSWORD);
		assertTrue(current(2) instanceof ApprovalActivity);
		current(2).findViewById(R.id.button_back).performClick();

		View empty = current(2).findViewById(R.id.activity_points);
		for (int tap = 0; tap < 4; tap++)
			empty.performClick();
		assertTrue(current(2) instanceof PointsActivity);
		empty.performClick();
		assertTrue(current(2) instanceof ApprovalActivity);
	}

	/**
	 * Row 0 is checked and then unchecked again, leaving only the first trivia row selected, which
	 * is code 105, the one given an answer. Approving saves Yes for it and No for the rest, and
	 * sends six Yes/No entries to the server.
	 */
	@Test
	public void approvalsAreStoredSentAndCountedOnThePointsScreen() {
		startApp();
		joinQuest();
		query("UPDATE SCANQUEST SET ANSWER = '1901' WHERE CODEID = 105");
		current(2).findViewById(R.id.pts_button_approve).performClick();
		enterPassword(TabGroupActivity3.APPROVAL_PASSWORD);
		ApprovalActivity approval = current(2);
		assertEquals("Team Name: Explorers", text(approval, R.id.approvalteamname));
		// Rows follow approval.categories, so the index of the first "trivia" also finds that
		// row's view.
		int trivia = Arrays.asList(approval.categories).indexOf("trivia");
		ListView lv = approval.getListView();
		assertEquals("In which year did the park open?\n\nAnswer: 1901",
				((TextView) lv.getAdapter().getView(trivia, null, lv).findViewById(R.id.title)).getText().toString());

		tapRow(approval, 0);
		assertEquals(R.drawable.check, checkIcon(approval, 0));
		tapRow(approval, 0);
		assertEquals(R.drawable.uncheck, checkIcon(approval, 0));
		tapRow(approval, trivia);
		approval.findViewById(R.id.button_approve).performClick();
		assertEquals("Points Approved:: 1 records approved!", alert());
		assertEquals("Yes", query("SELECT ACCEPTED FROM SCANQUEST WHERE CODEID = 105"));
		assertEquals("No", query("SELECT ACCEPTED FROM SCANQUEST WHERE CODEID = 110"));
		waitFor(() -> server.approvals.containsKey(1) && server.approvals.get(1).size() == 6);
		assertEquals("Yes", server.approvals.get(1).get("105"));
		assertEquals("No", server.approvals.get(1).get("103"));

		// Dismissing the approval alert returns to the points screen, whose confirmed count now
		// includes only code 105.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		PointsActivity pts = current(2);
		String expected = points(105) + "/" + total();
		waitFor(() -> expected.equals(text(pts, R.id.ptsconfirmednumber)));
	}

	/**
	 * Five taps on the empty area open approvals here. Reset's confirmation then clears every Yes,
	 * and the open list redraws its rows unchecked.
	 */
	@Test
	public void resetMarksEveryAnswerNotApproved() {
		startApp();
		joinQuest();
		query("UPDATE SCANQUEST SET ACCEPTED = 'Yes' WHERE CODEID IN (103, 105)");
		current(2).findViewById(R.id.activity_points).performClick();
		for (int tap = 0; tap < 4; tap++)
			current(2).findViewById(R.id.activity_points).performClick();
		ApprovalActivity approval = current(2);
		approval.findViewById(R.id.button_reset).performClick();
		assertEquals("Reset Approvals?: Mark every answer as not approved?", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", query("SELECT * FROM SCANQUEST WHERE ACCEPTED = 'Yes'"));
		assertEquals(R.drawable.uncheck, checkIcon(approval, 0));
		approval.findViewById(R.id.button_back).performClick();
		assertTrue(current(2) instanceof PointsActivity);
	}

	/**
	 * With no quest joined, the list has one placeholder row; checking it and approving still
	 * returns to the points screen.
	 */
	@Test
	public void emptyApprovalListShowsAPlaceholderRow() {
		startApp();
		current(2).findViewById(R.id.pts_button_approve).performClick();
		enterPassword(TabGroupActivity3.APPROVAL_PASSWORD);
		ApprovalActivity approval = current(2);
		ListView lv = approval.getListView();
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("No challenge data available.", ((TextView) row.findViewById(R.id.title)).getText().toString());
		tapRow(approval, 0);
		approval.findViewById(R.id.button_approve).performClick();
		assertTrue(current(2) instanceof PointsActivity);
	}
}
