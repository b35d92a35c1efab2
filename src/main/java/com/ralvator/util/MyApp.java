/*
 * Holds a static catalogue of promoted apps as four arrays that are read by a shared index, plus a
 * count taken from the icon array; the class only stores data and has no methods.
 */
package com.ralvator.util;

import com.melravan.fruitsplash.R;

/**
 * Declared final with only static members, so it cannot be subclassed and works as a plain data
 * holder.
 */
public final class MyApp {
	// Parallel arrays describing promoted apps: icon, package, name and tagline share an index.
	public static int[] appId = { R.drawable.buttoncrush, R.drawable.fruitbreak, R.drawable.fruitcrush,
			R.drawable.fruitmania, R.drawable.jewelmatch2, R.drawable.jewelmatch3, R.drawable.jewelquest2,
			R.drawable.jewelquest3, R.drawable.jewelquest4, R.drawable.jewelquest5, R.drawable.jewelsquest,
			R.drawable.traffic, R.drawable.fruitmania2, R.drawable.fruitsplash, R.drawable.cookieyummy,
			R.drawable.gemsmission2, R.drawable.gemsmission3, R.drawable.fruitmission, R.drawable.petmania };
	/**
	 * Package names at the matching index; for example, index 11 pairs R.drawable.traffic with
	 * com.melravan.trafficunblock.
	 */
	public static String[] intents = { "com.melravan.buttonscrush", "com.melravan.fruitbreak",
			"com.melravan.fruitcrush", "com.melravan.fruitmania", "com.melravan.jewelmatch2",
			"com.melravan.jewelmatch3", "com.melravan.jewelquest2", "com.melravan.jewelquest3",
			"com.melravan.jewelquest4", "com.melravan.jewelquest5", "com.ralvator.jewelsquest",
			"com.melravan.trafficunblock", "com.melravan.fruitmania2", "com.melravan.fruitsplash",
			"com.melravan.cookieyummy", "com.melravan.gemsmission2", "com.melravan.gemsmission3",
			"com.melravan.fruitsplash2", "com.melravan.petmania" };
	/**
	 * Display titles, in the same order as appId and intents.
	 */
	public static String[] appName = { "Buttons Crush", "Fruit Break", "Fruit Crush", "Fruit Mania", "Jewel Match 2",
			"Jewel Match 3", "Jewel Quest 2", "Jewel Quest 3", "Jewel Quest 4", "Jewel Quest 5", "Jewels Quest",
			"Traffic Unblock", "Fruit Mania 2", "Fruit Splash", "Cookie Yummy", "Gems Mission2", "Gems Mission 3",
			"Fruit Mission", "Pet Mania" };
	/**
	 * One short tagline per app; each of the four arrays holds 19 entries.
	 */
	public static String[] appInfo = { "Collect all of the coins!", "Farm puzzle adventure!",
			"Easy to play,hard to master!", "Collect fruits, Fantastic!", "Awesome visual effects !",
			"Match 3,Disppear the jewels!", "More than 2 million downloads!", "More than 1 million downloads!",
			"More than 1 million downloads!", "Everyone loves to play this game!", "More than 50w downloads!",
			"Help the red car get out!", "Fruit Collect in this little farm!", "Wars of fruit and the mud",
			"New Game about Cookie", "Collect the jewels", "Jewel Match game", "The mission of Fruit", "Collect pets" };
	/**
	 * Set once when the class initialises, to 19, the length of appId; because the other arrays
	 * match that length, a loop bounded by APP_NUM stays in range for each of them.
	 */
	public static final int APP_NUM = appId.length;
}
