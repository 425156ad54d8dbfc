import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The level's rules, frame by frame: a Level of the test's own is given the frame times a player
 * would reach, while the MIDlet's canvas stays on the menu.
 */
public class LevelTest {
    /**
     * Bit flags in the key mask that drawFrame takes, one bit for each key.
     */
    private static final int KEY_5 = 1 << 12, KEY_8 = 1 << 15;
    private static Image frame;
    private static Graphics graphics;

    @BeforeClass
    public static void startPhone() {
        Phone.startToMenu();
        // The level draws into this off-screen image, and pixel() reads the HUD colours back from
        // it.
        frame = Image.createImage(176, 208);
        graphics = frame.getGraphics();
    }

    private static Level start(int mission) {
        Level level = new Level();
        // Runs until loadAssets returns step 10, when every asset is loaded. Each call does the
        // work, so the loop body is empty.
        while (level.loadAssets() < 10) {
        }
        level.start(mission);
        return level;
    }

    private static void frames(Level level, int n, int keys) {
        for (int i = 0; i < n; i++) {
            // Each frame counts as 75 ms, so the 80 frames of the HUD test make 6000 ms.
            level.drawFrame(graphics, keys, 75);
        }
    }

    private static int visibleRunners() {
        int n = 0;
        for (int i = 0; i < Runner.runners.length; i++) {
            n += Runner.runners[i].visible ? 1 : 0;
        }
        return n;
    }

    /** Job 6: shot until it bursts, a bunker frees its hostage, who runs to the landed chopper and boards. */
    @Test
    public void hostageFreedFromAShotBunkerBoardsTheLandedChopper() {
        Level level = start(0);
        Hazard bunker = Hazard.instances[1];
        // This is 36 px right of the bunker, in line with the left-flying shots, low enough to hit
        // it.
        level.chopper.setPosition(bunker.getX() + 36, 170);
        // The fourth hit bursts a bunker. The six empty frames let each shot land before the next
        // press of '5'.
        for (int shot = 0; shot < 4; shot++) {
            frames(level, 1, KEY_5);
            frames(level, 6, 0);
        }
        assertTrue(bunker.destroyed);
        // One '8' frame starts the descent. The hostage is freed 3000 ms after the burst (40
        // frames of 75 ms), well inside the 200-frame cap.
        frames(level, 1, KEY_8);
        for (int i = 0; i < 200 && Runner.passengers == 0; i++) {
            frames(level, 1, 0);
        }
        assertTrue(level.chopper.onGround);
        assertEquals("boarded", 1, Runner.passengers);
    }

    /** Job 7: at the base the hostages jump off one at a time and run in: one fewer to rescue, score +10, repair +10 each. */
    @Test
    public void hostagesDroppedAtTheBaseOneByOne() {
        Level level = start(0);
        // From 60, two hostages at +10 repair each should end at 80.
        Player2.health = 60;
        // 1672 is where the chopper starts at the base, so both board at once and one has jumped
        // off after a single frame.
        Runner.activate(1672);
        Runner.activate(1672);
        frames(level, 1, 0);
        assertEquals("one still aboard", 1, Runner.passengers);
        for (int i = 0; i < 400 && Runner.hostagesLeft > 1; i++) {
            frames(level, 1, 0);
        }
        assertEquals(0, Runner.passengers);
        assertEquals(1, Runner.hostagesLeft);
        // Two hostages at 10 points each give 20, and the 3 to rescue drop to 1.
        assertEquals(20, Level.score);
        assertEquals(80, Player2.health);
    }

    /**
     * Job 8: the radar turns without its wreck frames and the first jet comes from the left; an enemy shell
     * costs 20 health and explodes; shots destroy a jeep, the radar and, after ten hits, a balloon.
     */
    @Test
    public void enemiesDamageTheChopperAndShotsDestroyThem() {
        Level level = start(3);
        for (int step = 0; step < 8; step++) {
            // Eight 201 ms steps turn the radar past all its frames. Not one of them may be the
            // wreck frame Player.frames[4].
            level.rescue.update(201);
            assertNotSame("step " + step, Player.frames[4], level.rescue.image);
        }
        // Elapsed time at the limit sends the first jet on the next frame.
        level.elapsed = level.timeLimit;
        frames(level, 1, 0);
        boolean jetFromTheLeft = false;
        for (int i = 0; i < Pickup.instances.length; i++) {
            Pickup jet = Pickup.instances[i];
            jetFromTheLeft |= jet.active && jet.kind == 3 && jet.velocityX > 0;
        }
        assertTrue(jetFromTheLeft);
        Player2 chopper = level.chopper;
        // A kind 2 shell spawned 5 px above the chopper costs 100 - 80 = 20 health.
        Pickup.spawn(chopper.getX(), chopper.getY() - 5, 0, 0, 2);
        frames(level, 1, 0);
        assertEquals(80, Player2.health);
        boolean exploding = false;
        for (int i = 0; i < Effect.pool.length; i++) {
            exploding |= Effect.pool[i].active;
        }
        assertTrue(exploding);

        Flyer jeep = Flyer.pool[0];
        // Kind 0 is a shot that removes the jeep here and then hits the radar.
        Pickup.spawn(jeep.getX(), 186, 0, 0, 0);
        frames(level, 1, 0);
        assertFalse(jeep.active);
        Pickup.spawn(Player.instance.getX(), 180, 0, 0, 0);
        frames(level, 1, 0);
        assertTrue(Player.instance.hit);

        Bouncer.createAll(new int[]{600, 120});
        Sprite shot = new Sprite(600, 120, 2, 2);
        // Hits one to ten all count, and the eleventh finds no balloon.
        for (int hit = 0; hit < 10; hit++) {
            assertTrue(Bouncer.checkHit(shot));
        }
        assertFalse("the balloon is gone", Bouncer.checkHit(shot));
    }

