/*
 * Lists the skins saved as favourites: show() reads the stored skin indices from the "Favourites"
 * table, onCreateView turns each into a name and an image link from JsonContent and feeds them to
 * CustomListView, and a tapped row opens view_skin_fragment for its skin. The fragment also loads
 * a banner ad, shares a fixed text, and on back starts an interstitial load while replacing itself
 * with a new grid_layout. fav_array and favCount are the state that show() leaves for
 * onCreateView, so show() must run before the lists are built.
 */
package com.renvolin.minecraft;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class view_favourite extends Fragment {

    /**
     * Opened and closed inside show(), so it is not open outside that call.
     */
    SQLiteDatabase db;
    private JsonContent mJsonContent;
    /**
     * Holds at most 60 indices. show() fills it from slot 0, and favCount holds how many slots are
     * valid.
     */
    int[] fav_array = new int[60];
    int favCount = 0;


    public void setJsonContent(JsonContent jsonContent) {
        this.mJsonContent = jsonContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A fragment that the system restored was never handed the content: it takes the activity's.
        if (mJsonContent == null) mJsonContent = ((MainActivity) getActivity()).getJsonContent();
        View v = inflater.inflate(R.layout.fragment_view_favourite, container, false);
        SharedPreferences preferences = getContext().getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE);

        String strBannerId =  preferences.getString("PREFERENCES_BANNER_ID", "");
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        RelativeLayout adLayout = v.findViewById(R.id.layout_ad5);
        adLayout.addView(adView);

        // The unit id is set after the view joins the layout but before loadAd, which needs both
        // the unit id and the size.
        adView.setAdUnitId(strBannerId);

        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();


        adView.loadAd(adRequest);


        Log.e("a","1");
        show();
        Log.e("a","2");
        // show() must run first: favCount sizes these arrays and fav_array supplies the indices.
        String[] itemsNames =new String[favCount];
        String[] itemsImages = new String[favCount];



        // Each stored index picks the same slot in both lists: with favCount 2 and fav_array
        // starting 7, 2, row 0 shows skin 7 and row 1 shows skin 2. An index past the end of a
        // list makes get throw.
        for(int i=0;i<favCount;i++){
            Log.e("a","3");
            itemsNames[i] = mJsonContent.getSkinNames().get(fav_array[i]);
            itemsImages[i] = mJsonContent.getImageLinks().get(fav_array[i]);
        }
        Log.e("a","4");


        // Both arrays hold favCount entries, so CustomListView, which counts rows from the links
        // array, finds a caption for each row; favCount 0 gives an empty list.
        CustomListView adapter = new CustomListView(getActivity(), itemsNames,itemsImages);
        ListView listView = v.findViewById(R.id.fav_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Bundle bundle=new Bundle();
                // Rows follow query order, so fav_array turns a row position back into the skin
                // index; in the example above, row 1 opens skin 2.
                bundle.putInt("imageIndex", fav_array[position]);

                view_skin_fragment fragobj = new view_skin_fragment();
                fragobj.setArguments(bundle);
                fragobj.setJsonContent(mJsonContent);
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame, fragobj).commit();
            }

        });

        Button share = v.findViewById(R.id.share_vf);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is fixed and carries no link.
                String shareBody = "Battle Skins Minecraft PE";
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share"));
            }
        });

        Button back = v.findViewById(R.id.vf_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The ad loads asynchronously, so the frame is replaced at once. This fragment's
                // listener shows the ad once it has loaded and does nothing on failure or close,
                // unlike MainActivity's listener, which asks about exit.
                mInterstitialAd = newInterstitialAd();
                loadInterstitial();
                FragmentManager fragmentManager = getFragmentManager();
                grid_layout gl = new grid_layout();
                gl.setJsonContent(mJsonContent);
                fragmentManager.beginTransaction().replace(R.id.frame, gl).commit();
            }
        });


        return v;
    }

    private static final int START_LEVEL = 1;
    private int mLevel;
    private TextView mLevelTextView;
    private InterstitialAd mInterstitialAd;
    private Button mNextLevelButton;

    /**
     * The unit id is the one MainActivity.saveContent stored, or "" when none is stored.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getActivity());
        SharedPreferences preferences = getContext().getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE);
        String strUnitId =  preferences.getString("PREFERENCES_INTERSTITIAL_ID", "");
        interstitialAd.setAdUnitId(strUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // While this ad is still the one in mInterstitialAd, isLoaded is true here and
                // showInterstitial shows it.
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
    private void showInterstitial() {
        // Show the ad if it's ready, otherwise request a new one.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }
    }
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }
    private void requestNewInterstitial() {
        // Create and load a fresh interstitial.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
    }
    /**
     * Reads every imageindex in the table in query order. favCount ends as the row count, 0 for an
     * empty table, which also shows a toast.
     */
    public void show(){
        db = (new MySQLiteOpenHelper(getActivity())).getReadableDatabase();
        String table = "Favourites";
        String[] columns = { "imageindex" };
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        // With only the table and one column given, this reads imageindex from every row with no
        // filter and no ORDER BY, so the row order is whatever SQLite returns.
        Cursor c = db
                .query(table, columns, selection, selectionArgs, groupBy,
                        having, orderBy);
        int i = 0;
        if (c == null) {
            Toast.makeText(getActivity(), "Nothing Added", Toast.LENGTH_SHORT).show();
        } else {
            if (c.moveToFirst()) {
                do {

                    // Column 0 is imageindex, the only column requested; i counts the rows copied
                    // so far.
                    fav_array[i] = c.getInt(0);

                    i++;

                } while (c.moveToNext());
            } else {
                // An empty table leaves i at 0, so favCount becomes 0 and no rows are shown.
                Toast.makeText(getActivity(), "Nothing Added", Toast.LENGTH_SHORT).show();

            }
        }
        // The cursor and database are closed here, so fav_array and favCount are the only results
        // kept.
        favCount=i;
        c.close();
        db.close();
    }
}
