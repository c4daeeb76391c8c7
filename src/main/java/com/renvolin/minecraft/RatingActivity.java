package com.renvolin.minecraft;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class RatingActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so both values outlive a single instance within the process. nStoreVisits counts
	 * visits to the store page.
	 */
	private static Boolean fromPlayMarket = false;
	private static int nStoreVisits = 0;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rating);
		initWidgets();
	}
	
	public void onResume() {
		super.onResume();
		// Returning from the store finishes the activity only after the second visit, and the count
		// starts again for the next rating screen. After the first visit the widgets are rebuilt
		// with the second text.
		if (fromPlayMarket && nStoreVisits == 2) {
			fromPlayMarket = false;
			nStoreVisits = 0;
			finish();
		} else {
			initWidgets();
		}
	}
	
	private void initWidgets() {
		findViewById(R.id.rating_five_stars).setOnClickListener(this);
		findViewById(R.id.rating_screen_next_button).setOnClickListener(this);

		SharedPreferences preferences = getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE);
		
		
		
		String ratingText = preferences.getString("PREFERENCES_RATING_TXT", "");

		TextView tv = findViewById(R.id.rating_text);
		// Before any visit this shows PREFERENCES_RATING_TXT, and after one or more visits
		// PREFERENCES_RATING_TXT2.
		if (nStoreVisits == 0) {
			tv.setText(ratingText);
		} else {
			tv.setText(preferences.getString("PREFERENCES_RATING_TXT2", ""));

		}
	}
	

	/**
	 * Only the next button is handled. rating_five_stars has this listener but falls through to
	 * default.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.rating_screen_next_button:
			visitRatingPage();
			break;
			
		default:
			break;
		
		}
	}
	

	
	public void visitRatingPage() {
		fromPlayMarket = true;
		nStoreVisits++;
		SharedPreferences preferences = getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE);
		String strUrl = preferences.getString("PREFERENCES_GOOGLE_PLAY", "");

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 	
		startActivity(intent);
	}
	
	
	
}
