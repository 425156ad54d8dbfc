/*
 * Runs a fixed pool of 20 projectiles that are reused rather than allocated per shot, and
 * createAll must run, after frames is loaded, before the other static methods. spawn claims a free
 * slot, updateAll moves the active ones and ends each one when it leaves the area, lands or hits
 * something, and renderAll draws only the active ones.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pickup extends MovingSprite{
    static Pickup[] instances;
    public static Image[] frames;
    int kind;
    boolean active;
    public Pickup(){
        super(0,0,5,5,0,0);
        this.image=frames[0];
        this.active=false;
    }

    public static void createAll(){
        instances=new Pickup[20];
        for(int c=0;c<20;c++){
            instances[c]=new Pickup();
        }
    }

    public void update(long time){
        super.update(time);
        if(getY()<0||getX()<0||getX()>1760){
            active=false;
        } else {
            // The projectile is clamped to the ground line at y 188 (208 minus 20) before it ends,
            // so the Effect with flag true appears on the ground.
            if(getY()>=208-20){
                setPosition(getX(),208-20);
                Effect.spawn(getX(),getY(),true);
                active=false;
            } else {
                // Kind 0 is checked against Hazard, the player, Flyer and Bouncer in that order
                // and stops at the first hit, while every other kind checks only Player2.
                if(kind==0){
                    if (Hazard.checkHit(this)){
                        active=false;
                        Effect.spawn(getX(),getY(),false);
                    }else if (Player.instance.collidesWith(this)){
                        active = false;
                        Effect.spawn(getX(),getY(),false);
                    }else if(Flyer.checkHit(this)){
                        active=false;
                        Effect.spawn(getX(),getY(),false);
                    } else if(Bouncer.checkHit(this)){
                        active=false;
                        Effect.spawn(getX(),getY(),false);
                    }
                } else if (Player2.instance.collidesWith(this)){
                    active=false;
                    Effect.spawn(getX(),getY(),false);
                }
            }
        }
    }
    
    static void updateAll(long time){
        for(int c=0;c<instances.length;c++){
            if(instances[c].active) instances[c].update(time);
        }
    }
    
    static void renderAll(Graphics g){
        for(int c=0;c<instances.length;c++){
            if(instances[c].active) instances[c].draw(g);
        }
    }
    
    static void spawn(int x, int y, int velocityX,int velocityY, int kind){
        // If all 20 slots are active, the request is dropped without effect.
        for (int c=0;c<20;c++){
            if(!instances[c].active){
                instances[c].setPosition(x,y);
                instances[c].velocityX=velocityX;
                instances[c].velocityY=velocityY;
                instances[c].kind=kind;
                instances[c].image=frames[kind];
                instances[c].active=true;
                instances[c].mirrored=false;
                // Kind 3 is flipped when moving left and kind 4 when moving right, and mirrored is
                // reset first because slots are reused.
                if (kind==3 && velocityX < 0)instances[c].mirrored=true;
                else if (kind==4 && velocityX >0) instances[c].mirrored=true;
                if (kind==0) SoundManager.instance.playShoot();

                return;
            }
        }
    }

}
