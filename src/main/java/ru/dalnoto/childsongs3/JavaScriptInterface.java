package ru.dalnoto.childsongs3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Class JavaScriptInterface.
 */
public class JavaScriptInterface implements MediaPlayer.OnErrorListener{
	 
	 /**
	  * Must be the hosting activity: closeApp and openInMarket cast it to Activity, and
	  * getScreenSize casts it to ChildSongsActivity.
	  */
	 Context mContext;
	 
 	 MediaPlayer player;
	 
	 String page = "";
	 
 	 JavaScriptInterface(Context c) {
	     mContext = c;
	 }

	 /**
 	 * Close app.
 	 */
 	 @JavascriptInterface
 	 public void closeApp(){
	     ((Activity)mContext).finish();
	 }
	 
	 /**
 	 * Open in market.
 	 *
 	 * @param url the url
 	 */
 	 @JavascriptInterface
 	 public void openInMarket(String url) {
		   Intent intent = new Intent(Intent.ACTION_VIEW);
		   intent.setData(Uri.parse(url));
		   ((Activity)mContext).startActivity(intent);
	 }
	 
	 /**
 	 * Gets the screen width.
 	 *
 	 * @return the screen width
 	 */
 	 @JavascriptInterface
 	 @SuppressWarnings("deprecation")
	public int getScreenWidth(){
	    	Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    	return display.getWidth();
	 } 
	    
	/**
 	 * Log.
 	 *
 	 * @param tag the tag
 	 * @param msg the msg
 	 */
 	@JavascriptInterface
 	public void Log(String tag, String msg){
		 android.util.Log.d(tag, msg);
	 }
	 
	/**
 	 * Load text file.
 	 *
 	 * @param filename the filename
 	 * @return the string
 	 */
 	@JavascriptInterface
 	public String loadTextFile(String filename){
		 // Names are relative to the html folder in the assets. Reads the whole file using
		 // available() and the platform default charset, and returns an empty string if the file
		 // cannot be opened.
		 Log.d("LOAD_FILE", filename);
		 String text = "";
        AssetManager assetManager = mContext.getAssets();
        try {
            InputStream input = assetManager.open("html/"+filename);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
             text = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
       }
        return text;
	 }

	 /**
 	 * Sets the src.
 	 *
 	 * @param url the new src
 	 */
 	 @JavascriptInterface
 	 public void setSrc(String url){
	    	// The previous player is released first so only one holds media resources.
	    	// MediaPlayer.create returns null on failure, which leaves no player; a new player
	    	// reports its errors to onError.
	    	if (player != null){
	    		player.release();
	    	}
	    	player = MediaPlayer.create(mContext, Uri.parse(url));
	    	if (player != null) player.setOnErrorListener(this);
	    }
	    
	    /**
 	 * Play.
 	 */
 	 @JavascriptInterface
 	 public void play(){
	    	Log.d("PLAYER_CMD","PLAY");
			// Exceptions, including a missing player, are only logged.
			try {
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    
	    /**
 	 * Pause.
 	 */
 	 @JavascriptInterface
 	 public void pause(){
	    	Log.d("PLAYER_CMD","PAUSE");
	    	try {
				player.pause();
			} catch (Exception e){
				e.printStackTrace();
			}
	    }	
	    
	    /**
 	 * Paused.
 	 *
 	 * @return true, if nothing is playing
 	 */
 	 @JavascriptInterface
 	 public boolean paused(){
	    	// No player counts as paused.
	    	boolean res = true;	    	
	    	if (player != null){
	    		if (player.isPlaying())
		    		res = false;
		    	else
		    		res = true;
	    	}
	    	return res;
	    }

	    /**
 	 * Sets the current time.
 	 *
 	 * @param seconds the new current time
 	 */
 	 @JavascriptInterface
 	 public void setCurrentTime(int seconds){
	    	// Converts seconds to milliseconds, e.g. 90 becomes 90000. Needs a player from setSrc,
	    	// and always resumes playback after seeking.
	    	Log.d("PLAYER_SEEKTO",Integer.toString(seconds * 1000));
	    	player.seekTo(seconds * 1000);
	    	player.start();
	    }
	    
	    /**
 	 * Current time.
 	 *
 	 * @return the current position in seconds
 	 */
 	 @JavascriptInterface
 	 public int currentTime(){
	    	// Whole seconds, truncated: 90999 ms gives 90.
	    	return player!=null?player.getCurrentPosition()/1000:0;
	    }
	    
	    /**
 	 * Length.
 	 *
 	 * @return the duration in seconds
 	 */
 	 @JavascriptInterface
 	 public int length(){
	    	int res = 0;
	    	if (player != null){
	    		res = player.getDuration()/1000;
	    	}
	    	return res;
	    }
	    
	    /* (non-Javadoc)
 	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
 	 */
 	@Override
	    public boolean onError(MediaPlayer mp, int what, int extra) {
	    	new AlertDialog.Builder(mContext)
	    	.setTitle("Ошибка медиаплеера")
	    	.setMessage(Integer.toString(extra))
	    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int id) {
	                 dialog.cancel();
	             }
	      })
	      .show();
	    	// False tells MediaPlayer the error was not handled here, so its completion listener
	    	// is called.
	    	return false;
	    }
	    
	    /**
 	 * Gets the screen size.
 	 *
 	 * @return the screen size
 	 */
 	 @JavascriptInterface
 	 public String getScreenSize(){
		     CPoint p = ((ChildSongsActivity)mContext).getScreenSize();
		     // Formatted as "width,height", e.g. "720,1280".
		     return String.format("%d,%d", p.x, p.y);
		 
	    }
	
}
