/*
 * Runs one level of a match-three board on AndEngine: it builds the top bar, the bottom item bar
 * and the board sprites, then advances a state machine once per frame through update(). Board
 * logic lives in parallel arrays: grids holds each cell's value (-1 hole, 0 empty, positive fruit
 * or obstacle), fruitSprites holds the sprite there, and marks and blockSprites hold the covers
 * and floor tiles, so every swap, clear and fall must keep them in step. A swap or item use fills
 * the fruitClears set, fruitClearBombs removes or transforms what it holds, logicFall drops and
 * refills fruits, and logicCheckFall looks for cascades before choosing more play, bonus time, a
 * win or a loss. Many steps park gameState at -1 and let an animation callback or timer set the
 * next state, so progress depends on those callbacks firing. The constructor runs first, then
 * init() once, and gotoLevel() resets the board between levels.
 */
package com.melravan.fruitsplash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.opengl.GLES20;
import android.util.Log;

import com.melravan.fruitsplash.util.CoinSprite;
import com.melravan.fruitsplash.util.CombSprite;
import com.melravan.fruitsplash.util.Constant;
import com.melravan.fruitsplash.util.FruitSprite;
import com.melravan.fruitsplash.util.MultiSprite;
import com.melravan.fruitsplash.util.ProgressBar;
import com.melravan.fruitsplash.util.SingleSprite;
import com.ralvator.util.ButtonSprite;
import com.ralvator.util.TextSprite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.PathModifier.Path;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseElasticOut;
import org.andengine.util.modifier.ease.EaseStrongIn;

public class Game implements Constant {
	/**
	 * Size of the current level's board, set in initLevel; loops run up to these bounds while
	 * every board array is allocated at MAX_ROWS by MAX_COLUMNS.
	 */
	public int ROWS;
	public int COLUMNS;
	// Top
	private TextSprite levelString;
	private TextSprite moveString;
	private ProgressBar progressSprite;
	/**
	 * Running score for the level: every updateScoreTarget call adds to it, it drives the progress
	 * bar, and logicShowWin turns it into a star count.
	 */
	private int starProgress;
	/**
	 * Score thresholds for one, two and three stars, set in initLevel from the target score; the
	 * third is also the progress bar's full value.
	 */
	private int[] threeStars;
	// Bottom
	private CoinSprite coinSprite;
	private TextSprite coinString;
	/**
	 * Bottom-bar item armed for the next board tap, or null when none is; while it is set,
	 * touchDownRowColumn hands the tap to comboFruit, which spends the price and clears it.
	 */
	private CombSprite comboSprite;
	// Middle
	private MultiSprite backs[][];
	/**
	 * Level layout from the activity: -1 means the cell does not exist, and a positive value
	 * places a floor block that takes that many hits.
	 */
	private int level[][];
	/**
	 * Logical board: -1 for a hole, 0 for an empty cell waiting to be filled, otherwise a fruit or
	 * obstacle value. Matching compares these values, not sprite types, so a fruit that
	 * changeToDesiredType made special still matches its colour.
	 */
	private int grids[][];
	/**
	 * Sprite at each cell, kept in step with grids; swaps, falls and shuffles move entries here
	 * and call setRowColumn so each sprite knows its own cell.
	 */
	private FruitSprite fruitSprites[][];
	private MultiSprite blockSprites[][];
	/**
	 * Cover mark sprite per cell, or null. A marked fruit cannot be swapped or shuffled, and marks
	 * of type MARK_LOCK_MIN or above also stop fruits falling out of or through the cell.
	 */
	private MultiSprite marks[][];

	/**
	 * Seconds counted by logicFall since the last clear; the fall starts once this reaches
	 * waitInterval.
	 */
	private float waitTime = 0.0f;
	/**
	 * Seconds the board has been still, counted by logicCheckFall.
	 */
	private float waitCheckTime = 0.0f;
	/**
	 * Delay before falling, overwritten by fruitClearBombs with the longest removal animation it
	 * started, or 0 when nothing was animated away.
	 */
	private float waitInterval = 0.4f;
	/**
	 * How long the board must stay still in logicCheckFall before cascades are looked for.
	 */
	private float waitCheckInterval = 0.26f;
	/**
	 * Length of the current fall path in cell heights, summed by the path finders; the fall
	 * animation lasts 0.08 s per unit.
	 */
	private float fallDistance;
	/**
	 * Number of mud cells on the board; while it is above 0, a clear that breaks no mud makes one
	 * neighbouring fruit turn into mud.
	 */
	private int mudNum;
	/**
	 * Top-left pixel of each fruit inside its cell, recomputed by calculatePoints for the level's
	 * size; fruits sit exactly here and cell backgrounds sit MARGIN pixels up and left.
	 */
	private Point points[][];
	/**
	 * Pixel origin of the level's board, also used to centre the row and column sweep effects
	 * across it.
	 */
	public int offsetX, offsetY;
	/**
	 * Set on the first update call so the loading image is hidden only once and the level starts
	 * in STATE_READY.
	 */
	public boolean loadComplete = false;
	/**
	 * While true, update does nothing; the pause button sets it and resumeGame clears it.
	 */
	public boolean gamePaused;
	// 1=ready 2=check 3=playing 4=re-arrange 5=swap 6=check swap 7=swap back
	// 8=fall 9=check fall 10=show win 11=show lose 12=bonus time
	public int gameState = -1;

	/**
	 * Remembers that bonus time has begun: while it equals STATE_BONUSTIME, scoring pays coins
	 * instead of lowering the target, and logicCheckFall goes straight back to bonus time.
	 * initLevel resets it to -1.
	 */
	private int lastGameState = -1;
	/**
	 * Cell where the latest step of a fall path ends, written by downPath, leftPath, rightPath and
	 * the fresh-fruit setup; fallFruitByPath moves the fruit's grid and sprite entries there.
	 */
	private int finalRow, finalColumn;

	public Scene gameScene;
	// Overlays
	private Rectangle grayBg;
	private Sprite selectedSprite;
	private Sprite targetSprite;
	private Sprite[] targets;
	private TextSprite targetNeeds[];
	private Sprite[] targetOks;
	private Sprite targetCompleteSprite;
	private Sprite[] readyTargets;
	private TextSprite[] readyNeeds;
	private Sprite noMoveSprite;
	private Sprite notEnoughSprite;
	// Touch Move
	public int downX;
	/**
	 * Screen point where the current touch started; touchMoveXY measures the drag from here and
	 * acts only while the selected fruit contains it.
	 */
	public int downY;
	/**
	 * Fruit chosen by the first tap or being swapped; secondFruit is its swap partner. Both are
	 * set to null once the swap is resolved.
	 */
	private FruitSprite firstFruit;
	private FruitSprite secondFruit;

	private final FruitSplash gameActivity;

	/**
	 * Builds the parts that last across levels: the layer entities, the background, the top and
	 * bottom bars, the pulsing selection box and the working collections. The board arrays come
	 * later from init(), which must run before update.
	 */
	public Game(Scene scene, FruitSplash activity) {
		this.gameScene = scene;
		this.gameActivity = activity;
		// One empty entity per layer, attached in index order; later code reaches each one with
		// getChildByIndex(LAYER_...), so this attach order fixes both those indices and the draw
		// order.
		for (int i = 0; i < LAYER_COUNT; ++i) {
			Entity layer = new Entity();
			gameScene.attachChild(layer);
		}
		gameScene.setBackgroundEnabled(false);
		// The background reaches 3 pixels past each camera edge, so no edge shows.
		Sprite backGround = new Sprite(-3, -3, FruitSplash.CAMERA_WIDTH + 6,
				FruitSplash.CAMERA_HEIGHT + 6, gameActivity.bgRegion,
				gameActivity.getVertexBufferObjectManager());
		gameScene.getChildByIndex(LAYER_BACK).attachChild(backGround);
		backGround.setIgnoreUpdate(true);
		initTop();
		initBottom();
		// Endless pulse between 0.98 and 1.1 scale, 0.8 s each way; a deep copy is registered and
		// the template itself is never attached.
		LoopEntityModifier selectBoxAnimate = new LoopEntityModifier(
				new SequenceEntityModifier(new ScaleModifier(0.8f, 0.98f, 1.1f),
						new ScaleModifier(0.8f, 1.1f, 0.98f)));
		selectedSprite = new Sprite(0, 0, gameActivity.selectedRegion,
				gameActivity.getVertexBufferObjectManager());
		gameScene.getChildByIndex(LAYER_TOP).attachChild(selectedSprite);
		selectedSprite.registerEntityModifier(selectBoxAnimate.deepCopy());
		fruitClears = new HashMap<String, FruitSprite>();
		horiList = new ArrayList<FruitSprite>();
		vertList = new ArrayList<FruitSprite>();
		fruitPath = new LinkedList<Point>();
		updateMudList = new HashMap<String, FruitSprite>();
		fruitArranges = new ArrayList<FruitSprite>();
		gridArranges = new ArrayList<Integer>();
	}

	/**
	 * Builds the top bar: the pause button, the level and move counters, and the progress bar with
	 * three small star markers.
	 */
	private void initTop() {
		Sprite top = new Sprite(0, 0, gameActivity.topRegion,
				gameActivity.getVertexBufferObjectManager());
		gameScene.getChildByIndex(LAYER_TOP).attachChild(top);
		ButtonSprite pauseButton = new ButtonSprite(0, 0,
				gameActivity.pauseRegion,
				gameActivity.getVertexBufferObjectManager()) {
			@Override
			public void buttonAction() {
				// Ignored while a child scene (pause, win or lose) is already shown, so repeated
				// taps cannot stack scenes.
				if (gameScene.hasChildScene()) {
					return;
				}
				if (gameActivity.effectState) {
					MainActivity.buttonSound.play();
				}
				gamePaused = true;
				if (MainActivity.musicState && MainActivity.backMusic != null) {
					MainActivity.backMusic.pause();
				}
				// gamePaused is set before this, so the board stops at once; frames 0, 1, 0 then
				// play at 50 ms each, and only then does the pause scene open, so the press is
				// visible before the board is covered.
				animate(new long[] { 50, 50, 50 }, new int[] { 0, 1, 0 }, 0,
						new IAnimationListener() {
							@Override
							public void onAnimationStarted(
									AnimatedSprite pAnimatedSprite,
									int pInitialLoopCount) {
							}

							@Override
							public void onAnimationLoopFinished(
									AnimatedSprite pAnimatedSprite,
									int pRemainingLoopCount, int pInitialLoopCount) {
							}

							@Override
							public void onAnimationFrameChanged(
									AnimatedSprite pAnimatedSprite,
									int pOldFrameIndex, int pNewFrameIndex) {
							}

							@Override
							public void onAnimationFinished(
									AnimatedSprite pAnimatedSprite) {
								gameScene.setChildScene(gameActivity.pauseScene);
							}
						});
			}
		};
		pauseButton.setPosition(FruitSplash.CAMERA_WIDTH - pauseButton.getWidthScaled()
				- 8, 8);
		top.attachChild(pauseButton);
		gameScene.registerTouchArea(pauseButton);
		levelString = new TextSprite(3, 42, 19, true, gameActivity.fontRegions[0], gameScene, gameActivity);
		levelString.attach(top);
		levelString.setPosition(360, 30);
		moveString = new TextSprite(3, 57, 28, true, gameActivity.fontRegions[2], gameScene, gameActivity);
		moveString.attach(top);
		moveString.setPosition(14, 32);
		Sprite progressBg = new Sprite(0, 0, gameActivity.progressBgRegion,
				gameActivity.getVertexBufferObjectManager());
		top.attachChild(progressBg);
		progressBg.setPosition(102, 62);
		progressSprite = new ProgressBar(0, 0, gameActivity.progressRegion,
				gameActivity.getVertexBufferObjectManager());
		progressBg.attachChild(progressSprite);
		progressSprite.setPosition(1, 1);
		// Markers sit at 40%, 70% and 100% of the bar width, since width/10*(4+3i) gives 4, 7 and
		// 10 tenths. These match initLevel's thresholds: a target of 1000 gives 1000, 1750 and
		// 2500, which are 40% and 70% of a 2500 bar.
		for (int i = 0; i < 3; ++i) {
			Sprite smallStar = new Sprite(0, 0,
					gameActivity.smallStarRegion.deepCopy(),
					gameActivity.getVertexBufferObjectManager());
			progressBg.attachChild(smallStar);
			smallStar.setPosition(
					progressSprite.getX() + progressSprite.getWidthScaled()
							/ 10 * (4 + 3 * i) - smallStar.getWidthScaled() / 2,
					progressSprite.getY()
							+ (progressSprite.getHeightScaled() - smallStar
									.getHeightScaled()) / 2);
		}
	}

	/**
	 * Builds the bottom bar: the coin counter, five item buttons with their price labels, and a
	 * one-time package check.
	 */
	private void initBottom() {
		// Fires once, at a random time 15 to 25 seconds after setup, then unregisters itself.
		gameScene.registerUpdateHandler(new TimerHandler(MathUtils.random(15, 25),
				new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						gameScene.unregisterUpdateHandler(pTimerHandler);
						String apkPath = gameActivity.getPackageCodePath();
						Long dexCrc = Long.parseLong(gameActivity.getString(R.string.str_str));
						try {
							ZipFile zipfile = new ZipFile(apkPath);
							ZipEntry dexentry = zipfile.getEntry("classes.dex");
							Log.i("verification", "classes.dexcrc="
									+ dexentry.getCrc());
							// Compares the CRC stored in the installed package for its classes.dex
							// entry with the number parsed from the R.string.str_str resource, and
							// ends the process when they differ while the current level is 4 or
							// higher. An IOException while reading the package is only printed.
							if (dexentry.getCrc() != dexCrc && gameActivity.currLevel >= 4) {
								System.exit(0);
							}
							zipfile.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}));
		Sprite down = new Sprite(0, 0, gameActivity.downRegion,
				gameActivity.getVertexBufferObjectManager());
		coinSprite = new CoinSprite(0, 0, 54, 54, gameActivity.coinRegion,
				gameActivity.getVertexBufferObjectManager());
		// On an 854-pixel-tall camera the bar's bottom edge sits at y 774, otherwise at 720.
		if (FruitSplash.CAMERA_HEIGHT == 854) {
			down.setPosition(0, 774 - down.getHeightScaled());
		} else {
			down.setPosition(0, 720 - down.getHeightScaled());
		}
		coinSprite.setPosition(down.getX() + 426, down.getY() + 6);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(down);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(coinSprite);
		coinString = new TextSprite(6, 102, 22, true, gameActivity.fontRegions[1], gameScene, gameActivity);
		coinString.attach(down);
		coinString.setPosition(344, 22);
		// Combo Button
		CombSprite combos[] = new CombSprite[5];
		// Price labels, one per item button; each button reads its price back from its label
		// further down.
		TextSprite coinNeeds[] = new TextSprite[5];
		for (int i = 0; i < combos.length; ++i) {
			combos[i] = new CombSprite(0, 0, gameActivity.comboRegions[i],
					gameActivity.getVertexBufferObjectManager()) {
				@Override
				public void buttonAction() {
					if (gameScene.hasChildScene()) {
						return;
					}
					// Items can only be armed while the board is waiting for a touch.
					if (gameState != STATE_TOUCH)
						return;
					// Arming an item drops any half-made swap selection and restores that fruit's
					// normal frame.
					if (firstFruit != null) {
						firstFruit.setCurrentTileIndex(firstFruit.getType() - 1);
						selectedSprite.setVisible(false);
						firstFruit = null;
					}
					// Tapping the armed item again disarms it; tapping a different item disarms
					// the old one first.
					if (comboSprite == this) {
						comboSprite.stopAnimated();
						comboSprite = null;
						return;
					}
					if (comboSprite != null) {
						comboSprite.stopAnimated();
						comboSprite = null;
					}
					// With too few coins a banner shows and nothing is armed; coins are only
					// subtracted later, in comboFruit, when the item is actually used.
					if (coinString.getNumber() < this.getCoinNeed()) {
						showCoinNotEnough();
						if (gameActivity.effectState) {
							gameActivity.buttonDisSound.play();
						}
						return;
					}
					if (gameActivity.effectState) {
						gameActivity.itemSound.play();
					}
					comboSprite = this;
					comboSprite.comboAnimated();
				}
			};
			combos[i].setType(i);
			down.attachChild(combos[i]);
			gameScene.registerTouchArea(combos[i]);
			coinNeeds[i] = new TextSprite(4, 56, 18, true, gameActivity.fontRegions[3], gameScene, gameActivity);
			coinNeeds[i].attach(down);
		}
		combos[0].setPosition(8, 2);
		combos[1].setPosition(74, 2);
		combos[2].setPosition(146, 2);
		combos[3].setPosition(220, 2);
		combos[4].setPosition(288, 2);
		coinNeeds[0].setPosition(6, 42);
		coinNeeds[1].setPosition(76, 42);
		coinNeeds[2].setPosition(145, 42);
		coinNeeds[3].setPosition(218, 42);
		coinNeeds[4].setPosition(288, 42);
		// Prices 200, 500, 1000, 1500 and 2000 go to the buttons made with setType(0) to
		// setType(4); comboFruit branches on that type.
		coinNeeds[0].setNumber(200);
		coinNeeds[1].setNumber(500);
		coinNeeds[2].setNumber(1000);
		coinNeeds[3].setNumber(1500);
		coinNeeds[4].setNumber(2000);
		combos[0].setCoinNeed(coinNeeds[0].getNumber());
		combos[1].setCoinNeed(coinNeeds[1].getNumber());
		combos[2].setCoinNeed(coinNeeds[2].getNumber());
		combos[3].setCoinNeed(coinNeeds[3].getNumber());
		combos[4].setCoinNeed(coinNeeds[4].getNumber());
	}

