/*
 * Starts the local server with a message it adds to every answer. In English, and again after
 * switching to Russian, fetching the world records must first show that message on its own form,
 * then after OK the leaderboard with the player in it.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import server.LeaderBoardServer;

class ServerMessageTest {
    @Test
    void aMessageInTheAnswerShowsBeforeTheWorldScores() throws Exception {
        LeaderBoardServer server = LeaderBoardServer.start(0, "The season ends on Sunday");
        Phone.start("G4RT-NET: http://localhost:" + server.port() + "/score");
        Phone.toMainMenu(false);
        Phone.choose(2);
        Phone.choose(1);                                             // World records
        Phone.key(Phone.SOFT_LEFT);                                  // Yes
        Phone.waitState(29);
        // Line breaks are turned into spaces because the form wraps the message to fit its width.
        assertEquals("The season ends on Sunday", Phone.text(App.SM.forms[29]).replace('\n', ' '));
        Phone.key(Phone.SOFT_LEFT);                                  // OK
        Phone.waitState(21);
        assertTrue(((Scores) App.SM.forms[21]).isLeaderBoard);
        assertEquals("Player", LeaderBoard.Rating[0][1]);

        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(8);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(4);
        Phone.toRussian();
        Phone.choose(2);
        Phone.choose(1);
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(29);
        assertEquals("The season ends on Sunday", Phone.text(App.SM.forms[29]).replace('\n', ' '));
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(21);
        // The header is translated, but the server's message is shown exactly as sent in either
        // language.
        assertEquals("Мировые рекорды", App.SM.forms[21].strHeader[0]);
        assertTrue(((Scores) App.SM.forms[21]).isLeaderBoard);
        assertFalse(((Scores) App.SM.forms[21]).empty);
        server.stop();
    }
}