    /** Job 9: the HUD counts the frame times and shows the warning below 50 health. */
    @Test
    public void hudCountsTheTimeAndWarnsBelowFiftyHealth() {
        Level level = start(0);
        frames(level, 80, 0);
        assertEquals(6000, level.hud.elapsedMillis);
        // The HUD colour at (5, 5) before the warning. At exactly 50 health it has to stay the
        // same.
        int hudColour = pixel(5, 5);
        Player2.health = 50;
        frames(level, 1, 0);
        assertEquals(hudColour, pixel(5, 5));
        Player2.health = 40;
        frames(level, 1, 0);
        assertEquals("the warning icon", 0xDC0000, pixel(5, 5));
    }

    private static int pixel(int x, int y) {
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    /** A bunker bursts on the fourth hit and frees its hostage three seconds later; kinds 0, 7 and 8 free none. */
    @Test
    public void bunkerBurstsOnTheFourthHitAndFreesItsHostageLater() {
        start(0);
        // Only the kind 1 bunker (index 0) frees a hostage, so exactly one runner shows, at its x.
        Hazard.createAll(new int[]{1, 0, 7, 8});
        for (int c = 0; c < Hazard.instances.length; c++) {
            Hazard bunker = Hazard.instances[c];
            Sprite shot = new Sprite(bunker.getX(), bunker.getY(), 2, 2);
            for (int hit = 0; hit < 3; hit++) {
                Hazard.checkHit(shot);
            }
            assertFalse(bunker.destroyed);
            Hazard.checkHit(shot);
            assertTrue(bunker.destroyed);
        }
        // 2999 ms then 1 ms puts the hostage's release exactly on the 3000 ms mark.
        Hazard.updateAll(2999);
        assertEquals(0, visibleRunners());
        Hazard.updateAll(1);
        assertEquals(1, visibleRunners());
        assertEquals(Hazard.instances[0].getX(), Runner.runners[0].getX());
    }

    /** A hostage runs toward the landed chopper within 50 px and boards it only on the ground within 5 px. */
    @Test
    public void hostageRunsToTheLandedChopperAndBoardsItClose() {
        Level level = start(0);
        Runner.activate(1000);
        Runner hostage = Runner.runners[0];
        Player2 chopper = level.chopper;

        // A chopper in the air is never boarded, even directly above the hostage.
        chopper.onGround = false;
        chopper.setPosition(1000, 150);
        hostage.update(75);
        assertEquals("not in the air", 0, Runner.passengers);

        chopper.onGround = true;
        // 60 px is past the 50 px sight, 30 px is inside it, and the hostage runs at ±1000 toward
        // the chopper.
        chopper.setPosition(1060, 188);
        hostage.update(75);
        assertEquals("too far to see", 0, hostage.velocityX);
        chopper.setPosition(1030, 188);
        hostage.update(75);
        assertEquals(1000, hostage.velocityX);
        chopper.setPosition(970, 188);
        hostage.update(75);
        assertEquals(-1000, hostage.velocityX);

        // Boarding needs the hostage within 5 px, so 6 px misses and 4 px boards.
        chopper.setPosition(hostage.getX() + 6, 188);
        hostage.update(75);
        assertEquals(0, Runner.passengers);
        chopper.setPosition(hostage.getX() + 4, 188);
        hostage.update(75);
        assertEquals(1, Runner.passengers);
    }

    /** Hostages jump off only near the base, and the repair stops at full health. */
    @Test
    public void dropOffOnlyNearTheBaseAndRepairCapped() {
        Level level = start(0);
        Player2 chopper = level.chopper;
        // 1600 is away from the base, and 60 updates of 75 ms (4500 ms) give the hostage time to
        // jump off if it would.
        chopper.setPosition(1600, 188);
        Runner.activate(1600);
        for (int i = 0; i < 60; i++) {
            Runner.updateAll(75);
        }
        assertEquals("still aboard away from the base", 1, Runner.passengers);

        // 95 + 10 would pass full health, and the check below expects the health to stay at 95.
        Player2.health = 95;
        chopper.setPosition(1660, 188);
        for (int i = 0; i < 100 && Runner.hostagesLeft == 3; i++) {
            Runner.updateAll(75);
        }
        assertEquals(2, Runner.hostagesLeft);
        assertEquals(95, Player2.health);
    }

    /** On the ground the chopper crashes in every state but hovering (0 to 2). */
    @Test
    public void groundCrashesTheChopperUnlessHovering() {
        start(0);
        // States 0 to 2 come first, while the static health is still at 100 from start(0). Each
        // later state only needs it at 0.
        for (byte state = 0; state <= 12; state++) {
            Player2 chopper = new Player2();
            chopper.state = state;
            chopper.update(75, 0);
            assertEquals("state " + state, state > 2 ? 0 : 100, Player2.health);
        }
    }
}
