/*
 * Draws and runs a full-screen menu View with four screens: the main menu, settings, a scrolling
 * about text and a new-game confirmation. The field punkt picks the screen and confirm lays the
 * dialog on top. A Timer task steps the animation counters every 110 ms, and onDraw reads those
 * counters and calls invalidate so it redraws all the time. ACTION_DOWN touches test hit
 * rectangles for the current screen and save choices to SharedPreferences. Before the view hands
 * over to a Canvaz or the process ends, killfun releases the view's resources.
 */
package com.zendero.venusflytrap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class FunMenu extends View
{
    /**
     * Background bitmap. It is static, so every instance shares it, and onSizeChanged replaces it
     * with a copy scaled to the view.
     */
    public static Bitmap bm;
    Bitmap pm,up,kv,g,vinedia,pod,info,b,play,conf,slide,sett,dec;
	Bitmap srcegg;
	/**
	 * Frames cut in the constructor from vertical sprite sheets: eleven 100×100 vine frames and
	 * five 109×136 egg frames.
	 */
	protected Bitmap vine[] = new Bitmap[11];
	protected Bitmap eggframe[] = new Bitmap[5];
	
    Canvaz canva;
    Typeface tf;
    private Handler funhandler;
    private final Context context;
    private final SharedPreferences sharedPrefs;
    /**
     * Starting stats for a new game. They are set and saved only when the confirm dialog's first
     * button is pressed.
     */
    int plant;
	int age;
    int food;
	int water;
    int mood;
    int energy;
	int health;
	int weight;
    int typedie;
    boolean die;
    long pastms;
    long pastage;
		
	/**
	 * Vine animation value. The timer moves it between 0 and 10, using back, loza and tiktak for
	 * direction and pauses.
	 */
	int vv;
    int logox;
    /**
     * Settings layout offsets. With starty 26 and plus 10, the English box spans y 36 to 56 and
     * the Russian box spans y 91 to 111.
     */
    int plus=10;
	/**
	 * Current screen. 0 is the main menu, 1 or 2 draw the loading caption, 3 is settings, 4 is
	 * about, and 5 is set just before the process is killed.
	 */
	int punkt=0;
    int mx,my;
    int starty=32-6;
    int setttick;
    int tick;
	int eggtick;
    int niz,pravo;
    /**
     * Language index. 0 selects the English strings and 1 the Russian ones, and no other value
     * draws any text.
     */
    int lang;
    int h,w;
    int textx;
    int offset;
    int flyx,flyy,flyw,flyh;
    int tiktak;
	
	/**
	 * Vertical position of the about text. handleabout lowers it while scrolling and wraps it back
	 * below the screen.
	 */
	int ty,ty2;
    int PROM;
    
    int cx,cy;
    
    boolean sound;
    boolean land;
    boolean confirm;
    boolean side;
    boolean sideback;
    boolean newgame;
    boolean back;
    boolean loza;
    boolean low;
    boolean textback;
    boolean egg=false;
    /**
     * Enables about-text scrolling. It is set when the about screen opens and cleared by the back
     * arrow in settings.
     */
    boolean t_up;
	
	final String text =
    "Grow Carnivorous plants in my phone.\n" +
    "Flower is powered by various small insects - \n" +
    "mosquitoes, spiders, flies. \n" +
    "From time to time to feed the flower fertilizers. \n" +
    "Do not let him get bored, including a tape recorder or \n" +
    "TV.\n" +
    "Take care of timely watering flower in order to avoid it\n" +
    "wilting or death. \n" +
    "Do not forget to maintain his health, making injections \n" +
    "Be careful, lifting a finger to flower.";
    
    final String text_ru = 
    "Вырасти хищное растение у себя в телефоне.\n" +
    "Цветок питается различными мелкими насекомыми -\n" +
    "комарами,пауками, мухами.\n" +
    "Время от времени подкармливай цветок удобрениями.\n" +
    "Не давай ему скучать, включая магнитофон или\n" + 
    "телевизор.\n" +
    "Заботься о своевременной поливке цветка в избежание его\n" +
    "увядания или гибели.\n" +
    "Не забывай поддерживать его здоровье, делая\n" +
    "инъекции\n" +
    "Будь осторожен, поднося палец к цветку.";
    
    /**
     * Narrow-screen versions of the about text with shorter lines. They are used when the view
     * width is 320 or less.
     */
    final String text_small = 
    "Speed \u200b\u200bup/slow down \n"+
    "scroll - hold up\n\n" +
	"Grow carnivorous\n" +
    "plant at \n" +
    "phone. \n" +
    "Flower feeds \n" +
    "various small \n" +
    "insects - \n" +
    "mosquitoes, spiders, \n" +
    "flies. \n" +
    "From time to time \n" +
    "feed the flower \n" +
    "fertilizers. \n" +
    "Do not let him get bored, \n" +
    "including a tape recorder or \n" +
    "TV. \n" +
    "Take care of timely \n" +
    "watering flowers in the \n" +
    "avoid it \n" +
    "wilting or death. \n" +
    "Do not forget to support \n" +
    "his health, \n" +
    "doing injection \n" +
    "Be careful, \n" +
    "pull your finger to the \n" +
    "flower.";
    
    final String text_small_ru = 
    "Ускорить/замедлить\n" +
    "прокрутку - провести вверх\n\n" +
    "Вырасти хищное\n" +
    "растение у себя\n" +
    "в телефоне.\n" +
    "Цветок питается\n" +
    "различными мелкими\n" +
    "насекомыми -\n" +
    "комарами,пауками,\n"+
    "мухами.\n" +
    "Время от времени\n" +
    "подкармливай цветок\n" +
    "удобрениями.\n" +
    "Не давай ему скучать,\n"+
    "включая магнитофон или\n" +
    "телевизор.\n" +
    "Заботься о своевременной\n" +
    "поливке цветка в\n"+
    "избежание его\n" +
    "увядания или гибели.\n" +
    "Не забывай поддерживать\n"+
    "его здоровье,\n" +
    "делая инъекции\n" +
    "Будь осторожен,\n" +
    "поднося палец к\n" +
    "цветку.";

    // KADR is static, so it is already set here: one slot per settings icon frame.
    Bitmap[] settframe = new Bitmap[KADR];
    /**
     * Number of frames in the settings icon sheet. The timer cycles setttick through 0..KADR-1.
     */
    static int KADR=7;
    /**
     * Pulls the sound and orientation rows up by 40 px. onDraw and onTouchEvent must subtract the
     * same amount so the boxes and their hit areas line up.
     */
    static int MINUS=40;
    /**
     * About-text scroll step in pixels per timer tick. Drag events cycle it from 1 up to 9 and
     * then to 0, which stops the scroll.
     */
    int speed=1;
    boolean showavt=true;
    
    Rect rectabout,rectabout_ru,rectabout_small,rectabout_small_ru;
    Paint black = new Paint();
    Paint txt,gt,ps;
    
    Timer life = new Timer();
    String game,game_ru,game2,game_ru2;
    /**
     * Widths of the confirm-dialog lines in the gt paint, used to center them horizontally.
     */
    float wg,wg2,wgr,wgr2;
    float wgfx,wprg;
    /**
     * Widths of the credit captions. Each credit button is drawn 5 px past caption plus name, and
     * its hit box starts at the same x.
     */
    float w_about_prog,w_about_gfx,w_about_prog_ru,w_about_gfx_ru;
    
    int fly = R.raw.fly;
    String about_prog="Programming: ";
    String about_gfx="Graphics: ";
    String about_prog_ru="Программирование: ";
    String about_gfx_ru="Графика: ";
    
    String prog="ExampleStudio";
    String gfx="A. Artist";
    
    public FunMenu(Context con) 
    {
        super(con);
        context=con;
        // Reads the saved language, sound, orientation and newgame flags. The touch handlers write
        // back to these same keys.
        sharedPrefs = context.getSharedPreferences("name",Context.MODE_PRIVATE);
        lang=sharedPrefs.getInt("lang", 0);
        sound=sharedPrefs.getBoolean("sound", false);
        land=sharedPrefs.getBoolean("land", false);
        newgame=sharedPrefs.getBoolean("newgame", true);
        // Flags a max heap below 32 MiB (32*1024*1024 bytes).
        if (Runtime.getRuntime().maxMemory() < 32*1024*1024) low=true;
        
        tf = Typeface.createFromAsset(getContext().getAssets(),"a.ttf");
        
        g = BitmapFactory.decodeResource(getResources(), R.drawable.g);
        kv = BitmapFactory.decodeResource(getResources(), R.drawable.kv);
        pm = BitmapFactory.decodeResource(getResources(), R.drawable.plantmenu);
        up = BitmapFactory.decodeResource(getResources(), R.drawable.up);
        slide = BitmapFactory.decodeResource(getResources(), R.drawable.slide);
        conf = BitmapFactory.decodeResource(getResources(), R.drawable.conf);
        vinedia = BitmapFactory.decodeResource(getResources(), R.drawable.vine);
        srcegg = BitmapFactory.decodeResource(getResources(), R.drawable.us);
        
        funhandler = new Handler();
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.bm);
        sett = BitmapFactory.decodeResource(getResources(), R.drawable.sett);
        pod = BitmapFactory.decodeResource(getResources(), R.drawable.pod);
        b = BitmapFactory.decodeResource(getResources(), R.drawable.button);
        dec = BitmapFactory.decodeResource(getResources(), R.drawable.dec);
        info = BitmapFactory.decodeResource(getResources(), R.drawable.info);
        play = BitmapFactory.decodeResource(getResources(), R.drawable.play);
        	
        // The arrays are allocated again here, so the slicing loops below always fill fresh arrays
        // of the fixed sizes.
        vine = new Bitmap[11];
        eggframe = new Bitmap[5];
        ps = new Paint(Paint.ANTI_ALIAS_FLAG);
        ps.setTypeface(tf);
        ps.setColor(Color.rgb(0, 0, 0));
        ps.setTextSize(32);
        ps.setShadowLayer(7.0F, 0.0F, 0.0F, Color.rgb(55, 118, 186));
            
        txt = new Paint(Paint.ANTI_ALIAS_FLAG);
        txt.setTypeface(tf);
        txt.setColor(Color.rgb(254, 254, 254));
        txt.setTextSize(19);
        txt.setShadowLayer(4.0F, 1.0F, 1.0F, Color.GREEN);
            
        gt = new Paint(Paint.ANTI_ALIAS_FLAG);
        gt.setTypeface(tf);
        gt.setColor(Color.rgb(254, 254, 254));
        gt.setTextSize(19);
        gt.setShadowLayer(5.0F, 0.0F, 0.0F, Color.rgb(0, 135, 180));
        black.setColor(Color.BLACK);
            
        game="Start a new game?";
        game_ru ="Начать новую игру?";
        game2="Current game will be overwritten!";
        game_ru2 ="Текущая игра будет перезаписана!";
        	
        wg=gt.measureText(game);
        wg2=gt.measureText(game2);
            
        wgr=gt.measureText(game_ru);
        wgr2=gt.measureText(game_ru2);
            
        wgfx=gt.measureText(gfx);
        wprg=gt.measureText(prog);
        w_about_prog=gt.measureText(about_prog);
        w_about_gfx=gt.measureText(about_gfx);
        w_about_prog_ru=gt.measureText(about_prog_ru);
        w_about_gfx_ru=gt.measureText(about_gfx_ru);
            
        offset=0;
        
        // cut the vertical sprite sheets into single frames
        for (int i=0; i<11; i++)
        {
        	// Each frame is the next 100 px band of the sheet. The sheet must be at least 1100 px
        	// tall, or createBitmap throws.
        	vine[i] = Bitmap.createBitmap(vinedia, 0, offset, 100, 100);
        	offset+=100;
        }
        
        offset=0;
        for (int i=0; i<5; i++)
        {
        	// Egg frames are 136 px apart, so this sheet must be at least 5×136 = 680 px tall.
        	eggframe[i] = Bitmap.createBitmap(srcegg, 0, offset, 109, 136);
        	offset+=136;
        }
            
        offset=0;
        for (int i=0; i<KADR; i++)
        {
           	// Settings icon frames are 44×44. With KADR 7 the sheet needs 308 px of height.
           	settframe[i] = Bitmap.createBitmap(sett, 0, offset, 44, 44);
           	offset+=44;
        }
            
        rectabout = new Rect();
        // Measures only the first character of each text to get a single line height for that
        // paint.
        txt.getTextBounds(text, 0, 1, rectabout);
        rectabout_ru = new Rect();
        txt.getTextBounds(text_ru, 0, 1, rectabout_ru);
        rectabout_small = new Rect();
        txt.getTextBounds(text_small, 0, 1, rectabout_small);
        rectabout_small_ru = new Rect();
        txt.getTextBounds(text_small_ru, 0, 1, rectabout_small_ru);
            
        // Total text height is line height times line count plus two extra lines. For example, a
        // 15 px line and 10 lines give 150 + 30 = 180.
        enh=(rectabout.height() * CountLines(text)) + rectabout.height()*2;
        ruh=(rectabout_ru.height() * CountLines(text_ru)) + rectabout_ru.height()*2;
        ensmallh=(rectabout_small.height() * CountLines(text_small)) + rectabout_small.height()*2;
        rusmallh=(rectabout_small_ru.height() * CountLines(text_small_ru)) + rectabout_small_ru.height()*2;
            
        // Doubled line heights, which the shown code stores but never reads.
        oneh=rectabout.height()*2;
        oneh_small=rectabout_small.height()*2;
        oneh_ru=rectabout_ru.height()*2;
        oneh_ru_small=rectabout_small_ru.height()*2;
        
        // Plays at most one stream at a time on the music stream. idfly is the handle that later
        // play and unload calls use.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        idfly = sp.load(con, fly, 1);
        
	 }
    
    /**
     * Puts the about text 150 px down and sets ty2 one PROM below it. It runs again on each size
     * change and each time the about screen opens.
     */
    void initabout()
    {
    	ty=150;
    	setPROM();
    	ty2=ty+PROM;
    }
    
    /**
     * PROM is the chosen text height plus half the view height, picked by width and language. If
     * lang is neither 0 nor 1, PROM keeps its old value.
     */
    void setPROM()
    {
    	if (w>320)
        {
        	if (lang==0) PROM=enh+h/2;
    	    if (lang==1) PROM=ruh+h/2;
        }
        if (w<=320)
        {
        	if (lang==0) PROM=ensmallh+h/2;
    	    if (lang==1) PROM=rusmallh+h/2;
        }
    }

    /**
     * Runs once per timer tick. It moves the about text up by speed and wraps it once it has gone
     * about one and a half text heights above the top.
     */
    void handleabout()
    {
    	setPROM();
    	// Scrolls only if at least one of the four texts is taller than the view. The check does
    	// not look at which text is on screen.
    	if (((enh > h) || (ruh > h) || (ensmallh > h) || (rusmallh > h)) && t_up)
        {
            ty-=speed;
            ty2-=speed;
        }

        if (w>320)
        {
        	// The threshold uses integer math: enh 400 gives 0 - 400 - 800/4 = -600, and ty below
        	// -600 jumps to h+10.
        	if (lang==0) if (ty<0-enh-enh*2/4) ty=h+10;
    	    if (lang==1) if (ty<0-ruh-ruh*2/4) ty=h+10;
        }
        if (w<=320)
        {
        	if (lang==0) if (ty<0-ensmallh-ensmallh*2/4) ty=h+10;
    	    if (lang==1) if (ty<0-rusmallh-rusmallh*2/4) ty=h+10;
        }
    }
    
	/**
	 * Sizes and positions depend on w and h, so they are all set here. Each size change cancels
	 * the earlier timer, so only one TimerTask runs.
	 */
	@Override
    protected void onSizeChanged(int wm, int hm, int oldW, int oldH) 
    {
        w=wm; h=hm;
        initabout();
        
        // animation ticks for the egg, settings icon, vine, about text and confirm text
        life.cancel(); life=new Timer();
        life.schedule(new TimerTask() 
        {
        	@Override
        	public void run() 
        	{
        		// eggtick cycles 0..4, matching the five egg frames. It is written once per tick,
        		// so onDraw never reads it past the last frame.
        		if (eggtick<4) eggtick++; else eggtick=0;
        		
        		tick++;
				if (tick>2) 
				{
					// Counts ticks 0..2, so the settings icon moves one frame every third tick,
					// about 330 ms per frame.
					if (setttick<KADR-1) setttick++; else setttick=0;
					tick=0;
				}
        		
        		// Vine cycle: climb 0→10, wait 50 ticks, drop to 0, then wait 50 ticks again
        		// before each climb. The first climb has no wait because loza starts false.
        		if (!back)
	        	{
	        		
	        		if (!loza)
	        		{
	        			if (vv<10) vv++;
	        			if (vv>=10) back=true;
	        		}
	        		
	        		if (loza)
					{
						tiktak++;
	        			if (tiktak>50) vv++;
	        			// Reaching exactly 10 resets the wait counter and turns the cycle back
	        			// down within the same tick.
	        			if (vv==10) {tiktak=0; back=true;}
					}
        		}
	        		
	        	if (back)
        		{
	        		tiktak++;
        			if (tiktak>50) vv--; 
        			if (vv<=0) {tiktak=0; back=false; loza=true;}
        		}
	        		
	        	handleabout();
				
	        	// Moves the confirm text on narrow screens back and forth between -75 and w/7, 3
	        	// px per tick.
	        	if (!textback) textx+=3;
				if (textx>w/7) textback=true;
				if (textback) textx-=3;
				if (textx<-75) textback=false;
	        	
        	}
        },0, 110);
        
        // The hit area for the fly sound is one 100×100 vine frame, flush right and two frame
        // heights above the bottom edge.
        flyx=w-vine[0].getWidth(); flyy=h-vine[0].getHeight()*2;
        flyw=vine[0].getWidth(); flyh=vine[0].getHeight();
        // Centers the logo horizontally and puts the back arrow in the bottom-right corner. pravo
        // and niz are also the left and top of its hit area.
        logox=w/2-pm.getWidth()/2;
        bm=Bitmap.createScaledBitmap(bm, w, h,false);               
        pravo=w-up.getWidth(); niz=h-up.getHeight();
        // Rest position of the confirm dialog. Its two buttons sit 120 px apart, starting 110 px
        // left of center.
        cx=w/2-110;cy=160;
        mx=w/2-slide.getWidth()/2; my=h/2-slide.getHeight()/2;
	}
    
	@Override
    protected void onDraw(final Canvas canv)
    {
        txt.setColor(Color.WHITE);
        canv.drawBitmap(bm, 0, 0, null);
        
        // Egg frame drawn in the bottom-left corner. The settings screen toggles it with taps
        // there.
        if (egg) canv.drawBitmap(eggframe[eggtick], 0, h-136, null);
        
        if (punkt==1 || punkt==2)
		{
			if (lang==0) canv.drawText("Loading..", 2, h-10, txt);
			if (lang==1) canv.drawText("Загрузка..", 2, h-10, txt);
		}
		
		if (punkt==0 && !confirm)
		{
			canv.drawBitmap(slide, mx, my, txt);
			
			// Draws the logo only when the menu panel leaves room above it at the top.
			if (my>pm.getHeight()) canv.drawBitmap(pm, logox,0, null);
			
			if (lang==0)
			{
				// Continue is grayed out when no saved game exists, matching the !newgame check in
				// the touch handler.
				if (newgame) 
				{ 
					txt.setShadowLayer(2.0F, 2.0F, 2.0F, Color.GRAY); txt.setColor(Color.GRAY);
					// Menu rows sit 65 px apart from my+35. The touch handler's row bands
					// (my..my+56, my+65..my+125, and so on) must match these positions.
					canv.drawText("Continue", mx+45, my+35, txt);
				}
				
				if (!newgame) 
				{ 
					txt.setShadowLayer(5.0F, 0.0F, 0.0F, Color.rgb(0, 135, 180)); txt.setColor(Color.WHITE);
					canv.drawText("Continue", mx+45, my+35, txt);
				}
				txt.setShadowLayer(5.0F, 0.0F, 0.0F, Color.rgb(0, 135, 180)); txt.setColor(Color.WHITE);
				canv.drawText("New Game", mx+45, my+100, txt); 
			
				canv.drawText("Settings", mx+45, my+165, txt);
			
				canv.drawText("About", mx+45, my+230, txt);
			
				canv.drawText("Exit", mx+45, my+295, txt);
			}
			
			if (lang==1)
			{
				if (newgame) 
				{
					txt.setShadowLayer(2.0F, 2.0F, 2.0F, Color.GRAY); txt.setColor(Color.GRAY);
					canv.drawText("Продолжить", mx+45, my+35, txt);
				}
				
				if (!newgame) 
				{
					txt.setShadowLayer(5.0F, 0.0F, 0.0F, Color.rgb(0, 135, 180)); txt.setColor(Color.WHITE);
					canv.drawText("Продолжить", mx+45, my+35, txt);
				}
				
				txt.setShadowLayer(5.0F, 0.0F, 0.0F, Color.rgb(0, 135, 180)); txt.setColor(Color.WHITE);
				canv.drawText("Новая игра", mx+45, my+100, txt); 
			
				canv.drawText("Настройки", mx+45, my+165, txt);
			
				canv.drawText("Об игре", mx+45, my+230, txt);
			
				canv.drawText("Выход", mx+45, my+295, txt);
			}
         	
			canv.drawBitmap(vine[0], mx+160, my+196, null);
        }
		
        if (punkt==3)
        {
        	canv.drawBitmap(settframe[setttick], w-44, 0, null);
            
            canv.drawText("English", 70, starty+30, txt);
            canv.drawText("Русский", 70, starty+30+50, txt);
            
            canv.drawBitmap(kv, 10, starty+plus, txt);
            canv.drawBitmap(kv, 10, starty+55+plus, txt);
	            
	        if (lang==0) 
	        {
	        	// The g bitmap marks the current language's box, and further down the sound and
	        	// portrait boxes.
	        	canv.drawBitmap(g, 13, starty+plus, txt);
	        	canv.drawText("Language", 15, 15, txt);
           
	        	canv.drawText("Sound", 70, 215-MINUS, txt);
	        	// On screens 240 px tall or less the portrait caption fits on one line, so it is
	        	// not split.
	        	if (h>240) {canv.drawText("Portrait", 70, 270-MINUS, txt);canv.drawText("orientation", 70, 290-MINUS, txt);}
	        	if (h<=240) canv.drawText("Portrait orientation", 70, 270-MINUS, txt);
	        }
            
            if (lang==1) 
	        {
            	canv.drawBitmap(g, 13, starty+55+plus, txt);
            
			    canv.drawText("Язык", 15, 15, txt);
	            canv.drawText("Звук", 70, 215-MINUS, txt);
	            if (h>240) {canv.drawText("Портретная", 70, 270-MINUS, txt);canv.drawText("ориентация", 70, 290-MINUS, txt);}
	            if (h<=240) canv.drawText("Портретная ориентация", 70, 270-MINUS, txt);
            }
        
            canv.drawBitmap(kv, 10, starty+165-MINUS+plus, txt);
            canv.drawBitmap(kv, 10, starty+220-MINUS+plus, txt);
        
            // The checkmark shows portrait, so it is drawn when land is false.
            if (!land) canv.drawBitmap(g, 13, starty+220-MINUS+plus, txt);
            if (sound) canv.drawBitmap(g, 13, starty+165-MINUS+plus, txt);
        
        	canv.drawBitmap(up, pravo, niz, txt);
        }
        
        if (punkt==4)
        {
        	if (lang==0) 
        	{
        		// The about text is drawn before the pod header, so the header covers text
        		// scrolling past the top.
        		if (w>320) drawMultiLineText(text, 0, ty, txt, canv);
        		if (w<=320) drawMultiLineText(text_small, 0, ty, txt, canv);
            
        		canv.drawBitmap(pod, -1, -1, null);
        		if (showavt) {canv.drawBitmap(b, w_about_prog+wprg+5, 25, null);canv.drawBitmap(b, w_about_gfx+wgfx+5, 55, null);}
            
        		canv.drawText("Flytrap 2015 v1.0", 3, 18, txt);
        		if (showavt) {canv.drawText(about_prog+prog, 3, 48, txt);canv.drawText(about_gfx+gfx, 3, 78, txt);}
        	}
            
            if (lang==1) 
	        {
            	if (w>320) drawMultiLineText(text_ru, 0, ty, txt, canv);
            	if (w<=320) drawMultiLineText(text_small_ru, 0, ty, txt, canv);

            	canv.drawBitmap(pod, -1, -1, txt);
            	if (showavt) {canv.drawBitmap(b, w_about_prog_ru+wprg+5, 25, null);canv.drawBitmap(b, w_about_gfx_ru+wgfx+5, 55, null);}
            
            	canv.drawText("Flytrap 2015 v1.0", 3, 18, txt);
                if (showavt) {canv.drawText(about_prog_ru+prog, 3, 48, txt);canv.drawText(about_gfx_ru+gfx, 3, 78, txt);}
            }
             
            canv.drawBitmap(info, w-35, 0, txt);
            canv.drawBitmap(up, pravo, niz, txt);
            
        }
        
        if (confirm)
        {
        	// The dialog slides left 60 px per frame. Entering, it stops and clamps at its rest
        	// position. Leaving, it runs off past -220 px, then confirm clears.
        	if (side) {cx-=60;if (cx<w/2-110) {cx=w/2-110;side=false;}}
        	if (sideback) {cx-=60;if (cx<-220) {sideback=false; confirm=false;}}
        	canv.drawBitmap(conf, cx, cy, txt);
        	canv.drawBitmap(conf, cx+120, cy, txt);
        	
        	if (lang==0)
        	{
         		canv.drawText(game, w/2-wg/2, cy-80, gt);
         		if (w>320) canv.drawText(game2, w/2-wg2/2, cy-40, gt);
         		// Narrow screens draw the warning at the moving textx instead of centering it,
         		// since it may not fit.
         		if (w<=320) canv.drawText(game2, textx, cy-40, gt);
         		canv.drawText("Yes", cx+35, cy+30, gt);
         		canv.drawText("No", cx+35+120, cy+30, gt);
        	}
        	
        	if (lang==1)
        	{
         		canv.drawText(game_ru, w/2-wgr/2, cy-80, gt);
         		if (w>320) canv.drawText(game_ru2, w/2-wgr2/2, cy-40, gt);
         		if (w<=320) canv.drawText(game_ru2, textx, cy-40, gt);
         		canv.drawText("Да", cx+35, cy+30, gt);
         		canv.drawText("Нет", cx+35+120, cy+30, gt);
        	}
        	
        	canv.drawBitmap(play, w-44, 0, txt);
        	canv.drawBitmap(up, pravo, niz, txt);
        }
        
        // Asks for another frame straight away, so drawing runs in a loop and the dialog slide
        // advances once per frame.
        invalidate();
	}
	
	/**
	 * Draws each line of str from baseline y downward. The pitch is ascent plus descent (plus
	 * stroke width for stroked styles) times 1.2, so a 23 px line gives 27.6 px steps.
	 */
	void drawMultiLineText(String str, float x, float y, Paint paint, Canvas canvas) 
    {
        String[] lines = str.split("\n");
        float txtSize = -paint.ascent() + paint.descent();

        if (paint.getStyle() == Paint.Style.FILL_AND_STROKE || paint.getStyle() == Paint.Style.STROKE) 
        {
            txtSize += paint.getStrokeWidth();
        }
        
        float lineSpace = txtSize * 0.2f;
        for (int i = 0; i < lines.length; i++) 
        {
        	canvas.drawText(lines[i], x, y + (txtSize + lineSpace) * i, paint);
        }
    }
	
	/**
	 * About-text heights computed in the constructor. setPROM and handleabout choose between them
	 * by width and language.
	 */
	int enh;
	int ruh;
	int ensmallh;
	int rusmallh;
	
	int oneh;
	int oneh_small;
	int oneh_ru;
	int oneh_ru_small;
	
	int idfly;
	
	/**
	 * Releases the bitmaps and the sound and drops references before switching views. After this,
	 * drawing or touch handling in this view would use recycled or null objects. The settframe
	 * frames are not recycled here.
	 */
	void killfun()
	{
		if (bm!=null)
		{
			bm.recycle();
			bm=null;
		}

		if (info!=null)
		{
			info.recycle();
			info=null;
		}
		
		if (play!=null)
		{
			play.recycle();
			play=null;
		}
		
		if (pod!=null)
		{
			pod.recycle();
			pod=null;
		}
		
		if (b!=null)
		{
			b.recycle();
			b=null;
		}

		if (dec!=null)
		{
			dec.recycle();
			dec=null;
		}

		if (ps!=null)
		{
			ps=null;
		}
		
		if (tf!=null)
		{
			tf=null;
		}
		
		if (conf!=null)
		{
			conf.recycle();
			conf=null;
		}
		
		if (sp!=null)
		{
			sp.unload(idfly);
			sp.release();
			sp=null;
		}
		
		if (life!=null)
		{
			life.cancel();
			life=null;
		}
		
		if (kv!=null)
		{
			kv.recycle();
			kv=null;
		}
		
		if (g!=null)
		{
			g.recycle();
			g=null;
		}

		if (pm!=null)
		{
			pm.recycle();
			pm=null;
		}

		if (up!=null)
		{
			up.recycle();
			up=null;
		}

		if (slide!=null)
		{
			slide.recycle();
			slide=null;
		}

		if (vinedia!=null)
		{
			vinedia.recycle();
			vinedia=null;
		}

		for (int i=0; i<11; i++)
		{
			if (vine[i]!=null)
			{
				vine[i].recycle();
				vine[i]=null;
			}
		}
		
		if (srcegg!=null)
		{
			srcegg.recycle();
			srcegg=null;
		}
		
		for (int i=0; i<5; i++)
		{
			if (eggframe[i]!=null)
			{
				eggframe[i].recycle();
				eggframe[i]=null;
			}
		}
        
		if (gt!=null)
		{
			gt=null;
		}
		
		if (black!=null)
		{
			black=null;
		}
		
		if (txt!=null) txt=null;
		if (funhandler!=null) funhandler=null;
		if (rectabout!=null) rectabout=null;
		if (rectabout_ru!=null) rectabout_ru=null;
		if (rectabout_small!=null) rectabout_small=null;
		if (rectabout_small_ru!=null) rectabout_small_ru=null;
		
		System.gc();
	}
	
	SoundPool sp;
	
	@Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	// Only ACTION_DOWN and ACTION_MOVE are handled. Returning true for every event keeps the
    	// move events coming after a press.
    	float x = event.getX();
    	float y = event.getY();
    	final int action = event.getAction();
        switch (action) 
        {           
        	case MotionEvent.ACTION_DOWN: 
        	{  
        		if (confirm)
        		{
        			// First confirm button: starts a new game by resetting every stat, saving them
        			// synchronously with commit, freeing this view and switching to a new Canvaz.
        			if (x>cx && x<cx+conf.getWidth() && y>cy && y<cy+conf.getHeight())
     				{
        				MainActivity.v.vibrate(9);
        				
     					newgame=false;
     					die=false; 
     					
     					plant=1; age=1; food=90; water=90;
     					mood=90; energy=90; health=90;
     					weight=30;
     					typedie=-1;
     					
     					// These are future timestamps: now plus one step of the needs (15 min) and
     					// one of age (12 h).
     					pastms=System.currentTimeMillis()+Canvaz.MS;
     					pastage=System.currentTimeMillis()+Canvaz.AGE;
     					
     					SharedPreferences.Editor editor = sharedPrefs.edit();
     					editor.putLong("pastms", pastms);
     					editor.putLong("pastage", pastage);
     					editor.putBoolean("die", die);
     					editor.putInt("typedie", typedie);
     					editor.putBoolean("newgame", newgame);
     				    editor.putInt("plant", plant);
     				    editor.putInt("age", age);
     					editor.putInt("food", food);
     					editor.putInt("water", water);
     					editor.putInt("mood", mood);
     					editor.putInt("energy", energy);
     					editor.putInt("health", health);
     					editor.putInt("weight", weight);
     					editor.commit();
        				
						killfun();
           			
        				canva = new Canvaz(getContext()); 
        				MainActivity.activz.setContentView(canva);
     				}
        			// Second confirm button, or failing that the back arrow. Either one starts the
        			// dialog sliding out without starting a game.
        			if (x>cx+120 && x<cx+120+conf.getWidth() && y>cy && y<cy+conf.getHeight())
     				{
        				MainActivity.v.vibrate(9);
        				
     					sideback=true;
     					// A break inside these ifs leaves the whole switch, so later checks,
     					// including the fly-sound tap, are skipped for that touch.
     					break;
     				}
        			else if (x>pravo && x<w && y>niz && y<h)
        			{
        				MainActivity.v.vibrate(9);
        				
        				sideback=true;
        			}
        		}
        		
        		if (!confirm && (punkt==0))
        		{
        			// Continue works only when a saved game exists. punkt 1 shows the loading
        			// caption before this view is freed and replaced.
        			if (x>mx && x<mx+200 && y>my && y<my+56 && !newgame)
			        {
        				punkt=1;	
        				MainActivity.v.vibrate(10);
        				
        				killfun();
        				
        				canva = new Canvaz(getContext());  
        				MainActivity.activz.setContentView(canva);
        				break;
			        }
        			else if (x>mx && x<mx+200 && y>my+65 && y<my+125)
        			{
        				MainActivity.v.vibrate(10);
        				
        				// Opens the dialog just off the right edge so the side animation slides it
        				// in.
        				confirm=true;
        				cx=w+conf.getWidth();
        				side=true;
        				break;
        			}
        			else if (x>mx && x<mx+200 && y>my+130 && y<my+190)
        			{
        				punkt=3;
        				MainActivity.v.vibrate(10);
        			}
        			// This row is a separate if, not part of the else chain above. It still lies
        			// in a different y band, so only one row matches.
        			if (x>mx && x<mx+200 && y>my+195 && y<my+255)
        			{
        				// Opening about resets the scroll speed and start position and turns
        				// scrolling on.
        				punkt=4;
        				speed=1;
        				initabout();
        				t_up=true;
        				MainActivity.v.vibrate(10);
        				break;
			        }
        			else if (x>mx && x<mx+200 && y>my+260 && y<my+320)
        			{
        				punkt=5;
        				MainActivity.v.vibrate(10);
        				
        				// Exit ends the process at once, without calling killfun.
        				android.os.Process.killProcess(android.os.Process.myPid());
        			}
        		}
			    
			    if (punkt==3)
			    {
			    	if (x>10 && x<60 && y>starty+plus && y<starty+30 && lang!=0) 
			        {
			        	lang=0; 
			        	MainActivity.v.vibrate(9);
			        	
			        	SharedPreferences.Editor editor = sharedPrefs.edit(); editor.putInt("lang", lang); editor.commit();
			    	    // The language is saved and then read back. The check lang!=0 means
			    	    // tapping the language already chosen does nothing.
			    	    lang=sharedPrefs.getInt("lang", 0);
			        }
			        
			        if (x>10 && x<65 && y>starty+55+plus && y<starty+55+30 && lang!=1) 
			        {
			        	lang=1; 
			        	MainActivity.v.vibrate(9);
			        	
			        	SharedPreferences.Editor editor = sharedPrefs.edit(); editor.putInt("lang", lang); editor.commit();
			    	    lang=sharedPrefs.getInt("lang", 0);
			        }
			      
			        // The sound box toggles. The paired conditions with !sound and sound ensure
			        // one tap flips the value only once.
			        if (x>10 && x<60 && y>starty+165-MINUS+plus && y<starty+165-MINUS+30 && !sound) 
			        {
			        	sound=true;
			        	MainActivity.v.vibrate(9);
			        	
			        	SharedPreferences.Editor editor = sharedPrefs.edit(); editor.putBoolean("sound", sound); editor.commit();
			        	break;
			        }
			        else if (x>10 && x<60 && y>starty+165-MINUS+plus && y<starty+165-MINUS+30 && sound) 
			        {
			        	sound=false;
			        	MainActivity.v.vibrate(9);
			        	
			        	SharedPreferences.Editor editor = sharedPrefs.edit(); editor.putBoolean("sound", sound); editor.commit();
			        	break;
			        }
			        
			        if (x>10 && x<60 && y>starty+220-MINUS+plus && y<starty+220-MINUS+30 && !land) 
			        {
			        	land=true;
			        	MainActivity.v.vibrate(9);
			        	
			        	SharedPreferences.Editor editor = sharedPrefs.edit(); editor.putBoolean("land", land); editor.commit();
			        	// Saves the orientation flag and asks the activity to rotate. Then killfun
			        	// runs 50 ms later on the handler made in the constructor.
			        	MainActivity.activz.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			        	
			        	funhandler.postDelayed(new Runnable()
			        	{
			    			public void run() 
			    			{
			    				killfun();
			    			}
			    		},50);
			        	break;
			        }
			        else if (x>10 && x<60 && y>starty+220-MINUS+plus && y<starty+220-MINUS+30 && land) 
			        {
			        	land=false;
			        	MainActivity.v.vibrate(9);
			        	
			        	SharedPreferences.Editor editor = sharedPrefs.edit(); editor.putBoolean("land", land); editor.commit();
			        	MainActivity.activz.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			        	
			        	funhandler.postDelayed(new Runnable()
			        	{
			    			public void run() 
			    			{
			    				killfun();
			    			}
			    		},50);
			        	break;
			        }
			        
			        // The back arrow returns to the main menu and turns about scrolling off.
			        if (x>pravo && x<w && y>niz && y<h)
        			{
        				MainActivity.v.vibrate(9);
        				t_up=false;
        				punkt=0;
        			}
			        
			        // A tap in the bottom-left 90×90 corner toggles the egg animation.
			        if (x>0 && x<90 && y>h-90 && y<h && !egg) {egg=true; break;}
			        else if (x>0 && x<90 && y>h-90 && y<h && egg) {egg=false; break;}
			    }
			    
			    if (punkt==4)
			    {
			    	if (showavt)
				    {
			    		if (lang==0)
			    		{
					    	// Each credit button has a 75×31 hit box. Its x comes from the
					    	// measured caption and name widths, so it follows the drawn button in
					    	// either language.
					    	if (x>w_about_prog+wprg+5 && x<w_about_prog+wprg+5+75 && y>25 && y<56) 
			    		    {
							   MainActivity.v.vibrate(9);
							   OpenLink("https://play.google.com/store/apps/developer?id=ExampleStudio");
						    }
				    	    if (x>w_about_gfx+wgfx+5 && x<w_about_gfx+wgfx+5+75 && y>55 && y<86)
						    {
							   MainActivity.v.vibrate(9);
							   OpenLink("http://artist.example");
				    	    }
			    		}
			    		
			    		if (lang==1)
			    		{
			    			if (x>w_about_prog_ru+wprg+5 && x<w_about_prog_ru+wprg+5+75 && y>25 && y<56) 
				    		{
								MainActivity.v.vibrate(9);
								OpenLink("https://play.google.com/store/apps/developer?id=ExampleStudio");
							}
						    if (x>w_about_gfx_ru+wgfx+5 && x<w_about_gfx_ru+wgfx+5+75 && y>55 && y<86)
							{
								MainActivity.v.vibrate(9);
								OpenLink("http://artist.example/profile");
				    	    }
			    		}
					}
			    	
			    	// The back arrow leaves the about screen. The scroll position is reset the
			    	// next time the screen opens.
			    	if (x>pravo && x<w && y>niz && y<h)
        			{
			    		MainActivity.v.vibrate(10);
        				punkt=0;
        			}
			    	
			    }
			    
			    // Tapping the fly area plays the loaded sound when sound is on. This test runs on
			    // every screen unless a break came earlier.
			    if (x>flyx && x<flyx+flyw && y>flyy && y<flyy+flyh)
			    {
			    	if (sound) sp.play(idfly, 1, 1, 0, 0, 1);
			    }
			                                        
            break;
		    }
		    
		case MotionEvent.ACTION_MOVE:
			{
			    if (punkt==4)
			    {
			    	MainActivity.v.vibrate(5);
			    	// Each drag event speeds up the about scroll. From 9 it wraps to 0, which
			    	// pauses the scroll until the next drag.
			    	speed++;
					if (speed>9) speed=0;
			    }
			    break;
		    }
		    
        }
		return true;
    }
	
	/**
	 * Opens the URL with an ACTION_VIEW intent started from the main activity.
	 */
	public void OpenLink(String inURL )
	{
	    final Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(inURL) );
	    MainActivity.activz.startActivity(browse);
	}
	
	public static int CountLines( String str )
	{
        // Counts the pieces between "\n" separators. split drops trailing empty pieces, so a
        // trailing newline is not counted. An input of only newlines gives an empty array, and the
        // default 1 is returned.
        int counter = 1;
        String[] strTemp = str.split( "\n" );
        if( strTemp.length > 0 )
        {
            counter = strTemp.length;
        }
        return counter;
    }
}
