/*
 * Shows the how-to page: onCreate picks a layout, builds HTML with fixed steps that show the app's
 * own drawables inline, and appends a rules section when the database holds quest instructions.
 * getInstructions reads those from the SCANQUEST table's 'inst' rows, opening and closing the
 * database on each call. The HTML is loaded into a WebView with the drawable folder as base URL,
 * so the bare image names resolve to app resources. onPause and onResume release and restore the
 * screen images.
 */
package com.alvelor.scanquest;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class InstructionsActivity extends Activity {
	TextView txtInstructions;

	private static final String DATABASE_NAME = "sh.db";
	private SQLiteDatabase shDB;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Check resolution and set appropriate layout
		Display display = getWindowManager().getDefaultDisplay();
		   
		int width = display.getWidth();
		int height = display.getHeight();
		
		int density = getResources().getDisplayMetrics().densityDpi;
		// Only an extra-high-density display wider than 1080 pixels uses the large layout; for
		// example 1200 picks it and 1080 does not.
		switch(density)
		{
			case DisplayMetrics.DENSITY_HIGH:
				setContentView(R.layout.activity_instructions);
				
				break;
		
			case DisplayMetrics.DENSITY_LOW:
				setContentView(R.layout.activity_instructions);
				break;
		
			case DisplayMetrics.DENSITY_MEDIUM:
				if(width == 480 && height == 800)
				{
					setContentView(R.layout.activity_instructions);
				}
				else
				{
					setContentView(R.layout.activity_instructions);
				}
				break;
			
			case DisplayMetrics.DENSITY_XHIGH:
				if(width > 1080)
				{
					setContentView(R.layout.activity_instructions_large);
				}
				else
				{
					setContentView(R.layout.activity_instructions);
				}

				break;
			default:
				setContentView(R.layout.activity_instructions);
		}
		// Set Instructions Font
		TextView txtHeader = (TextView)findViewById(R.id.instructionheader);
		Typeface aracne = Typeface.createFromAsset(getAssets(), "aracne_regular.ttf");
		txtHeader.setTypeface(aracne, Typeface.BOLD);
		
		// The image names here are relative, so they only load because of the drawable base URL
		// given to loadDataWithBaseURL.
		String strInstructions = "<body>" +
			"<label style='background-image: url(header_bg.png);" +
			"display: block;" +
			"width: 100%;'>How to use Scan Quest</label><br/>" +
			"1. Tap the <img src='scan_start.png' width='128px' height='28px'> button<br/>" + 
			"2. Aim your device camera at the Quest Code.<br/>" + 
			"3. Tap the <div  style='background-color: lightblue;display: inline;padding-bottom: 20px;padding-top:5px;'><img src='ic_tab_challenges.png' align='middle'></div> icon to view the list of challenges.<br/>" +
			"4. Tap a challenge to open it and follow the instructions to complete it.<br/>" +
			"5. Tap the <img src='back.png' align='middle' width='31px' height='31px'> button to return to the Challenges screen.<br/><br/>";
		
		// getInstructions is called twice, once for this test and once for the text; each call
		// opens, queries and closes the database.
		if(!getInstructions().equals("")) {
			strInstructions = strInstructions + "<label style='background-image: url(header_bg.png);" +
				"display: block;" +
				"width: 100%;'>Quest Rules & Instructions</label>" +
				getInstructions() + "<br/><br/>" +
				"</body>";
		} else {
			// Without custom instructions only the body is closed, so the page ends after step 5.
			strInstructions = strInstructions + "</body>";
		}

		// The font needs the absolute asset URL because the base URL points at drawables.
		String strContent = "<html><head><style type='text/css'>@font-face { " +
            "font-family: 'napoleon';" +
            "src: url('file:///android_asset/napoleon_bold.ttf');" +
            "}" +
            "body {" +
            "font-family: 'napoleon';" +
            "}" +
            "</style></head>" +
			strInstructions;

		WebView instructionsView = (WebView) findViewById(R.id.instructions);
		instructionsView.getSettings().setJavaScriptEnabled(true);
			
		// The base URL makes the relative paths such as scan_start.png and header_bg.png load from
		// the app's drawable resources.
		instructionsView.loadDataWithBaseURL("file:///android_res/drawable/", strContent, "text/html", "utf-8", null);
		instructionsView.setBackgroundColor(Color.TRANSPARENT);

		ImageButton btnBack = (ImageButton)findViewById(R.id.button_back);
		btnBack.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				parentActivity.onBackPressed();
		    }
		});
	}
	
	/**
	 * Returns the DESCRIPTION of the 'inst' rows, or an empty string when there are none, which
	 * onCreate treats as "no custom section".
	 */
	public String getInstructions() {
		shDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		Cursor c = shDB.rawQuery("SELECT DESCRIPTION FROM SCANQUEST WHERE CATEGORY = 'inst'", null);
		
		String strCustomInstructions = "";
		
		if(c != null && c.getCount() > 0 ) {
			if (c.moveToFirst()) {
				// Each row overwrites the previous one, so with several 'inst' rows only the last
				// in cursor order is returned; for two rows, the second row's text.
				do {
					strCustomInstructions = c.getString(c.getColumnIndex("DESCRIPTION"));
				} while (c.moveToNext());
			}
		}
		c.close();
		// Closed on every call, so each call pays for opening the database again.
		shDB.close();
		
		return strCustomInstructions;
	}
	
	@Override
	public void onPause() {
		super.onPause();

		Log.e("SQ", "Instructions activity paused");
		
		ImageView backImage = (ImageView) findViewById(R.id.homeimage);
	 	// Resource id 0 drops the image while paused; onResume restores it.
	 	backImage.setImageResource(0);
			 	
	 	ImageView headerImage = (ImageView) findViewById(R.id.headerimage);
	 	headerImage.setImageResource(0);
		
	 	ImageButton btnBack = (ImageButton) findViewById(R.id.button_back);
	 	btnBack.setBackgroundResource(0);
	 	
		System.gc();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Runs after onCreate as well as after each pause, so the images come back every time the
		// screen is shown.
		ImageView backImage = (ImageView) findViewById(R.id.homeimage);
	 	backImage.setImageResource(R.drawable.notepad);
			 	
	 	ImageView headerImage = (ImageView) findViewById(R.id.headerimage);
	 	headerImage.setImageResource(R.drawable.notepad_header_fade1);
		
	 	ImageButton btnBack = (ImageButton) findViewById(R.id.button_back);
	 	btnBack.setBackgroundResource(R.drawable.back);
	}
}