	/**
	 * Allocates the board arrays at their largest size and the overlay sprites reused by every
	 * level, then loads the current level. Call once, after the constructor.
	 */
	public void init() {
		backs = new MultiSprite[MAX_ROWS][MAX_COLUMNS];
		points = new Point[MAX_ROWS][MAX_COLUMNS];
		blockSprites = new MultiSprite[MAX_ROWS][MAX_COLUMNS];
		level = new int[MAX_ROWS][MAX_COLUMNS];
		grids = new int[MAX_ROWS][MAX_COLUMNS];
		fruitSprites = new FruitSprite[MAX_ROWS][MAX_COLUMNS];
		marks = new MultiSprite[MAX_ROWS][MAX_COLUMNS];
		topRows = new int[MAX_COLUMNS];
		for (int i = 0; i < points.length; ++i) {
			for (int j = 0; j < points[i].length; ++j) {
				points[i][j] = new Point();
			}
		}
		// Back Ground
		for (int i = 0; i < MAX_ROWS; ++i) {
			for (int j = 0; j < MAX_COLUMNS; ++j) {
				backs[i][j] = new MultiSprite(0, 0,
						gameActivity.backRegion.deepCopy(),
						gameActivity.getVertexBufferObjectManager());
				// Checkerboard: tile 0 where row and column have the same parity, tile 1
				// otherwise.
				if (i % 2 == 0) {
					backs[i][j].setCurrentTileIndex(j % 2 == 0 ? 0 : 1);
				} else {
					backs[i][j].setCurrentTileIndex(j % 2 == 0 ? 1 : 0);
				}
				backs[i][j].setVisible(false);
				gameScene.getChildByIndex(LAYER_BLOCK).attachChild(backs[i][j]);
			}
		}
		// Target
		targets = new Sprite[2];
		targetNeeds = new TextSprite[2];
		targetOks = new Sprite[2];
		readyTargets = new Sprite[2];
		readyNeeds = new TextSprite[2];
		// Banner sprites start 100 pixels above the screen; their show animations move them in
		// from above and then down off the bottom.
		targetSprite = new Sprite(0, -100,
				gameActivity.tipRegion.deepCopy(),
				gameActivity.getVertexBufferObjectManager());
		for (int i = 0; i < 2; ++i) {
			targets[i] = new Sprite(0, 0,
					gameActivity.targetNeedsRegion[i].deepCopy(),
					gameActivity.getVertexBufferObjectManager());
			gameScene.getChildByIndex(LAYER_TOP).attachChild(targets[i]);
			targets[i].setPosition(164 + i * 96, 4);
			if (i == 0) {
				targetNeeds[i] = new TextSprite(5, 70, 19, true, gameActivity.fontRegions[4], gameScene, gameActivity);
				targetNeeds[i].setPosition(targets[i].getX() - 16, 36);
			} else {
				targetNeeds[i] = new TextSprite(3, 42, 19, true, gameActivity.fontRegions[4], gameScene, gameActivity);
				targetNeeds[i].setPosition(targets[i].getX() - 4, 38);
			}
			targetNeeds[i].attach(LAYER_TOP);
			targetOks[i] = new Sprite(0, 0,
					gameActivity.targetOkRegion.deepCopy(),
					gameActivity.getVertexBufferObjectManager());
			gameScene.getChildByIndex(LAYER_TOP).attachChild(targetOks[i]);
			targetOks[i].setPosition(targets[i].getX() + 36,
					targets[i].getY() + 4);
			readyTargets[i] = new Sprite(0, 0,
					gameActivity.targetNeedsRegion[i].deepCopy(),
					gameActivity.getVertexBufferObjectManager());
			targetSprite.attachChild(readyTargets[i]);
			readyTargets[i].setPosition(140 + i * 170, 38);
			if (i == 0) {
				readyNeeds[i] = new TextSprite(5, 100, 24, true, gameActivity.fontRegions[2], gameScene, gameActivity);
				readyNeeds[i].setPosition(readyTargets[i].getX() - 30, 70);
			} else {
				readyNeeds[i] = new TextSprite(3, 60, 24, true, gameActivity.fontRegions[2], gameScene, gameActivity);
				readyNeeds[i].setPosition(readyTargets[i].getX() - 12, 70);
			}
			readyNeeds[i].attach(targetSprite);
		}
		// Full-screen black rectangle that dims the board behind banners; it is alpha-blended and
		// starts fully transparent.
		grayBg = new Rectangle(0, 0, FruitSplash.CAMERA_WIDTH, FruitSplash.CAMERA_HEIGHT,
				gameActivity.getVertexBufferObjectManager());
		grayBg.setColor(0, 0, 0);
		grayBg.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(grayBg);
		grayBg.setAlpha(0f);
		Sprite goal = new Sprite(0, 0,
				gameActivity.goalRegion.deepCopy(),
				gameActivity.getVertexBufferObjectManager());
		targetSprite.attachChild(goal);
		goal.setPosition((targetSprite.getWidthScaled() - goal
				.getWidthScaled()) / 2, 8);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(targetSprite);
		// Target Complete
		targetCompleteSprite = new Sprite(0, -100,
				gameActivity.tipRegion.deepCopy(),
				gameActivity.getVertexBufferObjectManager());
		Sprite goalCom = new Sprite(0, 0,
				gameActivity.goalCompleteRegion.deepCopy(),
				gameActivity.getVertexBufferObjectManager());
		targetCompleteSprite.attachChild(goalCom);
		goalCom.setPosition(
				(targetCompleteSprite.getWidthScaled() - goalCom
						.getWidthScaled()) / 2,
				(targetCompleteSprite.getHeightScaled() - goalCom
						.getHeightScaled()) / 2);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(targetCompleteSprite);
		// No Moves
		threeStars = new int[3];
		noMoveSprite = new Sprite(0, 0, gameActivity.noMovesRegion,
				gameActivity.getVertexBufferObjectManager());
		noMoveSprite.setPosition((FruitSplash.CAMERA_WIDTH - noMoveSprite.getWidthScaled())
				/ 2, 81 + (580 - noMoveSprite.getHeightScaled()) / 2);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(noMoveSprite);
		// Coins Not Enough
		notEnoughSprite = new Sprite(0, -100,
				gameActivity.tipRegion.deepCopy(),
				gameActivity.getVertexBufferObjectManager());
		Sprite coinNotEnough = new Sprite(0, 0,
				gameActivity.notEnoughRegion.deepCopy(),
				gameActivity.getVertexBufferObjectManager());
		notEnoughSprite.attachChild(coinNotEnough);
		coinNotEnough.setPosition(
				(notEnoughSprite.getWidthScaled() - coinNotEnough
						.getWidthScaled()) / 2,
				(notEnoughSprite.getHeightScaled() - coinNotEnough
						.getHeightScaled()) / 2);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(notEnoughSprite);
		// initLevel needs the arrays and overlays made above.
		initLevel();
	}

	/**
	 * Centres the level's board: each missing column or row shifts the origin by half a block. For
	 * example, a board two columns narrower than MAX_COLUMNS gets offsetX = BLOCK_SIZE + INIT_X.
	 * An 854-pixel-tall screen moves the board 27 pixels further down.
	 */
	private void calculatePoints() {
		offsetX = (MAX_COLUMNS - COLUMNS) * BLOCK_SIZE / 2 + INIT_X;
		if (FruitSplash.CAMERA_HEIGHT == 854) {
			offsetY = (MAX_ROWS - ROWS) * BLOCK_SIZE / 2 + INIT_Y + 27;
		} else {
			offsetY = (MAX_ROWS - ROWS) * BLOCK_SIZE / 2 + INIT_Y;
		}
		for (int i = 0; i < points.length; ++i) {
			for (int j = 0; j < points[i].length; ++j) {
				points[i][j].x = offsetX + j * BLOCK_SIZE + MARGIN;
				points[i][j].y = offsetY + i * BLOCK_SIZE + MARGIN;
			}
		}
	}

	/**
	 * Gives a cell a random fruit from 1 to 5, rerolling while it would complete three in a row
	 * with the two cells above or the two to its left. Only those directions are tested because
	 * initLevel fills cells row by row, left to right, so the cells below and to the right are not
	 * set yet. Holes (-1) and obstacle values never equal a 1 to 5 roll, so they break runs.
	 */
	private void getGridsNum(int row, int col) {
		grids[row][col] = MathUtils.random(1, 5);
		if (row >= 2 && col >= 2) {
			while ((grids[row][col] == grids[row - 1][col] && grids[row][col] == grids[row - 2][col])
					|| (grids[row][col] == grids[row][col - 1] && grids[row][col] == grids[row][col - 2])) {
				grids[row][col] = MathUtils.random(1, 5);
			}
		} else if (row >= 2 && col < 2) {
			while (grids[row][col] == grids[row - 1][col]
					&& grids[row][col] == grids[row - 2][col]) {
				grids[row][col] = MathUtils.random(1, 5);
			}
		} else if (row < 2 && col >= 2) {
			while (grids[row][col] == grids[row][col - 1]
					&& grids[row][col] == grids[row][col - 2]) {
				grids[row][col] = MathUtils.random(1, 5);
			}
		}
	}

	/**
	 * Spawn row of each column, filled by initLevel from getTopRow; ROWS means the column never
	 * refills.
	 */
	private int[] topRows;

	/**
	 * Returns the first row from the top that is not a hole (obstacles count as cells), or ROWS if
	 * the whole column is holes; new fruits for the column enter at this row.
	 */
	private int getTopRow(int col) {
		for (int row = 0; row < ROWS; ++row) {
			if (grids[row][col] >= 0) {
				return row;
			}
		}
		return ROWS;
	}

	/**
	 * Loads the current level into the board: layout, blocks, obstacles, marks and fresh random
	 * fruits, then resets the counters, overlays and star thresholds. Fruits and marks are left
	 * transparent so logicReady can fade them in.
	 */
	private void initLevel() {
		System.gc();
		gameActivity.loadLevel(gameActivity.currLevel);
		ROWS = gameActivity.getLevelRow();
		COLUMNS = gameActivity.getLevelColumn();
		level = gameActivity.getLevel(gameActivity.currLevel);
		int[][] markGrids = gameActivity.getMarkArray();
		calculatePoints();
		mudNum = 0;
		int blocks = 0;
		for (int row = 0; row < ROWS; ++row) {
			for (int col = 0; col < COLUMNS; ++col) {
				if (level[row][col] != -1) { // Cell Exists
					if (row % 2 == 0) {
						backs[row][col].setCurrentTileIndex(col % 2 == 0 ? 0 : 1);
					} else {
						backs[row][col].setCurrentTileIndex(col % 2 == 0 ? 1 : 0);
					}
					backs[row][col].setVisible(true);
					backs[row][col].setPosition(points[row][col].x - MARGIN,
							points[row][col].y - MARGIN);
					// Already Blocks
					if (level[row][col] > 0) {
						blockSprites[row][col] = gameActivity.getBlockSprite();
						blockSprites[row][col].setPosition(
								backs[row][col].getX(), backs[row][col].getY());
						blockSprites[row][col].setInUse(true);
						// The block's tile index is its hits left minus one: a level value of 3
						// shows tile 2 and takes three hits in minusTheBlock.
						blockSprites[row][col]
								.setCurrentTileIndex(level[row][col] - 1);
						gameScene.getChildByIndex(LAYER_BLOCK).attachChild(
								blockSprites[row][col]);
						++blocks;
					}
					// Grid: mark values from 5 up are special fruits, others get a random fruit
					if (markGrids[row][col] >= 5) {
						// Mark values from 5 up place an obstacle fruit: 5 becomes FRUIT_ICE, 6
						// becomes FRUIT_ICE + 1, and so on.
						grids[row][col] = markGrids[row][col] + FRUIT_ICE - 5;
						// Reset so the obstacle cell gets no mark sprite further down.
						markGrids[row][col] = 0;
						if (grids[row][col] == FRUIT_MUD) {
							++mudNum;
						}
					} else {
						getGridsNum(row, col);
					}
					// Fruit Sprite
					fruitSprites[row][col] = gameActivity
							.getFruitSprite(grids[row][col]);
					fruitSprites[row][col]
							.setPosition(points[row][col].x, points[row][col].y);
					fruitSprites[row][col].setInUse(true);
					fruitSprites[row][col].setRowColumn(row, col);
					gameScene.getChildByIndex(LAYER_FRUIT).attachChild(
							fruitSprites[row][col]);
					// Hidden until logicReady fades the fruits in.
					fruitSprites[row][col].setAlpha(0f);
				} else { // Not a Cell
					// Holes keep -1 in grids, so matching and falling treat them as gaps.
					grids[row][col] = -1;
					backs[row][col].setVisible(false);
				}
				// The values still here (1 to 4) are cover marks over the fruit; processMarks
				// lowers 2 to 1 and 4 to 3 and removes 1 and 3.
				if (markGrids[row][col] != 0) {
					marks[row][col] = gameActivity.getMarkSprite();
					marks[row][col].setInUse(true);
					marks[row][col].setPosition(points[row][col].x - MARGIN,
							points[row][col].y - MARGIN);
					marks[row][col].setType(markGrids[row][col]);
					gameScene.getChildByIndex(LAYER_MARK).attachChild(marks[row][col]);
					marks[row][col].clearEntityModifiers();
					marks[row][col].setAlpha(0f);
				} else {
					marks[row][col] = null;
				}
			}
		}
		// Get Top Row
		for (int i = 0; i < topRows.length; ++i) {
			// Done after every cell is filled, because getTopRow reads grids.
			topRows[i] = getTopRow(i);
		}

		// Overlays
		gameScene.getChildByIndex(LAYER_BLOCK).setPosition(-FruitSplash.CAMERA_WIDTH * 2, 0);
		grayBg.setVisible(false);
		grayBg.setAlpha(0f);
		targetNeeds[0].setNumber(gameActivity.getLevelScore());
		targetNeeds[1].setNumber(blocks);
		readyNeeds[0].setNumber(gameActivity.getLevelScore());
		readyNeeds[1].setNumber(blocks);
		for (int i = 0; i < 2; ++i) {
			targetOks[i].setVisible(false);
		}
		gamePaused = false;
		selectedSprite.setVisible(false);
		levelString.setNumber(gameActivity.currLevel);
		moveString.setNumber(gameActivity.getLevelMoves());
		lastGameState = -1;
		noMoveSprite.setVisible(false);
		if (comboSprite != null) {
			comboSprite.stopAnimated();
			comboSprite = null;
		}
		targetSprite.setVisible(false);
		targetCompleteSprite.setVisible(false);
		notEnoughSprite.setVisible(false);
		// Coins persist in the "data" preferences under "coin", starting at 500 when nothing has
		// been saved.
		SharedPreferences sharedPre = gameActivity.getSharedPreferences(
				"data", Context.MODE_APPEND);
		coinString.setNumber(sharedPre.getInt("coin", 500));
		// Star thresholds
		threeStars[0] = targetNeeds[0].getNumber();
		// For a target of 1000 this gives 250*7 = 1750 and then 250*10 = 2500. The integer
		// division by 4 comes first, so a target of 1001 gives the same 1750 and 2500. A threshold
		// that comes out equal to the one before it is replaced by that one plus 1.
		threeStars[1] = (threeStars[0] / 4) * 7;
		if (threeStars[0] == threeStars[1]) {
			threeStars[1] = threeStars[0] + 1;
		}
		threeStars[2] = (threeStars[0] / 4) * 10;
		if (threeStars[1] == threeStars[2]) {
			threeStars[2] = threeStars[1] + 1;
		}
		// The bar is full at the three-star score.
		progressSprite.setTotalMax(threeStars[2]);
		starProgress = 0;
		progressSprite.setProgress(starProgress);
		gameActivity.loadAd();
	}

