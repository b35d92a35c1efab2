/*
 * Launcher activity that shows an Android grid of levels over an AndEngine surface whose scene
 * stays empty, and keeps the camera size, sound switches and audio in static fields for the other
 * game classes. The engine calls onCreateEngineOptions, then onCreateResources, which loads the
 * "data" preferences and the audio, then onCreateScene and onPopulateScene. onCreate binds the
 * grid adapter to the levels list, and onResume refills that list from the saved progress. A press
 * on an open level starts FruitSplash, the music follows the game's pause and resume, and back
 * opens an exit dialog.
 */
package com.melravan.fruitsplash;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.melravan.fruitsplash.util.Constant;
import com.ralvator.util.MyApp;
import com.ralvator.util.ShakeCamera;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.LayoutGameActivity;

/**
 * The launcher: a grid of the levels to pick from, and the screen size, sound settings, button
 * sound and background music that FruitSplash and Game read. Back asks whether to leave.
 */
public class MainActivity extends LayoutGameActivity {

	static int CAMERA_WIDTH = 480;
	static int CAMERA_HEIGHT = 720;
	/**
	 * These defaults hold until onCreateResources loads "effect" and "music"; a key that was never
	 * saved also reads as true.
	 */
	static boolean effectState = true;
	static boolean musicState = true;
	static Sound buttonSound;
	static Music backMusic;

	private static final int[] STARS = { R.drawable.star0, R.drawable.star1, R.drawable.star2, R.drawable.star3 };

	private SharedPreferences sharedPre;
	private final ArrayList<HashMap<String, Object>> levels = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter levelAdapter;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera whose shape is nearer the screen's: 854 from halfway between 480:720 and 480:854 up (16:9 too), else 720.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: a 1080 by 1920 screen gives 1920 * 960 = 1,843,200 against 1080 * 1574 =
		// 1,699,920, so the height is 854. A 1080 by 1620 screen gives 1,555,200, so it is 720.
		CAMERA_HEIGHT = dm.heightPixels * 2 * CAMERA_WIDTH >= dm.widthPixels * (720 + 854) ? 854 : 720;
		// The first argument asks for full screen, and the fill policy stretches the 480 by
		// CAMERA_HEIGHT view over the whole surface.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				new ShakeCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT));
		// AndEngine creates the sound and music managers used in onCreateResources only when these
		// are set.
		engineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		// sharedPre is assigned only here, yet onResume and the grid listener both read it. It is
		// the same "data" file the tests read for "toplevel", the star counts and "coin".
		sharedPre = getSharedPreferences("data", MODE_APPEND);
		effectState = sharedPre.getBoolean("effect", true);
		musicState = sharedPre.getBoolean("music", true);

		SoundFactory.setAssetBasePath("audio/");
		buttonSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "button.ogg");
		MusicFactory.setAssetBasePath("audio/");
		backMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "back.ogg");
		// Looping, so the music plays until onPauseGame pauses it.
		backMusic.setLooping(true);

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		pOnCreateSceneCallback.onCreateSceneFinished(new Scene());
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.main_surface;
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		GridView gridView = (GridView) findViewById(R.id.gridview);
		// The keys map to the views in order. The two images take an Integer drawable id and the
		// level text takes a String. The list stays empty until onResume fills it.
		levelAdapter = new SimpleAdapter(this, levels, R.layout.levelitem, new String[] { "lock", "star", "level" },
				new int[] { R.id.levelimage, R.id.starimage, R.id.level });
		gridView.setAdapter(levelAdapter);
		// An unlocked level starts FruitSplash at that level; a locked one does nothing.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions start at 0 and levels at 1. With "toplevel" 3, positions 0 to 2 start
				// a game and position 3 (level 4) returns here. A missing "toplevel" reads as 1,
				// so level 1 is always open.
				int level = position + 1;
				if (level > sharedPre.getInt("toplevel", 1))
					return;
				if (effectState)
					buttonSound.play();
				startActivity(new Intent(MainActivity.this, FruitSplash.class).putExtra("level", level));
			}
		});
	}

	/**
	 * Game.logicShowWin saves "toplevel" and "starnum<N>", so the grid is read again each time
	 * the player comes back to it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int topLevel = sharedPre.getInt("toplevel", 1);
		// The list is cleared first because the adapter holds this same list; without it, each
		// resume would append another full set of items.
		levels.clear();
		for (int level = 1; level <= Constant.LEVELS; level++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("lock", level <= topLevel ? R.drawable.unlock : R.drawable.lock);
			// A saved "starnumN" must be 0 to 3 to index STARS. A level never played reads 0 and
			// shows star0.
			item.put("star", STARS[sharedPre.getInt("starnum" + level, 0)]);
			item.put("level", String.valueOf(level));
			levels.add(item);
		}
		// Needed because the list was changed in place, behind the adapter's back.
		levelAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
		// backMusic is null until onCreateResources has run. The isPlaying test avoids a second
		// play call when the music is already running.
		if (musicState && backMusic != null && !backMusic.isPlaying())
			backMusic.play();
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
		if (backMusic != null && backMusic.isPlaying())
			backMusic.pause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of back is taken. Returning true keeps the default finish from
		// running, and all other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks whether to leave, below a list of the promoted apps; a press on one opens its store
	 * page.
	 */
	private void showExitDialog() {
		final Dialog exitDialog = new Dialog(this);
		exitDialog.setTitle(R.string.exit);
		exitDialog.setContentView(R.layout.exit_dialog);

		ArrayList<HashMap<String, Object>> apps = new ArrayList<HashMap<String, Object>>();
		// One row per promoted app. A row's position later indexes MyApp.intents, so the MyApp
		// arrays must line up by index.
		for (int i = 0; i < MyApp.APP_NUM; i++) {
			HashMap<String, Object> app = new HashMap<String, Object>();
			app.put("icon", MyApp.appId[i]);
			app.put("name", MyApp.appName[i]);
			app.put("info", MyApp.appInfo[i]);
			apps.add(app);
		}
		ListView offers = (ListView) exitDialog.findViewById(R.id.id_lv_offer);
		offers.setAdapter(new SimpleAdapter(this, apps, R.layout.list_item, new String[] { "icon", "name", "info" },
				new int[] { R.id.id_icon, R.id.item_title, R.id.item_desc }));
		offers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position picks the package id for a market: URI, and ACTION_VIEW hands that
				// URI to the store app.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MyApp.intents[position])));
			}
		});

		exitDialog.findViewById(R.id.id_btn_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finish so its window does not outlive the
				// activity.
				exitDialog.dismiss();
				finish();
			}
		});
		exitDialog.findViewById(R.id.id_btn_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		exitDialog.show();
	}
}
