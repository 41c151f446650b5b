/*
 * Configuration screen for a new home-screen widget: it reads the widget id from the launching
 * intent, and if no sound is stored yet for that widget it lists the uppercased values of the
 * RepliquesHelper map. Tapping a row stores the matching map key under "widget<id>sound" in the
 * "user_pref" preferences, redraws the widget through Widget_Provider.updateAppWidget and returns
 * RESULT_OK with the id. Widget_Provider reads the same preference key to label the widget and
 * choose the sound it plays.
 */
package com.zendevo.dikkeneksoundboard.wdgt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zendevo.dikkeneksoundboard.R;
import com.zendevo.dikkeneksoundboard.hlpr.RepliquesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Widget_Configure extends Activity {
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching extras carry an id, and onCreate finishes
	 * early in that case.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Kept as a field so the click listener indexes the same map whose values filled the list.
	 */
	private Map<String, String> names;
	
    @SuppressLint("DefaultLocale")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Preset so that leaving before a row is picked reports the configuration as canceled to
        // the widget host.
        setResult(RESULT_CANCELED);
        
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null)
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        
        // Only ask for a sound when this widget has none yet
        if (getPref("widget" + mAppWidgetId + "sound").equals("")) {
        	setContentView(R.layout.widget_configure);
        	
        	ListView lv = (ListView) findViewById(R.id.listview);
        	
        	TextView tv = (TextView) findViewById(R.id.widgetConfiguration_textview);
        	tv.setText("Sélectionnez une réplique à associer à ce widget");
        	tv.setVisibility(View.VISIBLE);
        	
        	names = RepliquesHelper.getRepliquesHashMap();
        	
        	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> temp;
			for (int i=0; i < names.size(); i++) {
				temp = new HashMap<String, String>();
				// Row i shows values()[i], while a click takes keySet()[position]; the two only
				// pair up if both views of the map iterate in the same order and the map is not
				// changed in between.
				temp.put("line1", names.values().toArray(new String[0])[i].toUpperCase());
				list.add(temp);
			}
			
			SimpleAdapter sa = new SimpleAdapter(this, list, R.layout.widget_line_dark, new String[]{ "line1" }, new int[]{ R.id.line_a });
			lv.setAdapter(sa);
        	
        	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
					// The key, not the displayed text, is stored, because Widget_Provider later
					// resolves it as a raw resource name and looks it up in the map.
					setPref("widget" + mAppWidgetId + "sound", names.keySet().toArray(new String[0])[position]);
					
					// Draws the widget right away with its new label and click intent, instead of
					// waiting for a later update pass.
					configureWidget(getApplicationContext());
					
					Intent resultValue = new Intent();
		            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		            // RESULT_OK together with the widget id tells the host to keep the widget it
		            // is adding.
		            setResult(RESULT_OK, resultValue);
					finish();
				}
			});
        	
        	lv.setVisibility(View.VISIBLE);
        	lv.requestFocus();
        }
    }
	
	public void configureWidget(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);            
        Widget_Provider.updateAppWidget(context, appWidgetManager, mAppWidgetId);  
	}
	
	/**
	 * Returns "" when the key is absent.
	 */
	public String getPref(String pref) {
		SharedPreferences SP = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		return SP.getString(pref, "");
	}
	/**
	 * An empty value deletes the key, so a stored value is never empty and "" from getPref always
	 * means unset.
	 */
	public void setPref(String pref, String value) {
		if (value.equals(""))
			removePref(pref);
		else {
			SharedPreferences SP = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = SP.edit();
			editor.putString(pref, value);
			editor.commit();
		}
	}
	public void removePref(String key) {
		SharedPreferences SP = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = SP.edit();
		editor.remove(key);
		editor.commit();
	}
}
