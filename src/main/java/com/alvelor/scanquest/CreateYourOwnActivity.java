/*
 * Shows a fixed page on hosting a custom quest: onCreate picks a layout by screen density and
 * width, builds static HTML with a custom font and two links, and loads it into a WebView with
 * JavaScript on. The back button asks the parent TabGroupActivity to go back. onPause clears the
 * screen's images and onResume restores them, so the drawables are only held while the screen is
 * visible.
 */
package com.alvelor.scanquest;

import android.app.Activity;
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

public class CreateYourOwnActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Display display = getWindowManager().getDefaultDisplay();
		   
		int width = display.getWidth();
		int height = display.getHeight();
		
		int density = getResources().getDisplayMetrics().densityDpi;
		// Same rule as the other screens: only an extra-high-density display wider than 1080
		// pixels gets the large layout, and every other case gets the standard one.
		switch(density)
		{
			case DisplayMetrics.DENSITY_HIGH:
				setContentView(R.layout.activity_create_your_own);
				break;
			
			case DisplayMetrics.DENSITY_LOW:
				setContentView(R.layout.activity_create_your_own);
				break;
			
			case DisplayMetrics.DENSITY_MEDIUM:
				if(width == 480 && height == 800)
				{
					setContentView(R.layout.activity_create_your_own);
				}
				else
				{
					setContentView(R.layout.activity_create_your_own);
				}
				break;
			
			case DisplayMetrics.DENSITY_XHIGH:
				if(width > 1080)
				{
					setContentView(R.layout.activity_create_your_own_large);
				}
				else
				{
					setContentView(R.layout.activity_create_your_own);
				}
				
	
				break;

			default:
				setContentView(R.layout.activity_create_your_own);
		}
		
		// Set Create Your Own Font
		TextView txtHeader = (TextView)findViewById(R.id.createchallengetitle);
		Typeface aracne = Typeface.createFromAsset(getAssets(), "aracne_regular.ttf");
		txtHeader.setTypeface(aracne, Typeface.BOLD);
		
		// The body is fixed text; the second link points at an embedded video page, which the
		// WebView opens when tapped.
		String strCreate = "<body>" +
			"Want to host your own Scan-Quest?<br/><br/>" +
			" Visit <a href='http://www.hosting-info.example'>hosting-info.example</a> to find out how!<br/><br/>" + 
			"Watch our &quot;How It Works&quot; video to learn about some of the features" + 
				" Scan Quest can provide in your own custom Quest.<br/><br/>" +
			"<center><a href='http://www.youtube.com/embed/41tBety8Fu8'>Watch Video</a></center>" +
			"</body>";

		// The font source is an absolute asset URL because the base URL used below points at
		// drawables, not assets.
		String strContent = "<html><head><style type='text/css'>@font-face { " +
            "font-family: 'napoleon';" +
            "src: url('file:///android_asset/napoleon_bold.ttf');" +
            "}" +
            "body {" +
            "font-family: 'napoleon';" +
            "}" +
            "</style></head>" +
            strCreate;

		WebView createView = (WebView) findViewById(R.id.create);
		// JavaScript is turned on before loading so that the linked video page can run scripts.
		createView.getSettings().setJavaScriptEnabled(true);
			
		// With the drawable base URL, relative paths in the HTML would resolve against the app's
		// drawable resources.
		createView.loadDataWithBaseURL("file:///android_res/drawable/", strContent, "text/html", "utf-8", null);
		createView.setBackgroundColor(Color.TRANSPARENT);

		ImageButton btnBack = (ImageButton)findViewById(R.id.button_createback);
		btnBack.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	// The parent must be a TabGroupActivity; the cast throws if this screen is hosted
		    	// elsewhere.
		    	TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				parentActivity.onBackPressed();
		    }
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();

		Log.e("SQ", "Create Your Own activity paused");
		
		ImageView backImage = (ImageView) findViewById(R.id.createhomeimage);
	 	// Resource id 0 drops the image while paused; onResume sets it again.
	 	backImage.setImageResource(0);
			 	
	 	ImageView headerImage = (ImageView) findViewById(R.id.createheaderimage);
	 	headerImage.setImageResource(0);
		
	 	ImageButton btnBack = (ImageButton) findViewById(R.id.button_createback);
	 	btnBack.setBackgroundResource(0);
	 	
		// Asks for a garbage collection after releasing the drawables.
		System.gc();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		ImageView backImage = (ImageView) findViewById(R.id.createhomeimage);
	 	backImage.setImageResource(R.drawable.notepad);
			 	
	 	ImageView headerImage = (ImageView) findViewById(R.id.createheaderimage);
	 	headerImage.setImageResource(R.drawable.notepad_header_fade1);
		
	 	ImageButton btnBack = (ImageButton) findViewById(R.id.button_createback);
	 	btnBack.setBackgroundResource(R.drawable.back);
	}
}
