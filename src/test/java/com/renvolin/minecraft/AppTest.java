package com.renvolin.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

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

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the grid cell of the skin at this index and returns the skin screen. */
    static View openSkin(MainActivity activity, int index) {
        GridView grid = activity.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, 0);
        waitFor(() -> shown(activity) instanceof view_skin_fragment);
        return shown(activity).getView();
    }

    static void back(MainActivity activity) {
        tap(activity, R.id.back);
        waitFor(() -> shown(activity) instanceof grid_layout);
    }

    static void assertGridShowsEachSkin(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(SKINS.length, grid.getAdapter().getCount());
        for (int i = 0; i < SKINS.length; i++) {
            assertEquals(SKINS[i], text(grid.getAdapter().getView(i, null, grid), R.id.list_content));
        }
    }

    static InterstitialAd interstitial(Fragment fragment) throws Exception {
        Field field = fragment.getClass().getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(fragment);
    }

    static SharedPreferences prefs(MainActivity activity) {
        return activity.getSharedPreferences("PREFERENCES", 0);
    }

    @Test
    public void startSavesSettingsAndShowsEachSkinInTheGrid() {
        MainActivity activity = launch();
        SharedPreferences prefs = prefs(activity);
        assertEquals("stub-banner-unit", prefs.getString("PREFERENCES_BANNER_ID", null));
        assertEquals("stub-interstitial-unit", prefs.getString("PREFERENCES_INTERSTITIAL_ID", null));
        assertEquals(3, prefs.getInt("PREFERENCES_INTERSTITIAL_X", 0));
        assertTrue(prefs.getBoolean("PREFERENCES_RATING", false));
        assertEquals("market://details?id=com.renvolin.minecraft", prefs.getString("PREFERENCES_GOOGLE_PLAY", null));
        assertGridShowsEachSkin(activity);
    }

    @Test
    public void openingASkinShowsItAndCountsTheVisit() {
        MainActivity activity = launch();
        View skin = openSkin(activity, 1);
        assertEquals("Green Archer", text(skin, R.id.skinname));
        assertEquals("An archer in a green hood.", text(skin, R.id.description));
        ImageView image = skin.findViewById(R.id.imageView);
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        assertEquals(1, prefs(activity).getInt("PREFERENCES_VISIT_CNT", 0));
        back(activity);
        openSkin(activity, 2);
        assertEquals(2, prefs(activity).getInt("PREFERENCES_VISIT_CNT", 0));
    }

    @Test
    public void backFromASkinShowsTheGridAndRequestsAnInterstitialOnTheXthVisit() throws Exception {
        MainActivity activity = launch();
        for (int visit = 1; visit <= 3; visit++) {
            openSkin(activity, visit - 1);
            Fragment skin = shown(activity);
            back(activity);
            assertGridShowsEachSkin(activity);
            InterstitialAd ad = interstitial(skin);
            if (visit < 3) {
                assertNull(ad);
            } else {
                assertEquals("stub-interstitial-unit", ad.getAdUnitId());
            }
        }
    }

    @Test
    public void saveWritesAJpegUntilTheXthTapOpensRating() throws Exception {
        MainActivity activity = launch();
        View skin = openSkin(activity, 0);
        ImageView image = skin.findViewById(R.id.imageView);
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        File folder = new File(Environment.getExternalStorageDirectory(), "Minecraft PE");
        for (int tap = 1; tap <= 3; tap++) {
            tap(activity, R.id.download);
            assertEquals(tap, prefs(activity).getInt("PREFERENCES_DOWN_CNT", 0));
            File[] saved = folder.listFiles();
            if (tap < 3) {
                assertEquals(tap, saved.length);
                assertTrue(ShadowToast.getTextOfLatestToast().contains("Skin is saved in your Gallery"));
                assertNull(shadowOf(activity).getNextStartedActivity());
            } else {
                assertEquals(2, saved.length);
                assertEquals(RatingActivity.class.getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
        for (File file : folder.listFiles()) {
            assertTrue(file.getName().matches("Red Knight\\d+\\.jpg"));
            byte[] jpeg = Files.readAllBytes(file.toPath());
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        }
    }

    @Test
    public void favouriteAddsARowWithTheSkinIndex() {
        MainActivity activity = launch();
        openSkin(activity, 2);
        tap(activity, R.id.fav);
        assertEquals("item added", ShadowToast.getTextOfLatestToast());
        back(activity);
        openSkin(activity, 0);
        tap(activity, R.id.fav);
        SQLiteDatabase db = new MySQLiteOpenHelper(activity).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT imageindex FROM Favourites", null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        c.moveToNext();
        assertEquals(0, c.getInt(0));
        c.close();
        db.close();
    }

    @Test
    public void shareOffersTheTextInAChooser() {
        MainActivity activity = launch();
        openSkin(activity, 0);
        tap(activity, R.id.share_vs);
        back(activity);
        tap(activity, R.id.favouriteskin);
        waitFor(() -> shown(activity) instanceof view_favourite);
        tap(activity, R.id.share_vf);
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals("Battle Skins Minecraft PE", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
