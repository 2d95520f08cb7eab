/*
 * Sends a JSON object with HTTP POST on an AsyncTask's background thread and returns the response
 * body as text. forUrl sets the target, and the object passed to execute reaches postJson through
 * doInBackground. Any exception gives null.
 */
package com.cynorix.lazzus.support;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class JsonPostTask extends AsyncTask<JSONObject, Void, String> {
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .build();

    private String url;

    private JsonPostTask() {
    }

    public static JsonPostTask forUrl(String url) {
        JsonPostTask jsonPostTask = new JsonPostTask();
        jsonPostTask.url = url;

        return jsonPostTask;
    }

    protected String postJson(JSONObject... jsonObject) {
        try {
            Log.d("JSON_POST", "POST: " + url);
            // Only the first argument is sent. Calling with no argument throws here, and the catch
            // turns that into null.
            Log.d("JSON_POST", "DATA: " + jsonObject[0].toString());

            Request request = new Request.Builder()
		            .url(url)
		            .method("POST", RequestBody.create(MediaType.parse("application/json"), jsonObject[0].toString()))
		            .addHeader("accept", "application/json")
		            .build();


            // The body text is returned whatever the status code; a null body gives null.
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
    protected String doInBackground(JSONObject... jsonObjects) {
        return postJson(jsonObjects);
    }
}
