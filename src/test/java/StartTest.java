/*
 * Checks the start-up sound question, then that declining it leads to the main menu with its five
 * entries in order and sound off. It also checks that an image freed from the cache is loaded
 * again as a new object.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startAnswersTheSoundQuestionAndReachesTheMainMenu() throws Exception {
        Phone.start();
        Intro intro = (Intro) App.SM.forms[2];
        assertTrue(intro.question);
        assertEquals("Turn the sound on?", intro.data[0]);
        assertEquals("Yes", intro.getButton(0));

        Phone.toMainMenu(false);
        assertFalse(Target.soundOn);
        Menu menu = (Menu) App.SM.forms[4];
        assertArrayEquals(new int[] {77, 4, 14, 5, 2}, Phone.entries(menu));
        String[] texts = {"Play", "Options", "Scores", "Help", "Exit"};
        for (int i = 0; i < texts.length; i++) {
            // After each DOWN key, data[0] must hold the text of the newly selected entry.
            assertEquals(texts[i], menu.data[0]);
            Phone.key(Phone.DOWN);
        }
        assertEquals("Artillery duel in space", menu.strHeader[0]);

        Object icon = Form.getImage(13);                                // a freed image is loaded anew
        Form.freeImage(13);
        assertNotSame(icon, Form.getImage(13));
        assertEquals(1, new Menu(6, new int[][] {{77, 13, 7}, {2, 16, 8, 0}}).menuV.size());
    }
}
