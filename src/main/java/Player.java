/*
 * A ship that is also a Missile, so it moves under the same gravity code. It holds the aim (angle
 * and power), the chosen action, HP and its stats. getMissile turns the aim either into a new shot
 * placed (size + 2) / 2 along the aim or into a move of the ship itself. draw shows a rotation
 * frame and an HP bar.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class Player extends Missile {

    final static int SHOT = 0, MOVE = 1;
    
    int HP, damage, angle, power, actionType;
    final static int[] strTypesID = {Const.IDS_SHOT, Const.IDS_MOVE};
    int idName;
    
    int hits, shots;
    
    int aiLevel;
    int wins;
    
    boolean turnFinished;
      
    static final int[][] color = {
        {0x800000, 0x500000},
        {0x808000, 0x505000},
        {0x008000, 0x005000}
    };

    int w = -1;

    public void drawGradientLine(Graphics g, int x, int y, int w, int gcS, int gcE) {
	int c;
	for (int xx=0; xx < w; xx++) {
	    c = 0;
	    for (int i=0; i < 3; i++) {
                    // Each RGB channel of gcE is scaled by xx / w and added to gcS. Example: gcS
                    // 0x800000, gcE 0x500000, w 10 and xx 5 give a red part of 0x28 and a colour
                    // of 0xA80000.
                    c |= (((gcE >> (i * 8)) & 255) * xx / w) << i*8;
            }

	    g.setColor(gcS + c);
	    g.fillRect(x + xx, y, 1, 1);
	}
    }    

    public void draw(Graphics g) {
        
        if (HP > 0) {
            
            int frames = Form.getFrameInfo(imgID, 0);
	    int st = 180 / frames;
	    // Adding half a frame sector rounds to the nearest frame, and human ships use the second
	    // set of frames. Example: 8 frames give st 22, and angle 0 gives 112 * 8 / 360 = frame 2.
	    frameID = Form.normalizeAngle((angle + 90) + st) * frames / 360 + ((idName == Const.IDS_HUMAN) ? frames : 0);
	    
            Form.drawImageFrame(g, imgID, frameID, x, y, g.HCENTER | g.VCENTER);
       
            int yy = y + size / 2 + 1;
            
            int h = Math.max(1, Form.getFrameHeight(Const.IMAGE_SHIP) / 7);
            // The HP bar goes below the ship unless it would pass the bottom of the game area.
            if (yy + h > GameLogic.gameHeight) {
                yy =  y - size / 2 - h;
            }
            
            // HP 0 to 32 picks the first colour pair, 33 to 65 the second, and 66 and up the
            // third. The bar is 1 + size * HP / 100 wide.
            int c = Math.min(HP / 33, color.length - 1);
            for (int i=0; i < h; i++)
                drawGradientLine(g, x - size / 2, yy + i, 1 + size * HP / 100, color[c][0], color[c][1]);
            
        }
        
    }     

    public void drawStat(Graphics g) {

        Font font = g.getFont();
        
        // The width is measured once from the widest possible text, so the label box stays the
        // same as the values change.
        if (w < 0) w = font.stringWidth(App.getString(Const.IDS_ANGLE_POWER, "360", String.valueOf(Const.MAX_POWER)));
        
        String str = App.getString(Const.IDS_ANGLE_POWER, String.valueOf(angle), String.valueOf(power));
        
        int h = font.getHeight() * 2;
        
        int xPos = x - w / 2;
        int yPos = y;
        
        if (xPos < 0) xPos = 0;
        else if (xPos > GameLogic.gameWidth - w) xPos = GameLogic.gameWidth - w;

        if (yPos > GameLogic.gameHeight / 2) yPos = yPos - (h + size / 2);
        else yPos += size / 2;
        
        g.setColor(0xFFFFFF);
        g.drawString(str, xPos + w / 2, yPos, g.HCENTER | g.TOP);
        g.drawString(App.getString(strTypesID[actionType]), xPos + w / 2, yPos + font.getHeight(), g.HCENTER | g.TOP);
        
    }     
    
    public Missile getMissile() {
	
	Missile m = this;
	
	int s = Form.fixedSin(angle);
	int c = Form.fixedCos(angle);	
	
	if (actionType == SHOT) {
            m = new Missile(SHOT);

            m.fixedX = fixedX + c * (size + 2) / 2;
            m.fixedY = fixedY + s  * (size + 2) / 2;
            m.fixedToReal();
            m.shipFrom = this;
            m.step = Const.MISSILE_TIMER;
	} else {
	    // A move makes the ship itself the moving body, with step set to MAX_SHIP_MOVE.
	    step = Const.MAX_SHIP_MOVE;
	}
	// Start speed scales by MAX_START_SPEED_PERCENT and power, both as percentages. At 50 and 100
	// it is half the fixed cosine.
	m.fixedVX = Const.MAX_START_SPEED_PERCENT * power * c / 100 / 100;
	m.fixedVY = Const.MAX_START_SPEED_PERCENT * power * s / 100 / 100;
						
	return m;
    }
    
    void reinit() {
        turnFinished = false;
        angle = 0;
        power = 50;
        HP = 0;
        hits = 0;
        shots = 0;
        actionType = SHOT;
    }

    void setMaxSpeed() {
        if (fixedVX > Const.FIXED1) fixedVX = Const.FIXED1;
        else if (fixedVX < -Const.FIXED1) fixedVX = -Const.FIXED1;
        if (fixedVY > Const.FIXED1) fixedVY = Const.FIXED1;
        else if (fixedVY < -Const.FIXED1) fixedVY = -Const.FIXED1;
    }
    
    public Player() {
        super(Const.AO_SHIP);
        imgID = Const.IMAGE_SHIP;
        reinit();
    }
    
    /**
     * Copies only position and aim, so HP and stats start from reinit.
     */
    public Player(Player p) { 
        this();
        fixedX = p.fixedX;
        fixedY = p.fixedY;
        power = p.power;
        angle = p.angle;
        actionType = p.actionType;
    }
  
}