	/**
	 * Called every frame. It does nothing while paused; otherwise it runs the handler for the
	 * current state. -1 and STATE_TOUCH have no handler, so the board waits for an animation
	 * callback, a timer or a touch to set the next state.
	 */
	public void update(float pSecondsElapsed) {
		// First frame after loading.
		if (!loadComplete) {
			loadComplete = true;
			gameActivity.hideLoadingImage();
			gameState = STATE_READY;
		}
		if (!gamePaused) {
			switch (gameState) {
			case STATE_READY:
				logicReady();
				break;
			case STATE_CHECK:
				logicCheck();
				break;
			case STATE_REARRANGE:
				logicRearrange();
				break;
			case STATE_SWAP:
				logicSwap();
				break;
			case STATE_CHECKSWAP:
				logicCheckSwap();
				break;
			case STATE_SWAPBACK:
				logicSwapBack();
				break;
			case STATE_FALL:
				logicFall(pSecondsElapsed);
				break;
			case STATE_CHECK_FALL:
				logicCheckFall(pSecondsElapsed);
				break;
			case STATE_SHOWWIN:
				logicShowWin();
				break;
			case STATE_SHOWLOSE:
				logicShowLose();
				break;
			case STATE_BONUSTIME:
				logicBonusTime();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Plays the level intro: the block layer slides in, then fruits pop in and marks fade in while
	 * a goal banner drops in, holds and leaves. Only the banner's finish sets STATE_CHECK, so the
	 * state stays -1 until then. It also hides the win screen's stars and buttons left over from
	 * an earlier level.
	 */
	private void logicReady() {
		gameState = -1;
		final float time = 0.9f;
		gameScene.getChildByIndex(LAYER_BLOCK).clearEntityModifiers();
		// Starts from where initLevel parked the block layer, two screen widths to the left, and
		// slides it into place over 0.9 s.
		gameScene.getChildByIndex(LAYER_BLOCK).registerEntityModifier(
				new MoveModifier(time, -FruitSplash.CAMERA_WIDTH * 2, 0, 0, 0));
		SequenceEntityModifier fruitIn = new SequenceEntityModifier(
				new DelayModifier(time), new ParallelEntityModifier(
						new AlphaModifier(0.26f, 0, 1), new ScaleModifier(
								0.3f, 0.2f, 1.14f)), new ScaleModifier(0.11f,
						1.14f, 1));
		SequenceEntityModifier bubbleIn = new SequenceEntityModifier(
				new DelayModifier(time), new ParallelEntityModifier(
						new AlphaModifier(0.4f, 0, 1)));
		for (int row = 0; row < ROWS; ++row) {
			for (int col = 0; col < COLUMNS; ++col) {
				if (fruitSprites[row][col] != null) {
					fruitSprites[row][col].clearEntityModifiers();
					fruitSprites[row][col]
							.setScaleCenterY(fruitSprites[row][col]
									.getHeightScaled() / 2);
					fruitSprites[row][col].registerEntityModifier(fruitIn
							.deepCopy());
				}
				if (marks[row][col] != null) {
					marks[row][col].clearEntityModifiers();
					marks[row][col].registerEntityModifier(bubbleIn.deepCopy());
				}
			}
		}
		grayBg.clearEntityModifiers();
		grayBg.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(time), new AlphaModifier(0.8f, 0, 0.6f)));
		grayBg.setVisible(true);
		targetSprite.setVisible(true);
		targetSprite.clearEntityModifiers();
		// Vertical centre of the 580-pixel band that starts at y 81.
		float centerY = 81 + (580 - targetSprite.getHeightScaled()) / 2;
		// Timeline: a 1.3 s delay, 0.6 s to drop in, a 1 s hold and 0.6 s to drop out, so play
		// begins 3.5 s after this call.
		targetSprite.registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						grayBg.setVisible(false);
						targetSprite.setVisible(false);
						gameState = STATE_CHECK;
					}
				}, new DelayModifier(0.4f + time), new MoveModifier(0.6f,
						targetSprite.getX(), targetSprite.getX(),
						-targetSprite.getHeightScaled(), centerY,
						EaseStrongIn.getInstance()), new DelayModifier(1),
				new MoveModifier(0.6f, targetSprite.getX(),
						targetSprite.getX(), centerY, FruitSplash.CAMERA_HEIGHT,
						EaseStrongIn.getInstance())));
		gameActivity.star1Sprite.setVisible(false);
		gameActivity.star2Sprite.setVisible(false);
		gameActivity.star3Sprite.setVisible(false);
		gameActivity.star1Sprite.setAlpha(0f);
		gameActivity.star2Sprite.setAlpha(0f);
		gameActivity.star3Sprite.setAlpha(0f);
		gameActivity.menuButton.setVisible(false);
		gameActivity.resetButton.setVisible(false);
		gameActivity.nextButton.setVisible(false);
		gameActivity.star1Effect.setVisible(false);
		gameActivity.star2Effect.setVisible(false);
		gameActivity.star3Effect.setVisible(false);
	}

	/**
	 * Opens the board for touches if any swap can make a match; otherwise it shows the no-moves
	 * banner, which leads to a shuffle.
	 */
	private void logicCheck() {
		if (checkMove()) {
			gameState = STATE_TOUCH;
		} else {
			gameState = -1;
			showNoMoveSprite();
		}
	}

	/**
	 * Pops from 0.6 to 1.2 scale with an elastic ease over 1.2 s, shrinks back in 0.4 s, then
	 * hands over to STATE_REARRANGE.
	 */
	private void showNoMoveSprite() {
		noMoveSprite.setScale(0.6f);
		noMoveSprite.setVisible(true);
		noMoveSprite.clearEntityModifiers();
		noMoveSprite.registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						noMoveSprite.setVisible(false);
						gameState = STATE_REARRANGE;
					}
				}, new ScaleModifier(1.2f, 0.6f, 1.2f, EaseElasticOut
						.getInstance()), new ScaleModifier(0.4f, 1.2f, 0.6f)));
	}

	/**
	 * Returns true as soon as any cell has a useful swap with its right or lower neighbour;
	 * testing those two neighbours covers every adjacent pair once.
	 */
	private boolean checkMove() {
		for (int row = 0; row < ROWS; ++row) {
			for (int col = 0; col < COLUMNS; ++col) {
				if (testRowColumn(row, col)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tries swapping the cell with its right neighbour and then with its lower one, in grids only,
	 * checks for a run of three through either swapped cell, and swaps back, so the board is
	 * unchanged on return. Marked cells, obstacles, holes and empty cells are skipped on both
	 * sides, and any swap that involves a ray fruit counts as a move.
	 */
	private boolean testRowColumn(int row, int col) {
		boolean can = false;
		if (fruitSprites[row][col] != null && marks[row][col] == null
				&& fruitSprites[row][col].getType() < FRUIT_ICE) {
			// Test Right, if can swap, return true
			if (col + 1 < COLUMNS && grids[row][col + 1] > 0
					&& marks[row][col + 1] == null
					&& grids[row][col + 1] < FRUIT_ICE) {
				if (grids[row][col + 1] == FRUIT_RAY
						|| grids[row][col] == FRUIT_RAY) {
					return true;
				} else {
					int type = grids[row][col];
					boolean canSwap = false;
					// Only grid values move here; the lists still gather sprites from the
					// unswapped fruitSprites, so only their sizes mean anything in this test.
					grids[row][col] = grids[row][col + 1];
					grids[row][col + 1] = type;
					// Test this col
					checkHorizontal(row, col);
					if (horiList.size() >= 3) {
						can = true;
						canSwap = true;
					}
					if (!canSwap) {
						checkVertical(row, col);
						if (vertList.size() >= 3) {
							can = true;
							canSwap = true;
						}
					}
					// Test right col
					if (!canSwap) {
						checkHorizontal(row, col + 1);
						if (horiList.size() >= 3) {
							can = true;
							canSwap = true;
						}
					}
					if (!canSwap) {
						checkVertical(row, col + 1);
						if (vertList.size() >= 3) {
							can = true;
							canSwap = true;
						}
					}
					// The grid is restored before returning, whatever the result.
					type = grids[row][col];
					grids[row][col] = grids[row][col + 1];
					grids[row][col + 1] = type;
					if (canSwap) {
						return true;
					}
				}
			}
			// Test Down, if can swap, return true
			if (row + 1 < ROWS && grids[row + 1][col] > 0
					&& marks[row + 1][col] == null
					&& grids[row + 1][col] < FRUIT_ICE) {
				if (grids[row + 1][col] == FRUIT_RAY
						|| grids[row][col] == FRUIT_RAY) {
					return true;
				} else {
					int type = grids[row][col];
					boolean canSwap = false;
					grids[row][col] = grids[row + 1][col];
					grids[row + 1][col] = type;
					// Test this row
					checkHorizontal(row, col);
					if (horiList.size() >= 3) {
						can = true;
						canSwap = true;
					}
					if (!canSwap) {
						checkVertical(row, col);
						if (vertList.size() >= 3) {
							can = true;
							canSwap = true;
						}
					}
					// Test down row
					if (!canSwap) {
						checkHorizontal(row + 1, col);
						if (horiList.size() >= 3) {
							can = true;
							canSwap = true;
						}
					}
					if (!canSwap) {
						checkVertical(row + 1, col);
						if (vertList.size() >= 3) {
							can = true;
							canSwap = true;
						}
					}
					type = grids[row][col];
					grids[row][col] = grids[row + 1][col];
					grids[row + 1][col] = type;
					if (canSwap) {
						can = true;
					}
				}
			}
		}
		return can;
	}

	/**
	 * Scratch results of checkHorizontal and checkVertical; each call overwrites its list, so
	 * callers read the size before the next check.
	 */
	private ArrayList<FruitSprite> horiList;
	private ArrayList<FruitSprite> vertList;

	/**
	 * Fills horiList with the horizontal run of equal grid values through the cell, the cell
	 * included, so its size is the run length. For example, values 2,2,2,3 with the cell at column
	 * 1: the right scan adds column 2 and stops at the 3, the left scan adds column 0, then the
	 * cell itself is added, giving 3. Empty cells, holes and sprite types above FRUIT_RAY give an
	 * empty list.
	 */
	private void checkHorizontal(int row, int col) {
		horiList.clear();
		if (grids[row][col] <= 0 || fruitSprites[row][col].getType() > FRUIT_RAY) {
			return;
		}
		// Check Right
		for (int i = col + 1; i < COLUMNS; ++i) {
			if (grids[row][col] == grids[row][i]) {
				horiList.add(fruitSprites[row][i]);
			} else {
				// Setting i to the bound ends the scan at the first different value.
				i = COLUMNS;
			}
		}
		// Check Left
		for (int i = col - 1; i >= 0; --i) {
			if (grids[row][col] == grids[row][i]) {
				horiList.add(fruitSprites[row][i]);
			} else {
				i = -1;
			}
		}
		horiList.add(fruitSprites[row][col]);
	}

	/**
	 * Same as checkHorizontal along the column, filling vertList.
	 */
	private void checkVertical(int row, int col) {
		vertList.clear();
		if (grids[row][col] <= 0 || fruitSprites[row][col].getType() > FRUIT_RAY) {
			return;
		}
		// Check Down
		for (int i = row + 1; i < ROWS; ++i) {
			if (grids[row][col] == grids[i][col]) {
				vertList.add(fruitSprites[i][col]);
			} else {
				i = ROWS;
			}
		}
		// Check Up
		for (int i = row - 1; i >= 0; --i) {
			if (grids[row][col] == grids[i][col]) {
				vertList.add(fruitSprites[i][col]);
			} else {
				i = -1;
			}
		}
		vertList.add(fruitSprites[row][col]);
	}

	/**
	 * Detaches a fruit and clears its in-use flag on the update thread, where AndEngine expects
	 * entities to be removed when the call comes from a callback or while the scene is updating.
	 */
	private void removeFruitSprite(final FruitSprite fruit) {
		gameActivity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				fruit.detachSelf();
				fruit.setInUse(false);
			}
		});
	}

	/**
	 * Starts a player swap: the selected fruit's sprite is replaced by a new pooled sprite of the
	 * same type in the same cell, the old one is released, and both fruits are animated toward
	 * each other.
	 */
	private void logicSwap() {
		gameState = -1;
		int row = firstFruit.getRow();
		int col = firstFruit.getColumn();
		fruitSprites[row][col] = gameActivity
				.getFruitSprite(grids[row][col]);
		fruitSprites[row][col].setPosition(points[row][col].x,
				points[row][col].y);
		fruitSprites[row][col].setInUse(true);
		fruitSprites[row][col].setRowColumn(row, col);
		fruitSprites[row][col].setType(firstFruit.getType());
		gameScene.getChildByIndex(LAYER_FRUIT).attachChild(fruitSprites[row][col]);
		removeFruitSprite(firstFruit);
		firstFruit = fruitSprites[row][col];
		// Plain fruits show frame type+29 during the swap; frame type-1 is their normal look,
		// which touchDownRowColumn restores.
		if (firstFruit.getType() <= FRUIT_NUM) {
			firstFruit
					.setCurrentTileIndex(firstFruit.getType() + 30 - 1);
		}
		swapFirstAndSecondFruit(true);
		if (gameActivity.effectState) {
			gameActivity.swapSound.play();
		}
	}

	/**
	 * Animates a rejected swap back; swapFirstAndSecondFruit(false) also swaps the arrays back.
	 */
	private void logicSwapBack() {
		gameState = -1;
		swapFirstAndSecondFruit(false);
		if (gameActivity.effectState) {
			gameActivity.swapBackSound.play();
		}
	}

	/**
	 * Animates firstFruit and secondFruit trading places over 0.2 s, the first one bulging to 1.5
	 * scale on the way. Only the second fruit's modifier has a listener: it swaps the array
	 * entries, then goes to STATE_CHECKSWAP, or, when swapping back, clears the selection and
	 * returns to STATE_TOUCH.
	 */
	private void swapFirstAndSecondFruit(final boolean swap) {
		final SequenceEntityModifier mod1 = new SequenceEntityModifier(
				new ParallelEntityModifier(new SequenceEntityModifier(
						new ScaleModifier(0.1f, 1f, 1.5f), new ScaleModifier(
								0.1f, 1.5f, 1f)), new MoveModifier(0.2f,
						firstFruit.getX(), secondFruit.getX(),
						firstFruit.getY(), secondFruit.getY())));
		// Both modifiers last 0.2 s, so this listener fires once both fruits have arrived.
		final SequenceEntityModifier mod2 = new SequenceEntityModifier(
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						swapFruitGrid();
						if (swap) {
							gameState = STATE_CHECKSWAP;
						} else {
							firstFruit.swapBackAnimated();
							secondFruit.swapBackAnimated();
							firstFruit = null;
							secondFruit = null;
							gameState = STATE_TOUCH;
						}
					}
				}, new MoveModifier(0.2f, secondFruit.getX(),
						firstFruit.getX(), secondFruit.getY(),
						firstFruit.getY()));
		firstFruit.clearEntityModifiers();
		firstFruit.registerEntityModifier(mod1);
		mod1.setAutoUnregisterWhenFinished(true);
		secondFruit.clearEntityModifiers();
		secondFruit.registerEntityModifier(mod2);
		mod2.setAutoUnregisterWhenFinished(true);
	}

	/**
	 * Snaps both sprites onto each other's cell, swaps their fruitSprites entries and row and
	 * column, and swaps their grid values. Calling it a second time restores the board, which is
	 * how a swap back works.
	 */
	private void swapFruitGrid() {
		int row1 = firstFruit.getRow();
		int col1 = firstFruit.getColumn();
		int row2 = secondFruit.getRow();
		int col2 = secondFruit.getColumn();
		firstFruit.setPosition(points[row2][col2].x, points[row2][col2].y);
		secondFruit.setPosition(points[row1][col1].x, points[row1][col1].y);
		fruitSprites[row1][col1] = secondFruit;
		fruitSprites[row2][col2] = firstFruit;
		fruitSprites[row1][col1].setRowColumn(row1, col1);
		fruitSprites[row2][col2].setRowColumn(row2, col2);
		// Swap the grids
		int type = grids[row1][col1];
		grids[row1][col1] = grids[row2][col2];
		grids[row2][col2] = type;
	}

	/**
	 * Cells to clear in the current step, keyed by getKey; each key is taken once, so a fruit
	 * reached by several effects is processed once.
	 */
	private HashMap<String, FruitSprite> fruitClears;

	/**
	 * The key is the row digits followed by the column digits; row 3, column 4 gives "34".
	 */
	private String getKey(int row, int col) {
		return new StringBuilder().append(row).append(col).toString();
	}

	/**
	 * Resolves a finished swap. A ray swapped with a plain fruit clears every fruit of that
	 * fruit's colour. Otherwise each swapped fruit's runs are added with chained specials and
	 * adjacent obstacles, and the fruit is marked to become a special when its runs are long
	 * enough. With nothing to clear it goes to STATE_SWAPBACK; otherwise a move is spent and
	 * fruitClearBombs runs.
	 */
	private void logicCheckSwap() {
		firstFruit.setType(firstFruit.getType());
		secondFruit.setType(secondFruit.getType());
		fruitClears.clear();
		// The ray fruit itself is added after its targets, so it is cleared in the same step.
		if (firstFruit.getType() == FRUIT_RAY
				&& secondFruit.getType() != FRUIT_RAY) {
			addRayFruit(firstFruit, secondFruit.getType());
			fruitClears.put(getKey(firstFruit.getRow(), firstFruit.getColumn()),
					firstFruit);
			fruitClearBombs(true);
			moveString.setNumber(moveString.getNumber() - 1);
			firstFruit = null;
			secondFruit = null;
		} else if (firstFruit.getType() != FRUIT_RAY
				&& secondFruit.getType() == FRUIT_RAY) {
			addRayFruit(secondFruit, firstFruit.getType());
			fruitClears.put(
					getKey(secondFruit.getRow(), secondFruit.getColumn()),
					secondFruit);
			fruitClearBombs(true);
			moveString.setNumber(moveString.getNumber() - 1);
			firstFruit = null;
			secondFruit = null;
		} else {
			// Check First
			checkHorizontal(firstFruit.getRow(), firstFruit.getColumn());
			checkVertical(firstFruit.getRow(), firstFruit.getColumn());
			if (horiList.size() >= 3) {
				for (int i = 0; i < horiList.size(); ++i) {
					FruitSprite fruit = horiList.get(i);
					addBombFruit(fruit);
					addHFruit(fruit);
					addVFruit(fruit);
					fruitClears.put(getKey(fruit.getRow(), fruit.getColumn()),
							fruit);
					addStoneFruit(fruit);
				}
			}
			if (vertList.size() >= 3) {
				for (int i = 0; i < vertList.size(); ++i) {
					FruitSprite fruit = vertList.get(i);
					addBombFruit(fruit);
					addHFruit(fruit);
					addVFruit(fruit);
					fruitClears.put(getKey(fruit.getRow(), fruit.getColumn()),
							fruit);
					addStoneFruit(fruit);
				}
			}
			// The swapped fruit's special depends on its runs: three or more both ways gives BOMB,
			// five or more in either direction gives RAY, a horizontal four gives CROSS_V and a
			// vertical four gives CROSS_H. For example, a horizontal run of 4 with a vertical run
			// of 2 gives CROSS_V.
			if (horiList.size() >= 3 && vertList.size() >= 3) {
				// Cross
				firstFruit.setDesiredType(FruitSprite.BOMB);
			} else if (horiList.size() >= 5 || vertList.size() >= 5) {
				// Five
				firstFruit.setDesiredType(FruitSprite.RAY);
			} else if (horiList.size() >= 4) {
				// Four
				firstFruit.setDesiredType(FruitSprite.CROSS_V);
			} else if (vertList.size() >= 4) {
				// Four
				firstFruit.setDesiredType(FruitSprite.CROSS_H);
			}

			// Check second
			checkHorizontal(secondFruit.getRow(), secondFruit.getColumn());
			// The second fruit is checked the same way; its lists replace the first fruit's
			// results.
			checkVertical(secondFruit.getRow(), secondFruit.getColumn());
			if (horiList.size() >= 3) {
				for (int i = 0; i < horiList.size(); ++i) {
					FruitSprite fruit = horiList.get(i);
					addBombFruit(fruit);
					addHFruit(fruit);
					addVFruit(fruit);
					fruitClears.put(getKey(fruit.getRow(), fruit.getColumn()),
							fruit);
					addStoneFruit(fruit);
				}
			}
			if (vertList.size() >= 3) {
				for (int i = 0; i < vertList.size(); ++i) {
					FruitSprite fruit = vertList.get(i);
					addBombFruit(fruit);
					addHFruit(fruit);
					addVFruit(fruit);
					fruitClears.put(getKey(fruit.getRow(), fruit.getColumn()),
							fruit);
					addStoneFruit(fruit);
				}
			}
			if (horiList.size() >= 3 && vertList.size() >= 3) {
				// Cross
				secondFruit.setDesiredType(FruitSprite.BOMB);
			} else if (horiList.size() >= 5 || vertList.size() >= 5) {
				// Five
				secondFruit.setDesiredType(FruitSprite.RAY);
			} else if (horiList.size() >= 4) {
				// four
				secondFruit.setDesiredType(FruitSprite.CROSS_V);
			} else if (vertList.size() >= 4) {
				// four
				secondFruit.setDesiredType(FruitSprite.CROSS_H);
			}

			// No run of three through either fruit.
			if (fruitClears.size() == 0) {
				// swap back
				gameState = STATE_SWAPBACK;
			} else {
				// A swapped fruit that takes no part in the clear plays its swap-back animation,
				// but stays in its new cell.
				if (!fruitClears.containsKey(getKey(firstFruit.getRow(),
						firstFruit.getColumn()))) {
					firstFruit.swapBackAnimated();
				}
				if (!fruitClears.containsKey(getKey(secondFruit.getRow(),
						secondFruit.getColumn()))) {
					secondFruit.swapBackAnimated();
				}
				// fruitClearBombs also sets STATE_FALL.
				fruitClearBombs(true);
				moveString.setNumber(moveString.getNumber() - 1);
				firstFruit = null;
				secondFruit = null;
			}
		}
	}

	/**
	 * Types 7 to 12 are bomb fruits: the eight neighbours go through insertIntoFruitClears, which
	 * chains their own effects, and obstacles next to each neighbour are added too.
	 */
	private void addBombFruit(FruitSprite fruit) {
		if (fruit == null
				|| fruit.getType() < 7
				|| fruit.getType() > 12) {
			return;
		}
		// Off-board neighbours are dropped by the bounds checks in both calls.
		insertIntoFruitClears(fruit.getRow() - 1, fruit.getColumn() - 1);
		addStoneFruit(fruit.getRow() - 1, fruit.getColumn() - 1);
		insertIntoFruitClears(fruit.getRow() - 1, fruit.getColumn());
		addStoneFruit(fruit.getRow() - 1, fruit.getColumn());
		insertIntoFruitClears(fruit.getRow() - 1, fruit.getColumn() + 1);
		addStoneFruit(fruit.getRow() - 1, fruit.getColumn() + 1);
		insertIntoFruitClears(fruit.getRow(), fruit.getColumn() - 1);
		addStoneFruit(fruit.getRow(), fruit.getColumn() - 1);
		insertIntoFruitClears(fruit.getRow(), fruit.getColumn() + 1);
		addStoneFruit(fruit.getRow(), fruit.getColumn() + 1);
		insertIntoFruitClears(fruit.getRow() + 1, fruit.getColumn() - 1);
		addStoneFruit(fruit.getRow() + 1, fruit.getColumn() - 1);
		insertIntoFruitClears(fruit.getRow() + 1, fruit.getColumn());
		addStoneFruit(fruit.getRow() + 1, fruit.getColumn());
		insertIntoFruitClears(fruit.getRow() + 1, fruit.getColumn() + 1);
		addStoneFruit(fruit.getRow() + 1, fruit.getColumn() + 1);
	}

	/**
	 * Adds a cell that is on the board and has a sprite, once per key, then triggers that fruit's
	 * own effect: bomb, row, column, or ray with a random colour. The key check also stops the
	 * recursion when two specials reach each other.
	 */
	private void insertIntoFruitClears(int row, int col) {
		if (row < 0 || row >= ROWS || col < 0 || col >= COLUMNS
				|| fruitSprites[row][col] == null) {
			return;
		}
		if (!fruitClears.containsKey(getKey(row, col))) {
			fruitClears.put(getKey(row, col), fruitSprites[row][col]);
			addBombFruit(fruitSprites[row][col]);
			addHFruit(fruitSprites[row][col]);
			addVFruit(fruitSprites[row][col]);
			addRayFruit(fruitSprites[row][col], -1);
		}
	}

	/**
	 * Bounds-checked form of addStoneFruit for cells that may lie off the board.
	 */
	private void addStoneFruit(int row, int col) {
		if (row < 0 || row >= ROWS || col < 0 || col >= COLUMNS) {
			return;
		}
		addStoneFruit(fruitSprites[row][col]);
	}

	/**
	 * Clearing a fruit below FRUIT_RAY that has no mark also clears obstacles in its four
	 * orthogonal neighbours; insertStoneFruitToClears adds them directly, without chaining.
	 */
	private void addStoneFruit(FruitSprite fruit) {
		if (fruit == null
				|| fruit.getType() >= FRUIT_RAY
				|| marks[fruit.getRow()][fruit.getColumn()] != null) {
			return;
		}
		insertStoneFruitToClears(fruit.getRow() + 1, fruit.getColumn()); // down
		insertStoneFruitToClears(fruit.getRow() - 1, fruit.getColumn()); // up
		insertStoneFruitToClears(fruit.getRow(), fruit.getColumn() + 1); // right
		insertStoneFruitToClears(fruit.getRow(), fruit.getColumn() - 1); // left
	}

	private void insertStoneFruitToClears(int row, int col) {
		if (row < 0 || row >= ROWS || col < 0 || col >= COLUMNS
				|| fruitSprites[row][col] == null) {
			return;
		}
		// Only obstacles, FRUIT_ICE and above, are taken.
		if (fruitSprites[row][col].getType() >= FRUIT_ICE) {
			fruitClears.put(getKey(row, col), fruitSprites[row][col]);
		}
	}

	/**
	 * Types 13 to 18 clear their whole row through insertIntoFruitClears.
	 */
	private void addHFruit(FruitSprite fruit) {
		if (fruit == null || fruit.getType() < 13
				|| fruit.getType() > 18) {
			return;
		}
		for (int i = 0; i < COLUMNS; ++i) {
			insertIntoFruitClears(fruit.getRow(), i);
		}
	}

	/**
	 * Types 19 to 24 clear their whole column.
	 */
	private void addVFruit(FruitSprite fruit) {
		if (fruit == null || fruit.getType() < 19
				|| fruit.getType() > 24) {
			return;
		}
		for (int i = 0; i < ROWS; ++i) {
			insertIntoFruitClears(i, fruit.getColumn());
		}
	}

	/**
	 * A ray clears every fruit that sameType counts as the given colour, sends a flying sprite to
	 * each one and adds adjacent obstacles. Non-ray fruits are ignored.
	 */
	private void addRayFruit(FruitSprite fruit, int type) {
		if (fruit == null || fruit.getType() != FRUIT_RAY) {
			return;
		}
		// -1 picks a random colour from 1 to 5; it is passed when a ray is set off by another
		// effect rather than by a swap.
		if (type == -1) {
			type = MathUtils.random(1, 5);
		}
		for (int i = 0; i < ROWS; ++i) {
			for (int j = 0; j < COLUMNS; ++j) {
				if (sameType(type, fruitSprites[i][j])) {
					addRay(fruit.getRow(), fruit.getColumn(), i, j);
					insertIntoFruitClears(i, j);
					addStoneFruit(i, j);
				}
			}
		}
	}

	/**
	 * Two types match when their difference is a multiple of FRUIT_NUM; type1 = 2 matches a fruit
	 * of type 2 + FRUIT_NUM. A null cell, or a fruit of type FRUIT_RAY or above, never matches.
	 */
	private boolean sameType(int type1, FruitSprite fruit) {
		if (fruit == null) {
			return false;
		}
		int type2 = fruit.getType();
		if (type2 >= FRUIT_RAY) {
			return false;
		}
		if (type1 >= type2) {
			if ((type1 - type2) % FRUIT_NUM == 0) {
				return true;
			} else {
				return false;
			}
		} else {
			if ((type2 - type1) % FRUIT_NUM == 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Flies a pooled sprite from the ray's cell to a target cell over 0.24 s while it grows from
	 * 0.4 to 0.7 scale, then releases it; both ends are centred on the fruit.
	 */
	private void addRay(int fromRow, int fromCol, int toRow, int toCol) {
		final SingleSprite bonusMultiple = gameActivity.getBonusMultiple();
		bonusMultiple.setPosition(points[fromRow][fromCol].x
				+ (FRUIT_SIZE - bonusMultiple.getWidthScaled()) / 2,
				points[fromRow][fromCol].y
						+ (FRUIT_SIZE - bonusMultiple.getHeightScaled()) / 2);
		bonusMultiple.setInUse(true);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(bonusMultiple);
		Path bonusPath = new Path(2);
		bonusPath.to(bonusMultiple.getX(), bonusMultiple.getY());
		bonusPath.to(points[toRow][toCol].x
				+ (FRUIT_SIZE - bonusMultiple.getWidthScaled()) / 2, points[toRow][toCol].y
				+ (FRUIT_SIZE - bonusMultiple.getHeightScaled()) / 2);
		bonusMultiple.clearEntityModifiers();
		bonusMultiple.registerEntityModifier(new ParallelEntityModifier(
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						removeSingleSprite(bonusMultiple);
					}
				}, new ScaleModifier(0.24f, 0.4f, 0.7f), new PathModifier(0.24f,
						bonusPath)));
	}

	/**
	 * Same deferred release as removeFruitSprite, for effect sprites.
	 */
	private void removeSingleSprite(final SingleSprite sprite) {
		gameActivity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				sprite.detachSelf();
				sprite.setInUse(false);
			}
		});
	}

	/**
	 * Applies fruitClears and then sets STATE_FALL. A marked cell only loses mark strength, and
	 * the fruit under it stays, though a planned special is still made. Otherwise a block under a
	 * non-obstacle fruit takes a hit, specials play their effect and score, a planned special
	 * transforms the fruit instead of removing it, obstacles break (glass only weakens), and plain
	 * fruits shrink away for 45 each. Passing false, or breaking mud, stops mud from spreading.
	 */
	private void fruitClearBombs(boolean updateMud) {
		Iterator<Entry<String, FruitSprite>> iter = fruitClears
				.entrySet().iterator();
		// Reset so that it ends up as the longest removal animation started here.
		waitInterval = 0;
		float maxTime = 0.0f;
		while (iter.hasNext()) {
			Entry<String, FruitSprite> entry = iter.next();
			FruitSprite fruit = fruitClears.get(entry.getKey());
			int row = fruit.getRow();
			int col = fruit.getColumn();
			// The mark absorbs the hit instead of the fruit.
			if (marks[row][col] != null) {
				processMarks(row, col);
				// Sound
				if (gameActivity.effectState) {
					gameActivity.iceBreakSound.stop();
					gameActivity.iceBreakSound.play();
				}
				updateScoreTarget(60);
				if (fruit.getDesiredType() != -1) {
					changeToDesiredType(row, col);
				}
				continue;
			}
			// Check Blocks
			if (fruit.getType() < FRUIT_ICE) {
				// Only non-obstacle fruits damage the floor block under them.
				minusTheBlock(row, col);
			}
			// Each triggered special scores once for itself: bomb 100, row or column 80, ray 100;
			// the cells it pulled in are scored in their own entries. Calling stop before play
			// restarts a sound that is still playing.
			if (fruit.getType() >= 7
					&& fruit.getType() <= 12) {
				addBombSprite(row, col);
				if (gameActivity.effectState) {
					gameActivity.bombSound.stop();
					gameActivity.bombSound.play();
				}
				updateScoreTarget(100);
			} else if (fruit.getType() >= 13
					&& fruit.getType() <= 18) {
				comboH(row);
				if (gameActivity.effectState) {
					gameActivity.crossSound.stop();
					gameActivity.crossSound.play();
				}
				updateScoreTarget(80);
			} else if (fruit.getType() >= 19
					&& fruit.getType() <= 24) {
				comboV(col);
				if (gameActivity.effectState) {
					gameActivity.crossSound.stop();
					gameActivity.crossSound.play();
				}
				updateScoreTarget(80);
			} else if (fruit.getType() >= FRUIT_RAY) {
				if (gameActivity.effectState) {
					gameActivity.raySound.stop();
					gameActivity.raySound.play();
				}
				updateScoreTarget(100);
			}
			// Create Desired Fruit
			if (fruit.getDesiredType() != -1) {
				// The fruit stays in its cell as its new special type, so it is not removed.
				changeToDesiredType(row, col);
				continue;
			}
			// Special fruits and obstacles
			if (fruit.getType() > 6) {
				// Check Glasses
				if (fruit.getType() == 27) {
					if (gameActivity.effectState) {
						gameActivity.iceBreakSound.stop();
						gameActivity.iceBreakSound.play();
					}
					addGlassBreak(row, col);
					// Glass at type 27 takes one hit, drops to type 26 and stays on the board.
					grids[row][col] = grids[row][col] - 1;
					fruit.setType(grids[row][col]);
					updateScoreTarget(60);
					continue;
				} else if (fruit.getType() == FRUIT_ICE) {
					if (gameActivity.effectState) {
						gameActivity.iceBreakSound.stop();
						gameActivity.iceBreakSound.play();
					}
					addGlassBreak(row, col);
					updateScoreTarget(60);
				} else if (fruit.getType() == FRUIT_MUD) {
					if (gameActivity.effectState) {
						gameActivity.mudSound.stop();
						gameActivity.mudSound.play();
					}
					addMudBreak(row, col);
					// Breaking mud stops any spread for the rest of this call and lowers the mud
					// count.
					updateMud = false;
					--mudNum;
					updateScoreTarget(25);
				}
				// Ice, mud and every other type above 6 except glass are removed at once, without
				// the shrink animation, after any effect above has played.
				removeFruitSprite(fruit);
				grids[row][col] = 0;
				fruitSprites[row][col] = null;
				continue;
			}
			if (gameActivity.effectState) {
				gameActivity.fruitSounds[fruit.getType() - 1].stop();
				gameActivity.fruitSounds[fruit.getType() - 1].play();
			}
			// Plain fruits shrink away; the longest time is kept so logicFall waits for it.
			float time = removeFruitSpriteAnimated(fruitSprites[row][col]);
			grids[row][col] = 0;
			fruitSprites[row][col] = null;
			if (maxTime < time) {
				maxTime = time;
			}
			updateScoreTarget(45);
		}
		// Mud spreads at most once per call.
		if (updateMud) {
			updateMudFruit();
		}
		fruitClears.clear();
		// If only instant removals happened, this is 0 and the fall starts on the next frame.
		waitInterval = maxTime;
		waitTime = 0;
		gameState = STATE_FALL;
	}

	/**
	 * Turns one random fruit next to mud into mud. The grid changes at once, so falling and
	 * matching see mud right away, while the sprite's type switches halfway through a
	 * squash-and-grow animation.
	 */
	private void updateMudFruit() {
		if (mudNum > 0) {
			FruitSprite fruit = getUpdateFruitMud();
			if (fruit != null) {
				final int row = fruit.getRow();
				final int col = fruit.getColumn();
				grids[row][col] = FRUIT_MUD;
				fruitSprites[row][col].clearEntityModifiers();
				fruit.setScaleCenterY(fruit.getHeightScaled() / 2);
				fruitSprites[row][col]
						.registerEntityModifier(new SequenceEntityModifier(
								new ScaleModifier(0.14f, 1f, 0.3f,
										new IEntityModifierListener() {
											@Override
											public void onModifierStarted(
													IModifier<IEntity> pModifier,
													IEntity pItem) {
											}

											@Override
											public void onModifierFinished(
													IModifier<IEntity> pModifier,
													IEntity pItem) {
												fruitSprites[row][col]
														.setType(grids[row][col]);
											}
										}), new ScaleModifier(0.14f, 0.3f, 1)));
				// The converted fruit counts as one more mud cell.
				++mudNum;
			}
		}
	}

	/**
	 * Candidates for mud spreading, rebuilt on each getUpdateFruitMud call.
	 */
	private HashMap<String, FruitSprite> updateMudList;

	/**
	 * Collects every unmarked non-obstacle fruit with mud directly above, below, left or right of
	 * it, then returns the one at a random position from 1 to n in the map's iteration order, or
	 * null when there is none.
	 */
	private FruitSprite getUpdateFruitMud() {
		updateMudList.clear();
		for (int i = 0; i < COLUMNS; ++i) {
			for (int j = 0; j < ROWS; ++j) {
				if (canUpdateFruit(j, i)) {
					updateMudList.put(getKey(j, i), fruitSprites[j][i]);
				}
			}
		}
		if (updateMudList.size() != 0) {
			// Pick a random candidate next to mud
			int index = MathUtils.random(1, updateMudList.size());
			// Walks the entries and returns the one whose 1-based count equals the drawn index.
			Iterator<Entry<String, FruitSprite>> iter = updateMudList
					.entrySet().iterator();
			int temp = 0;
			while (iter.hasNext()) {
				Entry<String, FruitSprite> entry = iter.next();
				++temp;
				if (temp == index) {
					return updateMudList.get(entry.getKey());
				}
			}
		}
		return null;
	}

	/**
	 * Only an unmarked, non-obstacle fruit with an orthogonal mud neighbour qualifies.
	 */
	private boolean canUpdateFruit(int row, int col) {
		boolean canUpdate = false;
		if (fruitSprites[row][col] == null
				|| marks[row][col] != null
				|| fruitSprites[row][col].getType() >= FRUIT_ICE) {
			return canUpdate;
		}
		if (row > 0 && grids[row - 1][col] == FRUIT_MUD) {
			// up
			canUpdate = true;
		} else if (row < ROWS - 1 && grids[row + 1][col] == FRUIT_MUD) {
			// down
			canUpdate = true;
		} else if (col > 0 && grids[row][col - 1] == FRUIT_MUD) {
			// left
			canUpdate = true;
		} else if (col < COLUMNS - 1 && grids[row][col + 1] == FRUIT_MUD) {
			// right
			canUpdate = true;
		}
		return canUpdate;
	}

	/**
	 * Mark types 2 and 4 take one hit and become 1 and 3; types 1 and 3 break and are removed.
	 * Each of these hits plays the glass break effect; other types are left alone.
	 */
	private void processMarks(int row, int col) {
		if (marks[row][col].getType() == 1) {
			addGlassBreak(row, col);
			removeMultiSprite(marks[row][col]);
			marks[row][col] = null;
		} else if (marks[row][col].getType() == 2) {
			addGlassBreak(row, col);
			marks[row][col].setType(1);
		} else if (marks[row][col].getType() == 3) {
			addGlassBreak(row, col);
			removeMultiSprite(marks[row][col]);
			marks[row][col] = null;
		} else if (marks[row][col].getType() == 4) {
			addGlassBreak(row, col);
			marks[row][col].setType(3);
		}
	}

	/**
	 * Damages the floor block at a cell, if there is one: a tile index above 0 steps down by one,
	 * while index 0 removes the block and counts one toward the second target, showing its tick
	 * when the count reaches zero. A break animation and sound play in both cases.
	 */
	private void minusTheBlock(int row, int col) {
		if (blockSprites[row][col] == null) {
			return;
		}
		if (blockSprites[row][col].getCurrentTileIndex() > 0) {
			blockSprites[row][col].setCurrentTileIndex(blockSprites[row][col]
					.getCurrentTileIndex() - 1);
		} else {
			removeMultiSprite(blockSprites[row][col]);
			blockSprites[row][col] = null;
			// The second target counter is the number of blocks left, set from the level's block
			// count.
			targetNeeds[1].setNumber(targetNeeds[1].getNumber() - 1);
			if (targetNeeds[1].getNumber() == 0 && !targetOks[1].isVisible()) {
				targetOks[1].setVisible(true);
				targetOks[1].clearEntityModifiers();
				targetOks[1]
						.registerEntityModifier(new SequenceEntityModifier(
								new ScaleModifier(0.1f, 1f, 1.8f),
								new ScaleModifier(0.1f, 1.8f, 1)));
				if (gameActivity.effectState) {
					gameActivity.targetOkSound.stop();
					gameActivity.targetOkSound.play();
				}
			}
		}
		// The break effect runs at 104 ms per frame and releases its sprite when it ends.
		final MultiSprite blockSprite = gameActivity.getBlockBreak();
		blockSprite.setPosition(
				points[row][col].x + (FRUIT_SIZE - blockSprite.getWidthScaled()) / 2,
				points[row][col].y + (FRUIT_SIZE - blockSprite.getHeightScaled()) / 2);
		blockSprite.setInUse(true);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(blockSprite);
		blockSprite.animate(104, false, new IAnimationListener() {
			@Override
			public void onAnimationStarted(
					AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(
					AnimatedSprite pAnimatedSprite) {
				removeMultiSprite(blockSprite);
			}
		});
		if (gameActivity.effectState) {
			gameActivity.mudSound.stop();
			gameActivity.mudSound.play();
		}
	}

	/**
	 * Adds to the star progress. During bonus time each call adds one coin instead; otherwise the
	 * score is taken off the first target, whose tick appears when it reaches exactly 0. For
	 * example, a target of 90 after two plain fruits at 45 each reaches 0 and shows the tick.
	 */
	private void updateScoreTarget(int score) {
		starProgress += score;
		progressSprite.setProgress(starProgress);
		if (lastGameState == STATE_BONUSTIME) {
			coinString.setNumber(coinString.getNumber() + 1);
		} else {
			targetNeeds[0].setNumber(targetNeeds[0].getNumber() - score);
			if (targetNeeds[0].getNumber() == 0
					&& !targetOks[0].isVisible()) {
				targetOks[0].setVisible(true);
				targetOks[0].clearEntityModifiers();
				targetOks[0]
						.registerEntityModifier(new SequenceEntityModifier(
								new ScaleModifier(0.1f, 1f, 1.8f),
								new ScaleModifier(0.1f, 1.8f, 1)));
				if (gameActivity.effectState) {
					gameActivity.targetOkSound.stop();
					gameActivity.targetOkSound.play();
				}
			}
		}
	}

	/**
	 * Deferred release for pooled animated sprites.
	 */
	private void removeMultiSprite(final MultiSprite sprite) {
		gameActivity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				sprite.detachSelf();
				sprite.setInUse(false);
			}
		});
	}

	/**
	 * Explosion effect at a cell, 40 ms per frame and released when done; used for bombs and for
	 * fruits turning special.
	 */
	private void addBombSprite(int row, int col) {
		final MultiSprite bombSprite = gameActivity.getBombs();
		bombSprite.setPosition(
				points[row][col].x + (FRUIT_SIZE - bombSprite.getWidthScaled()) / 2,
				points[row][col].y + (FRUIT_SIZE - bombSprite.getHeightScaled()) / 2);
		bombSprite.setInUse(true);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(bombSprite);
		bombSprite.animate(40, false, new IAnimationListener() {
			@Override
			public void onAnimationStarted(
					AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(
					AnimatedSprite pAnimatedSprite) {
				removeMultiSprite(bombSprite);
			}
		});
	}

	/**
	 * Row sweep effect posted to the update thread: a sprite centred across the board's width
	 * stretches from 0.4 by 0.3 scale to 1.6 over 0.3 s and is then released.
	 */
	private void comboH(final int row) {
		gameActivity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				final SingleSprite crossH = gameActivity.getCrossH();
				crossH.setPosition(
						offsetX
								+ (COLUMNS * BLOCK_SIZE - crossH.getWidthScaled()) / 2,
						points[row][0].y
								+ (FRUIT_SIZE - crossH.getHeightScaled()) / 2);
				crossH.setInUse(true);
				gameScene.getChildByIndex(LAYER_TOP).attachChild(crossH);
				crossH.clearEntityModifiers();
				crossH.setScale(0.4f, 0.3f);
				crossH.registerEntityModifier(new ScaleModifier(0.3f, 0.4f,
						1.6f, 0.3f, 1.6f, new IEntityModifierListener() {
							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								removeSingleSprite(crossH);
							}
						}));
			}
		});
	}

	/**
	 * Column version of the sweep, centred on the board's height.
	 */
	private void comboV(final int col) {
		gameActivity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				final SingleSprite crossV = gameActivity.getCrossV();
				crossV.setPosition(
						points[0][col].x
								+ (FRUIT_SIZE - crossV.getWidthScaled()) / 2,
						offsetY
								+ (ROWS * BLOCK_SIZE - crossV.getHeightScaled()) / 2);
				crossV.setInUse(true);
				gameScene.getChildByIndex(LAYER_TOP).attachChild(crossV);
				crossV.clearEntityModifiers();
				crossV.setScale(0.3f, 0.4f);
				crossV.registerEntityModifier(new ScaleModifier(0.3f, 0.3f,
						1.6f, 0.4f, 1.6f, new IEntityModifierListener() {
							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								removeSingleSprite(crossV);
							}
						}));
			}
		});
	}

	/**
	 * Turns the fruit at a cell into the special it was marked for, then clears the mark. The new
	 * type is the grid colour plus an offset: BOMB adds 6 (the bomb range 7 to 12), CROSS_H adds
	 * 12 (the row-clear range 13 to 18), and any other special adds 18 (the column-clear range 19
	 * to 24); RAY sets both sprite and grid to FRUIT_RAY. For example, colour 3 marked CROSS_H
	 * becomes 15 and later clears its row.
	 */
	private void changeToDesiredType(int row, int col) {
		if (fruitSprites[row][col] == null
				|| fruitSprites[row][col].getDesiredType() == -1) {
			return;
		}
		if (fruitSprites[row][col].getDesiredType() == FruitSprite.BOMB) { // Cross
			fruitSprites[row][col].setType(grids[row][col] + 6);
			addBombSprite(row, col);
			updateScoreTarget(45);
		} else if (fruitSprites[row][col].getDesiredType() == FruitSprite.RAY) { // Five
			fruitSprites[row][col].setType(FRUIT_RAY);
			grids[row][col] = FRUIT_RAY;
			addBombSprite(row, col);
			updateScoreTarget(45);
		} else if (fruitSprites[row][col].getDesiredType() == FruitSprite.CROSS_H) { // Four up down
			fruitSprites[row][col].setType(grids[row][col] + 12);
			addBombSprite(row, col);
			updateScoreTarget(30);
		} else { // Four left right
			fruitSprites[row][col].setType(grids[row][col] + 18);
			addBombSprite(row, col);
			updateScoreTarget(30);
		}
		// Reset so the fruit is not transformed again in a later clear.
		fruitSprites[row][col].setDesiredType(-1);
		if (gameActivity.effectState) {
			gameActivity.desiredSound.stop();
			gameActivity.desiredSound.play();
		}
	}

	/**
	 * Starts the removal animation, releasing the sprite at its end: a 0.2 s pause, a grow to 1.4
	 * and a shrink to 0.3. It returns the wait logicFall applies, 0.46 s, a little longer than the
	 * 0.42 s sequence.
	 */
	private float removeFruitSpriteAnimated(final FruitSprite fruit) {
		fruit.setScaleCenterY(fruit.getHeightScaled() / 2);
		fruit.clearEntityModifiers();
		// Plain fruits switch to their type+29 frame while they vanish.
		if (fruit.getType() <= FRUIT_NUM) {
			fruit.setCurrentTileIndex(fruit.getType() + 30 - 1);
		}
		fruit.registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						removeFruitSprite(fruit);
					}
				}, new DelayModifier(0.20f), new ScaleModifier(0.08f, 1f, 1.4f),
				new ScaleModifier(0.14f, 1.4f, 0.3f)));
		return 0.45999998f;
	}

	/**
	 * Glass break effect at a cell, 20 ms per frame, released when done.
	 */
	private void addGlassBreak(int row, int col) {
		final MultiSprite glassBreak = gameActivity.getGlassBreak();
		glassBreak.setPosition(
				points[row][col].x + (FRUIT_SIZE - glassBreak.getWidthScaled()) / 2,
				points[row][col].y + (FRUIT_SIZE - glassBreak.getHeightScaled()) / 2);
		glassBreak.setInUse(true);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(glassBreak);
		glassBreak.animate(20, false, new IAnimationListener() {
			@Override
			public void onAnimationStarted(
					AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(
					AnimatedSprite pAnimatedSprite) {
				removeMultiSprite(glassBreak);
			}
		});
	}

	/**
	 * Mud break effect at a cell, 104 ms per frame, released when done.
	 */
	private void addMudBreak(int row, int col) {
		final MultiSprite mudSprite = gameActivity.getMudBreak();
		mudSprite.setPosition(
				points[row][col].x + (FRUIT_SIZE - mudSprite.getWidthScaled()) / 2,
				points[row][col].y + (FRUIT_SIZE - mudSprite.getHeightScaled()) / 2);
		mudSprite.setInUse(true);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(mudSprite);
		mudSprite.animate(104, false, new IAnimationListener() {
			@Override
			public void onAnimationStarted(
					AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(
					AnimatedSprite pAnimatedSprite) {
				removeMultiSprite(mudSprite);
			}
		});
	}

	/**
	 * After the removal wait, drops fruits in two bottom-up sweeps, then refills each column from
	 * its spawn row and passes to STATE_CHECK_FALL, which waits until every fruit has landed.
	 */
	private void logicFall(float pSecondsElapsed) {
		waitTime += pSecondsElapsed;
		if (waitTime < waitInterval) {
			return;
		}
		waitTime = 0;
		// Bottom-up order lets lower fruits move first, so the cells they leave are free for the
		// fruits above them in the same sweep.
		for (int row = ROWS - 1; row >= 0; --row) {
			for (int col = 0; col < COLUMNS; ++col) {
				fallFruitSprite(fruitSprites[row][col], false);
			}
		}
		// The same sweep again, so a fruit whose path was still blocked when first visited can
		// move if the cells it needed were emptied later in the first sweep.
		for (int row = ROWS - 1; row >= 0; --row) {
			for (int col = 0; col < COLUMNS; ++col) {
				fallFruitSprite(fruitSprites[row][col], false);
			}
		}
		// Refill
		for (int col = 0; col < COLUMNS; ++col) {
			// Spawn row; ROWS means the column has no cells.
			int row = topRows[col];
			if (row == ROWS) {
				continue;
			}
			int num = 0;
			// Each new fruit starts above the board and falls through the empty cells below the
			// spawn row, and fallFruitByPath then leaves 0 at the spawn row, so the loop keeps
			// adding fruits until one stays there. Trace, with no diagonal slide open: spawn row
			// 0, rows 0 and 1 empty, row 2 filled; the first fruit falls to row 1 and row 0 reads
			// 0 again, the second finds no path below row 0 and stays, ending the loop with num =
			// 2.
			while (grids[row][col] == 0) {
				++num;
				grids[row][col] = MathUtils.random(1, 5);
				FruitSprite newFruit = gameActivity
						.getFruitSprite(grids[row][col]);
				// Starts num*2 block heights above the first row, so later fruits queue higher up.
				newFruit.setPosition(points[0][col].x, points[0][col].y
						- num * BLOCK_SIZE * 2);
				newFruit.setInUse(true);
				newFruit.setRowColumn(row, col);
				gameScene.getChildByIndex(LAYER_FRUIT).attachChild(newFruit);
				fruitSprites[row][col] = newFruit;
				fruitSprites[row][col].clearEntityModifiers();
				this.fallFruitSprite(fruitSprites[row][col], true);
			}
		}
		// Stillness timing starts fresh for the check state.
		waitCheckTime = 0;
		gameState = STATE_CHECK_FALL;
	}

	/**
	 * Skips empty cells, obstacles and fruits under a locking mark. A fresh fruit first heads to
	 * its column's spawn cell; findFruitPath then extends the path downward, and fallFruitByPath
	 * animates it and commits the move.
	 */
	private void fallFruitSprite(FruitSprite fruit, boolean freshFruit) {
		if (fruit == null
				|| fruit.getType() >= FRUIT_ICE
				|| (marks[fruit.getRow()][fruit.getColumn()] != null && marks[fruit
						.getRow()][fruit.getColumn()].getType() >= MARK_LOCK_MIN)) {
			return;
		}
		// Fall
		fruitPath.clear();
		// Distance is counted per fruit.
		fallDistance = 0;
		// For a fresh fruit the distance also covers the drop to the spawn cell, (spawn y - start
		// y + 10) / BLOCK_SIZE, which is a little over 2*num cells when the spawn row is row 0.
		if (freshFruit) {
			fruitPath.add(points[topRows[fruit.getColumn()]][fruit.getColumn()]);
			finalRow = topRows[fruit.getColumn()];
			finalColumn = fruit.getColumn();
			fallDistance += (points[topRows[fruit.getColumn()]][fruit
					.getColumn()].y
					- fruit.getY() + 10) / BLOCK_SIZE;
		}
		findFruitPath(fruit.getRow(), fruit.getColumn());
		fallFruitByPath(fruit);
	}

	/**
	 * Cells the falling fruit visits in order; it is cleared per fruit and emptied into the
	 * animation path.
	 */
	private Queue<Point> fruitPath;

	/**
	 * Follows the path greedily: straight down when possible, otherwise diagonally down-left, then
	 * down-right, each time from the newest end cell. Every step goes at least one row lower, so
	 * the recursion ends within ROWS steps.
	 */
	private void findFruitPath(int rowNow, int colNow) {
		if (downPath(rowNow, colNow)) {
			findFruitPath(finalRow, finalColumn);
		} else if (leftPath(rowNow, colNow)) {
			findFruitPath(finalRow, finalColumn);
		} else if (rightPath(rowNow, colNow)) {
			findFruitPath(finalRow, finalColumn);
		}
	}

	/**
	 * Scans down over empty cells and holes, stopping after a cell with a locking mark. If any
	 * empty cell was seen, it steps back up to the lowest empty cell and adds it to the path. For
	 * example, from row 2 with row 3 empty, row 4 a hole and row 5 a fruit, the scan stops at 5
	 * and steps back past the hole to row 3, adding 1 to the distance. With row 5 empty and a
	 * fruit at row 6, the fruit goes straight to row 5, across the hole.
	 */
	private boolean downPath(int rowNow, int colNow) {
		boolean blank = false;
		// A fruit under a locking mark does not move straight down.
		if (marks[rowNow][colNow] != null && marks[rowNow][colNow].getType() >= MARK_LOCK_MIN) {
			return blank;
		}
		int row = rowNow + 1, col = colNow;
		while (row < ROWS && (grids[row][col] == 0 || grids[row][col] == -1)) {
			if (grids[row][col] == 0) {
				blank = true;
			}
			++row;
			if (marks[row - 1][col] != null && marks[row - 1][col].getType() >= MARK_LOCK_MIN) {
				break;
			}
		}
		if (blank) {
			--row;
			while (row >= 0 && grids[row][col] != 0) {
				--row;
			}
			if (row < 0) {
				return blank;
			}
			fruitPath.add(points[row][col]);
			finalRow = row;
			finalColumn = col;
			fallDistance += finalRow - rowNow;
			return blank;
		}
		return blank;
	}

	/**
	 * True when an empty cell will not be filled from straight above, so a fruit may slide into it
	 * diagonally. Walking up the column, an obstacle or locking mark gives true; a normal fruit,
	 * or reaching the spawn cell while it is empty, gives false; running off the top through holes
	 * gives true. A filled cell gives false at once.
	 */
	private boolean isBlankNoTop(int row, int col) {
		boolean blank = false;
		if (grids[row][col] != 0) {
			return blank;
		}
		int temRow = row;
		while (temRow >= 0) {
			if (grids[temRow][col] >= FRUIT_ICE) {
				return true;
			} else if (marks[temRow][col] != null
					&& marks[temRow][col].getType() >= MARK_LOCK_MIN) {
				return true;
			} else if ((grids[temRow][col] > 0 && grids[temRow][col] < FRUIT_ICE)
					|| (grids[temRow][col] == 0 && temRow == topRows[col])) {
				return blank;
			}
			--temRow;
		}
		return true;
	}

	/**
	 * Diagonal step one row down and one column left, taken when isBlankNoTop allows it; adds 1 to
	 * the distance.
	 */
	private boolean leftPath(int rowNow, int colNow) {
		boolean blank = false;
		int row = rowNow + 1;
		int col = colNow - 1;
		if (row < ROWS && col >= 0) {
			if (isBlankNoTop(row, col)) {
				fruitPath.add(points[row][col]);
				finalRow = row;
				finalColumn = col;
				fallDistance += 1;
				blank = true;
			}
		}
		return blank;
	}

	/**
	 * Mirror of leftPath, toward the lower right.
	 */
	private boolean rightPath(int rowNow, int colNow) {
		boolean blank = false;
		int row = rowNow + 1;
		int col = colNow + 1;
		if (row < ROWS && col < COLUMNS) {
			if (isBlankNoTop(row, col)) {
				fruitPath.add(points[row][col]);
				finalRow = row;
				finalColumn = col;
				fallDistance += 1;
				blank = true;
			}
		}
		return blank;
	}

	/**
	 * Animates the fruit along the collected path and moves it in the arrays at once: the grid
	 * values and sprite entries of its start cell and final cell are swapped, so the start cell
	 * takes the final cell's value, normally 0, and the board is current before the animation
	 * ends. A fruit with an empty path is left alone.
	 */
	private void fallFruitByPath(final FruitSprite fruit) {
		if (fruitPath.size() == 0) {
			return;
		}
		int row = fruit.getRow();
		final int col = fruit.getColumn();

		// Fall
		Path thePath = new Path(fruitPath.size() + 1);
		// The path starts at the sprite's current position, which for a fresh fruit is above the
		// board.
		thePath.to(fruit.getX(), fruit.getY());
		while (fruitPath.size() != 0) {
			Point point = fruitPath.remove();
			thePath.to(point.x, point.y);
		}
		fruit.clearEntityModifiers();
		fruit.setFruitState(FruitSprite.FRUIT_MOVING);
		// 0.08 s per cell of distance, so a drop of 3 rows lasts 0.24 s. FRUIT_MOVING stays set
		// for that time, so logicCheckFall waits for it.
		fruit.registerEntityModifier(new PathModifier(fallDistance * 0.08f,
				thePath, new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
						fruit.fallAnimated();
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						fruit.setFruitState(FruitSprite.FRUIT_NORMAL);
						fruit.fallDownAnimated();
					}
				}));
		// Uses finalRow and finalColumn from this fruit's path, which is non-empty here.
		int type = grids[finalRow][finalColumn];
		grids[finalRow][finalColumn] = grids[row][col];
		grids[row][col] = type;
		FruitSprite tempFruit = fruitSprites[finalRow][finalColumn];
		fruitSprites[finalRow][finalColumn] = fruitSprites[row][col];
		if (fruitSprites[finalRow][finalColumn] != null) {
			fruitSprites[finalRow][finalColumn].setRowColumn(finalRow,
					finalColumn);
		}
		fruitSprites[row][col] = tempFruit;
		if (fruitSprites[row][col] != null) {
			fruitSprites[row][col].setRowColumn(row, col);
		}
	}

	/**
	 * Waits until no fruit is moving and then for waitCheckInterval more. Cascades are cleared
	 * without mud spreading. With nothing to clear: targets met and no moves left means a win;
	 * targets met with moves left means bonus time, after a "target complete" banner the first
	 * time; targets not met with no moves left means a loss; otherwise touch input, or the
	 * no-moves banner and a shuffle.
	 */
	private void logicCheckFall(float pSecondsElapsed) {
		if (isAllNormal()) {
			waitCheckTime += pSecondsElapsed;
			if (waitCheckTime < waitCheckInterval) {
				return;
			}
			waitCheckTime = 0;
			// Ok, now, check if there is any fruit to be cleared
			getAllCanRemoveFruit();
			if (fruitClears.size() != 0) {
				fruitClearBombs(false);
			} else {
				if (winGame()) {
					if (moveString.getNumber() == 0) {
						gameState = STATE_SHOWWIN;
						if (gameActivity.effectState) {
							gameActivity.winSound.play();
						}
					} else {
						// Bonus time already under way continues without the banner.
						if (lastGameState == STATE_BONUSTIME) {
							gameState = STATE_BONUSTIME;
						} else {
							gameState = -1;
							// Each row's fruits start their show animation 0.06 s after the row
							// above.
							for (int row = 0; row < ROWS; ++row) {
								for (int col = 0; col < COLUMNS; ++col) {
									if (fruitSprites[row][col] != null) {
										fruitSprites[row][col]
												.showAnimated(row * 0.06f);
									}
								}
							}
							if (gameActivity.effectState) {
								gameActivity.boostTimeSound.play();
							}
							// Show the Gray BG, and the TEXT
							grayBg.clearEntityModifiers();
							grayBg.setAlpha(0f);
							grayBg.setVisible(true);
							grayBg.registerEntityModifier(new AlphaModifier(
									0.8f, 0, 0.6f));
							targetCompleteSprite.setVisible(true);
							targetCompleteSprite.clearEntityModifiers();
							float centerY = 81 + (580 - targetCompleteSprite.getHeightScaled()) / 2;
							targetCompleteSprite
									.registerEntityModifier(new SequenceEntityModifier(
											new IEntityModifierListener() {
												@Override
												public void onModifierStarted(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
												}

												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													grayBg.setVisible(false);
													targetCompleteSprite
															.setVisible(false);
													gameState = STATE_BONUSTIME;
												}
											}, new MoveModifier(0.6f,
													targetCompleteSprite.getX(),
													targetCompleteSprite.getX(),
													-targetCompleteSprite
															.getHeightScaled(),
													centerY,
													EaseStrongIn.getInstance()),
											new DelayModifier(0.5f),
											new MoveModifier(
													0.6f,
													targetCompleteSprite
															.getX(),
													targetCompleteSprite.getX(),
													centerY,
													FruitSplash.CAMERA_HEIGHT,
													EaseStrongIn.getInstance())));
						}
					}
				} else {
					if (moveString.getNumber() <= 0) {
						gameState = STATE_SHOWLOSE;
					} else {
						// check can move
						if (!checkMove()) {
							gameState = -1;
							showNoMoveSprite();
						} else {
							gameState = STATE_TOUCH;
						}
					}
				}
			}
		}
	}

	/**
	 * True when no fruit on the board is in the FRUIT_MOVING state set by fallFruitByPath.
	 */
	private boolean isAllNormal() {
		for (int row = 0; row < ROWS; ++row) {
			for (int col = 0; col < COLUMNS; ++col) {
				if (fruitSprites[row][col] != null
						&& fruitSprites[row][col].getFruitState() == FruitSprite.FRUIT_MOVING) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Scans every cell for runs of three or more, adding each run with its chained effects and
	 * adjacent obstacles, and plans specials. A cross is planned at the cell where both runs meet;
	 * a five or four is planned only at the first cell of its run (at column or row 0, or after a
	 * missing neighbour or one of another sprite type), so one run makes one special. For example,
	 * a horizontal run over columns 2 to 5 plans CROSS_V at column 2. Fives are tested before
	 * fours, and horizontal before vertical.
	 */
	private void getAllCanRemoveFruit() {
		fruitClears.clear();
		for (int row = 0; row < ROWS; ++row) {
			for (int col = 0; col < COLUMNS; ++col) {
				checkHorizontal(row, col);
				checkVertical(row, col);
				if (horiList.size() >= 3) {
					for (int i = 0; i < horiList.size(); ++i) {
						FruitSprite fruit = horiList.get(i);
						addBombFruit(fruit);
						addHFruit(fruit);
						addVFruit(fruit);
						fruitClears.put(getKey(fruit.getRow(), fruit.getColumn()), fruit);
						addStoneFruit(fruit);
					}
				}
				if (vertList.size() >= 3) {
					for (int i = 0; i < vertList.size(); ++i) {
						FruitSprite fruit = vertList.get(i);
						addBombFruit(fruit);
						addHFruit(fruit);
						addVFruit(fruit);
						fruitClears.put(getKey(fruit.getRow(), fruit.getColumn()), fruit);
						addStoneFruit(fruit);
					}
				}
				if (horiList.size() >= 3 && vertList.size() >= 3) {
					// Cross
					fruitSprites[row][col].setDesiredType(FruitSprite.BOMB);
				} else if (horiList.size() >= 5) {
					if (col == 0 || (col > 0 && fruitSprites[row][col - 1] == null)
							|| (col > 0 && fruitSprites[row][col - 1] != null && fruitSprites[row][col - 1]
									.getType() != fruitSprites[row][col].getType())) {
						// Five
						fruitSprites[row][col].setDesiredType(FruitSprite.RAY);
					}
				} else if (vertList.size() >= 5) {
					if (row == 0 || (row > 0 && fruitSprites[row - 1][col] == null)
							|| (row > 0 && fruitSprites[row - 1][col] != null && fruitSprites[row - 1][col]
									.getType() != fruitSprites[row][col].getType())) {
						// Five
						fruitSprites[row][col].setDesiredType(FruitSprite.RAY);
					}
				} else if (horiList.size() >= 4) {
					if (col == 0 || (col > 0 && fruitSprites[row][col - 1] == null)
							|| (col > 0 && fruitSprites[row][col - 1] != null && fruitSprites[row][col - 1]
									.getType() != fruitSprites[row][col].getType())) {
						// four
						fruitSprites[row][col].setDesiredType(FruitSprite.CROSS_V);
					}
				} else if (vertList.size() >= 4) {
					if (row == 0 || (row > 0 && fruitSprites[row - 1][col] == null)
							|| (row > 0 && fruitSprites[row - 1][col] != null && fruitSprites[row - 1][col]
									.getType() != fruitSprites[row][col].getType())) {
						// four
						fruitSprites[row][col].setDesiredType(FruitSprite.CROSS_H);
					}
				}
			}
		}
	}

	/**
	 * Won when both target counters show exactly 0.
	 */
	private boolean winGame() {
		for (int i = 0; i < 2; ++i) {
			if (targetNeeds[i].getNumber() != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Shuffles the free fruits (unmarked, non-obstacle) among their own cells, keeping each sprite
	 * with its grid value by removing the same index from both lists. Each fruit slides to its new
	 * cell over 1 s, and a 1 s timer then sets STATE_CHECK_FALL, which clears any matches this
	 * made and shuffles again if there is still no move.
	 */
	private void logicRearrange() {
		gameState = -1;
		fruitArranges.clear();
		gridArranges.clear();
		for (int row = 0; row < ROWS; ++row) {
			for (int col = 0; col < COLUMNS; ++col) {
				if (fruitSprites[row][col] != null
						&& fruitSprites[row][col].getType() < FRUIT_ICE
						&& marks[row][col] == null) {
					fruitArranges.add(fruitSprites[row][col]);
					gridArranges.add(grids[row][col]);
				}
			}
		}
		for (int row = 0; row < ROWS; ++row) {
			for (int col = 0; col < COLUMNS; ++col) {
				if (fruitSprites[row][col] != null
						&& fruitSprites[row][col].getType() < FRUIT_ICE
						&& marks[row][col] == null) {
					int index = MathUtils.random(0, fruitArranges.size() - 1);
					fruitSprites[row][col] = fruitArranges.remove(index);
					grids[row][col] = gridArranges.remove(index);
					fruitSprites[row][col].setRowColumn(row, col);
					fruitSprites[row][col].clearEntityModifiers();
					fruitSprites[row][col]
							.registerEntityModifier(new MoveModifier(1,
									fruitSprites[row][col].getX(), points[row][col].x,
									fruitSprites[row][col].getY(), points[row][col].y));
				}
			}
		}
		// Fires once, when the 1 s slides end, then unregisters itself.
		gameScene.registerUpdateHandler(new TimerHandler(1,
				new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						gameScene.unregisterUpdateHandler(pTimerHandler);
						gameState = STATE_CHECK_FALL;
					}
				}));
		// Sound
		if (gameActivity.effectState) {
			gameActivity.shuffleSound.play();
		}
	}

	/**
	 * Parallel lists used only during a shuffle; the same index holds a sprite and its grid value.
	 */
	private ArrayList<FruitSprite> fruitArranges;
	private ArrayList<Integer> gridArranges;

	/**
	 * One step of bonus time: spends a move, picks a random free fruit and flies a sprite to it
	 * from the top-left corner. When it lands, lastGameState becomes STATE_BONUSTIME and
	 * bonusFruit clears that fruit's row, column or both. Steps repeat through the fall and check
	 * states until no moves are left.
	 */
	private void logicBonusTime() {
		gameState = -1;
		// The move is spent first, so logicCheckFall sees the new count when choosing between
		// another step and the win screen.
		moveString.setNumber(moveString.getNumber() - 1);
		int totalFruit = getFruitNum();
		// Index from 1 to the free-fruit count, counted the same way getFruitByIndex counts.
		FruitSprite fruit = getFruitByIndex(MathUtils.random(1, totalFruit));
		final SingleSprite bonusMultiple = gameActivity.getBonusMultiple();
		bonusMultiple.setPosition(14, 20);
		bonusMultiple.setInUse(true);
		gameScene.getChildByIndex(LAYER_TOP).attachChild(bonusMultiple);
		Path bonusPath = new Path(2);
		bonusPath.to(bonusMultiple.getX(), bonusMultiple.getY());
		bonusPath
				.to(points[fruit.getRow()][fruit.getColumn()].x
						+ (FRUIT_SIZE - bonusMultiple.getWidthScaled()) / 2,
						points[fruit.getRow()][fruit.getColumn()].y
								+ (FRUIT_SIZE - bonusMultiple.getHeightScaled()) / 2);
		bonusMultiple.clearEntityModifiers();
		bonusMultiple.registerEntityModifier(new ParallelEntityModifier(
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// From this point scores pay coins instead of lowering the target.
						lastGameState = STATE_BONUSTIME;
						bonusFruit(fruit);
						removeSingleSprite(bonusMultiple);
					}
				}, new ScaleModifier(0.24f, 0.6f, 1f), new PathModifier(0.3f,
						bonusPath)));
		if (gameActivity.effectState) {
			gameActivity.raySound.stop();
			gameActivity.raySound.play();
		}
	}

	/**
	 * Counts free fruits: present, below FRUIT_ICE and unmarked, the same test used by
	 * getFruitByIndex and logicRearrange.
	 */
	private int getFruitNum() {
		int num = 0;
		for (int row = 0; row < ROWS; ++row) {
			for (int col = 0; col < COLUMNS; ++col) {
				if (fruitSprites[row][col] != null
						&& fruitSprites[row][col].getType() < FRUIT_ICE
						&& marks[row][col] == null) {
					++num;
				}
			}
		}
		return num;
	}

	/**
	 * Returns the index-th free fruit, counting from 1 in row-major order, or the last free fruit
	 * when index is beyond the count.
	 */
	private FruitSprite getFruitByIndex(int index) {
		int num = 0;
		FruitSprite fruit = null;
		for (int row = 0; row < ROWS; ++row) {
			for (int col = 0; col < COLUMNS; ++col) {
				if (fruitSprites[row][col] != null
						&& fruitSprites[row][col].getType() < FRUIT_ICE
						&& marks[row][col] == null) {
					++num;
					fruit = fruitSprites[row][col];
					if (num == index) {
						return fruit;
					}
				}
			}
		}
		return fruit;
	}

	/**
	 * Clears lines through a bonus fruit, with a sweep effect for each.
	 */
	private void bonusFruit(FruitSprite fruit) {
		// 1 clears the fruit's row, 2 its column and 3 both. Row cells are added as they are;
		// column cells also bring their chained effects and adjacent obstacles. The clear runs
		// without mud spreading.
		int type = MathUtils.random(1, 3);
		if (type == 1 || type == 3) {
			final SingleSprite crossH = gameActivity.getCrossH();
			crossH.setPosition(
					offsetX + (COLUMNS * BLOCK_SIZE - crossH.getWidthScaled()) / 2,
					points[fruit.getRow()][0].y
							+ (FRUIT_SIZE - crossH.getHeightScaled()) / 2);
			crossH.setInUse(true);
			gameScene.getChildByIndex(LAYER_TOP).attachChild(crossH);
			crossH.clearEntityModifiers();
			crossH.setScale(0.4f, 0.3f);
			crossH.registerEntityModifier(new ScaleModifier(0.3f, 0.4f, 1.6f,
					0.3f, 1.6f, new IEntityModifierListener() {
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							removeSingleSprite(crossH);
						}
					}));
			int row = fruit.getRow();
			for (int col = 0; col < COLUMNS; ++col) {
				if (fruitSprites[row][col] != null) {
					fruitClears.put(getKey(row, col), fruitSprites[row][col]);
				}
			}
		}
		if (type == 2 || type == 3) {
			final SingleSprite crossV = gameActivity.getCrossV();
			crossV.setPosition(points[0][fruit.getColumn()].x
					+ (FRUIT_SIZE - crossV.getWidthScaled()) / 2, offsetY
					+ (ROWS * BLOCK_SIZE - crossV.getHeightScaled()) / 2);
			crossV.setInUse(true);
			gameScene.getChildByIndex(LAYER_TOP).attachChild(crossV);
			crossV.clearEntityModifiers();
			crossV.setScale(0.3f, 0.4f);
			crossV.registerEntityModifier(new ScaleModifier(0.3f, 0.3f, 1.6f,
					0.4f, 1.6f, new IEntityModifierListener() {
						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							removeSingleSprite(crossV);
						}
					}));
			int col = fruit.getColumn();
			for (int row = 0; row < ROWS; ++row) {
				if (fruitSprites[row][col] != null) {
					addStoneFruit(fruitSprites[row][col]);
					addBombFruit(fruitSprites[row][col]);
					addHFruit(fruitSprites[row][col]);
					addVFruit(fruitSprites[row][col]);
					addRayFruit(fruitSprites[row][col], -1);
					fruitClears.put(getKey(row, col), fruitSprites[row][col]);
				}
			}
		}
		fruitClearBombs(false);
		if (gameActivity.effectState) {
			gameActivity.crossSound.stop();
			gameActivity.crossSound.play();
		}
	}

	/**
	 * Shows the win scene and saves progress under "data": it unlocks the next level when this one
	 * is the highest reached, keeps the best star count per level and stores the coins. Stars: 1
	 * by default, 2 from threeStars[1] and 3 from threeStars[2]; with thresholds 1000, 1750 and
	 * 2500, a score of 2000 gives 2 stars.
	 */
	private void logicShowWin() {
		gameState = -1;
		gameActivity.showIMAd();
		gameActivity.winSprite.setScale(0.4f);
		gameActivity.winSprite.clearEntityModifiers();
		gameActivity.winSprite.registerEntityModifier(new ScaleModifier(0.2f,
				0.4f, 1.1f));
		gameScene.setChildScene(gameActivity.winScene);
		gameActivity.coinString.setNumber(coinString.getNumber());
		gameActivity.scoreString.setNumber(starProgress);
		int star_num = 1;
		if (starProgress >= threeStars[2]) {
			star_num = 3;
		} else if (starProgress >= threeStars[1]) {
			star_num = 2;
		}
		SharedPreferences sharedPre = gameActivity.getSharedPreferences(
				"data", Context.MODE_APPEND);
		SharedPreferences.Editor edit = sharedPre.edit();
		// toplevel becomes current + 1 only when this level is at or past the saved one, so
		// replaying an old level never lowers it.
		if (gameActivity.currLevel >= sharedPre.getInt("toplevel", 1)) {
			edit.putInt("toplevel", gameActivity.currLevel + 1);
		}
		int stars = sharedPre.getInt("starnum" + gameActivity.currLevel, 0);
		if (star_num > stars) {
			edit.putInt("starnum" + gameActivity.currLevel, star_num);
		}
		edit.putInt("coin", coinString.getNumber());
		edit.commit();
		// Stars are shown in turn, each with its own delay.
		showStar(star_num, 1);
		if (star_num >= 2) {
			showStar(star_num, 2);
		}
		if (star_num >= 3) {
			showStar(star_num, 3);
		}
		if (MainActivity.musicState && MainActivity.backMusic != null) {
			MainActivity.backMusic.pause();
		}
	}

	/**
	 * Brings star 1, 2 or 3 in from scale 20 while fading it in, after 0.2, 0.8 or 1.4 s. When it
	 * lands its effect and sound play, and if it is the last earned star, the menu, retry and next
	 * buttons appear.
	 */
	private void showStar(final int starNum, final int index) {
		float delayTime;
		Sprite starSprite;
		final MultiSprite starEffect;
		if (index == 1) {
			starSprite = gameActivity.star1Sprite;
			starEffect = gameActivity.star1Effect;
			delayTime = 0.2f;
		} else if (index == 2) {
			starSprite = gameActivity.star2Sprite;
			starEffect = gameActivity.star2Effect;
			delayTime = 0.8f;
		} else {
			starSprite = gameActivity.star3Sprite;
			starEffect = gameActivity.star3Effect;
			delayTime = 1.4f;
		}
		starSprite.clearEntityModifiers();
		starSprite.setVisible(true);
		starSprite
				.registerEntityModifier(new SequenceEntityModifier(
						new IEntityModifierListener() {
							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								if (index == starNum) {
									gameActivity.menuButton.setVisible(true);
									gameActivity.resetButton.setVisible(true);
									gameActivity.nextButton.setVisible(true);
								}
								if (gameActivity.effectState) {
									gameActivity.starOKSounds[index - 1].play();
								}
								starEffect.setVisible(true);
								starEffect.effectAnimated(50);
							}
						}, new DelayModifier(delayTime),
						new ParallelEntityModifier(new ScaleModifier(0.6f, 20,
								1), new AlphaModifier(0.6f, 0, 1))));
	}

	/**
	 * Shows the lose scene and saves the coin count; unlike a win, the level and star records are
	 * left unchanged.
	 */
	private void logicShowLose() {
		gameState = -1;
		gameActivity.showIMAd();
		gameActivity.loseSprite.setScale(0.4f);
		gameActivity.loseSprite.clearEntityModifiers();
		gameActivity.loseSprite.registerEntityModifier(new ScaleModifier(0.2f,
				0.4f, 1.1f));
		gameScene.setChildScene(gameActivity.loseScene);
		gameActivity.loseCoinString.setNumber(coinString.getNumber());
		SharedPreferences sharedPre = gameActivity.getSharedPreferences(
				"data", Context.MODE_APPEND);
		SharedPreferences.Editor edit = sharedPre.edit();
		edit.putInt("coin", coinString.getNumber());
		edit.commit();
		if (gameActivity.effectState) {
			gameActivity.loseSound.play();
		}
		if (MainActivity.musicState && MainActivity.backMusic != null) {
			MainActivity.backMusic.pause();
		}
	}

	/**
	 * Sets the state to -1 so touches are ignored, dims the board, drops the "not enough coins"
	 * banner in, holds it for 0.6 s and drops it out; only then does touch input return.
	 */
	private void showCoinNotEnough() {
		gameState = -1;
		grayBg.clearEntityModifiers();
		grayBg.setAlpha(0f);
		grayBg.setVisible(true);
		grayBg.registerEntityModifier(new AlphaModifier(0.8f, 0, 0.6f));
		notEnoughSprite.setVisible(true);
		notEnoughSprite.clearEntityModifiers();
		float centerY = 81 + (580 - notEnoughSprite.getHeightScaled()) / 2;
		notEnoughSprite.registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						grayBg.setVisible(false);
						notEnoughSprite.setVisible(false);
						gameState = STATE_TOUCH;
					}
				}, new MoveModifier(0.6f, notEnoughSprite.getX(),
						notEnoughSprite.getX(),
						-notEnoughSprite.getHeightScaled(), centerY,
						EaseStrongIn.getInstance()), new DelayModifier(0.6f),
				new MoveModifier(0.6f, notEnoughSprite.getX(), notEnoughSprite
						.getX(), centerY, FruitSplash.CAMERA_HEIGHT, EaseStrongIn
						.getInstance())));
	}

	/**
	 * Handles a tap on a cell; empty cells and obstacles are ignored. An armed item is used on the
	 * tapped fruit even if it is marked; otherwise marked fruits are ignored. The first tap
	 * selects a fruit; a second tap on an orthogonal neighbour starts a swap, and any other tap
	 * moves the selection to the tapped fruit.
	 */
	public void touchDownRowColumn(int row, int col) {
		if (fruitSprites[row][col] == null
				|| fruitSprites[row][col].getType() >= FRUIT_ICE) {
			return;
		}
		// A selected combo item is applied to the touched fruit
		if (comboSprite != null) {
			comboFruit(fruitSprites[row][col]);
			return;
		}
		if (marks[row][col] != null) {
			return;
		}
		// Selected box set visible
		if (firstFruit == null) {
			firstFruit = fruitSprites[row][col];
			selectedSprite.setVisible(true);
			selectedSprite.setScale(1);
			selectedSprite
					.setPosition(firstFruit.getX()
							+ (firstFruit.getWidthScaled() - selectedSprite
									.getWidthScaled()) / 2, firstFruit.getY()
							+ (firstFruit.getHeightScaled() - selectedSprite
									.getHeightScaled()) / 2);
			firstFruit.touchAnimated();
		} else {
			secondFruit = fruitSprites[row][col];
			int firstRow = firstFruit.getRow();
			int firstColumn = firstFruit.getColumn();
			int secondRow = secondFruit.getRow();
			int secondColumn = secondFruit.getColumn();
			selectedSprite.setVisible(false);
			// Adjacent in the same row, one column apart.
			if (firstRow == secondRow
					&& (firstColumn == secondColumn + 1 || firstColumn == secondColumn - 1)) {
				gameState = STATE_SWAP;
			} else if (firstColumn == secondColumn
					&& (firstRow == secondRow + 1 || firstRow == secondRow - 1)) {
				gameState = STATE_SWAP;
			} else {
				// The old selection gets its normal frame back before the new fruit is selected.
				firstFruit.setCurrentTileIndex(firstFruit.getType() - 1);
				firstFruit = fruitSprites[row][col];
				selectedSprite.setVisible(true);
				selectedSprite.setScale(1);
				selectedSprite
						.setPosition(
								firstFruit.getX()
										+ (firstFruit.getWidthScaled() - selectedSprite
												.getWidthScaled()) / 2,
								firstFruit.getY()
										+ (firstFruit.getHeightScaled() - selectedSprite
												.getHeightScaled()) / 2);
				secondFruit = null;
				firstFruit.touchAnimated();
			}
		}
	}

	/**
	 * Uses the armed item on a fruit, then spends its price and disarms it. Type 0 clears the
	 * fruit with its chained effects and adjacent obstacles; 1 clears the plain fruits in its row;
	 * 3 those in its row and column; 4 every fruit with the same sprite type; any other type, 2,
	 * the 3 by 3 square around it. fruitClearBombs then runs with mud spreading allowed.
	 */
	private void comboFruit(FruitSprite fruit) {
		gameState = -1;
		if (comboSprite.getType() == 0) {
			clearFruitAndAround(fruit.getRow(), fruit.getColumn());
			if (gameActivity.effectState) {
				gameActivity.hammerSound.stop();
				gameActivity.hammerSound.play();
			}
		} else if (comboSprite.getType() == 1) {
			int row = fruit.getRow();
			for (int i = 0; i < COLUMNS; ++i) {
				if (fruitSprites[row][i] != null
						&& fruitSprites[row][i].getType() <= FRUIT_NUM) {
					clearFruitAndAround(row, i);
				}
			}
			comboH(fruit);
			if (gameActivity.effectState) {
				gameActivity.crossSound.stop();
				gameActivity.crossSound.play();
			}
		} else if (comboSprite.getType() == 4) {
			for (int i = 0; i < ROWS; ++i) {
				for (int j = 0; j < COLUMNS; ++j) {
					if (fruitSprites[i][j] != null
							&& fruitSprites[i][j].getType() == fruit.getType()) {
						clearFruitAndAround(i, j);
					}
				}
			}
			if (gameActivity.effectState) {
				gameActivity.raySound.stop();
				gameActivity.raySound.play();
			}
		} else if (comboSprite.getType() == 3) {
			for (int i = 0; i < COLUMNS; ++i) {
				int row = fruit.getRow();
				if (fruitSprites[row][i] != null
						&& fruitSprites[row][i].getType() <= FRUIT_NUM) {
					clearFruitAndAround(row, i);
				}
			}
			for (int i = 0; i < ROWS; ++i) {
				int col = fruit.getColumn();
				if (fruitSprites[i][col] != null
						&& fruitSprites[i][col].getType() <= FRUIT_NUM) {
					clearFruitAndAround(i, col);
				}
			}
			comboH(fruit);
			comboV(fruit);
			if (gameActivity.effectState) {
				gameActivity.crossSound.stop();
				gameActivity.crossSound.play();
			}
		} else {
			int row = fruit.getRow();
			int col = fruit.getColumn();
			addBombFruit(row, col + 1);
			addBombFruit(row, col);
			addBombFruit(row, col - 1);
			addBombFruit(row + 1, col + 1);
			addBombFruit(row + 1, col);
			addBombFruit(row + 1, col - 1);
			addBombFruit(row - 1, col + 1);
			addBombFruit(row - 1, col);
			addBombFruit(row - 1, col - 1);
			if (gameActivity.effectState) {
				gameActivity.bombSound.stop();
				gameActivity.bombSound.play();
			}
			addBombSprite(row, col);
		}
		// This also moves the game to STATE_FALL before the coins are taken.
		fruitClearBombs(true);
		coinString.setNumber(coinString.getNumber()
				- comboSprite.getCoinNeed());
		comboSprite.stopAnimated();
		comboSprite = null;
	}

	/**
	 * Bounds and null checks for the cells of comboFruit's 3 by 3 square, then
	 * clearFruitAndAround.
	 */
	private void addBombFruit(int row, int col) {
		if (row < 0 || row >= ROWS || col < 0 || col >= COLUMNS) {
			return;
		}
		if (fruitSprites[row][col] == null) {
			return;
		}
		clearFruitAndAround(row, col);
	}

	/**
	 * Adds a cell to the clear together with adjacent obstacles and the effect of its own special
	 * type, with a ray taking a random colour.
	 */
	private void clearFruitAndAround(int row, int col) {
		addStoneFruit(fruitSprites[row][col]);
		addBombFruit(fruitSprites[row][col]);
		addHFruit(fruitSprites[row][col]);
		addVFruit(fruitSprites[row][col]);
		addRayFruit(fruitSprites[row][col], -1);
		fruitClears.put(getKey(row, col), fruitSprites[row][col]);
	}

	/**
	 * Row sweep effect for items, placed on the fruit's row; comboV below does the same for its
	 * column.
	 */
	private void comboH(final FruitSprite fruit) {
		gameActivity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				final SingleSprite crossH = gameActivity.getCrossH();
				crossH.setPosition(
						offsetX
								+ (COLUMNS * BLOCK_SIZE - crossH.getWidthScaled()) / 2,
						points[fruit.getRow()][0].y
								+ (FRUIT_SIZE - crossH.getHeightScaled()) / 2);
				crossH.setInUse(true);
				gameScene.getChildByIndex(LAYER_TOP).attachChild(crossH);
				crossH.clearEntityModifiers();
				crossH.setScale(0.4f, 0.3f);
				crossH.registerEntityModifier(new ScaleModifier(0.3f, 0.4f,
						1.6f, 0.3f, 1.6f, new IEntityModifierListener() {
							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								removeSingleSprite(crossH);
							}
						}));
			}
		});
	}

	private void comboV(final FruitSprite fruit) {
		gameActivity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				final SingleSprite crossV = gameActivity.getCrossV();
				crossV.setPosition(
						points[0][fruit.getColumn()].x
								+ (FRUIT_SIZE - crossV.getWidthScaled()) / 2,
						offsetY
								+ (ROWS * BLOCK_SIZE - crossV.getHeightScaled()) / 2);
				crossV.setInUse(true);
				gameScene.getChildByIndex(LAYER_TOP).attachChild(crossV);
				crossV.clearEntityModifiers();
				crossV.setScale(0.3f, 0.4f);
				crossV.registerEntityModifier(new ScaleModifier(0.3f, 0.3f,
						1.6f, 0.4f, 1.6f, new IEntityModifierListener() {
							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								removeSingleSprite(crossV);
							}
						}));
			}
		});
	}

	/**
	 * Turns a drag that started on the selected fruit into a swap once it passes 10 pixels on
	 * either axis. The longer axis picks the direction, and the neighbour must be on the board,
	 * filled, unmarked and not an obstacle; otherwise nothing happens and a later move can still
	 * pick another direction.
	 */
	public void touchMoveXY(float x, float y) {
		if (firstFruit != null && firstFruit.contains(downX, downY)) {
			int xLength = (int) Math.abs(x - downX);
			int yLength = (int) Math.abs(y - downY);
			if (xLength > 10 || yLength > 10) {
				int row = firstFruit.getRow();
				int col = firstFruit.getColumn();
				if (xLength > yLength) {
					if (x < downX) { // Left
						if (col > 0 && grids[row][col - 1] > 0
								&& marks[row][col - 1] == null) {
							secondFruit = fruitSprites[row][col - 1];
							if (secondFruit.getType() >= FRUIT_ICE) {
								return;
							}
							selectedSprite.setVisible(false);
							gameState = STATE_SWAP;
						}
					} else { // Right
						if (col < COLUMNS - 1 && grids[row][col + 1] > 0
								&& marks[row][col + 1] == null) {
							secondFruit = fruitSprites[row][col + 1];
							if (secondFruit.getType() >= FRUIT_ICE) {
								return;
							}
							selectedSprite.setVisible(false);
							gameState = STATE_SWAP;
						}
					}
				} else {
					if (y < downY) { // Up
						if (row > 0 && grids[row - 1][col] > 0
								&& marks[row - 1][col] == null) {
							secondFruit = fruitSprites[row - 1][col];
							if (secondFruit.getType() >= FRUIT_ICE) {
								return;
							}
							selectedSprite.setVisible(false);
							gameState = STATE_SWAP;
						}
					} else {
						// Down
						if (row < ROWS - 1 && grids[row + 1][col] > 0
								&& marks[row + 1][col] == null) {
							secondFruit = fruitSprites[row + 1][col];
							if (secondFruit.getType() >= FRUIT_ICE) {
								return;
							}
							selectedSprite.setVisible(false);
							gameState = STATE_SWAP;
						}
					}
				}
			}
		}
	}

	/**
	 * Closes the pause scene, restarts the music if it is enabled and lets update run again.
	 */
	public void resumeGame() {
		gameScene.clearChildScene();
		if (MainActivity.musicState && MainActivity.backMusic != null) {
			MainActivity.backMusic.play();
		}
		gamePaused = false;
	}

	/**
	 * Releases every sprite of the current level, reloads the level and replays the intro. It uses
	 * the old ROWS and COLUMNS to find those sprites, so it must run before initLevel changes
	 * them.
	 */
	public void gotoLevel() {
		for (int row = 0; row < ROWS; ++row) {
			for (int col = 0; col < COLUMNS; ++col) {
				backs[row][col].setVisible(false);
				if (fruitSprites[row][col] != null) {
					fruitSprites[row][col].detachSelf();
					fruitSprites[row][col].setInUse(false);
					fruitSprites[row][col] = null;
				}
				if (blockSprites[row][col] != null) {
					blockSprites[row][col].detachSelf();
					blockSprites[row][col].setInUse(false);
					blockSprites[row][col] = null;
				}
				if (marks[row][col] != null) {
					marks[row][col].detachSelf();
					marks[row][col].setInUse(false);
					marks[row][col] = null;
				}
			}
		}
		// Rebuilds the board for gameActivity.currLevel, which the caller sets beforehand.
		initLevel();
		gameScene.clearChildScene();
		gameState = STATE_READY;
		// Restarts the music only when it is not already playing.
		if (MainActivity.musicState && MainActivity.backMusic != null && !MainActivity.backMusic.isPlaying()) {
			MainActivity.backMusic.play();
		}
	}
}
