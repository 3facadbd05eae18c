/*
 * Seeds the local server with a top score of 1000000 and a score of 1, then plays one computer
 * round and declines the first offer to send. It then sends the score from the Scores menu and
 * checks that the world table puts the player second, between the two seeded entries, with that
 * row selected.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import server.LeaderBoardServer;

class SendScoreTest {
    @Test
    void sendScoreSendsTheTopLocalScoreAndShowsItsWorldRank() throws Exception {
        LeaderBoardServer server = LeaderBoardServer.start(0, "");
        Phone.post(server.port(), "best", 1000000);
        Phone.post(server.port(), "last", 1);
        Phone.start("G4RT-NET: http://localhost:" + server.port() + "/score");
        Phone.toMainMenu(false);
        GameLogic game = Phone.newComputerGame();
        Phone.playRound(null);
        Phone.key(Phone.won() ? Phone.SOFT_RIGHT : Phone.SOFT_LEFT); // the game ends, its score in the table
        Phone.waitState(20);
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(17);                                         // offered at once; asked again below
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(4);

        Phone.choose(2);                                             // Scores
        Phone.choose(0);                                             // Send score
        Phone.waitState(17);
        Phone.key(Phone.SOFT_LEFT);                                  // Yes
        Phone.waitState(21);
        String[][] rows = LeaderBoard.Rating;
        // The server returns every row while the player ranks within its top ten, so the rows are
        // 1000000, this game's score, then 1.
        assertEquals(3, rows.length);
        assertArrayEquals(new String[] {"2", "Player", String.valueOf(game.score)}, rows[1]);
        // Selection 1 is the player's row, matching the zero-based position the server sends.
        assertEquals(1, ((Scores) App.SM.forms[21]).selection);
        server.stop();
    }
}
