/*
 * Shows one multiple-choice challenge and saves the player's pick. onCreate reads the challenge
 * from the intent and renders its HTML description in a WebView, then checkAnswer loads any saved
 * answer before showAnswers lists the choices with a check mark on it. Tapping a choice changes
 * the selection and redraws the list; back or save call setAnswer, which writes the choice to the
 * local database, uploads it when coverage is available, and returns to the parent tab group. Once
 * the shared timer state reads "Yes", those buttons no longer save anything.
 */
package com.alvelor.scanquest;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class MultipleChoiceActivity extends SQBaseListActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Display display = getWindowManager().getDefaultDisplay(); 
    	int width = display.getWidth();
    	int height = display.getHeight();
        
        // Every branch picks the standard layout except extra-high density screens wider than 1080
        // pixels, which get the large variant.
        switch (getResources().getDisplayMetrics().densityDpi) {
        case DisplayMetrics.DENSITY_MEDIUM:
            
        	if (width == 480 && height == 800)
        		setContentView(R.layout.activity_multiple_choice);
        	else
        		setContentView(R.layout.activity_multiple_choice);
        	break;
        case DisplayMetrics.DENSITY_HIGH:
        	setContentView(R.layout.activity_multiple_choice);
        	break;
        case DisplayMetrics.DENSITY_LOW:
        	setContentView(R.layout.activity_multiple_choice);
        	break;
        case DisplayMetrics.DENSITY_XHIGH:
        	if (width > 1080)
        		setContentView(R.layout.activity_multiple_choice_large);
        	else
        		setContentView(R.layout.activity_multiple_choice);
        	break;
        default:
        	setContentView(R.layout.activity_multiple_choice);
        	
        }
        
   		// The launching intent must carry Description, ID, CodeID and Points; extras is used
   		// without a null check, and Points must be an integer string for parseInt.
   		Bundle extras = getIntent().getExtras();
    	strDescription = extras.getString("Description");
    	strID = extras.getString("ID");
    	
    	//Get CODEID of the quest
    	strCodeID = extras.getString("CodeID");
    	Log.e("SQ", strCodeID);
    	
    	//Get challenge points
    	intPoints = Integer.parseInt(extras.getString("Points"));
    	
        TextView txtHeader = (TextView) findViewById(R.id.multichallengetitle);
        Typeface aracne = Typeface.createFromAsset(getAssets(), "aracne_regular.ttf");
        txtHeader.setTypeface(aracne, Typeface.BOLD);
    	
		WebView challengeView = (WebView) findViewById(R.id.multiwebview);

		//Add HTML and BODY tags to add styling
		strDescription = "<body>" + strDescription + "</body></html>";

    	// The style block declares the napoleon font by a relative url; with the base URL below
    	// pointing at the assets folder, it resolves to napoleon_bold.ttf packaged there.
    	String strContent = "<html><head><style type='text/css'>@font-face { font-family: 'napoleon';src: url('napoleon_bold.ttf');}body {font-family: 'napoleon';}</style></head>" + strDescription;
		
		//Load description
    	challengeView.loadDataWithBaseURL("file:///android_asset/", strContent, "text/html", "utf-8", null);
		
		//Set background color to transparent
		challengeView.setBackgroundColor(Color.TRANSPARENT);
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.multi_button_back);
		
		// Back with an expired timer just lets the parent group go back; otherwise setAnswer saves
		// any selection and then goes back itself.
		btnBack.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				//Check if timer of the quest hasn't expired
				if (getTimerExpired().equals("Yes")){
				
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					parentActivity.onBackPressed();
				}
				else
				{
					setAnswer();
				}
			}
        });
		
		ImageButton btnSave = (ImageButton) findViewById(R.id.button_savemultianswer);
		// Save with an expired timer shows the parent's time's-up dialog and stays on this screen;
		// the parent here must be a TabGroupActivity2.
		btnSave.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				//Check if timer of the quest hasn't expired
				if (getTimerExpired().equals("Yes")){
				
					TabGroupActivity2 parentActivity = (TabGroupActivity2) getParent();
					parentActivity.timesUpDialog();
				}
				else
				{
					setAnswer();
				}
				
			}
        });
		
		// Runs before showAnswers so the saved answer is already in strSelection when rows pick
		// their check or uncheck icons.
		checkAnswer();
		showAnswers();
		
    }
	
	private static final String DATABASE_NAME = "sh.db";

	String strDescription;
	String strSelection;
	int intPoints;
	
	private SQLiteDatabase shDB;
	
	/**
	 * Holds the answers currently listed; the item click handler and CustomAdapter both index into
	 * it by position.
	 */
	String[] answers = new String[]{};
	
	/**
	 * Reads this quest code's answers in ID order and rebuilds the list adapter.
	 */
	public void showAnswers(){
			
		if (shDB == null)
			shDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE,
				null);
				 
		Cursor c = shDB.rawQuery("SELECT ANSWER FROM SQANSWERS WHERE CODEID = ? ORDER BY ID ASC",
				new String[]{strCodeID});
		
		ArrayList<String> answerArrayList = new ArrayList<String>();
		
		if (c != null && c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					
	    			String answer = c.getString(c.getColumnIndex("ANSWER"));
	    			answerArrayList.add(answer);

				} while (c.moveToNext());
			}
		}
		c.close();
		
		// With no rows, a single "NA" entry keeps the list from being empty; it can be selected
		// like any other answer.
		if (answerArrayList.size() == 0){
			answerArrayList.add("NA");
		}
		
		answers = answerArrayList.toArray(new String[answerArrayList.size()]);
		
	    setListAdapter(new CustomAdapter(this, R.layout.list_item, answers));

	    ListView lv = getListView();
		lv.setTextFilterEnabled(true);
	    // A tap records the chosen text and calls showAnswers again, which re-queries and sets a
	    // fresh adapter so the check mark moves to the new row.
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
			    int position, long id) {
		        
		        strSelection = answers[position];
		        showAnswers();
		        
			}
	      });
	}
	
	/**
	 * Loads the answer saved for this challenge's ID into strSelection; if several rows match, the
	 * last one read wins, and with none strSelection keeps its prior value.
	 */
	public void checkAnswer(){
		
		if (shDB == null)
			shDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE,
				null);
				 
		Cursor c = shDB.rawQuery("SELECT ANSWER FROM SCANQUEST WHERE ID = ? ORDER BY ID ASC",
				new String[]{strID});
		
		if (c != null && c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					
	    			strSelection = c.getString(c.getColumnIndex("ANSWER"));

				} while (c.moveToNext());
			}
		}
		c.close();
		
		
	}
	
	
	@Override
	public void onBackPressed(){
		
		//Check if timer of the quest hasn't expired
		if (getTimerExpired().equals("Yes")){
		
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			parentActivity.onBackPressed();
		}
		else
		{
			setAnswer();
		}
	}
	
	/**
	 * Reads the flag MainActivity writes to the "timerExpired" file under the same empty key;
	 * returns "" if it was never written.
	 */
	public String getTimerExpired(){
		
		
        // Restore preferences
		String TIMER_EXPIRED = "";
		
        SharedPreferences timerState = getSharedPreferences("timerExpired", MODE_PRIVATE);
        
        String strTimerState = timerState.getString(TIMER_EXPIRED, "");
         
        return strTimerState;
    }
	
	/**
	 * Relies on shDB having been opened by checkAnswer or showAnswers during onCreate.
	 */
	public void setAnswer(){
		
		// An empty selection saves nothing and just navigates back.
		if (strSelection.equals(""))
		{
			//No answer selected
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			parentActivity.onBackPressed();
		}
		else
		{
			//Answer is selected
			
	        ///////////////////////////
			//Check signal coverage
			/////////////////////////
			boolean signalCoverage = checkCoverage();
			
			// The upload starts only when coverage is reported; the local update below runs either
			// way, so the answer is kept on the device without a connection.
			if (signalCoverage){
				
				//Execute upload answer process
				strUploadAnswer = strSelection;
				new UploadAnswerOperation().execute("");
			}
			
		    // If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the
		    // update back.
		    shDB.beginTransaction();
		    
		    try {
		      
		    	shDB.execSQL("UPDATE SCANQUEST SET ANSWER = ? WHERE ID = ?;", new Object[]{strSelection, strID});
		      
		    	shDB.setTransactionSuccessful();
		    } finally {
		        
		    	   shDB.endTransaction();
		      }
		    
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			parentActivity.onBackPressed();
		}
	}
	
	
	/**
	 * Releases the screen's large images while paused; onResume sets them again, and because
	 * onResume also follows onCreate, it assigns them on first display too.
	 */
	@Override
	public void onPause() {
		
		super.onPause();
		
		Log.e("SQ", "Multiple choice activity paused");
		
		ImageView backImage = (ImageView) findViewById(R.id.multihomeimage);
		backImage.setImageResource(0);
		ImageView headerImage = (ImageView) findViewById(R.id.multiheaderimage);
		headerImage.setImageResource(0);
		ImageView answerBg = (ImageView) findViewById(R.id.multianswerbackground);
		answerBg.setImageResource(0);
	    
		ImageButton btnBack = (ImageButton) findViewById(R.id.multi_button_back);
		btnBack.setBackgroundResource(0);
		
		ImageButton btnSave = (ImageButton) findViewById(R.id.button_savemultianswer);
		btnSave.setBackgroundResource(0);
		
        System.gc();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		((ImageView) findViewById(R.id.multihomeimage)).setImageResource(R.drawable.notepad);
		((ImageView) findViewById(R.id.multiheaderimage)).setImageResource(R.drawable.notepad_header_fade1);
		((ImageView) findViewById(R.id.multianswerbackground)).setImageResource(R.drawable.answer_box);
		
		((ImageButton) findViewById(R.id.multi_button_back)).setBackgroundResource(R.drawable.back);
		((ImageButton) findViewById(R.id.button_savemultianswer)).setBackgroundResource(R.drawable.save_answer);
		
	}
	
	public class CustomAdapter extends ArrayAdapter<String> {
	    
		public CustomAdapter(Context context, int textViewResourceId,
	        String[] objects) {
	        super(context, textViewResourceId, objects);
	    }
	    
	    /**
	     * Inflates a new row on every call instead of reusing convertView, renders the answer text
	     * as HTML in the napoleon font, and shows the check icon only on the row whose text equals
	     * strSelection.
	     */
	    @Override 
	    public View getView(int position, View convertView, ViewGroup parent) {
	      LayoutInflater inflater = getLayoutInflater();
	      View row = inflater.inflate(R.layout.list_item, parent, false);
	      TextView label= (TextView)row.findViewById(R.id.title);

	      // Reads the outer answers array, which is the same array showAnswers passed to this
	      // adapter.
	      label.setText(Html.fromHtml(answers[position]));

	      Typeface napoleon = Typeface.createFromAsset(getAssets(), "napoleon_bold.ttf");
	      label.setTypeface(napoleon, Typeface.BOLD);
	      
	      //Set check icon
	      ImageView arrowicon = (ImageView)row.findViewById(R.id.arrowicon);
	      
	      if (strSelection.equals(answers[position]))
	    	  arrowicon.setImageResource(R.drawable.check);
	      else
	    	  arrowicon.setImageResource(R.drawable.uncheck);

	      return row;
	    }
	  }
	
}
