/*
 * Checks Canvaz's clock and care rules through a stored plant: Driver.game writes one, menu()
 * relaunches to the menu, and resume opens it, which runs live() at once. Deadlines are set
 * relative to the wall clock, so the traces below assume each test takes well under a second.
 */
package com.zendero.venusflytrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

public class GameTest extends Driver {
	/**
	 * Canvaz's tick and age periods, used to place deadlines a set number of ticks in the past.
	 */
	static final long MS = 15 * 60 * 1000, AGE = 12 * 60 * 60 * 1000;

	Canvaz resume(FunMenu menu) {
		tap(menu, menu.mx + 100, menu.my + 30);
		// Later vibration checks then count only taps on the game view.
		ShadowVibrator.reset();
		return (Canvaz) shown();
	}

	@Test
	public void newGameConfirmSlidesAwayOrStartsFreshPlant() {
		FunMenu menu = menu();
		tap(menu, menu.mx + 100, menu.my + 95);
		for (int i = 0; i < 10; i++)
			drawn(menu);
		// The button at cx+170 answers no, so no game starts.
		tap(menu, menu.cx + 170, menu.cy + 20);
		for (int i = 0; i < 10; i++)
			drawn(menu);
		assertFalse(menu.confirm);
		tap(menu, menu.mx + 100, menu.my + 95);
		drawn(menu);
		// The bottom-right corner closes the confirmation too, and newgame is not set false.
		tap(menu, menu.w - 5, menu.h - 5);
		for (int i = 0; i < 20; i++)
			drawn(menu);
		assertFalse(menu.confirm);
		assertTrue(prefs().getBoolean("newgame", true));

		tap(menu, menu.mx + 100, menu.my + 95);
		for (int i = 0; i < 10; i++)
			drawn(menu);
		long now = System.currentTimeMillis();
		// The button at cx+50 starts a plant with needs of 90 and each deadline one period ahead.
		tap(menu, menu.cx + 50, menu.cy + 20);
		Canvaz game = (Canvaz) shown();
		assertEquals(90, game.need[0]);
		assertEquals(90, game.need[4]);
		assertEquals(30, game.weight);
		assertFalse(prefs().getBoolean("newgame", true));
		assertEquals(now + MS, prefs().getLong("pastms", 0), 1000);
		assertEquals(now + AGE, prefs().getLong("pastage", 0), 1000);
		assertTrue(drawn(game).containsKey("Food: 90"));
	}

	@Test
	public void continueOpensStoredGameOnlyWhenThereIsOne() {
		FunMenu menu = menu();
		tap(menu, menu.mx + 100, menu.my + 30);
		assertSame(menu, shown());
		game(55, System.currentTimeMillis() + MS, System.currentTimeMillis() + AGE);
		menu = menu();
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so leaving the
		// menu stops this timer.
		final Timer ticks = menu.life;
		Canvaz game = resume(menu);
		assertEquals(55, game.need[2]);
		assertThrows(IllegalStateException.class, () -> ticks.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void passedDeadlinesLowerNeedsAgeThePlantAndMoveOn() {
		long now = System.currentTimeMillis();
		// Three ticks run first, taking needs from 50 to 47 and leaving pastms at now+1000. Then
		// pastage, at now-1000, is the earliest deadline and ages the plant to 2.
		game(50, now - 3 * MS + 1000, now - 1000);
		Canvaz game = resume(menu());
		for (int i = 0; i < 5; i++)
			assertEquals(47, game.need[i]);
		assertEquals(2, game.age);
		assertEquals(now + 1000, game.pastms);
		assertEquals(now - 1000 + AGE, prefs().getLong("pastage", 0));
		assertEquals(47, prefs().getInt("health", 0));

		// The next onDraw's live() runs one more tick and saves it, taking needs from 47 to 46.
		game.pastms = System.currentTimeMillis();
		assertTrue(drawn(game).containsKey("Food: 46"));
		assertEquals(46, prefs().getInt("water", 0));
	}

	@Test
	public void needRunningOutKillsThePlantForGood() {
		long now = System.currentTimeMillis();
		// Two ticks drop mood and energy to 0 and food to 48. The death check stops at the first
		// need in index order, which is mood at index 2.
		game(50, now - 5 * MS, now + AGE);
		prefs().edit().putInt("mood", 2).putInt("energy", 2).putInt("lang", 1).commit();
		Canvaz game = resume(menu());
		assertTrue(prefs().getBoolean("die", false));
		assertEquals(2, prefs().getInt("typedie", -1));
		assertTrue(prefs().getBoolean("newgame", false));
		assertEquals(48, game.need[0]);
		assertTrue(drawn(game).containsKey("Растение погибло от скуки"));

		// Once the plant is dead, taps change no need, no weight and no vibration.
		tap(game, game.bx + 50, 10 + 20);
		tap(game, game.px + 75, game.py + 75);
		assertEquals(48, game.need[0]);
		assertEquals(30, game.weight);
		assertEquals(0, shadowOf(MainActivity.v).getMilliseconds());
	}

	@Test
	public void careRaisesNeedsToAHundredAndUpStoresTheGame() {
		game(95, System.currentTimeMillis() + MS, System.currentTimeMillis() + AGE);
		prefs().edit().putInt("water", 40).commit();
		Canvaz game = resume(menu());
		tap(game, game.px + 75, game.py + 75);
		assertEquals(9, shadowOf(MainActivity.v).getMilliseconds());
		assertEquals(95, game.need[0]);
		// 95 plus 10 caps at 100 and adds one to weight. A second tap keeps the need at 100 but
		// still adds weight.
		tap(game, game.bx + 50, 10 + 20);
		assertEquals(100, game.need[0]);
		assertEquals(31, game.weight);
		tap(game, game.bx + 50, 10 + 20);
		assertEquals(100, prefs().getInt("food", 0));
		assertEquals(32, prefs().getInt("weight", 0));
		tap(game, game.bx + 50, 10 + 55 + 20);
		assertEquals(50, prefs().getInt("water", 0));
		for (int i = 2; i < 5; i++) {
			tap(game, game.bx + 50, 10 + i * 55 + 20);
			assertEquals(100, game.need[i]);
		}

		// The up button saves the game, and a living plant keeps newgame false.
		tap(game, game.w - 5, game.h - 5);
		assertTrue(shown() instanceof FunMenu);
		assertEquals(100, prefs().getInt("energy", 0));
		assertFalse(prefs().getBoolean("newgame", true));
	}
}
