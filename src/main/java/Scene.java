import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Scene{

    private int cameraX; //player x position
    public static int scrollX; // player x position minus half screen width

    int skyTileWidth;
    int groundTileWidth;
    public static Image skyTile;
    public static Image groundTile;
    public static Image hudFrame;    
    public static Image warningIcon; 
    public static Image warningBadge;     
    public static Image[] spinnerFrames;
    public static Image digitSprite;
    int spinnerIndex;
    int elapsedMillis;
    boolean warningActive;
    int warningTimer;
    
    public byte getStage(){
        // The stage goes up every 5000 ms. The 240000 ms limit caps it at 48, well inside byte
        // range.
        return (byte)(elapsedMillis /5000);
    }
    public boolean isTimeUp(){
        return elapsedMillis > 240000;
    }
    public Scene(){
        scrollX=0;
        skyTileWidth=skyTile.getWidth();
        groundTileWidth=groundTile.getWidth();
        warningActive = false;
        elapsedMillis = 0;
    }

    public void render(Graphics g){
        // first draw the HUD
        g.drawImage(hudFrame,0,0,g.LEFT|g.TOP);
        // The index runs 0..31 and each frame holds for four renders. Indices 0..19 show frames 0
        // to 4, then 20..31 show frames 3, 2 and 1 mirrored. At least five frames are needed.
        if (spinnerIndex < 20)
            g.drawImage(spinnerFrames[spinnerIndex>>2],118,3,g.LEFT|g.TOP);
        else{
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.drawImage(spinnerFrames[8-(spinnerIndex>>2)],118,3,
                         g.LEFT|g.TOP, DirectGraphics.FLIP_HORIZONTAL);
        }
            // This advances once per render call, not per elapsed time.
            ++spinnerIndex;
            if ( spinnerIndex >= 32) spinnerIndex = 0;
        // The clip is a 25x5 window over the four digit positions. At 125000 ms the display reads
        // 02:05, and the final 5 shifts the strip up 25 px.
        g.setClip(145,37,25,5);
        int timeSec = elapsedMillis/1000;
        int minutes = timeSec/60;
        int seconds = timeSec - minutes*60;
        // each digit is picked from a vertical strip of digits, 5 pixels apart;
        // due to clipping only the selected digit can be seen.
        g.drawImage(digitSprite,147, 37-((minutes / 10) * 5),g.LEFT|g.TOP);
        g.drawImage(digitSprite,152, 37-((minutes % 10) * 5),g.LEFT|g.TOP);
        g.drawImage(digitSprite,162, 37-((seconds / 10) * 5),g.LEFT|g.TOP);
        g.drawImage(digitSprite,167, 37-((seconds % 10) * 5),g.LEFT|g.TOP);
        g.setClip(0,0,176,208);
        // display the passengers aboard and the hostages left
        g.setColor(0x00FFFF00); // yellow
        g.drawString(String.valueOf(Runner.passengers),152,9,g.TOP|g.HCENTER);
        g.drawString(":",158,9,g.TOP|g.HCENTER);
        g.drawString(String.valueOf(Runner.hostagesLeft),165,9,g.TOP|g.HCENTER);
        // display warning
        if (warningActive){
            g.drawImage(warningIcon,2,3,g.LEFT|g.TOP);
            if (++warningTimer > 5){
                g.drawImage(warningBadge,4,35,g.LEFT|g.TOP);
                if (warningTimer > 10) warningTimer = 0;
            }
        } 
    }
    
    public void renderBackground(Graphics g){
        // Starts at the tile edge at or left of the sky offset scrollX/4. With scrollX 400 and a
        // 64-px tile, c starts at 64 and the first tile is drawn at x -36.
        for(int c=(scrollX>>2)/skyTileWidth*skyTileWidth;c<(scrollX>>2)+176;c+=skyTileWidth){
            g.drawImage(skyTile,
                        c-(scrollX >> 2),
                        hudFrame.getHeight(),
                        g.LEFT|g.TOP);
        }
        for(int c=scrollX/groundTileWidth*groundTileWidth;c<scrollX+176;c+=groundTileWidth){
            g.drawImage(groundTile,
                        c-scrollX,
                        hudFrame.getHeight()+skyTile.getHeight(),
                        g.LEFT|g.TOP);
        }
        // the sky is scrolled at 1/4 the speed of the ground, making it seem further away.
    }
    public void update(long time,Player2 p){
        cameraX=p.getX();
        // Centres the player on screen. The level is 1760 px wide, so a player at x 1700 gives
        // 1612, which is clamped to 1584.
        scrollX=cameraX-176/2;
        //the last viewable pixel must be the last pixel of the scene
        if(scrollX<0) scrollX=0;
        else if(scrollX>1760-176) scrollX=1760-176;
        elapsedMillis += time;
        // Nothing here clears the warning, so it stays on after health recovers.
        if (Player2.health < 50) warningActive=true;
    }
}
