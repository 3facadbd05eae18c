/*
 * Static device layer for sound, keys and screen size. initSounds creates one Mobile Media API
 * player per sound id from the resource bytes. playSoundNow keeps a single current player and
 * stopSound releases it, and both track the playing id in soundPlaying. getGameAction maps the
 * soft keys and the number pad to game actions.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;

public class Target {
    
    static boolean soundOn = false;
    
    static byte[][] soundsData;
    
    private static int soundPlaying = -1;
    
//MMAPI
    public static javax.microedition.media.Player   soundPlayerMMAPI, 
                                                    soundsMMAPI[];    
//Siemens
    public static com.siemens.mp.media.Player  soundPlayerSiemens, 
                                               soundsSiemens[];
//Samsung
    public static com.samsung.util.AudioClip soundsSamsung[];
//LG
    public static mmpp.media.MediaPlayer soundsLG[];
//Nokia
    public static com.nokia.mid.sound.Sound soundsNokia[];

//Vodafone
    public static com.vodafone.v10.system.media.MediaPlayer soundsVSCL[];

//SoftBank
    public static com.gcjsp.v10.system.media.MediaPlayer soundsCJSP[];

//NEC
    public static com.nec.media.AudioClip soundsNec[];    

    
    public class Runner implements Runnable{             
        /**
         * Polls the pending sound every 25 ms while the application runs, plays it unless paused,
         * and clears it on each pass.
         */
        public void run(){
            while (App.SM.running) {                
                if (!App.SM.paused && startSound >= 0) playSoundNow(startSound);
                startSound = -1;
                App.delay(25);
            }
        }
    }    
    
    
    static Target target;
    
    private static int startSound = -1;    
    
    private static boolean runnerStarted = false;
        
    public static long vibrationStartTime;
    
    static boolean vibrationOn = true;
    
    static void init() {
        try {
            
            // A MIDI device player is created, prefetched and released at once, and any error is
            // only logged.
            javax.microedition.media.Player s = 
                Manager.createPlayer("device://midi");

            s.prefetch();
            s.deallocate();
            s = null;
            
        } catch (Exception e) { App.debugText("Dummy:", e);}           
    }

          
    static void getScreenSize(Canvas c) {
        // Fills in only the dimensions not already set to a positive value.
        if (Const.SCREEN_WIDTH <= 0) Const.SCREEN_WIDTH = c.getWidth();
        if (Const.SCREEN_HEIGHT <= 0) Const.SCREEN_HEIGHT = c.getHeight();
    } 
    
    static int getSKCode(int id) {
        // Falls back to 0xFF00FF when the id has no entry in the key table.
        int key = 0xFF00FF;
        try {
            key = DefaultDefines.BUTTONS_KEYCODE[id];
        } catch (Exception e) {}
        return key;
    }

    static int getGameAction(Canvas c, int keyCode, int action) {
        
        // Soft keys are checked first, so they win over any other mapping of the same code.
        if (keyCode == DefaultDefines.BUTTONS_KEYCODE[DefaultDefines.PRIMARY_SOFT_BUTTON_ID]) return Canvas.FIRE;
        if (keyCode == DefaultDefines.BUTTONS_KEYCODE[DefaultDefines.SECONDARY_SOFT_BUTTON_ID] || keyCode == DefaultDefines.BUTTONS_KEYCODE[DefaultDefines.KEYBACK_ID] ) return Const.SECONDARY_BUTTON;
        
        
        switch (keyCode) {
            case Canvas.KEY_NUM2: return Canvas.UP;
            case Canvas.KEY_NUM6: return Canvas.RIGHT;
            case Canvas.KEY_NUM4: return Canvas.LEFT;
            case Canvas.KEY_NUM8: return Canvas.DOWN;
            case Canvas.KEY_NUM5: return Canvas.FIRE;
        }

        // Digits not mapped above, '#', '*', back and clear are returned as raw key codes; for
        // example, KEY_NUM3 comes back as itself.
        if ((keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) || keyCode == '#' || keyCode == '*' || keyCode == getSKCode(DefaultDefines.KEYBACK_ID) || keyCode == getSKCode(DefaultDefines.KEYCLEAR_ID)) {
            return keyCode;
        }

        int gameAction = 0;
        try {
            gameAction = c.getGameAction(keyCode);
        } catch (Exception e) {}
        
        // Any other key becomes the canvas game action, or 0 if that lookup throws.
        return gameAction;
        
    } 
    
    public static void initSounds() {
        
//MMAPI
        try {
            soundsMMAPI = new javax.microedition.media.Player[Resources.MAX_SOUND];
        } catch (Throwable e) { App.debugText("Error creating sound array: ", e); App.printStackTrace(e);}
            
        for (int i=0; i < Resources.MAX_SOUND; i++) {
            initSound(i);
        }

 
    }    
    
    public static void initSound(int i) {

//MMAPI
        try {
            // A failed creation is logged and leaves that slot without a player.
            soundsMMAPI[i] = Manager.createPlayer(getInputStream(i), getSoundType(i));
        } catch (Throwable e) { App.debugText("Error loading sound:", e); App.printStackTrace(e);}
    }
        
        
    public void startThread() {
        new Thread(new Runner()).start();
    }
    
    public static void playSound(int id) {

        playSoundNow(id);

    }
    
    
    private static String getSoundType(int id) {
        final String s = 
						(id <= Const.SOUND_MUSIC_LAST) ? 
						"midi" : "x-wav";
        return "audio/" + s;
    }
    
    private static int getNokiaSoundType(int id) {
        return 0;
    }

    //InputStream            
    private static InputStream getInputStream(int id) {
        return new ByteArrayInputStream(getSoundByteArray(id)); 
    }
    
    private static byte[] getSoundByteArray(int id) {
        return 
                Form.getSoundResource(id);
    }    
    
    //MMAPI
    public static void playSoundNow(int id) {
        if (!soundOn || id >= Resources.MAX_SOUND) return;
        try {
            // Effects always stop the current sound first. A new id swaps in its own player, while
            // the same id restarts the existing one. A failed start, for example from a slot that
            // never loaded, resets soundPlaying to -1.
            if (id > Const.SOUND_MUSIC_LAST) stopSound();
            
            if (soundPlayerMMAPI == null || soundPlaying != id) {
                stopSound();
                
                try {
                    soundPlayerMMAPI = soundsMMAPI[id];
                } catch (Exception e) {}
            }
            if (!App.SM.paused) soundPlayerMMAPI.start();
            soundPlaying = id;
        } catch (Exception e) {
            soundPlaying = -1;
            App.debugText("Error playing sound", e); App.printStackTrace(e); 
        }
    }
    
    public static void stopSound() { 
        
//MMAPI
		try {
			if (soundPlayerMMAPI != null) {
				try {
					soundPlayerMMAPI.stop();
				} catch (Exception e) {}
				// Dropping the reference makes the next playSoundNow fetch the player again.
				soundPlayerMMAPI = null; 
			}
		} catch (Exception e) { }
        
        soundPlaying = -1;
    } 
    
    public static void startVibration() {
    }    
        
    public static void stopVibration() {        
    }    
    
    public static void tick() {
    }    
    
}
