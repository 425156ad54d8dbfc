/*
 * Runs the game's screen loop on its own thread. Each tick measures the elapsed time, repaints
 * synchronously, then waits until at least 75 ms have passed since the tick began. Key events only
 * set bits in static masks; paint turns these into per-frame pressed edges and hands control to a
 * state machine keyed by gameState, which draws the splash, menu, help, credits, highscore and
 * result screens. The mission and survivor states go through drawLevel, which shows a briefing,
 * loads assets step by step into a Level, runs its frames, and reads Level's static end flags to
 * choose the next screen. Highscores and the unlocked mission count share one six-byte record,
 * read before the loop starts and written after it ends.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class ChopperCanvas extends FullCanvas implements Runnable {
	private static final int WHITE = 0xFFFFFF;
	private static final int YELLOW = 0xFFFF00;
	
	/**
	 * Corners of a rectangle covering the whole 176 by 208 screen. It is filled with translucent
	 * black to dim the title image behind the menu and text screens.
	 */
	private static final int[] polyX={0,176,176,0};
	private static final int[] polyY={0,0,208,208};
	
	/**
	 * Bits that are newly down this frame, derived in paint from heldKeys and previousKeys.
	 * drawState and drawLevel test them, and they are passed to Level as its key state.
	 */
	static int pressedKeys=0;
	/**
	 * keyPressed and keyRepeated assign a single key's bit rather than adding it, so a press
	 * leaves only the most recent key held.
	 */
	private static int heldKeys=0;
	private static int previousKeys=0; 
	/**
	 * Keys released before any frame saw them held. paint keeps heldKeys for one more frame for
	 * these, so a quick tap still produces a pressed edge.
	 */
	private static int releasedKeys=0; 
	private static int justReleasedKeys=0;
	
	/**
	 * While this is positive, presses and repeats are ignored; run decrements it once per frame.
	 */
	private static int keyLockFrames=0;
	
	private static boolean paused=false;
	
	private static long lastFrameTime=0;
	/**
	 * Milliseconds between the starts of the last two frames, passed to Level as its time step.
	 */
	private static long frameDelta=0;
	static Sound sound = null;
	/**
	 * Current screen: -1 ends the run loop, 0 splash, 1 menu, 2 help, 3 credits, 4 survivor, 5
	 * missions, 6 game over, 7 mission completed, 8 time out, 9 highscore.
	 */
	private static byte gameState = -1;
	/**
	 * Per-state counter, reset to 0 on each state change. It serves as the menu selection, the
	 * first visible help line, the splash frame count, or drawLevel's phase.
	 */
	private static int stateCursor=0;
	
	private static byte mode=0;
	
	static Font bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);	
	static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static int bigFontHeight = bigFont.getHeight();
	static int smallFontHeight = smallFont.getHeight();
	
	private static Image titleImage;
	private static Image missionImage;
	
	/**
	 * Mission index 0 to 9, or 10 for survivor mode. It also selects the briefing lines and the
	 * Level layout rows.
	 */
	private int missionNumber=0;
	
	private static final String[] menuItems = {"PLAY GAME","SURVIVOR","CREDITS","HOW TO PLAY","HIGHSCORE","EXIT"};
	private static final String[] helpLines = 
	{
		"You pilot Chopper 017,",
		"a stolen Russian ",
		"helicopter, in a series",
		"of rescue missions.",
		"",
		"You can transport 5",
		"passengers and take",
		"a few hits.",
		"A crash is always fatal.",
		"Landing at the base and",
		"dropping off rescued",
		"hostages repairs some",
		"damage.",
		"",
		"Head-Up Display (HUD):",
		"shows # of hostages to",
		"be rescued (number on",
		"right) and how many are",
		"in the chopper (number",
		"on left). Keep an eye on",
		"the time! Chopper color",
		"indicates its health",
		"status. A warning will",
		"appear if your damage",
		"level is critical.",
		"",
		"Survivor mode:",
		"rescue as many hostages",
		"as possible. The number",
		"on the right of the HUD",
		"indicates how many you",
		"have saved. In survivor",
		"mode you can compete",
		"for the highscore!",
		"",
		"[*] [#] - rotate      ",
		"[0]     - sound ON/OFF",
		""
	};
	private static final String[] creditLines = 
	{
		"* Published by *",
		"Skyward Media",
		"www.skywardmedia.example",
		"",
		"Original game developed",
		"by Harbor Code for",
		"Skyward Media.",
		"Java version by Lanternworks",
		"for Skyward Media",
		"",
		"\u00A9 2004 Skyward Media",
		"All Rights reserved",
		"***",
		""
	};
	/**
	 * Four lines per mission index, read from missionNumber*4, giving eleven groups for indices 0
	 * to 10.
	 */
	private static final String[] missionBriefings = 
	{
		"Your first first task is easy.",
		"Just bring back the hostages,",
		"you might need to destroy",
		"the bunkers to free them.",
		"Beware of the balloons.",
		"Balloons can cause serious damage",
		"when hitting them.",
		"",
		"Watch out for the tanks.",
		"if we are lucky tanks",
		"open bunkers for us ",
		"",
		"Air attack!",
		"maybe just avoid",
		"the jets instead",
		"of shooting them...",
		"We are running",
		"out of time!",
		"Just get the hostages,",
		"hurry!",
		"Their air power",
		"is getting stronger",
		"Keep low to avoid heavy",
		"air attacks.",
		"Your co-pilot Andy",
		"is in that bunker",
		"We need Andy",
		"in our next missions!",
		"Welcome back Andy",
		"Kamikaze attack",
		"That jeep is loaded with tnt!!",
		"",
		"Team alpha should be here",
		"We need to get the entire",
		"team back",
		"",
		"We are almost ready,",
		"things are going well",
		"Hey, after this",
		"we can get a beer!",
		"How long will you survive?",
		"Only the best 5 will reach",
		"the hiscore lists",
		""
	};
	Level level;
	/**
	 * Five score slots, best first, plus a last byte that holds unlockedMissions when stored.
	 */
	public static byte[] highscores = new byte[]{0,0,0,0,0,0};
	/**
	 * Highest mission index the briefing screen lets the player step to.
	 */
	static byte unlockedMissions = 0;
	
	/**
	 * Makes this canvas current and starts the thread that runs the frame loop.
	 */
	ChopperCanvas() 
	{
		mode=0;
		Display.getDisplay(PNMidlet.instance).setCurrent(this);
		(new Thread(this)).start();
	}
	
	/**
	 * The canvas is shown again only if pause was called, but a repaint is requested either way.
	 */
	public final void resume() 
	{
		if (paused) 
		{
			paused = false;
			Display.getDisplay(PNMidlet.instance).setCurrent(this);
		}
		repaint();
	}
	
	public final void pause() 
	{
		paused = true;
	}
	
	public final void releaseSound() 
	{
		if (SoundManager.player != null) 
		{
			SoundManager.player.release();
			SoundManager.player = null;
		}
	}
	
	public final void run() 
	{
		loadHighscores();
		// Must leave -1 before the loop, because -1 is also the loop's exit condition.
		gameState=0;
		lastFrameTime = System.currentTimeMillis();
		
		while(gameState!=-1)
		{
			Thread.yield();
			
			if(keyLockFrames>0)
			{
				keyLockFrames--;
			}
			
			// Both clock reads happen before painting, so the delta covers the previous frame's
			// paint and its wait.
			frameDelta = (System.currentTimeMillis() - lastFrameTime);
			lastFrameTime = System.currentTimeMillis();
			
			if(!paused) 
			{
                // serviceRepaints blocks until paint has run, so key edges and game logic advance
                // once per loop.
                repaint();
                serviceRepaints();
            }
			
			// Waits until 75 ms after lastFrameTime. A frame that paints in 30 ms waits about 45
			// ms more, while a paint slower than 75 ms gets no wait.
			waitFrame(75);
		}
		
		// Reached after the menu's exit entry sets gameState to -1.
		saveHighscores();
		PNMidlet.instance.destroyApp(true);
	}
	
	protected final void paint(final Graphics graphics) 
	{
		
		// Edges are computed even while paused, so previousKeys stays current.
		pressedKeys = heldKeys & (~previousKeys);
		justReleasedKeys = previousKeys & (~heldKeys);
		previousKeys = heldKeys;
		
		if( paused ) return;
		
		drawState(graphics);
		
		// A key released before any frame saw it has now been seen once as pressed. heldKeys holds
		// a single press bit, so clearing the whole mask drops it.
		if(releasedKeys!=0)
		{
			heldKeys=0;
		}
		releasedKeys=0;
	}
	
	private final void waitFrame(long time) 
	{
	    while (System.currentTimeMillis() - lastFrameTime < time) 
	    	Thread.yield();
	}
	
	protected final void keyPressed(final int key) 
	{
		if(keyLockFrames>0)
		{
			return;
		}
		heldKeys = keyToFlag(key);
	}
	
	protected final void keyRepeated(final int key) 
	{
		if(keyLockFrames>0)
		{
			return;
		}
		heldKeys = keyToFlag(key);
	}
	
	protected final void  keyReleased(final int key) 
	{
		// If a frame has already seen the key down, it is cleared now. Otherwise it stays held and
		// is marked so paint clears it after one frame.
		if((previousKeys & keyToFlag(key))!=0)
		{
			heldKeys &= (~keyToFlag(key));
		}
		else
		{
			releasedKeys |= keyToFlag(key);
		}
	}
	
	// maps a device key code to a single bit of the key state masks
	private int keyToFlag(final int key)
	{
		switch(key)
		{
			case -1: // up
				return 1;
			case -2: // down
				return 1 << 1;
			case -3: // left
				return 1 << 2;
			case -4: // right
				return 1 << 3;
			case  49: //'1'
				return 1 << 8;
			case  51: //'3'
				return 1 << 10;
			case  52: //'4'
				return 1 << 11;
			case -5: // fire
				return 1 << 7;
			case -6: // left soft key
				return 1 << 4;
			case -7: // right soft key
				return 1 << 5;
			case -10:
				return 1 << 6;
			case  53: //'5'
				return 1 << 12;
			case  54: //'6'
				return 1 << 13;
			case  50: //'2'
				return 1 << 9;
			case  55: //'7'
				return 1 << 14;
			case  56: //'8'
				return 1 << 15;
			case  57: //'9'
				return 1 << 16;
			case  48: //'0'
				return 1 << 17;
			case  42: //'*'
				return 1 << 18;
			case  35: //'#'
				return 1 << 19;
			default:
				return 0;
		}
	}
	
	/**
	 * Reads record 1 into highscores when the store has a record; otherwise it creates the record
	 * from the zeroed array. Any exception is ignored and leaves the current values.
	 */
	private final static void loadHighscores()
	{
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore("chopper", true);
	
			if(recordStore.getNumRecords()>0)
			{
				recordStore.getRecord(1,highscores,0);
				// The last byte of the record carries the unlocked mission count, not a score.
				unlockedMissions = highscores[highscores.length-1];
			}
			else
			{
				recordStore.addRecord(highscores,0,highscores.length);
				unlockedMissions = 0;
			}
			recordStore.closeRecordStore();
		}
		catch(Exception e)
		{
		}
	}

	private final static void saveHighscores()
	{	
		try
		{
			// The store is opened without creating it, so if none exists the exception is
			// swallowed and nothing is written.
			RecordStore recordStore = RecordStore.openRecordStore("chopper", false);
	
			if(recordStore.getNumRecords()>0)
			{
				// Puts the unlocked count back into the last byte, which the highscore insertion
				// shift in drawLevel can overwrite.
				highscores[highscores.length-1] = unlockedMissions;
				recordStore.setRecord(1,highscores,0,highscores.length);
			}
			recordStore.closeRecordStore();
		}
		catch(Exception e)
		{
		}
		System.gc();
	}
	
	/**
	 * Loads a resource from the jar root. On failure it prints the name and returns null.
	 */
	public static final Image loadImage(final String name)
	{
	    try
	    {
	    	return Image.createImage("/"+name);
	    }
	    catch(final Exception e)
	    {
	    	System.out.println(name);
	    	return null;
	    }
	}
	
	private final void drawState(final Graphics g)
	{
		// key '0' toggles sound
		if((pressedKeys & (1 << 17))!=0)
		{
			SoundManager.soundEnabled=!SoundManager.soundEnabled;
		}
		
		switch(gameState)
		{
			case 0:
			{
				// Runs only on the first splash frame: loads the title image, which later states
				// keep drawing, and plays the splash sound.
				if(stateCursor==0)
				{
					titleImage = loadImage("title.png");
					SoundManager.instance.playSplash();
				}
				
				g.drawImage(titleImage,88,104,Graphics.VCENTER|Graphics.HCENTER);
				
				stateCursor++;
				// After 81 frames, about 6 seconds at the 75 ms pace, the menu opens with its
				// first item selected.
				if(stateCursor>80)
				{
					stateCursor=0;
					gameState=1;
				}
				break;
			}
			case 1:
			{
				g.drawImage(titleImage,88,104,Graphics.VCENTER|Graphics.HCENTER);
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				// Black with alpha 0x9F dims the title image under the text.
				dg.fillPolygon(polyX,0,polyY,0,4,0x9F000000);
				
				g.setFont(bigFont);
				for(byte y=0;y<menuItems.length;y++)
				{
					if(y!=stateCursor)
					{
						g.setColor(WHITE);	
					}
					else
					{
						g.setColor(YELLOW);
					}

					// Rows start at y 80 and step by the font height plus 4. With a 16-pixel font,
					// the last item (index 5) sits at 80+5*20=180.
					g.drawString(menuItems[y],88,80+y*(bigFontHeight+4),Graphics.TOP|Graphics.HCENTER);
				}
				
				// Up and down wrap around: up from item 0 goes to 5, and down from 5 goes to 0.
				if((pressedKeys & 1)!=0) // up
				{
					stateCursor--;
					if(stateCursor<0)
					{
						stateCursor = (menuItems.length-1);
					}
					SoundManager.instance.playMenu();
				}
		
				if((pressedKeys & 2)!=0) // down
				{
					stateCursor++;
					if(stateCursor>=menuItems.length)
					{
						stateCursor = 0;
					}
					SoundManager.instance.playMenu();
				}
		
				// '5', fire or left soft key selects
				if((pressedKeys & 0x1090)!=0)
				{
					switch(stateCursor)
					{
						case 0:
							stateCursor=0;
							gameState=5;
							break;
						case 1:
							// Survivor uses mission index 10, which also selects its briefing
							// lines and layout rows.
							missionNumber = 10;
							stateCursor=0;
							gameState=4;
							break;
						case 2:
							stateCursor=0;
							gameState=3;
							break;
						case 3:
							stateCursor=0;
							gameState=2;
							break;
						case 4:
							stateCursor=0;
							gameState=9;
							break;
						case 5:
							stateCursor=0;
							gameState=-1;
							break;
					}
				}
		
				break;
			}
			case 2:
			{
				g.drawImage(titleImage,88,104,Graphics.VCENTER|Graphics.HCENTER);
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.fillPolygon(polyX,0,polyY,0,4,0x9F000000);
								
				g.setFont(smallFont);
				g.setColor(WHITE);
				
				// The clamp runs before drawing because the scroll keys below change the cursor
				// after this frame's lines are drawn. For example, with 37 lines, pressing down at
				// 24 gives 36, which the next frame clamps to 35.
				if(stateCursor<0)
				{
					stateCursor=0;
				}
				else
				if(stateCursor>=helpLines.length - 2)
				{
					stateCursor=helpLines.length - 2;
				}
				// Clipped to rows 10 to 197 so scrolled lines do not run over the back label.
				g.setClip(0,10,176,188);
				for(int y=stateCursor,n=0;y<helpLines.length;y++,n++)
				{
					g.drawString(helpLines[y],88,20+n*(smallFontHeight+1),Graphics.TOP|Graphics.HCENTER);
				}
				g.setClip(0,0,176,208);
				
				g.setColor(YELLOW);
				g.setFont(bigFont);
				g.drawString("back",176,208,Graphics.BOTTOM|Graphics.RIGHT);
				
				if((pressedKeys & 1)!=0) // up
				{
					// Scrolls twelve lines per press.
					stateCursor-=12;
				}
		
				if((pressedKeys & 2)!=0) // down
				{
					stateCursor+=12;
				}
				
				if((pressedKeys & 0x20)!=0) // right soft key
				{
					stateCursor=0;
					gameState=1;
				}
				break;
			}
			case 3:
			{
				g.drawImage(titleImage,88,104,Graphics.VCENTER|Graphics.HCENTER);
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.fillPolygon(polyX,0,polyY,0,4,0x9F000000);
								
				g.setFont(smallFont);
				g.setColor(WHITE);
				g.setClip(0,10,176,188);
				for(int y=0;y<creditLines.length;y++)
				{
					g.drawString(creditLines[y],88,20+y*(smallFontHeight+1),Graphics.TOP|Graphics.HCENTER);
				}
				g.setClip(0,0,176,208);
				
				g.setColor(YELLOW);
				g.setFont(bigFont);
				g.drawString("back",176,208,Graphics.BOTTOM|Graphics.RIGHT);
				
				if((pressedKeys & 0x20)!=0)
				{
					stateCursor=0;
					gameState=1;
				}
				break;
			}
			case 4:
			{
				drawLevel(g);
				break;
			}
			case 5:
			{
				drawLevel(g);
				break;
			}
			case 6:
			{
				// This screen stays until the right soft key returns to the menu.
				if((pressedKeys & 0x20)!=0)
				{
					stateCursor=0;
					gameState=1;
				}
				
				g.drawImage(missionImage,0,0,Graphics.TOP|Graphics.LEFT);
				
				g.setFont(bigFont);
				g.setColor(YELLOW);
				g.drawString("GAME OVER",88,104,Graphics.TOP|Graphics.HCENTER);
				
				g.setColor(YELLOW);
				g.setFont(bigFont);
				g.drawString("menu",176,208,Graphics.BOTTOM|Graphics.RIGHT);	
				stateCursor++;
				break;
			}
			case 7:
			{
				// The left soft key plays the next mission, since drawLevel has already advanced
				// missionNumber. stateCursor 0 makes drawLevel start from its briefing.
				if((pressedKeys & 0x10)!=0) // left soft key
				{
					stateCursor=0;
					gameState=5;
				}
				else
				if((pressedKeys & 0x20)!=0)
				{
					stateCursor=0;
					gameState=1;
				}
				
				g.drawImage(missionImage,0,0,Graphics.TOP|Graphics.LEFT);
				
				g.setFont(bigFont);
				g.setColor(YELLOW);
				g.drawString("MISSION COMPLETED",88,104,Graphics.TOP|Graphics.HCENTER);
				
				g.setColor(YELLOW);
				g.setFont(smallFont);
				g.setFont(bigFont);
				g.drawString("next",1,208,Graphics.BOTTOM|Graphics.LEFT);
				g.drawString("menu",176,208,Graphics.BOTTOM|Graphics.RIGHT);	
				stateCursor++;
				break;
			}
			case 8:
			{
				if((pressedKeys & 0x20)!=0)
				{
					stateCursor=0;
					gameState=1;
				}
				
				g.drawImage(missionImage,0,0,Graphics.TOP|Graphics.LEFT);
				
				g.setFont(bigFont);
				g.setColor(YELLOW);
				g.drawString("TIME OUT",88,104,Graphics.TOP|Graphics.HCENTER);
				
				g.setColor(YELLOW);
				g.setFont(bigFont);
				g.drawString("menu",176,208,Graphics.BOTTOM|Graphics.RIGHT);	
				stateCursor++;
				break;
			}
			case 9:
			{
				g.drawImage(titleImage,88,104,Graphics.VCENTER|Graphics.HCENTER);
				DirectGraphics dg = DirectUtils.getDirectGraphics(g);
				dg.fillPolygon(polyX,0,polyY,0,4,0x9F000000);
				
				g.setFont(bigFont);
				g.setColor(YELLOW);
				g.drawString("HIGHSCORE",88,20,Graphics.TOP|Graphics.HCENTER);
				
				// Shows only the five score slots. Stored values are multiplied by ten, so 7
				// displays as 70.
				for(int y=0;y<highscores.length-1;y++)
				{
					int h=42+y*(bigFontHeight+8);
					
					g.drawString(String.valueOf(y+1),20,h,Graphics.TOP|Graphics.LEFT);
					g.drawString(String.valueOf(highscores[y]*10),156,h,Graphics.TOP|Graphics.RIGHT);
				}

				g.setFont(bigFont);
				g.setColor(YELLOW);
				g.drawString("back",176,208,Graphics.BOTTOM|Graphics.RIGHT);
				
				if((pressedKeys & 0x20)!=0)
				{
					stateCursor=0;
					gameState=1;
				}
				
				break;
			}
		}
	}
	/**
	 * Runs in phases keyed by stateCursor: 0 loads the mission image, 1 to 49 show the briefing,
	 * 50 to 59 load assets, and 60 and up play the mission.
	 */
	private final void drawLevel(final Graphics g)
	{
		// Loads the image once and moves to the briefing, which stays at stateCursor 1 until a key
		// moves it on.
		if(stateCursor==0)
		{
			if(missionImage == null)
			{
				missionImage = loadImage("mis.png");
			}
			stateCursor++;
		}
		else
		if(stateCursor<50)
		{
			g.drawImage(missionImage,0,0,Graphics.TOP|Graphics.LEFT);
		
			g.setFont(bigFont);
			g.setColor(YELLOW);
			
			if(missionNumber!=10)
			{
				g.drawString("MISSION " + (missionNumber+1),88,10,Graphics.TOP|Graphics.HCENTER);
			}
			else
			{
				g.drawString("SURVIVOR MODE",88,10,Graphics.TOP|Graphics.HCENTER);
			}
			
			g.setFont(smallFont);
			
			if(missionNumber!=10)
			{
				if(missionNumber>0)
				{
					g.drawString("<<",20,11,Graphics.TOP|Graphics.HCENTER);
				}
			
				// The >> marker appears only while a higher unlocked index exists.
				if(missionNumber<unlockedMissions)
				{
					g.drawString(">>",156,11,Graphics.TOP|Graphics.HCENTER);
				}
			}
			
			g.setColor(WHITE);
			for(int y=0;y<4;y++)
			{
				g.drawString(missionBriefings[missionNumber*4+y],88,45+y*20,Graphics.TOP|Graphics.HCENTER);
			}

			g.setColor(YELLOW);
			g.setFont(bigFont);
			g.drawString("continue",0,208,Graphics.BOTTOM|Graphics.LEFT);
			g.drawString("back",176,208,Graphics.BOTTOM|Graphics.RIGHT);
			
			if((pressedKeys & 0x10)!=0) // left soft key
			{
				// The left soft key moves on to loading.
				stateCursor=50;
			}
			else
			if(missionNumber!=10)
			{
				// '4' or left
				if((pressedKeys & 0x804)!=0)
				{
					// Stepping is bounded by 0 and unlockedMissions, so a locked mission cannot be
					// selected.
					if(missionNumber>0)
					{
						missionNumber--;
					}
				}
				else
				// '6' or right
				if((pressedKeys & 0x2008)!=0)
				{
					if(missionNumber<unlockedMissions)
					{
						missionNumber++;
					}
				}
			}

		}
		else
		if(stateCursor<60)
		{
			g.drawImage(missionImage,0,0,Graphics.TOP|Graphics.LEFT);
		
			g.setFont(smallFont);
			g.setColor(WHITE);
			g.drawString("loading",88,104,Graphics.BOTTOM|Graphics.HCENTER);
			// One Level object is reused across missions. Its loadStep stays at 10 after the first
			// full load, so later loads finish in a single frame.
			if(level==null)
			{
				level = new Level();
			}
			// Each call loads one asset group and returns the number of steps done, from 0 to 10.
			int loaded=level.loadAssets();
			int halfTextWidth=smallFont.stringWidth("loading")/2;
			// The bar grows by halfTextWidth/5 per step under the word and spans its full width at
			// step 10. For example, with half width 20, step 5 draws from x 68 to 88.
			g.drawLine(88-halfTextWidth,107,88-halfTextWidth+(loaded*halfTextWidth/5),107);
			if(loaded>=10)
			{
				// The mission starts only after all ten groups are loaded, then play begins.
				level.start(missionNumber);
				stateCursor=60;
			}
		}
		else
		{
			level.drawFrame(g,pressedKeys,frameDelta);
			
			// After gameOver becomes true the game keeps running until stateCursor passes 100.
			// That is 41 frames counting from 60, so the end stays visible before the result
			// screen.
			if(Level.gameOver && ++stateCursor>100)
			{
				stateCursor=0;
				gameState=6;
			
				if(missionNumber==10)
				{
					byte tempScore = level.getScore();
					// Inserts the survivor score before the first slot it equals or beats and
					// shifts lower slots down. For example, scores 9,7,4,0,0 with a new 5 become
					// 9,7,5,4,0.
					for(int t=0;t<highscores.length-1;t++)
					{
						if(highscores[t]<=tempScore)
						{
							for(int t2=highscores.length-1;t2>t;t2--)
							{
								highscores[t2] = highscores[t2-1];
							}
							highscores[t] = tempScore;
							break;
						}
					}
				}
				
				missionNumber=0;
			}
			else
			if(Level.missionComplete && ++stateCursor>100)
			{
				stateCursor=0;
				gameState=7;
				
				// Completing mission 9 moves to index 10, survivor's index; an index of 10 itself
				// is not increased.
				if(missionNumber<10)
				{
					missionNumber++;
				}
				if(unlockedMissions<missionNumber)
				{
					unlockedMissions = (byte)missionNumber;
				}
			}
			else
			if(Level.timeOut)
			{
				stateCursor=0;
				gameState=8;
				missionNumber=0;
			}
		}
		
		// The right soft key leaves for the menu from any phase. It runs after the checks above,
		// so it overrides a result change made in the same frame.
		if((pressedKeys & 0x20)!=0)
		{
			stateCursor=0;
			gameState=1;
			missionNumber=0;
			SoundManager.instance.playMenu();
		}
	}
}
