/*
 * Shows the splash layout and, two seconds later, returns RESULT_OK with an empty intent and
 * finishes. The timer task runs on the timer's own thread, so finishing is posted through the
 * handler to the UI thread.
 */
package ru.dalnoto.childsongs3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The Class splash.
 */
public class splash extends Activity{
	final Handler handler = new Handler();
	Timer timer = new Timer();
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		TimerTask t = new TimerTask() {
		      @Override
		      public void run() {
		        handler.post(new Runnable() {
		          public void run() {
		            setResult(RESULT_OK, new Intent());
		            finish();
		            timer.cancel();
		          }
		        });
		      }
		    };
		    // The timer is cancelled on the first run, before the 5000 ms repeat comes due.
		    timer.schedule(t, 2000, 5000);					
	}
}
