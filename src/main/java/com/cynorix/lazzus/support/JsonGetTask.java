/*
 * Fetches a URL with HTTP GET on an AsyncTask's background thread and returns the response body as
 * text. Instances come from forUrl, and doInBackground hands off to fetchJson, which returns null
 * on any exception or a missing body.
 */
package com.cynorix.lazzus.support;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class JsonGetTask extends AsyncTask<Void, Void, String> {
    /**
     * One client is shared by every task, with a 10-second connect timeout.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .build();

    private String url;

    private JsonGetTask() {
    }

    public static JsonGetTask forUrl(String url) {
        JsonGetTask jsonGetTask = new JsonGetTask();
        jsonGetTask.url = url;

        return jsonGetTask;
    }

    protected String fetchJson(Void... voids) {
        try {
            Log.d("JSON_GET", "GET: " + url);
            Request request = new Request.Builder()
		            .url(url)
		            .addHeader("accept", "application/json")
		            .build();

            // The status code is not checked, so the body of an error response is returned like
            // any other.
            ResponseBody responseBody = HTTP_CLIENT.newCall(request)
		            .execute()
		            .body();

            if (responseBody != null) {
                return responseBody.string();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return fetchJson(voids);
    }
}
