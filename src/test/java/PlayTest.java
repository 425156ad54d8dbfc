import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import com.nokia.mid.sound.Sound;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The level as the player plays it from the menu, keys in through the host. */
public class PlayTest {

    @BeforeClass
    public static void startPhone() {
        Phone.startToMenu();
    }

    @Before
    public void fromTheMenu() {
        // The phone is shared by the class, so each test starts from the menu with the cursor at
        // 0.
        Phone.toMenu();
    }

    private static Player2 chopper() {
        return Player2.instance;
    }

    /** Job 5: climb, shoot in the heading, fly sideways at the same height inside the level, turn, rotate, descend and land. */
    @Test
    public void chopperClimbsShootsFliesTurnsRotatesAndLands() {
        Phone.playMission(0);
        // Mission 0 starts at the base on the ground, at (1672, 188).
        assertEquals(1672, chopper().getX());
        assertEquals(188, chopper().getY());

        Phone.press('2');
        // A single press of '2' keeps climbing until y reaches 75, the ceiling.
        Phone.waitFor("the ceiling", () -> chopper().getY() == 75);

        Phone.press('5');
        boolean shotLeft = false;
        for (int i = 0; i < Pickup.instances.length; i++) {
            shotLeft |= Pickup.instances[i].active && Pickup.instances[i].velocityX < 0;
        }
        assertTrue("a shot flies left, the way the chopper faces", shotLeft);

        Phone.press('6');
        // x stops at 1716, the right edge of the level.
        Phone.waitFor("the right edge of the level", () -> chopper().getX() == 1716);
        assertEquals("'6' leaves the height alone", 75, chopper().getY());

        Phone.press('4');
        assertEquals("turned back to hover", 1, chopper().state);
        Phone.press('#');
        Phone.waitFor("the rotation to the front", () -> chopper().state == 0);

        Phone.press('8');
        Phone.waitFor("the landing", () -> chopper().onGround);
        assertEquals(1716, chopper().getX());
        // The landing was made from a hovering state, so it costs no health.
        assertEquals("a hovering landing is safe", 100, Player2.health);
    }

    private static Level level() {
        return PNMidlet.game.level;
    }

    private static int activeFlyers() {
        int n = 0;
        for (int i = 0; i < Flyer.pool.length; i++) {
            n += Flyer.pool[i].active ? 1 : 0;
        }
        return n;
    }

    /** Job 4: "continue" loads the assets in ten steps and starts the briefed mission's level. */
    @Test
    public void continueLoadsTheAssetsAndStartsTheBriefedMission() {
        // Three unlocked missions let three RIGHT presses reach mission index 3.
        ChopperCanvas.unlockedMissions = 3;
        Phone.openBriefing(0);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.continueToLevel();
        assertEquals(10, level().loadStep);
        assertEquals("mission 4's bunkers", 7, Hazard.instances.length);
        assertEquals("a jeep and a tank", 2, activeFlyers());
        assertEquals(3, Runner.hostagesLeft);
        assertEquals(100, Player2.health);
    }

    /** Job 10: the third hostage in the base completes the mission, unlocks the next one and "next" opens its briefing. */
    @Test
    public void missionCompleteUnlocksTheNextMission() {
        ChopperCanvas.unlockedMissions = 0;
        Phone.playMission(0);
        // Setting the count to 0 directly is enough to complete the mission on the next frame.
        Runner.hostagesLeft = 0;
        Phone.waitForState(Phone.COMPLETED);
        assertTrue(Level.missionComplete);
        assertEquals(1, ChopperCanvas.unlockedMissions);

        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the next briefing", () -> Phone.state() == Phone.PLAY && Phone.cursor() > 0);
        assertEquals(1, Phone.mission());
    }

    /** Job 11: flying sideways on the ground crashes the chopper; after the crash GAME OVER, and the right soft key goes to the menu. */
    @Test
    public void crashEndsInGameOver() {
        Phone.playMission(0);
        // The chopper starts on the ground, so flying sideways crashes it at once.
        Phone.press('4');
        Phone.waitFor("the crash", () -> Player2.health == 0);
        Phone.waitForState(Phone.GAME_OVER);
        assertTrue(Level.gameOver);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState(Phone.MENU);
    }

    /** Job 12: past 240 s of play the level times out. */
    @Test
    public void fourMinutesOfPlayTimeOut() {
        Phone.playMission(0);
        // One second short of the 240 s limit, so the time-out comes within about a second of
        // play.
        level().hud.elapsedMillis = 239000;
        Phone.waitForState(Phone.TIME_OUT);
        assertTrue(Level.timeOut);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState(Phone.MENU);
    }

    /** Job 13: survivor mode plays the hardest layout; at game over its score goes into the table in order. */
    @Test
    public void survivorScoreEntersTheHighscoreTableInOrder() {
        // With stage 0, a score of 30 lands second: {50, 30, 20, 10, 0}.
        ChopperCanvas.highscores = new byte[]{50, 20, 10, 0, 0, 0};
        Phone.openBriefing(1);
        // SURVIVOR briefs mission 10, which has five flyers against the two of mission 4.
        assertEquals(10, Phone.mission());
        Phone.continueToLevel();
        assertEquals(5, activeFlyers());

        Level.score = 30;
        Phone.press('4');
        Phone.waitForState(Phone.GAME_OVER);
        // The stage is added to the score at game over, and the sum is stored as a byte.
        byte score = (byte) (30 + level().hud.getStage());
        assertArrayEquals(new byte[]{50, score, 20, 10, 0}, Arrays.copyOf(ChopperCanvas.highscores, 5));
    }

    /** Job 17: the right soft key leaves the briefing, and the level with the menu sound. */
    @Test
    public void rightSoftKeyLeavesBriefingAndLevel() {
        Phone.openBriefing(0);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState(Phone.MENU);

        Phone.playMission(0);
        Sound before = SoundManager.player;
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState(Phone.MENU);
        assertNotSame("the menu sound", before, SoundManager.player);
    }

    /** Job 20: while the host has paused the MIDlet nothing moves; started again, the game goes on. */
    @Test
    public void pausedGameStandsStillAndGoesOn() throws Exception {
        Phone.playMission(0);
        // The climb gives the chopper something to stop and go on with.
        Phone.press('2');
        MIDletAccess host = MIDletBridge.getMIDletAccess();
        host.pauseApp();
        // 200 ms lets a frame already under way finish before the samples are taken.
        Phone.sleep(200);
        int y = chopper().getY();
        int time = level().hud.elapsedMillis;
        Phone.sleep(500);
        assertEquals(y, chopper().getY());
        assertEquals(time, level().hud.elapsedMillis);

        host.startApp();
        Phone.waitFor("the climb to go on", () -> chopper().getY() < y);
    }
}
