/*
 * A fixed pool of 20 explosion animations. spawn reuses the first inactive entry, updateAll steps
 * every entry each tick whether active or not, and renderAll draws only the active ones. frames[0]
 * is the ground set and frames[1] the air set. Both must be loaded before initPool, and the air
 * set needs at least as many images as frames[0], whose length ends each animation.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Effect extends Sprite{
    public static Image[][] frames={null,null};
    static Effect[] pool;
    
    boolean active;
    boolean ground;
    int frameIndex;
    int frameTimer;
    
    public Effect(){
        super(0,0,0,0);
        image=frames[0][0];
        active=false;
        ground=false;
    }

    public static void initPool(){
        pool=new Effect[20];
        for(int c=0;c<20;c++) pool[c]=new Effect();
    }

    public void update(long time){
        frameTimer+=time;
        // Only one 200 ms step is taken per call, so a time of 450 advances a single frame and
        // carries 250 forward.
        if(frameTimer>200){
            frameTimer-=200;
            ++frameIndex;
            if(frameIndex>=frames[0].length){
                frameIndex=0;
                active=false;
            }
        } 
        image=ground?frames[0][frameIndex]:frames[1][frameIndex];
    }
    
    public static void updateAll(long time){
        for(int c=0;c<20;c++){
            pool[c].update(time);
        }
    }
    
    public static void renderAll(Graphics g){
        for(int c=0;c<20;c++){
            if(pool[c].active) pool[c].draw(g);
        }
    }
    // Starts the first free effect at the given position and plays the explosion sound
    public static void spawn(int x,int y, boolean ground){
        // When all 20 entries are active the request is dropped and no sound plays.
        for(int c=0;c<20;c++){
            if(!pool[c].active){
                pool[c].setPosition(x,y);
                pool[c].image=ground?frames[0][0]:frames[1][0];
                pool[c].active=true;
                pool[c].ground=ground;
                pool[c].frameTimer=pool[c].frameIndex=0;
                SoundManager.instance.playExplosion();
                return;
            }
        }
    }

}
