/*
 * Robolectric tests that start the app and check the three tabs, the plus menu on the scan screen,
 * the About, Create and Instructions pages, and that each back button returns to the scan screen.
 * Every test begins with startApp() from ScanQuestTestCase, and the tests take current(n) to be
 * the activity shown in tab n, so casts like "ScanActivity x = current(0)" throw
 * ClassCastException when another screen is showing.
 */
package com.alvelor.scanquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends ScanQuestTestCase {

	@Test
	public void startShowsThreeTabsWithTheirFirstScreens() {
		targetThisPlatform();
		startApp();
		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(3, tabs.getTabCount());
		ImageView icon = (ImageView) tabs.getChildTabViewAt(0).findViewById(android.R.id.icon);
		assertTrue(icon.getDrawable() instanceof StateListDrawable);
		// The timer text must be empty right after start, before any quest code has been scanned.
		assertEquals("", ((TextView) main.findViewById(R.id.timer)).getText().toString());
		assertTrue(current(0) instanceof ScanActivity);
		assertTrue(current(1) instanceof ChallengeActivity);
		assertTrue(current(2) instanceof PointsActivity);
		// This literal must match the version text the scan screen shows, so it needs changing
		// whenever that text changes.
		assertEquals("Version: 1.0", ((TextView) current(0).findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void plusShowsTheMenuAndComingSoonDialogs() {
		startApp();
		ScanActivity scan = current(0);
		View about = scan.findViewById(R.id.button_about);
		// The plus button toggles the menu: the first click makes the menu buttons visible and the
		// second click hides them again, which is checked on button_about.
		assertEquals(View.INVISIBLE, about.getVisibility());
		scan.findViewById(R.id.button_plus).performClick();
		assertEquals(View.VISIBLE, about.getVisibility());
		assertEquals(View.VISIBLE, scan.findViewById(R.id.button_self).getVisibility());
		assertEquals(View.VISIBLE, scan.findViewById(R.id.button_create).getVisibility());

		scan.findViewById(R.id.button_self).performClick();
		// Each menu entry must raise a dialog whose text matches this message exactly.
		assertEquals("Coming Soon: Self guided Scan Quest scavenger hunts", alert());
		scan.findViewById(R.id.button_upcoming).performClick();
		assertEquals("Coming Soon: See upcoming Scan Quest events", alert());

		scan.findViewById(R.id.button_plus).performClick();
		assertEquals(View.INVISIBLE, about.getVisibility());
	}

	@Test
	public void aboutAndCreateOpenInTheScanTabAndGoBack() {
		startApp();
		ScanActivity scan = current(0);
		scan.findViewById(R.id.button_plus).performClick();
		scan.findViewById(R.id.button_about).performClick();
		AboutActivity about = current(0);
		// The page is read from the shadow's last loadDataWithBaseURL call, so content loaded any
		// other way would not be seen here.
		assertTrue(shadowOf((WebView) about.findViewById(R.id.about)).getLastLoadDataWithBaseURL().data.contains("Credits"));
		about.findViewById(R.id.button_aboutback).performClick();
		ScanActivity back = current(0);

		back.findViewById(R.id.button_plus).performClick();
		back.findViewById(R.id.button_create).performClick();
		CreateYourOwnActivity create = current(0);
		assertTrue(shadowOf((WebView) create.findViewById(R.id.create)).getLastLoadDataWithBaseURL().data.contains("host your own"));
		create.findViewById(R.id.button_createback).performClick();
		assertTrue(current(0) instanceof ScanActivity);
		// Going back from a sub-screen must replace the activity in the scan tab without finishing
		// the main activity.
		assertFalse(main.isFinishing());
	}

	@Test
	public void instructionsShowTheQuestRules() {
		startApp();
		current(0).findViewById(R.id.button_instructions).performClick();
		InstructionsActivity plain = current(0);
		String page = shadowOf((WebView) plain.findViewById(R.id.instructions)).getLastLoadDataWithBaseURL().data;
		// With no quest stored, the instructions page has no rules section.
		assertFalse(page.contains("Quest Rules"));
		plain.findViewById(R.id.button_back).performClick();

		scan("quest|1|0|1");
		// The scan is not stored at once, so the test waits until the SCANQUEST table is no longer
		// empty before opening the instructions again.
		waitFor(() -> !"0".equals(query("SELECT COUNT(*) FROM SCANQUEST")));
		current(0).findViewById(R.id.button_instructions).performClick();
		InstructionsActivity rules = current(0);
		page = shadowOf((WebView) rules.findViewById(R.id.instructions)).getLastLoadDataWithBaseURL().data;
		// The match is exact, including the closing label tag directly followed by the rule text,
		// so changing the markup between them breaks this check.
		assertTrue(page.contains("Quest Rules & Instructions</label>Find the codes hidden around the park"));
		rules.findViewById(R.id.button_back).performClick();
		assertTrue(current(0) instanceof ScanActivity);
	}
}
