/*
 * Holds one shared Volley request queue for the app, created lazily from the application context
 * that init supplies. init must run before getInstance, which otherwise returns null.
 */
package com.elnefen.cosmobody.coremodule.utils.volley;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elnefen.cosmobody.coremodule.utils.AppController;

public class RequestManager {

    	
	public static final String TAG = RequestManager.class.getSimpleName();

	private static AppController appController;
	
    private RequestQueue requestQueue;    
    
    private static RequestManager instance;

    private RequestManager(){

	}
    
	public static synchronized RequestManager getInstance() {
		return instance;
	}
	
	/**
	 * Only the first call creates the instance and stores the controller; later calls are ignored,
	 * even if they pass a different controller.
	 */
	public static void init(AppController appController) {
		if (instance == null) {
			instance = new RequestManager();
			RequestManager.appController = appController;
		}
	}
	
    public <T> void addToRequestQueue(Request<T> req, String tag) {
    	
        //set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // Each queued request gets a 30000 ms initial timeout, at most one retry and a backoff
        // multiplier of 1.
        req.setRetryPolicy(new DefaultRetryPolicy(30000,1,1));        
        getRequestQueue().add(req);
    }
 
    public void cancelAll(Object tag) {
    	// There is nothing to cancel if no request was ever queued, because the queue is created
    	// only on first use.
    	if (requestQueue != null) {
    		requestQueue.cancelAll(tag);
    	}
    }
  
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appController.getApplicationContext());
        }
 
        return requestQueue;
    }

    
 
}
