/*
 * MIDlet lifecycle entry point. The constructor creates the game canvas and the sound manager,
 * start and pause resume or pause the canvas, and destroy releases sound before signalling exit.
 */
import javax.microedition.midlet.MIDlet;

public class PNMidlet extends MIDlet{

    static ChopperCanvas game;
    static PNMidlet instance;
    
    public PNMidlet(){
        instance=this;
        game=new ChopperCanvas();
        
        SoundManager.getInstance();
    }
    public final void startApp(){
        game.resume();
    }
    public final void pauseApp(){
        game.pause();
    }
    public final void destroyApp(boolean unconditional){
        game.releaseSound();
        notifyDestroyed();
    }
}
