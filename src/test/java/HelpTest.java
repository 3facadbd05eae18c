/*
 * Checks that the Help text, longer than its view, scrolls one line per Down from 0 up to
 * totalLines - viewLinesAmount and no further. Up at the top stays at 0, and OK returns to the
 * main menu.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HelpTest {
    @Test
    void helpScrollsWithinItsTextAndReturnsToTheMenu() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        Phone.choose(3);                                             // Help
        Phone.waitState(6);
        Form help = App.SM.forms[6];
        assertTrue(help.totalLines > help.viewLinesAmount, help.totalLines + " lines");
        Phone.key(Phone.UP);
        assertEquals(0, help.viewStart);
        int end = help.totalLines - help.viewLinesAmount;
        for (int i = 1; i <= end; i++) {
            Phone.key(Phone.DOWN);
            assertEquals(i, help.viewStart);
        }
        // One more Down at the last position leaves viewStart at end, and Up then goes back by
        // one.
        Phone.key(Phone.DOWN);
        assertEquals(end, help.viewStart);
        Phone.key(Phone.UP);
        assertEquals(end - 1, help.viewStart);
        Phone.key(Phone.SOFT_LEFT);                                  // OK
        Phone.waitState(4);
    }
}
