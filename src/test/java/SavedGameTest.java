/*
 * Wins a round against the computer and quits so its score is recorded, then plays a hot-seat game
 * in between. It then checks that starting a computer game offers to continue the saved one with
 * the next round, the same score and ship, and one computer opponent, and that choosing a new game
 * instead resets the round and score.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SavedGameTest {
    @Test
    void aWonRoundIsSavedAndContinuedOrStartedAnew() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        GameLogic game = Phone.winRound();
        // These are read before quitting because the same GameLogic object is checked after
        // continuing, where nRound should be one higher: a won round 1 continues as round 2.
        int round = game.nRound, score = game.score, ship = game.shipType;
        Phone.key(Phone.SOFT_RIGHT);                                 // Quit: the score goes to the table
        Phone.waitState(20);
        Phone.key(Phone.SOFT_LEFT);                                  // OK
        if (App.SM.state == 17) Phone.key(Phone.SOFT_RIGHT);         // no to sending it, offered for the top score only
        Phone.waitState(4);

        // The hot-seat game must leave the saved computer game in place for the offer below.
        Phone.choose(0);                                             // a hot-seat game in between
        Phone.choose(1);
        Phone.waitState(5);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.choose(3);                                             // Quit
        Phone.waitState(4);

        Phone.choose(0);                                             // Play, Computer
        Phone.choose(0);
        Phone.waitState(30);
        Phone.choose(0);                                             // Continue
        Phone.waitState(5);
        assertEquals(round + 1, game.nRound);
        assertEquals(score, game.score);
        assertEquals(ship, game.shipType);
        assertEquals(GameLogic.TYPE_AI, game.gameType);
        // The two players' levels must add up to exactly 1.
        assertEquals(1, game.player[0].aiLevel + game.player[1].aiLevel);

        Phone.key(Phone.SOFT_RIGHT);
        Phone.choose(3);
        Phone.waitState(4);
        Phone.choose(0);
        Phone.choose(0);
        Phone.waitState(30);
        Phone.choose(1);                                             // New game
        Phone.waitState(12);
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(5);
        assertEquals(1, game.nRound);
        assertEquals(0, game.score);
    }
}
