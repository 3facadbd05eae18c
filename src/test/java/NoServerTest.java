/*
 * Checks that a world-records request to a port with no server shows the network error screen
 * (state 22), and that its OK returns to the Scores menu.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class NoServerTest {
    @Test
    void withNoServerTheNetworkErrorScreenShows() throws Exception {
        int port;
        // Binding port 0 takes a free port from the system; closing the socket right away leaves
        // nothing listening on that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Phone.start("G4RT-NET: http://localhost:" + port + "/score");
        Phone.toMainMenu(false);
        Phone.choose(2);
        Phone.choose(1);                                             // World records
        Phone.key(Phone.SOFT_LEFT);                                  // Yes
        Phone.waitState(22);
        assertEquals("Network error", Phone.text(App.SM.forms[22]).substring(0, 13));
        Phone.key(Phone.SOFT_LEFT);                                  // OK
        Phone.waitState(8);
    }
}
