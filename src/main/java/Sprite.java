/*
 * Holds a position in 16.16 fixed point with half extents. draw renders the image centred at that
 * point, offset by Scene.scrollX, and collidesWith tests overlap between two such boxes.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

    /**
     * Pixel value shifted left 16; e.g. x 10 is stored as 655360.
     */
    protected int fixedX;
    protected int fixedY;
    protected int halfWidth;
    protected int halfHeight;
    protected Image image;
    protected boolean mirrored;

    public Sprite(int x, int y, int halfWidth, int halfHeight) {
        fixedX = x << 16; // Store as fixed-point
        fixedY = y << 16;
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        mirrored = false;
    }

    public void setPosition(int x, int y) {
        fixedX = x << 16;
        fixedY = y << 16;
    }

    public int getX() {
        return fixedX >> 16;
    }

    public int getY() {
        return fixedY >> 16;
    }

    public void draw(Graphics g) {
        if (image == null) {
            return;
        }

        // Only X is scrolled; the full image width serves as a loose cull margin against a
        // 176-pixel-wide view.
        int drawX = (fixedX >> 16) - Scene.scrollX;

        if (drawX - image.getWidth() >= 176 || drawX + image.getWidth() <= 0) {
            return;
        }

        if (mirrored) {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.drawImage(image, drawX, fixedY >> 16, Graphics.HCENTER | Graphics.VCENTER, DirectGraphics.FLIP_HORIZONTAL);
        } else {
            g.drawImage(image, drawX, fixedY >> 16, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public boolean collidesWith(Sprite o) {
        if (o != null) {
            int dx = getX() - o.getX();
            if (dx < 0) {
                dx = -dx;
            }

            int dy = getY() - o.getY();
            if (dy < 0) {
                dy = -dy;
            }
            // Touching edges count as a hit: dx 10 with half widths 6 and 4 collides.
            if (dx <= halfWidth + o.halfWidth && dy <= halfHeight + o.halfHeight) {
                return true;
            }
        }
        return false;
    }
}
