/*
 * Shows one skin, chosen by its position in the shared JsonContent lists, with a banner ad and
 * share, back, download and favourite buttons. onCreateView counts each visit in the private
 * preferences, reads the index from the fragment arguments and fills the name, image and
 * description from three lists that must all hold that index. Back puts a fresh grid_layout into
 * R.id.frame, and when the stored visit count equals the stored threshold it also creates an
 * interstitial whose load callback shows it. Download increments a download counter and then
 * either opens RatingActivity or writes the displayed bitmap as a JPEG to external storage, while
 * fav records the index in the Favourites table.
 */
package com.renvolin.minecraft;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static android.content.Context.MODE_PRIVATE;
import static com.renvolin.minecraft.common.Const.PREFERENCES;
import static com.renvolin.minecraft.common.Const.PREFERENCES_BANNER_ID;
import static com.renvolin.minecraft.common.Const.PREFERENCES_DOWN_CNT;
import static com.renvolin.minecraft.common.Const.PREFERENCES_INTERSTITIAL_ID;
import static com.renvolin.minecraft.common.Const.PREFERENCES_INTERSTITIAL_X;
import static com.renvolin.minecraft.common.Const.PREFERENCES_PREV_RATING;
import static com.renvolin.minecraft.common.Const.PREFERENCES_RATING;
import static com.renvolin.minecraft.common.Const.PREFERENCES_VISIT_CNT;

public class view_skin_fragment extends Fragment {

    /**
     * Set through setJsonContent or taken from MainActivity in onCreateView; every lookup below
     * indexes its lists with imageIndex.
     */
    private JsonContent mJsonContent;
    private Button mNextLevelButton;
    private TextView mLevelTextView;
    /**
     * Replaced on each newInterstitialAd call; loadInterstitial and showInterstitial act on
     * whichever instance it holds at that moment.
     */
    private InterstitialAd mInterstitialAd;
    private int mLevel;
    private static final int START_LEVEL = 1;
    /**
     * Position of this skin in the JsonContent lists, read from the "imageIndex" argument; it is
     * also the value stored as a favourite.
     */
    private int imageIndex;
    SQLiteDatabase db;
    int id=0;

    /**
     * Call this before the fragment is shown so onCreateView does not need the MainActivity
     * fallback; the back button passes the same content on to the grid it opens.
     */
    public  void setJsonContent(JsonContent jsonContent)
    {
        mJsonContent = jsonContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment that the system restored was never handed the content: it takes the activity's.
        if (mJsonContent == null) mJsonContent = ((MainActivity) getActivity()).getJsonContent();

        View rootView = inflater.inflate(R.layout.fragment_view_skin, container, false);

        SharedPreferences prefers = getContext().getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        // If no id was stored, the empty default is set as the banner's unit id.
        String strBannerId  = prefers.getString(PREFERENCES_BANNER_ID, "");
        int visitCnt = prefers.getInt(PREFERENCES_VISIT_CNT, 0);

        // 방문수 저장
        visitCnt = visitCnt + 1;
        SharedPreferences.Editor editor = prefers.edit();
        editor.putInt(PREFERENCES_VISIT_CNT, visitCnt);
        editor.commit();


        // Banner
        AdView mAdView = new AdView(getActivity());
        RelativeLayout layout2 = rootView.findViewById(R.id.layout_ad2);
        layout2.addView(mAdView);

        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(strBannerId);

        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);
        // end of Banner

