import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        Phone.toMenu();
    }

    private static Player2 chopper() {
        return Player2.instance;
    }

    /** Job 5: climb, shoot in the heading, fly sideways at the same height inside the level, turn, rotate, descend and land. */
    @Test
    public void chopperClimbsShootsFliesTurnsRotatesAndLands() {
        Phone.playMission(0);
        assertEquals(1672, chopper().getX());
        assertEquals(188, chopper().getY());

        Phone.press('2');
        Phone.waitFor("the ceiling", () -> chopper().getY() == 75);

        Phone.press('5');
        boolean shotLeft = false;
        for (int i = 0; i < Pickup.instances.length; i++) {
            shotLeft |= Pickup.instances[i].active && Pickup.instances[i].velocityX < 0;
        }
        assertTrue("a shot flies left, the way the chopper faces", shotLeft);

        Phone.press('6');
        Phone.waitFor("the right edge of the level", () -> chopper().getX() == 1716);
        assertEquals("'6' leaves the height alone", 75, chopper().getY());

        Phone.press('4');
        assertEquals("turned back to hover", 1, chopper().state);
        Phone.press('#');
        Phone.waitFor("the rotation to the front", () -> chopper().state == 0);

        Phone.press('8');
        Phone.waitFor("the landing", () -> chopper().onGround);
        assertEquals(1716, chopper().getX());
        assertEquals("a hovering landing is safe", 100, Player2.health);
    }
}
