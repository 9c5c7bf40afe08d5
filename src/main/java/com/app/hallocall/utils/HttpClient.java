/*
 * Fetches a URL with a blocking GET and returns the body text, or "" on any failure.
 */
package com.app.hallocall.utils;

import app.network.ApiServiceFactory;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET of an API URL (through the same client and API-server setting as ApiService).
 */
public class HttpClient {

    /**
     * The body of the answer; "" when there is none (no answer, or one other than 2xx). Not on
     * the main thread.
     */
    public static String get(String url) {
        // execute blocks the calling thread; try-with-resources closes the response and its body
        // afterwards.
        try (Response response = ApiServiceFactory.buildHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? response.body().string() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
