/*
 * Builds a menu from int rows and keeps each row whose availability column is not 0. It places one
 * icon per row on an arc around a star image at the top-left. The constructor computes the star
 * offset, the arc radius and the icon centres once, into coord, for the draw methods. Moving the
 * selection rewrites the text line. setNextState applies a sound or vibration toggle, then
 * switches to the state named in the selected row.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Menu form that lays its entries out on an arc around the star image (IMAGE_STAR), with a cursor
 * (IMAGE_CURSOR) at the selected entry.
 */
public class Menu extends Form {
    
    /**
     * Column indexes into each row: text string id, target state index, icon frame, and an
     * availability flag where 0 hides the row.
     */
    final static int
    TEXT_PARAM   = 0, 
    STATE_PARAM  = 1, 
    IMAGE_PARAM  = 2, 
    AVAIL_PARAM  = 3;
    
    final static int X = 0, Y = 1;
    
    
    Vector menuV;
    int[][] coord;
    int selection, starX, starY;
    
    static int maxMenuLineW;
    int menuY = -1, barW, dy;
    
    static long prevFrameTime;
    static int starFrame, cursorFrame;
    
    
    public Menu(int headerText, int[][] menu) {
	
	menuV = new Vector(menu.length);
	for (int i=0; i < menu.length; i++) {
	    
	    try {
		// A row without an availability column throws here and is kept, so only an explicit 0
		// hides a row.
		if (menu[i][AVAIL_PARAM] == 0) continue;
	    } catch (Exception e) {}
	    menuV.addElement(menu[i]);

	}
	
	strHeader = Form.splitInLines(App.getString(headerText), 
                                      DefaultDefines.fontHeader, Const.SCREEN_WIDTH);
        
        setButton(Const.IDS_SELECT, Const.IDS_BACK);
        setSelection(0);
        
        
        //calc menu
        setup();
        
        // Cursor and star radii are half their frame height plus one pixel, and their sum Ar is
        // the arc radius.
        final int cObjR = getFrameHeight(Const.IMAGE_CURSOR) / 2 + 1;
        
        int starR =  getFrameHeight(Const.IMAGE_STAR) / 2  + 1; //radius
        
        int Ar = starR + cObjR; 
        int xPos = Const.SCREEN_WIDTH - Ar;
        int yPos = getTopY() - Ar;
        
        // If the room between the arc and the right edge, or between the arc and the text top, is
        // below Ar, the star shifts left or up by the shortfall.
        starY = Math.min(0, yPos - Ar);
        starX = Math.min(0, xPos - Ar);
        
        // Spare room on both axes grows the star by half the smaller surplus. Example: a cursor 10
        // px tall and a star 40 px tall give Ar = 6 + 21 = 27. With width 176 and top 100, xPos is
        // 149 and yPos 73, so starR becomes 21 + 23 = 44 and Ar becomes 50.
        if ((xPos > Ar) && (yPos > Ar)) {
            starR += (Math.min(xPos, yPos) - Ar) / 2;
            Ar = starR + cObjR;
            xPos = Const.SCREEN_WIDTH - Ar;
            yPos = getTopY() - Ar;
        }
        
        int minAngle = arcsin(cObjR - (starR + starY), Ar),
            maxAngle = arccos(cObjR - (starR + starX), Ar);
        
        // Angles are in degrees, and moving minAngle back a full turn keeps it below maxAngle so
        // the loop can step upward.
        if (minAngle > maxAngle) minAngle -= 360;
      
        
        
        // Angular step that keeps neighbouring cursors apart, capped by the available arc divided
        // among the gaps; a single-entry menu has no gap and divides by one.
        int a = 225 * arctan(cObjR, Ar) / 100 + 1;
        a = Math.min((maxAngle - minAngle) / Math.max(1, menuV.size() - 1), a); 

        // The first entry starts halfway between minAngle and the start that would centre the
        // entries. Example: minAngle 0, maxAngle 90, step 20 and three entries give (45 - 20 - 0)
        // / 2 = 12, so the icons sit at 12, 32 and 52 degrees.
        int angle = minAngle + ((minAngle + maxAngle) / 2 - 
                                a * (menuV.size() - 1) / 2 - minAngle) / 2;
               
        coord = new int[menuV.size()][2];
        for (int i=0; i < coord.length; i++) {           

            int[] xy = coord[i];
            
            xy[X] = starR + starX + cos_mul(Ar, angle);
            xy[Y] = starR + starY + sin_mul(Ar, angle);
            
            angle += a;            
                        
        }
	
    }

    
    void tick() {
        // Advances both frames at most once per STAR_FRAME_STEP. The time and frames are static,
        // so the animation clock carries over between menus.
        if (App.SM.currentTime > prevFrameTime + Const.STAR_FRAME_STEP) {
            
            starFrame = (starFrame + 1) % getFrameInfo(Const.IMAGE_STAR, 0);        
            cursorFrame = (cursorFrame + 1) % getFrameInfo(Const.IMAGE_CURSOR, 0);        
            
            prevFrameTime = App.SM.currentTime;   
            
            App.SM.redraw();
        } 
        
        
        super.tick();
    }
    
    
    
