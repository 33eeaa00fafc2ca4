/*
 * Hosts a WebView that loads a bundled HTML page and exposes a JavaScriptInterface to it under the
 * name "android", which the page uses for audio playback, asset loading and screen queries. On
 * create it also starts the splash activity and launches a background thread that downloads a JSON
 * config from the URL in a string resource. The flags in that config decide whether the banner and
 * the interstitial are set up, and that setup is posted back to the UI thread. Pause and resume
 * drive the player through the same bridge, and destroy releases the WebView and the player.
 */
package ru.dalnoto.childsongs3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ChildSongsActivity.
 */
public class ChildSongsActivity extends Activity {

    WebView mWebView;
    
    JavaScriptInterface jis;
    
    static final String APPNAME = "CHILDSONGS3";
    
    
    /**
     * Gets the extra config.
     *
     * @return the extra config
     */
    public String getExtraConfig(){
    	Log.d(APPNAME,"call getExtraConfig");
    	// Lines are appended without separators, which is harmless for JSON. If opening or reading
    	// fails, the text read so far is returned, possibly empty, and the caller's JSON parse
    	// then rejects it.
    	StringBuffer result = new StringBuffer(); 
		try {
	         URL jsonUrl = new URL(getString(R.string.extra_config));
	         BufferedReader in = new BufferedReader(new InputStreamReader(jsonUrl.openStream()));
	         String inputLine;
	         while ((inputLine = in.readLine()) != null)
	                result.append(inputLine);
	         in.close();
		}
		catch (Exception ex) {
	      ex.printStackTrace();
		}
		return result.toString();
    }
    
