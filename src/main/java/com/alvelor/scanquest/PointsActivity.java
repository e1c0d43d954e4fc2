/*
 * Shows a team's points and prizes from the local SQLite table SCANQUEST and keeps that table in
 * step with the approvals and denials a web service reports. onCreate picks a layout, styles the
 * labels, then fills the totals and both lists; showPoints must run first because it opens the
 * shDB handle that showPrizes and showScannedPoints reuse. When checkCoverage allows,
 * CheckApprovalsOperation marks approved codes "Yes". Its onPostExecute then starts
 * CheckDenialsOperation, which marks denied codes "No", and that task's onPostExecute calls
 * showPoints again so the totals reflect both updates. onPause drops the screen's drawables and
 * onResume puts them back.
 */
package com.alvelor.scanquest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class PointsActivity extends SQBaseActivity {
	private static final String DATABASE_NAME = "sh.db";
	/**
	 * Database handle shared by the display methods; it is reassigned by showPoints and
	 * acceptAnswer, and acceptAnswer closes it after each update.
	 */
	private SQLiteDatabase shDB;
	
    /**
     * Backing arrays read by position in CustomAdapter and CustomPointsAdapter; they are replaced
     * before each adapter is attached, so a row never indexes past them.
     */
    String[] prizes = new String[0];
    String[] points = new String[0];
    /**
     * Counts taps on empty screen space; taps one to four raise it to 4, and the fifth tap opens
     * the approval screen.
     */
    int intTapped;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();  
        int height = display.getHeight();
        
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int density  = metrics.densityDpi;
        // Layout is chosen by screen density and, in some cases, pixel size. For example, an
        // extra-high-density screen 1440 pixels wide gets activity_points_large, while one 1080
        // wide gets activity_points.
        switch(density) {
        	case DisplayMetrics.DENSITY_LOW:
        		setContentView(R.layout.activity_points_small);
        		break;
        	case DisplayMetrics.DENSITY_HIGH:
        		setContentView(R.layout.activity_points);
        		break;
        	case DisplayMetrics.DENSITY_MEDIUM:
        		if ((width == 480) && (height == 800)) {
        			setContentView(R.layout.activity_points);
        		} else {
        			setContentView(R.layout.activity_points);
        		}
        		break;
        	case DisplayMetrics.DENSITY_XHIGH:
        		if (width > 1080) {
        			setContentView(R.layout.activity_points_large);
        		} else {
        			setContentView(R.layout.activity_points);
        		}
        		break;
        	default:
        		setContentView(R.layout.activity_points);
        }
        
        View mainview = findViewById(R.id.activity_points);
		mainview.setOnClickListener(new View.OnClickListener() {

			// To let user get to approval page by tapping empty space on screen this
			// many times
			@Override
			public void onClick(View v) {
		        if (intTapped < 4) {
		        	intTapped = intTapped + 1;
		        } else {
		        	// Proceed to approval activity
					try {
						// The intent is built on the parent, and the start goes through it,
						// because this activity runs inside a TabGroupActivity that hosts its
						// child screens.
						Intent approvalIntent = new Intent(PointsActivity.this.getParent(), ApprovalActivity.class);
						TabGroupActivity parentActivity = (TabGroupActivity)PointsActivity.this.getParent();
						parentActivity.startChildActivity("ApprovalActivity", approvalIntent);
					} catch (Exception e) {
						Log.e("Exception: ", e.toString());
					}
		        	
		        	// The counter resets even when starting the child fails, so another five taps
		        	// are always needed.
		        	intTapped = 0;
		        }
			}
			
		});
		
		TextView txtHeader = (TextView)findViewById(R.id.pointstitle);		
		
		Typeface aracne = Typeface.createFromAsset(getAssets(), "aracne_regular.ttf");
		txtHeader.setTypeface(aracne, Typeface.BOLD);
		txtHeader.setText("Points & Prizes");
		
		TextView txtTeamName = (TextView)findViewById(R.id.ptsteamname);
		txtTeamName.setTypeface(aracne, Typeface.BOLD);
		String strTeamName = "Team Name: " + getTeamName();		
		txtTeamName.setText(strTeamName);
		
		TextView txtPtsConfirmedText = (TextView)findViewById(R.id.ptsconfirmedtext);
		txtPtsConfirmedText.setTypeface(aracne, Typeface.BOLD);
		
		TextView txtPtsConfirmedNumber = (TextView)findViewById(R.id.ptsconfirmednumber);
		txtPtsConfirmedNumber.setTypeface(aracne, Typeface.BOLD);
		
		TextView txtPtsPrizes = (TextView)findViewById(R.id.ptsprizes);
		txtPtsPrizes.setTypeface(aracne, Typeface.BOLD);
		
		TextView txtPtsScannedText = (TextView)findViewById(R.id.ptsscannedtext);
		txtPtsScannedText.setTypeface(aracne, Typeface.BOLD);
		
		TextView txtPtsScannedNumber = (TextView)findViewById(R.id.ptsscannednumber);
		txtPtsScannedNumber.setTypeface(aracne, Typeface.BOLD);
		
		ImageButton btnApprove = (ImageButton)findViewById(R.id.pts_button_approve);
		btnApprove.setOnClickListener(new View.OnClickListener()
		{
	      @Override
	      public void onClick(View view)
	      {
	    	  showApprovalPwPrompt();
	      }
	    });
		
		// This order matters: showPoints opens shDB, which showPrizes and showScannedPoints query
		// without opening it themselves. showTeamName also replaces the typeface set on the team
		// name above.
		showTeamName();
		showPoints();
		showPrizes();
		showScannedPoints();
		
		// The web service is contacted only when checkCoverage returns true. Otherwise the totals
		// shown are those already in the local table.
		if (checkCoverage()) {
			CheckApprovalsOperation checkApprovalsOp = new CheckApprovalsOperation();
			checkApprovalsOp.execute("");
		}
        
    }
    
    @Override
    public void onPause()  // Activity's lifecycle
    {
       super.onPause();
       Log.e("SQ", "Points paused");
       
       // Each image here is cleared to resource 0 so its drawable can be released while the screen
       // is hidden. onResume must set the same set of views back, or some will stay blank.
       ImageView backImage = (ImageView)findViewById(R.id.backimage);
       backImage.setImageResource(0);       
       
       ImageView headerImage = (ImageView)findViewById(R.id.headerimage);
       headerImage.setImageResource(0);
          
       ImageButton btnLogo = (ImageButton)findViewById(R.id.button_logoimage);
       btnLogo.setBackgroundResource(0);    
       
       ImageButton btnApprove = (ImageButton)findViewById(R.id.pts_button_approve);
       btnApprove.setBackgroundResource(0);    
       
       ImageView ptsHeader1 = (ImageView)findViewById(R.id.ptsheader1);
       ptsHeader1.setImageResource(0);        
       
       ImageView ptsHeader2 = (ImageView)findViewById(R.id.ptsheader2);
       ptsHeader2.setImageResource(0);  
       
       ImageView ptsHeader3 = (ImageView)findViewById(R.id.ptsheader3);
       ptsHeader3.setImageResource(0);  
       
       ImageView ptsBg2 = (ImageView)findViewById(R.id.ptsbg2);
       ptsBg2.setImageResource(0);
       
       ImageView ptsBg3 = (ImageView)findViewById(R.id.ptsbg3);
       ptsBg3.setImageResource(0);
       
       // Asks for a collection right after the drawables are dropped.
       System.gc();       
    }
    
    @Override
    public void onResume()  // Activity's lifecycle
    {
       super.onResume();
       
       // Restores every drawable that onPause cleared, so the screen is complete each time it
       // returns to the front.
       ImageView backImage = (ImageView)findViewById(R.id.backimage);
       backImage.setImageResource(R.drawable.notepad);
       
       ImageView headerImage = (ImageView)findViewById(R.id.headerimage);
       headerImage.setImageResource(R.drawable.notepad_header_fade1);
       
       ImageButton btnLogo = (ImageButton)findViewById(R.id.button_logoimage);
       btnLogo.setBackgroundResource(R.drawable.sq_logo);
       
       ImageButton btnApprove = (ImageButton)findViewById(R.id.pts_button_approve);
       btnApprove.setBackgroundResource(R.drawable.btn_challenge_approval);    
       
       ImageView ptsHeader1 = (ImageView)findViewById(R.id.ptsheader1);
       ptsHeader1.setImageResource(R.drawable.header_bg);        
       
       ImageView ptsHeader2 = (ImageView)findViewById(R.id.ptsheader2);
       ptsHeader2.setImageResource(R.drawable.header_bg);  
       
       ImageView ptsHeader3 = (ImageView)findViewById(R.id.ptsheader3);
       ptsHeader3.setImageResource(R.drawable.header_bg);  
       
       ImageView ptsBg2 = (ImageView)findViewById(R.id.ptsbg2);
       ptsBg2.setImageResource(R.drawable.content_bg);
       
       ImageView ptsBg3 = (ImageView)findViewById(R.id.ptsbg3);
       ptsBg3.setImageResource(R.drawable.content_bg);
    }
    
    public void showApprovalPwPrompt() {
		// The prompt is owned by the hosting TabGroupActivity3, so this cast requires that
		// activity to be the parent.
		TabGroupActivity3 parentActivity = (TabGroupActivity3)this.getParent();
		parentActivity.showApprovalPwPrompt();
    }
    
	public void showPoints() {
		shDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		
		// One aggregate row gives three sums: all points, points whose ACCEPTED is 'Yes', and
		// points in category 'points'. For example, rows (10, Yes, points) and (5, No, prize) give
		// TOTAL 15, PTSAPPROVED 10 and PTSSCANNED 10, shown as "10/15" and "10".
		Cursor c = shDB.rawQuery("SELECT SUM(POINTS) AS TOTAL, SUM(CASE WHEN ACCEPTED = 'Yes' THEN POINTS ELSE 0 END) AS PTSAPPROVED, SUM(CASE WHEN CATEGORY = 'points' THEN POINTS ELSE 0 END) AS PTSSCANNED FROM SCANQUEST", null);
		
		int index;
		String strTotalPoints;
		String strScannedPoints;
		String strConfirmedPoints;		
		
		TextView txtPtsConfirmedNumber = (TextView)findViewById(R.id.ptsconfirmednumber);
		TextView txtPtsScannedNumber = (TextView)findViewById(R.id.ptsscannednumber);
		
		if (c != null) {
			// If there are points
			if (c.moveToNext()) {
				index = c.getColumnIndex("TOTAL");
				strTotalPoints =  Integer.toString(c.getInt(index));
				
				index = c.getColumnIndex("PTSSCANNED");
				strScannedPoints = Integer.toString(c.getInt(index));
				
				index = c.getColumnIndex("PTSAPPROVED");
				strConfirmedPoints = Integer.toString(c.getInt(index));
				
				// The confirmed label reads as approved out of total.
				txtPtsConfirmedNumber.setText(strConfirmedPoints + "/" + strTotalPoints);
				txtPtsScannedNumber.setText(strScannedPoints);
			}
		} else {
			// There are no points
			txtPtsConfirmedNumber.setText("000/000");
			txtPtsScannedNumber.setText("000");
		}
		
		c.close();
	}
	
	public void showPrizes() {
		// Groups prize rows by title so each distinct prize appears once with its count. Two rows
		// titled "Mug" become a single item, "2 Mug".
		Cursor c = shDB.rawQuery("SELECT TITLE, COUNT(TITLE) AS TITLECOUNT FROM SCANQUEST WHERE CATEGORY = 'prize' GROUP BY TITLE", null);
		
		// Will be used to store items to be displayed
		ArrayList<String> prizeArrayList = new ArrayList<String>();
		
		// If there are prizes
		if (c != null && c.getCount() > 0) {
			// Find the index of the columns
			int prizeIndex = c.getColumnIndex("TITLE");
			int prizeCountIndex = c.getColumnIndex("TITLECOUNT");
			
			// Retrieve the data in the cursor
			String title;
			String strTitleCount;
			String count;			
			
			if (c.moveToFirst()) {
				do {
					title = c.getString(prizeIndex);
					count = c.getString(prizeCountIndex);
					strTitleCount = count + " " + title;
					prizeArrayList.add(strTitleCount);
				} while (c.moveToNext());
			}
		}
		
		c.close();
		
		// Checks if the arraylist is empty
		if (prizeArrayList.size() == 0) {
			// A placeholder keeps the list from being empty, so the adapter always has at least
			// one row.
			prizeArrayList.add("No prize data to display");
		}
		
		// The list is copied into the field before the adapter is built, because CustomAdapter
		// reads prizes rather than its own items.
		prizes = prizeArrayList.toArray(new String[prizeArrayList.size()]);
		
		// displays the items
	    ListView lv = (ListView)findViewById(R.id.list);
	    lv.setAdapter(new CustomAdapter(this, R.layout.ptsprize_list_item, prizes));
	    lv.setTextFilterEnabled(true);
	}
	
	public void showScannedPoints() {
		// Each scanned-points row becomes its own list item; a row of 25 points becomes "25
		// points". No grouping is done here.
		Cursor c = shDB.rawQuery("SELECT POINTS FROM SCANQUEST WHERE CATEGORY = 'points'", null);
		
		// Will be used to store items to be displayed
		ArrayList<String> pointsArrayList = new ArrayList<String>();
		
		// If there are points
		if (c != null && c.getCount() > 0) {
			// Find the index of the columns
			int pointsIndex = c.getColumnIndex("POINTS");
			
			// Retrieve the data in the cursor
			int intPoints;
			String strPtsScanned;
			String strPtsBlurb;
			
			if (c.moveToFirst()) {
				do {
					intPoints = c.getInt(pointsIndex);
					strPtsScanned = Integer.toString(intPoints);
					strPtsBlurb = strPtsScanned + " points";
					pointsArrayList.add(strPtsBlurb);
				} while (c.moveToNext());
			}
		}
		
		c.close();
		
		// Checks if the arraylist is empty
		if (pointsArrayList.size() == 0) {
			pointsArrayList.add("No points data to display");
		}
		
		// Assigned before CustomPointsAdapter is attached, since getView reads this field by
		// position.
		points = pointsArrayList.toArray(new String[pointsArrayList.size()]);
		
		// displays the items
	    ListView lstPoints = (ListView)findViewById(R.id.list2);
	    lstPoints.setAdapter(new CustomPointsAdapter(this, R.layout.ptsprize_list_item, points));
	    lstPoints.setTextFilterEnabled(true);
	   
	}
    
	public String getPortalApprovals(int intTeamID) {
		HttpClient httpclient = new DefaultHttpClient();
		// Posts a form with a key, the team ID and method "checkApprovals". Any non-200 status or
		// exception yields the fixed text "Failed to get approvals", which CheckApprovalsOperation
		// compares against.
		HttpPost httppost = new HttpPost(serverAddress("http://scanquest.example/TeamsAnswersMethods.php"));
		String strResponse = "";
		
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
			
			nameValuePairs.add(new BasicNameValuePair("useKey", "c2NhbnF1ZXN0dGVhbW1ldGhvZHN1c2VrZXk="));
			nameValuePairs.add(new BasicNameValuePair("teamID", Integer.toString(intTeamID)));
			nameValuePairs.add(new BasicNameValuePair("method", "checkApprovals"));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse response = httpclient.execute(httppost);
			
			// We got a response. Get it now
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				// On success the body is returned as is. The caller expects either "Nothing
				// approved yet" or code IDs joined by '|'.
				strResponse = EntityUtils.toString(entity);
			} else {
				strResponse = "Failed to get approvals";
			}
			
		} catch (Exception e) {
			Log.e("getPortalApprovals error: ", e.toString());
			strResponse = "Failed to get approvals";
		}
		return strResponse;
	}
	
	
    /**
     * Same request as getPortalApprovals but with method "checkDenials". The body is read through
     * inputStreamToString, and failures return "Failed to get denials", the text
     * CheckDenialsOperation tests for.
     */
    public String getPortalDenials(int intTeamID) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(serverAddress("http://scanquest.example/TeamsAnswersMethods.php"));
		String strResponse = "";
		
		try {			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
			
			nameValuePairs.add(new BasicNameValuePair("useKey", "c2NhbnF1ZXN0dGVhbW1ldGhvZHN1c2VrZXk="));
			nameValuePairs.add(new BasicNameValuePair("teamID", Integer.toString(intTeamID)));
			nameValuePairs.add(new BasicNameValuePair("method", "checkDenials"));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse response = httpclient.execute(httppost);
			
			// We got a response. Get it now
			if (response.getStatusLine().getStatusCode() == 200) {
				// Get the content of the response
				InputStream instream = response.getEntity().getContent();			
				StringBuilder strBuilder = inputStreamToString(instream);
				strResponse = strBuilder.toString();
			} else {
				strResponse = "Failed to get denials";
			}
			
		} catch (Exception e) {
			Log.e("getPortalDenials error: ", e.toString());
			strResponse = "Failed to get denials";
		}
		return strResponse;
	}
	
	
	/**
	 * Sets ACCEPTED for every row whose CODEID matches, binding both values as parameters. It runs
	 * on the background threads of the check tasks, once per code ID. Each call reopens the shared
	 * handle and closes it in finally, so the handle is closed when the chain reaches showPoints,
	 * which reopens it.
	 */
	public void acceptAnswer(String accept, String strID) {
		// Open database
		shDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		shDB.beginTransaction();
		
		try {
			// Update the answer's acceptance in the scanquest table
			shDB.execSQL("UPDATE SCANQUEST SET ACCEPTED = ? WHERE CODEID = ?;", new Object[] { accept, strID });
			// Without this mark, endTransaction rolls the update back.
			shDB.setTransactionSuccessful();
		} finally {
			shDB.endTransaction();
			shDB.close();
		}
	}
    
	public void showTeamName() {
		// Runs after onCreate has set the aracne typeface on the same label, so this napoleon
		// typeface is the one shown.
		Typeface napoleon = Typeface.createFromAsset(getAssets(), "napoleon_bold.ttf");
		
		TextView txtTeamName = (TextView)findViewById(R.id.ptsteamname);
		txtTeamName.setTypeface(napoleon, Typeface.BOLD);
		String strTeamName = "Team Name: " + getTeamName();
		txtTeamName.setText(strTeamName);
	}
	
	@Override
	public String getTeamName() {
		// Reads the "teamName" preferences file and returns an empty string when no value is
		// stored.
		String TEAM_NAME = "";
		SharedPreferences pref = getSharedPreferences("teamName", MODE_PRIVATE);
    	String strTeamName = pref.getString(TEAM_NAME, "");
		return strTeamName;
	}
	
	/**
	 * Each call to getView inflates a new row and ignores convertView. The label text comes from
	 * the outer points array at the same position and is rendered through Html.fromHtml, so markup
	 * in an item is interpreted.
	 */
	public class CustomPointsAdapter extends ArrayAdapter<String> {
		
		public CustomPointsAdapter(Context context, int textViewResourceId, String[] objects) {
		 super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.ptsprize_list_item, parent, false);
			TextView label = (TextView) row.findViewById(R.id.title);
			
			Typeface napoleon = Typeface.createFromAsset(getAssets(), "napoleon_bold.ttf");
	
			label.setTypeface(napoleon, Typeface.BOLD);
			label.setText(Html.fromHtml(points[position]));
			
			return row;
		}
	}
	
	/**
	 * Runs first in the sync chain. Its onPostExecute always starts the denial check, even when
	 * this request failed or threw.
	 */
	class CheckApprovalsOperation extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Communicate with the web service
				String strResponse = getPortalApprovals(getTeamID());
				
				// Request did not fail
				if (!strResponse.equals("Failed to get approvals")) {
					// There are approvals
					if (!strResponse.equals("Nothing approved yet")) {
						// The bracket makes the regex match a literal pipe; split alone would
						// treat a bare "|" as alternation. For example, "12|15" gives IDs "12" and
						// "15", each marked "Yes".
						String delims = "[|]";
						String[] approvalArray = strResponse.split(delims);
						
						for (int i = 0; i < approvalArray.length; i++) {
							acceptAnswer("Yes", approvalArray[i]);
						}
					} else {
						// Nothing approved yet
						Log.e("SQ", "Nothing approved yet");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// The denial check starts only after the approval updates, so a code listed in both
			// responses ends as "No".
			CheckDenialsOperation checkDenialsOp = new CheckDenialsOperation();
			checkDenialsOp.execute("");
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
		
	}
	
	/**
	 * Second step of the chain, mirroring the approval check but writing "No". Its onPostExecute
	 * runs on the UI thread and refreshes the totals.
	 */
	class CheckDenialsOperation extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Communicate with the web service
				String strDenialResponse = getPortalDenials(getTeamID());
				
				// Request did not fail
				if (!strDenialResponse.equals("Failed to get denials")) {
					// There are denials
					if (!strDenialResponse.equals("Nothing denied yet")) {
						// Same literal-pipe split as the approval response; "7|9" marks codes "7"
						// and "9" as "No".
						String delims = "[|]";
						String[] denialArray = strDenialResponse.split(delims);
						
						for (int i = 0; i < denialArray.length; i++) {
							acceptAnswer("No", denialArray[i]);
						}
					} else {
						// Nothing denied yet
						Log.e("SQ", "Nothing denied yet");
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// showPoints reopens the database, which the last acceptAnswer call closed, and
			// redraws the confirmed and scanned totals.
			showPoints();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
		
	}
	
	/**
	 * Works like CustomPointsAdapter but reads from prizes. Each row is inflated fresh and the
	 * prize text is rendered through Html.fromHtml.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
		 
		 public CustomAdapter(Context context, int textViewResourceId, String[] objects) {
		  super(context, textViewResourceId, objects);
		 }
	
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		  View row = getLayoutInflater().inflate(R.layout.ptsprize_list_item, parent, false);
		  TextView label = (TextView) row.findViewById(R.id.title);
		  
		  Typeface napoleon = Typeface.createFromAsset(getAssets(), "napoleon_bold.ttf");

		  label.setTypeface(napoleon, Typeface.BOLD);
		  label.setText(Html.fromHtml(prizes[position]));
		  
		  return row;
		 }
	}
	
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	      view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
	      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        unbindDrawables(((ViewGroup) view).getChildAt(i));
	      }
	      ((ViewGroup) view).removeAllViews();
	    }
	}
}
