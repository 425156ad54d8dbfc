/*
 * Holds one mission's objects and runs them frame by frame. loadAssets loads one image group per
 * call into static fields of the sprite classes and returns how many groups are done. start then
 * builds the scene for a mission index from the matching rows of bunkerLayouts and blockPositions.
 * drawFrame updates every object with the frame time, raises the static gameOver, missionComplete
 * and timeOut flags that the canvas reads, runs a timed pickup-spawn cycle, and draws everything
 * with the HUD last.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level 
{
	Scene hud;
	Player2 chopper;
	Player rescue;
	Pillar base;
	
	/**
	 * These fields are static, so the canvas reads them through the class. Both the constructor
	 * and start clear the three flags.
	 */
	public static byte score;
	public static boolean gameOver;
	public static boolean missionComplete;
	public static boolean timeOut;
	
	int elapsed;
	int timeLimit;
	/**
	 * Position in the five-step pickup spawn cycle.
	 */
	int spawnStep;
	
	/**
	 * One row per mission index 0 to 10, passed to Hazard.createAll.
	 */
	static final int [][] bunkerLayouts = 
	{
		{6,1,-1,2,2,7,-1,4,-1},
		{6,2,-1,2,2,8,2,4,-1},
		{6,3,2,-1,2,7,3,4,-1},
		{6,4,-1,2,0,8,4,4,-1},
		{6,5,-1,3,2,7,5,4,-1},
		{6,6,-1,2,0,8,6,4,-1},
		{6,7,-1,2,2,7,7,4,-1},
		{6,8,-1,0,2,8,8,4,-1},
		{6,9,-1,2,4,7,9,4,-1},
		{6,0,5,2,2,8,8,3,-1},
		{6,1,8,5,4,3,4,3,-1}
	};
	
	/**
	 * One row per mission index 0 to 10, passed to Bouncer.createAll. Rows hold between 2 and 10
	 * values.
	 */
	static final int [][] blockPositions = 
	{
		{-100,88},
		{1500,88},
		{300,88,1500,88},
		{100,88,300,88},
		{300,88,600,88},
		{600,88,900,88,1500,88},
		{900,88,1500,88},
		{300,88,600,88,900,88,1500,88},
		{100,88,400,88,700,88,900,88},
		{100,88,400,88,600,88,900,88,1500,88},
		{100,88,300,88,700,88,1000,88,1500,88}
	};
	
	int loadStep=0;
	private int level;
	
	public Level()
	{
		timeOut = false;
		missionComplete = false;
		gameOver = false;
	}
	
	/**
	 * Adds the HUD's stage value to the static score and casts the sum to a byte, so a total above
	 * 127 wraps to a negative value.
	 */
	public byte getScore()
	{
		return (byte)(score+hud.getStage());
	}
	/**
	 * Called once per frame by the loading screen. After the last group, loadStep stays at 10, so
	 * later calls load nothing and return 10.
	 */
	public int loadAssets()
	{
		switch(loadStep)
		{
			case 0:
			{
				Bouncer.bouncerImage = ChopperCanvas.loadImage("bl/b1.png");
				loadStep++;
				break;
			}
			case 1:
			{
				Pillar.pillarImage = ChopperCanvas.loadImage("base/base1.png");
				Pillar.capImage = ChopperCanvas.loadImage("base/base2.png");
				loadStep++;
				break;
			}
			case 2:
			{
				Scene.hudFrame = ChopperCanvas.loadImage("hud/hud.png");
				Scene.groundTile = ChopperCanvas.loadImage("lvl1/bg.png");
				Scene.skyTile = ChopperCanvas.loadImage("lvl1/sky.png");
				Scene.warningIcon = ChopperCanvas.loadImage("hud/hudred.png");
				Scene.warningBadge = ChopperCanvas.loadImage("hud/hudwarn.png");
				Scene.digitSprite = ChopperCanvas.loadImage("hud/f53.png");
				Scene.spinnerFrames = new Image[5];
				for(int t=0;t<Scene.spinnerFrames.length;t++)
				{
					Scene.spinnerFrames[t] = ChopperCanvas.loadImage("hud/p" + t + ".png");
				}
				loadStep++;
				break;
			}
			case 3:
			{
				Hazard.intactFrames = new Image[12];
				Hazard.deadFrames = new Image[Hazard.intactFrames.length];
				for(int t=0;t<Hazard.intactFrames.length;t++)
				{
					Hazard.intactFrames[t] = ChopperCanvas.loadImage("bu/bu" + t+"1.png");
					Hazard.deadFrames[t] = ChopperCanvas.loadImage("bu/bu" + t+"2.png");
				}
				loadStep++;
				break;
			}
			case 4:
			{
				Pickup.frames = new Image[5];
				for(int t=0;t<Pickup.frames.length;t++)
				{
					Pickup.frames[t] = ChopperCanvas.loadImage("bullet/b" + (t+1) + ".png");
				}
				loadStep++;
				break;
			}
			case 5:
			{
				Effect.frames[0] = new Image[4];
				for(int t=0;t<Effect.frames[0].length;t++)
				{
					Effect.frames[0][t] = ChopperCanvas.loadImage("bullet/eg" + (t+1) + ".png");
				}
				
				Effect.frames[1] = new Image[4];
				for(int t=0;t<Effect.frames[1].length;t++)
				{
					Effect.frames[1][t] = ChopperCanvas.loadImage("bullet/ex" + (t+1) + ".png");
				}
				loadStep++;
				break;
			}
			case 6:
			{
				Player2.frames = new Image[19];
				for(int t=0;t<Player2.frames.length;t++)
				{
					Player2.frames[t]=ChopperCanvas.loadImage("ch/c" + (t+1) + ".png");
				}
				loadStep++;
				break;
			}
			case 7:
			{
				Runner.flippedImage = ChopperCanvas.loadImage("hs/man1.png");
				Runner.normalImage = ChopperCanvas.loadImage("hs/man2.png");
				loadStep++;
				break;
			}
			case 8:
			{
				Player.frames = new Image[6];
				for(int t=0;t<Player.frames.length;t++)
				{
					Player.frames[t]=ChopperCanvas.loadImage("rd/r" + (t+1) + ".png");
				}
				loadStep++;
				break;
			}
			case 9:
			{
				Flyer.tankImage = ChopperCanvas.loadImage("tn/t2.png");
				Flyer.jeepImage = ChopperCanvas.loadImage("jp/jp2.png");
				loadStep++;
				break;
			}
		}
		return loadStep;
	}
	
	public final void start(final int level)
	{
		this.level = level;
		
		score = 0;
		
		// A nonzero index gets 18000 minus 1000 per index; for example, index 3 gets 15000 and
		// survivor index 10 gets 8000. Index 0 gets 30000.
		if(level!=0)
		{
			timeLimit = 18000-(level*1000);
		}
		else
		if(level==10)
		{
			timeLimit = 4000;
		}
		else
		{
			timeLimit = 30000;
		}
		timeOut = false;
		missionComplete = false;
		gameOver = false;
		
		hud = new Scene();
		chopper = new Player2();
		base = new Pillar(1672);
		// Rows are chosen by level, so level must be 0 to 10.
		Hazard.createAll(bunkerLayouts[level]);
		rescue = new Player(1408+(level*2), 188);
		
		Bouncer.createAll(blockPositions[level]);
		Flyer.createPool();
		Pickup.createAll();
		Effect.initPool();
		Runner.createAll();
	
		// The nested checks add Flyer objects as the index grows: one from index 2, two from 3,
		// three from 5, four from 7, and five at 10.
		if(level>1)
		{
			Flyer.spawn(704,false);
			if(level>2)
			{
				Flyer.spawn(528,true);
				if(level>4)
				{
					Flyer.spawn(176,false);
					if(level>6)
					{
						Flyer.spawn(352,false);
						if(level>9)
						{
							Flyer.spawn(880,true);
						}
					}
				}
			}
		}
		elapsed=0;
		spawnStep=0;
	}
	
	public final void drawFrame(final Graphics graphics, final int keyStates, final long framePace)
	{
        chopper.update(framePace,keyStates);
        hud.update(framePace, chopper);
        rescue.update(framePace);
        Pickup.updateAll(framePace);
        Effect.updateAll(framePace);
        Runner.updateAll(framePace);
        Flyer.updateAll(framePace);
        Hazard.updateAll(framePace);
        Bouncer.updateAll(framePace);
        
        // These flags are set here and read by the canvas right after this call to leave the play
        // phase.
        if(Player2.health<=0)
        {
        	gameOver=true;
        }
        if(Runner.hostagesLeft<=0)
        {
        	missionComplete = true;
        }
        if(hud.isTimeUp())
        {
        	timeOut = true;
        }
        
        // elapsed sums frame times. Each time it passes timeLimit it restarts at 0 and runs one
        // spawn step, so timeLimit acts as the pickup spawn interval.
        elapsed+=framePace;
        if(elapsed>timeLimit)
        {
        	elapsed=0;
        	switch(spawnStep++)
        	{
        		case 0:
        		{
        			if(level>1)
        				Pickup.spawn(5,104,8000,0,3);
        				break;
        		}
        		case 1:
        		{
        			if(level>2)
        				Pickup.spawn(1755,69,-8000,0,3);
        				break;
        		}
        		case 2:
        		{
        			if(level>2)
        				Pickup.spawn(5,109,8000,0,4);
        				break;
        		}
        		case 3:
        		{
        			if(level>3)
        				Pickup.spawn(1755,64,-8000,0,4);
        				break;
        		}
        		// The fifth step spawns nothing and restarts the cycle, so each spawn case comes
        		// once per five intervals.
        		default:
        		{
        			spawnStep=0;
        			break;
        		}
        	}
        }
        
        // Drawn back to front, with the background first and the HUD last so the HUD stays on top.
        hud.renderBackground(graphics);
        base.draw(graphics);
        rescue.draw(graphics);
        Hazard.renderAll(graphics);
        Bouncer.renderAll(graphics);
        Pickup.renderAll(graphics);
        Flyer.paintAll(graphics);
        chopper.draw(graphics);
        Effect.renderAll(graphics);
        Runner.renderAll(graphics);
        hud.render(graphics);
        graphics.setColor(0xFFFFFF);
	}
}
