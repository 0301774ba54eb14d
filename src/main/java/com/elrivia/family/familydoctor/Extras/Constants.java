/*
 * Collects the app's fixed values: storage file paths, progress dialog texts, the API base URL and
 * timeout, location update timing, and the JSON media type that request bodies are built with.
 */
package com.elrivia.family.familydoctor.Extras;

import okhttp3.MediaType;

public class Constants {

    private static final int MILLISECONDS_PER_SECOND = 1000;
    private static final int UPDATE_INTERVAL_IN_SECONDS = 1;
    private static final int FASTEST_INTERVAL_IN_SECONDS = 30;

    public static final String LOCATION_FILE = "sdcard/location.txt";
    public static final String LOG_FILE = "sdcard/log.txt";
    public static final String MESSAGE_REFRESHING = "Refreshing Data...";
    public static final String MESSAGE_SUBMITTING = "Submitting Data...";
    public static final String MESSAGE_LOADING = "Loading...";
    // The server root comes from the "familydoctor.server" setting (a system property); runs and
    // tests point it at the server stand-in on this machine.
    public static final String SERVER_ROOT = System.getProperty("familydoctor.server", "https://203.0.113.10/");
    /**
     * Appends the API path directly to the root, so a configured root must end in a slash.
     */
    public static final String SERVER_URL = SERVER_ROOT + "api/mobile/v1/";
    public static final int SERVER_TIMEOUT = 30;

    /**
     * Both intervals are in milliseconds: 1000 × 1 gives 1000 here, and 1000 × 30 gives 30000
     * below; the int product is widened to long.
     */
    public static final long UPDATE_INTERVAL = MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
    public static final long FASTEST_INTERVAL = MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;
    public static final int LOCATION_DISPLACEMENT = 1;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    // Prevents instantiation
    private Constants() { throw new AssertionError(); }
}
