/*
 * Gathers what the challenge screens share: the team name and ID from shared preferences, a
 * network check, the rendering of a challenge header and description, and every request to the
 * quest server. All requests go through postTeamsAnswersMethod, which builds a form POST with the
 * use key, the team ID and a method name. uploadAnswer and the two AsyncTasks wrap it and log
 * failures instead of throwing. Subclasses set strID, strCodeID, strPicType and strUploadAnswer
 * before starting a task, and each task copies them on the UI thread in onPreExecute.
 */
package com.alvelor.scanquest;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Base of the screens that talk to the quest server: the team's preferences, the network check,
 * and the uploads of answers and pictures to TeamsAnswersMethods.php.
 */
public class SQBaseActivity extends Activity {

	static final String TEAMS_ANSWERS_URL = "http://scanquest.example/TeamsAnswersMethods.php";
	/**
	 * Sent unchanged as the useKey field of every request.
	 */
	static final String USE_KEY = "c2NhbnF1ZXN0dGVhbW1ldGhvZHN1c2VrZXk=";

	String strID;
	String strCodeID;
	String strPicType;
	String strUploadAnswer;

	/**
	 * The address the app calls: its own, or, where the system property scanquest.server is set
	 * (e.g. http://127.0.0.1:8080/), the same path on that server.
	 */
	static String serverAddress(String address) {
		String server = System.getProperty("scanquest.server");
		if (server == null || server.length() == 0)
			return address;
		// Only an http or https scheme plus host, up to the first path slash, is swapped. A
		// trailing slash is added to the server value when it is missing, so the path survives
		// intact, and an address that does not match the pattern comes back unchanged.
		return address.replaceFirst("^https?://[^/]+/", server.endsWith("/") ? server : server + "/");
	}

