package com.zendero.venusflytrap;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app from MainActivity and drives it with a user's taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Driver {
	ActivityController<MainActivity> app;

	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("name", Context.MODE_PRIVATE);
	}

	View launch() {
		// setup() takes the activity through create, start and resume, so the Splash is already
		// showing.
		app = Robolectric.buildActivity(MainActivity.class).setup();
		return shown();
	}

	View shown() {
		// Runs work posted to the main thread, such as the stub ad's load failure, before the
		// shown view is read.
		ShadowLooper.idleMainLooper();
		// The content frame's only child is whatever setContentView last set.
		return ((ViewGroup) app.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	static void tap(View v, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** From a finished wizard through the splash and the loading screen's Skip to the menu. */
	FunMenu menu() {
		// select 3 and born mark the wizard as done. kernel marks the first load as done, which
		// enables Skip.
		prefs().edit().putInt("select", 3).putBoolean("born", true).putBoolean("kernel", true).commit();
		tap(launch(), 100, 100);
		app.get().findViewById(R.id.butSKEEP).performClick();
		return (FunMenu) shown();
	}

	/** A stored living game, as New Game's Yes leaves it, with every need at the given value. */
	void game(int need, long pastms, long pastage) {
		SharedPreferences.Editor e = prefs().edit().putBoolean("newgame", false).putBoolean("die", false)
				.putInt("typedie", -1).putInt("plant", 1).putInt("age", 1).putInt("weight", 30)
				.putLong("pastms", pastms).putLong("pastage", pastage);
		for (String k : new String[] {"food", "water", "mood", "energy", "health"})
			e.putInt(k, need);
		e.commit();
	}

	/** Draws one frame and returns each text drawn, with its colour. */
	static Map<String, Integer> drawn(View v) {
		final Map<String, Integer> texts = new HashMap<>();
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// A text drawn twice keeps the colour of its last draw.
				texts.put(text, paint.getColor());
			}
		});
		return texts;
	}
}