    /**
     * At either end of the list the key is not accepted and the selection stays where it is.
     */
    boolean keyAction(int key) {
        
        boolean accepted = false;
  
	switch (key) {			
            case Canvas.UP: case Canvas.RIGHT: {
                if (selection > 0) {
                    setSelection(selection - 1);
                    accepted = true;
                }
                break;
            } 
            case Canvas.LEFT: case Canvas.DOWN: {
                if (selection < (menuV.size() - 1)) {
                    setSelection(selection + 1);
                    accepted = true;
                }
                break;
            } 
        }
        
        return accepted;
        
    }
    
    
    public void reset() {
        setSelection(selection);
        repaint();
    }
    
    void resetMenu() {
	setSelection(0);
    }
    
    public void setNextState() {
	
	// IDS_SOUND_ON and IDS_VIBRATION_ON toggle and save settings before the state change; IDS_NEW_GAME
	// and IDS_GAME_COMPUTER reset the target menu to its first entry first.
	final int[] item = (int[])menuV.elementAt(selection);
	switch (item[TEXT_PARAM]) {
	    case Const.IDS_SOUND_ON: {
		// The old sound is stopped before the flag flips, and SOUND_INTRO then plays only if it is now
		// on.
		if (Target.soundOn) Target.stopSound();
		Target.soundOn = !Target.soundOn;
		Target.playSound(Const.SOUND_INTRO);
		App.SM.saveRMS();
		break;
	    }
	    case Const.IDS_VIBRATION_ON: {
		Target.vibrationOn = !Target.vibrationOn;
		App.SM.saveRMS();
		Target.startVibration();
		break;
	    }
		    
	    case Const.IDS_NEW_GAME: case Const.IDS_GAME_COMPUTER: {
		// The row's target state must be a Menu, because it is cast before being reset to its
		// first entry.
		final Menu m = (Menu)App.SM.forms[item[STATE_PARAM]];
                m.resetMenu();
		break;
	    }
	}
	App.SM.setNextState(item[STATE_PARAM]);
	
    }  

    
    void setSelection(int sel) {
        selection = sel;
        // The view only scrolls back here, and cursorFrame restarts the cursor animation on each
        // move.
        if (viewStart > selection) viewStart = selection;
        cursorFrame = 2;
        
	final int[] item = (int[])menuV.elementAt(selection);
	
	int k = 0;
	switch (item[TEXT_PARAM]) {
	    case Const.IDS_SOUND_ON: {
		if (!Target.soundOn) k = 1;
		break;
	    }
	    case Const.IDS_VIBRATION_ON: {
		if (!Target.vibrationOn) k = 1;	
		break;
	    }
        }
	// Switched-off toggles use the string id right after the on id, so each on/off pair must stay
	// adjacent in the string table.
	setText(item[TEXT_PARAM] + k);
    }
        
    void drawAnimations(Graphics g) {
        
        drawImageFrame(g, Const.IMAGE_STAR, starFrame, starX, starY, 0); 
                
        drawImageFrame(g, Const.IMAGE_CURSOR, cursorFrame, 
                coord[selection][X], coord[selection][Y], g.HCENTER | g.VCENTER);
        
        super.drawAnimations(g);
    }
        
    void drawBody(Graphics g) {
      
        int frame;

	for (int i=0; i < coord.length; i++) {
            
	    final int[] item = (int[])menuV.elementAt(i);
	    frame = item[IMAGE_PARAM];
	    switch (item[TEXT_PARAM]) {
		case Const.IDS_SOUND_ON: {
		    if (!Target.soundOn) frame++;
		    break;
		}
		case Const.IDS_VIBRATION_ON: {
		    if (!Target.vibrationOn) frame++;
		    break;
		}
	    }
	    // IMAGE_ICON2 is used for the selected entry and IMAGE_ICON1 for the others; switched-off toggles
	    // show the next frame.
	    drawImageFrame(g, (i == selection) ? Const.IMAGE_ICON2 : Const.IMAGE_ICON1, frame, 
                           coord[i][X], coord[i][Y], g.HCENTER | g.VCENTER);
	}   

        super.drawBody(g);
    }
    
    void drawLine(Graphics g, int id, int y) {
        // Each line is centred and drawn 2 px below its slot.
        g.drawString(data[id], Const.SCREEN_WIDTH / 2, y + 2, g.TOP | g.HCENTER);
    }  
    
    int getLineHeight(Font font) {
        return super.getLineHeight(font);
    }
    
}
