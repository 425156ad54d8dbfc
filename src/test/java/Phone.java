import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in the windowless host, as the phone starts it, and drives it with the player's keys. */
class Phone {
    /**
     * Negative codes are the arrow and soft keys. Digits, '#' and the like go in by their
     * character code through press(char).
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    // ChopperCanvas.gameState: the screen on show (4 and 5 are the survivor and mission levels)
    static final int TITLE = 0, MENU = 1, HELP = 2, CREDITS = 3, PLAY = 5,
            GAME_OVER = 6, COMPLETED = 7, TIME_OUT = 8, HIGHSCORE = 9, ENDED = -1;

    /** hostArgs: more of the host's options, such as "--rms", "file". */
    static void start(String... hostArgs) {
        String[] args = new String[hostArgs.length + 2];
        System.arraycopy(hostArgs, 0, args, 0, hostArgs.length);
        // The MIDlet's classes come from the test's loader, so the statics the tests read and set
        // are the ones the game uses.
        args[hostArgs.length] = "--usesystemclassloader";
        args[hostArgs.length + 1] = "PNMidlet";
        Headless.main(args);
        // Headless.main returns before the canvas exists, so later calls wait for it.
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
        // Press and release both come before the next frame, so the game has to see a brief press.
        // The 250 ms gives it frames to act.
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
            // Reads a canvas field by name, whatever its access.
            Field f = ChopperCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(PNMidlet.game);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of passing unnoticed.
            throw new AssertionError(e);
        }
    }

    static void waitForState(int state) {
        waitFor("game state " + state, () -> state() == state);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 20 ms and gives up after 20 s, naming the game state in the message.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (game state " + stateOrNone() + ")");
            }
            sleep(20);
        }
    }

    private static String stateOrNone() {
        // The message must not fail too when the canvas does not exist yet.
        return PNMidlet.game == null ? "none" : String.valueOf(state());
    }

    /** Back to the menu with the right soft key, from any screen that offers it, the cursor on PLAY GAME. */
    static void toMenu() {
        // This works only from screens where the right soft key leads back to the menu.
        if (state() != MENU) {
            press(RIGHT_SOFT);
            waitForState(MENU);
        }
        while (cursor() != 0) {
            press(DOWN);
        }
    }

    /** Selects a menu item: 0 PLAY GAME, 1 SURVIVOR, 2 CREDITS, 3 HOW TO PLAY, 4 HIGHSCORE, 5 EXIT. */
    static void select(int menuItem) {
        toMenu();
        for (int i = 0; i < menuItem; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** PLAY GAME (0) or SURVIVOR (1) from the menu, to the mission briefing. */
    static void openBriefing(int menuItem) {
        select(menuItem);
        // Inside PLAY the canvas's stateCursor tells the screens apart: 1 to 49 is the briefing,
        // 60 and up is the level.
        waitFor("the briefing", () -> cursor() > 0 && cursor() < 50);
    }

    /** "continue" on the briefing, past the loading, into the level. */
    static void continueToLevel() {
        press(LEFT_SOFT);
        waitFor("the level", () -> cursor() >= 60);
    }

    static void playMission(int menuItem) {
        openBriefing(menuItem);
        continueToLevel();
    }

    static int mission() {
        return ((Number) field("missionNumber")).intValue();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
