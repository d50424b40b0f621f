package com.aldara.laguindiaterbaru.c;

public class ApiConfig {
    // The API server's address: the stand-in in stubs/ on this machine unless -Dapi.url says
    // otherwise.
    public static String API_URL = System.getProperty("api.url", "http://localhost:8080");

    public static String FEEDBACK_URL = API_URL + "/feedback";

    public static String apiUser = "android";

    public static String apiKey = "android-key";
}
