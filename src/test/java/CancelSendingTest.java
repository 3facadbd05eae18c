/*
 * Checks that cancelling a world-records request while it waits for the server returns to the
 * Scores menu (state 8). It also checks that the answer arriving afterwards neither moves the
 * screen nor marks the world table as a leaderboard.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import server.LeaderBoardServer;

class CancelSendingTest {
    @Test
    void cancelWhileConnectingReturnsAndTheLateAnswerChangesNothing() throws Exception {
        LeaderBoardServer server = LeaderBoardServer.start(0, "");
        Phone.start("G4RT-NET: http://localhost:" + server.port() + "/score");
        Phone.toMainMenu(false);
        Phone.choose(2);
        Phone.choose(1);                                             // World records
        Phone.waitState(18);
        synchronized (server) {                                      // the server answers only after this
            Phone.key(Phone.SOFT_LEFT);
            Phone.waitState(19);
            Phone.waitFor(() -> App.SM.netAction == ScreenManager.SENDING_WAIT, 5000, "the request");
            Phone.key(Phone.SOFT_RIGHT);                             // Cancel
            Phone.waitState(8);
        }
        // A non-null Rating shows the late answer has been read. The pause gives the game time to
        // act on it before the state and the table are checked.
        Phone.waitFor(() -> LeaderBoard.Rating != null, 5000, "the late answer");
        Thread.sleep(300);
        assertEquals(8, App.SM.state);
        assertFalse(((Scores) App.SM.forms[21]).isLeaderBoard);
        server.stop();
    }
}
