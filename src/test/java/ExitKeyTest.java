/*
 * Checks that the right soft key in the main menu ends the MIDlet. The emulator drops its context,
 * the state turns 16 afterwards, and no thread's stack still shows ScreenManager.run.
 */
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
        Phone.waitState(16);                                         // set after notifyDestroyed
        Phone.waitFor(() -> !Phone.loopRunning(), 5000, "the loop to stop");
    }
}
