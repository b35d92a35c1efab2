/*
 * Runs one level of a fruit board game on AndEngine: it packs every texture into a single atlas,
 * loads the sounds, reads per-level XML assets, then builds the main scene plus pause, win and
 * lose overlay scenes and hands the board to a Game object created with this activity. The engine
 * calls onCreateEngineOptions, onCreateResources, onCreateScene and onPopulateScene in that order,
 * so every region and sound exists before any scene or pooled sprite uses it. Level data flows in
 * two steps: loadLevel parses an asset into raw string and int fields, and getLevel, getMarkArray
 * and the level getters turn those fields into grids and numbers. Sprites come from per-kind pools
 * that hand back any entry whose in-use flag is clear. Board touches become row and column picks
 * for Game, and ad calls go through a Handler.
 */
package com.melravan.fruitsplash;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melravan.fruitsplash.util.Constant;
import com.melravan.fruitsplash.util.FruitSprite;
import com.melravan.fruitsplash.util.MultiSprite;
import com.melravan.fruitsplash.util.SingleSprite;
import com.ralvator.util.ShakeCamera;
import com.ralvator.util.TextSprite;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.SAXUtils;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.xml.sax.Attributes;

/**
 * Acts both as the game activity and as the main scene's touch listener; the layout it inflates
 * supplies the render surface and a loading image.
 */
public class FruitSplash extends LayoutGameActivity implements IOnSceneTouchListener {

	// ===========================================================
	// Constants
	// ===========================================================
	public static int CAMERA_WIDTH = 480;
	/**
	 * Both camera dimensions start at 480 by 720, but onCreateEngineOptions overwrites these
	 * static fields with MainActivity's values, so code that reads them before the engine exists
	 * sees the defaults.
	 */
	public static int CAMERA_HEIGHT = 720;

	/**
	 * One 2048 by 2048 buildable atlas holds every region below; regions are only drawable after
	 * loadTextures has built and loaded it.
	 */
	private BuildableBitmapTextureAtlas mBuildableTexture;
	public TextureRegion bgRegion;
	public TextureRegion topRegion;
	public TextureRegion downRegion;
	public TextureRegion bottomRegion;

	public TiledTextureRegion backRegion;
	public TiledTextureRegion blockRegion;
	public TiledTextureRegion fruitRegion;
	public TiledTextureRegion coinRegion;

	public TextureRegion selectedRegion;
	/**
	 * Five tiled fonts of 10 tiles each, loaded from font0.tex to font4.tex; the overlay texts use
	 * fontRegions[4].
	 */
	public TiledTextureRegion[] fontRegions;
	public TextureRegion targetOkRegion;

	public TextureRegion crossHRegion;
	public TextureRegion crossVRegion;
	public TextureRegion bonusMultipleRegion;
	public TextureRegion tipRegion;

	// target需要破坏的物体
	public TextureRegion[] targetNeedsRegion;

	public TextureRegion goalRegion;
	public TextureRegion goalCompleteRegion;

	public TextureRegion noMovesRegion;
	public TextureRegion[] comboRegions;
	public TextureRegion notEnoughRegion;

	// 三个星星
	public TextureRegion smallStarRegion;
	public TiledTextureRegion effectRegion;

	// 玻璃射
	public TiledTextureRegion glassBreakRegion;

	// 条纹
	public TiledTextureRegion markRegion;
	// 迷雾
	public TiledTextureRegion blockBreakRegion;
	// 泥
	public TiledTextureRegion mudBreakRegion;

	// 进度条
	public TextureRegion progressRegion;
	public TextureRegion progressBgRegion;

	// 暂停
	public TiledTextureRegion pauseRegion;
	// 暂停背景
	public TextureRegion pauseBgRegion;
	public TiledTextureRegion resumeRegion;
	public TiledTextureRegion menuRegion;
	public TiledTextureRegion resetRegion;

	// 下一关按钮
	public TiledTextureRegion nextRegion;

	// 过关背景
	public TextureRegion winBgRegion;
	// 三个星星
	public TextureRegion[] starRegions;

	// 失败背景
	public TextureRegion loseBgRegion;

	/**
	 * Read from the "data" preferences in loadSounds and default to true when no value has been
	 * saved.
	 */
	public boolean effectState;
	public boolean musicState;

	private Scene scene;
	public Game game;

	/**
	 * Six clips, fruit0.ogg to fruit5.ogg, created in loadSounds.
	 */
	public Sound[] fruitSounds;

	public Sound itemSound;
	public Sound buttonDisSound;
	public Sound crossSound;
	public Sound desiredSound;
	/**
	 * Sprite pools filled by the get* methods below; these lists are private and only ever added
	 * to here, so each grows to the largest number of sprites of its kind handed out at once.
	 */
	private ArrayList<FruitSprite> fruits;
	private ArrayList<SingleSprite> bonusMultiples;
	public TextSprite scoreString;

	public Sprite winSprite;
	public MultiSprite star1Effect;
	public Sprite star1Sprite;
	public MultiSprite star2Effect;
	public Sprite star2Sprite;
	public MultiSprite star3Effect;
	public Sprite star3Sprite;

	public Sound[] starOKSounds;
	public AnimatedSprite menuButton;
	public AnimatedSprite nextButton;
	public AnimatedSprite resetButton;
	public TextSprite coinString;

