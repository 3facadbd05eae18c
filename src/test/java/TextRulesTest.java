/*
 * Starts in Russian and checks parameter substitution, the fallback text for an id with no string,
 * UTF-8 decoding, switching language only when its texts exist, and line breaking at newlines and
 * at the width limit.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The text rules every screen rests on: parameters, languages and line breaking. */
class TextRulesTest {
    @Test
    void textsTakeParametersLanguagesFallBackAndLinesBreak() throws Exception {
        Phone.start("Locale: ru-RU");
        assertEquals("Раунд 3 Ход 12", App.getString(75, "3", "12"));
        assertEquals("a-b-a", App.replaceParameter("%1%-b-%1%", "%1%", "a"));
        assertEquals("STR_90", App.getString(90));
        byte[] utf = "Жa€".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        assertEquals("Жa€", App.readUTF(utf, 0, utf.length));          // two- and three-byte sequences

        // A failed load keeps localeID at 0 and the Russian texts in place.
        assertFalse(App.app.loadLanguage("de"));                     // no such text: nothing changes
        assertEquals(0, ScreenManager.localeID);
        assertEquals("Играть", App.getString(77));
        assertTrue(App.app.loadLanguage("en"));
        assertEquals(1, ScreenManager.localeID);
        assertEquals("Play", App.getString(77));

        String[] lines = Form.splitInLines("one two\nthree", DefaultDefines.fontText, 1000);
        assertArrayEquals(new String[] {"one two", "three"}, lines);
        int width = DefaultDefines.fontText.stringWidth("one two");
        // A width one pixel narrower than "one two" forces a break at the space.
        assertArrayEquals(new String[] {"one", "two"}, Form.splitInLines("one two", DefaultDefines.fontText, width - 1));
    }
}
