package com.zendero.venusflytrap;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game view: the stored plant lives by its deadlines and takes the player's care. Each of the
 * five needs has a care button; the corner "up" button goes back to the menu.
 */
public class Canvaz extends View
{
	Bitmap bm,up,conf,plantz;
	FunMenu canva;
	Typeface tf;
	private final SharedPreferences sharedPrefs;
	Paint txt,gt;
	int plant;
	int age;
	int weight;
	int typedie;
	boolean die;
	long pastms;
	long pastage;
	int lang;
	int h,w;
	int pravo,niz;
	int bx,px,py;

	// The five needs in the order of typedie: food, water, mood, energy, health.
	int need[] = new int[5];
	final String keys[] = {"food","water","mood","energy","health"};
	final String names[][] = {{"Food","Water","Mood","Energy","Health","Age","Weight"},
			{"Еда","Вода","Настроение","Энергия","Здоровье","Возраст","Вес"}};
	// insects feed, watering waters, music cheers, fertilizer gives energy, injections heal
	final String care[][] = {{"Insects","Watering","Music","Fertilizer","Injection"},
			{"Насекомые","Полив","Музыка","Удобрение","Укол"}};
	final String died[][] = {{"The plant died of hunger","The plant died of thirst","The plant died of boredom",
			"The plant died of exhaustion","The plant died of illness"},
			{"Растение погибло от голода","Растение погибло от жажды","Растение погибло от скуки",
			"Растение погибло от истощения","Растение погибло от болезни"}};

	// the needs fall every 15 minutes, the plant ages every 12 hours
	static long MS=15*60*1000;
	/**
	 * MS is 900,000 ms and AGE 43,200,000 ms, so 48 need ticks fall within one age step.
	 */
	static long AGE=12*60*60*1000;

	public Canvaz(Context con)
	{
		super(con);
		sharedPrefs = con.getSharedPreferences("name",Context.MODE_PRIVATE);
		lang=sharedPrefs.getInt("lang", 0);
		plant=sharedPrefs.getInt("plant", 1);
		age=sharedPrefs.getInt("age", 1);
		weight=sharedPrefs.getInt("weight", 30);
		typedie=sharedPrefs.getInt("typedie", -1);
		die=sharedPrefs.getBoolean("die", false);
		pastms=sharedPrefs.getLong("pastms", 0);
		pastage=sharedPrefs.getLong("pastage", 0);
		// A need missing from storage reads 0, so the first tick that passes kills the plant.
		for (int i=0; i<5; i++) need[i]=sharedPrefs.getInt(keys[i], 0);

		tf = Typeface.createFromAsset(getContext().getAssets(),"a.ttf");
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.bm);
		up = BitmapFactory.decodeResource(getResources(), R.drawable.up);
		conf = BitmapFactory.decodeResource(getResources(), R.drawable.conf);
		plantz = BitmapFactory.decodeResource(getResources(), R.drawable.plant);

		txt = new Paint(Paint.ANTI_ALIAS_FLAG);
		txt.setTypeface(tf);
		txt.setColor(Color.WHITE);
		txt.setTextSize(19);
		txt.setShadowLayer(4.0F, 1.0F, 1.0F, Color.GREEN);

		gt = new Paint(Paint.ANTI_ALIAS_FLAG);
		gt.setTypeface(tf);
		gt.setColor(Color.WHITE);
		gt.setTextSize(14);

