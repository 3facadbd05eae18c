/*
 * Checks that the Exit entry of the main menu ends the MIDlet. The emulator drops its context, the
 * screen manager's running flag is cleared and its run loop stops.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

class ExitTest {
    @Test
    void exitInTheMainMenuEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        assertTrue(Phone.loopRunning());
        Phone.choose(4);                                             // Exit
        Phone.waitFor(() -> MIDletBridge.getMIDletContext(App.app) == null, 5000, "notifyDestroyed");
        assertFalse(App.SM.running);
        Phone.waitFor(() -> !Phone.loopRunning(), 5000, "the loop to stop");
    }
}
