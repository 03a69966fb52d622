package com.zenteno.sdk.union.core;

public class ApiUrls {

    /**
     * Host for all API calls; baseUrl appends the trailing slash that relative paths expect. The
     * JVM system property yy.api.url, when set, takes its place (the SDK server stand-in).
     */
    private static final String hostUrl = "https://api.gamesdk.example";
    public static final String baseUrl = System.getProperty("yy.api.url", hostUrl + "/");

}
