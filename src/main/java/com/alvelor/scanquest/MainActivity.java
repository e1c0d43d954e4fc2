/*
 * Hosts the quest's three tabs (scan, challenges, points) and a quest countdown shown in the
 * header's timer text. onCreate picks a layout and padding from screen density, builds the tabs,
 * marks the timer state "None", then checkTimer resumes any countdown already stored.
 * teamNameDialog checks a team name, and on a positive team id startCodeScanned stores the
 * duration and deadline and starts ticking. Every persisted value lives in its own
 * SharedPreferences file under an empty-string key, and the "timerExpired" value ("None", "No" or
 * "Yes") is what other screens read to block answers once time runs out.
 */
package com.alvelor.scanquest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class MainActivity extends TabActivity{
	
	/**
	 * Created by checkTimer or startCodeScanned; it stays null until one of them starts a
	 * countdown, which is why onDestroy checks it.
	 */
	Handler timer_handler;
	/**
	 * The self-rescheduling tick task; each run either posts itself again one second later or,
	 * once the deadline passes, marks expiry and stops.
	 */
	Runnable timer_handlerTask;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Display display = getWindowManager().getDefaultDisplay(); 
    	int width = display.getWidth();
    	int height = display.getHeight();
        
        // Medium density gets the full layout only on exactly 480x800 pixels and the compact one
        // otherwise; low density gets the small layout; high, extra-high and unknown densities all
        // use the full layout. getLayoutSize repeats this same decision as a string.
        switch (getResources().getDisplayMetrics().densityDpi) {
        case DisplayMetrics.DENSITY_MEDIUM:
            
        	if (width == 480 && height == 800)
        		setContentView(R.layout.main);
        	else
        		setContentView(R.layout.mainmedium);
        	break;
        case DisplayMetrics.DENSITY_HIGH:
        	setContentView(R.layout.main);
        	break;
        case DisplayMetrics.DENSITY_LOW:
        	setContentView(R.layout.mainsmall);
        	break;
        case DisplayMetrics.DENSITY_XHIGH:
        	setContentView(R.layout.main);
        	break;
        default:
        	setContentView(R.layout.main);
        	
        }
        
        TextView txtHeader = (TextView) findViewById(R.id.timer);
        // The font is loaded from the app's assets folder, so the file must be packaged there or
        // createFromAsset throws.
        Typeface aracne = Typeface.createFromAsset(getAssets(), "aracne_regular.ttf");
        txtHeader.setTypeface(aracne, Typeface.BOLD);
        
	    Resources res = getResources(); // Resource object to get Drawables
	    TabHost tabHost = getTabHost();  // The activity TabHost
	    TabHost.TabSpec spec;  // Resusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab
	    
	    tabHost.getTabWidget().setBackgroundResource(R.drawable.footer);
	    
	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, TabGroupActivity1.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    
	    // Only layouts classed "large" push the tab widget down by 75 pixels, leaving small and
	    // medium screens unpadded.
	    if (getLayoutSize().equals("large"))
	    	tabHost.getTabWidget().setPadding(0, 75, 0, 0);
	    
	    // Initialize a TabSpec for each tab and add it to the TabHost
	    spec = tabHost.newTabSpec("scan").setIndicator(null, res.getDrawable(R.drawable.ic_tab_homeselector))
	                  .setContent(intent);
	    // The tab tags "scan", "challenges" and "points" are the ids that restartScan,
	    // restartChallenges and restartPoints later destroy and recreate, so they must stay in
	    // step.
	    tabHost.addTab(spec);
	    
	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, TabGroupActivity2.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    spec = tabHost.newTabSpec("challenges").setIndicator(null, res.getDrawable(R.drawable.ic_tab_challengeselector))
	    		.setContent(intent);
	    tabHost.addTab(spec);
	    
	    intent = new Intent().setClass(this, TabGroupActivity3.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    spec = tabHost.newTabSpec("points").setIndicator(null, res.getDrawable(R.drawable.ic_tab_pointsselector))
	    		.setContent(intent);
	    tabHost.addTab(spec);
	    
	    tabHost.setCurrentTab(0);
		
	    // Runs after all three tabs exist because it walks the tab widget's children.
	    setTabColors(tabHost);
	    // Resetting to "None" first means a launch with no stored quest leaves the state "None";
	    // checkTimer overwrites it with "No" or "Yes" only when a quest duration is stored.
	    setTimerExpired("None");
	    checkTimer();
	}
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	

    }
    
    @Override
    public void onDestroy() {
    	// The next MainActivity's checkTimer starts the countdown again
    	if (timer_handler != null)
    		timer_handler.removeCallbacks(timer_handlerTask);
    	super.onDestroy();
    }
    
    /**
     * Returns "large", "medium" or "small" with the same branches as onCreate's layout choice;
     * e.g. a medium-density 320x480 screen yields "medium", while any high-density screen yields
     * "large". Only the "large" result is acted on in onCreate.
     */
    public String getLayoutSize(){
		
	    Display display = getWindowManager().getDefaultDisplay(); 
	    int width = display.getWidth();
	    int height = display.getHeight();
	    String layoutsize = "";
	    
		switch (getResources().getDisplayMetrics().densityDpi) {
	    case DisplayMetrics.DENSITY_MEDIUM:
	            
	    	if (width == 480 && height == 800)
	    		layoutsize = "large";
	    	else
	    		layoutsize = "medium";
	    	break;
	    case DisplayMetrics.DENSITY_HIGH:
	    	layoutsize = "large";
	    	break;
	    case DisplayMetrics.DENSITY_LOW:
	    	layoutsize = "small";
	    	break;
	    case DisplayMetrics.DENSITY_XHIGH:
	    	layoutsize = "large";
	    	break;
	    default:
	    	layoutsize = "large";
	    	
	    }
		
	    return layoutsize;
	    
	}
    
    /**
     * Resumes a countdown after the activity is recreated. A stored duration of 0 means no quest
     * has started, so nothing happens and the state stays as onCreate left it. Otherwise the
     * remaining time is the stored deadline minus the current epoch second.
     */
    public void checkTimer(){
    	

		
		if (getEndTime() != 0){
		
			final TextView txtTimer = (TextView) findViewById(R.id.timer);
			
			// The stored deadline is an absolute time in epoch seconds, so the remaining time
			// survives restarts; e.g. a deadline of 1000 read at second 940 leaves 60 seconds.
			final long countDownTime = getCountDownTime();
			getEndTime();
			
				
			// Zero counts as expired too, so a deadline reached on this very second shows EXPIRED
			// rather than 00:00:00.
			if (countDownTime - getTimestamp() <= 0){
				 
				txtTimer.setText("EXPIRED");
				setTimerExpired("Yes");
				timesUpDialog();
				
			} else{
				
				setTimerExpired("No");
                
	        	// Calling run directly below paints the first value at once instead of waiting a
	        	// second; later ticks come from postDelayed.
	        	timer_handler = new Handler();
	            timer_handlerTask = new Runnable(){
	                @Override
	                public void run() {
	            		final TextView txtTimer2 = (TextView) findViewById(R.id.timer);

	            		if (0 >= countDownTime - getTimestamp()){

		      				txtTimer2.setText("EXPIRED");
		      				setTimerExpired("Yes");
		      				timesUpDialog();
		      				
		      				// Removing callbacks here, together with not reposting, is what ends
		      				// the loop.
		      				timer_handler.removeCallbacks(timer_handlerTask);
	            		}
	            		else{
		      				txtTimer2.setText("" + timeCalculate(countDownTime - getTimestamp()));
		      				// Ticks are about one second apart but each display is recomputed from
		      				// the wall clock, so late ticks do not make the countdown drift.
		      				timer_handler.postDelayed(timer_handlerTask, 1000);
	            		}
	                }
	            };
	            timer_handlerTask.run();
				
			}
		}
    }
    
    /**
     * Stores the expiry flag under an empty key in the "timerExpired" preferences file;
     * MultipleChoiceActivity reads the same file and key and treats only "Yes" as expired.
     */
    public void setTimerExpired(String expired){
    	
		String TIMER_STATE = "";
		
        SharedPreferences timerState = getSharedPreferences("timerExpired", MODE_PRIVATE);
        
        SharedPreferences.Editor endPrefsEditor = timerState.edit();
        
        endPrefsEditor.putString(TIMER_STATE, expired);
        
        // commit writes synchronously, so the new state is visible to the next reader as soon as
        // this returns.
        endPrefsEditor.commit();
    	
    }
    
    /**
     * Shows the "time's up" layout in a title-less dialog with a transparent window; its OK button
     * only dismisses it, and unlike teamNameDialog it stays cancelable.
     */
    public void timesUpDialog(){

		@SuppressWarnings("static-access")
		LayoutInflater inflater = this.getLayoutInflater();
		
		View timeUpView = inflater.inflate(R.layout.times_up_dialog, null);
		
		final ImageButton btnTimeUpOk = (ImageButton) timeUpView.findViewById(R.id.button_timesup_ok);
		
    	//Create dialog
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
    	//Set transparent background
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    	
    	//Set view object
		dialog.setContentView(timeUpView);

		//Set OK button functionality
		btnTimeUpOk.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v) {
	 			dialog.dismiss();

			}
		});
	
		//Show dialog
		dialog.show();
    	
    }
    
    /**
     * Asks for a team name before a quest starts. The dialog cannot be cancelled, so the OK
     * handler is the only way out, and it closes the dialog only once the name has at least 6
     * characters.
     */
    public void teamNameDialog(){
		
		@SuppressWarnings("static-access")
		LayoutInflater inflater = this.getLayoutInflater();
		
		//Set view
		final View timeUpView = inflater.inflate(R.layout.team_name_dialog, null);
		
		final Button btnTeamNameOk = (Button) timeUpView.findViewById(R.id.button_teamname_ok);
		btnTeamNameOk.setBackgroundColor(Color.TRANSPARENT);
		
		EditText edtTeamName = (EditText) timeUpView.findViewById(R.id.edtTeamName);
		edtTeamName.requestFocus(); //Set focus on edittext by default
		
    	//Create dialog
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
    	//Set transparent background
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    	
    	//Disable outside click-to-hide
		dialog.setCancelable(false);
		
    	//Set view object
		dialog.setContentView(timeUpView);
		// Keeps the soft keyboard open while the dialog shows, matching the focus request on the
		// name field.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	
		//Set OK button functionality
		btnTeamNameOk.setOnClickListener(new OnClickListener()
		    {
			@Override
			public void onClick(View v) {
    			// Both views are looked up again from the dialog's view, so the listener reads the
    			// text as typed at click time.
    			TextView txtTeamError = (TextView) timeUpView.findViewById(R.id.teamerror);
    			EditText edtTeamName = (EditText) timeUpView.findViewById(R.id.edtTeamName);
    			
    			// Checks empty first, then length: "" gets the must-enter message, "abc" gets the
    			// 6-character message, and "Rovers" passes.
    			if (edtTeamName.getText().length() > 0)
    			{
	    			if (edtTeamName.getText().length() >= 6)
	    			{
	    		    	SQBaseActivity storeTeamName = new SQBaseActivity();
	    		    	
	    		    	// The returned value is treated as a team id only when positive; zero or
	    		    	// negative counts as a failed store.
	    		    	int intTeamID = storeTeamName.sendTeamName(edtTeamName.getText().toString(), getQuestName());
	    		    	
	    		    	if (intTeamID > 0 ){
	    		    		
	    		    		// The id is stored first, then startCodeScanned turns the stored quest
	    		    		// hours and minutes into a running countdown, then the name is stored.
	    		    		setTeamID(intTeamID);
	    		    		startCodeScanned(getQuestHours(),getQuestMinutes());
	    		    		setTeamName(edtTeamName.getText().toString());
	    		    	}
	    		    	else{
	    		    		//Unable to store team in DB
	    		    		storeTeamErrorDialog();
	    		    	}
	    				
	    				// Clearing the image's background before dismissing drops the dialog's
	    				// drawable reference; this and the rescan run whether or not the store
	    				// succeeded.
	    				ImageView aboutimage = (ImageView) timeUpView.findViewById(R.id.teamnameimage);
	    				aboutimage.setBackgroundDrawable(null);
	    				dialog.dismiss();
	    				
	    				// Rebuilds the scan tab so it shows state for the new team.
	    				restartScan();
	    			}
	    			else
	    			{
	    				txtTeamError.setTextColor(Color.RED);
	    		    	txtTeamError.setText("Team name should be at least 6 characters!");
	    			}
    			
    			}
    			else
    			{
    				txtTeamError.setTextColor(Color.RED);
    		    	txtTeamError.setText("You must enter a team name!");
    			}
    			
			}
		});
	
		//Show dialog
		dialog.show();
    	
    }
    
    /**
     * Non-cancelable alert shown when no positive team id comes back; its only button closes it.
     */
    public void storeTeamErrorDialog(){

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		// set title
		alertDialogBuilder.setTitle("Uh Oh!");
		
		// set dialog message
		alertDialogBuilder
			.setMessage("Unable to store team name. Please re-scan quest code to try again!")
			.setCancelable(false)
			.setNegativeButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

					dialog.cancel();
				}
			});
			
			//Create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			
			//Show alert
			alertDialog.show();

    	
    }
    
    /**
     * Destroys the local activity tagged "scan" and starts a fresh one under the same tag.
     * Switching to tab 1 and back to 0 makes the tab host reattach the scan tab's content so the
     * new activity is shown.
     */
    public void restartScan(){
    	
    	LocalActivityManager mlam = getLocalActivityManager();
    	
    	mlam.destroyActivity("scan", true);
    	
    	mlam.startActivity("scan", new Intent(this, TabGroupActivity1.class));
    	
    	getTabHost().setCurrentTab(1);
    	getTabHost().setCurrentTab(0);

    }
    
    /**
     * Same rebuild as restartScan for the "challenges" tab, passing through tab 0 and ending on
     * tab 1.
     */
    public void restartChallenges(){
    	
    	LocalActivityManager mlam = getLocalActivityManager();
    	
    	mlam.destroyActivity("challenges", true);
    	
    	mlam.startActivity("challenges", new Intent(this, TabGroupActivity2.class));
    	
    	getTabHost().setCurrentTab(0);
    	getTabHost().setCurrentTab(1);
    }
    
    /**
     * Same rebuild for the "points" tab, passing through tab 1 and ending on tab 2.
     */
    public void restartPoints(){
    	
    	LocalActivityManager mlam = getLocalActivityManager();
    	
    	mlam.destroyActivity("points", true);
    	
    	mlam.startActivity("points", new Intent(this, TabGroupActivity3.class));
    	
    	getTabHost().setCurrentTab(1);
    	getTabHost().setCurrentTab(2);

    }
    
    /**
     * Stores the team name in the "teamName" preferences file under an empty key, replacing any
     * earlier team name.
     */
    public void setTeamName(String strTeamName){
    	
		String TEAM_NAME = "";
		
        SharedPreferences teamName = getSharedPreferences("teamName", MODE_PRIVATE);
        
        SharedPreferences.Editor teamNamePrefsEditor = teamName.edit();
        
        teamNamePrefsEditor.putString(TEAM_NAME, strTeamName);
        
        teamNamePrefsEditor.commit();

    }
    
    /**
     * Stores the team id the same way in "teamID" and logs it at error level.
     */
    public void setTeamID(int intTeamID){
    	
		String TEAM_ID = "";
		
        SharedPreferences teamID = getSharedPreferences("teamID", MODE_PRIVATE);
        
        SharedPreferences.Editor teamIDPrefsEditor = teamID.edit();
        
        teamIDPrefsEditor.putInt(TEAM_ID, intTeamID);
        
        teamIDPrefsEditor.commit();

        Log.e("TeamID stored: ", Integer.toString(intTeamID));
    	
    }
    
    /**
     * Returns the stored absolute deadline in epoch seconds, or 0 when none has been written.
     */
    public long getCountDownTime(){
    	
        String COUNTDOWN_TIME = "";
 	
        SharedPreferences countDownTime = getSharedPreferences("countDownTime", MODE_PRIVATE);
       
        long oldCountDownTime = countDownTime.getLong(COUNTDOWN_TIME, 0);
         
        return oldCountDownTime;
    }
    
    /**
     * Returns the stored quest duration in seconds written by startCodeScanned, not a clock time,
     * or 0 when no quest has started; checkTimer uses that 0 as its no-quest test.
     */
    public long getEndTime(){
    	
        String END_TIME = "";
 	
        SharedPreferences endTime = getSharedPreferences("endTime", MODE_PRIVATE);
       
        long oldEndTime = endTime.getLong(END_TIME, 0);
         
        return oldEndTime;
    }
    
    /**
     * Returns the stored quest name, or "" when none is stored; teamNameDialog sends it along with
     * the team name.
     */
    public String getQuestName(){
    	
		String QUEST_NAME = "";
		
        SharedPreferences questName = getSharedPreferences("questName", MODE_PRIVATE);
        
        String strQuestName = questName.getString(QUEST_NAME, "");
         
        return strQuestName;
    }
    
    /**
     * Hours and minutes both default to 0; if both are 0, startCodeScanned stores a zero duration
     * and a deadline of now, so the countdown expires on its first tick.
     */
    public int getQuestHours(){
    	
		String QUEST_HOURS = "";
		
        SharedPreferences questHours = getSharedPreferences("questHours", MODE_PRIVATE);
        
        int hours = questHours.getInt(QUEST_HOURS, 0);
         
        return hours;
    }
    
    public int getQuestMinutes(){
    	
		String QUEST_MINS = "";
		
        SharedPreferences questMins = getSharedPreferences("questMins", MODE_PRIVATE);
        
        int minutes = questMins.getInt(QUEST_MINS, 0);
         
        return minutes;
    }
    
    /**
     * Starts a quest countdown from a duration. For 1 hour 30 minutes the duration is 3600 + 1800
     * = 5400 seconds, and the deadline is the current epoch second plus 5400.
     */
    public void startCodeScanned(int hours, int mins){
    	
    	long endTime = (hours * 60 * 60) + (mins * 60) ;
    	final long countDownTime = getTimestamp() + endTime;
    	
    	// Both values are persisted before ticking so checkTimer can resume the same deadline
    	// after the activity is recreated.
    	setEndTime(endTime);
    	setCountDownTime(countDownTime);
	
    	setTimerExpired("No");
        
    	// The tick loop matches checkTimer's; the new handler and task replace whatever the fields
    	// held, so stopTimer and onDestroy act on this one.
    	timer_handler = new Handler();
        timer_handlerTask = new Runnable(){
            @Override
            public void run() {
        		final TextView txtTimer2 = (TextView) findViewById(R.id.timer);

        		if (0 >= countDownTime - getTimestamp()){

      				txtTimer2.setText("EXPIRED");
      				setTimerExpired("Yes");
      				timesUpDialog();
      			
      				timer_handler.removeCallbacks(timer_handlerTask);
        		}
        		else{
      				txtTimer2.setText("" + timeCalculate(countDownTime - getTimestamp()));
      				timer_handler.postDelayed(timer_handlerTask, 1000);
        		}
            }
        };
        timer_handlerTask.run();

	

    }
    
	/**
	 * Current wall-clock time in whole epoch seconds; integer division drops the milliseconds, and
	 * all deadlines and remaining times use this unit.
	 */
	public static long getTimestamp(){
		long timestamp;
		
		timestamp = System.currentTimeMillis() / 1000;
		
		return timestamp;
	}
	    
    /**
     * Formats a count of seconds as HH:MM:SS. For 3725: hours 3725/3600 = 1, minutes 62 − 60 = 2,
     * seconds 3725 % 60 = 5, giving "01:02:05". %02d only pads, so 100 hours or more prints three
     * hour digits.
     */
    public String timeCalculate(double ttime){
		
		long hours = Math.round(ttime) / 3600;
		long minutes = (Math.round(ttime) / 60) - (60 * hours);
		long seconds = Math.round(ttime) % 60;
		
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}
    
    /**
     * Needs checkTimer or startCodeScanned to have set timer_handler first.
     */
    public void stopTimer(){
    	
    	timer_handler.removeCallbacks(timer_handlerTask);
    	
    }
	
    /**
     * Persists the absolute deadline in epoch seconds that getCountDownTime reads back.
     */
    public void setCountDownTime(long countDownTime){
	    	
		String COUNTDOWN_TIME = "";
		
        SharedPreferences cntDownTime = getSharedPreferences("countDownTime", MODE_PRIVATE);
        
        SharedPreferences.Editor prefsEditor = cntDownTime.edit();
        
        prefsEditor.putLong(COUNTDOWN_TIME, countDownTime);
        
        prefsEditor.commit();
    }
    
    /**
     * Persists the quest duration in seconds that getEndTime reads back.
     */
    public void setEndTime(long endTime){
    	
		String END_TIME = "";
		
        SharedPreferences huntEndTime = getSharedPreferences("endTime", MODE_PRIVATE);
        
        SharedPreferences.Editor endPrefsEditor = huntEndTime.edit();
        
        endPrefsEditor.putLong(END_TIME, endTime);
        
        endPrefsEditor.commit();
    }
    
    /**
     * Makes each tab indicator transparent, sets its height, and adds top padding chosen by
     * density.
     */
    private void setTabColors(TabHost tabHost) {
        final float scale = tabHost.getContext().getResources().getDisplayMetrics().density;

        // Converts 130 density-independent pixels to pixels with rounding; at density 1.5 this is
        // 130 × 1.5 + 0.5 = 195.5, truncated to 195.
        int pixels = (int) (130 * scale + 0.5f);
        
        
        for (int i=0;i<tabHost.getTabWidget().getChildCount();i++) 
        {

            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = pixels;
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            
            Display display = getWindowManager().getDefaultDisplay(); 
    	    int width = display.getWidth();
    	    int height = display.getHeight();
    	    
    		switch (getResources().getDisplayMetrics().densityDpi) {
    	    case DisplayMetrics.DENSITY_MEDIUM:
    	            
    	    	// Uses at least 480x800 here, while onCreate and getLayoutSize require exactly
    	    	// 480x800, so a medium-density 600x1024 screen gets the compact layout together
    	    	// with this 47-pixel padding.
    	    	if (width >= 480 && height >= 800)
    	    		tabHost.getTabWidget().getChildAt(i).setPadding(0, 47, 0, 0);
    	    	else
    	    		tabHost.getTabWidget().getChildAt(i).setPadding(0, 0, 0, 0);
    	    	break;
    	    case DisplayMetrics.DENSITY_HIGH:
    	    	tabHost.getTabWidget().getChildAt(i).setPadding(0, 95, 0, 0);
    	    	break;
    	    case DisplayMetrics.DENSITY_LOW:
    	    	tabHost.getTabWidget().getChildAt(i).setPadding(0, 28, 0, 0);
    	    	break;
    	    case DisplayMetrics.DENSITY_XHIGH:
    	    	tabHost.getTabWidget().getChildAt(i).setPadding(0, 95, 0, 0);
    	    	break;
    	    default:
    	    	tabHost.getTabWidget().getChildAt(i).setPadding(0, 95, 0, 0);
    	    	
    	    }
            
            
        }
    }

}
