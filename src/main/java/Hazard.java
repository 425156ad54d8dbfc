/*
 * Ground targets laid out one per screen-wide cell. createAll turns a per-cell list of kinds into
 * instances, and checkHit damages them. Once a target is destroyed, update releases its hostage by
 * activating a Runner at the target's x.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hazard extends Sprite{
    public static Image[] intactFrames;
    public static Image[] deadFrames;
    public static Hazard[] instances;
    
    int kind;
    boolean destroyed;
    int hostages;
    int releaseTimer;
    int health;
    
    private Hazard(int x,int y,int kind){
        super(x,y-intactFrames[kind].getHeight()/2,
              intactFrames[kind].getWidth()/2,
              intactFrames[kind].getHeight()/2);
        this.kind=kind;
        this.image=intactFrames[kind];
        destroyed=false;
        // Kinds 0, 7 and 8 hold nobody, and every other kind holds one hostage.
        hostages=(kind!=0&&kind!=7&&kind!=8)?1:0; 
        releaseTimer=3000;
        health=100;
    }

    /**
     * Starting from 100, four hits are needed: health goes 70, 40, 10, then -20, which swaps in
     * the wreck image.
     */
    void takeHit(){
        health-=30;
        if(health<=0){
            image=deadFrames[kind];
            destroyed=true;
        }
    }
    public void update(long time){
        // The countdown starts only after destruction. The hostage leaves after 3000 ms, and the
        // 1800 reset would space out any further releases.
        if(destroyed&&releaseTimer>0) releaseTimer-=time;
        if(destroyed&&hostages>0&&releaseTimer<=0){
            Runner.activate(getX());
            --hostages;
            releaseTimer=1800;
        }
    }
    
    static void createAll(int[] hazards){
        int count=0;for(int c=0;c<hazards.length;c++) if(hazards[c]>=0) ++count;
        instances=new Hazard[count];
        int d=0;for(int c=0;c<hazards.length;c++){
            // Each cell is 176 wide and the hazard sits at its centre, so index 2 gives x 440.
            // Negative entries leave the cell empty.
            if(hazards[c]>=0) instances[d++]=new Hazard(c*176+176/2,208-25,hazards[c]);
        }
    }

    static void renderAll(Graphics g){
        for(int c=0;c<instances.length;c++){
            instances[c].draw(g);
        }
    }

    static void updateAll(long time){
        for(int c=0;c<instances.length;c++){
            instances[c].update(time);
        }
    }
    public static boolean checkHit(Sprite s){
        for(int c=0;c<instances.length;c++){
            // Wrecks still return true, so they stop whatever hit them without taking further
            // damage.
            if(instances[c].collidesWith(s)){
                if(!instances[c].destroyed) instances[c].takeHit();
                return true;
            }
        }
        return false;
    }

}
