/*
 * Home-screen widget that shows a chosen line's text and plays its sound when tapped.
 * updateAppWidget reads the key stored under "widget<id>sound" in "user_pref", finds its value in
 * the RepliquesHelper map for the label, and attaches a broadcast PendingIntent carrying
 * ACTION_PLAY and the widget id back to this class. onReceive handles that broadcast by resolving
 * the key as a raw resource and passing it to playSound, which depends on the audioManager and
 * curMediaVolume fields that onReceive sets just before. onDeleted drops the stored key of each
 * removed widget.
 */
package com.zendevo.dikkeneksoundboard.wdgt;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.zendevo.dikkeneksoundboard.R;
import com.zendevo.dikkeneksoundboard.hlpr.RepliquesHelper;

public class Widget_Provider extends AppWidgetProvider {
	/**
	 * Only intents with this action are played in onReceive, and all other actions go to the base
	 * class.
	 */
	public static final String ACTION_PLAY = "com.zendevo.dikkeneksoundboard.widget.PLAY";
	public boolean isPlaying;
	public MediaPlayer mPlayer;
	/**
	 * Shared by every call, and each updateAppWidget call replaces it with a fresh layout.
	 */
	public static RemoteViews views;
	public AudioManager audioManager;
	public int curMediaVolume;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		isPlaying = false;
		
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Read here because playSound checks it to decide whether the music stream must be raised
		// from zero.
		curMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}
	
	@SuppressLint("DefaultLocale")
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        views = new RemoteViews(context.getPackageName(), R.layout.widget);
        
        // Empty for a widget that has not been configured, and then no key matches and the label
        // stays blank.
        String source = getPref("widget" + appWidgetId + "sound", context);
        
        String replique = "";
        // Linear scan pairing keys[i] with values[i]; map keys are unique, so at most one entry
        // matches.
        String[] keys = RepliquesHelper.getRepliquesHashMap().keySet().toArray(new String[0]);
        String[] values = RepliquesHelper.getRepliquesHashMap().values().toArray(new String[0]);
        for (int i=0; i<keys.length; i++)
        	if (keys[i].equals(source))
        		replique = values[i];
        views.setTextViewText(R.id.textview, replique.toUpperCase());
        
        Intent intent = new Intent(context, Widget_Provider.class);
        // onReceive reads this extra back and falls back to 0 when it is missing.
        intent.putExtra("appWidgetId", appWidgetId);
        intent.setAction(Widget_Provider.ACTION_PLAY);
        // Unique data so each widget gets its own PendingIntent
        intent.setData (Uri.parse ("tel:/" + (int)System.currentTimeMillis ()));
        
        // With the widget id as the request code and FLAG_UPDATE_CURRENT, a later update for the
        // same widget replaces the extras of its existing PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.button, pendingIntent);
        
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
			if (intent.getAction().equals(ACTION_PLAY)) {
				Bundle b = intent.getExtras();
				// A play broadcast without extras carries no widget id, so it is ignored.
				if (b != null) {
					isPlaying = false;
					audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					curMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					
					int appWidgetId = b.getInt("appWidgetId", 0);
					
					String soundName = getPref("widget" + appWidgetId + "sound", context);
					// The stored key is looked up as a raw resource name in this package; an
					// unknown name yields 0, and then nothing plays.
					int sound_id = context.getResources().getIdentifier(soundName, "raw", "com.zendevo.dikkeneksoundboard");
					if (sound_id != 0)
						playSound(sound_id, context);
				}
			}
			else
	            super.onReceive(context, intent);
        }
        else
        	super.onReceive(context, intent);
    }
	
	public void playSound(int resId, Context c) {
		// A muted music stream is raised to level 1 (flags 0, so no volume UI is shown) so that
		// the tap is audible.
		if (curMediaVolume == 0) {
			curMediaVolume = 1;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		}

		if (!isPlaying) {
			mPlayer = MediaPlayer.create(c, resId);
			try {
				mPlayer.prepare();
			} catch (Exception e) { e.printStackTrace(); }
			mPlayer.start();
			isPlaying = true;
		}
		else {
			isPlaying = false;
			mPlayer.stop();
			mPlayer = MediaPlayer.create(c, resId);
			try {
				mPlayer.prepare();
			} catch (Exception e) { e.printStackTrace(); }
			mPlayer.start();
			isPlaying = true;
		}
		// When playback ends, the player is released and the flag is cleared, so the next tap
		// takes the first branch.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mPlayer.release();
				isPlaying = false;
			}
		});
	}
	
	public void stopSound() {
		// Does nothing unless a sound is marked as playing, and any exception from stop is
		// swallowed.
		if (isPlaying)
			try {
				mPlayer.stop();
				isPlaying = false;
			} catch (Exception e) { }
	}
	
	@Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Deletes each removed widget's stored sound so that no stale entry stays behind in the
        // preferences.
        for (int widgetId : appWidgetIds)
        	removePref("widget" + widgetId + "sound", context);
    }
	
	/**
	 * Static so the static updateAppWidget and Widget_Configure can share it, and it returns ""
	 * when the key is absent.
	 */
	public static String getPref(String key, Context c) {
		SharedPreferences SP = c.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		return SP.getString(key, "");
	}
	public void setPref(String key, String value, Context c) {
		// As in Widget_Configure, an empty value removes the key rather than storing "".
		if (value.equals(""))
			removePref(key, c);
		else {
			SharedPreferences SP = c.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = SP.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}
	public void removePref(String key, Context c) {
		SharedPreferences SP = c.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = SP.edit();
		editor.remove(key);
		editor.commit();
	}
}
