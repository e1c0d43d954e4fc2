/*
 * Lists quest challenges stored in the local SQLite database "sh.db" as a scrolling list, filtered
 * by three image buttons to all, completed or uncompleted entries. onCreate picks a layout from
 * screen density and width, then wires the buttons. A button click or onResume sets viewOption and
 * calls showChallenges, which re-queries SCANQUEST, rebuilds the parallel row arrays, installs a
 * fresh CustomAdapter and sets a click listener that opens a detail screen by category. Both the
 * adapter and the listener index the same arrays by list position. onPause clears the screen's
 * images and onResume puts them back.
 */
package com.alvelor.scanquest;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChallengeActivity extends ListActivity {	
	/**
	 * Opened at the start of each showChallenges call and closed before it returns, so no
	 * connection is held between refreshes.
	 */
	private SQLiteDatabase shDB;
	private static final String DATABASE_NAME = "sh.db";
	int intPosition;
	Intent intent;
	/**
	 * Each of these parallel arrays gives one field of the list row at the same index.
	 * showChallenges replaces them all on each refresh, and the adapter and item click listener
	 * read them by position.
	 */
	String[] titles = new String[0];
	String[] categories = new String[0];
	String[] answers = new String[0];
	String[] descriptions = new String[0];	
	String[] ids = new String[0];
	String[] strPoints = new String[0];
	String[] codeIds = new String[0];
	String[] qrs = new String[0];
	/**
	 * "" shows every row, and "complete" or "incomplete" filters on ANSWER. As a field it outlives
	 * pause and resume, and onResume uses it to restore the button images.
	 */
	String viewOption ="";
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Raw pixel size of the default display, used only to choose a layout below.
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth(); 
		int height = display.getHeight(); 

		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, 320 dpi with a width of 1440 px loads the large layout, and 120 dpi loads
		// the small one. Every other density, including 320 dpi at 1080 px or less, gets the
		// standard layout.
		switch(dm.densityDpi){
		   case DisplayMetrics.DENSITY_XHIGH: // (320 dpi) xhdpi
			   if (width > 1080) {
				   // density dpi 320 but big screen
				   setContentView(R.layout.activity_challenge_large);
			   } else {
				   setContentView(R.layout.activity_challenge);
			   }	      
			   break;
		   case DisplayMetrics.DENSITY_HIGH: // (240 dpi) hdpi
			   setContentView(R.layout.activity_challenge);
			   break;
		   case DisplayMetrics.DENSITY_MEDIUM: // (160 dpi) mdpi
			   if (width == 480 && height == 800) {
				   // dpi 160 with screen resolution WVGA800
				   setContentView(R.layout.activity_challenge);
			   } else {
				   setContentView(R.layout.activity_challenge);
			   }	      
			   break;
		   case DisplayMetrics.DENSITY_LOW: // (120 dpi) ldpi
			   setContentView(R.layout.activity_challenge_small);
			   break;
		   default:
			   // code for other and default screens
			   setContentView(R.layout.activity_challenge);	      	
		}
		
		TextView txtHeader = (TextView) this.findViewById(R.id.challengetitle);
        Typeface aracne = Typeface.createFromAsset(this.getAssets(), "aracne_regular.ttf");
        txtHeader.setTypeface(aracne, Typeface.BOLD);
		
		// Looked up once to attach listeners. Each listener looks the three buttons up again
		// before changing their images.
		final ImageButton btnAll = (ImageButton) this.findViewById(R.id.button_all);    	
    	final ImageButton btnComplete = (ImageButton) this.findViewById(R.id.button_complete);
    	final ImageButton btnIncomplete = (ImageButton) this.findViewById(R.id.button_incomplete);
    	
    	// Shows All as selected and the other two as unselected, clears the filter, then reloads
    	// the list.
    	btnAll.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		ImageButton btnAll = (ImageButton) ChallengeActivity.this.findViewById(R.id.button_all);		    	
    	    	ImageButton btnComplete = (ImageButton) ChallengeActivity.this.findViewById(R.id.button_complete);
    	    	ImageButton btnIncomplete = (ImageButton) ChallengeActivity.this.findViewById(R.id.button_incomplete);
	    		btnAll.setBackgroundResource(R.drawable.all2);	    		
	    		btnComplete.setBackgroundResource(R.drawable.complete1);
				btnIncomplete.setBackgroundResource(R.drawable.incomplete1);
				viewOption = "";
	    		showChallenges();
	    	}
	    });
    	
    	// Selects Complete, limits the list to rows whose ANSWER is not the text 'null', and
    	// reloads.
    	btnComplete.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		ImageButton btnAll = (ImageButton) ChallengeActivity.this.findViewById(R.id.button_all);		    	
    	    	ImageButton btnComplete = (ImageButton) ChallengeActivity.this.findViewById(R.id.button_complete);
    	    	ImageButton btnIncomplete = (ImageButton) ChallengeActivity.this.findViewById(R.id.button_incomplete);
    	    	btnAll.setBackgroundResource(R.drawable.all1);
    	    	btnComplete.setBackgroundResource(R.drawable.complete2);
    	    	btnIncomplete.setBackgroundResource(R.drawable.incomplete1);
	    		viewOption = "complete";
	    		showChallenges();
	    	}
	    });
    	// Selects Incomplete, limits the list to rows whose ANSWER is the text 'null', and
    	// reloads.
    	btnIncomplete.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		ImageButton btnAll = (ImageButton) ChallengeActivity.this.findViewById(R.id.button_all);		    	
    	    	ImageButton btnComplete = (ImageButton) ChallengeActivity.this.findViewById(R.id.button_complete);
    	    	ImageButton btnIncomplete = (ImageButton) ChallengeActivity.this.findViewById(R.id.button_incomplete);
	    		btnAll.setBackgroundResource(R.drawable.all1);
	    		btnComplete.setBackgroundResource(R.drawable.complete1);
				btnIncomplete.setBackgroundResource(R.drawable.incomplete2); 
				viewOption = "incomplete";
	    		showChallenges();
	    	}
	    });
	}
	
	@Override
	public void onPause(){
		super.onPause();
		Log.e("SQ","Challenges paused");
		// Hides the root view, then sets image resource 0 and background resource 0 on each view.
		// This drops their drawables while the screen is not shown, and System.gc only asks for a
		// collection. onResume must set every one of them again.
		this.findViewById(R.id.activity_challenge).setVisibility(View.INVISIBLE);
		ImageView backImage = (ImageView)this.findViewById(R.id.backimage);
		backImage.setImageResource(0);		
		ImageView headerImage = (ImageView)this.findViewById(R.id.headerimage);
		headerImage.setImageResource(0);
		final ImageButton btnLogo = (ImageButton)this.findViewById(R.id.button_logoimage);
		btnLogo.setBackgroundResource(0);
		final ImageButton btnAll = (ImageButton) this.findViewById(R.id.button_all);   
		btnAll.setBackgroundResource(0);	    	
	    final ImageButton btnComplete = (ImageButton) this.findViewById(R.id.button_complete);
	    btnComplete.setBackgroundResource(0);
	    final ImageButton btnIncomplete = (ImageButton) this.findViewById(R.id.button_incomplete);
	    btnIncomplete.setBackgroundResource(0);		
	    System.gc();		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		findViewById(R.id.activity_challenge).setVisibility(View.VISIBLE);		
		ImageView backImage = (ImageView)this.findViewById(R.id.backimage);
		backImage.setImageResource(R.drawable.notepad);	
		ImageView headerImage = (ImageView)this.findViewById(R.id.headerimage);
		headerImage.setImageResource(R.drawable.notepad_header_fade2);
		final ImageButton btnLogo = (ImageButton)this.findViewById(R.id.button_logoimage);
		btnLogo.setBackgroundResource(R.drawable.sq_logo);
   	    final ImageButton btnAll = (ImageButton) this.findViewById(R.id.button_all);    	
	    final ImageButton btnComplete = (ImageButton) this.findViewById(R.id.button_complete);
	    final ImageButton btnIncomplete = (ImageButton) this.findViewById(R.id.button_incomplete);
	    // The buttons show the filter that the list keeps
	    btnAll.setBackgroundResource(viewOption.equals("complete") || viewOption.equals("incomplete") ? R.drawable.all1 : R.drawable.all2);
		btnComplete.setBackgroundResource(viewOption.equals("complete") ? R.drawable.complete2 : R.drawable.complete1);
		btnIncomplete.setBackgroundResource(viewOption.equals("incomplete") ? R.drawable.incomplete2 : R.drawable.incomplete1);
	    // Reloading on each resume makes answers saved by a detail screen show up when the user
	    // comes back.
	    showChallenges();		
	}		

	/**
	 * Rebuilds the whole list from the database using viewOption, then rebinds the adapter and the
	 * click handler. It runs on the UI thread.
	 */
	public void showChallenges(){		
		
		
		shDB = this.openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		Cursor c;
		// LIKE with no wildcards compares the whole value, and SQLite ignores ASCII case, so
		// 'NULL' also counts as 'null'. A row whose ANSWER is SQL NULL makes both LIKE and NOT
		// LIKE give NULL, so such a row appears only under the unfiltered query.
		if (viewOption.equals("complete")){			
			c = shDB.rawQuery("SELECT ID, CATEGORY, POINTS, TITLE, DESCRIPTION, ANSWER, CODEID, QRSTRING FROM SCANQUEST WHERE ANSWER NOT LIKE 'null' ORDER BY ID DESC", null);
		} else if (viewOption.equals("incomplete")){
			
			c = shDB.rawQuery("SELECT ID, CATEGORY, POINTS, TITLE, DESCRIPTION, ANSWER, CODEID, QRSTRING FROM SCANQUEST WHERE ANSWER LIKE 'null' ORDER BY ID DESC", null);
		} else{
			// Highest ID first, and the list keeps the cursor's order.
			c = shDB.rawQuery("SELECT ID, CATEGORY, POINTS, TITLE, DESCRIPTION, ANSWER, CODEID, QRSTRING FROM SCANQUEST ORDER BY ID DESC", null);
		}
		
		ArrayList<String> titleArrayList = new ArrayList<String>();
		ArrayList<String> descriptionArrayList = new ArrayList<String>();
		ArrayList<String> idArrayList = new ArrayList<String>();
		ArrayList<String> categoryArrayList = new ArrayList<String>();
		ArrayList<String> pointsArrayList = new ArrayList<String>();
		ArrayList<String> answerArrayList = new ArrayList<String>();
		ArrayList<String> codeIdArrayList = new ArrayList<String>();
		ArrayList<String> qrArrayList = new ArrayList<String>();	
		
		// With no rows the loop is skipped and the empty-list placeholder below takes over.
		if (c != null && c.getCount()>0) {
			if (c.moveToFirst()) {
				do{
				   
				   String title = c.getString(c.getColumnIndex("TITLE"));
				   String description = c.getString(c.getColumnIndex("DESCRIPTION"));
				   String category = c.getString(c.getColumnIndex("CATEGORY"));
				   // IDs and points are turned into strings because they travel as String intent
				   // extras.
				   String id = Integer.toString(c.getInt(c.getColumnIndex("ID")));
				   String codeId = Integer.toString(c.getInt(c.getColumnIndex("CODEID")));
				   int points = c.getInt(c.getColumnIndex("POINTS"));
				   String strPts = Integer.toString(points);
				   String answer; 
				   // Rule rows get "NA" whatever ANSWER holds, so the adapter shows an info icon
				   // for them and not a check state.
				   if (category.equals("rule")){
					   answer = "NA";
				   } else {
					   answer = c.getString(c.getColumnIndex("ANSWER"));
				   }
				   String qr = c.getString(c.getColumnIndex("QRSTRING"));
				   
				   // Only these eight categories become rows. Any other category is skipped, so a
				   // list position need not match the cursor position.
				   if (category.equals("photo") || category.equals("trivia") || category.equals("action") || category.equals("actpic")|| category.equals("chkin") || category.equals("multi") || category.equals("draw") || category.equals("rule")) {	  
					   titleArrayList.add(title);
					   descriptionArrayList.add(description);
					   idArrayList.add(id);
					   categoryArrayList.add(category);
					   pointsArrayList.add(strPts);
					   answerArrayList.add(answer);
					   codeIdArrayList.add(codeId);
					   qrArrayList.add(qr);			   
				   }
			    } while (c.moveToNext());
			}
		}
		c.close();	   
		shDB.close();
		
	    // The placeholder adds entries only to titles, categories and answers, so descriptions,
	    // ids and the other arrays stay empty. Its category is the message text, which matches no
	    // branch in the adapter or the click listener, so clicking it opens nothing.
	    if(titleArrayList.size() ==0){	    	
	    	titleArrayList.add("No results found or no quest data available.");
	    	categoryArrayList.add("No results found or no quest data available.");
	    	answerArrayList.add("NA");
	    }
	    	
		titles = titleArrayList.toArray(new String[titleArrayList.size()]);	
		descriptions = descriptionArrayList.toArray(new String[descriptionArrayList.size()]);
		ids = idArrayList.toArray(new String[idArrayList.size()]);
		codeIds = codeIdArrayList.toArray(new String[codeIdArrayList.size()]);
		categories = categoryArrayList.toArray(new String[categoryArrayList.size()]);
		answers = answerArrayList.toArray(new String[answerArrayList.size()]);
		strPoints = pointsArrayList.toArray(new String[pointsArrayList.size()]);
		qrs = qrArrayList.toArray(new String[qrArrayList.size()]);
		
		// A new adapter over the fresh titles array replaces the old one on each refresh.
		setListAdapter(new CustomAdapter(this, titles));
		
		
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		
		// The listener reads the array fields when clicked, not when it is created, so it always
		// sees the latest refresh.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				if(titles[position].equals("No quest data available.")){
					//do nothing
				} else if (categories[position].equals("rule")){
					
				}else if (categories[position].equals("photo")){
					// Photo and actpic rows start PhotoActivity directly with identical extras.
					// The other categories go through the parent tab group.
					Intent photoDetails = new Intent(view.getContext(), PhotoActivity.class);
					
					photoDetails.putExtra("Description", descriptions[position]); 
					photoDetails.putExtra("ID", ids[position]);	
					photoDetails.putExtra("codeID", codeIds[position]);
					photoDetails.putExtra("Points", strPoints[position]);
					startActivity(photoDetails);		
					
				} else if (categories[position].equals("actpic")){
					Intent photoDetails = new Intent(view.getContext(), PhotoActivity.class);
					
					photoDetails.putExtra("Description", descriptions[position]); 					
					photoDetails.putExtra("ID", ids[position]);	
					photoDetails.putExtra("codeID", codeIds[position]);
					photoDetails.putExtra("Points", strPoints[position]);
					startActivity(photoDetails);		
					
				} else if (categories[position].equals("trivia")){
					// The cast assumes this activity runs as a child of a TabGroupActivity.
					// startChildActivity then shows the detail screen inside that group, under the
					// given label.
					Intent triviaDetails = new Intent(ChallengeActivity.this.getParent(), TriviaActivity.class);   
					TabGroupActivity parentActivity = (TabGroupActivity)ChallengeActivity.this.getParent();
					
					triviaDetails.putExtra("Description", descriptions[position]);
					triviaDetails.putExtra("ID", ids[position]);
					triviaDetails.putExtra("codeID", codeIds[position]);
					triviaDetails.putExtra("Points", strPoints[position]);
					// Trivia and action rows both open TriviaActivity, and the Category extra
					// tells them apart. Trivia always passes "No" for ActionAnswered, while action
					// passes the stored answer.
					triviaDetails.putExtra("ActionAnswered", "No");
					triviaDetails.putExtra("Category", "trivia");
					
					parentActivity.startChildActivity("Challenge Details", triviaDetails);
				} else if (categories[position].equals("draw")){
					// Drawing challenges get no Points extra, only the description and the two
					// IDs.
					Intent drawIntent = new Intent(ChallengeActivity.this.getParent(), DrawActivity.class);   
					TabGroupActivity parentActivity = (TabGroupActivity)ChallengeActivity.this.getParent();
					
					drawIntent.putExtra("Description", descriptions[position]);
					drawIntent.putExtra("ID", ids[position]);
					drawIntent.putExtra("codeID", codeIds[position]);
					
					parentActivity.startChildActivity("DrawActivity", drawIntent);
				} else if (categories[position].equals("chkin")){
					
					// QR string fields are pipe-separated; 6 and 7 hold latitude and longitude
					String qrString = qrs[position];
					// The character class matches a literal pipe. A bare "|" would be an empty
					// alternation and split between every character. For example,
					// "a|b|c|d|e|f|51.5|-0.1" yields "51.5" at index 6 and "-0.1" at index 7. A
					// string with fewer than eight fields throws ArrayIndexOutOfBoundsException
					// here.
					String delims = "[|]";
					String[] qrArray = qrString.split(delims);
					
					Intent chkInIntent = new Intent(ChallengeActivity.this.getParent(), CheckInActivity.class);   
					TabGroupActivity parentActivity = (TabGroupActivity)ChallengeActivity.this.getParent();
					
					chkInIntent.putExtra("Lat", qrArray[6]); 
					chkInIntent.putExtra("Long", qrArray[7]);
					chkInIntent.putExtra("Description", descriptions[position]);
					chkInIntent.putExtra("ID", ids[position]);
					chkInIntent.putExtra("codeID", codeIds[position]);
					chkInIntent.putExtra("Points", strPoints[position]);
					
					parentActivity.startChildActivity("CheckInActivity", chkInIntent);
				} else if (categories[position].equals("multi")){
					Intent multiIntent = new Intent(ChallengeActivity.this.getParent(), MultipleChoiceActivity.class);   
					TabGroupActivity parentActivity = (TabGroupActivity)ChallengeActivity.this.getParent();
					
					multiIntent.putExtra("Description", descriptions[position]);
					multiIntent.putExtra("ID", ids[position]);
					multiIntent.putExtra("codeID", codeIds[position]);
					// The code ID is sent under both "codeID" and "CodeID".
					multiIntent.putExtra("CodeID", codeIds[position]);
					multiIntent.putExtra("Points", strPoints[position]);
					
					parentActivity.startChildActivity("MultiActivity", multiIntent);
				} else if (categories[position].equals("action")){
					Intent actionDetails = new Intent(ChallengeActivity.this.getParent(), TriviaActivity.class);
					TabGroupActivity parentActivity = (TabGroupActivity)ChallengeActivity.this.getParent();
					
					actionDetails.putExtra("Description", descriptions[position]);
					actionDetails.putExtra("Category", "action");
					actionDetails.putExtra("ID", ids[position]);
					actionDetails.putExtra("codeID", codeIds[position]);
					actionDetails.putExtra("ActionAnswered", answers[position]);
					actionDetails.putExtra("Points", strPoints[position]);

					parentActivity.startChildActivity("Action Details", actionDetails);
				}
			}		
		});
	}
	
	/**
	 * Walks the view tree depth first and detaches each background drawable's callback, then
	 * removes a group's children once they have been visited. AdapterView subclasses are skipped
	 * because their removeAllViews throws UnsupportedOperationException.
	 */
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
	
	/**
	 * Binds rows from the outer activity's arrays by position. The stored objects array only sets
	 * the row count through the superclass.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
		private final Activity context;
		private final String[] objects;

		public CustomAdapter(Activity context,
					String[] objects) {
				// Passing titles makes getCount equal titles.length, which is also the length of
				// categories and answers, including for the placeholder row.
				super(context, R.layout.list_item, objects);
				this.context = context;
				this.objects = objects;
			}
		public class ViewHolder {
			public TextView text;
			public ImageView arrowIcon;
			public ImageView icon;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			// Only a row that is not recycled is inflated and given a ViewHolder in its tag. A
			// recycled row reuses its holder and keeps the font set here.
			if (rowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();

				// Create the rowView
				rowView = inflater.inflate(R.layout.list_item, null);

				// Configure the viewHolder
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.text = (TextView) rowView.findViewById(R.id.title);
				viewHolder.icon = (ImageView) rowView.findViewById(R.id.listicon);
				viewHolder.arrowIcon = (ImageView) rowView.findViewById(R.id.arrowicon);
				rowView.setTag(viewHolder);
				
				Typeface napoleon = Typeface.createFromAsset(ChallengeActivity.this.getAssets(), "napoleon_bold.ttf");
				viewHolder.text.setTypeface(napoleon, Typeface.BOLD);

			}
			

			// Fill the data
			ViewHolder holder = (ViewHolder) rowView.getTag();
			holder.text.setText(categories[position]);
			// The background is set on every bind because a recycled row may still be yellow from
			// an earlier rule row. Rule rows show their HTML description, and the others show
			// their HTML title.
			if (categories[position].equals("rule")){
				rowView.setBackgroundColor(Color.YELLOW);
				holder.text.setText(Html.fromHtml(descriptions[position]));
			} else {
				rowView.setBackgroundColor(Color.TRANSPARENT);
				holder.text.setText(Html.fromHtml(titles[position]));
			}
			
			// A category outside this chain, such as the placeholder, gets no setImageResource
			// call, so its icon stays as the view last had it.
			if (categories[position].equals("photo")){
				holder.icon.setImageResource(R.drawable.photo);
			} else if (categories[position].equals("trivia")) {
				holder.icon.setImageResource(R.drawable.question);			
			} else if (categories[position].equals("action")) {
				holder.icon.setImageResource(R.drawable.action);			
			} else if (categories[position].equals("actpic")) {
				holder.icon.setImageResource(R.drawable.bringback);			
			} else if (categories[position].equals("draw")) {
				holder.icon.setImageResource(R.drawable.draw);			
			} else if (categories[position].equals("chkin")) {
				holder.icon.setImageResource(R.drawable.checkin);			
			} else if (categories[position].equals("multi")) {
				holder.icon.setImageResource(R.drawable.multiple_choice);			
			} else if (categories[position].equals("rule")) {
				holder.icon.setImageResource(0);			
			}
			
			// "null" shows the unchecked mark, and any other text except "NA" shows the check.
			// "NA" shows the info icon only on rule rows and leaves the image unchanged otherwise.
			if (answers[position].equals("null")) {
				holder.arrowIcon.setImageResource(R.drawable.uncheck);
			} else if (answers[position].equals("NA")) {
				if (categories[position].equals("rule")){
					holder.arrowIcon.setImageResource(R.drawable.info);
				} 
			} else {
				holder.arrowIcon.setImageResource(R.drawable.check);
			}
			
			return rowView;
		}
	}
}
