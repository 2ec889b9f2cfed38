/*
 * Starts once per process and fills the static fields that every screen reads: Instance, the
 * screen width, the shared Picasso instance and the typefaces loaded from assets. Activities and
 * GraphicsUtils read these fields directly instead of taking a context, so none of them may be
 * used before onCreate here has run. The selected-genre lists are shared by all screens, and
 * isApplicationInstalled asks the package manager whether another package is present.
 */
package com.talrimex.myplayer;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import com.squareup.picasso.Picasso;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.util.SharedPrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app-wide state: the fonts, the Picasso instance, the screen width, the API token and
 * the genres the user selected.
 */
public class BaseApplication extends Application {

    /**
     * Set first in onCreate; GraphicsUtils.convertDpToPx reaches the resources through it.
     */
    public static BaseApplication Instance;
    /**
     * Screen width in pixels.
     */
    public static int width;
    /**
     * Access token of the TV backend; null until the sign-in on the splash screen got one.
     */
    public static String authToken;

    /**
     * Both lists start empty and are never reassigned here, so they are never null; they are plain
     * ArrayLists with no locking.
     */
    public static List<Genre> selectedMytvGenres = new ArrayList<Genre>();
    public static List<Genre> selectedDeezerGenres = new ArrayList<Genre>();

    public static Picasso picasso;

    public static Typeface FontTelenorLight;
    public static Typeface FontTelenorRegular;
    public static Typeface FontTelenorMedium;
    public static Typeface FontTelenorBold;
    public static Typeface FontTogether;
    public static Typeface FontAwesome;
    public static Typeface FontForecast;

    @Override
    public void onCreate() {
        super.onCreate();
        Instance = this;
        // Read once at startup; every size in GraphicsUtils.getImageViewSize is derived from this
        // value.
        width = getResources().getDisplayMetrics().widthPixels;
        // SharedPrefManager gets the context here, before any activity starts and reads saved
        // data.
        SharedPrefManager.init(this);
        picasso = new Picasso.Builder(this).build();

        // Each font is loaded from assets once; activities set them on their views in their own
        // onCreate, which the platform runs after this one.
        FontTelenorLight = Typeface.createFromAsset(getAssets(), "fonts/TelenorLight.ttf");
        FontTelenorRegular = Typeface.createFromAsset(getAssets(), "fonts/TelenorRegular.ttf");
        FontTelenorMedium = Typeface.createFromAsset(getAssets(), "fonts/TelenorMedium.ttf");
        FontTelenorBold = Typeface.createFromAsset(getAssets(), "fonts/TelenorBold.ttf");
        FontTogether = Typeface.createFromAsset(getAssets(), "fonts/Together.ttf");
        FontAwesome = Typeface.createFromAsset(getAssets(), "fonts/FontAwesome.ttf");
        FontForecast = Typeface.createFromAsset(getAssets(), "fonts/Forecast.ttf");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false; any other exception is not caught here.
     */
    public boolean isApplicationInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
