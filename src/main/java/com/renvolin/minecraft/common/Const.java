/*
 * Holds the string keys for one private SharedPreferences store: PREFERENCES names the store
 * itself and every other constant names an entry in it. Readers and writers must pass the same
 * constant, because a mismatched key just returns the caller's default value.
 */
package com.renvolin.minecraft.common;

public class Const {

        public static final String PREFERENCES = "PREFERENCES";


        public static final String PREFERENCES_RATING = "PREFERENCES_RATING";
        public static final String PREFERENCES_PREV_RATING = "PREFERENCES_PREV_RATING";
        public static final String PREFERENCES_RATING_TXT = "PREFERENCES_RATING_TXT";
        public static final String PREFERENCES_RATING_TXT2 = "PREFERENCES_RATING_TXT2";
        public static final String PREFERENCES_GOOGLE_PLAY = "PREFERENCES_GOOGLE_PLAY";
        public static final String PREFERENCES_VISIT_CNT = "PREFERENCES_VISIT_CNT";
        public static final String PREFERENCES_DOWN_CNT = "PREFERENCES_DOWN_CNT";
        public static final String PREFERENCES_INTERSTITIAL_X = "PREFERENCES_INTERSTITIAL_X";


        public static final String PREFERENCES_INTERSTITIAL_ID = "PREFERENCES_INTERSTITIAL_ID";
        public static final String PREFERENCES_BANNER_ID = "PREFERENCES_BANNER_ID";

}
