import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Jobs 1, 2 and 16: the title gives way to the menu, the menu opens CREDITS and the right soft key comes back. */
public class StartTest {

    @Test
    public void titleGivesWayToMenuWhichOpensCreditsAndComesBack() {
        // TITLE is awaited first. A title shown for less than the 20 ms poll step would time out
        // here.
        Phone.start();
        Phone.waitForState(Phone.TITLE);
        Phone.waitForState(Phone.MENU);
        // The splash sound has created a player by the time the menu shows.
        assertNotNull("the splash sound", SoundManager.player);
        assertEquals(0, Phone.cursor());

        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(2, Phone.cursor());
        Phone.press(Phone.FIRE);
        Phone.waitForState(Phone.CREDITS);

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForState(Phone.MENU);
    }
}