        //share
        Button share =rootView.findViewById(R.id.share_vs);
        share.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Battle Skins Minecraft PE");
                startActivity(Intent.createChooser(sharingIntent, "Share"));
            }
        });

        //end of share
        imageIndex = getArguments().getInt("imageIndex");
        ImageView img = rootView.findViewById(R.id.imageView);
        final TextView skinName= rootView.findViewById(R.id.skinname);
        Button back = rootView.findViewById(R.id.back);
        Button download = rootView.findViewById(R.id.download);
        // The name, link and description lists are read with the same index, so they must line up
        // and each hold at least imageIndex + 1 entries.
        skinName.setText(mJsonContent.getSkinNames().get(imageIndex));
        String url = mJsonContent.getImageLinks().get(imageIndex);


        // Glide loads the image asynchronously, and the download handler later saves whatever
        // drawable Glide has placed in img.
        Glide.with(getActivity()).load(url).into(img);
        TextView SkinDescription= rootView.findViewById(R.id.description);
        SkinDescription.setText(mJsonContent.getSkinDescription().get(imageIndex));

        // back main layout
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefers = getContext().getSharedPreferences(PREFERENCES, MODE_PRIVATE);
                int interX = prefers.getInt(PREFERENCES_INTERSTITIAL_X, 0);
                int visitCnt = prefers.getInt(PREFERENCES_VISIT_CNT, 0);
                // This is an equality test, not a multiple: with a stored threshold of 3, only the
                // visit that raised the count to 3 shows an ad on back. Later visits never do, and
                // a missing threshold reads as 0, which a count of at least 1 never equals.
                if (visitCnt == interX) {
                    // Create the InterstitialAd and set the adUnitId.
                    mInterstitialAd = newInterstitialAd();
                    loadInterstitial();
                }
                FragmentManager fragmentManager = getFragmentManager();
                grid_layout rf = new grid_layout();
                rf.setJsonContent(mJsonContent);
                // Because replace is used without addToBackStack, the system back key does not
                // return to this skin.
                fragmentManager.beginTransaction().replace(R.id.frame, rf).commit();
            }
        });
        // end layout


        // download
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SharedPreferences prefers = getContext().getSharedPreferences(PREFERENCES, MODE_PRIVATE);
                boolean isRating = prefers.getBoolean(PREFERENCES_RATING, true);
                boolean isPrevRating = prefers.getBoolean(PREFERENCES_PREV_RATING, false);
                // Here a missing threshold defaults to 1, so while PREFERENCES_RATING is still
                // true (its default), every download opens the rating screen.
                int interX = prefers.getInt(PREFERENCES_INTERSTITIAL_X, 1);
                int downloadCnt = prefers.getInt(PREFERENCES_DOWN_CNT, 0);
                SharedPreferences.Editor editor = prefers.edit();
                // The counter is committed before the branch, so a tap that opens the rating
                // screen still counts. With a threshold of 3, taps 3, 6 and 9 open RatingActivity
                // instead of saving, and all other taps save.
                downloadCnt = downloadCnt + 1;
                editor.putInt(PREFERENCES_DOWN_CNT, downloadCnt);
                editor.commit();

                if (downloadCnt % interX == 0 && isRating) {
                    // Records that the rating screen was opened from a download, before the
                    // activity starts.
                    editor.putBoolean(PREFERENCES_PREV_RATING, true);
                    editor.commit();

                    startActivity(new Intent(getContext(), RatingActivity.class));
                } else {
                    // Until Glide has put a bitmap drawable into img, or after its load failed,
                    // there is no bitmap to save.
                    Drawable drawable = img.getDrawable() == null ? null : img.getDrawable().getCurrent();
                    Bitmap bitmap = drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : null;
                    boolean saved = false;
                    if (bitmap != null) {
                        // Files go into a "Minecraft PE" folder at the top of external storage,
                        // which mkdirs creates along with any missing parents.
                        String root = Environment.getExternalStorageDirectory().toString();
                        File myDir = new File(root + "/Minecraft PE");
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }
                        Random generator = new Random();
                        // A random suffix from 0 to 9999 lets repeated saves of one skin sit side
                        // by side; if a name repeats, the delete below makes the new file replace
                        // the earlier one.
                        int n = generator.nextInt(10000);
                        String fname = toFileName(mJsonContent.getSkinNames().get(imageIndex)) + n + ".jpg";
                        File file = new File(myDir, fname);
                        Log.i("Fileee", "" + file);
                        if (file.exists()) file.delete();
                        // try-with-resources closes the stream on both paths, and saved stays true
                        // only if compress reports success and nothing throws.
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                            saved = false;
                        }


                        Log.e("path", file.getPath());
                        // Only a file that was written successfully is passed to the media scanner
                        // so it shows in the gallery; the completion callback does nothing.
                        if (saved) MediaScannerConnection.scanFile(getActivity(), new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

                    }
                    // One toast covers all three outcomes: no bitmap yet, a failed write, or a
                    // saved file.
                    Toast.makeText(getActivity(), saved ? "((Skin is saved in your Gallery. To use it, go to Minecraft PE>> Options>> Select the Skin section>> Tap Browse>> you are all set to explore your custom skin.))" : "Skin could not be saved", Toast.LENGTH_LONG).show();

                }
            }
        });

        // Each tap adds another row, and insert does not check whether this skin is already a
        // favourite.
        Button fav = rootView.findViewById( R.id.fav);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                //fav adds
                insert();

            }
        });


         return rootView;
    }

    /**
     * Each call builds a new ad using the unit id stored in preferences (empty if none was
     * stored). Its listener shows the ad once loading finishes, so the ad appears only after
     * loadInterstitial is called.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getActivity());
        SharedPreferences prefers = getContext().getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        String strUnitId = prefers.getString(PREFERENCES_INTERSTITIAL_ID, "");
        interstitialAd.setAdUnitId(strUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
            }
        });
        return interstitialAd;
    }

    /**
     * Reached from onAdLoaded, when the ad is normally ready; otherwise it falls back to
     * requestNewInterstitial, which replaces mInterstitialAd and starts another load.
     */
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise reload it.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }
    }

    /**
     * Replaces both slash characters and the platform separator with underscores, so the skin name
     * cannot add directory levels under myDir; a null name becomes "null".
     */
    private static String toFileName(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    /**
     * Works on the current mInterstitialAd, so newInterstitialAd must have assigned it first.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void requestNewInterstitial() {
        // Recreate and reload the interstitial ad.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }

    //favourites
    
    public void insert(){
        id++;
        // Opens a writable database for each call and closes it after one insert into Favourites
        // that stores only the imageindex column.
        db =(new MySQLiteOpenHelper(getActivity())).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("imageindex", imageIndex);
        db.insert("Favourites", null, values );
        db.close();

        Toast.makeText(getActivity(), "item added", Toast.LENGTH_SHORT).show();
    }


}
