/*
 * A full-screen view that runs a first-run setup wizard and then a splash screen. Each tap on the
 * setup screens chooses language, sound, then orientation, and the choice is saved to
 * SharedPreferences together with the step number in select. At step 3 it draws a scaled splash
 * image with a blinking hint. A tap there calls startmenu, which either swaps in a layout with an
 * ad banner and Start, Exit and Skip buttons, or goes straight to FunMenu. nullsplash frees the
 * view's resources just before it is replaced. onDraw reads the state that onSizeChanged,
 * onTouchEvent and the timer write.
 */
package com.zendero.venusflytrap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends View {
	/**
	 * Wizard step: 0 is language, 1 is sound, 2 is orientation, 3 is the splash; it is saved under
	 * "select" so the view resumes at the saved step.
	 */
	public int select;
	/**
	 * Splash bitmaps scaled to the view size; they are rebuilt on each size change and recycled in
	 * nullsplash.
	 */
	public static Bitmap scalezsplash, scalezsplashland;
	private final Context context;
	private FunMenu canva;
	private final SharedPreferences sharedPrefs;
	Bitmap englishIcon, russianIcon, soundOnIcon, soff, orient, orientrot,
			zsplash;
public static	Bitmap splashland;
	Typeface typeface;
	Paint txt;
	Paint taptext;
	AdView adView;
	FrameLayout adLayout;
	Rect tap,tapru;
	Rect bounds, boundsru, boundslang, orientRect, orru;
	TextView tvw;
	boolean sound, land, born;
	SoundPool soundPool;
	Button butOK, butEXIT, butSKEEP;
	/**
	 * lang is the wizard language (0 English, 1 Russian) that drives onDraw; langz is read again
	 * from prefs only in startmenu; w and h come from onSizeChanged.
	 */
	int langz, h, w, idtouch1, lang;
	Timer timer = new Timer();
	boolean start = false;
	static int VIBRO = 13;
	int touch1 = R.raw.touch1;
	/**
	 * showr selects the ad path in the constructor and in startmenu; loaded becomes true once the
	 * ad request has finished, whether it succeeded or failed.
	 */
	boolean showr = true, kernel = false, loaded = false;
	int tick;
	/**
	 * Label widths are measured once with txt so onDraw can centre each label by subtracting half
	 * its width.
	 */
	float worient, worient_ru, wsound, wsound_ru, enwidth, ruwidth, onenwidth,
			onruwidth, offenwidth, offruwidth, orienporten, orienportru,
			orienlanden, orienlandru, soundw, wlang;
	String strtap, strtapru;
	float tapw,tapruw,soundh;

	public Splash(Context context) {
		super(context);

		this.context = context;

		// Field initializers run before this body, so showr is already true and the ad request
		// starts at construction, well before step 3.
		if (showr)
			getr();

		sharedPrefs = context.getSharedPreferences("name", Context.MODE_PRIVATE);

		englishIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.en);
		russianIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ru);
		soundOnIcon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.son);
		soff = BitmapFactory.decodeResource(this.getResources(), R.drawable.soff);
		orient = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.orient);
		zsplash = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.splash);
		splashland = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.splashland);

		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		idtouch1 = soundPool.load(context, touch1, 1);

		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// A copy of orient rotated 90 degrees, used as the landscape icon.
		orientrot = Bitmap.createBitmap(orient, 0, 0, orient.getWidth(), orient.getHeight(), matrix, true);

		typeface = Typeface.createFromAsset(getContext().getAssets(), "a.ttf");

		txt = new Paint(Paint.ANTI_ALIAS_FLAG);
		txt.setTypeface(typeface);
		txt.setColor(Color.rgb(254, 254, 254));
		txt.setTextSize(17);

		taptext = new Paint(Paint.ANTI_ALIAS_FLAG);
		taptext.setTypeface(typeface);
		taptext.setColor(Color.rgb(0, 0, 0));
		taptext.setTextSize(17);
		taptext.setAntiAlias(true);

		worient = txt.measureText("Orientation");
		worient_ru = txt.measureText("Ориентация");

		wsound = txt.measureText("Sound");
		wsound_ru = txt.measureText("Звук");

		enwidth = txt.measureText("English");
		ruwidth = txt.measureText("Русский");

		onenwidth = txt.measureText("On");
		onruwidth = txt.measureText("Включен");

		offenwidth = txt.measureText("Off");
		offruwidth = txt.measureText("Выключен");

		orienporten = txt.measureText("Portrait");
		orienportru = txt.measureText("Портрет");

		orienlanden = txt.measureText("Landscape");
		orienlandru = txt.measureText("Ландшафт");
		soundw = txt.measureText("Sound");
		strtap = "Tap to continue..";
		strtapru = "Коснитесь для продолжения..";
		tap=new Rect();
		tapru=new Rect();
		tapw = taptext.measureText(strtap);
		tapruw = taptext.measureText(strtapru);
		// Only the first character (range 0 to 1) is measured, so these rects hold that glyph's
		// height, which is used to lift text above the icons or the bottom edge.
		taptext.getTextBounds(strtap, 0, 1, tap);
		taptext.getTextBounds(strtapru, 0, 1, tapru);

		bounds = new Rect();
		txt.getTextBounds("Sound", 0, 1, bounds);

		boundsru = new Rect();
		txt.getTextBounds("Звук", 0, 1, boundsru);

		boundslang = new Rect();
		txt.getTextBounds("Language/Язык", 0, 1, boundslang);
		wlang = txt.measureText("Language/Язык");

		orientRect = new Rect();
		txt.getTextBounds("Orientation", 0, 1, orientRect);

		orru = new Rect();
		txt.getTextBounds("Ориентация", 0, 1, orru);

		// tick is written from the Timer thread and read in onDraw on the UI thread, so it has
		// no ordering guarantees.
		tick = 0;
		// start has just been set to false, so the timer is always scheduled here.
		if (start == false) {
			// drives the blinking of the "tap to continue" hint
			timer.schedule(new TimerTask() {
				public void run() {
					if (start == false) {
						start = true;
					}
					tick++;
					if (tick > 3) {
						tick = 0;
					}
				}
			}, 0, 350);
		}
		
		// handler is created here, used in startmenu for the delayed enable, and dropped in
		// nullsplash.
		handler = new Handler();

	}