		live();
	}

	/**
	 * Runs every deadline that has passed, in time order: each 15-minute one costs every need 1,
	 * each 12-hour one adds 1 to age. The first need to reach 0 kills the plant, and a dead plant
	 * changes no more.
	 */
	void live()
	{
		long now=System.currentTimeMillis();
		boolean changed=false;
		// The earlier deadline runs first, and on a tie the need tick runs before aging. Example:
		// pastms = now-3*MS+1000 and pastage = now-1000 give three need ticks and one age step,
		// and leave pastms at now+1000.
		while (!die && Math.min(pastms, pastage)<=now)
		{
			changed=true;
			if (pastage<pastms)
			{
				age++; pastage+=AGE;
				continue;
			}
			pastms+=MS;
			for (int i=0; i<5; i++) need[i]--;
			// Needs are checked in index order, so when several reach 0 on one tick typedie names
			// the lowest. A need can go below 0.
			for (int i=0; i<5 && !die; i++) if (need[i]<=0) {die=true; typedie=i;}
		}
		// Saving only on change keeps the per-frame call to live() from writing storage on every
		// frame.
		if (changed) save();
	}

	/**
	 * Stores the plant with commit(). A dead plant leaves newgame set, so the menu greys Continue.
	 */
	void save()
	{
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong("pastms", pastms);
		editor.putLong("pastage", pastage);
		editor.putBoolean("die", die);
		editor.putInt("typedie", typedie);
		editor.putBoolean("newgame", die);
		editor.putInt("plant", plant);
		editor.putInt("age", age);
		for (int i=0; i<5; i++) editor.putInt(keys[i], need[i]);
		editor.putInt("weight", weight);
		// commit() writes before it returns, so storage is current even when the view is replaced
		// right after.
		editor.commit();
	}

	@Override
	protected void onSizeChanged(int wm, int hm, int oldW, int oldH)
	{
		w=wm; h=hm;
		bm=Bitmap.createScaledBitmap(bm, w, h, false);
		// The up button sits flush in the bottom-right corner.
		pravo=w-up.getWidth(); niz=h-up.getHeight();
		// the care buttons stand in a column at the right edge, the plant in the middle
		bx=w-conf.getWidth()-10;
		px=w/2-plantz.getWidth()/2; py=h/2-plantz.getHeight()/2;
	}

	@Override
	protected void onDraw(Canvas canv)
	{
		// Ticks run while drawing, and invalidate() below asks for the next frame, so deadlines
		// pass while the view is on screen.
		live();
		canv.drawBitmap(bm, 0, 0, null);
		canv.drawBitmap(plantz, px, py, null);

		for (int i=0; i<5; i++)
		{
			canv.drawText(names[lang][i]+": "+need[i], 10, 30+i*25, txt);
			canv.drawBitmap(conf, bx, 10+i*55, null);
			canv.drawText(care[lang][i], bx+conf.getWidth()/2-gt.measureText(care[lang][i])/2, 10+i*55+28, gt);
		}
		canv.drawText(names[lang][5]+": "+age, 10, 30+5*25, txt);
		canv.drawText(names[lang][6]+": "+weight, 10, 30+6*25, txt);
		// When live() sets die it always sets typedie to an index from 0 to 4.
		if (die) canv.drawText(died[lang][typedie], 10, 30+8*25, txt);

		canv.drawBitmap(up, pravo, niz, null);
		invalidate();
	}

	/**
	 * Frees the bitmaps before the menu is built, as FunMenu.killfun does before the game view is built.
	 */
	void killgame()
	{
		bm.recycle(); bm=null;
		up.recycle(); up=null;
		conf.recycle(); conf=null;
		plantz.recycle(); plantz=null;
		tf=null; txt=null; gt=null;
		System.gc();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		if (event.getAction()==MotionEvent.ACTION_DOWN)
		{
			if (!die)
			{
				// a care button raises its need by 10, to 100 at most; insects also add weight
				for (int i=0; i<5; i++)
				{
					// Button i spans y from 10+i*55 with strict bounds, so its edges miss. Row 1,
					// for example, starts at y=65.
					if (x>bx && x<bx+conf.getWidth() && y>10+i*55 && y<10+i*55+conf.getHeight())
					{
						MainActivity.v.vibrate(9);
						// Example: 95 becomes 100, and 40 becomes 50.
						need[i]=Math.min(need[i]+10, 100);
						// Weight grows on every insects tap, even when food is already 100.
						if (i==0) weight++;
						save();
					}
				}
				// the trap snaps at a finger lifted to it
				if (x>px && x<px+plantz.getWidth() && y>py && y<py+plantz.getHeight()) MainActivity.v.vibrate(9);
			}

			// The up button also works for a dead plant, so a finished game can be left.
			if (x>pravo && x<w && y>niz && y<h)
			{
				MainActivity.v.vibrate(10);
				// Save before killgame(). The view must not draw once its bitmaps are freed, and
				// setContentView replaces it right away.
				save();
				killgame();
				canva = new FunMenu(getContext());
				MainActivity.activz.setContentView(canva);
			}
		}
		return true;
	}
}
