/*
 * Switches the language to Russian from Options and checks the Russian texts of the Options menu
 * and the main menu. It checks that Back in the language menu keeps the choice. After a restart
 * that keeps the record stores, the sound question and main menu must still be in Russian. The
 * test ends by switching back to English.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LanguageTest {
    @Test
    void russianSwitchesEveryScreenIsSavedAndComesBackOnANewStart() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        Phone.choose(1);                                             // Options
        Phone.waitState(9);
        assertArrayEquals(new int[] {16, 8, 70, 1}, Phone.entries((Menu) App.SM.forms[9]));
        Phone.choose(2);                                             // Language
        Phone.waitState(11);
        Phone.choose(0);                                             // Russian
        Phone.waitState(9);
        assertEquals("Настройки", App.SM.forms[9].strHeader[0]);
        assertEquals("Об игре", App.SM.forms[9].data[0]);
        Phone.choose(2);
        Phone.waitState(11);
        Phone.choose(2);                                             // Back keeps Russian
        Phone.waitState(9);
        // localeID is 0 with Russian chosen and 1 with English, as the end of the test shows.
        assertEquals(0, ScreenManager.localeID);
        Phone.choose(3);
        Phone.waitState(4);
        assertEquals("Играть", App.SM.forms[4].data[0]);

        // restart clears the statics but keeps the record stores, so the Russian texts can only
        // come from the saved setting.
        Phone.restart();
        assertEquals("Включить звук?", App.SM.forms[2].data[0]);
        Phone.toMainMenu(false);
        assertEquals("Играть", App.SM.forms[4].data[0]);
        Phone.choose(1);
        Phone.choose(2);
        Phone.choose(1);                                             // English
        Phone.waitState(9);
        assertEquals("Options", App.SM.forms[9].strHeader[0]);
        assertEquals(1, ScreenManager.localeID);
    }
}
