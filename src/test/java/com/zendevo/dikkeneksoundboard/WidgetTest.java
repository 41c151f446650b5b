/*
 * Robolectric tests of the home-screen widget. A shadow AppWidgetManager places one widget before
 * each test, its configure activity picks a quote, and broadcasts to Widget_Provider redraw, play
 * and forget it. The chosen sound is kept in the preference "widget" + id + "sound", which links
 * the configure activity, the provider's drawing and the click that plays. As in the activity
 * tests, every sound reports a 300 ms duration.
 */
package com.zendevo.dikkeneksoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zendevo.dikkeneksoundboard.hlpr.RepliquesHelper;
import com.zendevo.dikkeneksoundboard.hlpr.Util;
import com.zendevo.dikkeneksoundboard.wdgt.Widget_Configure;
import com.zendevo.dikkeneksoundboard.wdgt.Widget_Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's widget manager, which holds the views drawn for each widget.
	 */
	private ShadowAppWidgetManager home;
	/**
	 * The placed widget's id, which is also part of its preference key.
	 */
	private int id;

	@Before
	public void placeWidget() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		home = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget places a widget of this provider and layout and returns its new id.
		id = home.createWidget(Widget_Provider.class, R.layout.widget);
	}

	private String label() {
		return ((TextView) home.getViewFor(id).findViewById(R.id.textview)).getText().toString();
	}

	/** The configure activity named in the provider's info, as the home screen reads it */
	private Class<? extends Activity> configureActivity() throws Exception {
		// This follows the home screen's path. The receiver's meta-data names the provider XML,
		// and the empty loop skips to its first start tag, the provider element. That element's
		// android:configure attribute then gives the class name.
		Bundle meta = app.getPackageManager().getReceiverInfo(new ComponentName(app, Widget_Provider.class), PackageManager.GET_META_DATA).metaData;
		XmlResourceParser info = app.getResources().getXml(meta.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
		while (info.next() != XmlPullParser.START_TAG);
		return Class.forName(info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure")).asSubclass(Activity.class);
	}

	@Test
	public void placingAWidgetPicksAQuoteAndDrawsIt() throws Exception {
		// The configure intent carries the widget id, as the home screen sends it.
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity activity = Robolectric.buildActivity(configureActivity(), configure).setup().get();
		ListView list = activity.findViewById(R.id.listview);
		// The list has 70 entries and no random entry.
		assertEquals(70, list.getAdapter().getCount());
		TextView line = (TextView) list.getAdapter().getView(5, null, list);
		assertEquals(line.getText().toString().toUpperCase(), line.getText());

		// Picking row 5 saves its sound id and draws its upper-case text on the widget. The
		// activity then finishes with RESULT_OK and an intent carrying the widget id.
		list.performItemClick(line, 5, 5);
		String sound = Util.getPref(app, "widget" + id + "sound");
		assertEquals(line.getText(), label());
		assertEquals(line.getText(), RepliquesHelper.getRepliquesHashMap().get(sound).toUpperCase());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}

	@Test
	public void configureWithoutAWidgetIdCancels() {
		// Only create runs, and with no widget id in the intent the activity cancels and finishes
		// at once.
		Activity activity = Robolectric.buildActivity(Widget_Configure.class).create().get();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void updateDrawsTapPlaysAndDeleteForgets() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created is recorded, so the test can tell whether a click made one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// a widget with no quote yet plays nothing
		home.getViewFor(id).findViewById(R.id.button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, players.size());
		// The update broadcast for this id makes the provider draw the stored sound's label,
		// CHIPS.
		Util.setPref(app, "widget" + id + "sound", "chips");
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, Widget_Provider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("CHIPS", label());

		// With a sound stored, a click creates exactly one player, started on chips.
		home.getViewFor(id).findViewById(R.id.button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, players.size());
		assertEquals(R.raw.chips, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		// The deleted broadcast clears this widget's preference to the empty string.
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, Widget_Provider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", Util.getPref(app, "widget" + id + "sound"));
	}
}
