package com.renvolin.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String[] SKINS = {"Red Knight", "Green Archer", "Blue Wizard"};

    @Before
    public void serveSettings() throws Exception {
        SettingsServer.start(RuntimeEnvironment.getApplication().getString(R.string.common_settings_link));
    }

    /** Starts MainActivity as the launcher does and waits until the settings have loaded the grid. */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(activity) instanceof grid_layout);
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startSavesSettingsAndShowsEachSkinInTheGrid() {
        MainActivity activity = launch();
        SharedPreferences prefs = activity.getSharedPreferences("PREFERENCES", 0);
        assertEquals("stub-banner-unit", prefs.getString("PREFERENCES_BANNER_ID", null));
        assertEquals("stub-interstitial-unit", prefs.getString("PREFERENCES_INTERSTITIAL_ID", null));
        assertEquals(3, prefs.getInt("PREFERENCES_INTERSTITIAL_X", 0));
        assertTrue(prefs.getBoolean("PREFERENCES_RATING", false));
        assertEquals("market://details?id=com.renvolin.minecraft", prefs.getString("PREFERENCES_GOOGLE_PLAY", null));
        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(SKINS.length, grid.getAdapter().getCount());
        for (int i = 0; i < SKINS.length; i++) {
            assertEquals(SKINS[i], text(grid.getAdapter().getView(i, null, grid), R.id.list_content));
        }
    }
}
