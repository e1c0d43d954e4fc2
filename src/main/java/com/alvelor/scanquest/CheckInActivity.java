/*
 * Runs the check-in step of one quest item: onCreate reads the item's data from the launching
 * intent, renders its description in a WebView and wires a back button and a check-in button.
 * Check-in is refused with the parent's timesUpDialog when the stored timer state is "Yes";
 * otherwise a cancelable progress dialog is shown and getMyLocation requests network location
 * updates. The first fix dismisses the dialog and calls findDistance, which compares the fix with
 * the item's coordinates and either warns that the user is too far or calls checkedIn to mark the
 * item's database row as answered. onPause and onResume drop and restore the screen's images.
 */
package com.alvelor.scanquest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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

public class CheckInActivity extends Activity {
	ProgressDialog loadingDialog;
	LocationManager locationManager;
    String locationProvider;
	/**
	 * Only getMyLocation assigns this; onDestroy checks it for null to tell whether updates were
	 * ever requested.
	 */
	LocationListener locationListener;
	/**
	 * Copied from the intent extras in onCreate; strLat and strLong are parsed as decimal degrees
	 * in findDistance, and strID selects the SCANQUEST row that checkedIn updates.
	 */
	String strID, strDescription, strLat, strLong;
    /**
     * Parsed from the "Points" extra and only used for the success message.
     */
    int intPoints;
	private static final String DATABASE_NAME = "sh.db";
	private SQLiteDatabase shDB;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			   
        Display display = getWindowManager().getDefaultDisplay();
		   
		int width = display.getWidth();
		int height = display.getHeight();
		
		int density = getResources().getDisplayMetrics().densityDpi;
		// Only an extra-high-density screen wider than 1080 pixels gets the large layout; for
		// example 1440 picks it, while exactly 1080 or any other density falls through to the
		// standard layout.
		switch(density)
		{
			case DisplayMetrics.DENSITY_HIGH:
				setContentView(R.layout.activity_check_in);
				
				break;
			
			case DisplayMetrics.DENSITY_LOW:
				setContentView(R.layout.activity_check_in);
				break;
			
			case DisplayMetrics.DENSITY_MEDIUM:
				if(width == 480 && height == 800)
				{
					setContentView(R.layout.activity_check_in);
				}
				else
				{
					setContentView(R.layout.activity_check_in);
				}
				break;
			
			case DisplayMetrics.DENSITY_XHIGH:
				if(width > 1080)
				{
					setContentView(R.layout.activity_check_in_large);
				}
				else
				{
					setContentView(R.layout.activity_check_in);
				}
				
	
				break;

			default:
				setContentView(R.layout.activity_check_in);
		}
		
		// Get Scan Quest Data
		Bundle extras = getIntent().getExtras();
		// The extras bundle and every key read here must be present; a missing bundle stops
		// creation with an exception.
		strDescription = extras.getString("Description");
		strID = extras.getString("ID");
		strLat = extras.getString("Lat");
		strLong = extras.getString("Long");
        // Points arrives as a string, so a missing or non-numeric value makes parseInt throw
        // during onCreate.
        intPoints = Integer.parseInt(extras.getString("Points"));

		// Set Load Challenge Font
		TextView txtHeader = (TextView)findViewById(R.id.checkinchallengetitle);
		Typeface aracne = Typeface.createFromAsset(getAssets(), "aracne_regular.ttf");
		txtHeader.setTypeface(aracne, Typeface.BOLD);
		
		WebView challengeView = (WebView) findViewById(R.id.checkinwebview);

        // The description is wrapped in body and closing html tags here, and the head with the
        // font style is put in front of it below.
        strDescription = "<body>" + strDescription + "</body></html>";
		
		String strContent = "<html><head><style type='text/css'>@font-face { " +
                "font-family: 'napoleon';" +
                "src: url('napoleon_bold.ttf');" +
                "}" +
                "body {" +
                "font-family: 'napoleon';" +
                "}" +
                "</style></head>" +
                strDescription;
			
		// The asset base URL lets the relative url('napoleon_bold.ttf') in the style resolve to
		// the app's bundled font.
		challengeView.loadDataWithBaseURL("file:///android_asset/", strContent, "text/html", "utf-8", null);
		challengeView.setBackgroundColor(Color.TRANSPARENT);

