package com.zendero.venusflytrap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

/**
 * The launcher activity. Both views reach the running activity through activz and the vibrator
 * through v. Every create, a rotation included, starts on a new Splash.
 */
public class MainActivity extends Activity {
	public static MainActivity activz;
	public static Vibrator v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before the Splash is built, because the views read activz and v.
		activz = this;
		v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		setContentView(new Splash(this));
	}
}
