/*
 * Runs a photo challenge: the device's camera app writes the photo to one fixed file for the
 * challenge, and a successful capture marks the challenge answered in the local SCANQUEST table
 * and, when a network is available, uploads both the answer and the photo. The file's existence is
 * the only state the screen reads: showPhoto swaps Take and Retake on it at creation and after
 * each capture. strID and strCodeID come from the intent extras and feed the inherited upload
 * tasks.
 */
package com.alvelor.scanquest;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import java.io.File;

/**
 * A photo (or picture action) challenge: the device's camera app takes the photo into
 * Pictures/.SQTemp/<ID>.jpg, which marks the challenge answered and is sent to the quest server.
 */
public class PhotoActivity extends SQBaseActivity {

	private static final String DATABASE_NAME = "sh.db";
	private static final int TAKE_PHOTO = 1;

	File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		Bundle extras = getIntent().getExtras();
		strID = extras.getString("ID");
		strCodeID = extras.getString("codeID");
		// There is one file per challenge ID, so a retake overwrites the earlier photo; ID 12, for
		// example, gives 12.jpg in the hidden .SQTemp folder under Pictures.
		photoFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
				+ File.separator + ".SQTemp" + File.separator + strID + ".jpg");

		showChallenge(R.id.photochallengetitle, R.id.photowebview, extras.getString("Description"));

		OnClickListener takePhoto = new OnClickListener() {
			public void onClick(View v) {
				takePhoto();
			}
		};
		findViewById(R.id.button_takephoto).setOnClickListener(takePhoto);
		findViewById(R.id.button_retakephoto).setOnClickListener(takePhoto);
		findViewById(R.id.button_photoback).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		showPhoto();
	}

	public void takePhoto() {
		// The expired flag is a shared preference written elsewhere; only the exact string Yes
		// blocks the capture, and an unset flag reads as empty.
		if ("Yes".equals(getSharedPreferences("timerExpired", MODE_PRIVATE).getString("", ""))) {
			new AlertDialog.Builder(this).setTitle("Time's Up!")
					.setMessage("The quest is over: no more photos can be taken.")
					.setPositiveButton("OK", null).create().show();
			return;
		}
		// The camera app writes to EXTRA_OUTPUT, but the hidden folder may not exist yet.
		photoFile.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture or a different request code leaves the answer and the uploads
		// untouched.
		if (requestCode != TAKE_PHOTO || resultCode != RESULT_OK)
			return;
		showPhoto();
		SQLiteDatabase shDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
		shDB.execSQL("UPDATE SCANQUEST SET ANSWER = 'Yes' WHERE ID = ?;", new Object[] { strID });
		if (checkCoverage()) {
			// The answer sent is the uploaded file's name: the team name, then the ID, then .jpg.
			// For example, Explorers and 12 give Explorers12.jpg. strPicType is never set here, so
			// UploadPhotoOperation reads the .jpg file.
			strUploadAnswer = getTeamName() + strID + ".jpg";
			// Both tasks copy their fields in onPreExecute, so strUploadAnswer has to be set
			// before execute is called.
			new UploadAnswerOperation().execute("");
			new UploadPhotoOperation().execute("");
		}
	}

	/**
	 * Shows the challenge's photo when there is one; Take photo before it, Retake after.
	 */
	private void showPhoto() {
		boolean taken = photoFile.exists();
		if (taken)
			((ImageView) findViewById(R.id.photoanswer)).setImageBitmap(BitmapFactory.decodeFile(photoFile.getPath()));
		findViewById(R.id.button_takephoto).setVisibility(taken ? View.GONE : View.VISIBLE);
		findViewById(R.id.button_retakephoto).setVisibility(taken ? View.VISIBLE : View.GONE);
	}
}
