import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in the windowless host, as the phone starts it, and drives it with the player's keys. */
class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int TITLE = 0, MENU = 1, HELP = 2, CREDITS = 3, SURVIVOR = 4, PLAY = 5,
            GAME_OVER = 6, COMPLETED = 7, TIME_OUT = 8, HIGHSCORE = 9, ENDED = -1;

    /** hostArgs: more of the host's options, such as "--rms", "file". */
    static void start(String... hostArgs) {
        String[] args = new String[hostArgs.length + 2];
        System.arraycopy(hostArgs, 0, args, 0, hostArgs.length);
        args[hostArgs.length] = "--usesystemclassloader";
        args[hostArgs.length + 1] = "PNMidlet";
        Headless.main(args);
        waitFor("the MIDlet to start", () -> PNMidlet.game != null);
    }

    /** Starts the MIDlet and waits past the title for the menu. */
    static void startToMenu() {
        start();
        waitForState(MENU);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** A key pressed and released, then time for the game to read it. */
    static void press(int key) {
        display().keyPressed(key);
        display().keyReleased(key);
        sleep(250);
    }

    static void press(char key) {
        press((int) key);
    }

    static int state() {
        return ((Number) field("gameState")).intValue();
    }

    static int cursor() {
        return ((Number) field("stateCursor")).intValue();
    }

    static Object field(String name) {
        try {
            Field f = ChopperCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(PNMidlet.game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void waitForState(int state) {
        waitFor("game state " + state, () -> state() == state);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (game state " + stateOrNone() + ")");
            }
            sleep(20);
        }
    }

    private static String stateOrNone() {
        return PNMidlet.game == null ? "none" : String.valueOf(state());
    }

    /** Back to the menu with the right soft key, from any screen that offers it. */
    static void toMenu() {
        if (state() != MENU) {
            press(RIGHT_SOFT);
            waitForState(MENU);
        }
    }

    /** PLAY GAME (or SURVIVOR), past the briefing and the loading, into the level. */
    static void playMission(int menuItem) {
        toMenu();
        while (cursor() != menuItem) {
            press(DOWN);
        }
        press(FIRE);
        waitFor("the briefing", () -> cursor() > 0 && cursor() < 50);
        press(LEFT_SOFT);
        waitFor("the level", () -> cursor() >= 60);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
