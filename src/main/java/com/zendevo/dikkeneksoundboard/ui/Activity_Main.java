/*
 * Drives the soundboard screen. It builds a grid of sound buttons, three per row, from the list
 * RepliquesHelper returns for the chosen character, search text and favourites, and plays the
 * picked raw resource through a single MediaPlayer. Drawer buttons, the search field and the back
 * key all end in updateList, which clears and rebuilds the grid and adds each new image to the
 * shared buttons list that the touch, completion and stop handlers walk to switch images off.
 * playSound and stopSound share isPlaying, nowPlaying and the saved stream volume, so the
 * maximum-volume option can give back the user's level afterwards. Favourites are cached in memory
 * and written to preferences as one comma-joined string after each change.
 */
package com.zendevo.dikkeneksoundboard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.zendevo.dikkeneksoundboard.App;
import com.zendevo.dikkeneksoundboard.IconListAdapter;
import com.zendevo.dikkeneksoundboard.R;
import com.zendevo.dikkeneksoundboard.hlpr.RepliquesHelper;
import com.zendevo.dikkeneksoundboard.hlpr.Util;
import com.crashlytics.android.Crashlytics;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tjeannin.apprate.AppRate;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class Activity_Main extends ActionBarActivity {
	/**
	 * Set to this activity in onCreate so anonymous listeners can reach preferences, assets and
	 * toasts through it.
	 */
	public Context c;
	/**
	 * Every image button created by updateList is appended here; handlers loop over it to switch
	 * images back to their off state.
	 */
	public	List<ImageView> buttons;
	/**
	 * The one player started by playSound; stopSound releases it and sets it back to null.
	 */
	public  MediaPlayer mPlayer = null;
	/**
	 * True from playSound until the completion listener or stopSound runs; stopSound does nothing
	 * while it is false.
	 */
	public	boolean isPlaying;
	/**
	 * Music stream volume read at the start of each playback, written back after the sound when
	 * volumeMaxi is on.
	 */
	public	int curMediaVolume;
	public	int maxMediaVolume;
	public 	ImageView lastClickedButton;
	public	App app;
	public	AudioManager audioManager;
	/**
	 * Mirrors the checked state of the son menu item; when true, playSound pushes the stream to
	 * its maximum.
	 */
	public	boolean volumeMaxi = false;
	/**
	 * Tag of the sound started from a regular button, or empty. A second click on the same tag
	 * stops it instead of restarting it. Random playback leaves it unchanged.
	 */
	public	String nowPlaying = "";
	/**
	 * Lazily filled by getFavoris and null until then; add and remove go through getFavoris so the
	 * cache is loaded first.
	 */
	public	List<String> favoris;
	/**
	 * Starts at ALL, the same character the first updateList() call uses, so the drawer selection
	 * and the grid agree at launch.
	 */
	public RepliquesHelper.Characters curPerso = RepliquesHelper.Characters.ALL;
	/**
	 * True while the search field replaces the title. The search menu item and the back key both
	 * read and flip it.
	 */
	public	boolean searchin = false;

	private MaterialMenuIconToolbar materialMenu;
	/**
	 * Updated by the drawer listener; decides whether the home button opens or closes the drawer
	 * and which way the icon animation runs.
	 */
	private boolean isDrawerOpened;
	private DrawerLayout mDrawerLayout;
	private Toolbar toolbar;

	private Button drawer_btn_tous;
	private Button drawer_btn_claudy;
	private Button drawer_btn_laurence;
	private Button drawer_btn_jc;
	private Button drawer_btn_nadine;
	private Button drawer_btn_autres;
	private Button drawer_btn_new;

	@SuppressLint({ "DefaultLocale", "NewApi" })
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.main);
        c = this;
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
        app = App.getInstance();

		// tintManager
		if (Build.VERSION.SDK_INT >= 19) {
			// Looks up a framework boolean by name; 0 means the platform has no such resource, so
			// a translucent tinted status bar is only turned on where the system reports support.
			int resId = getResources().getIdentifier("config_enableTranslucentDecor", "bool", "android");
			if (resId != 0 && getResources().getBoolean(resId)) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// KitKat gets the dedicated status bar colour, and later versions reuse the action
				// bar colour.
				int color = (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) ? R.color.statusBarColor : R.color.actionBarColor;
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(color);
			}
		}

		// Mise en place de la drawer
		// MaterialMenuDrawable
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The anonymous subclass supplies the toolbar id that the burger icon attaches to.
		materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
			@Override
			public int getToolbarViewId() { return R.id.toolbar; }
		};
		materialMenu.setNeverDrawTouch(true);

		drawer_btn_tous = (Button) findViewById(R.id.btn_tous);
		drawer_btn_claudy = (Button) findViewById(R.id.btn_claudy);
		drawer_btn_laurence = (Button) findViewById(R.id.btn_laurence);
		drawer_btn_jc = (Button) findViewById(R.id.btn_jc);
		drawer_btn_nadine = (Button) findViewById(R.id.btn_nadine);
		drawer_btn_autres = (Button) findViewById(R.id.btn_autres);
		drawer_btn_new = (Button) findViewById(R.id.btn_new);

		// Le son peut etre controle avec les boutons du volume
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		isPlaying = false;
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Both readings are taken once here. playSound reads the current level again before each
		// sound, while the maximum stays as read now.
		curMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxMediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		buttons = new ArrayList<>();

        // First build with no filter and all characters.
        updateList();

		// Au premier lancement, afficher les astuces
		final LinearLayout tip = (LinearLayout) findViewById(R.id.tip);
		// The tip stays visible while its stored value is empty. Its click handler stores "true",
		// so later launches keep it hidden. tip2 works the same way.
		if (Util.getPref(c, "tip1").equals(""))
			tip.setVisibility(View.VISIBLE);

		tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.setPref(c, "tip1", "true");
				findViewById(R.id.tip).setVisibility(View.GONE);
			}
		});

		final LinearLayout tip2 = (LinearLayout) findViewById(R.id.tip2);
		if (Util.getPref(c, "tip2").equals(""))
			tip2.setVisibility(View.VISIBLE);

		tip2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.setPref(c, "tip2", "true");
				findViewById(R.id.tip2).setVisibility(View.GONE);
			}
		});

		// Changement du volume -> Set en 1
		findViewById(R.id.tip3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (curMediaVolume == 0) {
                    curMediaVolume = 1;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
                }
			}
		});


		// Listeners boutons du drawer
		drawer_btn_tous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawerItemSelection(RepliquesHelper.Characters.ALL);
			}
		});
		drawer_btn_claudy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawerItemSelection(RepliquesHelper.Characters.CLAUDY);
			}
		});
		drawer_btn_laurence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawerItemSelection(RepliquesHelper.Characters.LAURENCE);
			}
		});
		drawer_btn_jc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawerItemSelection(RepliquesHelper.Characters.JC);
			}
		});
		drawer_btn_nadine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawerItemSelection(RepliquesHelper.Characters.NADINE);
			}
		});
		drawer_btn_autres.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawerItemSelection(RepliquesHelper.Characters.OTHERS);
			}
		});
		drawer_btn_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawerItemSelection(RepliquesHelper.Characters.NEW);
			}
		});

		// AppRater
		AlertDialog.Builder builder = new AlertDialog.Builder (this)
				.setTitle("Noter l'application")
				.setIcon(R.drawable.ic_launcher)
				.setMessage ("Si vous aimez l'application, pourriez-vous prendre 1 minute pour noter l'application sur Google Play ? Merci ! :)")
				.setPositiveButton ("Oui !", null)
				.setNegativeButton ("Non", null)
				.setNeutralButton ("Pas maintenant", null);

		// Shows the French rating dialog built above through AppRate, once both 5 days and 5
		// launches have passed.
		new AppRate (this)
				.setCustomDialog(builder)
				.setMinDaysUntilPrompt (5)
				.setMinLaunchesUntilPrompt(5)
				.init();
	}

	/**
	 * Listener Onclick des boutons du drawer
	 * @param perso: perso cliqué
	 */
	private void drawerItemSelection(RepliquesHelper.Characters perso) {
		// Picking the already active character skips the rebuild but still closes the drawer. A
		// new pick rebuilds with an empty filter, so any typed search text no longer applies.
		if (!perso.equals(curPerso)) {
			curPerso = perso;
			updateList("", perso);
			// All seven tabs are first reset to their disabled image so only the one set in the
			// switch below stays highlighted.
			drawer_btn_tous.setBackgroundResource(R.drawable.tab_blank_dis);
			drawer_btn_claudy.setBackgroundResource(R.drawable.tab_claudy_dis);
			drawer_btn_laurence.setBackgroundResource(R.drawable.tab_laurence_dis);
			drawer_btn_jc.setBackgroundResource(R.drawable.tab_jc_dis);
			drawer_btn_nadine.setBackgroundResource(R.drawable.tab_nadine_dis);
			drawer_btn_autres.setBackgroundResource(R.drawable.tab_blank_dis);
			drawer_btn_new.setBackgroundResource(R.drawable.tab_blank_dis);

			switch (curPerso) {
				case ALL:
					drawer_btn_tous.setBackgroundResource(R.drawable.tab_blank);
					toolbar.setTitle("Dikkenek Soundboard");
					break;

				case CLAUDY:
					drawer_btn_claudy.setBackgroundResource(R.drawable.tab_claudy);
					toolbar.setTitle("Répliques de Claudy");
					break;

				case LAURENCE:
					drawer_btn_laurence.setBackgroundResource(R.drawable.tab_laurence);
					toolbar.setTitle("Répliques de Laurence");
					break;

				case JC:
					drawer_btn_jc.setBackgroundResource(R.drawable.tab_jc);
					toolbar.setTitle("Répliques de JC");
					break;

				case NADINE:
					drawer_btn_nadine.setBackgroundResource(R.drawable.tab_nadine);
					toolbar.setTitle("Répliques de Nadine");
					break;

				case OTHERS:
					drawer_btn_autres.setBackgroundResource(R.drawable.tab_blank);
					toolbar.setTitle("Répliques des autres");
					break;

				case NEW:
					drawer_btn_new.setBackgroundResource(R.drawable.tab_blank);
					toolbar.setTitle("Nouvelles répliques");
					break;
			}
		}

		// Runs for every pick, changed or not.
		mDrawerLayout.closeDrawers();
	}

	@Override @SuppressLint("DefaultLocale")
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);

		// Listener
		menu.findItem(R.id.menu_search).setVisible(true);

		// The drawer listener is attached here rather than in onCreate, so the icon follows the
		// drawer once the menu has been created.
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// While opening, slideOffset goes 0 to 1 and moves burger to arrow. Once opened, 2
				// - offset turns the closing slide 1 to 0 into 1 to 2, so the icon carries on past
				// the arrow instead of reversing. For example, half closed gives 1.5.
				materialMenu.setTransformationOffset(
						MaterialMenuDrawable.AnimationState.BURGER_ARROW
						, isDrawerOpened ? 2 - slideOffset : slideOffset);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				isDrawerOpened = true;
				materialMenu.animatePressedState(MaterialMenuDrawable.IconState.ARROW);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				isDrawerOpened = false;
				materialMenu.animatePressedState(MaterialMenuDrawable.IconState.BURGER);
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});

		return true;
	}
	@SuppressLint({ "NewApi", "InlinedApi" })
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's left icon toggles the drawer using the flag kept by the drawer
			// listener.
			case android.R.id.home: // Clic sur l'icone en haut à gauche
				if (isDrawerOpened)
					mDrawerLayout.closeDrawers();
				else
					mDrawerLayout.openDrawer(GravityCompat.START);
				break;

            case R.id.menu_search:
				// ↓ barre de recherche
				ActionBar actionBar = getSupportActionBar();
				// First tap: installs the search field as a custom view, rebuilds the grid on
				// every edit and forces the soft keyboard up.
				if (!searchin) {
					searchin = true;
					actionBar.setCustomView(R.layout.actionbar_edittext);
					EditText search = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
					search.setFocusable(true);
					search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							// Returning false leaves the IME action to default handling.
							return false;
						}
					});
					search.addTextChangedListener(new TextWatcher() {
						@SuppressLint("DefaultLocale")
						@Override
						public void afterTextChanged(Editable s) {
							// Every keystroke clears and rebuilds the whole grid for the current
							// character with the new text.
							updateList(s.toString(), curPerso);
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}
					});
					// DISPLAY_SHOW_CUSTOM without DISPLAY_SHOW_TITLE swaps the title for the
					// field; the close path swaps them back.
					actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);

					search.setFocusableInTouchMode(true);
					search.requestFocus();
					InputMethodManager inputMethodManager =
							(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInputFromWindow(search.getApplicationWindowToken(),
							InputMethodManager.SHOW_FORCED, 0);
				} else { // Click sur la fleche de retour
					// The second tap on the search item closes search, hides the keyboard and
					// rebuilds the current character's list without a filter.
					EditText search = (EditText) actionBar.getCustomView().findViewById(R.id.searchfield);
					searchin = false;
					actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
					// On cache le clavier
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search.getApplicationWindowToken(), 0);

					updateList("", curPerso);
				}
                break;

			case R.id.action_proposer:
				// Opens a chooser for a plain-text mail with a fixed recipient and subject and an
				// empty body.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				String[] recipients = new String[]{"contact@soundboard.example"};
				emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Dikkenek Soundboard : proposition de réplique");
				emailIntent.putExtra(Intent.EXTRA_TEXT, "");emailIntent.setType("text/plain");
				startActivity(Intent.createChooser(emailIntent, "Choisissez une application pour envoyer votre proposition par mail !"));
				break;

			case R.id.son:
		        // Checkable options items do not flip on their own, so the state is toggled here
		        // and copied into volumeMaxi.
		        item.setChecked(!item.isChecked());
				volumeMaxi = item.isChecked();
				break;

            default:
                // Unhandled items go to the superclass, whose result is returned; handled ones
                // return true below.
                return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Listener bouton retour tel/tablette
	 */
	@SuppressLint("NewApi")
	public void onBackPressed() {
	    // While search is open, back closes it the same way as the second tap on the search item.
	    // Otherwise the activity handles back as usual.
	    if (searchin) {
	    	searchin = false;
	        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
	        // On cache le clavier
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        EditText search = (EditText) getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
	        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

	        updateList("", curPerso);
	    } else
			super.onBackPressed();
	}
	
	/**
	 * MàJ la liste sans filtre
	 */
	private void updateList() { updateList("", RepliquesHelper.Characters.ALL); }

	/**
	 * MàJ la liste des boutons, par lignes de 3
	 * @param filter: String servant à filtrer la liste
	 * @param perso: perso dont on affiche les répliques
	 */
	@SuppressLint({ "DefaultLocale", "InflateParams" })
	private void updateList(String filter, RepliquesHelper.Characters perso) {
		// Clears the container, then adds one inflated button per entry, grouped in horizontal
		// rows of three.
		LinearLayout container = (LinearLayout) findViewById(R.id.ll_container);
		container.removeAllViews();

		// Non-null entries are reflected fields whose names are raw resource names; these names
		// become the button tags and the playback ids.
		Field[] files = RepliquesHelper.getOrderedFilesList(filter, perso, getFavoris());

        LinearLayout ll_ligne = new LinearLayout(this);
        ll_ligne.setPadding(0, 0, 0, 50);

		int nbButtons = 0;

        for (Field file : files) {
			// Un champ null correspond au bouton aléatoire
			String resname, nom = "";
			if (file != null) {
                resname = file.getName();
                nom = RepliquesHelper.getNameFromId(resname, app.repliques);
			}
			else
				resname = "";

			// On regarde comment disposer le bouton
            if (ll_ligne == null) {
                ll_ligne = new LinearLayout(this);
                ll_ligne.setPadding(0, 0, 0, 50);
            }

            nbButtons ++;

			LayoutInflater inflater = getLayoutInflater();
			View button = inflater.inflate(R.layout.button, null);

			// Weight 1 with MATCH_PARENT width shares each row equally among its buttons.
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			button.setLayoutParams(lParams);

			final ImageView btn = (ImageView) button.findViewById(R.id.button);
			// Every handler and setBackground cast this tag to String, so each button must carry
			// either a resource name or "shuffle".
			if (!resname.equals(""))
				btn.setTag(resname);
			else
				btn.setTag("shuffle");

			// Appui = bouton ON
			btn.setOnTouchListener(new View.OnTouchListener() {
				@Override @SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					// Press lights only the touched button and cancel turns all off. Returning
					// false lets the click and long-click listeners still fire.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						for (ImageView b : buttons)
							setBackground(false, b);
						setBackground(true, v);
					}

					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						for (ImageView b : buttons)
							setBackground(false, b);
					}
					return false;
				}
			});

			// (Dé)clic + tout court
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag = (String) v.getTag();
					ImageView b = (ImageView) v;

					// A different tag stops the current sound without resetting images, so the
					// pressed image stays lit, then plays the new one. The same tag as nowPlaying
					// stops it and resets all images.
					if (!tag.equals("shuffle")) { // Son
						if (!nowPlaying.equals(tag)) {
							stopSound(false);
							playSound(getResources().getIdentifier(tag, "raw", "com.zendevo.dikkeneksoundboard"));
							nowPlaying = tag;
						}
						else
							stopSound();
					} else { // Mode aléatoire
						int nbRepliques = app.repliques.size();
						// Math.random() is in [0, 1), so the truncated product is an index from 0
						// to size - 1. For example, size 40 and 0.37 give 14.
						int random = (int) (Math.random() * nbRepliques);
						if (random < 0 || random > nbRepliques)
							random = 7;
						playSound(getResources().getIdentifier(app.repliques.get(random).id, "raw", "com.zendevo.dikkeneksoundboard"));
					}

					// If nothing is playing after the click, as after stopping, the pressed image
					// is turned off straight away.
					if (mPlayer == null || !mPlayer.isPlaying())
						setBackground(false, b);
                    lastClickedButton = b;
				}
			});
            // Long"clic"
			btn.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(final View v) {
					// The shuffle button has no menu. For a sound, a two-row menu is built whose
					// first label and icon depend on favourite status. The choice is matched by
					// label text, so the labels here and in onClick must stay identical.
					final String resName = v.getTag().toString();
					if (!resName.equals("shuffle")) {
						final List<String> items = new ArrayList<>();
						List<Integer> icons_l = new ArrayList<>();
						if (isFav(resName))
							items.add("Retirer des favoris");
						else
							items.add("Ajouter aux favoris");
						items.add("Définir comme sonnerie");
						if (isFav(resName))
							icons_l.add(R.drawable.ic_action_important);
						else
							icons_l.add(R.drawable.ic_action_not_important);
						icons_l.add(R.drawable.ringtone);

						String[] items2 = items.toArray(new String[items.size()]);
						
						Integer[] icons = icons_l.toArray(new Integer[icons_l.size()]);
						// define the AlertDialog using the AlertDialog.Builder

                        ListAdapter adapter = new IconListAdapter(Activity_Main.this, items2, icons);
						
						new AlertDialog.Builder(Activity_Main.this)
						.setAdapter(adapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int pos) {
								String selectedItem = items.get(pos);
								if (selectedItem.equals("Ajouter aux favoris")) {
									addFav(resName);
									// The image is redrawn so the favourite or plain off image
									// matches the new status.
									setBackground(false, v);
								}
								else if (selectedItem.equals("Retirer des favoris")) {
									removeFav(resName);
									setBackground(false, v);
								}
								else if (selectedItem.equals("Définir comme sonnerie")) {
									// Copies the raw sound to storage through Util, registers it
									// in the media store as ringtone, notification and alarm,
									// makes it the default ringtone and plays it as a preview. An
									// empty copy path or any exception leads to the error toast.
									boolean setup = true;
									Util.createFolder();
									Util.deleteSounds();
									String sdPath = Util.copyFile(c, resName);
									if (!sdPath.equals("")) {
										try {
											File ringtone = new File(sdPath);
											ContentValues values = new ContentValues();
											// From Android 10 the media store refuses DATA: the bytes go in below
											if (Build.VERSION.SDK_INT < 29)
												values.put(MediaStore.MediaColumns.DATA, sdPath);
											values.put(MediaStore.MediaColumns.TITLE, "ring");
											values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
											values.put(MediaStore.MediaColumns.SIZE, Util.getFileSize(ringtone.getName()));
											values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
											values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
											values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
											values.put(MediaStore.Audio.Media.IS_ALARM, true);
											values.put(MediaStore.Audio.Media.IS_MUSIC, false);

											// The target table is chosen from the copied file's
											// path, and insert returns the new row's uri.
											Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath());
											Uri newUri = getContentResolver().insert(uri , values);
											// From Android 10 the row has no DATA path, so the
											// file bytes are written through the returned uri
											// instead.
											if (Build.VERSION.SDK_INT >= 29) {
												OutputStream out = getContentResolver().openOutputStream(newUri);
												out.write(Files.readAllBytes(ringtone.toPath()));
												out.close();
											}
											RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE , newUri);
											Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), newUri);
											r.play();
										} catch (Exception ex) {
											Log.v("", "Exception : " + ex.toString());
											setup = false;
										}
									} else
										setup = false;
									if (setup)
										Toast.makeText(c, "La sonnerie a été mise à jour !", Toast.LENGTH_LONG).show();
									else
										Toast.makeText(c, "Erreur lors de la mise à jour de votre sonnerie...", Toast.LENGTH_SHORT).show();
								}

                                // Runs after any menu choice so every image is back to its off
                                // state.
                                for (ImageView b : buttons)
                                    setBackground(false, b);
							}
					    }).show();
					}
					return true;
				}
			});

			// The first image already shows whether the sound is a favourite.
			setBackground(false, btn);
            buttons.add(btn);

			TextView tv = (TextView) button.findViewById(R.id.textview);
			// The label is the name found in app.repliques, or the raw resource name when none is
			// found. The shuffle button reads ALÉATOIRE.
			if (!btn.getTag().equals("shuffle")) {
				if (!nom.equals(""))
					tv.setText(nom.toUpperCase());
				else
					tv.setText(resname);
			} else
				tv.setText("Aléatoire".toUpperCase());

			ll_ligne.addView(button);
			// Every third button closes the row. For example, 7 buttons give rows of 3, 3 and 1,
			// and the last partial row is attached after the loop.
			if (nbButtons == 3) {
				container.addView(ll_ligne);
                ll_ligne = null;
				nbButtons = 0;
			}
		 
		}
        if (ll_ligne != null)
            container.addView(ll_ligne);

		// The font is applied again after each rebuild because every button is newly inflated.
		Util.setFont((ViewGroup) findViewById(R.id.scrollview), Typeface.createFromAsset(c.getAssets(), "Roboto-Medium.ttf"));
	}
	

	/**
	 *  Lorsque l'activity arrive en mode background, on arrete le son qui joue
	 */
	public void onPause(){
		super.onPause();
		// Also resets all images and, with volumeMaxi on, gives the saved volume back.
		stopSound();
	}
	
	/**
	 * Chooses among six drawables: on or off, each as favourite, plain or shuffle. The view must
	 * be an ImageView whose tag is a String.
	 */
	private void setBackground(boolean onoff, View v) {
		String tag = (String) v.getTag();

		if (onoff) {// bouton:on
			if (!tag.equals("shuffle")) {
				if (isFav(tag))
					setBackground(R.drawable.ic_buttonon_fav, v);
				else
					setBackground(R.drawable.ic_buttonon, v);
			}
			else
				setBackground(R.drawable.ic_buttonon_rndm, v);
		}
		else { // bouton:off
			if (!tag.equals("shuffle")) {
				if (isFav(tag))
					setBackground(R.drawable.ic_buttonoff_fav, v);
				else
					setBackground(R.drawable.ic_buttonoff, v);
			}
			else
				setBackground(R.drawable.ic_buttonoff_rndm, v);
		}
	}

	private void setBackground(int resId, View v) {
		ImageView iv = (ImageView) v;
		iv.setImageResource(resId);
	}
	
	
	/**
	 * Plays a raw resource id and arranges cleanup when playback ends.
	 */
	private void playSound(int sound) {
		// Any sound still playing is stopped before a new player is created, so only one player is
		// started at a time from here, and its volume is given back before it is read below.
		if (isPlaying)
			stopSound();

		// The level is read before any maximising so completion or stopSound can restore it. A
		// muted stream shows tip3 as a hint.
		curMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (curMediaVolume == 0)
			findViewById(R.id.tip3).setVisibility(View.VISIBLE);
		
		if (volumeMaxi)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxMediaVolume, 0);

		mPlayer = MediaPlayer.create(this, sound);
		mPlayer.start();
		isPlaying = true;
		
		// On natural end, releases the player, turns all images off, clears the playing state,
		// hides tip3 and restores the saved volume.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mPlayer.stop();
				mPlayer.release();

				for (ImageView b : buttons)
					setBackground(false, b);

				isPlaying = false;
				nowPlaying = "";

				if (findViewById(R.id.tip3).getVisibility() == View.VISIBLE)
					findViewById(R.id.tip3).setVisibility(View.GONE);
				
				if (volumeMaxi)
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curMediaVolume, 0);
			}
		});
	}
	
	private void stopSound() {
		stopSound(true);
	}

	/**
	 * The false form is used when switching sounds so the newly pressed image keeps its lit state.
	 * The whole method acts only while isPlaying is true.
	 */
	private void stopSound(boolean resetButtons) {
		if (isPlaying) {
			nowPlaying = "";
			isPlaying = false;

			if (resetButtons) {
				for (ImageView b : buttons)
					setBackground(false, b);
			}
			
			if (findViewById(R.id.tip3).getVisibility() == View.VISIBLE)
				findViewById(R.id.tip3).setVisibility(View.GONE);
			
			// Stopping or releasing can throw; the exception is printed and the remaining cleanup
			// below still runs.
			if (mPlayer != null)
				try {
					mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
				} catch (Exception e) { e.printStackTrace(); }
			
			if (volumeMaxi)
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curMediaVolume, 0);
        }
	}

	
	/**
	 * Splits the stored "favs" string on commas and drops empty pieces, so "a,,b" gives [a, b] and
	 * an empty value gives an empty list. The result is cached for later calls.
	 */
	private List<String> getFavoris() {
		if (favoris == null) {
			String[] fav = Util.getPref(this, "favs").split(",");
			List<String> favoris = new ArrayList<>();
			for (String s : fav) {
				if (!s.equals(""))
					favoris.add(s);
			}
			this.favoris = favoris;
		}
		
		return this.favoris;
	}
	private boolean isFav(String resName) { return getFavoris().contains(resName); }
	/**
	 * Joins the cached list with commas and no trailing comma, so [a, b, c] is stored as "a,b,c".
	 * It relies on favoris having been loaded, which addFav and removeFav ensure.
	 */
	private void saveFavoris() {
		String fav = "";
		for (int i=0; i<favoris.size(); i++) {
			if (i != favoris.size()-1)
				fav += favoris.get(i) + ",";
			else
				fav += favoris.get(i);
		}
		Util.setPref(this, "favs", fav);
	}
	private void addFav(String resName) {
		getFavoris().add(resName);
		saveFavoris();
	}
	private void removeFav(String resName) {
		getFavoris().remove(resName);
		saveFavoris();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the burger or arrow icon back to the state stored by onSaveInstanceState below.
		materialMenu.syncState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		materialMenu.onSaveInstanceState(outState);
	}
}
