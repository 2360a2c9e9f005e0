/*
 * Walks the first-run wizard and the loading screen that Splash shows before the menu. Fresh
 * preferences start at select 0, and three taps at x 170 or x 310 pick language, sound and
 * orientation in turn before born and select 3 are stored. With select 3 stored, a tap opens the
 * loading screen.
 */
package com.zendero.venusflytrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class SplashTest extends Driver {
	Button button(int id) {
		return app.get().findViewById(id);
	}

	@Test
	public void launchOpensWizardOnLanguage() {
		Splash splash = (Splash) launch();
		assertEquals(0, splash.select);
		assertTrue(drawn(splash).containsKey("Language/Язык"));
	}

	@Test
	public void wizardStoresEnglishSoundOnPortrait() {
		View splash = launch();
		// A tap at the centre stores nothing.
		tap(splash, 240, 400);
		assertFalse(prefs().contains("select"));
		// The left choices are English, sound on and portrait.
		tap(splash, 170, 100);
		assertEquals(0, prefs().getInt("lang", -1));
		// The next step uses the language just chosen.
		assertTrue(drawn(splash).containsKey("Sound"));
		tap(splash, 170, 100);
		assertTrue(prefs().getBoolean("sound", false));
		tap(splash, 170, 100);
		assertFalse(prefs().getBoolean("land", true));
		// The third choice also ends the wizard and applies the orientation at once.
		assertTrue(prefs().getBoolean("born", false));
		assertEquals(3, prefs().getInt("select", 0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.get().getRequestedOrientation());
	}

	@Test
	public void wizardStoresRussianSoundOffLandscapeAndKeepsItOnRecreate() {
		View splash = launch();
		// The right choices are Russian, sound off and landscape.
		tap(splash, 310, 100);
		assertEquals(1, prefs().getInt("lang", -1));
		assertTrue(drawn(splash).containsKey("Звук"));
		tap(splash, 310, 100);
		assertFalse(prefs().getBoolean("sound", true));
		assertTrue(drawn(splash).containsKey("Ландшафт"));
		tap(splash, 310, 100);
		assertTrue(prefs().getBoolean("land", false));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.get().getRequestedOrientation());
		// The orientation is cleared first, so after recreate landscape is requested anew. The new
		// Splash starts at select 3, past the wizard.
		app.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		app.recreate();
		assertEquals(3, ((Splash) shown()).select);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.get().getRequestedOrientation());
	}

	@Test
	public void firstLoadingScreenHoldsSkipAndStartsOnceLoadEnded() {
		prefs().edit().putInt("select", 3).putBoolean("born", true).commit();
		tap(launch(), 100, 100);
		assertEquals("Start", button(R.id.butOK).getText().toString());
		assertEquals("Exit", button(R.id.butEXIT).getText().toString());
		assertTrue(((TextView) app.get().findViewById(R.id.text)).getText().toString().startsWith("Loading.."));
		// Without kernel stored, Skip stays disabled on this first loading screen.
		assertFalse(button(R.id.butSKEEP).isEnabled());
		assertTrue(button(R.id.butOK).isEnabled());
		// Start opens the menu and stores kernel.
		button(R.id.butOK).performClick();
		assertTrue(shown() instanceof FunMenu);
		assertTrue(prefs().getBoolean("kernel", false));
	}

	@Test
	public void laterLoadingScreenSkipsInRussianAndExits() {
		prefs().edit().putInt("select", 3).putBoolean("born", true).putBoolean("kernel", true).putInt("lang", 1).commit();
		tap(launch(), 100, 100);
		// With kernel and Russian stored, the labels are in Russian and Skip works.
		assertEquals("Старт", button(R.id.butOK).getText().toString());
		assertEquals("Выход", button(R.id.butEXIT).getText().toString());
		assertEquals("Пропустить", button(R.id.butSKEEP).getText().toString());
		// The kill is only recorded, so Skip can still be clicked afterwards.
		button(R.id.butEXIT).performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		button(R.id.butSKEEP).performClick();
		assertTrue(shown() instanceof FunMenu);
	}
}
