package com.garlalin.player.Activities;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The one Volley RequestQueue of the app; every API request goes through it.
 * When the JVM system property "api.origin" is set (for example http://127.0.0.1:8080), each
 * request is sent to that origin instead, with its own path and query kept. Unset, as on a device,
 * requests go where the code sends them.
 */
public class SingeltonVolley {

    private static SingeltonVolley mInstance;
    private RequestQueue mRequestQueue;

    private SingeltonVolley(Context context) {
        // The application context keeps the queue from holding on to an activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // The property is read on every request, so setting or clearing it affects later
                // requests without building a new queue.
                String origin = System.getProperty("api.origin");
                // An empty value counts as unset.
                if (origin == null || origin.isEmpty()) {
                    return originalUrl;
                }
                try {
                    // getFile() is the path and the query, exactly as written in the URL.
                    return origin + new URL(originalUrl).getFile();
                } catch (MalformedURLException e) {
                    // A URL that cannot be parsed is sent as it is rather than failing the
                    // request.
                    return originalUrl;
                }
            }
        }));
    }

    /**
     * Synchronized so that two threads cannot each build a queue. Only the first caller's context
     * is used; the contexts of later calls are ignored.
     */
    public static synchronized SingeltonVolley getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SingeltonVolley(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
}