	public Sound loseSound;
	public Sound winSound;
	public Sound shuffleSound;

	public Sprite loseSprite;
	public TextSprite loseCoinString;

	// what == 0 shows the interstitial if loaded, anything else loads it
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			} else {
				// Each load request reuses the single AdRequest built in onCreate, so loadAd and
				// showIMAd only work after onCreate has set interstitial and interAdRequest.
				interstitial.loadAd(interAdRequest);
			}
		}
	};
	/**
	 * Built once in onCreate and shared by every interstitial load.
	 */
	private AdRequest interAdRequest;
	private InterstitialAd interstitial;

	// 两个方向的箭头特效
	private ArrayList<SingleSprite> crossHs;
	private ArrayList<SingleSprite> crossVs;

	private ArrayList<MultiSprite> marks;
	private ArrayList<MultiSprite> blocks;
	private ArrayList<MultiSprite> glassBreaks;
	private ArrayList<MultiSprite> blockBreaks;
	private ArrayList<MultiSprite> mudBreaks;

	// 炸弹的特效
	private ArrayList<MultiSprite> bombs;

	public Sound hammerSound;
	public Sound swapSound;
	public Sound swapBackSound;
	public Sound iceBreakSound;
	public Sound targetOkSound;
	public Sound boostTimeSound;
	public Sound mudSound;
	public Sound bombSound;
	public Sound raySound;

	public MenuScene pauseScene;
	public MenuScene winScene;
	public MenuScene loseScene;

	/**
	 * Created in onCreateEngineOptions; the three overlay MenuScenes are bound to this same
	 * camera.
	 */
	public ShakeCamera mCamera;

	/**
	 * Configured in loadLevels with the two entity loaders; loadLevel reuses it for every level
	 * file.
	 */
	private LevelLoader levelLoader;

	/**
	 * Starts from the intent extra "level" (1 if absent); the Next button advances it and wraps
	 * past Constant.LEVELS back to 1.
	 */
	public int currLevel;

	/**
	 * Raw space-separated cell values copied from the level file's data attribute; getLevel parses
	 * it, so loadLevel must run first.
	 */
	private String dataString;
	// 关卡de格子的属性
	private int[][] dataArray;

	/**
	 * Raw comma-separated "row column type" triples from the mark attribute; an empty string means
	 * the level has no marks.
	 */
	private String markString;
	/**
	 * Allocated once in onCreateResources at Constant.MAX_ROWS by Constant.MAX_COLUMNS and
	 * refilled in place, so every caller of getMarkArray shares this one array.
	 */
	private int[][] markArray;

	/**
	 * Rebuilds the mark grid from markString: every cell is cleared to 0, then each triple sets
	 * one cell. For example "2 3 1,4 5 2" sets markArray[1][2] to 1 and markArray[3][4] to 2. A
	 * second call wipes any changes a caller made to the returned array.
	 */
	public int[][] getMarkArray() {
		for (int i = 0; i < markArray.length; i++) {
			for (int j = 0; j < markArray[i].length; j++) {
				markArray[i][j] = 0;
			}
		}

		// With no marks the parse is skipped, which also avoids calling parseInt on an empty
		// token.
		if (!markString.equals("")) {
			String[] arrayRCS = markString.split(",");
			for (int i = 0; i < arrayRCS.length; i++) {
				String[] rcS = arrayRCS[i].split(" ");

				// Rows and columns in the file count from 1, so they are shifted to 0-based
				// indices; a 0 or a value above the array bounds would throw.
				int r = Integer.parseInt(rcS[0]) - 1;
				int c = Integer.parseInt(rcS[1]) - 1;
				int type = Integer.parseInt(rcS[2]);
				markArray[r][c] = type;
			}
		}
		return markArray;
	}

	/**
	 * Filled by the entity loader each time loadLevel parses a file; an attribute missing from the
	 * file leaves 0.
	 */
	private int levelScore;
	private int levelBlock;
	private int levelMoves;
	private int levelRow;
	private int levelColumn;

	public int getLevelRow() {
		return levelRow;
	}

	public int getLevelColumn() {
		return levelColumn;
	}

	public int getLevelMoves() {
		return levelMoves;
	}

	public int getLevelScore() {
		return levelScore;
	}

	public int getLevelBlock() {
		return levelBlock;
	}

	/**
	 * Parses dataString row by row into the shared dataArray, reading game.ROWS by game.COLUMNS
	 * values and ignoring the level argument. Cell (i, j) takes token COLUMNS * i + j, so with 7
	 * columns cell (1, 2) reads token 9. Requires loadLevel to have run and game.ROWS and
	 * game.COLUMNS to fit within the array's maximum size.
	 */
	public int[][] getLevel(int level) {

		String[] arrayRCS = dataString.split(" ");
		// The string must hold at least ROWS * COLUMNS tokens; fewer throws
		// ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
		for (int i = 0; i < game.ROWS; i++)
			for (int j = 0; j < game.COLUMNS; j++) {
				// 读取点坐标
				dataArray[i][j] = Integer.parseInt(arrayRCS[game.COLUMNS * i + j]);
				// A stored 0 becomes -1 and any other value drops by one, so the file values 0, 1
				// and 4 become -1, 0 and 3.
				dataArray[i][j] = (dataArray[i][j] == 0 ? -1 : dataArray[i][j] - 1);
			}
		return dataArray;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public EngineOptions onCreateEngineOptions() {
		// The screen size is taken from MainActivity so this activity uses the same camera as the
		// menu screens.
		CAMERA_WIDTH = MainActivity.CAMERA_WIDTH;
		CAMERA_HEIGHT = MainActivity.CAMERA_HEIGHT;

		this.mCamera = new ShakeCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Fullscreen, portrait-only engine; FillResolutionPolicy stretches the camera area to fill
		// the whole surface, so the aspect ratio can change.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), this.mCamera);
		// Sound and music support must be switched on here, or the SoundFactory calls in
		// loadSounds cannot create sounds.
		engineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		// The grids are sized to the largest board any level may use, so switching levels never
		// needs a new allocation.
		dataArray = new int[Constant.MAX_ROWS][Constant.MAX_COLUMNS];
		markArray = new int[Constant.MAX_ROWS][Constant.MAX_COLUMNS];

		fruits = new ArrayList<FruitSprite>();
		blocks = new ArrayList<MultiSprite>();

		marks = new ArrayList<MultiSprite>();
		bonusMultiples = new ArrayList<SingleSprite>();

		glassBreaks = new ArrayList<MultiSprite>();
		blockBreaks = new ArrayList<MultiSprite>();
		mudBreaks = new ArrayList<MultiSprite>();

		bombs = new ArrayList<MultiSprite>();

		crossHs = new ArrayList<SingleSprite>();
		crossVs = new ArrayList<SingleSprite>();

		// Textures are built first, then sounds, then the level loader; the finished callback
		// comes last so the engine does not move on to onCreateScene before every resource exists.
		this.loadTextures();
		this.loadSounds();
		this.loadLevels();

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	private void loadSounds() {
		// The saved "effect" and "music" switches are read before any sound is created.
		SharedPreferences sharedPre = getSharedPreferences("data", MODE_APPEND);
		effectState = sharedPre.getBoolean("effect", true);
		musicState = sharedPre.getBoolean("music", true);

		try {
			// Asset paths below are relative to the assets "audio/" folder.
			SoundFactory.setAssetBasePath("audio/");
			fruitSounds = new Sound[6];
			for (int i = 0; i < fruitSounds.length; i++)
				fruitSounds[i] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "fruit" + i + ".ogg");

			buttonDisSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "buttoninvalid.ogg");
			itemSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "item.ogg");

			starOKSounds = new Sound[3];
			for (int i = 0; i < starOKSounds.length; i++)
				starOKSounds[i] = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "star" + i + ".ogg");

			crossSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "cross.ogg");
			loseSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "lose.ogg");
			winSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "win.ogg");
			shuffleSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "shuffle.ogg");
			swapBackSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "swapback.ogg");

			iceBreakSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "icebreak.ogg");
			targetOkSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "targetok.ogg");

			boostTimeSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "boosttime.ogg");
			mudSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "mud.ogg");
			bombSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "bomb.ogg");
			desiredSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "desired.ogg");
			raySound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "ray.ogg");
			hammerSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "hammer.ogg");
			swapSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "swap.ogg");

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadTextures() {
		// BILINEAR filtering smooths sprites when they are scaled, as the star effects and pause
		// panel are.
		this.mBuildableTexture = new BuildableBitmapTextureAtlas(this.mEngine.getTextureManager(), 2048, 2048,
				TextureOptions.BILINEAR);

		// Every createFromAsset call below only reserves a slot; pixels are placed when build
		// runs.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		bgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "levelbg.tex");
		topRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "top.tex");
		downRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "down.tex");
		bottomRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "bottom.tex");

		backRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "back.tex", 2, 1);
		blockRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "block.tex", 2, 1);
		// Fruit sheet cut into 6 columns by 6 rows, 36 tiles in all.
		fruitRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "fruit.tex", 6, 6);
		selectedRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "selected.tex");

		fontRegions = new TiledTextureRegion[5];
		for (int i = 0; i < fontRegions.length; i++)
			fontRegions[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "font" + i + ".tex", 10, 1);

		targetOkRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "targetok.tex");
		crossHRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "crossh.tex");
		crossVRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "crossv.tex");
		bonusMultipleRegion =
				BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "bonusmultiple.tex");

		tipRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "tip.tex");
		goalRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "goal.tex");
		goalCompleteRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBuildableTexture, this, "goalcomplete.tex");
		// Coin animation sheet of 8 by 6, 48 frames.
		coinRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "coin.tex", 8, 6);

		smallStarRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "smallstar.tex");

		progressRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "progress.tex");
		progressBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "progressbg.tex");

		noMovesRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "nomove.tex");

		comboRegions = new TextureRegion[5];
		for (int i = 0; i < comboRegions.length; i++)
			comboRegions[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "combo" + i
					+ ".tex");

		notEnoughRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "notenough.tex");

		// 5 by 4 sheet, 20 frames, used by the bomb pool and the three star effects on the win
		// panel.
		effectRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "effect.tex", 5, 4);
		glassBreakRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "glassbreak.tex",
				4, 5);

		targetNeedsRegion = new TextureRegion[2];
		for (int i = 0; i < targetNeedsRegion.length; i++)
			targetNeedsRegion[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "targetneed"
					+ i + ".tex");

		markRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "mark.tex", 4, 1);
		blockBreakRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "blockbreak.tex", 6, 1);
		mudBreakRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "mudbreak.tex", 6, 1);

		pauseRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "pause.tex", 2, 1);
		pauseBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "pausebg.tex");
		// The resume sheet is 1 column by 2 rows, so its two frames are stacked vertically, unlike
		// the 2 by 1 button sheets around it.
		resumeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "resume.tex", 1, 2);
		menuRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "menu.tex", 2, 1);
		resetRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "reset.tex", 2, 1);

		winBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "winbg.tex");
		nextRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mBuildableTexture, this, "next.tex", 2, 1);

		starRegions = new TextureRegion[3];
		for (int i = 0; i < starRegions.length; i++)
			starRegions[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "star" + i
					+ ".tex");

		loseBgRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBuildableTexture, this, "losebg.tex");

		try {
			// Packs every region created above into the atlas; all regions must be created before
			// this call, since later ones would not be placed.
			this.mBuildableTexture.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 1, 1));
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			e.printStackTrace();
		}
		// Uploads the built atlas to the GPU; drawing a region before this shows nothing.
		this.mBuildableTexture.load();

	}

	private void loadLevels() {

		// The caller picks the starting level through the intent; without the extra, play starts
		// at level 1.
		currLevel = getIntent().getIntExtra("level", 1);

		this.levelLoader = new LevelLoader();
		this.levelLoader.setAssetBasePath("level/");
		// The root "level" element creates no entity; registering a loader just lets the parser
		// accept it.
		this.levelLoader.registerEntityLoader("level", new IEntityLoader() {
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
				return null;
			}
		});

		// Each TAG_ENTITY element copies its attributes into the raw level fields and returns no
		// entity, so loading a level adds nothing to any scene.
		this.levelLoader.registerEntityLoader(Constant.TAG_ENTITY, new IEntityLoader() {
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {

				// Missing attributes fall back to an empty string or 0, which getMarkArray treats
				// as no marks.
				dataString = SAXUtils.getAttribute(pAttributes, Constant.TAG_DATA, "");
				markString = SAXUtils.getAttribute(pAttributes, Constant.TAG_MARK, "");

				levelScore = SAXUtils.getIntAttribute(pAttributes, Constant.TAG_SCORE, 0);
				levelBlock = SAXUtils.getIntAttribute(pAttributes, Constant.TAG_BLOCK, 0);
				levelMoves = SAXUtils.getIntAttribute(pAttributes, Constant.TAG_MOVES, 0);
				levelRow = SAXUtils.getIntAttribute(pAttributes, Constant.TAG_ROW, 0);
				levelColumn = SAXUtils.getIntAttribute(pAttributes, Constant.TAG_COLUMN, 0);

				return null;
			}
		});
	}

	/**
	 * Parses one level file and refills the raw level fields; a failed read is only printed,
	 * leaving the previous level's values in place.
	 */
	public void loadLevel(final int level) {
		try {
			// For level 3 this reads "level/advanlevel3.db" from the assets, since the base path
			// was set in loadLevels.
			this.levelLoader.loadLevelFromAsset(this.getAssets(), "advanlevel" + level + ".db");
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		// The overlay scenes are built before Game is created, so pauseScene, winScene and
		// loseScene are already set when this activity is passed to it.
		this.scene = new Scene();

		this.initWinScene();
		this.initLoseScene();
		this.initPauseScene();

		this.game = new Game(this.scene, this);
		this.game.init();

		// Forwards each frame's elapsed seconds to game.update, which makes Game's per-frame logic
		// run on the engine's update thread.
		this.scene.registerUpdateHandler(new IUpdateHandler() {
			public void reset() {
			}

			public void onUpdate(final float pSecondsElapsed) {
				game.update(pSecondsElapsed);
			}
		});

		this.scene.setOnSceneTouchListener(this);
		// With binding on, move and up events go to the touch area that received the down event
		// even after the finger slides off it.
		this.scene.setTouchAreaBindingOnActionDownEnabled(true);

		// Handing over the scene lets the engine start rendering and call onPopulateScene.
		pOnCreateSceneCallback.onCreateSceneFinished(this.scene);
	}

	/**
	 * Builds the win overlay: a dimming rectangle, a centered panel holding three star bursts with
	 * star sprites, reset, menu and next buttons, and score and coin texts. Button and text
	 * positions are relative to winSprite because they are attached to it.
	 */
	private void initWinScene() {
		this.winScene = new MenuScene(mCamera);
		this.winScene.setBackgroundEnabled(false);

		// A full-camera black rectangle at 0.6 alpha darkens the game behind the overlay, since
		// the MenuScene's own background is disabled.
		Rectangle bg = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, getVertexBufferObjectManager());
		bg.setPosition(0, 0);
		winScene.attachChild(bg);

		bg.setColor(0f, 0f, 0f);
		// Alpha blending is required for the 0.6 alpha to show the game through the rectangle.
		bg.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		bg.setAlpha(0.6f);

		winSprite = new Sprite(0, 0, winBgRegion, this.getVertexBufferObjectManager());
		// Centers the panel horizontally on the camera and vertically within a 580-pixel band
		// starting at y = 81; a 400-pixel-tall panel on a 480-wide camera with width 360 lands at
		// (60, 171).
		winSprite.setPosition((CAMERA_WIDTH - winSprite.getWidthScaled()) / 2,
				81 + (580 - winSprite.getHeightScaled()) / 2);

		this.winScene.attachChild(winSprite);

		// The star bursts come from the bomb pool, so they use the 20-frame effect sheet.
		star1Effect = getBombs();
		// Marking the sprite in use keeps getBombs from handing out this same sprite again, since
		// a new pool entry starts out not in use.
		star1Effect.setInUse(true);
		winSprite.attachChild(star1Effect);
		star1Effect.setPosition(-24, 33);
		star1Effect.setScale(2f);

		star1Sprite = new Sprite(0, 0, starRegions[0].deepCopy(), this.getVertexBufferObjectManager());
		winSprite.attachChild(star1Sprite);

		star1Sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Each star sprite sits 70 right and 60 below its burst, so moving a burst also moves its
		// star.
		star1Sprite.setPosition(star1Effect.getX() + 70, star1Effect.getY() + 60);

		star2Effect = getBombs();
		star2Effect.setInUse(true);
		winSprite.attachChild(star2Effect);
		star2Effect.setPosition(60, 12);
		star2Effect.setScale(2f);

		star2Sprite = new Sprite(0, 0, starRegions[1].deepCopy(), this.getVertexBufferObjectManager());
		winSprite.attachChild(star2Sprite);
		star2Sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		star2Sprite.setPosition(star2Effect.getX() + 70, star2Effect.getY() + 60);

		star3Effect = getBombs();
		star3Effect.setInUse(true);
		winSprite.attachChild(star3Effect);
		star3Effect.setPosition(154, 32);
		star3Effect.setScale(2f);

		star3Sprite = new Sprite(0, 0, starRegions[2].deepCopy(), this.getVertexBufferObjectManager());
		winSprite.attachChild(star3Sprite);
		star3Sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		star3Sprite.setPosition(star3Effect.getX() + 70, star3Effect.getY() + 60);

		// The three buttons share one row, 100 pixels apart at x = 34, 134 and 234; the next two
		// buttons copy the reset button's y.
		this.resetButton = initResetButton();
		this.resetButton.setPosition(34, 286);
		winSprite.attachChild(resetButton);

		// A MenuScene only delivers touches to registered areas, so each button must be registered
		// here even though it is a child of winSprite.
		this.winScene.registerTouchArea(resetButton);

		this.menuButton = initBackMenuButton(menuRegion);
		this.menuButton.setPosition(134, resetButton.getY());
		winSprite.attachChild(menuButton);

		this.winScene.registerTouchArea(menuButton);

		this.nextButton = initNextButton();
		this.nextButton.setPosition(234, resetButton.getY());
		winSprite.attachChild(nextButton);

		this.winScene.registerTouchArea(nextButton);

		scoreString = new TextSprite(6, 96, 22, true, fontRegions[4], this.winScene, this);
		scoreString.attach(winSprite);
		scoreString.setPosition(150, 186);

		coinString = new TextSprite(6, 96, 22, true, fontRegions[4], this.winScene, this);
		coinString.attach(winSprite);
		coinString.setPosition(150, 244);
	}

	/**
	 * Builds the lose overlay the same way as the win overlay, with only reset and menu buttons
	 * and one coin text.
	 */
	private void initLoseScene() {
		this.loseScene = new MenuScene(mCamera);
		this.loseScene.setBackgroundEnabled(false);

		Rectangle bg = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, getVertexBufferObjectManager());
		bg.setPosition(0, 0);
		loseScene.attachChild(bg);

		bg.setColor(0f, 0f, 0f);
		bg.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		bg.setAlpha(0.6f);

		loseSprite = new Sprite(0, 0, loseBgRegion, this.getVertexBufferObjectManager());
		loseSprite.setPosition((CAMERA_WIDTH - loseSprite.getWidthScaled()) / 2,
				81 + (580 - loseSprite.getHeightScaled()) / 2);

		this.loseScene.attachChild(loseSprite);

		// These locals hide the resetButton and menuButton fields, so the fields keep referring to
		// the win panel's buttons.
		AnimatedSprite resetButton = initResetButton();
		resetButton.setPosition(60, 282);
		loseSprite.attachChild(resetButton);

		this.loseScene.registerTouchArea(resetButton);

		AnimatedSprite menuButton = initBackMenuButton(menuRegion);
		menuButton.setPosition(210, resetButton.getY());
		loseSprite.attachChild(menuButton);

		this.loseScene.registerTouchArea(menuButton);

		// Coin text for the lose panel, kept in a field so it can be changed after the overlay is
		// built.
		loseCoinString = new TextSprite(6, 96, 22, true, fontRegions[4], this.loseScene, this);
		loseCoinString.attach(loseSprite);
		loseCoinString.setPosition(158, 242);
	}

	/**
	 * Builds the pause overlay opened by the back key: a dimmed backdrop and a centered panel with
	 * resume, menu and reset buttons.
	 */
	private void initPauseScene() {
		this.pauseScene = new MenuScene(mCamera);
		this.pauseScene.setBackgroundEnabled(false);

		Rectangle bg = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, getVertexBufferObjectManager());
		bg.setPosition(0, 0);
		pauseScene.attachChild(bg);

		bg.setColor(0f, 0f, 0f);
		bg.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		bg.setAlpha(0.6f);

		Sprite pauseSprite = new Sprite(0, 0, pauseBgRegion, this.getVertexBufferObjectManager());
		pauseSprite.setPosition((CAMERA_WIDTH - pauseSprite.getWidthScaled()) / 2,
				81 + (580 - pauseSprite.getHeightScaled()) / 2);

		this.pauseScene.attachChild(pauseSprite);

		// 恢复按钮
		AnimatedSprite resumeButton = initResumeButton();

		AnimatedSprite menuButton = initBackMenuButton(menuRegion);
		// 重置按钮
		AnimatedSprite resetButton = initResetButton();

		pauseSprite.attachChild(resumeButton);
		pauseSprite.attachChild(menuButton);
		pauseSprite.attachChild(resetButton);

		// Centers the resume button horizontally and puts its vertical middle on the panel's
		// bottom edge; with a 300-pixel panel and an 80-pixel button, y is 260, so the button
		// spans 260 to 340.
		resumeButton.setPosition((pauseSprite.getWidthScaled() - resumeButton.getWidthScaled()) / 2,
				pauseSprite.getHeightScaled() - resumeButton.getHeightScaled() / 2);
		menuButton.setPosition(50, 102);
		resetButton.setPosition(240, 102);

		pauseScene.registerTouchArea(resumeButton);
		pauseScene.registerTouchArea(menuButton);
		pauseScene.registerTouchArea(resetButton);

		// Scaling the panel also scales its attached buttons; it is set after positioning so the
		// child layout above stays in unscaled panel coordinates.
		pauseSprite.setScale(1.2f);
	}

	/**
	 * Resume button: on touch down it plays the click sound if enabled, runs a short press
	 * animation, and resumes the game when the animation ends.
	 */
	private AnimatedSprite initResumeButton() {
		AnimatedSprite resumeButton = new AnimatedSprite(0, 0, resumeRegion.deepCopy(), this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Unlike the other buttons, this one does not check isVisible.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					if (MainActivity.effectState)
						MainActivity.buttonSound.play();

					// Frames 0, 1, 0 shown for 50, 100 and 50 ms with loop count 0, so the press
					// plays once and the action waits about 200 ms.
					animate(new long[] { 50, 100, 50 }, new int[] { 0, 1, 0 }, 0, new IAnimationListener() {

						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							resumeGame();
						}

						@Override
						public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
						}

						@Override
						public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
								int pInitialLoopCount) {
						}

						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
						}
					});
				}

				return true;
			}
		};

		return resumeButton;
	}

	/**
	 * Queues game.resumeGame on the engine's update thread.
	 */
	private void resumeGame() {
		FruitSplash.this.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				game.resumeGame();
			}
		});
	}

	/**
	 * Creates a button that returns to the menu: after the press animation it restarts background
	 * music if needed and finishes this activity. The parameter hides the backRegion field;
	 * callers pass menuRegion.
	 */
	private AnimatedSprite initBackMenuButton(TiledTextureRegion backRegion) {
		AnimatedSprite backMenuButton = new AnimatedSprite(0, 0, backRegion.deepCopy(), this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The visibility check keeps a hidden button from reacting even while its touch
				// area stays registered.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && isVisible()) {
					if (MainActivity.effectState)
						MainActivity.buttonSound.play();

					animate(new long[] { 50, 100, 50 }, new int[] { 0, 1, 0 }, 0, new IAnimationListener() {

						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {

							// Music is restarted before finish, since the back key and onPauseGame
							// may have paused it.
							if (MainActivity.musicState && (MainActivity.backMusic != null) && !MainActivity.backMusic.isPlaying())
								MainActivity.backMusic.play();
							finish();
						}

						@Override
						public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
						}

						@Override
						public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
								int pInitialLoopCount) {
						}

						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
						}
					});
				}

				return true;
			}
		};

		return backMenuButton;
	}

	/**
	 * Creates a reset button that reloads the current level through game.gotoLevel after the press
	 * animation; the same factory serves the win, lose and pause panels.
	 */
	private AnimatedSprite initResetButton() {
		AnimatedSprite resetButton = new AnimatedSprite(0, 0, resetRegion.deepCopy(), this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && isVisible()) {
					if (MainActivity.effectState)
						MainActivity.buttonSound.play();

					animate(new long[] { 50, 100, 50 }, new int[] { 0, 1, 0 }, 0, new IAnimationListener() {

						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							// The level reload is queued with runOnUpdateThread so it runs on the
							// engine's update thread.
							runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									game.gotoLevel();
								}
							});
						}

						@Override
						public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
						}

						@Override
						public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
								int pInitialLoopCount) {
						}

						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
						}
					});
				}

				return true;
			}
		};

		return resetButton;
	}

	/**
	 * Creates the next-level button: after the press animation it advances currLevel and reloads
	 * on the update thread.
	 */
	private AnimatedSprite initNextButton() {
		AnimatedSprite nextButton = new AnimatedSprite(0, 0, nextRegion.deepCopy(), this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && isVisible()) {
					if (MainActivity.effectState)
						MainActivity.buttonSound.play();

					animate(new long[] { 50, 100, 50 }, new int[] { 0, 1, 0 }, 0, new IAnimationListener() {

						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									// Past the last level the counter wraps to 1, so finishing
									// level Constant.LEVELS starts level 1 again.
									currLevel++;
									if (currLevel > Constant.LEVELS)
										currLevel = 1;
									game.gotoLevel();
								}
							});
						}

						@Override
						public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
						}

						@Override
						public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
								int pInitialLoopCount) {
						}

						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
						}
					});
				}

				return true;
			}
		};

		return nextButton;
	}

	/**
	 * Returns a free fruit sprite set to the given type, reusing the first pooled entry not in use
	 * or creating a new one. A new sprite is added to the pool not in use, so the caller must mark
	 * it in use, or the next call returns the same sprite.
	 */
	public FruitSprite getFruitSprite(int type) {
		FruitSprite fruit;

		for (int i = 0; i < fruits.size(); i++) {
			fruit = fruits.get(i);
			if (!fruit.isInUse()) {
				// A reused fruit may still carry modifiers, fading or scaling from its last use,
				// so these are reset before it is handed out.
				fruit.clearEntityModifiers();
				fruit.setAlpha(1);
				fruit.setScale(1);
				fruit.setFruitState(FruitSprite.FRUIT_NORMAL);
				fruit.setType(type);
				fruit.setDesiredType(-1);
				return fruit;
			}
		}

		// Each new sprite gets its own copy of the fruit region.
		fruit = new FruitSprite(0, 0, Constant.FRUIT_SIZE, Constant.FRUIT_SIZE, fruitRegion.deepCopy(), this.getVertexBufferObjectManager());
		fruit.setType(type);
		fruit.setInUse(false);
		fruits.add(fruit);

		// The blend function is set only when the sprite is created; reused fruits keep it from
		// then.
		fruit.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		fruit.setFruitState(FruitSprite.FRUIT_NORMAL);
		fruit.setDesiredType(-1);

		return fruit;
	}

	/**
	 * Unlike getFruitSprite, this and the other effect pools hand back a reused sprite without
	 * resetting its scale, alpha or modifiers.
	 */
	public MultiSprite getBlockSprite() {

		MultiSprite block;

		for (int i = 0; i < blocks.size(); i++) {
			block = blocks.get(i);
			if (!block.isInUse()) {
				return block;
			}
		}

		block = new MultiSprite(0, 0, blockRegion.deepCopy(), this.getVertexBufferObjectManager());
		block.setInUse(false);
		blocks.add(block);
		return block;
	}

	
	public MultiSprite getMarkSprite() {

		MultiSprite mark;

		for (int i = 0; i < marks.size(); i++) {
			mark = marks.get(i);
			if (!mark.isInUse()) {
				return mark;
			}
		}

		mark = new MultiSprite(0, 0, markRegion.deepCopy(), this.getVertexBufferObjectManager());
		mark.setInUse(false);
		marks.add(mark);
		return mark;
	}

	/**
	 * A new bonus sprite is scaled to 0.6 once at creation; a reused one keeps whatever scale it
	 * was last given.
	 */
	public SingleSprite getBonusMultiple() {
		SingleSprite bm;

		for (int i = 0; i < bonusMultiples.size(); i++) {
			bm = bonusMultiples.get(i);
			if (!bm.isInUse()) {
				return bm;
			}
		}

		bm = new SingleSprite(0, 0, bonusMultipleRegion.deepCopy(), this.getVertexBufferObjectManager());
		bm.setInUse(false);
		bonusMultiples.add(bm);
		bm.setScale(0.6f);
		return bm;
	}

	
	public MultiSprite getGlassBreak() {
		MultiSprite glassbreak;

		for (int i = 0; i < glassBreaks.size(); i++) {
			glassbreak = glassBreaks.get(i);
			if (!glassbreak.isInUse()) {
				return glassbreak;
			}
		}

		glassbreak = new MultiSprite(0, 0, glassBreakRegion.deepCopy(), this.getVertexBufferObjectManager());
		glassbreak.setInUse(false);
		glassBreaks.add(glassbreak);
		return glassbreak;
	}

	public MultiSprite getBlockBreak() {
		MultiSprite blockbreak;

		for (int i = 0; i < blockBreaks.size(); i++) {
			blockbreak = blockBreaks.get(i);
			if (!blockbreak.isInUse()) {
				return blockbreak;
			}
		}

		blockbreak = new MultiSprite(0, 0, blockBreakRegion.deepCopy(), this.getVertexBufferObjectManager());
		blockbreak.setInUse(false);
		blockBreaks.add(blockbreak);
		return blockbreak;
	}

	
	public MultiSprite getMudBreak() {
		MultiSprite mudbreak;

		for (int i = 0; i < mudBreaks.size(); i++) {
			mudbreak = mudBreaks.get(i);
			if (!mudbreak.isInUse()) {
				return mudbreak;
			}
		}

		mudbreak = new MultiSprite(0, 0, mudBreakRegion.deepCopy(), this.getVertexBufferObjectManager());
		mudbreak.setInUse(false);
		mudBreaks.add(mudbreak);
		return mudbreak;
	}

	/**
	 * Pooled 20-frame effect sprites; the win panel's three star bursts take the first three and
	 * stay marked in use.
	 */
	public MultiSprite getBombs() {
		MultiSprite bomb;

		for (int i = 0; i < bombs.size(); i++) {
			bomb = bombs.get(i);
			if (!bomb.isInUse()) {
				return bomb;
			}
		}

		bomb = new MultiSprite(0, 0, effectRegion.deepCopy(), this.getVertexBufferObjectManager());
		bomb.setInUse(false);
		bombs.add(bomb);
		return bomb;
	}

	public SingleSprite getCrossV() {
		SingleSprite crossV;

		for (int i = 0; i < crossVs.size(); i++) {
			crossV = crossVs.get(i);
			if (!crossV.isInUse()) {
				// Only reused cross sprites are reset to scale 1; new ones already start at that
				// scale.
				crossV.setScale(1f);
				return crossV;
			}
		}

		crossV = new SingleSprite(0, 0, crossVRegion.deepCopy(), this.getVertexBufferObjectManager());
		crossV.setInUse(false);
		crossVs.add(crossV);
		return crossV;
	}

	public SingleSprite getCrossH() {
		SingleSprite crossH;
		for (int i = 0; i < crossHs.size(); i++) {
			crossH = crossHs.get(i);
			if (!crossH.isInUse()) {
				crossH.setScale(1f);
				return crossH;
			}
		}

		crossH = new SingleSprite(0, 0, crossHRegion.deepCopy(), this.getVertexBufferObjectManager());
		crossH.setInUse(false);
		crossHs.add(crossH);
		return crossH;
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Turns a board touch into a row and column pick for Game on touch down and forwards movement
	 * on touch move. Every event is consumed, including ignored ones.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Touches are ignored unless Game is waiting for input and no pause, win or lose overlay
		// is shown as a child scene.
		if (game.gameState != Game.STATE_TOUCH || game.gameScene.hasChildScene())
			return true;

		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			// 按下时获得点的坐标
			int x = (int) pSceneTouchEvent.getX();
			int y = (int) pSceneTouchEvent.getY();

			// The down point is stored even when it falls outside the board.
			game.downX = x;
			game.downY = y;

			// Points left of or above the board are rejected here, because integer division rounds
			// toward zero and would otherwise map slightly negative offsets into row or column 0.
			if (x < game.offsetX || y < game.offsetY)
				return true;

			// each cell is 58 pixels wide
			int rowTouch = (y - game.offsetY) / Constant.BLOCK_SIZE;
			int columnTouch = (x - game.offsetX) / Constant.BLOCK_SIZE;

			// A point exactly BLOCK_SIZE pixels right of offsetX lands in column 1; picks beyond
			// the last row or column are dropped.
			if (rowTouch >= 0 && rowTouch < game.ROWS && columnTouch >= 0 && columnTouch < game.COLUMNS)
				game.touchDownRowColumn(rowTouch, columnTouch);
		} else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) {
			// 滑动逻辑
			game.touchMoveXY(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		}
		return true;
	}

	/**
	 * The layout must contain the render surface and the loadingImage view used below.
	 */
	@Override
	protected int getLayoutID() {
		return R.layout.game;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.andengine_surface;
	}

	/**
	 * Hides the loading image over the game view, likely once the board is ready.
	 */
	public void hideLoadingImage() {
		runOnUiThread(new Thread() {
			@Override
			public void run() {
				// Views may only be changed on the UI thread, which is why this runs inside
				// runOnUiThread; the Thread object is only used as a Runnable and is never
				// started.
				ImageView loadingImage = (ImageView) FruitSplash.this.findViewById(R.id.loadingImage);
				loadingImage.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Restarts background music when the engine resumes, if music is enabled and not already
	 * playing.
	 */
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		if (MainActivity.musicState && (MainActivity.backMusic != null) && !MainActivity.backMusic.isPlaying())
			MainActivity.backMusic.play();
	}

	/**
	 * Pauses background music together with the engine so it does not keep playing in the
	 * background.
	 */
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		if (MainActivity.musicState && (MainActivity.backMusic != null) && MainActivity.backMusic.isPlaying())
			MainActivity.backMusic.pause();
	}

	/**
	 * The back key opens the pause overlay instead of leaving the activity; other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// When an overlay is already shown, back does nothing, so it cannot stack a second
			// child scene.
			if (!game.gameScene.hasChildScene()) {
				game.gamePaused = true;
				if (MainActivity.musicState && (MainActivity.backMusic != null))
					MainActivity.backMusic.pause();
				game.gameScene.setChildScene(pauseScene);
			}
			// Marked handled in both cases, so back never finishes the activity directly.
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	/**
	 * Stays null when no banner is created in onCreate, hence the null checks in the lifecycle
	 * methods.
	 */
	private AdView adView;

	/**
	 * The banner is paused before the activity pauses and resumed after it resumes.
	 */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Adds a bottom-centered banner on screens other than 720 pixels high and prepares, without
	 * loading, an interstitial ad and its request.
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		// super.onCreate builds the engine from onCreateEngineOptions, so CAMERA_HEIGHT already
		// holds MainActivity's value at this point.
		if (CAMERA_HEIGHT != 720) {
			// Create an ad.
			adView = new AdView(this);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER);

			FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

			adParams.bottomMargin = 0;
			adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

			addContentView(adView, adParams);

			// Initiate a generic request to load it with an ad.
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		// The interstitial is only created here; it gets no ad until loadAd is called.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

		// Create ad request.
		interAdRequest = new AdRequest.Builder().build();

	}

	/**
	 * Posts message 0 so the handler shows the interstitial if one has loaded; the Handler was
	 * created with the activity, so the ad call runs on the main thread even when this is called
	 * from the engine thread.
	 */
	public void showIMAd() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * Posts message 1 so the handler starts loading an interstitial ad; showIMAd does nothing
	 * until that load has finished.
	 */
	public void loadAd() {
		handler.sendEmptyMessage(1);
	}

}
