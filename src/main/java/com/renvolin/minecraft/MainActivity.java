package com.renvolin.minecraft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the settings JSON once and stores ad and rating values in "PREFERENCES". It then adds
 * grid_layout into R.id.frame. Back loads an interstitial and offers to exit after it closes.
 */
public class MainActivity extends AppCompatActivity {


    private grid_layout home_fragment;
    private Handler handler = new Handler();

    private JsonContent mJsonContent;
    private AlertDialog dialog;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Fragments that the system restores take this content, as nothing hands it to them.
            mJsonContent = (JsonContent) savedInstanceState.getSerializable("content");
        }
        setContentView(R.layout.activity_main);
        checkInternetConnection(savedInstanceState);
    }


    /**
     * With no active network nothing is loaded and the activity stays empty. The dialog is built
     * once and reused on later calls.
     */
    private void checkInternetConnection(Bundle savedInstanceState) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            if (dialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false)
                        .setMessage(R.string.dialog_internet_required)
                        .setNegativeButton(R.string.dialog_internet_required_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                dialog = builder.create();
            }
            dialog.show();
        } else {
            initData(savedInstanceState);
        }
    }

    private void initData(Bundle savedInstanceState) {
        // Loads unless a fragment is already in the frame. On recreation the fragments already
        // added are restored, so loading again would add a second grid_layout; if the activity was
        // recreated before the settings arrived, the frame is empty and they are loaded again.
        if (getSupportFragmentManager().findFragmentById(R.id.frame) == null) {
            loadData();
        }
    }

    public void loadData() {
        AsyncTask<Void, Integer, JsonContent> dataTask = new AsyncTask<Void, Integer, JsonContent>() {
            @Override
            protected JsonContent doInBackground(Void... params) {
                // Any download or parse failure leaves this null, and onPostExecute then adds
                // nothing.
                JsonContent content = null;
                try {
                    final String link = getString(R.string.common_settings_link);
                    final String str = readJsonFromURL(link);
                    ObjectMapper mapper = new ObjectMapper();
                    content = mapper.readValue(str, JsonContent.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return content;
            }

            @Override
            protected void onPostExecute(JsonContent jsonContent) {
                super.onPostExecute(jsonContent);
                if (jsonContent != null) {
                    // Preferences are written before the fragment is added, because grid_layout
                    // reads the banner id from them when its view is created.
                    mJsonContent = jsonContent;
                    saveContent(mJsonContent);
                    home_fragment = new grid_layout();
                    home_fragment.setJsonContent(mJsonContent);
                    // After the state was saved the grid is still added; an activity already
                    // destroyed drops it, and its recreated one loads on its own.
                    getSupportFragmentManager().beginTransaction().add(R.id.frame, home_fragment).commitAllowingStateLoss();
                }
            }
        };
        dataTask.execute();
    }

    private String readJsonFromURL(String link) throws Exception {
        URL url = new URL(link);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 60000 ms is 60 s, for connecting and for each read.
        conn.setConnectTimeout(60000);
        conn.setReadTimeout(60000);
        StringBuilder result = new StringBuilder();
        String line;
        try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            // readLine strips line breaks, so lines are joined with no separator. The JSON parses
            // unchanged as long as no string value spans lines.
            while ((line = rd.readLine()) != null) {
                result.append(line);
            }
        } finally {
            conn.disconnect();
        }
        return result.toString();
    }

    /**
     * Builds an interstitial with the unit id saved by saveContent, or "" if none was saved. Its
     * listener shows the ad once it has loaded and asks whether to exit after it closes or when
     * it fails to load.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        SharedPreferences preferences = getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE);
        String strUnitId =  preferences.getString("PREFERENCES_INTERSTITIAL_ID", "");
        interstitialAd.setAdUnitId(strUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                MainActivity.this.showInterstitial();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                onAdClosed();
            }
            @Override
            public void onAdClosed() {
                new android.support.v7.app.AlertDialog.Builder(MainActivity.this)
                        .setMessage("Do you want to exit application?")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        MainActivity.this.finish();
                                    }
                                })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .show();

            }
        });
        return interstitialAd;
    }

    /**
     * Normally reached from onAdLoaded. If no ad is loaded, a new one is created and loaded, and
     * its onAdLoaded returns here.
     */
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise request a new one.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        // Create and load a fresh interstitial.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Back never finishes the activity directly. The exit prompt appears after a loaded
     * interstitial is closed, or at once when the load fails.
     */
    @Override
    public void onBackPressed() {
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("content", mJsonContent);
    }

    JsonContent getJsonContent() {
        return mJsonContent;
    }

    /**
     * Null content is ignored. putString with a null value removes the key, so readers get their
     * "" default. commit() writes before returning.
     */
    private void saveContent(JsonContent content) {
        if (content != null) {
            SharedPreferences preferences = getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("PREFERENCES_RATING", content.isRating());
            editor.putInt("PREFERENCES_INTERSTITIAL_X", content.getInterstitial_X());
            editor.putString("PREFERENCES_BANNER_ID", content.getBanner());
            editor.putString("PREFERENCES_INTERSTITIAL_ID", content.getInterstitial());
            editor.putString("PREFERENCES_RATING_TXT", content.getRating_text());
            editor.putString("PREFERENCES_RATING_TXT2", content.getRating_text2());
            editor.putString("PREFERENCES_GOOGLE_PLAY", content.getGoogle_play_uri());
            editor.commit();
        }
    }
}
