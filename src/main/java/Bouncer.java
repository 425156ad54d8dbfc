/*
 * Vertically bouncing enemies held in one static array. createAll builds them from x,y pairs.
 * updateAll moves each live one and damages it when it touches the Player2 instance, and checkHit
 * lets any other sprite damage the first live one it overlaps. bouncerImage must be loaded before
 * createAll, because every constructor reads its size.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bouncer extends MovingSprite{
    
    public static Image bouncerImage;
    private static Bouncer[] instances;

    boolean dead;
    int health;
    
    private Bouncer(int x,int y){
        super(x,y,bouncerImage.getWidth()/2,bouncerImage.getHeight()/2,0,500);
        this.image=bouncerImage;
        dead=false;
        health=300;
        mirrored=(x%2==0); // direction taken from the parity of x
    }

    /**
     * Each hit costs 30 of the starting 300, so the tenth hit brings health to 0 and marks the
     * bouncer dead.
     */
    void takeHit(){
        health-=30;
        if(health<=0){ dead=true; }
    }
    public void update(long time){
        super.update(time);
        // Reverses at the edges of the band from y 75 to 158 and snaps back onto the edge, so a
        // long time step cannot leave it outside the band.
        if(getY()>208-50&&velocityY>0){
            velocityY=-300;
            setPosition(getX(),208-50);
        } else if(getY()<75&&(velocityY<0)){
            velocityY=300;
            setPosition(getX(),75);
        }
    }
        
    static void createAll(int[] positions){
        // Entries are read as x then y, so an odd trailing value is ignored.
        instances=new Bouncer[positions.length/2];
        for(int c=0,d=0;d<instances.length;d++,c+=2){
            instances[d]=new Bouncer(positions[c],positions[c+1]);
        }
    }

    static void renderAll(Graphics g){
        for(int c=0;c<instances.length;c++){
            if(!instances[c].dead) instances[c].draw(g);
        }
    }

    static void updateAll(long time){
        for(int c=0;c<instances.length;c++){
            if(!instances[c].dead){
                instances[c].update(time);
                if(Player2.instance.collidesWith(instances[c])){
                    instances[c].takeHit();
                    Effect.spawn(instances[c].getX(),instances[c].getY(),false);
                }
            }
        }
    }

    public static boolean checkHit(Sprite s){
        for(int c=0;c<instances.length;c++){
            if(!instances[c].dead&&instances[c].collidesWith(s)){
                instances[c].takeHit();
                return true;
            }
                
        }
        return false;
    }
}
