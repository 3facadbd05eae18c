/*
 * Tests missile flight, hits, edge clamping, round endings and scoring, the score table and
 * integer math by calling the game's objects directly. GameLogic's gravity constant G, its cosmos
 * list and its movingObjects list are static, so each test sets the parts it relies on itself. The
 * tests that use App.SM.game leave its players and counters changed for whichever test runs next.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the play jobs rest on, on the game's own objects while the game waits in its main menu. */
class GameRulesTest {
    /**
     * Runs once for the class, so every test shares one MIDlet and one game object.
     */
    @BeforeAll
    static void start() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
    }

    /**
     * Builds a shot at (x, y) moving right with speed vx in 16.16 fixed point, so 2 becomes
     * 131072. realToFixed copies the position into the fixed fields. A step count of 500 leaves
     * many moves before the shot burns out, and a fresh Player serves as its shooter.
     */
    static Missile missile(int x, int y, int vx) {
        Missile m = new Missile(Player.SHOT);
        m.x = x;
        m.y = y;
        m.realToFixed();
        m.fixedVX = vx << 16;
        m.step = 500;
        m.shipFrom = new Player();
        return m;
    }

    @Test
    void missilesBendTowardPlanetsAndStopAtWhatTheyTouch() {
        // G is static and shared, so a test that needs gravity sets it itself.
        GameLogic.G = 5000;
        AstroObject planet = new AstroObject();
        planet.x = 100;
        planet.y = 100;
        planet.size = 30;
        planet.realToFixed();
        planet.makePlanet(0);
        java.util.Vector cosmos = new java.util.Vector();
        cosmos.addElement(planet);

        // Two equal shots are used, one moved through an empty list and one past the planet, so
        // they differ only by the planet's pull.
        Missile free = missile(20, 60, 2), bent = missile(20, 60, 2);
        for (int i = 0; i < 40; i++) {
            assertNull(free.move(new java.util.Vector()));
            assertNull(bent.move(cosmos));
        }
        // With nothing to pull it, the free shot keeps y 60. The bent one passes above the planet
        // centred at y 100 and is drawn toward larger y, which is downward on the screen.
        assertEquals(60, free.y);
        assertTrue(bent.y > 60, "y " + bent.y);

        Missile straight = missile(20, 100, 2);
        AstroObject hit = null;
        while (hit == null && straight.step > 0) hit = straight.move(cosmos);
        assertSame(planet, hit);
        // The stop lies left of the planet at x 100: below 100 - 15 / 2 = 93 and above 100 - 15 -
        // 4 = 81.
        assertTrue(straight.x < 100 - 15 / 2 && straight.x > 100 - 15 - 4, "x " + straight.x);
    }

    @Test
    void aHitDamagesAndKnocksTheShipBackAndDestroysItAtNoHealth() {
        GameLogic game = App.SM.game;
        GameLogic.G = 5000;
        // Both ships are reset to 100 HP on the line y 100, 60 apart, and the cosmos then holds
        // only them, so the shot has nothing else to strike.
        Player shooter = game.player[0], target = game.player[1];
        for (Player p : game.player) {
            p.reinit();
            p.HP = 100;
            p.y = 100;
        }
        shooter.x = 20;
        target.x = 80;
        shooter.power = 100;
        GameLogic.cosmos.removeAllElements();
        GameLogic.movingObjects.removeAllElements();
        GameLogic.cosmos.addElement(shooter);
        GameLogic.cosmos.addElement(target);
        for (Player p : game.player) p.realToFixed();

        Missile m = shooter.getMissile();
        GameLogic.movingObjects.addElement(m);
        while (GameLogic.movingObjects.contains(m)) game.step();
        assertEquals(1, shooter.hits);
        // One hit costs between 1 and 49 HP. It pushes the target to the right, away from the
        // shooter on its left, and adds the target to the moving objects. The shooter's own HP is
        // untouched.
        assertTrue(target.HP < 100 && target.HP > 50, "HP " + target.HP);
        assertTrue(GameLogic.movingObjects.contains(target));
        assertTrue(target.fixedVX > 0);
        assertEquals(100, shooter.HP);

        // A second shot at a ship with 1 HP drops it to zero or below, which removes it from both
        // the cosmos and the moving list.
        GameLogic.movingObjects.removeAllElements();
        target.HP = 1;
        target.fixedVX = 0;
        m = shooter.getMissile();
        GameLogic.movingObjects.addElement(m);
        while (GameLogic.movingObjects.contains(m)) game.step();
        assertTrue(target.HP <= 0);
        assertFalse(GameLogic.cosmos.contains(target));
        assertFalse(GameLogic.movingObjects.contains(target));
    }

    @Test
    void aShipPlacedPastTheEdgeIsPulledBackInBothPositions() {
        GameLogic game = App.SM.game;
        Player ship = game.player[0];
        GameLogic.cosmos.removeAllElements();
        game.gameState = GameLogic.STATE_PLACE_SHIP;
        game.currentPlayer = 0;
        ship.aiLevel = 0;
        // The ship starts 14 pixels right of the lowest allowed x, which is size / 2.
        ship.x = ship.size / 2 + 14;
        ship.y = 100;
        ship.realToFixed();
        // Resets the key acceleration so that the step sizes begin again from the first one.
        game.reinitAccelerateKeys();
        for (int i = 0; i < 7; i++) game.keyAction(2);               // left: 1, 1, 1, 1, 1, 5, then 5 past the edge
        assertEquals(ship.size / 2, ship.x);
        // After five steps of 1 and one of 5, the ship is 4 from the limit; the seventh step of 5
        // would go 1 past it. The fixed-point copy must hold the clamped x too, not the unclamped
        // one.
        assertEquals(ship.x << 16, ship.fixedX);
    }

    @Test
    void hotSeatEndsOnlyAfterFiveRoundsWithUnequalWins() {
        GameLogic game = App.SM.game;
        game.gameType = GameLogic.TYPE_HOTSEAT;
        // Player 0 gets name id 58, the one shown as Human, so the texts below read Human wins.
        game.player[0].idName = 58;
        game.player[0].wins = 2;
        game.player[1].wins = 2;
        game.nRound = 5;
        game.setNextState(GameLogic.STATE_END_ROUND, -1);             // a draw keeps it equal
        assertEquals(GameLogic.STATE_SHOW_TEXT, game.gameState);
        assertEquals("Draw\nScore: 2:2", Phone.text(game));
        game.nRound = 4;
        game.setNextState(GameLogic.STATE_END_ROUND, 0);              // unequal, but round 4
        assertEquals(GameLogic.STATE_SHOW_TEXT, game.gameState);
        assertEquals("Human wins\nScore: 3:2", Phone.text(game));
        // Back in round 5, a win for player 1 levels the score at 3:3 and play goes on. The
        // following win for player 0 makes 4:3 and ends the game, and the total appears on the
        // result form (forms[15]).
        game.nRound = 5;
        game.setNextState(GameLogic.STATE_END_ROUND, 1);
        assertEquals(GameLogic.STATE_SHOW_TEXT, game.gameState);
        game.setNextState(GameLogic.STATE_END_ROUND, 0);
        assertEquals(GameLogic.STATE_END_ROUND, game.gameState);
        assertEquals("Human wins\nTotal score: 4:3\nPlay once more?", Phone.text(App.SM.forms[15]));
    }

    @Test
    void aRoundScoreGrowsWithTheRoundAndIsHalvedOnALossOrDraw() {
        GameLogic game = App.SM.game;
        game.gameType = GameLogic.TYPE_AI;
        game.player[0].aiLevel = 0;
        game.player[1].aiLevel = 1;
        // Each value is passed as the round's outcome: 0 is a win for player 0, 1 a loss and -1 a
        // draw. From score 100 in round 2, turn 3, with 3 shots and 1 hit, a win adds 2094 and a
        // loss or draw adds half of that, 1047.
        int[] aux = {0, 1, -1};
        int[] expected = {2094, 1047, 1047};
        for (int i = 0; i < aux.length; i++) {
            game.score = 100;
            game.nRound = 2;
            game.nTurn = 3;
            game.player[0].shots = 3;
            game.player[0].hits = 1;
            game.setNextState(GameLogic.STATE_END_ROUND, aux[i]);
            assertEquals(100 + expected[i], game.score);
            // Only after a loss does the game stop being saved and show OK instead of Next, so the
            // game ends there.
            assertEquals(aux[i] != 1, game.isGameSaved());
            assertEquals(aux[i] == 1 ? "OK" : "Next", App.SM.forms[15].getButton(0));
        }
    }

    @Test
    void theScoreTableKeepsTenInOrderAndSurvivesSaving() throws Exception {
        Scores table = new Scores(28);
        // The entries p1 to p10, with scores 10 to 100, fill the table.
        for (int i = 1; i <= 10; i++) table.add("p" + i, i * 10);
        table.add("tie", 50);
        assertEquals(6, table.selection);                             // after the 50 already there
        // The table stays at ten entries, so p1 with 10 falls off: 100 is at the top, tie is at
        // place 6 and p2 with 20 is last.
        assertEquals(10, table.dataV.size());
        assertEquals(100, table.getScore(0));
        assertEquals("tie", table.getName(6));
        assertEquals("p2", table.getName(9));
        // A score below the lowest one kept (20) is not placed, so selection is -1 and the size
        // stays at ten.
        table.add("low", 5);
        assertEquals(-1, table.selection);
        assertEquals(10, table.dataV.size());

        // save and load make a round trip through a byte array; every name and score must come
        // back in order, and the loaded table must not count as empty.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        table.save(new DataOutputStream(bytes));
        Scores read = new Scores(28);
        read.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        for (int i = 0; i < 10; i++) {
            assertEquals(table.getName(i), read.getName(i));
            assertEquals(table.getScore(i), read.getScore(i));
        }
        assertFalse(read.empty);
    }

    @Test
    void anglesAndRootsFollowTheScreen() {
        // arctan takes (dy, dx) and gives degrees within 1 of the exact angle, with y growing
        // downward; (-100, 100) points up and to the right, which gives 315.
        assertEquals(0, Form.arctan(0, 100), 1);                      // (dy, dx): right
        assertEquals(90, Form.arctan(100, 0), 1);                     // down
        assertEquals(180, Form.arctan(0, -100), 1);
        assertEquals(270, Form.arctan(-100, 0), 1);
        assertEquals(315, Form.arctan(-100, 100), 1);
        // normalizeAngle maps -30 into the 0 to 359 range as 330.
        assertEquals(330, Form.normalizeAngle(-30));
        // sqrt gives the nearest integer: 8 gives 3 (2.83), 6 gives 2 (2.45), 12 gives 3 (3.46),
        // and a negative input gives 0.
        assertEquals(3, Form.sqrt(8));
        assertEquals(2, Form.sqrt(6));
        assertEquals(3, Form.sqrt(12));
        assertEquals(0, Form.sqrt(-4));
    }
}
