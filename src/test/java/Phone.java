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
    /**
     * MIDP key codes: the soft keys are -6 and -7, the rest ASCII digits, e.g. UP 50 is '2' and
     * FIRE 53 is '5'.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56, ACTION = 48;

    /** Starts the MIDlet; each override is a descriptor line "Name: value" that replaces the project's. */
    static void start(String... overrides) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(new File("target/space-artillery.jad").toPath(), StandardCharsets.UTF_8)) {
            boolean replaced = false;
            // Matches the "Name:" prefix with its colon; an override without a colon matches every
            // line and drops the whole descriptor.
            for (String o : overrides)
                replaced |= line.startsWith(o.substring(0, o.indexOf(':') + 1));
            if (!replaced) lines.add(line);
        }
        for (String o : overrides) lines.add(o);
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        Files.write(jad.toPath(), lines, StandardCharsets.UTF_8);
        // Record stores live only in memory, and the system class loader lets this code read the
        // MIDlet's own statics such as App.SM.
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
        // newState -1 means no state change is pending.
        waitFor(() -> App.SM.keysPressed.isEmpty() && App.SM.newState == -1, 5000, "the key " + code);
        Thread.sleep(100);
    }

    /** Selects a menu's entry by its place, counted from the top. */
    static void choose(int entry) throws Exception {
        Menu menu = (Menu) App.SM.forms[App.SM.state];
        while (menu.selection > 0) tap(UP);
        for (int i = 0; i < entry; i++) tap(DOWN);
        key(SOFT_LEFT);
    }

    /** A key inside the game: it is handled once the queue is empty. */
    static void tap(int code) throws Exception {
        App.SM.keyPressed(code);
        App.SM.keyReleased(code);
        waitFor(() -> App.SM.keysPressed.isEmpty(), 5000, "the key " + code);
    }

    /** The game's texts that play() saw and dismissed, in order. */
    static final List<String> shown = new ArrayList<>();

    static void playRound(Player loser) throws Exception {
        play(loser, () -> App.SM.state == 15);
    }

    /**
     * Plays the people's side until the condition holds: accepts each place, then aims with the
     * shot that the game's own Missile.move says hits the other ship, or, for a player that must
     * lose, leaves the field; where the other has no shot that hits it, the loser flies off
     * instead. A computer player plays by itself. Each round has 180 s.
     */
    static void play(Player loser, Condition until) throws Exception {
        GameLogic game = App.SM.game;
        long deadline = 0;
        for (int round = -1; !until.holds(); ) {
            if (App.SM.state != 5) throw new AssertionError("left the game, state " + App.SM.state);
            if (game.nRound != round) {
                round = game.nRound;
                deadline = System.currentTimeMillis() + 180000;
            }
            if (System.currentTimeMillis() > deadline) throw new AssertionError("the round does not end: " + dump());
            Player p = game.player[Math.min(game.currentPlayer, 1)];
            // Only a person's unfinished turn with a live ship is played here; the computer plays
            // itself.
            boolean turn = p.aiLevel == 0 && !p.turnFinished && p.HP > 0;
            if (game.gameState == GameLogic.STATE_SHOW_TEXT) {
                shown.add(text(game));
                tap(FIRE);
            } else if (turn && game.gameState == GameLogic.STATE_PLACE_SHIP) {
                tap(FIRE);
            } else if (turn && game.gameState == GameLogic.STATE_AIM) {
                Player other = game.player[p == game.player[0] ? 1 : 0];
                if (p.actionType != Player.SHOT) tap(ACTION);
                // A winner aims at the other ship, or out of the field if nothing hits it; the
                // loser shoots out while the other can hit it, otherwise turns at random and
                // switches action to fly off.
                if (p != loser) {
                    if (!aim(p, other)) aim(p, null);
                } else if (hits(other, p)) {
                    aim(p, null);
                } else {
                    turnTo(p, (int) (Math.random() * 360), 60);
                    tap(ACTION);
                }
                tap(FIRE);
            } else {
                Thread.sleep(20);
            }
        }
    }

    static String dump() {
        GameLogic g = App.SM.game;
        StringBuilder sb = new StringBuilder("paused " + App.SM.paused + " newState " + App.SM.newState + " game state " + g.gameState
                + " player " + g.currentPlayer + " round " + g.nRound + " turn " + g.nTurn + " moving " + GameLogic.movingObjects.size()
                + " animations " + GameLogic.animations.size());
        for (Player p : g.player)
            sb.append(" [HP " + p.HP + " finished " + p.turnFinished + " ai " + p.aiLevel + " at " + p.x + "," + p.y + "]");
        return sb.toString();
    }

    /**
     * Among the shots that end on the target, takes the one that is quickest to set and to fly:
     * a key press takes about 40 ms, a step on the screen about 30 ms. False when none does.
     */
    static boolean aim(Player p, Player target) throws Exception {
        // Cost is 4 per key press plus 3 per step: 10 presses and 50 steps cost 40 + 150 = 190.
        int bestAngle = p.angle, bestPower = p.power, best = Integer.MAX_VALUE;
        for (int angle = 0; angle < 360; angle++)
            for (int power = 1; power <= 100; power++) {
                // The shorter way round: from 350 to 10 is 20 presses, not 340.
                int turn = Math.abs(angle - p.angle);
                int keys = Math.min(turn, 360 - turn) + Math.abs(power - p.power);
                // The key cost alone is checked first to skip the costly flight; shot sets flight
                // before it is read.
                if (4 * keys < best && shot(p, angle, power) == target && 4 * keys + 3 * flight < best) {
                    best = 4 * keys + 3 * flight;
                    bestAngle = angle;
                    bestPower = power;
                }
            }
        turnTo(p, bestAngle, bestPower);
        return best < Integer.MAX_VALUE;
    }

    /**
     * Power first, then the angle the shorter way: from 350 to 10, (10 - 350 + 360) % 360 = 20
     * turns right.
     */
    static void turnTo(Player p, int angle, int power) throws Exception {
        while (p.power != power) tap(p.power < power ? UP : DOWN);
        while (p.angle != angle) tap(((angle - p.angle + 360) % 360) < 180 ? RIGHT : LEFT);
    }

    /** Whether some shot of p ends on the target. */
    static boolean hits(Player p, Player target) {
        for (int angle = 0; angle < 360; angle++)
            for (int power = 1; power <= 100; power++)
                if (shot(p, angle, power) == target) return true;
        return false;
    }

    /** Steps the last shot flew on the screen. */
    static int flight;

    /** What a shot hits: the object, null when it leaves the field, the shooter when it burns out. */
    static AstroObject shot(Player p, int angle, int power) {
        flight = 0;
        // Flies a new Player built from p; the fields set below are on it, not on p.
        Player shooter = new Player(p);
        shooter.angle = angle;
        shooter.power = power;
        shooter.actionType = Player.SHOT;
        Missile m = shooter.getMissile();
        while (m.step > 0) {
            if (m.x >= 0 && m.y >= 0 && m.x < GameLogic.gameWidth && m.y < GameLogic.gameHeight) flight++;
            AstroObject hit = m.move(GameLogic.cosmos);
            if (hit != null) return hit;
            // More than a whole width or height from the centre counts as leaving the field, which
            // also ends the loop.
            if (Math.abs(m.x - GameLogic.gameWidth / 2) > GameLogic.gameWidth
                    || Math.abs(m.y - GameLogic.gameHeight / 2) > GameLogic.gameHeight) return null;
        }
        // A burn-out returns the shooter, so null keeps meaning only "left the field".
        return shooter;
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

    /**
     * A new start of the MIDlet, as a new JVM would see it: the host ends the running one, the
     * statics start empty, the record stores are kept.
     */
    static void restart() throws Exception {
        // Destroying the app and clearing these statics acts as a new JVM would; the emulator and
        // its record stores stay.
        App.app.destroyApp(true);
        App.SM = null;
        App.textResources = null;
        ScreenManager.localeID = -1;
        App.app.startApp();
        waitFor(() -> App.SM.state == 2 && App.SM.loading >= 31, 20000, "the loading screen");
    }

    /** Sends a score to the leaderboard at that port the way LeaderBoard.run does, as another player. */
    static void post(int port, String nick, long score) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://localhost:" + port + "/score").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Reply: a short, a string, then an id that must be positive.
        new java.io.DataOutputStream(c.getOutputStream()).writeUTF(
                "ID=0\nscore=" + score + "\nnick=" + nick + "\npubId=0\npubView=0\npubAction=0\nend");
        java.io.DataInputStream in = new java.io.DataInputStream(c.getInputStream());
        in.readShort();
        in.readUTF();
        if (in.readLong() <= 0) throw new AssertionError("no id for " + nick);
        c.disconnect();
    }

    /** Whether the screen manager's loop still runs in some thread. */
    static boolean loopRunning() {
        // The loop's thread is not held here, so every live thread's stack is searched for
        // ScreenManager.run.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack)
                if (e.getClassName().equals("ScreenManager") && e.getMethodName().equals("run")) return true;
        return false;
    }

    /** From the start to the main menu, answering the sound question. */
    static void toMainMenu(boolean sound) throws Exception {
        key(sound ? SOFT_LEFT : SOFT_RIGHT);
        waitState(4);
    }

    /** From the main menu: Options, Language, Russian, then back to the main menu. */
    static void toRussian() throws Exception {
        choose(1);
        choose(2);
        choose(0);
        waitState(9);
        key(SOFT_RIGHT);
        waitState(4);
    }

    /** Main menu: Play, Computer, then Human; a saved game's menu (30) is answered with New game. */
    static GameLogic newComputerGame() throws Exception {
        choose(0);
        choose(0);
        if (App.SM.state == 30) choose(1);
        waitState(12);
        choose(0);
        waitState(5);
        return App.SM.game;
    }

    /** Plays games against the computer from the main menu until a round is won (state 15). */
    static GameLogic winRound() throws Exception {
        for (int game = 0; game < 5; game++) {
            GameLogic g = newComputerGame();
            playRound(null);
            if (won()) return g;
            key(SOFT_LEFT);                  // OK: the game is over, its score goes to the table
            // After the game the score table (20) and the send question (17) may come; OK and No
            // answer them.
            if (App.SM.state == 20) key(SOFT_LEFT);
            if (App.SM.state == 17) key(SOFT_RIGHT);
            waitState(4);
        }
        throw new AssertionError("no round won in five games");
    }

    static boolean won() {
        // Text 35 on the result screen's first button marks a round won or drawn.
        return App.getString(35).equals(App.SM.forms[15].getButton(0));
    }

    static String text(Form f) {
        return String.join("\n", f.data);
    }

    /** The text ids of a menu's entries, in order. */
    static int[] entries(Menu m) {
        int[] ids = new int[m.menuV.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = ((int[]) m.menuV.elementAt(i))[Menu.TEXT_PARAM];
        return ids;
    }
}
