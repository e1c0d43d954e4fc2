/*
 * Runs one drawing challenge. The activity shows the challenge description in a WebView and lets
 * the player paint on a BrushView using colour buttons; if a PNG named after the challenge ID
 * already exists in the hidden .SQTemp folder under Pictures, getDrawing decodes it at reduced
 * size and shows it behind the canvas. saveDrawing flattens the canvas into two files, a
 * timestamped gallery PNG and an ID-named temp PNG, drawing over the loaded image when imgExists
 * is set; the temp file is what the share methods send and what getDrawing reloads. onDestroy
 * saves automatically while the timer flag is not "Yes" and the canvas holds paths, then marks the
 * answer in the local database and starts uploads.
 */
package com.alvelor.scanquest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Every navigation and dialog call goes through getParent(), so the activity only works when
 * hosted by a TabGroupActivity, and by a TabGroupActivity2 on the paths that cast to that type.
 */
public class DrawActivity extends SQBaseActivity 
{
	/**
	 * Opened and closed inside setAnswer, so the field holds no live connection between calls.
	 */
	private SQLiteDatabase shDB;	
	private static final String DATABASE_NAME = "sh.db";
	/**
	 * After onCreate this holds the description wrapped in body and closing html tags, and the
	 * share methods append that wrapped form to their text.
	 */
	String strDescription;	
	/**
	 * Full path of the ID-named temp PNG, set by getDrawing; postToTwitter and postToFb read it,
	 * so getDrawing must have run before either share button works.
	 */
	String SD_CARD_TEMP_DIR;
	/**
	 * Set by saveDrawing to the newest timestamped gallery copy and passed to the media scanner in
	 * onDestroy; it stays null until a save gets past creating that file.
	 */
	File galleryFile;
	/**
	 * True while a previously saved PNG is shown behind the canvas; saveDrawing uses it to decide
	 * whether to merge the drawing onto that image, and reset clears it.
	 */
	boolean imgExists = false;
	
	/**
	 * Keeps the launching intent so a failed image load can restart this activity with the same
	 * extras.
	 */
	Intent intent;

	/**
	 * Each handler looks the view up again, uses it and sets this back to null, so no handler
	 * depends on a value another one left behind.
	 */
	private BrushView brushView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// Width and height are only compared in the medium-density branch.
		Display display	= getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// Every branch, including both sides of the 480x800 check, inflates activity_draw, so
		// screen density never changes the layout shown.
		switch(metrics.densityDpi)
		{
		case DisplayMetrics.DENSITY_HIGH://240
		{
			setContentView(R.layout.activity_draw);				
		}
		break;

		case DisplayMetrics.DENSITY_MEDIUM://160
		{
			if(width == 480 && height == 800)
			{
				setContentView(R.layout.activity_draw);
			}
			else
			{
				setContentView(R.layout.activity_draw);	
			}									
		}
		break;
		case DisplayMetrics.DENSITY_LOW://120
		{
			setContentView(R.layout.activity_draw);
		}
		break;
		default:
		{
			setContentView(R.layout.activity_draw);
		}
		}

		// Callers must start this activity with extras; without them getExtras() returns null and
		// the next line throws before the screen is built.
		Bundle extras = getIntent().getExtras();				
		//get current challenge's details for display and for db updating
		strDescription = extras.getString("Description");
		// The ID keys the database row in setAnswer, the temp PNG name and the upload file name.
		strID = extras.getString("ID");
		strCodeID = extras.getString("codeID");
		strPicType = "drawing";

		//title font
		TextView txtHeader = (TextView) findViewById(R.id.drawtitle);
		// The typeface is loaded from the app's assets on every create.
		Typeface aracne = Typeface.createFromAsset(getAssets(), "aracne_regular.ttf");
		txtHeader.setTypeface(aracne, Typeface.BOLD);
		
		WebView drawWebView = (WebView) findViewById(R.id.drawwebview);					  
		
		// Together with the head markup below this forms a complete HTML page, so the description
		// may itself contain HTML.
		strDescription = "<body>" + strDescription + "</body></html>";					

