/*
 * Robolectric tests that drive Activity_Main through its views, toolbar menu and dialogs, and then
 * check what the board, the player, the volume and the preferences show. Before each test, every
 * sound is made to report a 300 ms duration, the music volume is set to 5 and a fresh activity is
 * built. relaunch builds another activity while the preferences written so far stay, so a test can
 * check what persists. The helpers read labels, find buttons by tag and send real touches, then
 * idle the main looper so posted work has run before each assertion.
 */
package com.zendevo.dikkeneksoundboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.zendevo.dikkeneksoundboard.hlpr.Util;
import com.zendevo.dikkeneksoundboard.obj.Replique;
import com.zendevo.dikkeneksoundboard.ui.Activity_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
	/**
	 * The activity under test, replaced on each relaunch. Tests read its mPlayer, isPlaying and
	 * app fields directly.
	 */
	private Activity_Main main;
	/**
	 * The application's AudioManager. Its music volume starts each test at 5, so both a raise to
	 * the maximum and the return to 5 can be seen.
	 */
	private AudioManager audio;

	@Before
	public void launch() {
		// MediaInfo(300, 0) makes every source last 300 ms with no preparation delay, so idling
		// the looper for 400 ms carries a started sound past its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		relaunch();
	}

	private void relaunch() {
		main = Robolectric.buildActivity(Activity_Main.class).setup().get();
	}

	/** Labels of the board's buttons, in order */
	private String labels() {
		// Each label is followed by '|', so n buttons split into n pieces, and an empty board
		// gives the empty string.
		StringBuilder s = new StringBuilder();
		ViewGroup board = main.findViewById(R.id.ll_container);
		for (int r = 0; r < board.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) board.getChildAt(r);
			for (int b = 0; b < row.getChildCount(); b++)
				s.append(((TextView) row.getChildAt(b).findViewById(R.id.textview)).getText()).append('|');
		}
		return s.toString();
	}

	/**
	 * Buttons are tagged with their sound id, such as chips or tchin, and the random button with
	 * shuffle.
	 */
	private ImageView button(String tag) {
		return main.findViewById(R.id.ll_container).findViewWithTag(tag);
	}

	/**
	 * A down, then an up 10 ms later at (1,1), makes a whole press for the button's touch
	 * handling. Idling the main looper then runs whatever that handling posted.
	 */
	private void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives the resource the button's current drawable came from, which tells the off, on,
	 * random-on and favourite images apart.
	 */
	private int image(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private int playing() {
		// Gives zero when there is no player or it has stopped, so the result compares directly
		// with R.raw ids.
		return main.mPlayer != null && main.mPlayer.isPlaying() ? shadowOf(main.mPlayer).getSourceResId() : 0;
	}

	private void menu(int id) {
		((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
	}

	@Test
	public void boardShowsRandomFirstThenEveryQuoteThreeToARow() {
		// The 71 buttons are the random one plus 70 quotes. At three to a row that takes 24 rows,
		// and the last row holds 71 - 23 × 3 = 2.
		ViewGroup board = main.findViewById(R.id.ll_container);
		assertEquals(24, board.getChildCount());
		assertEquals(3, ((ViewGroup) board.getChildAt(0)).getChildCount());
		assertEquals(2, ((ViewGroup) board.getChildAt(23)).getChildCount());
		assertEquals(71, labels().split("\\|").length);
		assertTrue(labels().startsWith("ALÉATOIRE|VA T'FAIRE REFAIRE ! ALIEN !|"));
		assertEquals(AudioManager.STREAM_MUSIC, main.getVolumeControlStream());
	}

	@Test
	public void tapPlaysAndLightsThenTapAgainStopsAnotherSwitchesAndTheEndResets() {
		tap(button("chips"));
		assertEquals(R.raw.chips, playing());
		assertEquals(R.drawable.ic_buttonon, image(button("chips")));
		// The player is kept so the next tap can be shown to release it (state END) rather than
		// just pause it.
		MediaPlayer stopped = main.mPlayer;

		tap(button("chips"));
		assertEquals(0, playing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
		assertEquals(R.drawable.ic_buttonoff, image(button("chips")));

		// With chips playing, tapping tchin switches sounds, and only the newest button stays lit.
		tap(button("chips"));
		tap(button("tchin"));
		assertEquals(R.raw.tchin, playing());
		assertEquals(R.drawable.ic_buttonoff, image(button("chips")));
		assertEquals(R.drawable.ic_buttonon, image(button("tchin")));

		// 400 ms runs past the 300 ms duration, so completion fires and nothing is shown as
		// playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(main.isPlaying);
		assertEquals(R.drawable.ic_buttonoff, image(button("tchin")));
	}

	@Test
	public void randomPlaysAQuote() {
		tap(button("shuffle"));
		assertTrue(main.mPlayer.isPlaying());
		// The pick is random, so any quote whose raw resource is the one playing counts.
		boolean known = false;
		for (Replique r : main.app.repliques)
			known |= main.getResources().getIdentifier(r.id, "raw", main.getPackageName()) == playing();
		assertTrue(known);
		assertEquals(R.drawable.ic_buttonon_rndm, image(button("shuffle")));
	}

	@Test
	public void menuButtonOpensDrawerWhoseButtonsFilterTheBoard() {
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		MaterialMenuDrawable icon = (MaterialMenuDrawable) toolbar.getNavigationIcon();
		View drawer = (View) main.findViewById(R.id.btn_claudy).getParent();
		// The navigation button is found as the toolbar child whose drawable is the menu icon.
		ImageButton nav = null;
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof ImageButton && ((ImageButton) toolbar.getChildAt(i)).getDrawable() == icon)
				nav = (ImageButton) toolbar.getChildAt(i);

		// Each press toggles the drawer. The icon reads ARROW while the drawer is open and BURGER
		// once it is closed.
		nav.performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		assertEquals(MaterialMenuDrawable.IconState.ARROW, icon.getIconState());
		nav.performClick();
		assertEquals(View.GONE, drawer.getVisibility());
		assertEquals(MaterialMenuDrawable.IconState.BURGER, icon.getIconState());

		// Picking a character closes the drawer, retitles the toolbar and leaves only that
		// character's quotes, with no random button. It also switches the two tabs' backgrounds.
		nav.performClick();
		main.findViewById(R.id.btn_laurence).performClick();
		assertEquals(View.GONE, drawer.getVisibility());
		assertEquals(MaterialMenuDrawable.IconState.BURGER, icon.getIconState());
		assertEquals("Répliques de Laurence", toolbar.getTitle());
		assertEquals("TU LUI OFFRES DES CAILLOUX|", labels());
		assertEquals(R.drawable.tab_laurence, shadowOf(main.findViewById(R.id.btn_laurence).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.tab_blank_dis, shadowOf(main.findViewById(R.id.btn_tous).getBackground()).getCreatedFromResId());

		// closing search, by Back or by the search item, keeps the character's quotes
		menu(R.id.menu_search);
		main.onBackPressed();
		assertEquals("TU LUI OFFRES DES CAILLOUX|", labels());
		menu(R.id.menu_search);
		menu(R.id.menu_search);
		assertEquals("TU LUI OFFRES DES CAILLOUX|", labels());
	}

	@Test
	public void searchFiltersTheBoardAndBackClosesIt() {
		// The search field lives in the action bar's custom view, which shows once search opens.
		menu(R.id.menu_search);
		EditText field = main.getActionBar().getCustomView().findViewById(R.id.searchfield);
		assertTrue(field.isShown());
		// The board refilters on each text change, and while a query is in place the random button
		// is gone too.
		field.setText("BIÈRE");
		assertEquals("T'VEUX UNE BIÈRE ?|JE PEUX AVOIR DEUX BIÈRES ?|", labels());
		field.setText("zzz");
		assertEquals("", labels());
		// Back closes the search instead of finishing the activity, and all 71 buttons come back.
		main.onBackPressed();
		assertFalse(field.isShown());
		assertEquals(71, labels().split("\\|").length);
		assertFalse(main.isFinishing());

		menu(R.id.menu_search);
		field = main.getActionBar().getCustomView().findViewById(R.id.searchfield);
		field.setText("tchin");
		assertEquals("TCHIN TCHIN|", labels());
		// Choosing the search item while search is open closes it and restores the full board.
		menu(R.id.menu_search);
		assertEquals(71, labels().split("\\|").length);
	}

	@Test
	public void longPressAddsAndRemovesAFavouriteShownFirst() {
		// The first entry of the long-press dialog offers to add a favourite, with its icon as the
		// left compound drawable. Choosing it stores the id in the favs preference and gives the
		// button its favourite image.
		button("tchin").performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView entry = (TextView) dialog.getListView().getAdapter().getView(0, null, dialog.getListView());
		assertEquals("Ajouter aux favoris", entry.getText());
		assertEquals(R.drawable.ic_action_not_important, shadowOf(entry.getCompoundDrawables()[0]).getCreatedFromResId());
		shadowOf(dialog).clickOnItem(0);
		assertEquals("tchin", Util.getPref(main, "favs"));
		assertEquals(R.drawable.ic_buttonoff_fav, image(button("tchin")));

		// After a relaunch the favourite sits right after the random button, ahead of the usual
		// order.
		relaunch();
		assertTrue(labels().startsWith("ALÉATOIRE|TCHIN TCHIN|"));
		button("tchin").performLongClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// For a favourite the first entry offers removal instead. Removing the only favourite
		// leaves favs as the empty string.
		assertEquals("Retirer des favoris", shadowOf(dialog).getAdapter().getItem(0));
		shadowOf(dialog).clickOnItem(0);
		assertEquals("", Util.getPref(main, "favs"));
		assertEquals(R.drawable.ic_buttonoff, image(button("tchin")));
	}

	@Test
	public void longPressSetsTheQuoteAsRingtone() throws Exception {
		button("chips").performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("La sonnerie a été mise à jour !", ShadowToast.getTextOfLatestToast());
		// The ringtone setting now names a MediaStore item. Its bytes equal the raw chips sound,
		// and its SIZE column holds their count.
		Uri ringtone = Uri.parse(Settings.System.getString(main.getContentResolver(), Settings.System.RINGTONE));
		assertEquals(MediaStore.AUTHORITY, ringtone.getAuthority());
		try (InputStream set = main.getContentResolver().openInputStream(ringtone); InputStream raw = main.getResources().openRawResource(R.raw.chips)) {
			byte[] sound = raw.readAllBytes();
			assertArrayEquals(sound, set.readAllBytes());
			Cursor item = main.getContentResolver().query(ringtone, new String[] { MediaStore.MediaColumns.SIZE }, null, null, null);
			item.moveToFirst();
			assertEquals(sound.length, item.getLong(0));
		}
		// what the error toast stands for: no sound of that name
		assertEquals("", Util.copyFile(main, "gone"));
	}

	@Test
	public void suggestOpensAChooserForTheEmail() {
		// Suggest wraps a SEND mail with a fixed address and subject in a chooser.
		menu(R.id.action_proposer);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("contact@soundboard.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Dikkenek Soundboard : proposition de réplique", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void maxVolumePlaysLoudThenGivesTheEarlierVolumeBack() {
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// While the son item is checked, playing pushes the music stream to its maximum, and
		// stopping puts back the 5 set before the test.
		menu(R.id.son);
		assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.son).isChecked());
		tap(button("chips"));
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		tap(button("chips"));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Switching from chips to random keeps the maximum. The volume returns to 5 only when the
		// random sound ends, 400 ms later.
		tap(button("chips"));
		tap(button("shuffle"));
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void tipsHideOnceTappedAndTheMutedTipRaisesTheVolume() {
		// A tapped tip stays hidden across relaunches, while tip2, which was not tapped, still
		// shows.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tip).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tip2).getVisibility());
		main.findViewById(R.id.tip).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.tip).getVisibility());
		relaunch();
		assertEquals(View.GONE, main.findViewById(R.id.tip).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tip2).getVisibility());

		// tip3 shows only once a sound is played while the music volume is 0. Tapping it raises
		// the volume to 1.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		assertEquals(View.GONE, main.findViewById(R.id.tip3).getVisibility());
		tap(button("chips"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tip3).getVisibility());
		main.findViewById(R.id.tip3).performClick();
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** Launches two days apart until the rate prompt shows: how many launches that took, the set-up's one included, or 0 */
	private int launchesUntilRatePrompt() {
		// Launch 1 is the one setup made, and each later launch comes two days on, so launch n
		// falls 2(n - 1) days after it. A dialog left from earlier but no longer showing does not
		// count. Ten launches without a showing dialog give 0.
		for (int launches = 1; launches <= 10; launches++) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing())
				return launches;
			ShadowSystemClock.advanceBy(Duration.ofDays(2));
			relaunch();
		}
		return 0;
	}

	@Test
	public void ratePromptAfterFiveLaunchesOverFiveDaysYesOpensTheStore() {
		assertEquals(5, launchesUntilRatePrompt());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Noter l'application", shadowOf(dialog).getTitle());
		// Yes dismisses the dialog and opens the store page for the package, and no later launch
		// prompts again.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("market://details?id=com.zendevo.dikkeneksoundboard", shadowOf(main).getNextStartedActivity().getDataString());
		assertEquals(0, launchesUntilRatePrompt());
	}

	@Test
	public void ratePromptWaitsFiveDaysNotNowPutsItOffAndNoEndsIt() {
		// Seven launches at one instant reach the launch count but not the days, since the clock
		// moves only inside launchesUntilRatePrompt.
		for (int i = 0; i < 6; i++)
			relaunch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Each step there adds two days, so the prompt first shows at day 6, the first launch at
		// least five days after the first.
		launchesUntilRatePrompt();
		// Not now closes the prompt and starts the count again from that launch.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// that launch, then five more
		assertEquals(6, launchesUntilRatePrompt());
		// No closes the prompt for good without opening anything, so ten more launches bring no
		// prompt.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(0, launchesUntilRatePrompt());
	}
}
