/*
 * Runs a fixed pool of ground enemies, each a tank or a jeep, that patrol left and right and call
 * Pickup.spawn at a fixed interval. spawn claims the first inactive slot. updateAll advances each
 * active enemy and retires it with an Effect when Player2.instance touches it. paintAll draws the
 * active ones, and checkHit retires the first one hit by a sprite. createPool must run before the
 * other static methods, and both images must be set before spawn.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Flyer extends MovingSprite {

    boolean active = false;
    private boolean tank;
    private int phase = 0;
    private int timer;
    private int shotTimer;
    public static Flyer pool[];
    public static Image tankImage;
    public static Image jeepImage;

    public Flyer(int x, int y) {
        super(x, y, 0, 0, 0, 0);
        velocityX = -1000;
        timer = 0;
        shotTimer = 0;
    }

    public void draw(Graphics g) {
        if (!active) {
            return;
        }

        // Alternates between 0 and 1 with the parity of timer, so the sprite bobs by one pixel;
        // for example, timer 8001 gives 1.
        int offsetY = timer % 2;

        if (mirrored) {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            // Subtracting Scene.scrollX turns world x into screen x, and the BOTTOM anchor makes
            // getY() the sprite's base.
            dg.drawImage(image, getX() - Scene.scrollX, getY() + offsetY, Graphics.HCENTER | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL);
        } else {
            g.drawImage(image, getX() - Scene.scrollX, getY() + offsetY, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    public void update(long elapsedTime) {
        timer += elapsedTime;
        shotTimer += elapsedTime;

        // Subtracting 1500 instead of zeroing keeps the overshoot, but at most one spawn happens
        // per update.
        if (shotTimer > 1500) {
            if (phase == 0) {
                // In phase 0 the enemy moves left, so a tank fires from its left side with
                // leftward speed; a jeep spawns straight up in either phase.
                if (tank) {
                    Pickup.spawn(getX() - 10, getY() - 10, -6000, -2000, 1);
                } else {
                    Pickup.spawn(getX() - 10, getY() - 10, 0, -4000, 2);
                }
            } else if (tank) {
                Pickup.spawn(getX() + 10, getY() - 10, 6000, -2000, 1);
            } else {
                Pickup.spawn(getX() - 10, getY() - 10, 0, -4000, 2);
            }

            shotTimer -= 1500;
        }

        // Every 8000 of accumulated time, the direction and mirroring flip together.
        if (timer > 8000) {
            timer -= 8000;
            if (phase == 0) {
                phase = 1;
                velocityX = 1000;
                mirrored = true;
            } else {
                phase = 0;
                velocityX = -1000;
                mirrored = false;
            }
        }

        super.update(elapsedTime);
    }

    public static void createPool() {
        pool = new Flyer[5];
        for (int i = 0; i < pool.length; i++) {
            // Slots start at x 0, 100, …, 400 on y 198 and stay inactive until spawn.
            pool[i] = new Flyer(100 * i, 198);
        }
    }

    public static void updateAll(long elapsedTime) {
        for (int i = 0; i < pool.length; i++) {
            if (pool[i].active) {
                pool[i].update(elapsedTime);
                if (Player2.instance.collidesWith(pool[i])) {
                    pool[i].active = false;
                    Effect.spawn(pool[i].getX(), pool[i].getY(), false);
                }
            }
        }
    }

    public static void paintAll(Graphics g) {
        for (int i = 0; i < pool.length; i++) {
            if (pool[i].active) {
                pool[i].draw(g);
            }
        }
    }

    public static boolean checkHit(Sprite o) {
        for (int i = 0; i < pool.length; i++) {
            // Only the first active enemy that overlaps is retired.
            if (pool[i].active && pool[i].collidesWith(o)) {
                pool[i].active = false;
                return true;
            }
        }
        return false;
    }

    public static void spawn(int x, boolean tank) {
        // If all five slots are active, the request is silently dropped.
        for (int i = 0; i < pool.length; i++) {
            if (!pool[i].active) {
                pool[i].image = tank ? tankImage : jeepImage;
                pool[i].tank = tank;
                pool[i].active = true;
                // Only x changes; y keeps its pooled value.
                pool[i].setPosition(x, pool[i].getY());
                pool[i].halfWidth = tank ? (tankImage.getWidth() / 2) : (jeepImage.getWidth() / 2);
                pool[i].halfHeight = tank ? tankImage.getHeight() : jeepImage.getHeight();
                return;
            }
        }
    }
}
