package com.zenteno.sdk.union.core;

public class ApiUrls {

    /**
     * Host for all API calls; baseUrl appends the trailing slash that relative paths expect.
     */
    private static final String hostUrl = "https://api.gamesdk.example";
    public static final String baseUrl = hostUrl + "/";

}
