/*
 * Plays a hot-seat game between two people through Phone.playRound, which aims the human's shots
 * at the alien and makes the alien lose. It checks that the placement texts for both players, the
 * alien's aim prompt and each interim score were shown. After round 5 the result form reads Game
 * over with a 5:0 total. Yes then starts again at round 1 with no wins.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HotSeatTest {
    @Test
    void twoPeopleTakeTurnsUntilFiveRoundsWithUnequalWins() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        Phone.choose(0);                                             // Play
        Phone.choose(1);                                             // Hot seat
        Phone.waitState(5);
        GameLogic game = App.SM.game;
        assertEquals(GameLogic.TYPE_HOTSEAT, game.gameType);
        assertEquals(0, game.player[0].aiLevel + game.player[1].aiLevel);
        // The human is found by name id 58 rather than by position in the player array.
        Player human = game.player[0].idName == 58 ? game.player[0] : game.player[1];
        Player alien = game.player[0] == human ? game.player[1] : game.player[0];

        Phone.playRound(alien);
        assertTrue(Phone.shown.contains("Human: place your ship"), Phone.shown.toString());
        assertTrue(Phone.shown.contains("Alien: place your ship"), Phone.shown.toString());
        assertTrue(Phone.shown.contains("Alien: aim and fire"), Phone.shown.toString());
        // Rounds 1 to 4 each show the human's running total, accepted on either side of the colon.
        for (int wins = 1; wins <= 4; wins++)
            assertTrue(Phone.shown.contains("Human wins\nScore: " + wins + ":0")
                    || Phone.shown.contains("Human wins\nScore: 0:" + wins), Phone.shown.toString());
        assertEquals(5, game.nRound);
        Form end = App.SM.forms[15];
        assertEquals("Game over", end.strHeader[0]);
        assertTrue(Phone.text(end).endsWith("Play once more?"), Phone.text(end));
        assertTrue(Phone.text(end).contains("5:0") || Phone.text(end).contains("0:5"), Phone.text(end));

        Phone.key(Phone.SOFT_LEFT);                                  // Yes
        Phone.waitState(5);
        assertEquals(1, game.nRound);
        assertEquals(0, human.wins + alien.wins);
    }
}
