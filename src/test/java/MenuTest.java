import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.sound.Sound;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The menu and the screens it opens, keys in through the host. */
public class MenuTest {

    @BeforeClass
    public static void startPhone() {
        Phone.startToMenu();
    }

    @Before
    public void fromTheMenu() {
        // The phone is started once for the class, so each test starts from the menu with the
        // cursor at 0.
        Phone.toMenu();
    }

    /** Job 2: a press (down and up before the next frame) moves the cursor once, wrapping, with the menu sound; '5' and the left soft key select. */
    @Test
    public void cursorWrapsWithTheMenuSoundAndSelects() {
        Sound before = SoundManager.player;
        // UP from item 0 wraps to item 5, the last of the six.
        Phone.press(Phone.UP);
        assertEquals(5, Phone.cursor());
        assertNotSame("the menu sound", before, SoundManager.player);
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.cursor());

        // Two DOWN presses reach CREDITS (2), and '5' selects it.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press('5');
        Phone.waitForState(Phone.CREDITS);
        Phone.toMenu();
        // Four DOWN presses reach HIGHSCORE (4), and the left soft key selects it.
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForState(Phone.HIGHSCORE);
    }

    /** Job 3: left/'4' and right/'6' step between missions, up to the last unlocked one; the right soft key goes back. */
    @Test
    public void briefingStepsOnlyUpToTheLastUnlockedMission() {
        // This static carries over between tests. With 1, missions 0 and 1 are reachable, so '6'
        // stops at 1 and LEFT stops at 0.
        ChopperCanvas.unlockedMissions = 1;
        Phone.openBriefing(0);
        assertEquals(0, Phone.mission());
        Phone.press(Phone.RIGHT);
        assertEquals(1, Phone.mission());
        Phone.press('6');
        assertEquals(1, Phone.mission());
        Phone.press('4');
        assertEquals(0, Phone.mission());
        Phone.press(Phone.LEFT);
        assertEquals(0, Phone.mission());

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState(Phone.MENU);
    }

    /** Job 14: HIGHSCORE opens the table, the right soft key goes back. */
    @Test
    public void highscoreTableOpensAndGoesBack() {
        Phone.select(4);
        Phone.waitForState(Phone.HIGHSCORE);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState(Phone.MENU);
    }

    /** Job 15: the help text scrolls twelve lines a step and stays inside the text. */
    @Test
    public void helpScrollsInStepsOfTwelveInsideTheText() {
        Phone.select(3);
        Phone.waitForState(Phone.HELP);
        // The cursor is the top line of help, clamped at length - 2.
        int last = ((String[]) Phone.field("helpLines")).length - 2;

        Phone.press(Phone.DOWN);
        assertEquals(12, Phone.cursor());
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(last, Phone.cursor());
        Phone.press(Phone.UP);
        // Up from the clamp steps a full 12 back, not to a multiple of 12.
        assertEquals(last - 12, Phone.cursor());
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.UP);
        }
        assertEquals(0, Phone.cursor());

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState(Phone.MENU);
    }

    /** Job 18: '0' stops the sounds, the next '0' starts them again. */
    @Test
    public void zeroTurnsTheSoundOffAndOn() {
        Phone.press('0');
        assertFalse(SoundManager.soundEnabled);
        // With sound off a menu move keeps the same player, so no new sound starts.
        Sound before = SoundManager.player;
        Phone.press(Phone.DOWN);
        assertSame("no menu sound", before, SoundManager.player);

        Phone.press('0');
        assertTrue(SoundManager.soundEnabled);
        Phone.press(Phone.DOWN);
        assertNotSame("the menu sound", before, SoundManager.player);
    }
}
