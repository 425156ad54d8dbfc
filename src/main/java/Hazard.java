import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hazard extends Sprite{
    public static Image[] spawnFrames;
    public static Image[] deadFrames;
    public static Hazard[] instances;
    
    int kind;
    boolean exploding;
    int lives;
    int respawnTimer;
    int health;
    
    private Hazard(int x,int y,int kind){
        super(x,y-spawnFrames[kind].getHeight()/2,
              spawnFrames[kind].getWidth()/2,
              spawnFrames[kind].getHeight()/2);
        this.kind=kind;
        this.image=spawnFrames[kind];
        exploding=false;
        lives=(kind!=0&&kind!=7&&kind!=8)?1:0; 
        respawnTimer=3000;
        health=100;
    }

    void takeHit(){
        health-=30;
        if(health<=0){
            image=deadFrames[kind];
            exploding=true;
        }
    }
    public void update(long time){
        if(exploding&&respawnTimer>0) respawnTimer-=time;
        if(exploding&&lives>0&&respawnTimer<=0){
            Runner.activate(getX());
            --lives;
            respawnTimer=1800;
        }
    }
    
    static void createAll(int[] hazards){
        int numStones=0;for(int c=0;c<hazards.length;c++) if(hazards[c]>=0) ++numStones;
        instances=new Hazard[numStones];
        int d=0;for(int c=0;c<hazards.length;c++){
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
            if(instances[c].collidesWith(s)){
                if(!instances[c].exploding) instances[c].takeHit();
                return true;
            }
        }
        return false;
    }

}
