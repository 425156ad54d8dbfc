// Stand-in for the phone's Nokia UI API, built on MIDP 2.0: plays WAV data through the media API.
package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class Sound implements PlayerListener {

    public static final int FORMAT_WAV = 5;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private byte[] data;
    private Player player;
    private volatile boolean playing;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        // The type argument is ignored here, unlike the Nokia API, which rejects unsupported
        // formats; data is always played as WAV.
        this.data = data;
    }

    // loop: how many times the sound plays
    public void play(int loop) throws IOException, MediaException {
        release();
        player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/x-wav");
        player.addPlayerListener(this);
        // A loop of 0 goes straight to setLoopCount, which rejects it, whereas the Nokia API
        // treats 0 as endless looping.
        player.setLoopCount(loop);
        player.start();
        playing = true;
    }

    public void stop() throws MediaException {
        playing = false;
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        playing = false;
        if (player != null) {
            player.close();
            player = null;
        }
    }

    public int getState() {
        return playing ? SOUND_PLAYING : SOUND_STOPPED;
    }

    public void playerUpdate(Player p, String event, Object eventData) {
        if (p == player && (PlayerListener.END_OF_MEDIA.equals(event) || PlayerListener.STOPPED.equals(event))) {
            playing = false;
        }
    }
}
