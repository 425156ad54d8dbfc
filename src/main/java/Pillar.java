/*
 * Draws a pillar whose bottom edge sits on y 208, with a cap image centred on the pillar's left
 * edge. Both images must be set before construction, because a field initialiser and the
 * constructor read them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pillar extends Sprite{
    public static Image pillarImage;
    public static Image capImage;
    
    int capY=208-(capImage.getHeight()>>1);

    public Pillar(int x){
        super(x,208-(pillarImage.getHeight()>>1),
              pillarImage.getWidth(),pillarImage.getHeight());
    }
    
    public void draw(Graphics g){
        g.drawImage(pillarImage,(fixedX>>16)-Scene.scrollX,fixedY>>16,g.VCENTER|g.HCENTER);
        g.drawImage(capImage,(fixedX>>16)-(pillarImage.getWidth()>>1)-Scene.scrollX,capY,g.VCENTER|g.HCENTER);
    }
}
