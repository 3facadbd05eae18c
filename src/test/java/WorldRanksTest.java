/*
 * Seeds twelve players with scores 100 to 1200, then asks for the world records with a score of 0
 * and checks the rows the server ranks.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import server.LeaderBoardServer;

class WorldRanksTest {
    @Test
    void updateWorldRanksShowsTheRankingTheServerComputed() throws Exception {
        LeaderBoardServer server = LeaderBoardServer.start(0, "");
        for (int i = 1; i <= 12; i++) Phone.post(server.port(), "p" + i, i * 100);
        Phone.start("G4RT-NET: http://localhost:" + server.port() + "/score");
        Phone.toMainMenu(false);
        Phone.choose(2);                                             // Scores
        Phone.waitState(8);
        Phone.choose(1);                                             // World records
        Phone.waitState(18);
        Phone.key(Phone.SOFT_LEFT);                                  // Yes
        Phone.waitState(21);
        Scores world = (Scores) App.SM.forms[21];
        assertTrue(world.isLeaderBoard);
        String[][] rows = LeaderBoard.Rating;
        // The player is at index 12, past the ten-row limit, so the server sends the top five plus
        // indexes 10 to 12: p2 at 200, p1 at 100, then the player, eight rows in all.
        assertEquals(8, rows.length);                                // the top five, then around the player
        assertArrayEquals(new String[] {"1", "p12", "1200"}, rows[0]);
        assertArrayEquals(new String[] {"5", "p8", "800"}, rows[4]);
        assertArrayEquals(new String[] {"11", "p2", "200"}, rows[5]);
        assertArrayEquals(new String[] {"13", "Player", "0"}, rows[7]);
        // Selection 7 is the position TOP + AROUND that the server sends for the player's row.
        assertEquals(7, world.selection);
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(8);
        server.stop();
    }
}