		ImageButton btnBack = (ImageButton)findViewById(R.id.button_checkinback);
		btnBack.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				parentActivity.onBackPressed();
		    }
		});
		
		ImageButton btnChkIn = (ImageButton)findViewById(R.id.button_checkin);
		btnChkIn.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	TabGroupActivity2 parentActivity = (TabGroupActivity2)getParent();
		    	// Any stored value other than "Yes", including the empty default, lets the
		    	// check-in go ahead.
		    	if(getTimerExpired().equals("Yes")) {
		    		parentActivity.timesUpDialog();
		    	} else {
				    // Back cancels the wait, and with it the location request, when no fix comes
				    loadingDialog = ProgressDialog.show(parentActivity, null,
				            "Please wait..", true, true, new DialogInterface.OnCancelListener() {
				    	public void onCancel(DialogInterface dialog) {
				    		locationManager.removeUpdates(locationListener);
				    	}
				    });
					// Called after the dialog is assigned because the location listener dismisses
					// or cancels loadingDialog.
					getMyLocation();
		    	}
		    }
		});
	}

	/**
	 * Reads the timer state from the private "timerExpired" preferences file, returning an empty
	 * string when nothing has been stored.
	 */
	public String getTimerExpired() {
		final String TIMER_EXPIRED = "";
		
		SharedPreferences prefs = getSharedPreferences("timerExpired", MODE_PRIVATE);
		String strTimerState = prefs.getString(TIMER_EXPIRED, "");
		
		return strTimerState;
	}

	/**
	 * Marks this item's row as both answered and accepted; each call opens the database and closes
	 * it again before returning.
	 */
	public void checkedIn() {
		shDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		shDB.beginTransaction();
		try {
			// The ID is passed as a bound argument rather than joined into the SQL text.
			shDB.execSQL("UPDATE SCANQUEST SET ANSWER = 'Yes', ACCEPTED = 'Yes' WHERE ID = ?;", new Object[] { strID });
			shDB.setTransactionSuccessful();
		} finally {
		    // Runs even if the update throws, so the database is always closed; without
		    // setTransactionSuccessful having run, ending the transaction rolls the update back.
		    shDB.endTransaction();
		    shDB.close();
		}
	}
	
	/**
	 * Uses the provider's last known fix, set by getMyLocation, which must run first so that
	 * locationManager and locationProvider are set. Every path returns "Distance not available";
	 * the visible result is the dialog shown.
	 */
	public String findDistance() {
		// This can be null; distanceTo then throws, and the catch below swallows it, so no dialog
		// appears.
		Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
				
		String strDistance = "Distance not available";
		
		try {
			Location addressLocation = new Location("Address Location");
			
			addressLocation.setLatitude(Double.parseDouble(strLat));
			addressLocation.setLongitude(Double.parseDouble(strLong));
						
			double distance = lastKnownLocation.distanceTo(addressLocation);
			// Converts metres to miles (1609.344 m per mile); for example 100 m becomes about
			// 0.062 miles.
			distance = distance/1609.344;
            TabGroupActivity parentActivity = (TabGroupActivity)getParent();
			// The limit of 0.05 miles is about 80 m: a fix 100 m away (0.062) gets the warning,
			// one 50 m away (0.031) checks in.
			if(distance > 0.05) {
				AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
				builder.setTitle("Too far away!");
				builder.setMessage("Get closer to the check-in location.");
				builder.setCancelable(false);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setPositiveButton("OK",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						
					}
				});
					
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// The row is updated before the success dialog is built, so points are recorded
				// even if showing the dialog fails.
				checkedIn();

				String strMessage = Integer.toString(intPoints) + " points gained!";

				AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
				builder.setTitle("Successful Check-in");
				builder.setMessage(strMessage);
				builder.setCancelable(false);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setPositiveButton("OK",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{	
				
					}
				});
					
				AlertDialog alert = builder.create();
				alert.show(); 
			
				// Goes back right after showing the success dialog, without waiting for OK.
				parentActivity.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();	
			strDistance = "Distance not available";
		}
    			
		return strDistance;
	}

	/**
	 * Asks the network provider for updates with zero minimum time and distance, so the first fix
	 * arrives as soon as one is available.
	 */
	public void getMyLocation() {
        /*
        * Use the LocationManager class to obtain the device location
        */
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
				// Unregisters first so that only this single fix is used and findDistance runs
				// once per check-in.
				locationManager.removeUpdates(locationListener);
				
                loadingDialog.dismiss();
				
				findDistance();
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            	// Cancelling, unlike dismissing, runs the dialog's cancel listener, which removes
            	// the location updates.
            	loadingDialog.cancel();
            }
        };
		
        // Use the network provider for location
        locationProvider = LocationManager.NETWORK_PROVIDER;
 
        // Register the listener with location manager to start receiving location updates
        locationManager.requestLocationUpdates(locationProvider, 0, 0, locationListener);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops updates if a check-in was still waiting for a fix when the activity is destroyed.
		if (locationListener != null)
			locationManager.removeUpdates(locationListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Logged at error level, so the message shows even under strict log filters.
		Log.e("SQ", "CheckIn activity paused");
		
		ImageView backImage = (ImageView) findViewById(R.id.checkinimage);
	 	// Resource id 0 clears the images and button backgrounds while paused; onResume puts them
	 	// back.
	 	backImage.setImageResource(0);
			 	
	 	ImageView headerImage = (ImageView) findViewById(R.id.checkinheaderimage);
	 	headerImage.setImageResource(0);
		
	 	ImageButton btnBack = (ImageButton) findViewById(R.id.button_checkinback);
	 	btnBack.setBackgroundResource(0);
	 	
	 	ImageButton btnChkIn = (ImageButton) findViewById(R.id.button_checkin);
	 	btnChkIn.setBackgroundResource(0);
	 	
		System.gc();
	}
	
	@Override
	public void onResume() {
		// Also runs after onCreate, so the images are set here rather than in the layout step.
		super.onResume();

		ImageView backImage = (ImageView) findViewById(R.id.checkinimage);
	 	backImage.setImageResource(R.drawable.notepad);
			 	
	 	ImageView headerImage = (ImageView) findViewById(R.id.checkinheaderimage);
	 	headerImage.setImageResource(R.drawable.notepad_header_fade1);
		
	 	ImageButton btnBack = (ImageButton) findViewById(R.id.button_checkinback);
	 	btnBack.setBackgroundResource(R.drawable.back);
	 	
	 	ImageButton btnChkIn = (ImageButton) findViewById(R.id.button_checkin);
	 	btnChkIn.setBackgroundResource(R.drawable.btn_checkin);
	}
}