		String strContent="<html><head><style type='text/css'>@font-face { font-family: 'napoleon';" + "src: url('napoleon_bold.ttf');}" + "body {font-family: 'napoleon';}</style></head>" 
				+ strDescription;

		// With the asset base URL, the relative font URL in the style block resolves to the same
		// assets folder.
		drawWebView.loadDataWithBaseURL("file:///android_asset/",strContent, "text/html","utf-8", null);
		// A transparent background lets the layout behind the WebView show through.
		drawWebView.setBackgroundColor(Color.TRANSPARENT);

		ImageButton btnBack = (ImageButton) findViewById(R.id.draw_button_back);

		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.onBackPressed();
			}
		});

		//brush colors
		ImageButton btnBlack = (ImageButton) findViewById(R.id.btnBlack);
		// Each colour button follows the same steps: find the canvas, pass it a colour, drop the
		// reference.
		btnBlack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				brushView = (BrushView)findViewById(R.id.drawview);
				brushView.changeColor(Color.BLACK);					
				brushView = null;
			}
		});

		ImageButton btnGrey = (ImageButton) findViewById(R.id.btnGrey);			
		btnGrey.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				brushView = (BrushView)findViewById(R.id.drawview);					
				brushView.changeColor(Color.GRAY);		
				brushView = null;
			}
		});	

		ImageButton btnRed = (ImageButton) findViewById(R.id.btnRed);			
		btnRed.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				brushView = (BrushView)findViewById(R.id.drawview);					
				brushView.changeColor(Color.RED);					
				brushView = null;
			}
		});	
		
		
		ImageButton btnBlue = (ImageButton) findViewById(R.id.btnBlue);			
		btnBlue.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {						
				brushView = (BrushView)findViewById(R.id.drawview);					
				brushView.changeColor(Color.BLUE);					
				brushView = null;
			}
		});
		
		ImageButton btnGreen = (ImageButton) findViewById(R.id.btnGreen);			
		btnGreen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {			
				// Colours without a Color constant come from app resources, read through the
				// clicked view's resources.
				int myColor = v.getResources().getColor(R.color.darkgreen);
				brushView = (BrushView)findViewById(R.id.drawview);					
				brushView.changeColor(myColor);					
				brushView = null;
			}
		});
		
		ImageButton btnLightGreen = (ImageButton) findViewById(R.id.btnLightGreen);			
		btnLightGreen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {			
				int myColor = v.getResources().getColor(R.color.lightgreen);
				brushView = (BrushView)findViewById(R.id.drawview);					
				brushView.changeColor(myColor);					
				brushView = null;
			}
		});
		
		ImageButton btnLightBlue = (ImageButton) findViewById(R.id.btnLightBlue);			
		btnLightBlue.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {					
				int myColor = v.getResources().getColor(R.color.lightblue);
				brushView = (BrushView)findViewById(R.id.drawview);					
				brushView.changeColor(myColor);					
				brushView = null;
			}
		});
		
		ImageButton btnBrown = (ImageButton) findViewById(R.id.btnBrown);			
		btnBrown.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {					
				int myColor = v.getResources().getColor(R.color.brown);
				brushView = (BrushView)findViewById(R.id.drawview);					
				brushView.changeColor(myColor);					
				brushView = null;
			}
		});
		
		ImageButton btnOrange = (ImageButton) findViewById(R.id.btnOrange);			
		btnOrange.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {			
				int myColor = v.getResources().getColor(R.color.orange);
				brushView = (BrushView)findViewById(R.id.drawview);					
				brushView.changeColor(myColor);					
				brushView = null;
			}
		});
		
		ImageButton btnYellow = (ImageButton) findViewById(R.id.btnYellow);			
		btnYellow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {							
				brushView = (BrushView)findViewById(R.id.drawview);					
				brushView.changeColor(Color.YELLOW);					
				brushView = null;
			}
		});
		
		ImageButton btnErase = (ImageButton) findViewById(R.id.btnErase);			
		btnErase.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {							
				brushView = (BrushView)findViewById(R.id.drawview);					
				// Erasing is drawing in white, the same colour reset gives the canvas background.
				brushView.changeColor(Color.WHITE);					
				brushView = null;
			}
		});
		
		//save
		ImageButton btnSave = (ImageButton) findViewById(R.id.btnDrawSave);			
		btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This button writes nothing itself; any save happens in onDestroy, and once the
				// flag is "Yes" the parent's time-up dialog is shown instead of going back.
				if(getTimerExpired().equals("Yes"))
				{
					TabGroupActivity2 parentActivity = (TabGroupActivity2) getParent();
					parentActivity.timesUpDialog();
				}
				else
				{
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					parentActivity.onBackPressed();
				}				
			}
		});
		
		//reset
		ImageButton btnReset = (ImageButton) findViewById(R.id.btnDrawReset);			
		btnReset.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Reset clears the strokes, restores a white background, and removes the loaded
				// image while clearing imgExists so a later save does not merge onto it; the temp
				// PNG on disk is left in place.
				brushView = (BrushView)findViewById(R.id.drawview);					
				brushView.resetDrawing();
				brushView.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				ImageView imgAnswer = (ImageView) findViewById(R.id.drwbackground);
				if(imgExists)
				{					
					imgAnswer.setImageBitmap(null);
					imgExists = false;
				}
				
				brushView = null;
			}
		});
			
		
		//fb and twitter buttons
		ImageButton btnFb = (ImageButton) findViewById(R.id.btnDrawFb);
		ImageButton btnTwitter = (ImageButton) findViewById(R.id.btnDrawTw);	
		
		btnTwitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{   				
				// The drawing is saved before sharing only while time remains, so after time is up
				// the share sends whatever temp file is already on disk.
				if(!getTimerExpired().equals("Yes"))
				{
					saveDrawing();
				}
				postToTwitter();									
			}
		});		
		
		btnFb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) 
			{
				//check if timer is out 
				if(!getTimerExpired().equals("Yes"))
				{
					saveDrawing();
				}
				postToFb();				 
			}
		});
		
		// This must follow setContentView and the assignment of strID, since it looks up views and
		// builds the file path from the ID.
		getDrawing();
	}	
		
	/**
	 * Marks this challenge's row as answered. The transaction commits only if execSQL returns
	 * normally, and the finally block ends it and closes the database even when the update throws.
	 */
	public void setAnswer()
	{
		//add to db
		shDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);	
		shDB.beginTransaction();
		try
		{
			// The ID is bound as a parameter rather than concatenated into the SQL.
			shDB.execSQL("UPDATE SCANQUEST SET ANSWER = 'Yes' WHERE ID = ?;", new Object[] { strID });
			shDB.setTransactionSuccessful();	
		}
		finally
		{
			// Ending the transaction without setTransactionSuccessful rolls the update back.
			shDB.endTransaction();
			shDB.close();
		}

		Toast.makeText(getApplicationContext(), "Answer Saved", Toast.LENGTH_SHORT)
		.show();
		brushView = null;

	}

	/**
	 * Returns a new bitmap the size and config of bmp1 with bmp2 stretched over it. For example, a
	 * 600x800 background and a 480x640 drawing give a 600x800 result with the drawing scaled up to
	 * 600x800; scaling is unfiltered and both layers are drawn at the origin.
	 */
	private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
	    Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
	    Bitmap newBmp2 = Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1.getHeight(), false);
	    Canvas canvas = new Canvas(bmOverlay);
	    canvas.drawBitmap(bmp1, new Matrix(), null);
	    canvas.drawBitmap(newBmp2, new Matrix(), null);
	    return bmOverlay;
	}
		
	/**
	 * Writes the current drawing twice: a new timestamped PNG in Pictures and an ID-named PNG in
	 * .SQTemp that later saves overwrite. Any exception is only logged, so a failure part-way can
	 * leave the gallery file written without the temp file.
	 */
	public void saveDrawing()
	{
		try {
			//bitmap of drawing	      
			brushView = (BrushView)findViewById(R.id.drawview);
			// createBitmap copies the view's cache; a null cache makes it throw, and that lands in
			// the catch below.
			Bitmap drawBitmap = Bitmap.createBitmap(brushView.getDrawingCache());						
			// mkdirs creates Pictures and .SQTemp if they are absent, so the temp write below has
			// a folder to go into.
			new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + ".SQTemp").mkdirs();
			//save drawing
			//check if image exists
			ImageView imgAnswer = (ImageView) findViewById(R.id.drwbackground);
			if(imgExists)
			{
				//if imgExists, combine drawing with image to save
				//bitmap of image				
				Bitmap answerBitmap = ((BitmapDrawable)imgAnswer.getDrawable()).getBitmap();				
				
				//save to gallery				
				File root = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + File.separator);

				// The millisecond timestamp gives each save its own gallery file name.
				String filename = "SQ" + System.currentTimeMillis() + ".png";

				galleryFile = new File(root, filename);
				FileOutputStream out = new FileOutputStream(galleryFile);
				// The merged bitmap is built separately for each of the two files.
				overlay(answerBitmap, drawBitmap).compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				Log.e("SCAN QUEST: ", "File name " +filename);

				//save to temp
				File root2 = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + File.separator + ".SQTemp" + File.separator);

				String filename2 = strID + ".png";

				out = new FileOutputStream(new File(root2, filename2));
				overlay(answerBitmap, drawBitmap).compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				Log.e("SCAN QUEST: ", "File name " +filename2);
				
				// Only the drawing copy is recycled; the background bitmap is still shown in the
				// ImageView.
				drawBitmap.recycle();
			}
			else
			{				
				//keep a copy in gallery
				File root = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + File.separator);

				String filename = "SQ" + System.currentTimeMillis() + ".png";

				galleryFile = new File(root, filename);
				FileOutputStream out = new FileOutputStream(galleryFile);
				drawBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				Log.e("SCAN QUEST: ", "File name " +filename);
				
				//save a copy to temp folder
				File root2 = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + File.separator + ".SQTemp" + File.separator);

				String filename2 = strID + ".png";

				out = new FileOutputStream(new File(root2, filename2));
				drawBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				Log.e("SCAN QUEST: ", "File name " +filename2);
				
				drawBitmap.recycle();
			}
			brushView = null;
		} catch (Exception e) {
			Log.e("Error--------->", e.toString());
		}
	}
	
	/**
	 * Loads a saved PNG for this ID behind the canvas, decoding once for size and once at a
	 * power-of-two sample. If loading fails, the file is deleted and the activity is restarted
	 * through the parent. Any other failure shows a dialog that sends the player back.
	 */
	public void getDrawing()
	{
		try 
		{
			//check if saved picture exists, then load
			SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + ".SQTemp" + File.separator + strID + ".png";
			File f = new File(SD_CARD_TEMP_DIR);					
			if(f.exists())
			{		
				try
				{
					//replace the background
					imgExists = true;
					brushView = (BrushView)findViewById(R.id.drawview);
					// Removing the canvas background lets the loaded image underneath show through
					// the strokes.
					brushView.setBackgroundDrawable(null);
					
					BitmapFactory.Options o = new BitmapFactory.Options();							
					// This pass reads only the dimensions into outWidth and outHeight, without
					// allocating pixels.
					o.inJustDecodeBounds = true;
					o.inPurgeable = true;
					o.inInputShareable = true;
					o.inDither=false;
					FileInputStream in = new FileInputStream(f);
					BitmapFactory.decodeStream(in,null,o);
					in.close();

					//Find the correct scale value. It should be the power of 2.
					final int REQUIRED_SIZE=300;
					int width_tmp=o.outWidth, height_tmp=o.outHeight;
					int scale=1;
					// Doubles the scale while halving again keeps both sides at 300 or more. For a
					// 1200x1600 image, 600 and 800 pass so scale is 2, then 300 and 400 pass so
					// scale is 4, then 150 fails and the loop stops, decoding about 300x400. An
					// image with either side under 600 stays at scale 1.
					while(true){
						if(width_tmp/scale/2<REQUIRED_SIZE || height_tmp/scale/2<REQUIRED_SIZE) {
							break;
						}
						scale*=2;
					}

					//decode with inSampleSize
					BitmapFactory.Options o2 = new BitmapFactory.Options();
					o2.inSampleSize=scale;
					o.inJustDecodeBounds = false;		
					o2.inPurgeable = true;
					o2.inInputShareable = true;
					o2.inDither=false;
					in = new FileInputStream(f);
					Bitmap challengePic = BitmapFactory.decodeStream(in,null,o2);		
					in.close();
					ImageView imgAnswer = (ImageView) findViewById(R.id.drwbackground);
					imgAnswer.setImageBitmap(challengePic);
					brushView = null;
				}
				catch(Exception ex)
				{
					// Deleting the unreadable file keeps the restarted activity from failing on it
					// again.
					f.delete();
					intent=getIntent();
					TabGroupActivity2 parentActivity = (TabGroupActivity2) getParent();
					parentActivity.onBackPressed();			
					parentActivity.startChildActivity("DrawActivity", intent);
				}					
			}			
		}
		catch(Exception ex)
		{
			// Reached when the outer block throws, for example from the ImageView or canvas
			// lookups.
			Log.e("SQ", "Error: " + ex);
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
			builder.setMessage("There was a problem loading the challenge details. Please try again.");
			builder.setCancelable(false);
			builder.setTitle("Oops!");
			builder.setIcon (android.R.drawable.ic_dialog_info);                           
			builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					parentActivity.onBackPressed();
				}
			}); 
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	
	/**
	 * Autosaves when the player leaves, but only while the timer flag is not "Yes" and the canvas
	 * has at least one path. Files are written first, then the database row is marked, then
	 * uploads start if there is coverage.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		//check if timer is out
		if(!getTimerExpired().equals("Yes"))
		{
			//save automatically if there is a new drawing
			brushView =(BrushView)findViewById(R.id.drawview);
			//check if there are paths in drawing
			if(brushView.pathMap.size()>0)
			{
				Log.e("SQ", "new drawing data");
				saveDrawing();
				setAnswer();
				//upload if online
				if(checkCoverage())
				{
					strUploadAnswer = getTeamName() + strID + ".jpg";
					new UploadAnswerOperation().execute("");				
				}
				// Coverage is checked again separately before the photo upload starts.
				if(checkCoverage())
				{
					new UploadPhotoOperation().execute("");
				}				

	        		// Asks the media scanner to index the gallery copy, so it shows up.
	        		if(galleryFile != null)
	        			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
	                        Uri.fromFile(galleryFile)));
			}	
			else
			{
				// An empty canvas saves nothing and leaves the database untouched.
				brushView = null;
			}
		}																
	}
	
	/**
	 * Back is routed to the hosting tab group rather than finishing this child activity directly.
	 */
	public void onBackPressed()
	{
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		parentActivity.onBackPressed();
	}
		
	/**
	 * Shares the ID-named temp PNG through the Twitter app when it is installed and the file
	 * exists; otherwise a dialog explains which of the two is missing, and its button only closes
	 * it.
	 */
	public void postToTwitter()
	{
		//post previously saved drawing
		File f = new File(SD_CARD_TEMP_DIR);
		if(twInstalled())
		{
			if(f.exists())
			{
				Uri uri = Uri.fromFile(f);

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// The intent is addressed to a single package, so a wildcard type is enough to
				// carry both the text and the image.
				shareIntent.setType("*/*");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "#ScanQuest - What do you think? I had to " + strDescription);

				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				shareIntent.setPackage("com.twitter.android");
				startActivity(shareIntent);
			}
			else
			{
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
				builder.setMessage("You have to draw a picture first.");
				builder.setCancelable(false);
				builder.setTitle("Nothing to tweet!");
				builder.setIcon (android.R.drawable.ic_dialog_info);                           
				builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				}); 
				AlertDialog alert = builder.create();
				alert.show();				
			}

		}
		else
		{
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
			builder.setMessage("You have to install Twitter first.");
			builder.setCancelable(false);
			builder.setTitle("Twitter not installed");
			builder.setIcon (android.R.drawable.ic_dialog_info);                           
			builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			}); 
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, which is the
	 * only case mapped to false.
	 */
	public boolean twInstalled()
	{
		boolean status = false;
		PackageManager pm = getPackageManager();
		try 
		{
			pm.getApplicationInfo("com.twitter.android", 0);
			status = true;	   	    	
		} 
		catch (PackageManager.NameNotFoundException e)	     
		{
			status = false;
		}
		return status;
	}
	
	public boolean fbInstalled()
	{
		boolean status = false;
		PackageManager pm = getPackageManager();
		try 
		{
			pm.getApplicationInfo("com.facebook.katana", 0);
			status = true;	   	    	
		} 
		catch (PackageManager.NameNotFoundException e)	     
		{
			status = false;
		}
		return status;
	}
	
	/**
	 * Shares the ID-named temp PNG through the Facebook app, with the same checks and dialogs as
	 * the Twitter share but declared as a PNG image.
	 */
	public void postToFb()
	{
		File f = new File(SD_CARD_TEMP_DIR);
		if(fbInstalled())
		{
			if(f.exists())
			{
				Uri uri = Uri.fromFile(f);

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "What do you think? I had to " + strDescription);	          
				shareIntent.setPackage("com.facebook.katana");
                startActivity(shareIntent);
			}
			else
			{
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
				builder.setMessage("You have to draw a picture first.");
				builder.setCancelable(false);
				builder.setTitle("Nothing to post!");
				builder.setIcon (android.R.drawable.ic_dialog_info);                           
				builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				}); 
				AlertDialog alert = builder.create();
				alert.show();				
			}

		}
		else
		{
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
			builder.setMessage("You have to install Facebook first.");
			builder.setCancelable(false);
			builder.setTitle("Facebook not installed");
			builder.setIcon (android.R.drawable.ic_dialog_info);                           
			builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			}); 
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	public String getTimerExpired()
	{
		// Reads the value stored under the key in TIMER_EXPIRED. A missing value comes back as "",
		// and the callers treat anything but "Yes" as time still running.
		String TIMER_EXPIRED	= "";
    	// The preferences are read again on every call, so each check sees the latest stored
    	// value.
    	SharedPreferences sPref = getSharedPreferences("timerExpired", MODE_PRIVATE);
    	return sPref.getString(TIMER_EXPIRED, "");
	}
	
	/**
	 * Clears the backdrop, header and every button image while paused, and onResume puts each one
	 * back; a new image or button must be added to both methods to keep them in step.
	 */
	public void onPause()
	{
		super.onPause();		
		Log.e("SQ", "Draw activity paused");
				
		ImageView backImage = (ImageView) findViewById(R.id.homeimage);
		backImage.setImageResource(0);
		
		ImageView headerImage = (ImageView) findViewById(R.id.headerimage);
		headerImage.setImageResource(0);
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.draw_button_back);
		btnBack.setBackgroundResource(0);
				
		ImageButton btnBlack = (ImageButton) findViewById(R.id.btnBlack);
		btnBlack.setBackgroundResource(0);
		ImageButton btnGrey = (ImageButton) findViewById(R.id.btnGrey);			
		btnGrey.setBackgroundResource(0);
		ImageButton btnRed = (ImageButton) findViewById(R.id.btnRed);			
		btnRed.setBackgroundResource(0);
		ImageButton btnBlue = (ImageButton) findViewById(R.id.btnBlue);			
		btnBlue.setBackgroundResource(0);
		ImageButton btnGreen = (ImageButton) findViewById(R.id.btnGreen);			
		btnGreen.setBackgroundResource(0);
		ImageButton btnLightGreen = (ImageButton) findViewById(R.id.btnLightGreen);			
		btnLightGreen.setBackgroundResource(0);
		ImageButton btnLightBlue = (ImageButton) findViewById(R.id.btnLightBlue);			
		btnLightBlue.setBackgroundResource(0);
		ImageButton btnBrown = (ImageButton) findViewById(R.id.btnBrown);			
		btnBrown.setBackgroundResource(0);
		ImageButton btnOrange = (ImageButton) findViewById(R.id.btnOrange);			
		btnOrange.setBackgroundResource(0);
		ImageButton btnYellow = (ImageButton) findViewById(R.id.btnYellow);			
		btnYellow.setBackgroundResource(0);
		ImageButton btnErase = (ImageButton) findViewById(R.id.btnErase);	
		btnErase.setBackgroundResource(0);
		
		//save
		ImageButton btnDrawSave = (ImageButton) findViewById(R.id.btnDrawSave);			
		btnDrawSave.setBackgroundResource(0);
		
		ImageButton btnDrawReset = (ImageButton) findViewById(R.id.btnDrawReset);			
		btnDrawReset.setBackgroundResource(0);
		
		ImageButton btnDrawFb = (ImageButton) findViewById(R.id.btnDrawFb);			
		btnDrawFb.setBackgroundResource(0);
		
		ImageButton btnDrawTw = (ImageButton) findViewById(R.id.btnDrawTw);			
		btnDrawTw.setBackgroundResource(0);
		
		// The call only asks the runtime to collect the released images and is not guaranteed to
		// run a collection.
		System.gc();
	}
	
	/**
	 * Restores the images onPause cleared, using the same view IDs in the same order.
	 */
	public void onResume()
	{
		super.onResume();
		ImageView backImage = (ImageView) findViewById(R.id.homeimage);
		backImage.setImageResource(R.drawable.notepad);
		
		ImageView headerImage = (ImageView) findViewById(R.id.headerimage);
		headerImage.setImageResource(R.drawable.notepad_header_fade1);
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.draw_button_back);
		btnBack.setBackgroundResource(R.drawable.back);
				
		ImageButton btnBlack = (ImageButton) findViewById(R.id.btnBlack);
		btnBlack.setBackgroundResource(R.drawable.black);
		ImageButton btnGrey = (ImageButton) findViewById(R.id.btnGrey);			
		btnGrey.setBackgroundResource(R.drawable.grey);
		ImageButton btnRed = (ImageButton) findViewById(R.id.btnRed);			
		btnRed.setBackgroundResource(R.drawable.red);
		ImageButton btnBlue = (ImageButton) findViewById(R.id.btnBlue);			
		btnBlue.setBackgroundResource(R.drawable.blue);
		ImageButton btnGreen = (ImageButton) findViewById(R.id.btnGreen);			
		btnGreen.setBackgroundResource(R.drawable.darkgreen);
		ImageButton btnLightGreen = (ImageButton) findViewById(R.id.btnLightGreen);			
		btnLightGreen.setBackgroundResource(R.drawable.lightgreen);
		ImageButton btnLightBlue = (ImageButton) findViewById(R.id.btnLightBlue);			
		btnLightBlue.setBackgroundResource(R.drawable.lightblue);
		ImageButton btnBrown = (ImageButton) findViewById(R.id.btnBrown);			
		btnBrown.setBackgroundResource(R.drawable.brown);
		ImageButton btnOrange = (ImageButton) findViewById(R.id.btnOrange);			
		btnOrange.setBackgroundResource(R.drawable.darkorange);
		ImageButton btnYellow = (ImageButton) findViewById(R.id.btnYellow);			
		btnYellow.setBackgroundResource(R.drawable.yellow);
		ImageButton btnErase = (ImageButton) findViewById(R.id.btnErase);	
		btnErase.setBackgroundResource(R.drawable.eraser);
		
		//save
		ImageButton btnDrawSave = (ImageButton) findViewById(R.id.btnDrawSave);			
		btnDrawSave.setBackgroundResource(R.drawable.btn_save);
		
		ImageButton btnDrawReset = (ImageButton) findViewById(R.id.btnDrawReset);			
		btnDrawReset.setBackgroundResource(R.drawable.btn_reset);
		
		ImageButton btnDrawFb = (ImageButton) findViewById(R.id.btnDrawFb);			
		btnDrawFb.setBackgroundResource(R.drawable.fb);
		
		ImageButton btnDrawTw = (ImageButton) findViewById(R.id.btnDrawTw);			
		btnDrawTw.setBackgroundResource(R.drawable.twitter);
	}	
}
