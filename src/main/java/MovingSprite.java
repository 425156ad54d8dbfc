/**
 * A Sprite with a velocity: each update adds velocity times the elapsed time to fixedX and fixedY.
 * Subclasses set the velocity, then call super.update.
 */
public class MovingSprite extends Sprite{
    protected int velocityX;
    protected int velocityY;
    
    public MovingSprite(int x, int y, int halfWidth, int halfHeight, 
                        int velocityX, int velocityY){
        super(x,y,halfWidth,halfHeight);
        this.velocityX=velocityX;
        this.velocityY=velocityY;
    }
    
    public void update(long time){
        fixedX+=velocityX*time;
        fixedY+=velocityY*time;
    }
}
