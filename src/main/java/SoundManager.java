/*
 * Loads five WAV clips once into byte buffers and plays them through one shared Nokia Sound
 * object, so only one clip sounds at a time. getInstance creates the singleton and loads the data,
 * and each play method then passes its clip's index, loop count and priority. A clip requested
 * while another is playing replaces it only if its priority is higher, otherwise the request is
 * dropped.
 */
import com.nokia.mid.sound.Sound;

import java.io.IOException;
import java.io.InputStream;

class SoundManager{
    public static SoundManager instance;
    public static boolean soundEnabled = true;
    
    private volatile boolean ready = false;
    private volatile int currentPriority = 0;
    static Sound player = null;
    private static byte[][] soundData;
    private static byte[][] fallbackData;
    private static final String[] soundFiles = new String[]{
        "splash.wav",
        "explo.wav",
        "ehit.wav",
        "shoot.wav", 
        "menu.wav"
    };

    /**
     * Byte size of each buffer, matched to soundFiles by index, and at most this many bytes are
     * read per file.
     */
    private static  final int[] soundSizes=new int[]{ 1500, 1240,590,784, 980 };

    // Singleton: the sounds are loaded once on first use.
    private SoundManager(){ }
    public static SoundManager getInstance(){
        if(instance == null){
            instance = new SoundManager();
            instance.loadSounds();
        }
        return instance;
    }
    private void playSound(int id, int type, int loopCount, int priority){
        if (!soundEnabled) return;
        try {
            // All five play methods pass priority 1, so while a clip plays currentPriority is 1
            // and a new request is ignored until that clip stops.
            if (player != null && player.getState() == Sound.SOUND_PLAYING){
                // a playing sound is only interrupted by one of higher priority
                if(priority > currentPriority){
                    player.stop();
                    player.init((type==Sound.FORMAT_WAV ? soundData[id] : fallbackData[id]), type);
                    player.play(loopCount);                    
                    currentPriority = priority;
                }
            } else {
                player = new Sound((type==Sound.FORMAT_WAV ? soundData[id] : fallbackData[id]), type); // Initialize the audio device
                player.play(loopCount);            
                currentPriority = priority;
            }
        } catch (Exception e){
            // Any failure resets the priority, so the next request is not blocked by it.
            currentPriority=0;
        }
    }
    private void loadSounds(){
	soundData = new byte[soundFiles.length][];
        for(int c=0;c<soundFiles.length;c++) { 
	      soundData[c]=new byte[soundSizes[c]] ;
     	    InputStream is = null;
          
            try{
        	is=this.getClass().getResourceAsStream("/sound/"+soundFiles[c]); 
                is.read(soundData[c],0,soundData[c].length);
                is.close();
                is=null;
            }
            
            catch (IOException ex){
                // The failed clip keeps a zero-filled buffer, and loading moves on to the next
                // file.
                System.out.println("SOUND ERR:"+soundFiles[c]);
            }
        }
     }
    public void playSplash(){ playSound(0, Sound.FORMAT_WAV, 5, 1);  } 
    public void playExplosion(){ playSound(1, Sound.FORMAT_WAV, 2, 1);  }     
    public void playEnemyHit(){ playSound(2, Sound.FORMAT_WAV, 1, 1);  }
    public void playShoot(){ playSound(3, Sound.FORMAT_WAV, 2,1);  }
    public void playMenu(){ playSound(4, Sound.FORMAT_WAV, 1,1);  }
}
