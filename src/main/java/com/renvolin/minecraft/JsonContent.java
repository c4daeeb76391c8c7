/*
 * Holds the settings that MainActivity fetches as JSON and maps with Jackson's
 * ObjectMapper.readValue through these setters. saveContent then copies the scalar fields into the
 * "PREFERENCES" SharedPreferences, where the activities and fragments read ad unit ids, rating
 * texts and the store link. The lists stay in this object, which MainActivity keeps in its saved
 * state and hands to each fragment.
 */
package com.renvolin.minecraft;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so that MainActivity can put it in its Bundle under "content"; the ArrayList fields
 * are serialized with it.
 */
public class JsonContent implements Serializable {
    private String interstitial;
    private String banner;
    private String rating_text;
    private String rating_text2;
    private String google_play_uri;
    /**
     * A key missing from the JSON leaves its field at the Java default: 0 here, false for rating
     * and null for each list.
     */
    private int interstitial_X;
    private boolean rating;
    /**
     * Read as parallel lists by index: view_favourite takes the name and the image link at the
     * same stored skin index.
     */
    private ArrayList<String> skinNames;
    private ArrayList<String> skinDescription;
    private ArrayList<String> imageNames;
    private ArrayList<String> imageLinks;

    public String getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(String interstitial) {
        this.interstitial = interstitial;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getRating_text() {
        return rating_text;
    }

    public void setRating_text(String rating_text) {
        this.rating_text = rating_text;
    }

    public String getRating_text2() {
        return rating_text2;
    }

    public void setRating_text2(String rating_text2) {
        this.rating_text2 = rating_text2;
    }

    public String getGoogle_play_uri() {
        return google_play_uri;
    }

    public void setGoogle_play_uri(String google_play_uri) {
        this.google_play_uri = google_play_uri;
    }

    public int getInterstitial_X() {
        return interstitial_X;
    }

    public void setInterstitial_X(int interstitial_X) {
        this.interstitial_X = interstitial_X;
    }

    public boolean isRating() {
        return rating;
    }

    public void setRating(boolean rating) {
        this.rating = rating;
    }

    public ArrayList<String> getSkinNames() {
        return skinNames;
    }

    public void setSkinNames(ArrayList<String> skinNames) {
        this.skinNames = skinNames;
    }

    public ArrayList<String> getSkinDescription() {
        return skinDescription;
    }

    public void setSkinDescription(ArrayList<String> skinDescription) {
        this.skinDescription = skinDescription;
    }

    public ArrayList<String> getImageNames() {
        return imageNames;
    }

    public void setImageNames(ArrayList<String> imageNames) {
        this.imageNames = imageNames;
    }

    public ArrayList<String> getImageLinks() {
        return imageLinks;
    }

    public void setImageLinks(ArrayList<String> imageLinks) {
        this.imageLinks = imageLinks;
    }
}
