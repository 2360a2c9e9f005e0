/*
 * Checks the menu's items, settings, about text, fly and exit through taps at offsets from the
 * menu's own coordinates. Items sit 65 px apart below my: Continue at +30, New Game at +95,
 * settings at +160, about at +225 and exit at +290. Each menu() call relaunches the app, so the
 * new menu reads the preferences written before it.
 */
package com.zendero.venusflytrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Process;
import android.view.MotionEvent;

import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

public class MenuTest extends Driver {
	@Test
	public void menuSpeaksStoredLanguageAndGreysContinueWithoutGame() {
		prefs().edit().putInt("lang", 1).commit();
		Map<String, Integer> texts = drawn(menu());
		// Continue is grey while no game is stored, and white once Driver.game stores a living
		// one.
		assertEquals(Color.GRAY, (int) texts.get("Продолжить"));
		assertEquals(Color.WHITE, (int) texts.get("Новая игра"));
		prefs().edit().putInt("lang", 0).commit();
		game(90, System.currentTimeMillis() + 60000, System.currentTimeMillis() + 60000);
		texts = drawn(menu());
		assertEquals(Color.WHITE, (int) texts.get("Continue"));
		assertTrue(texts.containsKey("Exit"));
	}

	@Test
	public void settingsStoreChoicesAndOrientationSurvivesRecreate() {
		FunMenu menu = menu();
		// The settings rows sit at x 30: English at y 45, Russian at 100, the sound toggle at 170
		// and the orientation toggle at 225.
		tap(menu, menu.mx + 100, menu.my + 160);
		assertEquals(3, menu.punkt);
		tap(menu, 30, 100);
		assertEquals(1, prefs().getInt("lang", 0));
		// Labels switch language at once.
		assertTrue(drawn(menu).containsKey("Язык"));
		tap(menu, 30, 45);
		assertEquals(0, prefs().getInt("lang", 1));
		tap(menu, 30, 170);
		assertTrue(prefs().getBoolean("sound", false));
		tap(menu, 30, 170);
		assertFalse(prefs().getBoolean("sound", true));
		// The bottom-left spot toggles egg.
		tap(menu, 40, menu.h - 40);
		assertTrue(menu.egg);
		tap(menu, 40, menu.h - 40);
		assertFalse(menu.egg);
		// The bottom-right corner returns to the main list, punkt 0.
		tap(menu, menu.w - 5, menu.h - 5);
		assertEquals(0, menu.punkt);

		tap(menu, menu.mx + 100, menu.my + 160);
		tap(menu, 30, 225);
		assertTrue(prefs().getBoolean("land", false));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.get().getRequestedOrientation());
		// The requested orientation is cleared first, so the assert after recreate shows landscape
		// requested anew from the stored flag.
		app.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		app.recreate();
		// Every create starts on a Splash, so the menu is rebuilt before landscape is turned back
		// off.
		assertTrue(shown() instanceof Splash);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.get().getRequestedOrientation());
		menu = menu();
		tap(menu, menu.mx + 100, menu.my + 160);
		tap(menu, 30, 225);
		assertFalse(prefs().getBoolean("land", true));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.get().getRequestedOrientation());
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-mdpi")
	public void aboutScrollsWrapsChangesSpeedAndOpensLinks() throws Exception {
		FunMenu menu = menu();
		tap(menu, menu.mx + 100, menu.my + 225);
		assertEquals(4, menu.punkt);
		assertTrue(drawn(menu).containsKey("Grow Carnivorous plants in my phone."));
		// ty falls while the test only sleeps, so the text scrolls without any drawn frames.
		Thread.sleep(500);
		assertTrue(menu.ty < 150);
		// Eight moves bring speed to 9, and a ninth wraps it to 0.
		for (int i = 0; i < 8; i++)
			menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
		assertEquals(9, menu.speed);
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
		assertEquals(0, menu.speed);
		// Text scrolled far above the top restarts at h+10, just below the bottom edge.
		menu.ty = -2000;
		Thread.sleep(300);
		assertEquals(menu.h + 10, menu.ty);

		// A tap 40 px past the end of a credit line starts an ACTION_VIEW activity.
		tap(menu, menu.w_about_prog + menu.wprg + 40, 40);
		Intent link = shadowOf(app.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", link.getDataString());
		tap(menu, menu.w_about_gfx + menu.wgfx + 40, 70);
		assertEquals("http://artist.example", shadowOf(app.get()).getNextStartedActivity().getDataString());
		tap(menu, menu.w - 5, menu.h - 5);
		assertEquals(0, menu.punkt);
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp-mdpi")
	public void russianAboutScrollsOnNarrowScreen() throws Exception {
		prefs().edit().putInt("lang", 1).commit();
		FunMenu menu = menu();
		tap(menu, menu.mx + 100, menu.my + 225);
		assertTrue(drawn(menu).containsKey("Ускорить/замедлить"));
		Thread.sleep(500);
		assertTrue(menu.ty < 150);
		// Russian credits use their own start offset.
		tap(menu, menu.w_about_gfx_ru + menu.wgfx + 40, 70);
		assertEquals("http://artist.example/profile", shadowOf(app.get()).getNextStartedActivity().getDataString());
	}

	@Test
	public void flyBuzzesOnlyWithSoundOn() {
		FunMenu menu = menu();
		// The sound flag stored before the menu is built decides whether the fly plays.
		tap(menu, menu.flyx + 50, menu.flyy + 50);
		assertFalse(shadowOf(menu.sp).wasResourcePlayed(R.raw.fly));
		prefs().edit().putBoolean("sound", true).commit();
		menu = menu();
		tap(menu, menu.flyx + 50, menu.flyy + 50);
		assertTrue(shadowOf(menu.sp).wasResourcePlayed(R.raw.fly));
	}

	@Test
	public void exitEndsTheProcess() {
		FunMenu menu = menu();
		// Robolectric records the kill instead of ending the test.
		tap(menu, menu.mx + 100, menu.my + 290);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
