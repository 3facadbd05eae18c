/*
 * Checks the local score table. It starts empty with its placeholder text, then holds a finished
 * game's score under the default name Player at place 0. On the Edit screen a blank name is
 * refused, Cancel keeps the old name and OK sets Ann. OK on the table saves it, and App.SM.load
 * reads it back as a new object. In Russian, the table's header and Edit button follow the
 * language.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Display;

import org.junit.jupiter.api.Test;

class LocalScoresTest {
    @Test
    void theScoreOfAFinishedGameGoesIntoTheTableWithItsName() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        Phone.choose(2);                                             // Scores
        Phone.waitState(8);
        Phone.choose(2);                                             // Local scores
        Phone.waitState(20);
        Scores table = (Scores) App.SM.forms[20];
        assertTrue(table.empty);
        assertEquals("No scores yet", Phone.text(table));
        Phone.key(Phone.SOFT_LEFT);
        Phone.waitState(8);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(4);

        GameLogic game = Phone.newComputerGame();
        Phone.playRound(null);
        Phone.key(Phone.won() ? Phone.SOFT_RIGHT : Phone.SOFT_LEFT); // Quit, or OK after a lost round
        Phone.waitState(20);
        assertEquals(0, table.selection);
        assertEquals(game.score, table.getScore(0));
        assertEquals("Player", table.getName(0));

        Phone.key(Phone.SOFT_RIGHT);                                 // Edit
        Phone.waitState(14);
        // The name is typed in editNameForm, which is the current Displayable; the test fills it
        // with setString and sends its commands through commandAction.
        assertSame(App.SM.editNameForm, Display.getDisplay(App.app).getCurrent());
        // A name of only a space is refused: OK leaves the edit screen (state 14) open.
        App.SM.editNameForm.setString(" ");
        App.SM.commandAction(App.SM.cmdOk, App.SM.editNameForm);
        assertEquals(14, App.SM.state);
        App.SM.editNameForm.setString("Ann");
        // Cancel drops the typed Ann and returns to the table with Player kept.
        App.SM.commandAction(App.SM.cmdCancel, App.SM.editNameForm);
        assertEquals(20, App.SM.state);
        assertEquals("Player", table.getName(0));

        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(14);
        App.SM.editNameForm.setString("Ann");
        App.SM.commandAction(App.SM.cmdOk, App.SM.editNameForm);
        assertEquals(20, App.SM.state);
        assertEquals("Ann", table.getName(0));
        Phone.key(Phone.SOFT_LEFT);                                  // OK saves the table
        Phone.waitState(17);                                         // send the score? No
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitState(4);

        // load(20) reads the stored table into a new Scores object, so the name and score below
        // come from the record store.
        Scores stored = (Scores) App.SM.load(20);
        assertNotSame(table, stored);
        assertEquals("Ann", stored.getName(0));
        assertEquals(game.score, stored.getScore(0));

        Phone.toRussian();
        game = Phone.newComputerGame();
        Phone.playRound(null);
        Phone.key(Phone.won() ? Phone.SOFT_RIGHT : Phone.SOFT_LEFT);
        Phone.waitState(20);
        // The table is read again from forms[20]. Its header and Edit button must now be in
        // Russian, and the new score must be at the selected place.
        table = (Scores) App.SM.forms[20];
        assertEquals("Мои рекорды", table.strHeader[0]);
        assertEquals(App.getString(Const.IDS_EDIT), table.getButton(1));
        assertEquals(game.score, table.getScore(table.selection));
    }
}
