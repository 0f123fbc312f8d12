/*
 * Application subclass whose startup runs only the platform's default initialization.
 */
package com.ixvelio.hapiche;

import android.app.Application;

public class BuseyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	
	
	
	
}
