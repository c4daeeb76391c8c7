/*
 * Shows the home screen: a banner ad whose unit id comes from the "PREFERENCES" SharedPreferences,
 * and a grid of skins that CustomGrid builds from the JsonContent. Each control swaps the fragment
 * in R.id.frame for a new one and passes it the same JsonContent through its setter. A grid cell
 * opens view_skin_fragment with the cell position as "imageIndex", three controls open
 * howtouse_frag and the favourites button opens view_favourite.
 */
package com.renvolin.minecraft;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class grid_layout extends Fragment {

    /**
     * Set through setJsonContent rather than arguments or saved state, so only instances built by
     * this code carry it; a restored instance takes MainActivity's.
     */
    private JsonContent mJsonContent;

    public void setJsonContent(JsonContent jsonContent) {
        this.mJsonContent = jsonContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A fragment that the system restored was never handed the content: it takes the activity's.
        if (mJsonContent == null) mJsonContent = ((MainActivity) getActivity()).getJsonContent();


        View rootView = inflater.inflate(R.layout.fragment_grid_layout, container, false);
        SharedPreferences preferences = getContext().getSharedPreferences("PREFERENCES", Activity.MODE_PRIVATE);

        // MainActivity.saveContent writes these preferences with a synchronous commit before it
        // adds the first grid, so the id read here comes from the same load; "" is read only when
        // no banner id is stored.
        String strBannerId =  preferences.getString("PREFERENCES_BANNER_ID", "");
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(strBannerId);
        adView.setAdSize(AdSize.BANNER);
        RelativeLayout adLayout = rootView.findViewById(R.id.layout_ad);
        adLayout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();


        // The unit id and the size are both set before loadAd, as the AdMob view needs; a new
        // banner is built and loaded on every onCreateView.
        adView.loadAd(adRequest);

        CustomGrid adapter = new CustomGrid(getActivity(), mJsonContent);
        GridView grid=rootView.findViewById(R.id.gridview);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Bundle bundle=new Bundle();
                // The grid position is used directly as the skin index, under the same
                // "imageIndex" key that view_favourite fills from its stored indices.
                bundle.putInt("imageIndex", position);

                view_skin_fragment fragobj = new view_skin_fragment();
                fragobj.setArguments(bundle);
                fragobj.setJsonContent(mJsonContent);
                FragmentManager fragmentManager = getFragmentManager();
                // replace drops this grid without adding a back-stack entry, and
                // MainActivity.onBackPressed does not pop one; getting back to the grid takes a
                // new grid_layout, as view_favourite's back button builds.
                fragmentManager.beginTransaction().replace(R.id.frame, fragobj).commit();
            }
        });


        Button info_one =rootView.findViewById(R.id.button1);
        Button info_two =rootView.findViewById(R.id.button2);


        // The two buttons and the layout below each open a fresh howtouse_frag in the same way.
        info_one.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                howtouse_frag howtouseFrag = new howtouse_frag();
                howtouseFrag.setJsonContent(mJsonContent);
                fragmentManager.beginTransaction().replace(R.id.frame, howtouseFrag).commit();
            }
        });
        info_two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                howtouse_frag howtouseFrag = new howtouse_frag();
                howtouseFrag.setJsonContent(mJsonContent);
                fragmentManager.beginTransaction().replace(R.id.frame, howtouseFrag).commit();
            }
        });


        RelativeLayout rl = rootView.findViewById(R.id.howtouse);
        rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                howtouse_frag howtouseFrag = new howtouse_frag();
                howtouseFrag.setJsonContent(mJsonContent);
                fragmentManager.beginTransaction().replace(R.id.frame, howtouseFrag).commit();
            }
        });

        Button fav = rootView.findViewById(R.id.favouriteskin);
        fav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                view_favourite vf = new view_favourite();
                // Handing the content over here spares view_favourite its fallback to the
                // activity's copy.
                vf.setJsonContent(mJsonContent);
                fragmentManager.beginTransaction().replace(R.id.frame, vf).commit();
            }
        });

        return rootView;
    }

}