/**
 * Builds the banner and starts loading it. Every listener callback enables butOK if it has been
 * looked up by then. Both loaded and failed set loaded, so startmenu can enable Start at once when
 * the request ended early.
 */
void getr(){
	adView = new AdView(this.getContext());
	adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	adView.setAdSize(AdSize.BANNER);
	AdRequest adRequest = new AdRequest.Builder().build();
	adView.loadAd(adRequest);
	adView.setAdListener(new AdListener() {
		@Override
		public void onAdOpened() {
			if (butOK != null)
				butOK.setEnabled(true);
		}

		@Override
		public void onAdLoaded() {
			loaded = true;
			if (butOK != null)
				butOK.setEnabled(true);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Code to be executed when an ad request fails.
			loaded = true;
			if (butOK != null)
				butOK.setEnabled(true);
		}

		@Override
		public void onAdClosed() {
			if (butOK != null)
				butOK.setEnabled(true);
		}

		@Override
		public void onAdLeftApplication() {
			if (butOK != null)
				butOK.setEnabled(true);
		}
	});
}

	/**
	 * Acts only at step 3; any other step leaves the screen unchanged.
	 */
	void startmenu() {
		if (select == 3) {
if(showr){
			MainActivity.activz.setContentView(R.layout.main);
			adLayout = MainActivity.activz
					.findViewById(R.id.frameLayout);
			// The banner built in getr is moved into the layout's frame.
			adLayout.addView(adView);
			tvw = MainActivity.activz.findViewById(R.id.text);
			// Values other than 0 or 1 leave the button and text labels as the layout defines
			// them.
			langz = sharedPrefs.getInt("lang", 0);
			// butOK is only looked up while it is still null.
			if (butOK==null) butOK = MainActivity.activz.findViewById(R.id.butOK);
			butEXIT = MainActivity.activz.findViewById(R.id.butEXIT);
			butSKEEP = MainActivity.activz.findViewById(R.id.butSKEEP);

			if (langz == 0) {
				butOK.setText("Start");
				butEXIT.setText("Exit");
				butSKEEP.setText("Skeep");
				tvw.setText("Loading..\r\n"
						+ "Upon completion of the loading to start the game, click Start");
			}
			if (langz == 1) {
				butOK.setText("Старт");
				butEXIT.setText("Выход");
				butSKEEP.setText("Пропустить");
				tvw.setText("Загрузка..\r\n"
						+ "По завершении загрузки для начала игры нажмите кнопку Старт");

			}
			// enable Start after a while even if no ad event arrives
			handler.postDelayed(new Runnable()
			{
			    public void run()
			    {
			        if (butOK!=null) butOK.setEnabled(true);
			    }
			}, 13000);

			// Start and Skip do the same thing: free this view's resources and then show FunMenu.
			View.OnClickListener hookok = new View.OnClickListener() {
				public void onClick(View v) {
					
					nullsplash();
					canva = new FunMenu(MainActivity.activz);
					MainActivity.activz.setContentView(canva);
				}
			};

			View.OnClickListener hookexit = new View.OnClickListener() {
				public void onClick(View v) {
					
					// Ends the whole process at once instead of finishing the activity.
					Process.killProcess(Process.myPid());
				}

			};
			

			View.OnClickListener hookskeep = new View.OnClickListener() {
				public void onClick(View v) {
					nullsplash();
					
					canva = new FunMenu(MainActivity.activz);
					MainActivity.activz.setContentView(canva);

				}

			};
			
			
				butEXIT.setOnClickListener(hookexit);
				butOK.setOnClickListener(hookok);
				butSKEEP.setOnClickListener(hookskeep);
			
			// Start stays disabled until an ad event arrives or the 13 s fallback runs, unless the
			// load already ended in the wizard.
			butOK.setEnabled(loaded);

			// "kernel" records that this button screen has been shown before: on the first showing
			// Skip is disabled, and then the flag is saved as true so later launches allow
			// skipping.
			kernel = sharedPrefs.getBoolean("kernel", false);
			if (kernel == false)
				butSKEEP.setEnabled(false);
			kernel = true;
			
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean("kernel", kernel);
			editor.commit();
}
// Without ads, resources are freed and the menu is shown directly.
if(showr==false)
{
	nullsplash();
	canva = new FunMenu(this.getContext());
	MainActivity.activz.setContentView(canva);
	}
		}

		}
	private Handler handler;
	/**
	 * Must run only as this view is being replaced, because onDraw and onTouchEvent dereference
	 * the bitmaps, paints and rects cleared here.
	 */
	void nullsplash() {

		// splashland is static, so a later Splash constructor decodes it again before it is used.
		if (splashland != null) {
			splashland.recycle();
			splashland = null;
		}

		if (typeface != null)
			typeface = null;
		
		if(adView!=null)
		{adView.destroy();
		adView=null;}
		
		if(adLayout!=null)
		{adLayout.removeAllViewsInLayout();
		adLayout=null;}
		
		if (scalezsplash != null) {
			scalezsplash.recycle();
			scalezsplash = null;
		}
		if (scalezsplashland != null) {
			scalezsplashland.recycle();
			scalezsplashland = null;
		}

		if(handler!=null)
		{
		handler=null;}
		
		if (englishIcon != null) {
			englishIcon.recycle();
			englishIcon = null;
		}
		if (russianIcon != null) {
			russianIcon.recycle();
			russianIcon = null;
		}
		if (soundOnIcon != null) {
			soundOnIcon.recycle();
			soundOnIcon = null;
		}
		if (soff != null) {
			soff.recycle();
			soff = null;
		}
		if (orient != null) {
			orient.recycle();
			orient = null;
		}
		if (zsplash != null) {
			zsplash.recycle();
			zsplash = null;
		}
		// The one loaded sample is unloaded and the pool released.
		if (soundPool != null) {
			soundPool.unload(idtouch1);
			soundPool.release();
			soundPool = null;
		}

		if (orientrot != null) {
			orientrot.recycle();
			orientrot = null;
		}

		if (txt != null)
			txt = null;
		if (taptext != null)
			taptext = null;

		if (tap != null)
			tap = null;
		if (tapru != null)
			tapru = null;

		if (bounds != null)
			bounds = null;
		if (boundsru != null)
			boundsru = null;

		if (boundslang != null)
			boundslang = null;

		if (orientRect != null)
			orientRect = null;
		if (orru != null)
			orru = null;

		// Cancelling stops the tick updates. The timer is set to null so that it is not
		// cancelled twice.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		
		
		// Asks for a collection after the large bitmaps lose their references.
		System.gc();


	}

	@Override
	protected void onSizeChanged(int sw, int sh, int ow, int oh) {
		w = sw;
		h = sh;
		loadstate();

		/// make scale bitmap for luncher splash
		if (scalezsplash != null) {
			scalezsplash.recycle();
			scalezsplash = null;
		}
if (scalezsplashland != null) {
	scalezsplashland.recycle();
	scalezsplashland = null;
}
		Runtime.getRuntime().gc();
		scalezsplash = Bitmap.createScaledBitmap(zsplash, w, h, true);
		scalezsplashland= Bitmap.createScaledBitmap(splashland, w, h, true);
		if (born == true) {
			if (land == false)
				MainActivity.activz.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (land == true)
				MainActivity.activz.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}

	@Override
	protected void onDraw(Canvas canv) {

		if (select == 0) {
			canv.drawText("Language/Язык", w / 2 - wlang / 2, 50 - boundslang.height(),
					txt);
			canv.drawBitmap(englishIcon, w / 2 - 65 * 2, 50, txt);
			canv.drawBitmap(russianIcon, w / 2 - 65 * 2 + 70 * 2, 50, txt);

			// Unlike the other steps, the language labels start from the icon's left edge plus
			// half the label width instead of being centred on a fixed point.
			canv.drawText("English", w / 2 - 65 * 2 + enwidth / 2,
					englishIcon.getHeight() + 50 + 19, txt);
			canv.drawText("Русский", w / 2 - 65 * 2 + 70 * 2 + ruwidth / 2 - 10,
					russianIcon.getHeight() + 50 + 19, txt);

		}
		if (select == 1) {
			canv.drawBitmap(soundOnIcon, w / 2 - 65 * 2, 50, txt);
			canv.drawBitmap(soff, w / 2 - 65 * 2 + 70 * 2, 50, txt);
if (lang == 0) {
	canv.drawText("Sound", w / 2 - wsound / 2, 50 - bounds.height(),
			txt);
	// Labels are centred at w/2 - 65 and w/2 + 75, which is 65 px right of each icon's left edge:
	// for w = 480, 175 and 315.
	canv.drawText("On", w / 2 - 65 - onenwidth / 2,
			soundOnIcon.getHeight() + 50 + 19, txt);
	canv.drawText("Off", w / 2 - 65 + 140 - offenwidth / 2,
			soff.getHeight() + 50 + 19, txt);
}
if (lang == 1) {
	canv.drawText("Звук", w / 2 - wsound_ru / 2, 50 - boundsru.height(),
			txt);
	canv.drawText("Включен", w / 2 - 65 - onruwidth / 2,
			soundOnIcon.getHeight() + 50 + 19, txt);
	canv.drawText("Выключен", w / 2 - 65 + 140 - offruwidth / 2,
			soff.getHeight() + 50 + 19, txt);
}
		}
		if (select == 2) {
			canv.drawBitmap(orient, w / 2 - 65 * 2, 50, txt);
			canv.drawBitmap(orientrot, w / 2 - 65 * 2 + 70 * 2, 50, txt);
if (lang == 0) {
	canv.drawText("Orientation", w / 2 - worient / 2, 50 - orientRect.height(),
			txt);
	canv.drawText("Portrait", w / 2 - 65 - orienporten / 2,
			orient.getHeight() + 50 + 19, txt);
	canv.drawText("Landscape", w / 2 - 65 + 140 - orienlanden / 2,
			orientrot.getHeight() + 50 + 19, txt);
}
if (lang == 1) {
	canv.drawText("Ориентация", w / 2 - worient_ru / 2,
			50 - orru.height(), txt);
	canv.drawText("Портрет", w / 2 - 65 - orienportru / 2, orient.getHeight()
			+ 50 + 19, txt);
	canv.drawText("Ландшафт", w / 2 - 65 + 140 - orienlandru / 2,
			orientrot.getHeight() + 50 + 19, txt);
}
			
			
		}
		if (select == 3) {
			// The saved orientation chooses the portrait or landscape splash.
			if(!land)canv.drawBitmap(scalezsplash, 0, 0, txt);
			if(land)canv.drawBitmap(scalezsplashland, 0, 0, txt);
			// tick cycles 0,1,2,3 every 350 ms, so the hint is visible for two ticks out of
			// four: 700 ms on, 700 ms off.
			if (tick > 1) {
// The baseline sits just above the bottom edge, raised by the height of the first glyph.
if (lang == 0) canv.drawText(strtap, w/2- tapw / 2, h - tap.height()-1,
			taptext);
if (lang == 1) canv.drawText(strtapru, w/2- tapruw / 2, h - tapru.height()-1,
		taptext);
				
			}
		}
		// Calling invalidate on every draw keeps the view redrawing all the time, which is how
		// changes to tick reach the screen without the timer posting anything.
		invalidate();
	}

	/**
	 * Missing keys default to: not finished, portrait, step 0, English, sound off.
	 */
	void loadstate() {
		born = sharedPrefs.getBoolean("born", false);
		land = sharedPrefs.getBoolean("land", false);
		select = sharedPrefs.getInt("select", 0);
		lang = sharedPrefs.getInt("lang", 0);
		sound = sharedPrefs.getBoolean("sound", false);
	}

	/**
	 * Ends the wizard by moving to step 3 and setting born. It saves land, which the caller sets
	 * first, then reloads everything.
	 */
	void lastseltouch() {
			select = 3;
			born = true;
		  SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("land", land);
		editor.putInt("select", select);
		editor.putBoolean("born", born);
		editor.commit();
		loadstate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (x > w / 2 - 65 * 2 && x < w / 2 - 65 * 2 + 60 * 2 && y > 50
					&& y < 150 && select == 0) {

				MainActivity.v.vibrate(VIBRO);
				lang = 0;
				select = 1;

				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putInt("lang", lang);
				
				editor.putInt("select", select);
				editor.commit();
			} else if (x > w / 2 - 65 * 2 + 70 * 2
					&& x < w / 2 - 65 * 2 + 70 * 2 + 60 * 2 && y > 50
					&& y < 150 && select == 0) {

				MainActivity.v.vibrate(VIBRO);
				lang = 1;
				select = 1;
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putInt("lang", lang);
				editor.putInt("select", select);
				editor.commit();
			}

			else if (x > w / 2 - 65 * 2 && x < w / 2 - 65 * 2 + 60 * 2 && y > 50
					&& y < 92 * 2 && select == 1) {
				sound = true;
				select = 2;

				MainActivity.v.vibrate(VIBRO);

				// The click sound plays here without checking the saved setting, because this tap
				// turns sound on.
				soundPool.play(idtouch1, 1, 1, 0, 0, 1f);

				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean("sound", sound);
				editor.putInt("select", select);
				editor.commit();

			} else if (x > w / 2 - 65 * 2 + 70 * 2
					&& x < w / 2 - 65 * 2 + 70 * 2 + 60 * 2 && y > 50
					&& y < 92 * 2 && select == 1) {

				MainActivity.v.vibrate(VIBRO);
				sound = false;
				select = 2;
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean("sound", sound);
				editor.putInt("select", select);
				editor.commit();
			}

			else if (x > w / 2 - 65 * 2 && x < w / 2 - 65 * 2 + 60 * 2 && y > 50
					&& y < 92 * 2 && select == 2) {

				MainActivity.v.vibrate(VIBRO);
				// Reloads the saved sound choice before deciding whether to play. The reloaded
				// land is then overwritten.
				loadstate();
				if (sound == true)
					soundPool.play(idtouch1, 1, 1, 0, 0, 1f);

				land = false;
				lastseltouch();
				// The orientation is requested after lastseltouch has committed, so an
				// onSizeChanged that follows reads the new state.
				MainActivity.activz.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
			} else if (x > w / 2 - 65 * 2 + 70 * 2
					&& x < w / 2 - 65 * 2 + 70 * 2 + 60 * 2 && y > 50
					&& y < 92 * 2 && select == 2) {

				MainActivity.v.vibrate(VIBRO);
				loadstate();
				if (sound == true)
					soundPool.play(idtouch1, 1, 1, 0, 0, 1f);

				land = true;
				

				lastseltouch();
				
				MainActivity.activz.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				
			} else if (x > 0 && x < w && y > 0 && y < h && select == 3 && born) {
				MainActivity.v.vibrate(10);
				loadstate();
				startmenu();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:

			break;
		}
		// Returns true for every action, so this view receives the whole gesture.
		return true;
	}

}