    public AdView adView;
    private InterstitialAd interstitial;
    public String adMobId;
    public String interstitialId;
    public boolean adEnabled = true;
    public boolean interstitialEnabled = true;
    public RelativeLayout adLayout;

    
    /**
     * Show interstitial ad.
     */
    public void showInterstitialAd(){
    	Log.d(APPNAME,"call showInterstitialAd");
        // A fresh interstitial is built on every call, and its listener shows it as soon as it
        // finishes loading.
        interstitial = new InterstitialAd(ChildSongsActivity.this);
        interstitial.setAdUnitId(interstitialId);
        interstitial.setAdListener(new AdListener() {
        	@Override
        	public void onAdLoaded() {
        		Log.d(APPNAME,"call interstitial.onAdLoaded");
        		displayInterstitial();
        	}
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
    
    /**
     * Display interstitial.
     */
    public void displayInterstitial(){
    	Log.d(APPNAME,"call displayInterstitial");
        // This is normally reached from onAdLoaded, so the check mainly guards against other
        // callers.
        if (interstitial.isLoaded()) {
    		interstitial.show();
        }
    }
    
    /**
     * Gets the screen size.
     *
     * @return the screen size
     */
    @SuppressLint("NewApi")
	public CPoint getScreenSize(){
    	
    	Display display = getWindowManager().getDefaultDisplay();
    	
        CPoint p = new CPoint();
        // Display.getSize exists only from API 13. Older devices, and any failure of getSize, fall
        // back to the deprecated getWidth/getHeight. For example, a 720x1280 display yields
        // p.x=720 and p.y=1280.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
        	Point size = new Point();
        		try {
        			display.getSize(size);
        			p.x = size.x;
        			p.y = size.y;
        		}
        		catch (Exception e) {
        			p.x = display.getWidth();
        			p.y = display.getHeight();
				}
        } else {
            p.x = display.getWidth();
            p.y = display.getHeight();
        }
        Log.d("SCREEN_SIZE",""+p.x+"x"+p.y);
        return p;
    }
    
    /**
     * Show ad mob.
     */
    public void showAdMob(){
    	Log.d(APPNAME,"call showAdMob");
    	// A null ID means no banner and no interstitial; the interstitial also needs interstitialEnabled.
    	if (adMobId != null){
    		if (interstitialEnabled) showInterstitialAd();
    		
        getScreenSize();
    	
        adView = new AdView(this);
        // SMART_BANNER sizes the ad to the screen width.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adMobId);
        adView.setAdListener(new AdListener(){
        	@Override
        	 public void onAdLoaded() {
        	  Log.d(APPNAME,"adView.onAdLoaded");
        	  super.onAdLoaded();
        	  // Visibility and a relayout are forced once the ad arrives, so the container
        	  // measures the loaded banner. The layout request is posted to the UI thread.
        	  adView.setVisibility(View.VISIBLE);
        	  runOnUiThread(new Runnable() {
            		public void run(){
            			  adLayout.requestLayout();
               			}
              });
        	 }
        	
        });
        
        LinearLayout.LayoutParams adParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);

        adLayout = new RelativeLayout(this);
        adLayout.setGravity(Gravity.CENTER);
        adLayout.addView(adView);
        
        adLayout.setLayoutParams(adParams);
        // This replaces the CENTER gravity set above, so the banner sits at the bottom centre of
        // its full-size container.
        adLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER);

        adView.loadAd(new AdRequest.Builder().build());
        
        // addContentView layers the ad container over the existing WebView content instead of
        // replacing it.
        addContentView(adLayout, adParams);

  		}
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	 // Resource default for the banner ID. The config thread overwrites it when the config
    	 // enables ads.
    	 adMobId  = getString(R.string.admob_publisher_id);
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        

        // Permits network access on the main thread; getExtraConfig itself runs in the thread below.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy); 
        
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //Запрет на выключение экрана

        // The splash screen covers the activity while the page loads and finishes itself after two
        // seconds.
        startActivityForResult(new Intent(this, splash.class), 0);
        
     	mWebView = findViewById(R.id.webView1);
     		 mWebView.setVerticalScrollBarEnabled(true);
     	mWebView.getSettings().setJavaScriptEnabled(true);
     	mWebView.getSettings().setDomStorageEnabled(true);

        jis = new JavaScriptInterface(this); 
        
        mWebView.setWebViewClient(new WebViewClient());
     	mWebView.setWebChromeClient(new MyWebChromeClient());
        // The bridge name "android" is what the page and the javascript: URLs in onPause and
        // onResume call into.
        mWebView.addJavascriptInterface(jis, "android");
        mWebView.loadUrl("file:///android_asset/html/index.html");
        
        new Thread(new Runnable()
        {
            // Этот метод будет выполняться в побочном потоке
            public void run()
            {
            	// The download and the parsing both run here, off the UI thread.
            	try {
					// An empty or malformed download makes this throw JSONException. That is
					// caught below, and no ads are set up.
					JSONObject jo = new JSONObject(getExtraConfig());
	            	// Missing keys default to true, so a config without these flags enables both
	            	// ad types.
	            	interstitialEnabled = jo.optBoolean("enableAdInterstitial", true);
					if (jo.optBoolean("enableAdMob", true)){
						// getString throws if either ID is missing, which skips the showAdMob post
						// entirely.
						adMobId = jo.getString("adMobID");
						interstitialId = jo.getString("interstitialID");
		            	runOnUiThread(new Runnable() {
		                    public void run()
		                    {
		                    	showAdMob();
		                    }
		            	});
					} else {
						runOnUiThread(new Runnable() {
		                    public void run()
		                    {
		                    	// adEnabled is written on the UI thread, next to the other ad
		                    	// state.
		                    	adEnabled = false;
		                    }
		            	});
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
       	    };
        }).start();
        
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    public void onPause() {
        super.onPause();
        // Runs the page-side call android.pause(), which reaches JavaScriptInterface.pause and
        // pauses the player.
        mWebView.loadUrl("javascript:android.pause()");
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     * Запускаем воспроизведение
     */
    public void onResume() {
        super.onResume();
        // Resumes playback through the bridge's play method. On a player that is already playing,
        // start has no effect.
        mWebView.loadUrl("javascript:android.play()");
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    public void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
        // player stays null if setSrc was never called or MediaPlayer.create failed, hence the
        // check.
        if (jis.player != null) jis.player.release();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);
       // Any configuration change, such as a rotation, forces portrait orientation again.
       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
    }
    
    
}
