import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Test harness: starts the real game in MicroEmulator in this JVM (run under Xvfb) from the
 * project's descriptor and drives it with the phone's key codes through App.SM.
 */
class Phone {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56, ZERO = 48;

    /** Starts the MIDlet; each override is a descriptor line "Name: value" that replaces the project's. */
    static void start(String... overrides) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(new File("target/space-artillery.jad").toPath(), StandardCharsets.UTF_8)) {
            boolean replaced = false;
            for (String o : overrides)
                replaced |= line.startsWith(o.substring(0, o.indexOf(':') + 1));
            if (!replaced) lines.add(line);
        }
        for (String o : overrides) lines.add(o);
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        Files.write(jad.toPath(), lines, StandardCharsets.UTF_8);
        Thread t = new Thread(() -> org.microemu.app.Main.main(new String[] {
                "--rms", "memory", "--appclassloader", "system", "App", "--propertiesjad", jad.getPath()}));
        t.setDaemon(true);
        t.start();
        waitFor(() -> App.SM != null && App.SM.state == 2 && App.SM.loading >= 31, 20000, "the loading screen");
    }

    /** Presses and releases a key, then waits until the game has taken it. */
    static void key(int code) throws Exception {
        App.SM.keyPressed(code);
        App.SM.keyReleased(code);
        waitFor(() -> App.SM.keysPressed.isEmpty() && App.SM.newState == -1, 5000, "the key " + code);
        Thread.sleep(100);
    }

    static void keys(int... codes) throws Exception {
        for (int code : codes) key(code);
    }

    static void waitState(int state) throws Exception {
        waitFor(() -> App.SM.state == state, 15000, "state " + state + " (now " + App.SM.state + ")");
    }

    interface Condition { boolean holds(); }

    static void waitFor(Condition c, long ms, String what) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** From the start to the main menu, answering the sound question. */
    static void toMainMenu(boolean sound) throws Exception {
        key(sound ? SOFT_LEFT : SOFT_RIGHT);
        waitState(4);
    }

    /** The text ids of a menu's entries, in order. */
    static int[] entries(Menu m) {
        int[] ids = new int[m.menuV.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = ((int[]) m.menuV.elementAt(i))[Menu.TEXT_PARAM];
        return ids;
    }
}
