/*
 * Checks the advertisement entry of the Russian main menu. Opening it counts one view, and its
 * action counts one action, both kept in the record "Code". A world-records request then reports
 * both counts to the local leaderboard server, and the stored counts go back to zero.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.jupiter.api.Test;

import server.LeaderBoardServer;

class AdvertisementTest {
    /**
     * Reads the record "Code", skips its first long and returns the next two, which the assertions
     * treat as the view count and the action count.
     */
    static long[] counters() throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(LeaderBoard.LoadRms("Code")));
        in.readLong();
        return new long[] {in.readLong(), in.readLong()};
    }

    @Test
    void theAdvertisementShowsCountsItsViewAndActionAndReportsThem() throws Exception {
        LeaderBoardServer server = LeaderBoardServer.start(0, "");
        Phone.start("Locale: ru", "G4RT-NET: http://localhost:" + server.port() + "/score");
        Phone.toMainMenu(false);
        Menu main = (Menu) App.SM.forms[4];
        // Text id 79 sits at place 4, the entry chosen below; at the end its text is checked
        // against the advertisement's header.
        assertArrayEquals(new int[] {77, 4, 14, 5, 79, 2}, Phone.entries(main));
        Phone.choose(4);                                             // the advertisement
        Phone.waitState(28);
        Form ad = App.SM.forms[28];
        assertEquals("Ещё игры", ad.strHeader[0]);
        assertTrue(Phone.text(ad).startsWith("Другие игры"), Phone.text(ad));
        assertEquals("Перейти", ad.getButton(0));
        assertArrayEquals(new long[] {1, 0}, counters());
        Phone.key(Phone.SOFT_LEFT);                                  // its action: a URL
        assertArrayEquals(new long[] {1, 1}, counters());
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(4);
        assertEquals("Ещё игры", App.getString(79));

        // Scores, then World records, then Yes sends the request that carries the counts to the
        // server and ends on the world table (state 21).
        Phone.choose(2);
        Phone.choose(1);
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(21);
        assertEquals(1, server.views);
        assertEquals(1, server.actions);
        assertArrayEquals(new long[] {0, 0}, counters());
        server.stop();
    }
}
