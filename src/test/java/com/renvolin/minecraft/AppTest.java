/*
 * Robolectric tests that start MainActivity and drive it through its screens: skin grid, skin
 * page, favourites, how-to, rating and the exit dialog. They check what each step leaves behind in
 * the preferences, the favourites database, files in external storage, started intents, toasts and
 * ad objects. Before each test SettingsServer serves the settings and skin images, and launch()
 * waits for the grid they fill. The settings fetch and Glide's image loads finish off the main
 * thread, so the helpers poll the main looper through waitFor instead of asserting at once. Each
 * test begins with launch() or its own activity build and then chains the static helpers in screen
 * order.
 */
package com.renvolin.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The names the grid is expected to show, in order; a cell index maps straight to this array,
     * so openSkin(activity, 1) expects "Green Archer".
     */
    static final String[] SKINS = {"Red Knight", "Green Archer", "Blue Wizard"};

    @Before
    public void serveSettings() throws Exception {
        // start() returns at once after its first call, so a single server on the host and port of
        // common_settings_link serves every test in the JVM.
        SettingsServer.start(RuntimeEnvironment.getApplication().getString(R.string.common_settings_link));
    }

    /** Starts MainActivity as the launcher does and waits until the settings have loaded the grid. */
    static MainActivity launch() {
        // setup() takes the activity through create, start and resume, but the grid appears only
        // after the settings arrive, hence the wait.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(activity) instanceof grid_layout);
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        // Null while nothing has been put into R.id.frame, as in the no-network test.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    static void waitFor(BooleanSupplier done) {
        // Each pass runs the tasks queued on the main looper and sleeps 10 ms so background
        // threads can post their results; after 1000 passes, roughly ten seconds plus task time,
        // the loop gives up.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle and check, so a condition that is still false fails the test here instead
        // of leaving later assertions to fail.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static String text(View view, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view holds no such id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void tap(MainActivity activity, int id) {
        // performClick runs the listener at once; the idle then runs what it posted, such as a
        // committed fragment transaction.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the grid cell of the skin at this index and returns the skin screen. */
    static View openSkin(MainActivity activity, int index) {
        GridView grid = activity.findViewById(R.id.gridview);
        // The clicked view is a fresh cell built by the adapter, so this works even before the
        // grid has laid out its children; the position is the index and the row id is 0.
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, 0);
        waitFor(() -> shown(activity) instanceof view_skin_fragment);
        return shown(activity).getView();
    }

    /** Waits until Glide has put the downloaded bitmap into this view. */
    static ImageView waitForImage(ImageView image) {
        // Only a drawable whose current state is Glide's bitmap ends the wait; null or a
        // placeholder keeps it polling.
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        return image;
    }

    static ImageView openSkinImage(MainActivity activity, int index) {
        return waitForImage(openSkin(activity, index).findViewById(R.id.imageView));
    }

    /** Taps this screen's back button and waits for the grid. */
    static void back(MainActivity activity, int button) {
        tap(activity, button);
        waitFor(() -> shown(activity) instanceof grid_layout);
    }

    /** The skin names that the grid's cells show, in order. */
    static List<String> gridSkinNames(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        // getView with a null convertView builds each cell anew, so the names do not depend on
        // which cells are on screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(text(grid.getAdapter().getView(i, null, grid), R.id.list_content));
        }
        return names;
    }

    static void assertGridShowsEachSkin(MainActivity activity) {
        assertEquals(Arrays.asList(SKINS), gridSkinNames(activity));
    }

    static ListView openFavourites(MainActivity activity) {
        tap(activity, R.id.favouriteskin);
        waitFor(() -> shown(activity) instanceof view_favourite);
        return activity.findViewById(R.id.fav_list);
    }

    static InterstitialAd interstitial(Fragment fragment) throws Exception {
        // getDeclaredField looks only at the fragment's own class; if that class lacks the field
        // the test fails with NoSuchFieldException, and the value stays null until the fragment
        // assigns it.
        Field field = fragment.getClass().getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(fragment);
    }

    static SharedPreferences prefs(MainActivity activity) {
        // Mode 0 is MODE_PRIVATE; the file name must match the one the app writes.
        return activity.getSharedPreferences("PREFERENCES", 0);
    }

    @Test
    public void startSavesSettingsAndShowsEachSkinInTheGrid() {
        MainActivity activity = launch();
        SharedPreferences prefs = prefs(activity);
        // Each expected value is what the served settings hold; the test checks that startup
        // copied them into the preferences.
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
        waitForImage(skin.findViewById(R.id.imageView));
        // The counter rises once per opened skin: 1 after the first, 2 after going back and
        // opening another.
        assertEquals(1, prefs(activity).getInt("PREFERENCES_VISIT_CNT", 0));
        back(activity, R.id.back);
        openSkin(activity, 2);
        assertEquals(2, prefs(activity).getInt("PREFERENCES_VISIT_CNT", 0));
    }

    @Test
    public void backFromASkinShowsTheGridAndRequestsAnInterstitialOnTheXthVisit() throws Exception {
        MainActivity activity = launch();
        // With PREFERENCES_INTERSTITIAL_X at 3, visits 1 and 2 leave the skin fragment's
        // interstitial null and visit 3 creates one with the saved unit id.
        for (int visit = 1; visit <= 3; visit++) {
            openSkin(activity, visit - 1);
            // The skin fragment is kept before going back, since afterwards R.id.frame holds the
            // grid and its field could no longer be read.
            Fragment skin = shown(activity);
            back(activity, R.id.back);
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
        ImageView image = openSkinImage(activity, 0);
        File folder = new File(Environment.getExternalStorageDirectory(), "Minecraft PE");
        // PREFERENCES_DOWN_CNT rises on every tap; taps 1 and 2 each write one file and toast,
        // while tap 3, matching X of 3, starts RatingActivity and writes nothing, so the folder
        // still holds 2 files.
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
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the bytes must really be JPEG, not
            // just a file named .jpg.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
            // Each saved file must also have been handed to the media scanner.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        }
    }

    @Test
    public void saveSaysSoWhenTheFileCannotBeWrittenOrThereIsNoImage() throws Exception {
        MainActivity activity = launch();
        ImageView image = openSkinImage(activity, 0);
        File folder = new File(Environment.getExternalStorageDirectory(), "Minecraft PE");
        // A plain file at the folder's path stops the folder from being made, so the save must
        // fail with a toast and scan nothing.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        tap(activity, R.id.download);
        assertEquals("Skin could not be saved", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // With no drawable there is no bitmap to save; the second failure toast brings the count
        // to 2.
        image.setImageDrawable(null);
        tap(activity, R.id.download);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Skin could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteAddsARowWithTheSkinIndex() {
        MainActivity activity = launch();
        openSkin(activity, 2);
        tap(activity, R.id.fav);
        assertEquals("item added", ShadowToast.getTextOfLatestToast());
        back(activity, R.id.back);
        openSkin(activity, 0);
        tap(activity, R.id.fav);
        // A new helper opens the same favourites.db; the rows are expected in the order added, 2
        // then 0.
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
        back(activity, R.id.back);
        tap(activity, R.id.favouriteskin);
        waitFor(() -> shown(activity) instanceof view_favourite);
        tap(activity, R.id.share_vf);
        // Two choosers were started, one from the skin page and one from favourites;
        // getNextStartedActivity hands them back oldest first, and both must carry the same plain
        // text.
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

    @Test
    public void favouritesListsEachStoredSkinInOrderAndOpensIt() throws Exception {
        MainActivity activity = launch();
        // With no rows the list is empty and a toast says so.
        assertEquals(0, openFavourites(activity).getAdapter().getCount());
        assertEquals("Nothing Added", ShadowToast.getTextOfLatestToast());
        Fragment favourites = shown(activity);
        back(activity, R.id.vf_back);
        // Leaving favourites is expected to create the interstitial on the first back, unlike the
        // skin page, which waits for the Xth visit.
        assertEquals("stub-interstitial-unit", interstitial(favourites).getAdUnitId());
        for (int index : new int[]{2, 0}) {
            openSkin(activity, index);
            tap(activity, R.id.fav);
            back(activity, R.id.back);
        }
        ListView list = openFavourites(activity);
        assertEquals(2, list.getAdapter().getCount());
        // A ListView creates its row views only on layout, so the rows are awaited before being
        // read.
        waitFor(() -> list.getChildCount() == 2);
        for (int row = 0; row < 2; row++) {
            ImageView image = list.getChildAt(row).findViewById(R.id.listimage);
            waitFor(() -> image.getDrawable() != null);
            // Row 0 expects SKINS[2], "Blue Wizard", and row 1 SKINS[0], "Red Knight", the order
            // in which they were added.
            assertEquals(SKINS[2 - 2 * row], text(list.getChildAt(row), R.id.list_content));
        }
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> shown(activity) instanceof view_skin_fragment);
        assertEquals("Blue Wizard", text(shown(activity).getView(), R.id.skinname));
    }

    @Test
    public void howToUseOpensFromEachControlAndBackShowsTheGrid() {
        MainActivity activity = launch();
        // All three controls must open the same how-to screen, and its back button must return to
        // the full grid each time.
        for (int id : new int[]{R.id.button1, R.id.button2, R.id.howtouse}) {
            tap(activity, id);
            waitFor(() -> shown(activity) instanceof howtouse_frag);
            back(activity, R.id.howtouse_back);
            assertGridShowsEachSkin(activity);
        }
    }

    @Test
    public void withoutNetworkADialogAsksForInternetAndNothingLoads() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_internet_required), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The pause and idle give any background work time to post; still nothing may fill the
        // frame and no settings may be saved.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(activity));
        assertFalse(prefs(activity).contains("PREFERENCES_BANNER_ID"));
    }

    @Test
    public void ratingShowsItsTextsAndOpensTheStoreUntilTheSecondReturn() {
        launch();
        ActivityController<RatingActivity> controller = Robolectric.buildActivity(RatingActivity.class).setup();
        RatingActivity rating = controller.get();
        TextView text = rating.findViewById(R.id.rating_text);
        assertEquals("Do you like these skins? Rate us with five stars!", text.getText().toString());
        for (int visit = 1; visit <= 2; visit++) {
            rating.findViewById(R.id.rating_screen_next_button).performClick();
            Intent store = shadowOf(rating).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Uri.parse("market://details?id=com.renvolin.minecraft"), store.getData());
            // This lifecycle round trip acts as a return from the store: after the first the
            // activity stays and its text changes, and after the second it finishes.
            controller.pause().stop().restart().start().resume();
            assertEquals(visit == 2, rating.isFinishing());
            assertEquals("Thank you! Tap Rate again if you did not get to rate.", text.getText().toString());
        }
    }

    @Test
    public void backAsksBeforeExitingAfterTheInterstitialClosesOrFailsToLoad() {
        MainActivity activity = launch();
        // The first pass keeps the unit id, so the interstitial loads; the second removes it, so
        // the load fails. Both must show the exit question, and only the positive button finishes
        // the activity.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // Without a unit id the load fails, and back asks all the same.
                prefs(activity).edit().remove("PREFERENCES_INTERSTITIAL_ID").commit();
            }
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Do you want to exit application?", text(dialog.getWindow().getDecorView(), android.R.id.message));
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, activity.isFinishing());
        }
    }

    @Test
    public void recreationWhileLoadingOrOnFavouritesKeepsTheScreenWorking() {
        // The AsyncTask runnables are collected instead of run, so the settings fetch finishes
        // only after recreate() has replaced the activity.
        List<Runnable> fetches = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Running them after the executor is restored lets the held fetch deliver to whatever
        // activity now exists.
        fetches.forEach(Runnable::run);
        MainActivity activity = controller.get();
        waitFor(() -> shown(activity) instanceof grid_layout);
        assertGridShowsEachSkin(activity);
        openSkin(activity, 1);
        tap(activity, R.id.fav);
        back(activity, R.id.back);
        openFavourites(activity);
        // Recreating on the favourites screen must bring back a list that still shows the stored
        // skin.
        controller.recreate();
        ListView list = controller.get().findViewById(R.id.fav_list);
        assertEquals("Green Archer", text(list.getAdapter().getView(0, null, list), R.id.list_content));
    }

    @Test
    public void gridSkinAndFavouritesScreensHoldABannerWithTheSavedUnitId() {
        MainActivity activity = launch();
        assertBanner(activity, R.id.layout_ad);
        openSkin(activity, 0);
        assertBanner(activity, R.id.layout_ad2);
        back(activity, R.id.back);
        openFavourites(activity);
        assertBanner(activity, R.id.layout_ad5);
    }

    static void assertBanner(MainActivity activity, int layout) {
        // The banner is taken to be the first child of the layout; its unit id must equal the
        // saved PREFERENCES_BANNER_ID value.
        AdView banner = (AdView) ((ViewGroup) activity.findViewById(layout)).getChildAt(0);
        assertEquals("stub-banner-unit", banner.getAdUnitId());
    }
}
