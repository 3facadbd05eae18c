/*
 * A moving body in the gravity simulation, with position and velocity kept in fixed point. move
 * adds the velocity, then checks every other object in the vector. A collision restores the
 * previous position and returns the object hit; otherwise each object's pull is added to the
 * velocity. After that the screen position and a three-point trail are updated, and step counts
 * down.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

class Missile extends AstroObject {

    final static int TRACE_LENGTH = 3;
    
    int fixedVX, fixedVY;
    
    int[][] trace = new int[TRACE_LENGTH][2];
    
    Player shipFrom;
    
    int step;
    
    public Missile(int type) {
        
        this.type = type;
        
        switch (type) {
            case Const.AO_SIMPLE_SHOT: {
                mass = 1;
                size = 1;
                break;
            }
            case Const.AO_SHIP: {
                mass = 10;
                size = Form.getFrameHeight(Const.IMAGE_SHIP);
                break;
            }
        }
        
        for (int i=0; i < TRACE_LENGTH; i++)
            for (int j=0; j < 2; j++) {
                // -1 keeps unused trail points off screen until three moves have been made.
                trace[i][j] = -1;
            }
        
    }

    public void draw(Graphics g) {
        
        g.setColor(0xF8F8);
        // The dots alternate between a diagonal and a plus pattern by the parity of the current
        // time.
        if (App.SM.currentTime % 2 == 0) {            
            g.fillRect(x - 1, y - 1, 1, 1);
            g.fillRect(x + 1, y - 1, 1, 1);
            g.fillRect(x - 1, y + 1, 1, 1);
            g.fillRect(x + 1, y + 1, 1, 1);
        } else {
            g.fillRect(x, y - 1, 1, 1);
            g.fillRect(x + 1, y, 1, 1);
            g.fillRect(x, y + 1, 1, 1);
            g.fillRect(x - 1, y, 1, 1);
        }
        
        for (int i=0; i < TRACE_LENGTH; i++) {            
            g.fillRect(trace[i][0], trace[i][1], 1, 1);
        }      
        
    }
    
    
    public AstroObject move(Vector astroObjects) {
        
        int fpx = fixedX;
        int fpy = fixedY;
        
        fixedX += fixedVX;
        fixedY += fixedVY;
        
        
        AstroObject o = null;
        long d, K, dx, dy;
        
        for (int i=0; i < astroObjects.size(); i++) {
            
            o = (AstroObject)astroObjects.elementAt(i);
            if (o == this) continue;
            
            dx = (o.fixedX - fixedX);
            dy = (o.fixedY - fixedY);
            
            d = dx * dx + dy * dy;

            // closest approach of an AI shot to a human player's ship
            if (type == Const.AO_SIMPLE_SHOT && o.type == Const.AO_SHIP && shipFrom.aiLevel > 0 && ((Player)o).aiLevel == 0) {
                // Keeps the smallest squared distance an AI shot came to a human ship.
                if (GameLogic.minDistance > d) GameLogic.minDistance = d;
            }            
            
            // Both sides are squared values, so no square root is needed.
            if ((d >> 30) < (size * size + o.size * o.size)) {

                fixedX = fpx;
                fixedY = fpy;                

                return o;
            }
            
            // K is divided by the squared distance d but multiplied by dx or dy, so the pull falls
            // off with 1/distance. Pulls from objects earlier in the vector stay applied when a
            // later one collides.
            K = GameLogic.G * o.mass / gravSusceptibility;
            
            fixedVX += K * dx / d;
            fixedVY += K * dy / d;
                
        }
        
        // move to real pos
        fixedToReal();
        //trace
        for (int i=0; i < TRACE_LENGTH - 1; i++) {
            trace[i][0] = trace[i + 1][0];
            trace[i][1] = trace[i + 1][1];
        }
        trace[TRACE_LENGTH - 1][0] = x;
        trace[TRACE_LENGTH - 1][1] = y;
        
        //step
        step--;
        
        return null;
    }

}
