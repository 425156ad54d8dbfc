public class MovingSprite extends Sprite{
    protected int velocityX;
    protected int velocityY;
    
    public MovingSprite(int x, int y, int width, int height, 
                        int velocityX, int velocityY){
        super(x,y,width,height);
        this.velocityX=velocityX;
        this.velocityY=velocityY;
    }
    
    public void update(long time){
        fixedX+=velocityX*time;
        fixedY+=velocityY*time;
    }
}
