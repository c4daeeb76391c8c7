package com.renvolin.minecraft;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tells how to use a saved skin. Back puts grid_layout, with the same JsonContent, into R.id.frame.
 */
public class howtouse_frag extends Fragment {

    private JsonContent mJsonContent;

    public void setJsonContent(JsonContent jsonContent) {
        this.mJsonContent = jsonContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fragment that the system restored was never handed the content: it takes the activity's.
        if (mJsonContent == null) mJsonContent = ((MainActivity) getActivity()).getJsonContent();
        View v = inflater.inflate(R.layout.fragment_howtouse, container, false);
        v.findViewById(R.id.howtouse_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                grid_layout gl = new grid_layout();
                gl.setJsonContent(mJsonContent);
                getFragmentManager().beginTransaction().replace(R.id.frame, gl).commit();
            }
        });
        return v;
    }
}
