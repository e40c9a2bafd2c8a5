package com.lanmebex.itbullsjava.utils;

import android.content.Context;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class VolleyUtils {

    /**
     * Sends the request through the queue. The callers show the progress bar before and their
     * listeners hide it when the answer comes. Each caller makes a queue for one request, so the
     * queue's threads are stopped once that request is finished.
     */
    public static void sendRequest(Request<?> request, RequestQueue requestQueue, Context context, View progressBar) {
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);
    }
}
