/*
 * Keeps a static reference to the running Application and creates a shared Volley RequestQueue the
 * first time one is needed. Each request is tagged with the given tag or, when that is null or
 * empty, with the class's simple name. A second overload sends a single request through a given
 * HurlStack on a queue created just for that request.
 */
package com.brivoto.dreamhouse.application;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application object. Holds the Volley queue that the screens add their requests to.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so getInstance already returns this
        // object when the screens call it.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        // Built on first use with the application context, so the queue outlives individual
        // screens.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty treats null and "" alike, and both fall back to TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Sends the request through the given stack on a queue of its own, which stops once the
     * request has finished.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag, HurlStack hurlStack) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<T>() {
            @Override
            public void onRequestFinished(Request<T> request) {
                // Stopping the queue ends its worker threads. Without this, every call would leave
                // another idle queue running.
                requestQueue.stop();
            }
        });
        requestQueue.add(req);
    }
}
