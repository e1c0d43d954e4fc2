/*
 * Lists challenge submissions from the local SQLite table SCANQUEST so that each answer can be
 * ticked as accepted or not. showApprovals reads the rows into parallel string arrays indexed by
 * list position. It keeps the ids of ticked rows in approvedArrayList and builds a CustomAdapter
 * that shows each row's text, picture and tick. Row taps flip ticks in memory only. saveApprovals
 * writes every row's Yes or No back through acceptAnswer and, where checkCoverage() allows, starts
 * an UploadApprovalOperation per row. resetApprovals marks all rows No and reloads.
 */
package com.alvelor.scanquest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class ApprovalActivity extends SQBaseListActivity {
	private SQLiteDatabase shDB;
	private static final String DATABASE_NAME = "sh.db";
	Intent intent;
	/**
	 * These are parallel arrays filled by showApprovals: index i in each one refers to the same
	 * row, in ID-descending order. For the empty placeholder, only titles, descriptions and
	 * categories get an entry.
	 */
	String[] titles = new String[]{};
	String[] answers = new String[]{};
	String[] descriptions = new String[]{};
	String[] categories = new String[]{};
	String[] checked = new String[]{};
	String[] ids = new String[]{};
	String[] codeids = new String[]{};
	/**
	 * Holds the ids of ticked rows. It starts with rows already accepted and then follows each
	 * tap. showApprovals never clears it, so any reload must be preceded by clear(), as
	 * resetApprovals does.
	 */
	final ArrayList<String> approvedArrayList = new ArrayList<String>();
	/**
	 * The row adapter reads the activity's parallel arrays by position. The array passed in only
	 * sets the row count, so those arrays must be replaced before a new adapter is built.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
	    private final Activity context;
	    private final String[] objects;
	    
	    public CustomAdapter(Activity context, String[] objects) {
			super(context, R.layout.approval_list_item, objects);
			this.context = context;
			this.objects = objects;
	    }
	    
	    /**
	     * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	     */
	    public class ViewHolder {
	    	public TextView text;
	    	public ImageView challengePicture;
	    	public ImageView arrowIcon;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	View rowView = convertView;
	    	if(rowView == null)
	    	{
	    		LayoutInflater inflater = context.getLayoutInflater();
	    		rowView = inflater.inflate(R.layout.approval_list_item, null);
	    		
	    		ViewHolder viewHolder = new ViewHolder();
	    		viewHolder.text = (TextView)rowView.findViewById(R.id.title);
	    		viewHolder.challengePicture = (ImageView)rowView.findViewById(R.id.picture);
	     		viewHolder.arrowIcon = (ImageView)rowView.findViewById(R.id.arrowicon);
	    		rowView.setTag(viewHolder);
	    		// The font is loaded only when a row is first inflated, not each time a recycled
	    		// row is bound.
	    		Typeface napoleon = Typeface.createFromAsset(getAssets(), "napoleon_bold.ttf");
	    		viewHolder.text.setTypeface(napoleon, Typeface.BOLD);
	    	}
	    	
	    	ViewHolder holder = (ViewHolder) rowView.getTag();
	    	// Every branch below overwrites this text. Trivia and multi rows show the description
	    	// plus the answer; all other rows show the description alone.
	    	holder.text.setText(categories[position]);
	    	if(categories[position].equals("trivia")||categories[position].equals("multi")) {
	    		holder.text.setText(Html.fromHtml(descriptions[position] +"<br/><br/>Answer: "+answers[position]));
	    		// Recycled rows may still hold another row's picture, so text-only categories
	    		// clear it explicitly.
	    		holder.challengePicture.setImageBitmap(null);
	    	}
	    	else if (categories[position].equals("action")) {
	    		holder.text.setText(Html.fromHtml(descriptions[position]));
	    		holder.challengePicture.setImageBitmap(null);
	    	}
	    	else {
	    		holder.text.setText(Html.fromHtml(descriptions[position]));
	    		try{
	    			
	    			//OPTIMISE FILE
	    			String SD_CARD_TEMP_DIR;
					// Draw challenges are stored as PNG and other picture categories as JPG, each
					// named by row id in the hidden .SQTemp folder under external Pictures. For
					// the placeholder row, ids is empty, so building the path throws and the catch
					// shows the icon.
					if (categories[position].equals("draw")){
						SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory()
								+ File.separator 
								+ Environment.DIRECTORY_PICTURES
								+ File.separator
								+ ".SQTemp"
								+ File.separator
								+ ids[position]
								+ ".png";}
					else {	
						SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory()
								+ File.separator 
								+ Environment.DIRECTORY_PICTURES
								+ File.separator
								+ ".SQTemp"
								+ File.separator
								+ ids[position]
								+ ".jpg";}
					File f=new File(SD_CARD_TEMP_DIR);
	    			if(f.exists()){
						
		    			//Decode image size
		                BitmapFactory.Options o = new BitmapFactory.Options();
		                // The first pass reads only the image's size into o, without allocating
		                // pixels.
		                o.inJustDecodeBounds = true;
		                FileInputStream in = new FileInputStream(f);
		                BitmapFactory.decodeStream(in,null,o);
		                in.close();
		                
		                //The new size we want to scale to
				        final int photoWidth=250;
				        final int photoHeight=250;
		                
		                //Find the correct scale value. It should be the power of 2.
				        int scale=1;
		                // The sample size doubles while halving it once more still leaves both
		                // sides at least 250 pixels. A 2000x1500 photo gives scale 2, then 4. At
		                // 4, 1500/4/2 is 187, so the loop stops and the picture decodes at about
		                // 500x375.
		                while(o.outWidth/scale/2>=photoWidth && o.outHeight/scale/2>=photoHeight) { 
		                    scale*=2;
		                }
		                //Decode with inSampleSize
		                BitmapFactory.Options o2 = new BitmapFactory.Options();
		                o2.inSampleSize=scale;
		                o.inJustDecodeBounds = false;
		    			in = new FileInputStream(f);
		    			Bitmap challengePic = BitmapFactory.decodeStream(in,null,o2);
		    			in.close();
		    			
		    			holder.challengePicture.setImageBitmap(challengePic);
	    			
	    			} else{
		    			// When no file exists, the row shows the app icon.
		    			holder.challengePicture.setImageResource(R.drawable.scan_quest_icon);
	    			}
	    			
	    		}catch (Exception e) {
	    			// An unreadable picture gets the missing picture's icon, not a recycled row's
	    			holder.challengePicture.setImageResource(R.drawable.scan_quest_icon);
	        	 }
	    	}
	    	
       		// The placeholder row has no entry in checked, so the tick is set only for real rows.
       		// It is set on every bind because rows are recycled.
       		if (!titles[position].equals("No challenge data available.")) {
       			if (checked[position].equals("0")) {
       				holder.arrowIcon.setImageResource(R.drawable.uncheck);
       			} else {
       				holder.arrowIcon.setImageResource(R.drawable.check);
       			}
       		}
 
	    	return rowView;
	    }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight();
	    int density = getResources().getDisplayMetrics().densityDpi;
	    // Only extra-high density wider than 1080 pixels selects activity_approval_large; every
	    // other case loads activity_approval.
	    switch(density)
	    {
		    case DisplayMetrics.DENSITY_LOW:
	        	setContentView(R.layout.activity_approval);
		        break;

		    case DisplayMetrics.DENSITY_MEDIUM:
		    	if (width == 480 && height == 800){
		    		setContentView(R.layout.activity_approval);}
		    	else
		    	{setContentView(R.layout.activity_approval);}
		        break;

		    case DisplayMetrics.DENSITY_HIGH:
		    	setContentView(R.layout.activity_approval);
		        break;

		    case DisplayMetrics.DENSITY_XHIGH:
		    	if (width > 1080){
		    		setContentView(R.layout.activity_approval_large);}
		    	else
		    	{setContentView(R.layout.activity_approval);}
		    	break;
	        default:
	        	setContentView(R.layout.activity_approval);
		        break;
	    }

		
		TextView txtHeader=(TextView)findViewById(R.id.approvaltitle);
		Typeface aracne = Typeface.createFromAsset(getAssets(), "aracne_regular.ttf");
		txtHeader.setTypeface(aracne, Typeface.BOLD);
		TextView txtApprovalTeamName=(TextView)findViewById(R.id.approvalteamname);
		txtApprovalTeamName.setText("Team Name: "+getTeamName());
		
		//btn_back
		ImageButton btnBack = (ImageButton)findViewById(R.id.button_back);
		// Back and approve both run saveApprovals, which navigates back itself once it is done.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveApprovals();
			}
		});
		//btn_reset
		ImageButton btnReset = (ImageButton)findViewById(R.id.button_reset);
		btnReset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetApprovalsDialog();
			}
		});
		//btn_approve   
		ImageButton btnApprove = (ImageButton)findViewById(R.id.button_approve);
		btnApprove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveApprovals();
			}
		});
		// Rows are loaded last, after the layout and the buttons exist.
		showApprovals();
	}

	/**
	 * Reads the saved team name from the private teamName preferences, falling back to an empty
	 * string when nothing is stored.
	 */
	public String getTeamName(){
 		SharedPreferences sharedPreferences = getSharedPreferences("teamName", MODE_PRIVATE);
 		
 		final String TEAM_NAME = "";
 		String strTeamName = sharedPreferences.getString(TEAM_NAME, "");

 		return strTeamName;
 	}
	
	public void resetApprovalsDialog() {
		// Delegates to the parent's method of the same name, so the parent must be a
		// TabGroupActivity3.
		TabGroupActivity3 parentActivity = (TabGroupActivity3)getParent();
		parentActivity.resetApprovalsDialog();
	}
	public void showApprovals(){
		shDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		// AND binds tighter than OR, so the POINTS <> '0' condition limits only 'action' rows.
		// Photo, trivia, draw, actpic and multi rows are returned whatever their points. Rows come
		// highest ID first, and that order fixes every array index.
		Cursor c = shDB.rawQuery("SELECT TITLE, DESCRIPTION, ID, POINTS, ANSWER, CATEGORY, CODEID, ACCEPTED FROM SCANQUEST WHERE CATEGORY = 'photo' OR CATEGORY = 'trivia' OR CATEGORY = 'draw' OR CATEGORY = 'action' AND POINTS <> '0' OR CATEGORY = 'actpic' OR CATEGORY = 'multi' ORDER BY ID DESC", null);
       	final ArrayList<String> titleArrayList = new ArrayList<String>();
       	final ArrayList<String> descriptionArrayList = new ArrayList<String>();
       	final ArrayList<String> idArrayList = new ArrayList<String>();
       	final ArrayList<String> pointsArrayList = new ArrayList<String>();
       	final ArrayList<String> checkedArrayList = new ArrayList<String>();
       	final ArrayList<String> answerArrayList = new ArrayList<String>();
       	final ArrayList<String> categoryArrayList = new ArrayList<String>();
       	final ArrayList<String> codeIdArrayList = new ArrayList<String>();
     	if (c != null){
    		if (c.moveToFirst()) {
         		do {
        			String title = c.getString(c.getColumnIndex("TITLE"));
        			String description = c.getString(c.getColumnIndex("DESCRIPTION"));
        			// Integer columns are turned into strings so that all per-row data fits the
        			// String arrays.
        			String id = Integer.toString(c.getInt(c.getColumnIndex("ID")));
        			String points = Integer.toString(c.getInt(c.getColumnIndex("POINTS")));
        			String answer = c.getString(c.getColumnIndex("ANSWER"));
        			String category = c.getString(c.getColumnIndex("CATEGORY"));
        			String accepted = c.getString(c.getColumnIndex("ACCEPTED"));
        			String codeId = Integer.toString(c.getInt(c.getColumnIndex("CODEID")));
        			titleArrayList.add(title);
        			descriptionArrayList.add(description);
        			idArrayList.add(id);
        			pointsArrayList.add(points);
        			answerArrayList.add(answer);
        			// Only an exact 'Yes' counts as ticked; any other value shows the row
        			// unticked.
        			if (accepted.equals("Yes")) {
        				checkedArrayList.add("1");
        				approvedArrayList.add(id);
        			} else {
        				checkedArrayList.add("0");
        			}
        			categoryArrayList.add(category);
        			codeIdArrayList.add(codeId);
         
        		} while (c.moveToNext());
    		}
     	}
     	// The database is closed before the adapter is built, and later writes reopen it in
     	// acceptAnswer.
     	c.close();
     	shDB.close();
     	// With no rows, a single placeholder keeps the list from being empty. ids, checked,
     	// answers and codeids stay empty, so code that reads them must first check for the
     	// placeholder title.
     	if (titleArrayList.size() == 0) {
     		titleArrayList.add("No challenge data available.");
     		categoryArrayList.add("No challenge data available.");
     		descriptionArrayList.add("No challenge data available.");
     	}
     	titles = titleArrayList.toArray(new String[titleArrayList.size()]);
     	descriptions = descriptionArrayList.toArray(new String[descriptionArrayList.size()]);
     	ids = idArrayList.toArray(new String[idArrayList.size()]);
     	codeids = codeIdArrayList.toArray(new String[codeIdArrayList.size()]);
     	final String[] points = pointsArrayList.toArray(new String[pointsArrayList.size()]);
     	answers = answerArrayList.toArray(new String[answerArrayList.size()]);
     	categories = categoryArrayList.toArray(new String[categoryArrayList.size()]);
     	checked = checkedArrayList.toArray(new String[checkedArrayList.size()]);
		CustomAdapter adapter = new CustomAdapter(this, titles);

		
        setListAdapter(adapter);
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      	
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// A tap changes only the in-memory tick and approvedArrayList; nothing is written
            	// until saveApprovals runs.
            	ImageView arrowIcon = (ImageView)view.findViewById(R.id.arrowicon);
           		if (!titles[position].equals("No challenge data available.")) {
	          		if (checked[position].equals("0")) {
		            	arrowIcon.setImageResource(R.drawable.check);
		            	checked[position] = "1";
		            	approvedArrayList.add(ids[position]);
	            	} else {
		            	arrowIcon.setImageResource(R.drawable.uncheck);
		            	checked[position] = "0";
		            	// remove(Object) drops the first matching id string.
		            	approvedArrayList.remove(ids[position]);
	            	}
           		}
            }
      	  });
	}
	
	public void saveApprovals() {
		// With nothing ticked, nothing is written and the screen just goes back, so unticking
		// every row and saving leaves the table as it was.
		if (approvedArrayList.size() > 0) {
	     	final String[] approved = approvedArrayList.toArray(new String[approvedArrayList.size()]);

			// Every row, ticked or not, is written, so the table follows the ticks. Each
			// acceptAnswer call opens and closes the database in its own transaction.
			for (int i = 0; i < checked.length; i++) {
				if (checked[i].equals("1")) {
					acceptAnswer("Yes", ids[i]);
					// checkCoverage() is called for each row. When it returns true, the row's code
					// id and Yes/No are stored in strCodeID and strYesNo and passed to a new
					// UploadApprovalOperation.
					if (checkCoverage()){
						Log.e("SQ", codeids[i]);
						strCodeID=codeids[i];
						strYesNo="Yes";
						new UploadApprovalOperation().execute(strCodeID,strYesNo);
					}
				} else { 
					acceptAnswer("No", ids[i]);
					if (checkCoverage()){
						strCodeID=codeids[i];
						strYesNo="No";
						new UploadApprovalOperation().execute(strCodeID,strYesNo);
					}
				}
			}
			// The dialog is built on the parent, which must be a TabGroupActivity. Its count is
			// the number of ticked rows, and OK goes back.
			final TabGroupActivity parentActivity = (TabGroupActivity)getParent();
			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
			builder.setTitle("Points Approved:");
			builder.setMessage(Integer.toString(approved.length)+ " records approved!");
			builder.setCancelable(false);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					parentActivity.onBackPressed();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			final TabGroupActivity parentActivity = (TabGroupActivity)getParent();
			parentActivity.onBackPressed();
		}
	}
 	
	/**
	 * Writes No for every listed row and clears the ticked ids before the reload, so showApprovals
	 * rebuilds the arrays and the adapter from an all-No table.
	 */
	public void resetApprovals() {
		for (int i = 0; i < ids.length; i++) {
			acceptAnswer("No", ids[i]);
		}
		approvedArrayList.clear();
		showApprovals();
	}
	/**
	 * Writes one row's ACCEPTED value by ID inside a transaction, reusing the shDB field. The
	 * finally block ends the transaction and closes the handle even if the update throws, and in
	 * that case the change is rolled back.
	 */
	public void acceptAnswer(String accept, String strID) {
		shDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		shDB.beginTransaction();
		try {
			String strSQL = "UPDATE SCANQUEST SET ACCEPTED = ? WHERE ID = ?;";	
			shDB.execSQL(strSQL, new Object[]{accept, strID});
			shDB.setTransactionSuccessful();
		} finally {
		  shDB.endTransaction();
		  shDB.close();
		}
	}

	@Override
    public void onPause(){
    	super.onPause();
    	Log.e("SQ", "Approval activity paused");
    	// While paused, the two images and the three button backgrounds are set to no resource.
    	// onResume sets the same five views back, so both methods must list the same views.
    	ImageView backImage = (ImageView)findViewById(R.id.backimage);
    	backImage.setImageResource(0);
    	ImageView headerImage = (ImageView)findViewById(R.id.headerimage);
    	headerImage.setImageResource(0);
    	ImageButton btnBack = (ImageButton)findViewById(R.id.button_back);
    	btnBack.setBackgroundResource(0);
    	ImageButton btnReset = (ImageButton)findViewById(R.id.button_reset);
    	btnReset.setBackgroundResource(0);
    	ImageButton btnApprove = (ImageButton)findViewById(R.id.button_approve);
    	btnApprove.setBackgroundResource(0);
    	System.gc();
    }
	
	@Override
    public void onResume(){
    	// onResume also runs right after onCreate, so these images are set on first display as
    	// well as after each pause.
    	super.onResume();
    	ImageView backImage = (ImageView)findViewById(R.id.backimage);
		backImage.setImageResource(R.drawable.notepad);
		ImageView headerImage = (ImageView)findViewById(R.id.headerimage);
		headerImage.setImageResource(R.drawable.notepad_header_fade1);
		ImageButton btnBack = (ImageButton)findViewById(R.id.button_back);
		btnBack.setBackgroundResource(R.drawable.back);
		ImageButton btnReset = (ImageButton)findViewById(R.id.button_reset);
		btnReset.setBackgroundResource(R.drawable.btn_challenge_reset);
		ImageButton btnApprove = (ImageButton)findViewById(R.id.button_approve);
		btnApprove.setBackgroundResource(R.drawable.btn_challenge_approval);
    }
}
