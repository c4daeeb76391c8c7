package com.renvolin.minecraft;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, kept out of the plain test run: serves stubs/settings, starts MainActivity as the
 * launcher does and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SettingsServer.start(RuntimeEnvironment.getApplication().getString(R.string.common_settings_link));
        MainActivity activity = AppTest.launch();
        GridView grid = activity.findViewById(R.id.gridview);
        System.out.println("Home screen: " + grid.getAdapter().getCount() + " skins");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println("  " + AppTest.text(grid.getAdapter().getView(i, null, grid), R.id.list_content));
        }
    }
}
