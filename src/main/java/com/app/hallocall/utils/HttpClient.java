package com.app.hallocall.utils;

import app.network.ApiServiceFactory;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET of an API URL (through the same client and API-server setting as ApiService).
 */
public class HttpClient {

    /** The body of the answer; an answer other than 2xx throws. Not on the main thread. */
    public static String get(String url) throws Exception {
        try (Response response = ApiServiceFactory.buildHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }
}
