import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

class ExitKeyTest {
    @Test
    void theRightSoftKeyInTheMainMenuEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        App.SM.keyPressed(Phone.SOFT_RIGHT);
        App.SM.keyReleased(Phone.SOFT_RIGHT);
        Phone.waitFor(() -> MIDletBridge.getMIDletContext(App.app) == null, 5000, "notifyDestroyed");
        assertEquals(16, App.SM.state);
        Phone.waitFor(() -> !Phone.loopRunning(), 5000, "the loop to stop");
    }
}
