/*
 * A player sprite that loops a flying animation and switches to its last frame once any collision
 * check reports a hit. It registers itself as the static instance and draws at its world x minus
 * Scene.scrollX, anchored bottom-centre, mirrored through DirectGraphics while flip is set.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player extends Sprite{
    public static Image[] frames;
    
    protected int flip;
    boolean hit;
    int frameIndex;
    int frameTimer;
    public static Player instance;
    
    public Player(int x,int y){
        super(x,y,frames[0].getWidth()/2,frames[0].getHeight()/2);
        hit=false;
        frameTimer=frameIndex=0;
        instance=this;
    }
    public void update(long time){
        if (!hit){
        frameTimer+=time;
        // The animation runs back and forth. With 6 frames the index climbs from 0 to 3, where
        // flip is set, then falls back to 0, so the return half is drawn mirrored.
        if(frameTimer>200){
            frameTimer-=200;
            if (flip == 0){
                ++frameIndex;
                if (frameIndex >= frames.length-3) //because last 2 are the crashing man
                    flip = DirectGraphics.FLIP_HORIZONTAL;
            }else{
                --frameIndex;
                if (frameIndex <= 0) flip = 0;
            }
            image=frames[frameIndex];
        }
        } else image=frames[frames.length-1]; // the crashed pilot
    }
    
    public void draw(Graphics g){
        if (image!=null){
            if (flip == 0)
                g.drawImage(image,getX()-Scene.scrollX,getY(),g.BOTTOM|g.HCENTER);
            else{
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                dg.drawImage(image,getX()-Scene.scrollX,getY(),g.BOTTOM|g.HCENTER,flip);
            }
        }
    }
    public boolean collidesWith(Sprite s){
        // This class never clears hit, so the first overlap locks in the crash frame.
        if(super.collidesWith(s)){
            hit=true;
            return true;
        }
        return false;
    }
}
