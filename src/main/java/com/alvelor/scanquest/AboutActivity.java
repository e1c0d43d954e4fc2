/*
 * Shows the app's about screen. onCreate picks a layout by screen density and width, sets a
 * bundled font on the header, and renders a fixed HTML page in a WebView that uses a second
 * bundled font. The back button hands navigation to the hosting TabGroupActivity. onPause clears
 * the screen's images and onResume sets them again, so they are loaded only while the screen is in
 * the foreground.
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
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight();
	    int density = getResources().getDisplayMetrics().densityDpi;
	    // Every branch loads activity_about except extra-high density wider than 1080 pixels. A
	    // 1200-pixel-wide xhdpi screen gets activity_about_large, while a 720-pixel one gets the
	    // normal layout. Both layouts must hold every view id looked up below.
	    switch(density)
	    {
		    case DisplayMetrics.DENSITY_LOW:
	        	setContentView(R.layout.activity_about);
		        break;

		    case DisplayMetrics.DENSITY_MEDIUM:
		    	if (width == 480 && height == 800){
		    		setContentView(R.layout.activity_about);}
		    	else
		    	{setContentView(R.layout.activity_about);}
		        break;

		    case DisplayMetrics.DENSITY_HIGH:
		    	setContentView(R.layout.activity_about);
		        break;

		    case DisplayMetrics.DENSITY_XHIGH:
		    	if (width > 1080){
		    		setContentView(R.layout.activity_about_large);}
		    	else
		    	{setContentView(R.layout.activity_about);}
		    	break;
	        default:
	        	setContentView(R.layout.activity_about);
		        break;
	    }
		
		TextView txtHeader=(TextView)findViewById(R.id.aboutchallengetitle);
		// The font is read from the app's assets on each create and applied in bold to the header
		// only.
		Typeface aracne = Typeface.createFromAsset(getAssets(), "aracne_regular.ttf");
		txtHeader.setTypeface(aracne, Typeface.BOLD);
		String strAbout = "<body>"
								+ "<label style='background-image: url(header_bg.png);display: block;width: 100%;'>"+"Scan-Quest</label>"
								+ "<p>IMPORTANT NOTE: Scan-Quest will not operate without Quest Codes provided by a Quest Organizer. Visit app-site.example for more details.<br/><br/>Scan-Quest is the only mobile solution that allows you to participate in a quest, game, scavenger hunt, and more by scanning unique codes for an event.<br/><br/>Scan-Quest not only makes a quest fair for everyone, but brilliantly eliminates cheating that can be done with the traditional methods.</p>"
								+ "<p><label style='background-image: url(header_bg.png);display: block;width: 100%;'>Questions/Comments/Feedback?</label><br/>Please e-mail us at <a href='mailto:contact@app-site.example'>contact@app-site.example</a> or visit <a href='http://www.app-site.example'>app-site.example</a> and use the Contact Us link.</p>"
								+ "<p><label style='background-image: url(header_bg.png);display: block;width: 100%;'>Credits</label><br/>Developer - <a href='http://www.developer-site.example'>developer-site.example</a><br/>Creative Architect - <a href='http://www.architect-site.example'>architect-site.example</a><br/>Graphic Designer - <a href='http://www.designer-site.example'>designer-site.example</a></p>"
								+ "<p><font size='1'>USPTO patent submitted.</font></p>"
								+ "</body>";
		// The style block declares the napoleon font from the assets folder and applies it to the
		// whole body. The about body is appended straight after the head.
		String strContent = "<html><head><style type='text/css'>" +
		 "@font-face { font-family: 'napoleon';" +
		 "src: url('file:///android_asset/napoleon_bold.ttf');" +
		 "}" +
		 "body {"+
		 "font-family: 'napoleon';"+
		 "}"+
		 "</style>"+
		 "</head>"+
		 strAbout;
        
        WebView aboutView = (WebView) findViewById(R.id.about);
        aboutView.getSettings().setJavaScriptEnabled(true);
        // With the drawable base URL, the relative header_bg.png references in the HTML resolve
        // against the app's drawable resources.
        aboutView.loadDataWithBaseURL("file:///android_res/drawable/",strContent, "text/html", "utf-8", null);
        // A transparent background lets the layout's images show behind the page text.
        aboutView.setBackgroundColor(Color.TRANSPARENT);
        
     //btn_back   
        ImageButton btnBack = (ImageButton)findViewById(R.id.button_aboutback);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {	
            	// The activity must run inside a TabGroupActivity, or this cast fails. Back
            	// navigation is left to the parent so the tab group decides what shows next.
            	TabGroupActivity parentActivity = (TabGroupActivity)getParent();
        		parentActivity.onBackPressed();
            }
        });
	}
	
	@Override
    public void onPause(){
    	super.onPause();
    	Log.e("SQ", "About activity paused");
    	// While paused, the two images and the button background are set to no resource. onResume
    	// sets the same three views back, so a view added to one method must be added to the
    	// other.
    	ImageView backImage = (ImageView)findViewById(R.id.abouthomeimage);
    	backImage.setImageResource(0);
    	ImageView headerImage = (ImageView)findViewById(R.id.aboutheaderimage);
    	headerImage.setImageResource(0);
    	ImageButton btnBack = (ImageButton)findViewById(R.id.button_aboutback);
    	btnBack.setBackgroundResource(0);
    	System.gc();
    }
	
	@Override
    public void onResume(){
    	// onResume also runs right after onCreate, so these images are set on first display as
    	// well as after each pause.
    	super.onResume();
    	ImageView backImage = (ImageView)findViewById(R.id.abouthomeimage);
		backImage.setImageResource(R.drawable.notepad);
		ImageView headerImage = (ImageView)findViewById(R.id.aboutheaderimage);
		headerImage.setImageResource(R.drawable.notepad_header_fade1);
		ImageButton btnBack = (ImageButton)findViewById(R.id.button_aboutback);
		btnBack.setBackgroundResource(R.drawable.back);
    }
}
