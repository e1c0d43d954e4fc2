/*
 * Starts the app under Robolectric's native graphics, so drawing the window's decor view gives
 * real pixels. The bitmap is saved as target/start.png, and every visible non-empty text in the
 * view tree is printed.
 */
package com.alvelor.scanquest;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (README): MainActivity from the launcher intent, against the
 * quest-server stand-in; the window goes to target/start.png, its visible texts to the console.
 * Run with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ScanQuestTestCase {

	@Test
	public void start() throws Exception {
		startApp();
		View window = main.getWindow().getDecorView();
		// The decor view has its size once setup has laid out the window.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("ScanQuest started; window in target/start.png. Texts shown:");
		printTexts(window);
	}

	/**
	 * Walks the tree depth-first: an invisible view is skipped along with all its children, while
	 * each visible child of a visible group is still checked.
	 */
	static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
