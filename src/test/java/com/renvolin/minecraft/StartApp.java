package com.renvolin.minecraft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
        List<String> skins = AppTest.gridSkinNames(activity);
        System.out.println("Home screen: " + skins.size() + " skins");
        for (String skin : skins) {
            System.out.println("  " + skin);
        }
    }
}
