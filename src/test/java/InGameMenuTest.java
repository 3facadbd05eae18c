/*
 * Checks the in-game menu opened by the right soft key during a game against the computer.
 * Continue returns to the same game state, cosmos and ship position. Help shows the game help and
 * comes back to the menu. The sound entry toggles sound and its own label without leaving the
 * menu, and Quit goes to the main menu. Finally, hideNotify and showNotify during a game bring the
 * in-game menu up.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class InGameMenuTest {
    @Test
    void theInGameMenuContinuesHelpsTogglesSoundAndQuits() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        GameLogic game = Phone.newComputerGame();
        Phone.waitFor(() -> game.gameState == GameLogic.STATE_SHOW_TEXT, 5000, "the place text");
        // A clone of the cosmos list is taken before opening the menu and compared after Continue,
        // to show the list was not rebuilt.
        Object planets = GameLogic.cosmos.clone();
        Player me = game.player[game.currentPlayer];
        int x = me.x, y = me.y;

        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(10);
        Menu menu = (Menu) App.SM.forms[10];
        assertArrayEquals(new int[] {21, 5, 8, 22}, Phone.entries(menu));
        Phone.key(Phone.SOFT_LEFT);                                  // Continue
        Phone.waitState(5);
        assertEquals(planets, GameLogic.cosmos);
        assertEquals(GameLogic.STATE_SHOW_TEXT, game.gameState);
        assertEquals(x, me.x);
        assertEquals(y, me.y);

        Phone.key(Phone.SOFT_RIGHT);
        Phone.choose(1);                                             // Help
        Phone.waitState(6);
        // The first line of the help form must begin like text 12.
        assertEquals(App.getString(12).substring(0, 10), App.SM.forms[6].data[0].substring(0, 10));
        Phone.key(Phone.SOFT_LEFT);                                  // OK
        Phone.waitState(10);

        // The start answered No to sound, so the entry below Continue reads Sound off.
        Phone.key(Phone.DOWN);
        assertEquals("Sound off", menu.data[0]);
        Phone.key(Phone.SOFT_LEFT);                                  // Sound
        assertTrue(Target.soundOn);
        assertEquals(10, App.SM.state);
        assertEquals("Sound on", menu.data[0]);

        Phone.choose(3);                                             // Quit
        Phone.waitState(4);

        // hideNotify followed by showNotify during a new game must bring up the in-game menu
        // (state 10).
        Phone.newComputerGame();
        App.SM.hideNotify();
        App.SM.showNotify();
        Phone.waitState(10);
    }
}
