/*
 * Checks that the About screen, reached through Options, ends its text with the version from the
 * descriptor, and that its OK key returns to the Options menu (state 9).
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AboutTest {
    @Test
    void aboutShowsTheDescriptorsVersion() throws Exception {
        // Phone.start puts this MIDlet-Version line in place of the project's own, so the expected
        // version does not depend on the build.
        Phone.start("MIDlet-Version: 2.3.4");
        Phone.toMainMenu(false);
        Phone.choose(1);                                             // Options
        Phone.choose(0);                                             // About
        Phone.waitState(7);
        assertEquals("About", App.SM.forms[7].strHeader[0]);
        assertTrue(Phone.text(App.SM.forms[7]).endsWith("Version 2.3.4"), Phone.text(App.SM.forms[7]));
        Phone.key(Phone.SOFT_LEFT);                                  // OK
        Phone.waitState(9);
    }
}
