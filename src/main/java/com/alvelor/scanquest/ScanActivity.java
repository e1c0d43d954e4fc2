/*
 * Runs the scan screen of a quest game. It decodes hex-encoded codes returned by a camera activity
 * and splits them on '|'. Depending on the category and on a timer state kept in shared
 * preferences, it starts or resets a hunt, or stores points, prizes and challenges as rows in a
 * private SQLite database. A quest code starts a background download of a JSON list of further
 * codes and answers, which checkQuestCode validates and stores; logo images are then saved into a
 * hidden Pictures/.SQTemp folder. A Handler brings control back to the UI thread to close the
 * progress dialog and show the next dialog, while timer and reset dialogs are handed to the parent
 * activity. The fields questString, logoName, picLogoName, hours, minutes and intNewCodeId carry
 * state between the scan handler, the download thread and resetHunt, so they must be assigned
 * before the methods that read them run.
 */
package com.alvelor.scanquest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScanActivity extends SQBaseActivity {
	/**
	 * Opened by checkOrCreateDB with MODE_PRIVATE; the SCANQUEST and SQANSWERS tables both live in
	 * this one file.
	 */
	private static final String DATABASE_NAME = "sh.db";
	
	/**
	 * Hours and minutes are parsed from fields 1 and 2 of a start or quest code, with spaces
	 * stripped. setQuestHours and setQuestMinutes save whatever these hold when they are called,
	 * so parsing has to come first.
	 */
	int hours;
	int minutes;
	/**
	 * Id of the downloaded code being processed. The download loop sets it before each
	 * checkQuestCode call, and that method uses it as the row's CODEID instead of taking an id
	 * from the code text.
	 */
	int intNewCodeId;
	/**
	 * Field 3 of a quest code. It is the eventID value for the download and is saved by
	 * setQuestName. resetHunt starts a download only when this is non-empty, and the start-code
	 * branches clear it, so a start code leads to the team name dialog instead.
	 */
	String questString = "";
	/**
	 * Name of the text logo file taken from field 5 of a quest code; downloadQuestLogo fetches
	 * nothing for it while it is empty.
	 */
	String logoName = "";
	/**
	 * Name of the picture logo file from field 5 or 6. The marker None means no picture logo;
	 * resetHunt and downloadQuestLogo both test for it.
	 */
	String picLogoName = "";
	/**
	 * Path handed to the next DeletePicOperation in delPictures. It is overwritten for each row,
	 * but each execute call receives the value current at that moment, so later overwrites do not
	 * change earlier tasks' paths.
	 */
	String SD_CARD_TEMP_DIR = "";
	
	/**
	 * Opened in onCreate before any other use. Every insert, delete and query in this class goes
	 * through this one handle, including the inserts made from the download thread.
	 */
	private SQLiteDatabase shDB;
	
	/**
	 * Created by questCodeScannedJson right before its thread starts and dismissed by handler when
	 * that thread reports back, so it is set whenever a message arrives.
	 */
	ProgressDialog loadingDialog;
	/**
	 * Holds the activity's own intent while checkQuestLogo restarts the activity after a logo
	 * fails to decode.
	 */
	Intent intent;
	/**
	 * True while the About, Self-guide and Create buttons are shown. The plus button toggles it,
	 * and onPause collapses the buttons and clears it.
	 */
	Boolean buttonsShowing = false;
	
	boolean scanningCode = false;
	
	/**
	 * Created with the activity on the main thread, so messages sent from the download thread are
	 * handled where dialogs may be dismissed and shown. Message 0 means the quest codes
	 * downloaded; any other value means they failed.
	 */
	private Handler handler = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
	           // Closes the progress dialog opened by questCodeScannedJson before the follow-up
	           // dialog appears.
	           loadingDialog.dismiss();  //dismiss the dialog. 
	           
	           if(msg.what == 0)
	        	   teamNameDialog();
	           else
	        	   questDataErrorDialog();
	         }
	    };
	
	/**
	 * Opens the database, picks a layout by screen density and size, styles the labels and shows a
	 * saved quest logo if its file exists. It then wires every button; the About, Self-guide and
	 * Create buttons stay hidden until the plus button reveals them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Done before any layout work, so shDB is open before a scan result or a reset reaches the
		// insert, query and delete methods.
		checkOrCreateDB();

		Display display = getWindowManager().getDefaultDisplay();
		// Raw pixel width and height from the default display; only the medium and extra-high
		// density cases below read them.
		int width = display.getWidth();
		int height = display.getHeight();
		
		// Example: a high-density screen that getScreenSize reports as 7.5 inches takes
		// activity_scan_large, while 7.0 does not, because the test is strictly greater.
		// Extra-high density goes large only above 1080 pixels wide, and low density always takes
		// the small layout.
		switch(getResources().getDisplayMetrics().densityDpi) {
	        case DisplayMetrics.DENSITY_HIGH:
	        	if(getScreenSize() > 7) {
	        		setContentView(R.layout.activity_scan_large);
	        	} else {
	        		setContentView(R.layout.activity_scan);
	        	}
	            break;
	        case DisplayMetrics.DENSITY_MEDIUM:
	        	// Both arms pick the same layout, so a medium-density 480 by 800 screen gets the
	        	// same layout as any other medium-density screen.
	        	if(width == 480 && height == 800) {
	        		setContentView(R.layout.activity_scan);
	        	} else {
	        		setContentView(R.layout.activity_scan);
	        	}
	            break;
	        case DisplayMetrics.DENSITY_LOW:
	        	setContentView(R.layout.activity_scan_small);
	            break;
	        case DisplayMetrics.DENSITY_XHIGH:
	        	if(width > 1080) {
	        		setContentView(R.layout.activity_scan_large);
	        	} else {
	        		setContentView(R.layout.activity_scan);
	        	}
	            break;
	        default:
	        	setContentView(R.layout.activity_scan);
		}
		
		// Requests the same portrait orientation again, now that the content view is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
	    // These views exist in every layout variant chosen above; a layout without one of these
	    // ids would make the lookup return null and the next call fail.
	    final TextView txtDemo = (TextView) findViewById(R.id.demo);
	    final TextView txtVersion = (TextView) findViewById(R.id.version);
	    final TextView txtBroughtBy = (TextView) findViewById(R.id.questlabel);

	    // Loaded from the app's assets on every onCreate; createFromAsset throws at runtime if the
	    // font file is not in assets.
	    Typeface napoleon = Typeface.createFromAsset(getAssets(), "napoleon_bold.ttf");
	    txtDemo.setTypeface(napoleon, Typeface.BOLD);
	    txtVersion.setTypeface(napoleon, Typeface.BOLD);
	    // getApplicationVersionName returns an empty string when the package lookup fails, so the
	    // label then shows only the prefix.
	    txtVersion.setText("Version: " + getApplicationVersionName(this));
	    txtBroughtBy.setTypeface(napoleon, Typeface.BOLD);
	    
	    // This is the same view as txtBroughtBy, since both look up R.id.questlabel. The logo
	    // views stay hidden here, and checkQuestLogo makes them visible only when a stored logo
	    // file decodes.
	    final TextView txtLogo = (TextView) findViewById(R.id.questlabel);
	    final ImageView imgLogo = (ImageView) findViewById(R.id.questimage);
	    txtLogo.setVisibility(View.INVISIBLE);
	    imgLogo.setVisibility(View.INVISIBLE);
	    
	    // Restores a logo downloaded earlier. It reads the name saved by setQuestLogo, so the logo
	    // survives an activity restart as long as the file is still on external storage.
	    checkQuestLogo();

	    // The three extra buttons start hidden with no background image; the plus button assigns
	    // their images only when it reveals them and clears them again when it hides them.
	    final ImageButton btnAbout = (ImageButton) findViewById(R.id.button_about);
	    btnAbout.setVisibility(View.INVISIBLE);
	    final ImageButton btnSelf = (ImageButton) findViewById(R.id.button_self);
	    btnSelf.setVisibility(View.INVISIBLE);
	    final ImageButton btnCreate = (ImageButton) findViewById(R.id.button_create);
	    btnCreate.setVisibility(View.INVISIBLE);
	    
	    // Toggles the three extra buttons and swaps its own icon between plus and minus.
	    final ImageButton btnPlus = (ImageButton) findViewById(R.id.button_plus);
	    
	    btnPlus.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
			public void onClick(View v) {
            	// Looks the views up again inside the listener instead of capturing onCreate's
            	// locals; each lookup returns the same view from this layout.
            	ImageButton btnPlus = (ImageButton) findViewById(R.id.button_plus);
            	ImageButton btnAbout = (ImageButton) findViewById(R.id.button_about);
            	ImageButton btnSelf = (ImageButton) findViewById(R.id.button_self);
            	ImageButton btnCreate = (ImageButton) findViewById(R.id.button_create);
            	
            	// Hiding sets each background to resource 0 so the images are released, not just
            	// made invisible. Showing assigns them again and turns the plus icon into a minus.
            	if(buttonsShowing) {
            		buttonsShowing = false;
            		
            		btnAbout.setBackgroundResource(0);
            		btnSelf.setBackgroundResource(0);
            		btnCreate.setBackgroundResource(0);
            		
            		btnAbout.setVisibility(View.INVISIBLE);
            		btnSelf.setVisibility(View.INVISIBLE);
            		btnCreate.setVisibility(View.INVISIBLE);

            		btnPlus.setBackgroundResource(R.drawable.plus);
            	} else {
            		buttonsShowing = true;
            		
            		btnAbout.setBackgroundResource(R.drawable.about2);
            		btnSelf.setBackgroundResource(R.drawable.self_guide2);
            		btnCreate.setBackgroundResource(R.drawable.create_own2);
            		
            		btnAbout.setVisibility(View.VISIBLE);
            		btnSelf.setVisibility(View.VISIBLE);
            		btnCreate.setVisibility(View.VISIBLE);
            		
            		btnPlus.setBackgroundResource(R.drawable.minus);
            	}
            }
        });
	    
	    final ImageButton btnScanCode = (ImageButton) findViewById(R.id.button_startscan);
	    
	    // Opens CameraActivity through the parent TabGroupActivity with request code 0.
	    // onActivityResult ignores both the request and result codes and reads only the QR_CODE
	    // extra from the returned intent.
	    btnScanCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scanningCode = true;           	
            	//Start new intent for camera
            	Intent intent = new Intent(v.getContext(), CameraActivity.class);
            	
            	((TabGroupActivity) getParent()).startActivityForResult(intent, 0);
            }
        });
	    
	    // Opens the instructions as a child of the parent tab group under the id
	    // InstructionsActivity, not through startActivity on this activity.
	    final ImageButton btnInstructions = (ImageButton) findViewById(R.id.button_instructions);
	    	
	    btnInstructions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent instructionsIntent = new Intent(getParent(), InstructionsActivity.class);
            	((TabGroupActivity) getParent()).startChildActivity("InstructionsActivity", instructionsIntent);
            }
        });
	    
	    final ImageButton btnUpcoming = (ImageButton) findViewById(R.id.button_upcoming);
	    	
	    // Shows an informational Coming Soon dialog using the parent's context. The OK handler is
	    // empty because an AlertDialog button closes the dialog by itself, and
	    // setCancelable(false) means OK is the only way out.
	    btnUpcoming.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	TabGroupActivity parentActivity = (TabGroupActivity)getParent();
            	// Create the Builder class
            	AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
            	 
            	builder.setTitle("Coming Soon");
            	// Set the message
            	builder.setMessage("See upcoming Scan Quest events");
            	 
            	// Determine if the builder should be canceled when touched outside the window
            	builder.setCancelable(false);
            	 
            	// Set app icon
            	builder.setIcon(android.R.drawable.ic_dialog_info); 
            	 
            	// Positive Button
            	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            	// When the user clicks the OK button, we close the dialog
            	public void onClick(DialogInterface dialog, int id) {
        	}
    		});
            	 
    		// Create the AlertDialog
    		AlertDialog alert = builder.create();
    		// Now show the dialog to the user
    		alert.show();
            }
        });
	    
	    // Uses the same Coming Soon dialog as the upcoming-events button with its own message; it
	    // can be tapped only after the plus button has revealed btnSelf.
	    btnSelf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	TabGroupActivity parentActivity = (TabGroupActivity)getParent();
            	// Create the Builder class
            	AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
            	 
            	builder.setTitle("Coming Soon");
            	// Set the message
            	builder.setMessage("Self guided Scan Quest scavenger hunts");
            	 
            	// Determine if the builder should be canceled when touched outside the window
            	builder.setCancelable(false);
            	 
            	// Set app icon
            	builder.setIcon(android.R.drawable.ic_dialog_info); 
            	 
            	// Positive Button
            	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            	// When the user clicks the OK button, we close the dialog
            	public void onClick(DialogInterface dialog, int id) {
        	}
    		});
            	 
    		// Create the AlertDialog
    		AlertDialog alert = builder.create();
    		// Now show the dialog to the user
    		alert.show();
            }
        });
	    
	    // About opens as a named child activity of the parent tab group, like the instructions
	    // screen.
	    btnAbout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent aboutIntent = new Intent(getParent(), AboutActivity.class);
            	((TabGroupActivity) getParent()).startChildActivity("AboutActivity", aboutIntent);
            }
        });
	    
	    // Create opens under the child id CreateActivity; the id string and the class name differ,
	    // and the parent receives only the string.
	    btnCreate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent createIntent = new Intent(getParent(), CreateYourOwnActivity.class);
            	((TabGroupActivity) getParent()).startChildActivity("CreateActivity", createIntent);
            }
        });
	}
	
	/**
	 * Releases the large images and button backgrounds by setting resource 0, collapses the extra
	 * buttons if they are open, and asks for a garbage collection. onResume must restore every
	 * image cleared here.
	 */
	@Override
    public void onPause() {
        super.onPause();
        
        Log.e("SQ","Scan activity paused");
        
        // Clearing the home and default images lets their bitmaps be freed while the screen is not
        // visible.
        ImageView homeImage = (ImageView) findViewById(R.id.homeimage);
        homeImage.setImageResource(0);
        
        ImageView defaultImage = (ImageView) findViewById(R.id.defaultimage);
        defaultImage.setImageResource(0);
        
        ImageButton btnScanCode = (ImageButton) findViewById(R.id.button_startscan);
		btnScanCode.setBackgroundResource(0);
		
		ImageButton btnInstructions = (ImageButton) findViewById(R.id.button_instructions);
		btnInstructions.setBackgroundResource(0);
		
		ImageButton btnUpcoming = (ImageButton) findViewById(R.id.button_upcoming);
		btnUpcoming.setBackgroundResource(0);
		
		ImageButton btnPlus = (ImageButton) findViewById(R.id.button_plus);
		btnPlus.setBackgroundResource(0);
		
		// Runs only when the extra buttons are open; otherwise their backgrounds are already 0 and
		// they are already hidden. Resetting buttonsShowing keeps the plus button's next tap in
		// step with what is on screen.
		if(buttonsShowing) {
			ImageButton btnAbout = (ImageButton) findViewById(R.id.button_about);
    		ImageButton btnSelf = (ImageButton) findViewById(R.id.button_self);
    		ImageButton btnCreate = (ImageButton) findViewById(R.id.button_create);
			
    		btnAbout.setBackgroundResource(0);
    		btnSelf.setBackgroundResource(0);
    		btnCreate.setBackgroundResource(0);
    		
    		btnAbout.setVisibility(View.INVISIBLE);
    		btnSelf.setVisibility(View.INVISIBLE);
    		btnCreate.setVisibility(View.INVISIBLE);
    		
    		buttonsShowing = false;
		}
		
		// System.gc is only a request to the runtime; nothing here waits for a collection or
		// depends on one happening.
		System.gc();
    }
	
	/**
	 * Reassigns every image that onPause cleared. The scan button shows scan_code only when the
	 * stored timer state is exactly No; Yes, None and an unset state all show scan_start.
	 */
	@SuppressWarnings("deprecation")
	@Override
    public void onResume() {
        super.onResume();
        
        ImageView homeImage = (ImageView) findViewById(R.id.homeimage);
        
        // Turns off the drawing cache for both large images before their drawables are set.
        homeImage.setWillNotCacheDrawing(true);
        homeImage.setImageResource(R.drawable.home_640_1136);
        
        ImageView defaultImage = (ImageView) findViewById(R.id.defaultimage);
        
        defaultImage.setWillNotCacheDrawing(true);
        defaultImage.setImageResource(R.drawable.branded);
        
        // The scan button's image is the only one that depends on stored state; the other buttons
        // always get their fixed images back.
        ImageButton btnScanCode = (ImageButton) findViewById(R.id.button_startscan);
        
        if(getTimerExpired().equals("No"))
        	btnScanCode.setBackgroundResource(R.drawable.scan_code);
        else
        	btnScanCode.setBackgroundResource(R.drawable.scan_start);
        
        ImageButton btnInstructions = (ImageButton) findViewById(R.id.button_instructions);
        btnInstructions.setBackgroundResource(R.drawable.instructions);
        ImageButton btnUpcoming = (ImageButton) findViewById(R.id.button_upcoming);
        btnUpcoming.setBackgroundResource(R.drawable.upcoming);
        ImageButton btnPlus = (ImageButton) findViewById(R.id.button_plus);
        btnPlus.setBackgroundResource(R.drawable.plus);
    }
	
	/**
	 * Returns the physical diagonal in inches, rounded to one decimal, from the pixel counts
	 * divided by the x and y dpi. Example: 720 by 1280 pixels at 320 dpi gives 2.25 and 4.0
	 * inches, a diagonal of about 4.589, returned as 4.6.
	 */
	public double getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// An int divided by the float xdpi is computed in floating point, so nothing is truncated
		// before squaring.
		double x = Math.pow(dm.widthPixels/dm.xdpi,2);
		double y = Math.pow(dm.heightPixels/dm.ydpi,2);
		double screenInches = Math.sqrt(x+y);
		return (Math.round(screenInches * 10.0) / 10.0);
	}
	
	/**
	 * Resets the scan button to the scan_code image, then hands the dialog to the parent cast to
	 * TabGroupActivity1. It touches views, so it must run on the UI thread, and the download path
	 * reaches it through handler for that reason.
	 */
	public void teamNameDialog() {
		ImageButton btnScanCode = (ImageButton) findViewById(R.id.button_startscan);
    	btnScanCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.scan_code));
		TabGroupActivity1 parentActivity = (TabGroupActivity1)getParent();
		parentActivity.teamNameDialog();
	}
	
	/**
	 * Shown when the download thread reports failure. It is built on the parent's context, and the
	 * empty OK handler just lets the dialog close.
	 */
	public void questDataErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle("Uh Oh!");
		builder.setMessage("Unable to download quest data. Please re-scan quest code to try again!");
		builder.setCancelable(false);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.create().show();
	}
	
	/**
	 * Delegates to the parent cast to TabGroupActivity1; resetHunt calls it only while the stored
	 * timer state is neither Yes nor None.
	 */
	public void stopTimer() {
		TabGroupActivity1 parentActivity = (TabGroupActivity1)getParent();
		parentActivity.stopTimer();
	}
	
	/**
	 * Handles a camera result. It decodes the hex QR_CODE extra, rejects a code already stored in
	 * SCANQUEST or one with no '|', checks the category in field 0, then branches on the stored
	 * timer state. Yes accepts only start and quest codes and asks the parent to reset. None
	 * accepts only those two and starts the hunt. Any other state resets on start or quest, and
	 * stores points, prizes and challenges.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
         String result = intent.getStringExtra("QR_CODE");
         // convertHexToString reads two hex digits per character. An odd trailing digit is
         // dropped, and a non-hex pair throws NumberFormatException out of this method.
         String resultDecode = convertHexToString(result);
         Log.e("SCAN QUEST", "Result: " + resultDecode);
         
         // getParent is cast to TabGroupActivity here, and the dialogs below use it as their
         // context.
         TabGroupActivity parentActivity = (TabGroupActivity)getParent();
         
         // Compares the whole decoded string before any parsing. Only codes stored as rows
         // (points, prizes and challenges) can match; start and quest codes are never inserted
         // here, so they can be scanned again.
         if(checkQrScanned(resultDecode) == true) {
        	// Create the Builder class
        	 AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        	 
        	 builder.setTitle("Nice Try!");
        	 // Set the message
        	 builder.setMessage("This Quest Code has already been scanned. Please try again.");
        	 
        	 // Determine if the builder should be canceled when touched outside the window
        	 builder.setCancelable(false);
        	 // Set app icon
        	 builder.setIcon(android.R.drawable.ic_dialog_alert); 
        	 
        	 // Positive Button
        	 builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		// When the user clicks the OK button, we close the dialog
        		public void onClick(DialogInterface dialog, int id) {
        	}
    	});
        	 
    		// Create the AlertDialog
    		AlertDialog alert = builder.create();
    		// Now show the dialog to the user
    		alert.show();
        	 
         } else if(resultDecode.indexOf('|') == -1) {
        	// Create the Builder class
        	 AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        	 
        	 // A code with no '|' cannot carry a category and fields, so it is refused before
        	 // splitting.
        	 builder.setTitle("Invalid Quest Code");
        	 // Set the message
        	 builder.setMessage("Invalid Quest Code. Please try again.");
        	 
        	 // Determine if the builder should be canceled when touched outside the window
        	 builder.setCancelable(false);
        	 // Set app icon
        	 builder.setIcon(android.R.drawable.ic_dialog_alert); 
        	 
        	 // Positive Button
        	 builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		// When the user clicks the OK button, we close the dialog
        		public void onClick(DialogInterface dialog, int id) {
        	}
    	});
        	 
    		// Create the AlertDialog
    		AlertDialog alert = builder.create();
    		// Now show the dialog to the user
    		alert.show();
         } else {
        	 // The regex character class [|] matches a literal pipe; a bare | would be regex
        	 // alternation of empty patterns and would split between every character. String.split
        	 // also drops trailing empty fields, so size counts up to the last non-empty one.
        	 // Example: points|a|5|20|b|42 gives size 6, with the range in fields 2 and 3 and the
        	 // code id in field 5.
        	 String delims = "[|]";
    		 String[] resultsArray = resultDecode.split(delims);	
    		 
    		 int size = resultsArray.length;
             // Field 0 is the category; every later branch chooses its field layout from it.
             String qrCategory = resultsArray[0];
             
             // Only these nine categories are accepted from a scan; multi, chkin, inst and rule
             // are handled only for downloaded codes in checkQuestCode.
             if(!qrCategory.equals("start") && !qrCategory.equals("points") && !qrCategory.equals("trivia") && !qrCategory.equals("prize") && !qrCategory.equals("photo") && !qrCategory.equals("action") && !qrCategory.equals("quest") && !qrCategory.equals("draw") && !qrCategory.equals("actpic")) {
             	//Create the Builder class
            	AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
            	 
            	builder.setTitle("Invalid Quest Code");
            	 
            	// Set the message
            	builder.setMessage("Invalid Quest Code. Please try again.");
            	 
            	// Determine if the builder should be canceled when touched outside the window
            	builder.setCancelable(false);
            	 
            	// Set app icon
            	builder.setIcon(android.R.drawable.ic_dialog_alert); 
            	 
            	// Positive Button
            	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            		// When the user clicks the OK button, we close the dialog
            		public void onClick(DialogInterface dialog, int id) {
            		}
            	});
            	 
            	// Create the AlertDialog
            	AlertDialog alert = builder.create();
            	// Now show the dialog to the user
            	alert.show();
             } else {
	             // Timer state Yes: only start and quest codes go on; any other category asks the
	             // parent for its times-up dialog.
	             if(getTimerExpired().equals("Yes")) {
	             	if(!qrCategory.equals("start") && !qrCategory.equals("quest")) {
	             		timesUpDialog();
	             	} else {
	             		// Clears the previous quest's names before parsing. A start code then
	             		// leaves no logo or quest name behind, and a quest code's logo type sets
	             		// only the names it lists.
	             		logoName = "";
	         			picLogoName = "";
	         			questString = "";
	         			
	         	    	// Fields 1 and 2 are hours and minutes with all spaces removed. Start and
	         	    	// quest codes are parsed without a size check, so they need at least three
	         	    	// fields, and a quest code at least four.
	         	    	hours = Integer.parseInt(replaceAll(resultsArray[1], " ", ""));
	         	    	minutes = Integer.parseInt(replaceAll(resultsArray[2], " ", ""));
	         	    	
	         	    	// Stores the quest name now, but no download starts in this branch;
	         	    	// resetHunt, when it runs, starts the download from questString.
	         	    	if(qrCategory.equals("quest")) {
	            			 questString = resultsArray[3];
	            			 setQuestName();
	            			 
	            			 // The logo type in field 4 picks the names. b uses field 5 for both
	            			 // logos; sp uses 5 for the text logo and 6 for the picture; s sets
	            			 // only the text logo; p only the picture; sn sets a text logo and
	            			 // marks the picture None; n marks the picture None only. For sn and
	            			 // n, the None marker is saved at once with setPicLogo, because
	            			 // downloadQuestLogo never records it.
	            			 if(size > 4) {
		         	    		 String logoType = resultsArray[4];
		         	    		 
		         	    		 if(logoType.equals("b")) {
	         	    				 logoName = resultsArray[5];
	         	    				 picLogoName = resultsArray[5];
	         	    			 } else if(logoType.equals("sp")) {
	         	    				 logoName = resultsArray[5];
	         	    				 picLogoName = resultsArray[6];
	         	    			 } else if(logoType.equals("s")) {
	         	    				 logoName = resultsArray[5];
	         	    			 } else if(logoType.equals("p")) {
	         	    				 logoName = "";
	         	    				 picLogoName = resultsArray[5];
	         	    			 } else if(logoType.equals("sn")) {
	         	    				 logoName = resultsArray[5];
	         	    				 picLogoName = "None";
	         	    				 setPicLogo(picLogoName);
	         	    			 } else if(logoType.equals("n")) {
	         	    				 picLogoName = "None";
	         	    				 setPicLogo(picLogoName);
	         	    			 }
	            			 }
	             		}
	         	    	
	         	    	// Hands over to the parent's reset dialog. The parsed values stay in the
	         	    	// fields, and resetHunt saves hours and minutes with setQuestHours and
	         	    	// setQuestMinutes.
	         	    	resetHuntDialog();
	             	}
	             	
	             	
	             } else if(getTimerExpired().equals("None")) {
	             	// Timer state None means no hunt has started, so any category other than start
	             	// or quest is refused with the No Cheating dialog.
	             	if(!qrCategory.equals("start") && !qrCategory.equals("quest")) {
	             		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
	                   	 
	                   	builder.setTitle("No Cheating!");
	                   	 
	                   	 // Set the message
	                   	builder.setMessage("You have to scan a start code before you can begin playing.");
	                   	 
	                   	 // Determine if the builder should be canceled when touched outside the window
	                   	builder.setCancelable(false);
	                   	 
	                   	// Set app icon
	                   	builder.setIcon(android.R.drawable.ic_dialog_alert); 
	                   	 
	                   	// Positive Button
	                   	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                   		// When the user clicks the OK button, we close the dialog
	                   		public void onClick(DialogInterface dialog, int id) {
	                   			}
	                   		});
	                   	 
	                   	 // Create the AlertDialog
	                   	AlertDialog alert = builder.create();
	                   	 // Now show the dialog to the user
	                   	alert.show();
	             	} else {
	            		// First start: clears the previous names and parses the time limit, in the
	            		// same field layout as the other branches.
	            		logoName = "";
	        			picLogoName = "";
	        			questString = "";
	        			
	        	    	hours = Integer.parseInt(replaceAll(resultsArray[1], " ", ""));
	        	    	minutes = Integer.parseInt(replaceAll(resultsArray[2], " ", ""));
	            		
	            		// A quest code downloads its codes, and teamNameDialog then comes from
	            		// handler once the thread finishes. A start code has nothing to download
	            		// and goes straight to teamNameDialog.
	            		if(qrCategory.equals("quest")) {
	            			 questString = resultsArray[3];
	            			 setQuestName();
	            			 
	            			 if(size > 4) {
	         	    			 String logoType = resultsArray[4];
	         	    				 if(logoType.equals("b")) {
	         	    					 logoName = resultsArray[5];
	         	    					 picLogoName = resultsArray[5];
	         	    				 } else if(logoType.equals("sp")) {
	         	    					 logoName = resultsArray[5];
	         	    					 picLogoName = resultsArray[6];
	         	    				 } else if(logoType.equals("s")) {
	         	    					 logoName = resultsArray[5];
	         	    				 } else if(logoType.equals("p")) {
	         	    					 logoName = "";
	         	    					 picLogoName = resultsArray[5];
	         	    				 } else if(logoType.equals("sn")) {
	         	    					 logoName = resultsArray[5];
	         	    					 picLogoName = "None";
	         	    					 setPicLogo(picLogoName);
	         	    				 } else if(logoType.equals("n")) {
	         	    					 picLogoName = "None";
	         	    					 setPicLogo(picLogoName);
	         	    				 }
	            			 }
	            			 // Started once the logo names are set: the download thread fetches the logo too
	            			 questCodeScannedJson(questString);
	            		} else {
	            			teamNameDialog();
	            		}
	             
	            		// Saved after either path. questCodeScannedJson only starts the thread, so
	            		// these run before the download finishes.
	            		setQuestHours();
	        	    	setQuestMinutes();
	            	}
	             	
	             } else {
	            	// Any other timer state, including No and the default returned when nothing
	            	// was saved, is handled here. A start code resets through the parent, as in
	            	// the Yes branch.
	            	if(qrCategory.equals("start")) {
	            		logoName = "";
	         			picLogoName = "";
	         			questString = "";
	         			
	         	    	hours = Integer.parseInt(replaceAll(resultsArray[1], " ", ""));
	         	    	minutes = Integer.parseInt(replaceAll(resultsArray[2], " ", ""));
	         	    	
	         	    	resetHuntDialog();
	         	    	
	         	    	
	            	} else if(qrCategory.equals("quest")) {
	            		// Unlike the other quest branches, logoName and picLogoName are not
	            		// cleared here. A logo type that sets only one of them leaves the other
	            		// with its earlier value, and an unrecognised type leaves both as they
	            		// were.
	            		hours = Integer.parseInt(replaceAll(resultsArray[1], " ", ""));
	         	    	minutes = Integer.parseInt(replaceAll(resultsArray[2], " ", ""));
	            		
	            		questString = resultsArray[3];
	             	   
	            		setQuestName();
	            		
	            		if(size > 4) {
	         	    		 String logoType = resultsArray[4];
	         	    		 
	         	    		 if(logoType.equals("b")) {
	         	    			 logoName = resultsArray[5];
	         	    			 picLogoName = resultsArray[5];
	         	    		 } else if(logoType.equals("sp")) {
	         	    			 logoName = resultsArray[5];
	         	    			 picLogoName = resultsArray[6];
	         	    		 } else if(logoType.equals("s")) {
	         	    			 logoName = resultsArray[5];
	         	    		 } else if(logoType.equals("p")) {
	         	    			 logoName = "";
	         	    			 picLogoName = resultsArray[5];
	         	    		 } else if(logoType.equals("sn")) {
	         	    			 logoName = resultsArray[5];
	         	    			 picLogoName = "None";
	         	    			 setPicLogo(picLogoName);
	         	    		 } else if(logoType.equals("n")) {
	         	    			 picLogoName = "None";
	         	    			 setPicLogo(picLogoName);
	         	    		 }
	            		}
	             	   
	            		// Both reset paths in this branch leave the download and the saving of
	            		// hours and minutes to resetHunt.
	            		resetHuntDialog();

	            	} else if(qrCategory.equals("points")) {
	            		// A points code needs six fields: 2 and 3 hold the point range and 5 the
	            		// code id; field 4 is not read.
	            		if(size < 6) {
	            			// Create the Builder class
	                      	 AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
	                      	 
	                      	builder.setTitle("Invalid Quest Code");
	                      	 
	                      	 // Set the message
	                      	builder.setMessage("Invalid Quest Code. Please try again.");
	                      	 
	                      	 // Determine if the builder should be canceled when touched outside the window
	                      	builder.setCancelable(false);
	                      	 // Set app icon
	                      	builder.setIcon(android.R.drawable.ic_dialog_alert); 
	                      	 
	                      	 // Positive Button
	                      	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                      		// When the user clicks the OK button, we close the dialog
	                      		public void onClick(DialogInterface dialog, int id) {
	                      		}
	                      	});
	                      	 
	                      	// Create the AlertDialog
	                      	AlertDialog alert = builder.create();
	                      	// Now show the dialog to the user
	                      	alert.show();
	                    } else {
	                    	// calcPoints draws from the inclusive range and avoids 0 when it can.
	                    	// Example: fields 5 and 20 give a value from 5 to 20, while -10 and 10
	                    	// give any value except 0.
	                    	int intPts = calcPoints(Integer.parseInt(resultsArray[2]), Integer.parseInt(resultsArray[3]));
		                    int intCodeID = Integer.parseInt(resultsArray[5]);
		                    String strCodeStyle = "Scan";
		                    // Points rows are stored as already accepted, unlike challenges, and
		                    // UPLOADED starts at No.
		                    savePointsData(resultDecode, qrCategory, intPts, intCodeID, strCodeStyle);
		                    
		                    // The upload is tried only when there is a connection, and the fields
		                    // it is given are assigned before execute is called. The saved row
		                    // keeps UPLOADED as No either way.
		                    if(checkCoverage() == true) {
		                    	UploadAnswerOperation uploadAnswerOperation = new UploadAnswerOperation();
		                    	strUploadAnswer = "ptscan|" + String.valueOf(intPts);
		                    	strCodeID = String.valueOf(intCodeID);
		                       
		                    	uploadAnswerOperation.execute("");
		                    }
		                    
		                    String ptsMessage;
		                    
		                    // A value of 0 can only come from a 0 to 0 range, and it is reported
		                    // as 0 points lost.
		                    if(intPts > 0) {
		                    	ptsMessage = Integer.toString(intPts) + " points gained";
			                } else {
			                 	ptsMessage = Integer.toString(intPts) + " points lost";
			                }
		                    
		                    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		                	 
		                    builder.setTitle("Points Scanned");
		                    builder.setMessage(ptsMessage);
		                    builder.setCancelable(false);
		                    builder.setIcon(android.R.drawable.ic_dialog_info); 
		                 	
		                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                 		public void onClick(DialogInterface dialog, int id) {
		                 		}
		                    });
		                   	 
		                    AlertDialog alert = builder.create();
		                    alert.show();
	                    }
	            		
	            	} else if(qrCategory.equals("photo")) {
	            		// Photo, trivia, draw, action and picture-action codes need seven fields:
	            		// the point range in 2 and 3, title in 4, description in 5 and code id in
	            		// 6.
	            		if(size < 7) {
	            			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
	                    	 
	                    	builder.setTitle("Invalid Quest Code");
	                    	 
	                    	 // Set the message
	                    	builder.setMessage("Invalid Quest Code. Please try again.");
	                    	 
	                    	 // Determine if the builder should be canceled when touched outside the window
	                    	builder.setCancelable(false);
	                    	 // Set app icon
	                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
	                    	 
	                    	 // Positive Button
	                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    		// When the user clicks the OK button, we close the dialog
	                    		public void onClick(DialogInterface dialog, int id) {
	                    		}
	                    	});
	                    	 
	                    	// Create the AlertDialog
	                    	AlertDialog alert = builder.create();
	                    	// Now show the dialog to the user
	                    	alert.show();
	            		} else {
	            			int startPoints = Integer.parseInt(resultsArray[2]);
	            			int endPoints = Integer.parseInt(resultsArray[3]);
		                    String title = resultsArray[4];
		                    String description = resultsArray[5];
		                    int intCodeID = Integer.parseInt(resultsArray[6]);
		                    String strCodeStyle = "Scan";
		                    // Challenge rows start with ACCEPTED No. Their points are drawn once,
		                    // at scan time, and stored with the row.
		                    saveChallengeData(resultDecode, qrCategory, calcPoints(startPoints, endPoints), 
		                   		title, description, intCodeID, strCodeStyle);
		                    
		                    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		                	 
		                	builder.setMessage("New photo challenge added to challenge list");
		                 	 
		                	builder.setCancelable(false);
		                	 
		                	builder.setIcon(android.R.drawable.ic_dialog_info); 
		                	 
		                	// Positive Button
		                	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                	// When the user clicks the OK button, we close the dialog
		                	public void onClick(DialogInterface dialog, int id) {
		                	}
		                	});
		                	 
		                	// Create the AlertDialog
		                	AlertDialog alert = builder.create();
		                	// Now show the dialog to the user
		                	alert.show();
	            		}
	            	} else if(qrCategory.equals("trivia")) {
	            		if(size < 7) {
	            			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
	                    	 
	                    	builder.setTitle("Invalid Quest Code");
	                    	 
	                    	 // Set the message
	                    	builder.setMessage("Invalid Quest Code. Please try again.");
	                    	 
	                    	 // Determine if the builder should be canceled when touched outside the window
	                    	builder.setCancelable(false);
	                    	 // Set app icon
	                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
	                    	 
	                    	 // Positive Button
	                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    		// When the user clicks the OK button, we close the dialog
	                    		public void onClick(DialogInterface dialog, int id) {
	                    		}
	                    	});
	                    	 
	                    	// Create the AlertDialog
	                    	AlertDialog alert = builder.create();
	                    	// Now show the dialog to the user
	                    	alert.show();
	            		} else {
	               
	                        int startPoints = Integer.parseInt(resultsArray[2]);
	            			int endPoints = Integer.parseInt(resultsArray[3]);
		                    String title = resultsArray[4];
		                    String description = resultsArray[5];
		                    int intCodeID = Integer.parseInt(resultsArray[6]);
		                    String strCodeStyle = "Scan";
		                    saveChallengeData(resultDecode, qrCategory, calcPoints(startPoints, endPoints), 
		                   		title, description, intCodeID, strCodeStyle);
		                    
		                    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		                	 
		                	builder.setMessage("New trivia challenge added to challenge list");
		                	 
		                	builder.setCancelable(false);
		                	 
		                	builder.setIcon(android.R.drawable.ic_dialog_info); 
		                	 
		                	// Positive Button
		                	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                	// When the user clicks the OK button, we close the dialog
		                	public void onClick(DialogInterface dialog, int id) {
		                	}
		                	});
		                	 
		                	// Create the AlertDialog
		                	AlertDialog alert = builder.create();
		                	// Now show the dialog to the user
		                	alert.show();
	            		}
	            	} else if(qrCategory.equals("draw")) {
	            		if(size < 7) {
	            			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
	                    	 
	                    	builder.setTitle("Invalid Quest Code");
	                    	 
	                    	 // Set the message
	                    	builder.setMessage("Invalid Quest Code. Please try again.");
	                    	 
	                    	 // Determine if the builder should be canceled when touched outside the window
	                    	builder.setCancelable(false);
	                    	 // Set app icon
	                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
	                    	 
	                    	 // Positive Button
	                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    		// When the user clicks the OK button, we close the dialog
	                    		public void onClick(DialogInterface dialog, int id) {
	                    		}
	                    	});
	                    	 
	                    	// Create the AlertDialog
	                    	AlertDialog alert = builder.create();
	                    	// Now show the dialog to the user
	                    	alert.show();
	            		} else {
	            			
	                        int startPoints = Integer.parseInt(resultsArray[2]);
	            			int endPoints = Integer.parseInt(resultsArray[3]);
		                    String title = resultsArray[4];
		                    String description = resultsArray[5];
		                    int intCodeID = Integer.parseInt(resultsArray[6]);
		                    String strCodeStyle = "Scan";
		                    saveChallengeData(resultDecode, qrCategory, calcPoints(startPoints, endPoints), 
		                   		title, description, intCodeID, strCodeStyle);
		                    
		                    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		                	 
		                	builder.setMessage("New draw challenge added to challenge list");
		                	 
		                	builder.setCancelable(false);
		                	 
		                	builder.setIcon(android.R.drawable.ic_dialog_info); 
		                	 
		                	// Positive Button
		                	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                	// When the user clicks the OK button, we close the dialog
		                	public void onClick(DialogInterface dialog, int id) {
		                	}
		                	});
		                	 
		                	// Create the AlertDialog
		                	AlertDialog alert = builder.create();
		                	// Now show the dialog to the user
		                	alert.show();
	            		}
	            	} else if(qrCategory.equals("prize")) {
	            		// A prize code needs four fields: the prize text in 2 and the code id in
	            		// 3. The row stores the prize in TITLE with 0 points.
	            		if(size < 4) {
	            			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
	                    	 
	                    	builder.setTitle("Invalid Quest Code");
	                    	 
	                    	 // Set the message
	                    	builder.setMessage("Invalid Quest Code. Please try again.");
	                    	 
	                    	 // Determine if the builder should be canceled when touched outside the window
	                    	builder.setCancelable(false);
	                    	 // Set app icon
	                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
	                    	 
	                    	 // Positive Button
	                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    		// When the user clicks the OK button, we close the dialog
	                    		public void onClick(DialogInterface dialog, int id) {
	                    		}
	                    	});
	                    	 
	                    	// Create the AlertDialog
	                    	AlertDialog alert = builder.create();
	                    	// Now show the dialog to the user
	                    	alert.show();
	            		} else {
	            			String prize = resultsArray[2];
	            			int intCodeID = Integer.parseInt(resultsArray[3]);
		                    String strCodeStyle = "Scan";
		                    savePrizeData(resultDecode, qrCategory, prize, intCodeID, strCodeStyle);
		                    
		                    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		                	 
		                	builder.setMessage("New prize added to points screen");
		                	 
		                	builder.setCancelable(false);
		                	 
		                	builder.setIcon(android.R.drawable.ic_dialog_info); 
		                	 
		                	// Positive Button
		                	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                	// When the user clicks the OK button, we close the dialog
		                	public void onClick(DialogInterface dialog, int id) {
		                	}
		                	});
		                	 
		                	// Create the AlertDialog
		                	AlertDialog alert = builder.create();
		                	// Now show the dialog to the user
		                	alert.show();
	            		}
	            	} else if(qrCategory.equals("action")) {
	            		if(size < 7) {
	            			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
	                    	 
	                    	builder.setTitle("Invalid Quest Code");
	                    	 
	                    	 // Set the message
	                    	builder.setMessage("Invalid Quest Code. Please try again.");
	                    	 
	                    	 // Determine if the builder should be canceled when touched outside the window
	                    	builder.setCancelable(false);
	                    	 // Set app icon
	                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
	                    	 
	                    	 // Positive Button
	                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    		// When the user clicks the OK button, we close the dialog
	                    		public void onClick(DialogInterface dialog, int id) {
	                    		}
	                    	});
	                    	 
	                    	// Create the AlertDialog
	                    	AlertDialog alert = builder.create();
	                    	// Now show the dialog to the user
	                    	alert.show();
	            		} else {
	            			int startPts = Integer.parseInt(resultsArray[2]);
	            			int endPts = Integer.parseInt(resultsArray[3]);
		                    String title = resultsArray[4];
		                    String description = resultsArray[5];
		                    int intCodeID = Integer.parseInt(resultsArray[6]);
		                    String strCodeType = "Scan";
		                    // A 0 to 0 range stores 0 points directly; calcPoints would return the
		                    // same 0, since it redraws only when the bounds differ. The &
		                    // evaluates both int comparisons, which gives the same result as &&
		                    // here.
		                    if(startPts == 0 & endPts == 0) {
		                    	saveChallengeData(resultDecode, qrCategory, 0, 
		                           		title, description, intCodeID, strCodeType);
		                    } else {
		                    	saveChallengeData(resultDecode, qrCategory, calcPoints(startPts, endPts), 
		                       		title, description, intCodeID, strCodeType);
		                    }
		                    
		                    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		                	 
		                	builder.setMessage("New action challenge added to challenge list");
		                	 
		                	builder.setCancelable(false);
		                	 
		                	builder.setIcon(android.R.drawable.ic_dialog_info); 
		                	 
		                	// Positive Button
		                	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                	// When the user clicks the OK button, we close the dialog
		                	public void onClick(DialogInterface dialog, int id) {
		                	}
		                	});
		                	 
		                	// Create the AlertDialog
		                	AlertDialog alert = builder.create();
		                	// Now show the dialog to the user
		                	alert.show();
	            		}
    				} else if(qrCategory.equals("actpic")) {
    					if(size < 7) {
	            			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
	                    	 
	                    	builder.setTitle("Invalid Quest Code");
	                    	 
	                    	 // Set the message
	                    	builder.setMessage("Invalid Quest Code. Please try again.");
	                    	 
	                    	 // Determine if the builder should be canceled when touched outside the window
	                    	builder.setCancelable(false);
	                    	 // Set app icon
	                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
	                    	 
	                    	 // Positive Button
	                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    		// When the user clicks the OK button, we close the dialog
	                    		public void onClick(DialogInterface dialog, int id) {
	                    		}
	                    	});
	                    	 
	                    	// Create the AlertDialog
	                    	AlertDialog alert = builder.create();
	                    	// Now show the dialog to the user
	                    	alert.show();
	            		} else {
	            			int startPts = Integer.parseInt(resultsArray[2]);
	            			int endPts = Integer.parseInt(resultsArray[3]);
		                    String title = resultsArray[4];
		                    String description = resultsArray[5];
		                    int intCodeID = Integer.parseInt(resultsArray[6]);
		                    String strCodeType = "Scan";
		                    saveChallengeData(resultDecode, qrCategory, calcPoints(startPts, endPts), 
		                    		title, description, intCodeID, strCodeType);
		                    
		                    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		                	 
		                	builder.setMessage("New picture action challenge added to challenge list");
		                	 
		                	builder.setCancelable(false);
		                	 
		                	builder.setIcon(android.R.drawable.ic_dialog_info); 
		                	 
		                	// Positive Button
		                	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                	// When the user clicks the OK button, we close the dialog
		                	public void onClick(DialogInterface dialog, int id) {
		                	}
		                	});
		                	 
		                	// Create the AlertDialog
		                	AlertDialog alert = builder.create();
		                	// Now show the dialog to the user
		                	alert.show();
	            		}
    				}
	             }
             }
         }
	}
	
	/**
	 * Inserts one scanned points row, with bound values for the code text, category, points, code
	 * id and style. The other columns get the literal text null, not SQL NULL. The transaction
	 * commits only if execSQL returns; a thrown SQLException is rolled back by endTransaction and
	 * passed on to the caller.
	 */
	public void savePointsData(String qr, String category, int points, int intCodeID, String strCodeType) {
    	shDB.beginTransaction();
        try {
        	shDB.execSQL("INSERT INTO SCANQUEST (QRSTRING, CATEGORY, POINTS, TITLE, "
            	+ "DESCRIPTION, ANSWER, ACCEPTED, CODEID, CODESTYLE, UPLOADED, PICUPLOADED) VALUES "
            	+ "(?, ?, ?, 'null', 'null', 'null', 'Yes', ?, ?, 'No', 'null');",
            	new Object[] { qr, category, points, intCodeID, strCodeType });
            shDB.setTransactionSuccessful();
        } finally {
            shDB.endTransaction();
        }
    }
	
	/**
	 * Same insert pattern as savePointsData. The prize text goes in TITLE, POINTS is the string 0
	 * and ACCEPTED is the text null.
	 */
	public void savePrizeData(String qr, String category, String prize, int intCodeID, String strCodeType) {
    	shDB.beginTransaction();
        try {
        	shDB.execSQL("INSERT INTO SCANQUEST (QRSTRING, CATEGORY, POINTS, TITLE, "
            	+ "DESCRIPTION, ANSWER, ACCEPTED, CODEID, CODESTYLE, UPLOADED, PICUPLOADED) VALUES "
            	+ "(?, ?, '0', ?, 'null', 'null', 'null', ?, ?, 'No', 'null');",
            	new Object[] { qr, category, prize, intCodeID, strCodeType });
            shDB.setTransactionSuccessful();
        } finally {
            shDB.endTransaction();
        }
    }
	
	/**
	 * Shared by scanned challenges (style Scan, id taken from the code) and downloaded ones (style
	 * Download, id from intNewCodeId). ACCEPTED starts as No. It is called from both the UI thread
	 * and the download thread on the same shDB handle.
	 */
	public void saveChallengeData(String qr, String category, int points, String title, String description, int intCodeID, String strCodeType) {
    	shDB.beginTransaction();
        try {
        	shDB.execSQL("INSERT INTO SCANQUEST (QRSTRING, CATEGORY, POINTS, TITLE, "
            	+ "DESCRIPTION, ANSWER, ACCEPTED, CODEID, CODESTYLE, UPLOADED, PICUPLOADED) VALUES "
            	+ "(?, ?, ?, ?, ?, 'null', 'No', ?, ?, 'No', 'null');",
            	new Object[] { qr, category, points, title, description, intCodeID, strCodeType });
            shDB.setTransactionSuccessful();
        } finally {
            shDB.endTransaction();
        }
    }
	
	/**
	 * When a connection exists, downloads the codes of the quest named in questString on a new
	 * thread. Without one, it shows a dialog whose OK closes this activity. The thread stores each
	 * downloaded code and its answers, then fetches the logos, then sends handler 0 on success or
	 * 1 on failure.
	 */
	public void questCodeScannedJson(final String questString) {
		if(checkCoverage() == true) {
			// Indeterminate and not cancelable, so it stays open until handler dismisses it. Like
			// the other dialogs here, it uses the parent as its context.
			loadingDialog = ProgressDialog.show(getParent(), null, "Please wait..",true,false);
			
			// Network work must stay off the main thread. Everything in run, including the
			// database inserts and downloadQuestLogo, runs on this thread.
			Thread trd = new Thread(new Runnable() {
			    @Override
			    public void run() {
					HttpClient httpclient = new DefaultHttpClient();
			        // The parameter questString shadows the field; callers pass the field, so both
			        // hold the same value.
			        HttpGet httpGet = new HttpGet(serverAddress("https://app-server.example/QuestFeedJson.php?eventID=" + questString));
			        
			        String strResponse;
			        HttpEntity entity;
			        
			        try {
			        		HttpResponse response = httpclient.execute(httpGet);
			        		// Only status 200 parses the body; any other status leaves the failure
			        		// text in strResponse.
			        		if(response.getStatusLine().getStatusCode() == 200) {
			        			entity = response.getEntity();
			        			strResponse = EntityUtils.toString(entity);
			        			
			        			
			        			// The body must be a JSON array of objects with ID, Content and
			        			// Answer; ID arrives as a string and is parsed to an int.
			        			JSONArray questJsonArray = new JSONArray(strResponse);
			        			
			        			for (int i = 0; i < questJsonArray.length(); i++) {
			                        JSONObject questCode = questJsonArray.getJSONObject(i);
			                        String questCodeId = questCode.getString("ID");
			                        String questCodeContent = questCode.getString("Content");
			                        
			                        // Set before checkQuestCode because that method reads this
			                        // field for the row's CODEID, so the order inside the loop
			                        // matters.
			                        intNewCodeId = Integer.parseInt(questCodeId);
			                        
			                        String strCode1 = convertHexToString(questCodeContent);
			                        // Content is hex text. After decoding, every apostrophe
			                        // becomes &apos;, so the stored QRSTRING differs from the
			                        // decoded text wherever an apostrophe appeared.
			                        strCode1 = replaceAll(strCode1, "'", "&apos;");
			                        
			                        // Validates and stores the code. An invalid one only queues a
			                        // dialog on the UI thread, and the loop moves on to the next
			                        // entry.
			                        checkQuestCode(strCode1);
			                        
			                        String questCodeAnswer = questCode.getString("Answer");
			                        
			                        // Answer is a JSON array sent as a string, so it is parsed a
			                        // second time; an empty array stores nothing.
			                        JSONArray questCodeAnswerArray = new JSONArray(questCodeAnswer);
			                        
			                        if(questCodeAnswerArray.length() > 0) {
			                        	for (int j = 0; j < questCodeAnswerArray.length(); j++) {
			                        		JSONObject questCodeAnswerObject = questCodeAnswerArray.getJSONObject(j);
			                        		String strAnsContent = questCodeAnswerObject.getString("AnswerContent");
			                        		String strAnsContent1 = convertHexToString(strAnsContent);
			                        		strAnsContent1 = replaceAll(strAnsContent1, "'", "&apos;");
			                        		int intAnswerId = Integer.parseInt(questCodeAnswerObject.getString("AnswerID"));
			                        		int intAnswerCodeId = Integer.parseInt(questCodeAnswerObject.getString("CodeID"));
			                        		// Each answer is saved with the code id named inside
			                        		// the answer object, not with intNewCodeId.
			                        		saveAnswerData(intAnswerId, intAnswerCodeId, strAnsContent1);
			                        	}
			                        }
			                    }
			        		} else {
			        			strResponse = "Failed to get quest codes";
			        		}
			        	} catch(Exception e) {
			        		// Any exception, including a parse error part way through, ends the
			        		// loop. Rows inserted before it stay, since each insert runs in its
			        		// own transaction.
			        		Log.e("questCodeScanned err: ", e.toString());
			        		strResponse = "Failed to get quest codes";
			        	}
						
						Log.e("qstCodeScanJson rspnse",strResponse);
	
						// Runs after both success and failure, on this thread, using the logoName
						// and picLogoName set by the scan before the thread started.
						downloadQuestLogo();
						// handler maps failure to 1 and everything else to 0; the test compares
						// with the same text set in both failure paths.
						handler.sendEmptyMessage(strResponse.equals("Failed to get quest codes") ? 1 : 0);
			    	}
				});
			trd.start();
		} else {
			final TabGroupActivity1 parentActivity = (TabGroupActivity1)getParent();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        	
			builder.setMessage("You need a connection to download quest data. Please move to an area with signal and try again.");
        	
        	// Determine if the builder should be canceled when touched outside the window
        	builder.setCancelable(false);
        	builder.setTitle("No Internet Connection");
        	// Set app icon
        	builder.setIcon(android.R.drawable.ic_dialog_alert); 
        	
        	// Positive Button
        	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		// When the user clicks the OK button, the activity is closed
        		public void onClick(DialogInterface dialog, int id) {
        			// OK closes this activity, not just the dialog.
        			ScanActivity.this.finish();
        		}
        	});
        	 
    		// Create the AlertDialog
        	AlertDialog alert = builder.create();
    		// Now show the dialog to the user
    		alert.show();	        			
		}
	}
	
	/**
	 * Validates one decoded downloaded code and stores it with style Download and the id held in
	 * intNewCodeId. It runs on the download thread, so every invalid-code dialog goes through
	 * showOnUiThread. Size limits are one lower than for scanned codes because the code id comes
	 * from the download, not from a last field.
	 */
	public void checkQuestCode(String strCode1) {
		
		final TabGroupActivity1 parentActivity = (TabGroupActivity1)getParent();
		
		// A downloaded code with no '|' is refused, and nothing is stored for that entry.
		if(strCode1.indexOf('|') == -1) {
       	 
       	 AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
       	 
       	 builder.setTitle("Invalid Hunt Code");
       	 // Set the message
       	 builder.setMessage("Invalid Hunt Code. Please try again.");
       	 
       	 // Determine if the builder should be canceled when touched outside the window
       	 builder.setCancelable(false);
       	 // Set app icon
       	 builder.setIcon(android.R.drawable.ic_dialog_alert); 
       	 
       	 // Positive Button
       	 builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
       		// When the user clicks the OK button, we close the dialog
       		public void onClick(DialogInterface dialog, int id) {
       		}
       		
        });
       	 
    	showOnUiThread(builder);
       	
       	} else {
	       	// Same [|] split as for scans; trailing empty fields are dropped before size is
	       	// counted.
	       	String delims = "[|]";
	   		String[] resultsArray = strCode1.split(delims);	
	   		 
	   		int size = resultsArray.length;
	         
	   		String qrCategory = resultsArray[0];
	   		
	   		// Downloaded codes accept ten categories: the scan categories except start, points and
	   		// quest, plus multi, chkin, inst and rule.
	   		if(!qrCategory.equals("photo") && !qrCategory.equals("prize") && !qrCategory.equals("trivia") && !qrCategory.equals("action") && !qrCategory.equals("draw") && !qrCategory.equals("actpic") && !qrCategory.equals("multi") && !qrCategory.equals("chkin") && !qrCategory.equals("inst") && !qrCategory.equals("rule")) {
	        	//Create the Builder class
	       		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
	       	 
	       		builder.setTitle("Invalid Hunt Code");
	       	 
	       		// Set the message
	       		builder.setMessage("Invalid Hunt Code. Please try again.");
	       	 
	       		// Determine if the builder should be canceled when touched outside the window
	       		builder.setCancelable(false);
	       	 
	       		// Set app icon
	       		builder.setIcon(android.R.drawable.ic_dialog_alert); 
	       	 
	       		// Positive Button
	       		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	       			// When the user clicks the OK button, we close the dialog
	       			public void onClick(DialogInterface dialog, int id) {
	       		    	}
	       		});
	       	 
	       		// Create the AlertDialog
	       		showOnUiThread(builder);
	        } else {
	        	if(qrCategory.equals("photo")) {
	        		// Photo, multi, trivia, action, actpic, chkin and draw all need six fields:
	        		// the range in 2 and 3, title in 4 and description in 5.
	        		if(size < 6) {
	            			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
	                    	 
	                    	builder.setTitle("Invalid Hunt Code");
	                    	 
	                    	 // Set the message
	                    	builder.setMessage("Invalid Hunt Code. Please try again.");
	                    	 
	                    	 // Determine if the builder should be canceled when touched outside the window
	                    	builder.setCancelable(false);
	                    	 // Set app icon
	                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
	                    	 
	                    	 // Positive Button
	                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    		// When the user clicks the OK button, we close the dialog
	                    		public void onClick(DialogInterface dialog, int id) {
	                    		}
	                    	});
	                    	 
	                    	// Create the AlertDialog
	                    	showOnUiThread(builder);
		            } else {
		            	int startPoints = Integer.parseInt(resultsArray[2]);
	        			int endPoints = Integer.parseInt(resultsArray[3]);
	                    String title = resultsArray[4];
	                    String description = resultsArray[5];
	                    // The id comes from the current JSON entry, set just before this call, not
	                    // from the code text.
	                    int intCodeID = intNewCodeId;
	                    String strCodeStyle = "Download";
	                    saveChallengeData(strCode1, qrCategory, calcPoints(startPoints, endPoints), 
	                   		title, description, intCodeID, strCodeStyle);
		            }
        		} else if(qrCategory.equals("multi")) {
        			if(size < 6) {
        				AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                    	 
                    	builder.setTitle("Invalid Hunt Code");
                    	 
                    	 // Set the message
                    	builder.setMessage("Invalid Hunt Code. Please try again.");
                    	 
                    	 // Determine if the builder should be canceled when touched outside the window
                    	builder.setCancelable(false);
                    	 // Set app icon
                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
                    	 
                    	 // Positive Button
                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    		// When the user clicks the OK button, we close the dialog
                    		public void onClick(DialogInterface dialog, int id) {
                    		}
                    	});
                    	 
                    	// Create the AlertDialog
                    	showOnUiThread(builder);
            		} else {
            			int startPoints = Integer.parseInt(resultsArray[2]);
            			int endPoints = Integer.parseInt(resultsArray[3]);
	                    String title = resultsArray[4];
	                    String description = resultsArray[5];
	                    int intCodeID = intNewCodeId;
	                    String strCodeStyle = "Download";
	                    saveChallengeData(strCode1, qrCategory, calcPoints(startPoints, endPoints), 
	                   		title, description, intCodeID, strCodeStyle);
            		}
            	} else if(qrCategory.equals("trivia")) {
            		if(size < 6) {
            			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                    	 
                    	builder.setTitle("Invalid Hunt Code");
                    	 
                    	 // Set the message
                    	builder.setMessage("Invalid Hunt Code. Please try again.");
                    	 
                    	 // Determine if the builder should be canceled when touched outside the window
                    	builder.setCancelable(false);
                    	 // Set app icon
                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
                    	 
                    	 // Positive Button
                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    		// When the user clicks the OK button, we close the dialog
                    		public void onClick(DialogInterface dialog, int id) {
                    		}
                    	});
                    	 
                    	// Create the AlertDialog
                    	showOnUiThread(builder);
            		} else {
            			
                        int startPoints = Integer.parseInt(resultsArray[2]);
            			int endPoints = Integer.parseInt(resultsArray[3]);
	                    String title = resultsArray[4];
	                    String description = resultsArray[5];
	                    int intCodeID = intNewCodeId;
	                    String strCodeStyle = "Download";
	                    saveChallengeData(strCode1, qrCategory, calcPoints(startPoints, endPoints), 
	                   		title, description, intCodeID, strCodeStyle);
            		}
            	} else if(qrCategory.equals("prize")) {
            		// A prize needs three fields, with the prize text in field 2.
            		if(size < 3) {
            			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                    	 
                    	builder.setTitle("Invalid Hunt Code");
                    	 
                    	 // Set the message
                    	builder.setMessage("Invalid Hunt Code. Please try again.");
                    	 
                    	 // Determine if the builder should be canceled when touched outside the window
                    	builder.setCancelable(false);
                    	 // Set app icon
                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
                    	 
                    	 // Positive Button
                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    		// When the user clicks the OK button, we close the dialog
                    		public void onClick(DialogInterface dialog, int id) {
                    		}
                    	});
                    	 
                    	// Create the AlertDialog
                    	showOnUiThread(builder);
            		} else {
            			String prize = resultsArray[2];
            			int intCodeID = intNewCodeId;
	                    String strCodeStyle = "Download";
	                    savePrizeData(strCode1, qrCategory, prize, intCodeID, strCodeStyle);
            		}
            	} else if(qrCategory.equals("action")) {
            		if(size < 6) {
            			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                    	 
                    	builder.setTitle("Invalid Hunt Code");
                    	 
                    	 // Set the message
                    	builder.setMessage("Invalid Hunt Code. Please try again.");
                    	 
                    	 // Determine if the builder should be canceled when touched outside the window
                    	builder.setCancelable(false);
                    	 // Set app icon
                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
                    	 
                    	 // Positive Button
                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    		// When the user clicks the OK button, we close the dialog
                    		public void onClick(DialogInterface dialog, int id) {
                    		}
                    	});
                    	 
                    	// Create the AlertDialog
                    	showOnUiThread(builder);
            		} else {
            			int startPts = Integer.parseInt(resultsArray[2]);
            			int endPts = Integer.parseInt(resultsArray[3]);
	                    String title = resultsArray[4];
	                    String description = resultsArray[5];
	                    int intCodeID = intNewCodeId;
	                    String strCodeType = "Download";
	                    // Same shortcut as for scanned action codes: a 0 to 0 range stores 0
	                    // points without calling calcPoints.
	                    if(startPts == 0 & endPts == 0) {
	                    	saveChallengeData(strCode1, qrCategory, 0, 
	                       		title, description, intCodeID, strCodeType);
	                    } else {
	                    	saveChallengeData(strCode1, qrCategory, calcPoints(startPts, endPts), 
	                       		title, description, intCodeID, strCodeType);
	                    }
            		}
            	} else if(qrCategory.equals("actpic")) {
    				if(size < 6) {
    					AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                    	 
                    	builder.setTitle("Invalid Quest Code");
                    	 
                    	 // Set the message
                    	builder.setMessage("Invalid Quest Code. Please try again.");
                    	 
                    	 // Determine if the builder should be canceled when touched outside the window
                    	builder.setCancelable(false);
                    	 // Set app icon
                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
                    	 
                    	 // Positive Button
                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    		// When the user clicks the OK button, we close the dialog
                    		public void onClick(DialogInterface dialog, int id) {
                    		}
                    	});
                    	 
                    	// Create the AlertDialog
                    	showOnUiThread(builder);
            		} else {
            			int startPts = Integer.parseInt(resultsArray[2]);
            			int endPts = Integer.parseInt(resultsArray[3]);
	                    String title = resultsArray[4];
	                    String description = resultsArray[5];
	                    int intCodeID = intNewCodeId;
	                    String strCodeType = "Download";
	                    saveChallengeData(strCode1, qrCategory, calcPoints(startPts, endPts), 
	                    		title, description, intCodeID, strCodeType);
            		}
    			} else if(qrCategory.equals("chkin")) {
    				if(size < 6) {
    					AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                    	 
                    	builder.setTitle("Invalid Quest Code");
                    	 
                    	 // Set the message
                    	builder.setMessage("Invalid Quest Code. Please try again.");
                    	 
                    	 // Determine if the builder should be canceled when touched outside the window
                    	builder.setCancelable(false);
                    	 // Set app icon
                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
                    	 
                    	 // Positive Button
                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    		// When the user clicks the OK button, we close the dialog
                    		public void onClick(DialogInterface dialog, int id) {
                    		}
                    	});
                    	 
                    	// Create the AlertDialog
                    	showOnUiThread(builder);
            		} else {
            			int startPts = Integer.parseInt(resultsArray[2]);
            			int endPts = Integer.parseInt(resultsArray[3]);
	                    String title = resultsArray[4];
	                    String description = resultsArray[5];
	                    int intCodeID = intNewCodeId;
	                    String strCodeType = "Download";
	                    saveChallengeData(strCode1, qrCategory, calcPoints(startPts, endPts), 
	                    		title, description, intCodeID, strCodeType);
            		}
    			} else if(qrCategory.equals("draw")) {
    				if(size < 6) {
    					AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                    	 
                    	builder.setTitle("Invalid Quest Code");
                    	 
                    	 // Set the message
                    	builder.setMessage("Invalid Quest Code. Please try again.");
                    	 
                    	 // Determine if the builder should be canceled when touched outside the window
                    	builder.setCancelable(false);
                    	 // Set app icon
                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
                    	 
                    	 // Positive Button
                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    		// When the user clicks the OK button, we close the dialog
                    		public void onClick(DialogInterface dialog, int id) {
                    		}
                    	});
                    	 
                    	// Create the AlertDialog
                    	showOnUiThread(builder);
            		} else {
            			int startPts = Integer.parseInt(resultsArray[2]);
            			int endPts = Integer.parseInt(resultsArray[3]);
	                    String title = resultsArray[4];
	                    String description = resultsArray[5];
	                    int intCodeID = intNewCodeId;
	                    String strCodeType = "Download";
	                    saveChallengeData(strCode1, qrCategory, calcPoints(startPts, endPts), 
	                    		title, description, intCodeID, strCodeType);
            		}
    			} else if(qrCategory.equals("inst")) {
    				// An inst code needs two fields. Its text in field 1 is saved as the
    				// description, with title null and 0 points.
    				if(size < 2) {
    					AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                    	 
                    	builder.setTitle("Invalid Quest Code");
                    	 
                    	 // Set the message
                    	builder.setMessage("Invalid Quest Code. Please try again.");
                    	 
                    	 // Determine if the builder should be canceled when touched outside the window
                    	builder.setCancelable(false);
                    	 // Set app icon
                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
                    	 
                    	 // Positive Button
                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    		// When the user clicks the OK button, we close the dialog
                    		public void onClick(DialogInterface dialog, int id) {
                    		}
                    	});
                    	 
                    	// Create the AlertDialog
                    	showOnUiThread(builder);
            		} else {
            			String description = resultsArray[1];
            			int intCodeID = intNewCodeId;
	                    String strCodeType = "Download";
	                    saveChallengeData(strCode1, qrCategory, 0, 
	                    		"null", description, intCodeID, strCodeType);
            		}
    			} else if(qrCategory.equals("rule")) {
    				// A rule code needs three fields and takes its text from field 2; field 1 is
    				// not read.
    				if(size < 3) {
    					AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                    	 
                    	builder.setTitle("Invalid Quest Code");
                    	 
                    	 // Set the message
                    	builder.setMessage("Invalid Quest Code. Please try again.");
                    	 
                    	 // Determine if the builder should be canceled when touched outside the window
                    	builder.setCancelable(false);
                    	 // Set app icon
                    	builder.setIcon(android.R.drawable.ic_dialog_alert); 
                    	 
                    	 // Positive Button
                    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    		// When the user clicks the OK button, we close the dialog
                    		public void onClick(DialogInterface dialog, int id) {
                    		}
                    	});
                    	 
                    	// Create the AlertDialog
                    	showOnUiThread(builder);
            		} else {
            			String description = resultsArray[2];
            			int intCodeID = intNewCodeId;
	                    String strCodeType = "Download";
	                    saveChallengeData(strCode1, qrCategory, 0, 
	                    		"null", description, intCodeID, strCodeType);
            		}
    			}
	        }
       	}
	}
	
	/** Shows the dialog on the UI thread: checkQuestCode runs on the quest download's thread. */
	void showOnUiThread(final AlertDialog.Builder builder) {
		// Called on the UI thread, runOnUiThread runs the Runnable at once; from any other thread
		// it posts it to the UI thread's queue.
		runOnUiThread(new Runnable() {
			public void run() {
				builder.create().show();
			}
		});
	}
	
	/**
	 * Returns a uniform random integer from startPoints to endPoints inclusive. nextInt(n) gives 0
	 * to n-1, so with 5 and 20, nextInt(16) plus 5 covers 5 to 20. endPoints must not be below
	 * startPoints, or nextInt gets a bound of 0 or less and throws IllegalArgumentException.
	 */
	public int calcPoints(int startPoints, int endPoints) {
		Random rand = new Random();
		int points = rand.nextInt(endPoints-startPoints+1) + startPoints;
		
		// Draw again until a non-zero value comes up, where the range holds one
		while(points == 0 && startPoints != endPoints) {
			// Example: a range of -1 to 1 redraws on 0 until it gets -1 or 1, while a range of 0
			// to 0 skips the loop and returns 0.
			points = rand.nextInt(endPoints-startPoints+1) + startPoints;
		}
		
		return points;
	}
	
	/**
	 * Delegates to the parent; used when a code other than start or quest is scanned while the
	 * timer state is Yes.
	 */
	public void timesUpDialog() {
		TabGroupActivity1 parentActivity = (TabGroupActivity1)getParent();
		parentActivity.timesUpDialog();
	}
	
	/**
	 * Delegates to the parent cast to TabGroupActivity1; every start or quest code scanned outside
	 * the None state ends up here.
	 */
	public void resetHuntDialog() {
		TabGroupActivity1 parentActivity = (TabGroupActivity1)getParent();
		parentActivity.resetHuntDialog();
	}
	
	/**
	 * Order matters. delPictures reads photo, actpic and draw row ids from SCANQUEST to name the
	 * files, so it must run before resetHunt empties the table. delQuestLogo needs the stored logo
	 * name for its path, so it must run before resetHunt clears that name.
	 */
	public void resetTasks() {
		Log.e("SCAN QUEST", "Reset tasks called");
		delPictures();
		delQuestLogo();
		resetHunt();
	}
	
	/**
	 * Seconds since the epoch, truncated by integer division: 12,345 ms becomes 12.
	 */
	public static long getTimestamp(){
		return System.currentTimeMillis()/1000L; 
	}
	
	/**
	 * Inserts one SQANSWERS row; it is called from the download thread through shDB.
	 */
	public void saveAnswerData(int answerID, int codeID, String answerContent) {
    	shDB.beginTransaction();
        try {
            shDB.execSQL("INSERT INTO SQANSWERS (ANSWERID, CODEID, "
            	+ "ANSWER) VALUES "
            	+ "(?, ?, ?);", new Object[] { answerID, codeID, answerContent });
            shDB.setTransactionSuccessful();
        } finally {
            shDB.endTransaction();
        }
    }
	
	/**
	 * Deletes every row but keeps the table. Ids start at 1, so ID > 0 matches every row. With
	 * AUTOINCREMENT, deleted ids are not handed out again, so new rows do not reuse the numbers
	 * that named deleted picture files.
	 */
	public void dropHuntTable() {
    	shDB.beginTransaction();
        try {
        	shDB.execSQL("DELETE FROM SCANQUEST WHERE ID > 0");
            shDB.setTransactionSuccessful();
        } finally {
            shDB.endTransaction();
        }
    }
	
	/**
	 * Clears the answers table in the same way as dropHuntTable.
	 */
	public void dropAnswersTable() {
    	shDB.beginTransaction();
        try {
        	shDB.execSQL("DELETE FROM SQANSWERS WHERE ID > 0");
            shDB.setTransactionSuccessful();
        } finally {
            shDB.endTransaction();
        }
    }
	
	/**
	 * IF NOT EXISTS means repeated calls have no effect once the table exists. CODEID holds the
	 * code id sent with each downloaded answer.
	 */
	public void createAnswersTable() {
    	shDB.beginTransaction();
        try {
        	shDB.execSQL("CREATE TABLE IF NOT EXISTS SQANSWERS (ID INTEGER PRIMARY KEY "
            	+ "AUTOINCREMENT, CODEID INTEGER, ANSWERID INTEGER, ANSWER TEXT);");
            shDB.setTransactionSuccessful();
        } finally {
            shDB.endTransaction();
        }
    }
	
	/**
	 * Creates the same schema as checkOrCreateDB. The answers table is created in finally, so that
	 * step runs even when this CREATE throws.
	 */
	public void createHuntTable() {
    	shDB.beginTransaction();
        try {
        	shDB.execSQL("CREATE TABLE IF NOT EXISTS SCANQUEST (ID INTEGER PRIMARY KEY "
            	+ "AUTOINCREMENT, QRSTRING TEXT, CATEGORY TEXT, POINTS INTEGER, TITLE TEXT, "
            	+ "DESCRIPTION TEXT, ANSWER TEXT, ACCEPTED TEXT, UPLOADED TEXT, CODEID INTEGER, "
            	+ "CODESTYLE TEXT, PICUPLOADED TEXT);");
            shDB.setTransactionSuccessful();
        } finally {
            shDB.endTransaction();
            createAnswersTable();
        }
    }
	
	/**
	 * Opens or creates the private database file and makes sure both tables exist. Each CREATE
	 * uses IF NOT EXISTS, so existing rows survive every onCreate.
	 */
	public void checkOrCreateDB() {
		shDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);

		shDB.beginTransaction();
        try {
        	shDB.execSQL("CREATE TABLE IF NOT EXISTS SCANQUEST (ID INTEGER PRIMARY KEY "
            	+ "AUTOINCREMENT, QRSTRING TEXT, CATEGORY TEXT, POINTS INTEGER, TITLE TEXT, "
            	+ "DESCRIPTION TEXT, ANSWER TEXT, ACCEPTED TEXT, UPLOADED TEXT, CODEID INTEGER, "
            	+ "CODESTYLE TEXT, PICUPLOADED TEXT);");
            shDB.setTransactionSuccessful();
        } finally {
            shDB.endTransaction();
            createAnswersTable();
        }
	}
	
	/**
	 * Clears the current hunt. It stops a running timer, sets the state to None, forgets the
	 * logos, restores the default image and empties both tables. It then either restarts the quest
	 * download or asks for the team name, and saves the parsed time limit.
	 */
	public void resetHunt() {
		// The timer is stopped only in a running state, because Yes and None mean it has already
		// ended or never started.
		if(!getTimerExpired().equals("Yes") && !getTimerExpired().equals("None"))
			 stopTimer();
		
		setTimerExpired("None");
		
		// The stored text logo name is cleared here; delQuestLogo must already have used it to
		// find the file.
		setQuestLogo("");
		
		// A None picture logo set during the scan is kept, since it was just chosen for the new
		// quest; any other name is cleared.
		if(!picLogoName.equals("None"))
			setPicLogo("");
			
		final ImageView imgLogo = (ImageView) findViewById(R.id.questimage);
	    final TextView txtLogo = (TextView) findViewById(R.id.questlabel);
	    final ImageView imgDefault = (ImageView) findViewById(R.id.defaultimage);
	    
	    imgLogo.setVisibility(View.INVISIBLE);
	    txtLogo.setVisibility(View.INVISIBLE);
	    
	    // Puts the branded default image back and shows it, since the logo views were just hidden.
	    imgDefault.setImageDrawable(getResources().getDrawable(R.drawable.branded));
	    imgDefault.setVisibility(View.VISIBLE);
		
		// Both tables are emptied before the download is scheduled, so codes fetched for the new
		// quest are not mixed with the old ones.
		dropHuntTable();
		dropAnswersTable();
		
		if(questString.length() > 0) {
			// Handler() binds to the calling thread's looper and runs the download 250 ms later
			// there, so resetHunt must be called on a thread with a looper, such as the UI thread.
			new Handler().postDelayed(new Runnable(){
			    public void run() {
			    	questCodeScannedJson(questString);
			    }
			}, 250L);
		} else {
			// With no quest name there is nothing to download, so the team name dialog follows at
			// once.
			teamNameDialog();
		}
		// Saves the hours and minutes parsed from the code that led to this reset.
		setQuestHours();
		setQuestMinutes();
	}
	
	/**
	 * Stores the timer state string in the timerExpired preferences file, under the same key that
	 * getTimerExpired reads. commit writes synchronously, so a read right after it sees the new
	 * value.
	 */
	public void setTimerExpired(final String expired) {
		final String TIMER_STATE = "";
		SharedPreferences timerState = getSharedPreferences("timerExpired", MODE_PRIVATE);
		final SharedPreferences.Editor endPrefsEditor = timerState.edit();
        
		endPrefsEditor.putString(TIMER_STATE, expired);
        endPrefsEditor.commit();
	}
	
	/**
	 * Returns the stored state, or the default when nothing was saved. That default matches none
	 * of Yes, No and None, so onActivityResult treats it like a running timer and onResume shows
	 * scan_start.
	 */
	public String getTimerExpired() {
		final String TIMER_EXPIRED = "";
		String strTimerState;
		
    	final SharedPreferences getState = getSharedPreferences("timerExpired", MODE_PRIVATE);
        
    	strTimerState = getState.getString(TIMER_EXPIRED, "");
        
        return strTimerState;
    }
	
	/**
	 * Returns true if any SCANQUEST row has exactly this QRSTRING; the value is bound as a query
	 * argument. Every row the WHERE clause returns also passes the equals test, so any returned
	 * row makes the result true.
	 */
	public boolean checkQrScanned(String qrResult) {
		boolean wasFound = false;
		String qrString;
		
		Cursor c = shDB.rawQuery(
	    	"SELECT * FROM "
	        + "SCANQUEST"
	        + " WHERE QRSTRING = ?", new String[] { qrResult });

		// Checks if Cursor exists 		
		if(c != null) {		
			// Loop through each record in Cursor		
			while(c.moveToNext()) {				
				qrString = c.getString(c.getColumnIndex("QRSTRING"));
				
				if(qrString.equals(qrResult)) {										
					wasFound = true;
				}
			}
		} else {
			wasFound = false;
		}
		
		// The cursor is closed before returning in every path that reaches this line.
		c.close();
		return wasFound;
	}
	
	/**
	 * Replaces every occurrence of pattern, rescanning from the start after each replacement; a
	 * null source returns an empty string. pattern must be non-empty and must not appear in
	 * replacement, or the scan keeps finding a match and never ends. Example: replacing a space
	 * with nothing in "1 2 " takes two passes and returns 12.
	 */
	public String replaceAll(String source, String pattern, String replacement)
    {

        if (source != null)
        {
            StringBuffer sb = new StringBuffer();
            String workingSource = source;

            int idx = -1;
            while ((idx = workingSource.indexOf(pattern)) != -1)
            {
                // copy the app string, replacing the pattern with the replacement at the found location,
                sb.append(workingSource.substring(0,idx));
                sb.append(replacement);
                // take leftover of the original string following the pattern
                sb.append(workingSource.substring(idx + pattern.length()));
                // now set the app string to the result and reset the string buffer
                workingSource = sb.toString();
                // Empties the buffer so the next pass builds only from the updated string.
                sb.delete(0,sb.length());
            }

            // return the result
            return workingSource;
        }
        else
        {
            return "";
        }
    }
	
	/**
	 * Reads versionName of this app's package. Any exception, including NameNotFoundException,
	 * leaves the empty default in place.
	 */
	public static String getApplicationVersionName(Context context){
	    //Default app version
	    String versionName = "";

	    //Get application package manager
	    PackageManager packageManager = context.getPackageManager();
	    if(packageManager != null) {
	        try {
	            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
	            versionName = packageInfo.versionName;
	        } catch (PackageManager.NameNotFoundException e) {
	            //On package name not found
	        } catch(Exception ex){
	            //On other exceptions
	        }
	    }  
	    //Return current version
	    return versionName;
	}
	
	/**
	 * Turns each pair of hex digits into one char, so 41 becomes 65 and then A. The loop stops at
	 * length minus one, so an odd final digit is ignored, and null input throws.
	 */
	public String convertHexToString(String hex){
		 
		  StringBuilder sb = new StringBuilder();
		  StringBuilder temp = new StringBuilder();

		  //49204c6f7665204a617661 split into two characters 49, 20, 4c...
		  for( int i=0; i<hex.length()-1; i+=2 ){
		      //grab the hex in pairs
		      String output = hex.substring(i, (i + 2));
		      //convert hex to decimal
		      int decimal = Integer.parseInt(output, 16);
		      //convert the decimal to character
		      sb.append((char)decimal);

		      // temp only collects the decimal values for the console print below; the returned
		      // string does not use it.
		      temp.append(decimal);
		  }
		  System.out.println("Decimal : " + temp.toString());

		  return sb.toString();
	  }
	
	/**
	 * Saves the current hours field, so callers must parse it first; setQuestMinutes does the same
	 * for minutes in its own preferences file.
	 */
	public void setQuestHours() {
		final String QUEST_HOURS = "";
		SharedPreferences questHours = getSharedPreferences("questHours", MODE_PRIVATE);
		final SharedPreferences.Editor questHoursPrefsEditor = questHours.edit();
		
		questHoursPrefsEditor.putInt(QUEST_HOURS, hours);
        questHoursPrefsEditor.commit();
	}
	
	public void setQuestMinutes() {
		final String QUEST_MINS = "";
		SharedPreferences questMins = getSharedPreferences("questMins", MODE_PRIVATE);
		final SharedPreferences.Editor questMinsPrefsEditor = questMins.edit();
		
		questMinsPrefsEditor.putInt(QUEST_MINS, minutes);
        questMinsPrefsEditor.commit();
	}
	
	/**
	 * Saves the questString field, not a parameter; every caller assigns questString just before
	 * the call.
	 */
	public void setQuestName() {
		final String QUEST_NAME = "";
		SharedPreferences questName = getSharedPreferences("questName", MODE_PRIVATE);
		final SharedPreferences.Editor questNamePrefsEditor = questName.edit();
		
		questNamePrefsEditor.putString(QUEST_NAME, questString);
        questNamePrefsEditor.commit();
	}
	
	/**
	 * Records the downloaded logo file name that checkQuestLogo and delQuestLogo read back;
	 * checkQuestLogo does nothing for a name of length 0.
	 */
	public void setQuestLogo(String questLogoName) {
		final String QUEST_LOGO = "";
		SharedPreferences questLogo = getSharedPreferences("questLogo", MODE_PRIVATE);
		final SharedPreferences.Editor logoPrefsEditor = questLogo.edit();
		
		logoPrefsEditor.putString(QUEST_LOGO, questLogoName);
		logoPrefsEditor.commit();
	}
	
	/**
	 * Saves the picture-logo name. The parameter shadows the field, so callers pass either the
	 * field or a fixed value.
	 */
	public void setPicLogo(String picLogoName) {
		final String PIC_LOGO = "";
		SharedPreferences picLogo = getSharedPreferences("picLogo", MODE_PRIVATE);
		final SharedPreferences.Editor logoPrefsEditor = picLogo.edit();
		
		logoPrefsEditor.putString(PIC_LOGO, picLogoName);
		logoPrefsEditor.commit();
	}
	
	public String getQuestLogo() {
		final String QUEST_LOGO = "";
		String strLogo;
		
    	final SharedPreferences getLogo = getSharedPreferences("questLogo", MODE_PRIVATE);
        
    	strLogo = getLogo.getString(QUEST_LOGO, "");
        
        return strLogo;
    }
	
	/**
	 * True only when the file's canonical path starts with the folder's canonical path plus a
	 * separator. Canonical paths resolve .. and symbolic links, and the separator stops a sibling
	 * folder such as .SQTemp2 from passing. Example: the name ../x.png resolves into Pictures and
	 * fails.
	 */
	private static boolean isWithinDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Runs on the quest download thread and saves the text logo and the picture logo into
	 * Pictures/.SQTemp on external storage. Any IOException, including a rejected file name, is
	 * logged and ends the method, so a failed text logo also skips the picture logo.
	 */
	public void downloadQuestLogo() {
		try
    	{
			File root = Environment.getExternalStorageDirectory();
    		File dir, file;
    		String DownloadUrl;
    		URL url;

    		// An empty logoName, as set for logo types p and n or by a start code, skips the text
    		// logo download.
    		if(!logoName.equals("")) {
    			DownloadUrl = "http://app-server.example/QuestLogos/" + logoName; 
    			dir = new File (root.getAbsolutePath() + "/Pictures/.SQTemp");

    			if(!dir.exists()) {
    				dir.mkdirs();
    			}
    		
    			// The download address is built from the logo name, so a name containing path
    			// characters is rejected just below before anything is fetched.
    			url = new URL(serverAddress(DownloadUrl));
    			file = new File(dir, logoName);
    			// Rejects a name that would place the file outside .SQTemp before the connection
    			// opens.
    			if(!isWithinDir(dir, file)) {
    				throw new IOException("Invalid logo file name: " + logoName);
    			}
    		
    			long startTime = System.currentTimeMillis();   
    		
    			Log.d("DownloadManager", "download beginning");
    			Log.d("DownloadManager", "download url:" + url);
    			Log.d("DownloadManager", "downloaded file name:" + logoName);

    			URLConnection ucon = url.openConnection();
    			InputStream is = ucon.getInputStream();
    			BufferedInputStream bis = new BufferedInputStream(is);

    			// The whole body is read into memory one byte at a time; 5000 is only the starting
    			// capacity, and the buffer grows as needed.
    			ByteArrayBuffer baf = new ByteArrayBuffer(5000);
    			int current = 0;
    			
    			while((current = bis.read()) != -1) {
    				baf.append((byte) current);
    			}
    			bis.close();
    			
    			// The file is created only after the download has finished, so a failed read
    			// leaves no file behind.
    			FileOutputStream fos = new FileOutputStream(file);
    			try {
    				fos.write(baf.toByteArray());
    				fos.flush();
    			} finally {
    				fos.close();
    			}
    		
    			Log.d("DownloadManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
    			
    			// Recorded after the write, so checkQuestLogo never reads a name whose file is not
    			// complete yet.
    			setQuestLogo(logoName);
    			
    			// checkQuestLogo changes views, so it is posted to the UI thread.
    			runOnUiThread(new Runnable() {
    				public void run() {
    					checkQuestLogo();
    				}
    			});
    		}
    		
    		// A picture logo with the same name as the text logo is the same file, so it is not
    		// fetched twice and only its name is recorded in the else branch. None and empty names
    		// fetch nothing.
    		if(!picLogoName.equals("") && !picLogoName.equals("None") && !picLogoName.equals(logoName)) {
    			DownloadUrl = "http://app-server.example/QuestLogos/" + picLogoName; 
    			dir = new File (root.getAbsolutePath() + "/Pictures/.SQTemp");

    			if(!dir.exists()) {
    				dir.mkdirs();
    			}
    		
    			url = new URL(serverAddress(DownloadUrl));
    			
    			file = new File(dir, picLogoName);
    			if(!isWithinDir(dir, file)) {
    				throw new IOException("Invalid logo file name: " + picLogoName);
    			}
    		
    			long startTime = System.currentTimeMillis();   
    		
    			Log.d("DownloadManager", "download beginning");
    			Log.d("DownloadManager", "download url:" + url);
    			Log.d("DownloadManager", "downloaded file name:" + picLogoName);

    			URLConnection ucon = url.openConnection();
    			InputStream is = ucon.getInputStream();
    			BufferedInputStream bis = new BufferedInputStream(is);

    			ByteArrayBuffer baf = new ByteArrayBuffer(5000);
    			int current = 0;
    			
    			while((current = bis.read()) != -1) {
    				baf.append((byte) current);
    			}
    			bis.close();
    			
    			FileOutputStream fos = new FileOutputStream(file);
    			try {
    				fos.write(baf.toByteArray());
    				fos.flush();
    			} finally {
    				fos.close();
    			}
    		
    			Log.d("DownloadManager", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
    			
    			// The picture logo's name is stored only after its file is written; nothing here
    			// displays it.
    			setPicLogo(picLogoName);
    		} else if(picLogoName.equals(logoName)) {
    			setPicLogo(picLogoName);
    		}
    	}   
    	catch (IOException e)
    	{
    		Log.d("DownloadManager", "Error: " + e);
    	}
	}
	
	/**
	 * True only when an active network exists, is available and is connected; with no active
	 * network the result is false.
	 */
	@Override
	public boolean checkCoverage() {
		boolean blnInternetResult = false;
		
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo(); 
	    
	    if(ni != null) {
	    	if(ni.isAvailable()) {
	    		if(ni.isConnected()) {
	    			blnInternetResult = true;
	    		} else {
	    			blnInternetResult = false;
	    		}
	    	} else {
	    		blnInternetResult = false;
	    	}
	    } else {
	    	blnInternetResult = false;
	    }
	    
	    return blnInternetResult;
	}
	
	/**
	 * Converts density-independent pixels to pixels using the screen density: 290 dp at density
	 * 2.0 is 580 px.
	 */
	public static float dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}
	
	/**
	 * Shows the stored quest logo from .SQTemp in place of the default image, decoded at a reduced
	 * size and sized by its aspect ratio. If the file cannot be decoded, it is deleted and the
	 * activity restarts with its own intent. A failure there, or any earlier error, shows a dialog
	 * whose Okay closes the activity. A missing file or an empty name changes nothing.
	 */
	public void checkQuestLogo() {
		final String strFileName = getQuestLogo();
		
        if(strFileName.length() > 0) {
            try {
                final String SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                    File.separator + ".SQTemp" + File.separator + strFileName;
                File f = new File(SD_CARD_TEMP_DIR);
                final TextView txtLogo = (TextView) findViewById(R.id.questlabel);
                final ImageView imgLogo = (ImageView) findViewById(R.id.questimage);
                final ImageView imgDefault = (ImageView) findViewById(R.id.defaultimage);
                
                if(f.exists()) {
                	try {
	                    BitmapFactory.Options o = new BitmapFactory.Options();
	                    // The first pass reads only the image's dimensions, without allocating
	                    // pixels.
	                    o.inJustDecodeBounds = true;
	                    FileInputStream boundsStream = new FileInputStream(f);
	                    BitmapFactory.decodeStream(boundsStream,null,o);
	                    boundsStream.close();
	            		
	            		final int REQUIRED_SIZE=300;

	                    int scale=1;
	                    
	                    // Doubles the sample size while both halved sides stay at least 300.
	                    // Example: 1200 by 900 gives scale 2, because one more halving would leave
	                    // 225 in height.
	                    while(o.outWidth/scale/2>=REQUIRED_SIZE && o.outHeight/scale/2>=REQUIRED_SIZE) {
	                        scale*=2;
	                    }
	                    
	                    BitmapFactory.Options o2 = new BitmapFactory.Options();
	                    o2.inSampleSize=scale;
	                    o.inJustDecodeBounds = false;
	                    FileInputStream fis=new FileInputStream(f);
	                    // The second pass decodes with that sample size, so a 1200 by 900 file
	                    // becomes 600 by 450 in memory.
	                    Bitmap bmpLogo=BitmapFactory.decodeStream(fis,null,o2);
	                    fis.close();
	                    
	                    float newh, neww;
	                    float w = bmpLogo.getWidth();
	                    float h = bmpLogo.getHeight();
	                    
	                    // Wide or square images get 290 dp on the long side, tall ones 145 dp on
	                    // the long side, and the short side follows the aspect ratio.
	                    if (w >= h){
	                        float ratio = w / h;
	                        newh = dipToPixels(this, 290);
	                        neww = newh / ratio;
	                    } else {
	                        float ratio = h / w;
	                        neww = dipToPixels(this, 145);
	                        newh = neww / ratio;
	                    }
	                    
	                    int intNewH = Math.round(newh);
	                    int intNewW = Math.round(neww);
	                    
	                    // The crossed assignments keep the aspect ratio. A 600 by 450 bitmap at
	                    // density 2.0 gives newh 580 and neww 435, so the view becomes 580 wide
	                    // and 435 tall. A 300 by 600 bitmap gives a view 145 wide and 290 tall.
	                    imgLogo.getLayoutParams().height = intNewW;
		                imgLogo.getLayoutParams().width = intNewH;
	                    imgLogo.setImageBitmap(bmpLogo);
	                    txtLogo.setVisibility(View.VISIBLE);
	                    imgLogo.setVisibility(View.VISIBLE);
	                    imgDefault.setVisibility(View.INVISIBLE);
	                    // Once the logo is in place, the default image is hidden and its bitmap
	                    // dropped.
	                    imgDefault.setImageBitmap(null);
                	} catch(Exception e) {
                		try {
             				// The undecodable file is deleted first, so the restarted activity
             				// finds no logo file and skips this path.
             				f.delete();
             				
             				intent = getIntent();
             				finish();
             				startActivity(intent);
             			} catch (Exception e1) {
             				AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("There was a problem loading the quest logo. Please try again.");
                            builder.setCancelable(false);
                            builder.setTitle("Oops!");
                            builder.setIcon(android.R.drawable.ic_dialog_info);
                            
                            builder.setNegativeButton("Okay",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Okay closes the activity.
                                ScanActivity.this.finish();
                                }
                            });

                        AlertDialog alert = builder.create();
                        alert.show();
             			}    
                	}
                }
            } catch(Exception e) {
                // Reached when building the path or finding the views throws; it offers the same
                // closing dialog as the inner failure path.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("There was a problem loading the quest logo. Please try again.");
                builder.setCancelable(false);
                builder.setTitle("Oops!");
                builder.setIcon(android.R.drawable.ic_dialog_info);
                
                builder.setNegativeButton("Okay",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ScanActivity.this.finish();
                       }
                    });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
	}
	
	/**
	 * Deletes the stored logo file, clears the stored name and hides the logo views. When the file
	 * is already gone, the name stays stored and the views are left as they are.
	 */
	public void delQuestLogo() {
		if(!getQuestLogo().equals("")) {
			String SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
	                    File.separator + ".SQTemp" + File.separator + getQuestLogo();
			File f = new File(SD_CARD_TEMP_DIR);
			
			if(f.exists()) {
			    try {
			    	f.getCanonicalFile().delete();
			    	setQuestLogo("");
			    	final TextView txtLogo = (TextView) findViewById(R.id.questlabel);
			    	final ImageView imgLogo = (ImageView) findViewById(R.id.questimage);
	                
			    	txtLogo.setVisibility(View.INVISIBLE);
			    	imgLogo.setVisibility(View.INVISIBLE);
			    	imgLogo.setImageBitmap(null);
			    } catch (IOException e) {
			    	e.printStackTrace();
			    }
			}
		}
	}
	
	/**
	 * Queues one DeletePicOperation for each photo, actpic and draw row. Draw pictures are named
	 * ID.png and the others ID.jpg, all in .SQTemp. It only reads the table, so it must run before
	 * the rows are deleted.
	 */
	public void delPictures() {
		String strID;
		
		final Cursor c = shDB.rawQuery(
    			"SELECT ID, CATEGORY FROM "
    	             + "SCANQUEST"
    	             + " WHERE CATEGORY = 'photo' OR CATEGORY = 'actpic' OR CATEGORY = 'draw' ORDER BY ID DESC", null);
		 if(c != null ) {
    		if(c.moveToFirst()) {
    			do {
    				strID = Integer.toString(c.getInt(c.getColumnIndex("ID")));
    				
    				if(c.getString(c.getColumnIndex("CATEGORY")).equals("draw"))
    					SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
        							File.separator + ".SQTemp" + File.separator + strID + ".png";
    				else
    					SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
    							File.separator + ".SQTemp" + File.separator + strID + ".jpg";
    				
    				DeletePicOperation deletePicOperation = new DeletePicOperation();
    	        	
    	        	// Each execute call passes the path string as it is at that moment to its own
    	        	// task.
    	        	deletePicOperation.execute(SD_CARD_TEMP_DIR);
    				
    			} while(c.moveToNext());
    		}
    	}
		
		c.close();
	}
	
	/**
	 * Deletes the file at path if it exists. A failed delete is not reported, and a path that
	 * cannot be made canonical only prints a stack trace.
	 */
	public void delPicture(String path) {

		File f = new File(path);
		
		if(f.exists()) {
		    try {
		    	f.getCanonicalFile().delete();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		}
	}
	
	/**
	 * Runs delPicture off the UI thread for the one path passed to execute; any exception is
	 * printed and the task still returns normally.
	 */
	class DeletePicOperation extends AsyncTask<String, Void, String> {
		@Override
	    protected void onPreExecute() {

	    }

		@Override 
		protected String doInBackground(String... params) {        
			try {
				delPicture(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    
		    return "Executed";   
		}

		/**
		 * Runs on the UI thread after the deletion and only writes a log line.
		 */
		@Override 
		protected void onPostExecute(String result) {
		    // NOTE: You can call UI Element here.
			Log.e("Save answer result:", "SUCCESS");
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
 			   
	}
}
