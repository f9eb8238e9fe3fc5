/*
 * Sends a push notification to one device by posting a JSON message to a server endpoint over
 * Volley. The static method creates one shared request queue on first use and builds the body
 * {"to": token, "notification": {"title", "body"}}. It then adds a JSON content type and key-based
 * authorization headers and enqueues the request. The reply or error is only logged.
 */
package com.mimedex.quickpayuser.notification;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.mimedex.quickpayuser.extras.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNotification {
    // One queue (and its dispatcher threads) for the whole app, started by the first notification
    private static RequestQueue requestQueue;

    public static void sendNotification(Context context, String recipientToken, String title, String message) {
        if (requestQueue == null) {
            // The queue is built from the application context so that it does not keep the calling
            // activity alive after that activity closes.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        try {
            JSONObject notificationBody = new JSONObject();
            notificationBody.put("to", recipientToken);

            JSONObject notificationData = new JSONObject();
            notificationData.put("title", title);
            notificationData.put("body", message);

            notificationBody.put("notification", notificationData);

            // The request goes to Constants.BASE_URL. Volley runs it off the main thread and
            // passes the response or error to these listeners, which only log it, so callers learn
            // nothing about delivery.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.BASE_URL, notificationBody,
                    response -> Log.d("FCM", "Response: " + response),  // Log response
                    error -> Log.e("FCM", "Error: " + error.getMessage(), error)) {  // Log error with stack trace
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-type", "application/json");
                    headers.put("Authorization", "key=" + Constants.SERVER_KEY);
                    return headers;
                }
            };
            requestQueue.add(request);
        } catch (JSONException e) {
            Log.e("FCM", "JSONException: " + e.getMessage(), e);  // Log JSON exception
        }
    }
}
