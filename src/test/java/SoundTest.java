/*
 * Attaches end-of-media listeners to four MMAPI players and checks that the theme plays on
 * reaching the main menu with sound on. It then checks that the Options sound entry toggles sound
 * and its label, and that a hot-seat turn plays the shot and explosion effects.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;

import javax.microedition.media.PlayerListener;

import org.junit.jupiter.api.Test;

class SoundTest {
    @Test
    void theThemeAndTheEffectsPlayThroughMmapiAndTheOptionsToggleThem() throws Exception {
        Phone.start();
        // A Vector, because the listeners may be called from player threads while the test reads
        // the list.
        List<Integer> played = new Vector<>();
        for (int id : new int[] {0, 4, 5, 6}) {
            assertNotNull(Target.soundsMMAPI[id], "sound " + id);
            Target.soundsMMAPI[id].addPlayerListener((player, event, data) -> {
                if (PlayerListener.END_OF_MEDIA.equals(event)) played.add(id);
            });
        }
        Phone.toMainMenu(true);
        assertTrue(Target.soundOn);
        Phone.waitFor(() -> played.contains(0), 5000, "the theme");

        Phone.choose(1);                                             // Options
        Phone.waitState(9);
        Menu options = (Menu) App.SM.forms[9];
        Phone.choose(1);                                             // Sound
        assertFalse(Target.soundOn);
        assertEquals("Sound off", options.data[0]);
        Phone.choose(1);
        assertTrue(Target.soundOn);
        assertEquals("Sound on", options.data[0]);
        // Once sound is back on, the theme's player is the current player again.
        assertSame(Target.soundsMMAPI[0], Target.soundPlayerMMAPI);

        Phone.choose(3);                                             // Back
        Phone.choose(0);                                             // Play
        Phone.choose(1);                                             // Hot seat
        Phone.waitState(5);
        GameLogic game = App.SM.game;
        // Plays player 1's turn until sound 6 has ended, so sounds 4 and 5 are checked only after
        // that.
        Phone.play(game.player[1], () -> played.contains(6));
        assertTrue(played.contains(4), "the shot " + played);
        assertTrue(played.contains(5), "the missile's explosion " + played);
    }
}
