/*
 * Holds two public static string constants for other classes to read.
 */
package com.garlalin.player.BaseUrl;

public class APIUrls {

    public static final String ActiveCodePass = "YOUR_ACTIVE_CODE_PASS";
    public static final String DefaultUserAgent = "UA";

}
