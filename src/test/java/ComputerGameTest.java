/*
 * Plays one round against the computer. The person moves the ship one step sideways before placing
 * it, and Phone.playRound aims and fires until the result screen (state 15). The test then checks
 * the score lines on that screen. A win or draw is followed with Next into round 2; a loss is
 * followed with OK to the local score table (state 20).
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ComputerGameTest {
    @Test
    void aRoundAgainstTheComputerEndsOnTheResultScreen() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        GameLogic game = Phone.newComputerGame();
        assertEquals(GameLogic.TYPE_AI, game.gameType);
        assertEquals(1, game.nRound);

        Phone.waitFor(() -> game.gameState == GameLogic.STATE_SHOW_TEXT && game.player[game.currentPlayer].aiLevel == 0
                && game.data != null && Phone.text(game).equals("Human: place your ship"), 5000, "the text \"Human: place your ship\"");
        Phone.tap(Phone.FIRE);
        Player me = game.player[game.currentPlayer];
        int x = me.x;
        // Stepping toward the middle keeps the ship away from the edge, where it would be pulled
        // back, so the first press moves it by exactly one.
        Phone.tap(x > GameLogic.gameWidth / 2 ? Phone.LEFT : Phone.RIGHT);
        assertEquals(1, Math.abs(me.x - x));
        Phone.tap(Phone.FIRE);

        Phone.playRound(null);
        Player ai = game.player[game.player[0] == me ? 1 : 0];
        // The computer's turn shows either at least one shot or a chosen move.
        assertTrue(ai.shots > 0 || ai.actionType == Player.MOVE);
        Form result = App.SM.forms[15];
        String text = Phone.text(result);
        assertTrue(text.contains("Total score: " + game.score), text);
        assertTrue(text.matches("(?s).*\\nScore: \\d+\\n.*"), text);
        if (Phone.won()) {
            assertTrue(text.startsWith("Round 1 won") || text.startsWith("Draw"), text);
            Phone.key(Phone.SOFT_LEFT);                     // Next
            Phone.waitState(5);
            assertEquals(2, game.nRound);
        } else {
            assertEquals("OK", result.getButton(0));
            Phone.key(Phone.SOFT_LEFT);                     // the game is over
            Phone.waitState(20);
        }
    }
}
