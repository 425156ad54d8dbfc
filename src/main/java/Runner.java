/*
 * Hostages on foot. Five pooled runners start hidden, and each Hazard wreck calls activate to show
 * one at its x. A shown runner wanders until a landed Player2 is near. Within 50 it runs toward
 * the player, and within 4 it boards and follows hidden (state 4). Near x 1672 it gets off and
 * runs left, and below x 1624 it counts as rescued (state 6), scoring 10 and healing.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Runner extends MovingSprite{
    private int state;
    private int stateTimer;
    private int animTimer;
    private int cycleCount;
    /**
     * Shared by all runners: each drop adds 15, and each update of a state-5 runner takes away 1.
     * A second passenger cannot get off until that count is spent or the first runner arrives.
     */
    private static int dropDelay;
    public static int hostagesLeft;
    public static int passengers;
    public static Runner[] runners;
    public static Image flippedImage;
    public static Image normalImage;
    boolean visible;
    int frame;


    
    public Runner(int x, int y, boolean flipped){
        super(x,y,0,0,0,0);
        this.image=flipped?flippedImage:normalImage;
        this.visible=false;
        this.state=0;
        this.cycleCount=0;
        this.frame=0;
        dropDelay=0;
    }
    public void draw(Graphics g){
        if(!visible) return;
        // The image is a vertical strip of 15-pixel frames, and the 8 by 15 clip shows just one of
        // them. The strip is drawn frame*15 higher, so frame 5 is drawn at y minus 75.
        g.setClip(getX()-Scene.scrollX,getY(),8,15);
        if(mirrored){
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.drawImage(image,getX()-Scene.scrollX,getY()-frame*15,g.TOP|g.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        }else{
            g.drawImage(image,getX()-Scene.scrollX,getY()-frame*15,g.TOP|g.LEFT);
        }
        g.setClip(0,0,176,208);
    }

    public void checkProximity(){
        if(this.state<4&&Player2.instance.onGround){
            // A positive distance means the runner is right of the player, so state 2 runs left
            // toward it. stateTimer is zeroed on each in-range update, so the 5000 ms run limit
            // only counts down once the player is out of range.
            int distance=getX()-Player2.instance.getX();
            if(-5<distance&&distance<5){
                this.state=4;
                ++passengers;
            } else if(0<distance&&distance<50){
                this.state=2;
                this.stateTimer=0;
                this.frame=5;
            } else if(-50<distance&&distance<0){
                this.state=3;
                this.stateTimer=0;
                this.frame=5;
            }
        }
    }
    
    public void tryJump(){
        if(dropDelay<=0&&this.state==4&&Player2.instance.onGround){
            int distance=1672-getX();
            // Allows getting off only while x is strictly between 1622 and 1722.
            if(-50<distance&&distance<50){
                this.state=5;
                this.frame=5;
                dropDelay+=15;
                --passengers;
            }
        }
    }
    public void completeRun(){
        if(this.state==5){
            if(dropDelay>0) --dropDelay;
            // True once x is below 1624. Health rises only from 90 or less, so 85 becomes 95 while
            // 95 stays, capping it at 100.
            if((getX()-1584)<40){
                state=6;
                if(hostagesLeft>0) --hostagesLeft;
                Level.score+=10;
                dropDelay=0;
                if (Player2.health <= 90) Player2.health+=10;
            }
        }
    }
    
    public void update(long time){
        boolean frameIncrement=false;
        animTimer+=time;
        // Frames advance at most one step per call, once each 200 ms.
        if(animTimer>200){
            frameIncrement=true;
            animTimer-=200;
        }
        stateTimer+=time;
        checkProximity();
        switch(state){
            case 0: { // standing
                if(stateTimer>500){
                    stateTimer=0;
                    state=1;
                }
                else if(frameIncrement&&++frame>1){
                    frame=0;
                }
            }
            break;
            case 1: { // waiting, then pick the next run direction in a fixed cycle
                if(stateTimer>1000){
                    stateTimer=0;
                    // The picks go left, right, right, then left with the count reset, and count 0
                    // then picks left again. After the first run the pattern is left, left, right,
                    // right.
                    switch (cycleCount){
                        case 0:
                            state=2;
                            frame=5;
                            ++cycleCount;
                            break;
                        case 1:
                        case 2:
                            state=3;
                            frame=5;
                            ++cycleCount;
                            break;
                        default:
                            state=2;
                            frame=5;
                            cycleCount=0;
                    }
                } else if(frameIncrement&&++frame>4) frame=0;
            }
            break;
            case 2: { // Run to the left
                if(stateTimer>5000){
                    stateTimer=0;
                    state=0;
                    frame=0;
                    velocityX=0;
                    break;
                } else {
                    velocityX=-1000;
                    mirrored=false;
                    if(frameIncrement&&++frame>8) frame=5;
                }
            }
            break;
            case 3: { // Run to the right
                if(stateTimer>5000){
                    stateTimer=0;
                    state=0;
                    frame=0;
                    velocityX=0;
                    break;
                } else {
                    velocityX=1000;
                    mirrored=true;
                    if(frameIncrement&&++frame>8) frame=5;
                }
            }
            break;
            /* State 4 is set in checkProximity when the player touches the runner. */
            case 4:{ //Follow the player until dropped off near the end of the level
                // Only x follows the player. renderAll skips states 4 and 6, so the runner stays
                // hidden while aboard.
                this.setPosition(Player2.instance.getX(),getY());
                tryJump();
            }
            break;
            case 5:{ //Run off to the left
                this.velocityX=-1000;
                mirrored=false;
                if(frameIncrement&&++frame>8) frame=5;
                this.completeRun();
            }
            break;
        }
        super.update(time);
    }
    public static void createAll(){
        hostagesLeft=3;
        passengers=0;
        runners=new Runner[5];
        for(int c=0;c<runners.length;c++){
            // Runners 3 and 4 use flippedImage. All start at ground y 193, spaced 100 apart, and
            // stay hidden until activate is called.
            runners[c]=new Runner(100*c,208-15,c>2);
        }
    }
    
    public static void updateAll(long time){
        for(int c=0;c<runners.length;c++){
            if(runners[c].visible) runners[c].update(time);
        }
    }
    
    public static void renderAll(Graphics g){
        for(int c=0;c<runners.length;c++){
            if(runners[c].visible&&
               runners[c].state!=4&&runners[c].state!=6){
                runners[c].draw(g);
            }
        }
    }

    public static void activate(int x){
        for(int c=0;c<runners.length;c++){
            // Takes the first hidden runner; when all five are already shown the call does
            // nothing.
            if(!runners[c].visible){
                runners[c].visible=true;
                runners[c].setPosition(x,runners[c].getY());
                return;
            }
        }
    }
}