	/**
	 * Posts one method of TeamsAnswersMethods.php with its fields (name, value, name, value...)
	 * and returns the server's answer.
	 */
	static String postTeamsAnswersMethod(int teamID, String method, String... fields) throws IOException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("useKey", USE_KEY));
		nameValuePairs.add(new BasicNameValuePair("teamID", Integer.toString(teamID)));
		nameValuePairs.add(new BasicNameValuePair("method", method));
		// Fields are taken as name, value pairs, and an odd last element has no partner and is
		// dropped. For example, codeID, 105, answer, 1901 posts codeID=105 and answer=1901 after
		// useKey, teamID and method.
		for (int i = 0; i + 1 < fields.length; i += 2)
			nameValuePairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));

		HttpPost httppost = new HttpPost(serverAddress(TEAMS_ANSWERS_URL));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		HttpResponse response = new DefaultHttpClient().execute(httppost);
		// The body is read first, whatever the status; any status other than 200 becomes an
		// IOException naming the method and the status line.
		String strResponse = EntityUtils.toString(response.getEntity());
		if (response.getStatusLine().getStatusCode() != 200)
			throw new IOException(method + " failed: " + response.getStatusLine());
		return strResponse;
	}

	/**
	 * This is a blocking call. Network, status and encoding failures are logged and dropped, so
	 * the caller never learns whether the answer arrived.
	 */
	static void uploadAnswer(Context context, String codeID, String answer) {
		try {
			postTeamsAnswersMethod(getTeamID(context), "saveAnswer", "codeID", codeID, "answer", answer);
		} catch (Exception e) {
			Log.e("SQ", "Upload answer failed: " + e);
		}
	}

	/**
	 * Registers the team with the quest server and returns its new ID, or 0 when that fails.
	 */
	public int sendTeamName(String teamName, String questName) {
		// LAX allows network access on the calling thread, because this request runs directly
		// instead of in a task.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		try {
			String strResponse = postTeamsAnswersMethod(0, "addTeam", "teamName", teamName, "questName", questName);
			// The reply is the new team ID as text. Surrounding whitespace is trimmed, and a
			// non-numeric reply lands in the catch just like a network error and yields 0.
			return Integer.parseInt(strResponse.trim());
		} catch (Exception e) {
			Log.e("SQ", "Send team name failed: " + e);
			return 0;
		}
	}

	/**
	 * A challenge screen's title in the header font and its description in the web view, as the
	 * other challenge screens show them.
	 */
	void showChallenge(int titleId, int webViewId, String description) {
		((TextView) findViewById(titleId)).setTypeface(Typeface.createFromAsset(getAssets(), "aracne_regular.ttf"), Typeface.BOLD);
		WebView challengeView = (WebView) findViewById(webViewId);
		String strContent = "<html><head><style type='text/css'>@font-face { font-family: 'napoleon';"
				+ "src: url('napoleon_bold.ttf');}body {font-family: 'napoleon';}</style></head>"
				+ "<body>" + description + "</body></html>";
		// The asset folder is the base URL, so the relative font url in the style resolves to the
		// bundled font file.
		challengeView.loadDataWithBaseURL("file:///android_asset/", strContent, "text/html", "utf-8", null);
		challengeView.setBackgroundColor(Color.TRANSPARENT);
	}

	public boolean checkCoverage() {
		return isConnected(this);
	}

	static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return ni != null && ni.isAvailable() && ni.isConnected();
	}

	public String getTeamName() {
		// Each value sits in its own preference file under a single key; a team that has not
		// registered reads as an empty name here and as 0 in getTeamID.
		SharedPreferences teamName = getSharedPreferences("teamName", MODE_PRIVATE);
		return teamName.getString("", "");
	}

	public int getTeamID() {
		return getTeamID(this);
	}

	static int getTeamID(Context context) {
		SharedPreferences teamID = context.getSharedPreferences("teamID", MODE_PRIVATE);
		return teamID.getInt("", 0);
	}

	public StringBuilder inputStreamToString(InputStream is) throws IOException {
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		String line;
		// Lines are joined without their line breaks, so a multi-line body comes back as a single
		// line.
		while ((line = rd.readLine()) != null)
			total.append(line);
		return total;
	}

	/**
	 * Sends strUploadAnswer as the team's answer to the code strCodeID.
	 */
	class UploadAnswerOperation extends AsyncTask<String, Void, String> {
		private String codeID, answer;

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread when execute is called, so these copies hold the
			// values even if the activity changes its fields before doInBackground runs.
			codeID = strCodeID;
			answer = strUploadAnswer;
		}

		@Override
		protected String doInBackground(String... params) {
			uploadAnswer(SQBaseActivity.this, codeID, answer);
			return "Executed";
		}
	}

	/**
	 * Sends the picture of challenge strID: its drawing (.png) or its photo (.jpg), under the name
	 * that the answer gives it.
	 */
	class UploadPhotoOperation extends AsyncTask<String, Void, String> {
		private File picture;
		private String fileName;

		@Override
		protected void onPreExecute() {
			// Drawings are stored as .png and every other picture as .jpg; strPicType must equal
			// drawing exactly, and null means a photo.
			picture = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
					+ ".SQTemp" + File.separator + strID + ("drawing".equals(strPicType) ? ".png" : ".jpg"));
			// The uploaded name always ends in .jpg, even for a .png drawing, and it matches the
			// answer PhotoActivity sends.
			fileName = getTeamName() + strID + ".jpg";
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// A missing or unreadable file throws here and is logged like a failed request.
				// The bytes go as one Base64 string with NO_WRAP, so no line breaks enter the form
				// field.
				byte[] bytes = Files.readAllBytes(picture.toPath());
				postTeamsAnswersMethod(getTeamID(SQBaseActivity.this), "uploadPhoto", "fileName", fileName,
						"photo", Base64.encodeToString(bytes, Base64.NO_WRAP));
			} catch (Exception e) {
				Log.e("SQ", "Upload photo failed: " + e);
			}
			return "Executed";
		}
	}
}
