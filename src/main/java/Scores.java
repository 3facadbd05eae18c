/*
 * A score table form of up to MAX_SCORE_LINES rows, each a Hashtable with a name and an Integer
 * score, kept in descending order. add inserts a new score at its rank, trims the table, scrolls
 * to the row and offers editing; setSelectionName then renames that row. load() without a stream
 * switches to leaderboard mode and draws the LeaderBoard.Rating rows. tick flashes the selected
 * row once a second.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Scores extends Form {
    
    final static String DATA_NAME = "name", DATA_VALUE = "score";    
    
    Vector dataV;
    
    int selection = -1;
    
    boolean isLeaderBoard = false;
    
    boolean empty = true;
 
    long prevFrameTime;
    boolean changeColor;
    
    public Scores(int headerText) {
        
        super(headerText, Const.IDS_SCORE_EMPTY);
        dataV = new Vector(11); //10 scores + new score
    }
    
    void resetScore() {
        setButton(Const.IDS_OK, -1);
        selection = -1;        
    }
    
    void setSize(int size) {
        // With no rows the form shows its empty-message lines, centred vertically.
        if (size == 0) {
            this.totalLines = data.length;
            empty = true;
            vCenter = true;
        }
        else {
            this.totalLines = size;
            empty = false;
            vCenter = false;
        }
    }
    
    void add(String name, int score) {
        
        selection = 0; 
        int q;
	// Finds the first row with a lower score, so a tie goes after the existing equal scores.
	// Example: scores 50, 30, 30 and a new 30 give selection 3.
	for (; selection < dataV.size(); selection++) {
            q = getScore(selection);
            if (score > q) break;
	}
        
        //if no more record than 10, than not add
        if (selection < Const.MAX_SCORE_LINES) {
            addLineData(selection, name, score);

            //remove elements
            while (dataV.size() > Const.MAX_SCORE_LINES) {
                dataV.removeElementAt(dataV.size() - 1);
            }

            setSize(dataV.size());

            // Scrolls so the new row is the last visible line. Example: 5 visible lines and
            // selection 7 give viewStart 3.
            if (selection >= viewStart + viewLinesAmount) {
                viewStart = selection - viewLinesAmount + 1;
            }          

            setButton(Const.IDS_OK, Const.IDS_EDIT);

        } else {

            //сбрасываем выделение
            selection = -1;        
            setButton(Const.IDS_OK, -1);
            
        }

    }
    
    void addLineData(int index, String name, int score) {
	Hashtable h = new Hashtable(2);
	h.put(DATA_NAME, name);
	h.put(DATA_VALUE, new Integer(score));
	dataV.insertElementAt(h, index);	
    }

    
    public void setSelectionName(String name) {
	((Hashtable)dataV.elementAt(selection)).put(DATA_NAME, name);
        repaint();
    }

    void tick() {
        if (App.SM.currentTime > prevFrameTime + 1000) {
            prevFrameTime = App.SM.currentTime;
            changeColor = !changeColor;
            repaint();            
        }                
        
        super.tick();
    }    
    

    void drawLine(Graphics g, int id, int y) {
        if (empty) super.drawLine(g, id, y);
	else {

	    // Leaderboard rows come as ready strings, while local rows are built as rank, name and
	    // score.
	    String[] s = isLeaderBoard ? LeaderBoard.Rating[id] : new String[]{String.valueOf(id + 1), getName(id), Integer.toString(getScore(id))};

	    int c = g.getColor();
	    if (changeColor) {
		if (id == selection) g.setColor(0x7FFFFF);
	    }
	    drawScoreLine(g, s, y);
	    g.setColor(c);
	}
	
    }
    
    void drawScoreLine(Graphics g, String[] s, int y) {
	Font font = g.getFont();
	
	int w = getMaxTextWidth();
	
	int xx = (Const.SCREEN_WIDTH - w) / 2;
        // dx reserves a column for the rank, right-aligned at its edge. The score is right-aligned
        // at the far edge, and the name is shrunk to fit between them.
        int dx = font.stringWidth(Const.STR_MAX_SCORE_POS_STRING);
	
	g.drawString(s[0] + ". ", xx + dx, y, g.TOP | g.RIGHT);	
	g.drawString(s[2], (Const.SCREEN_WIDTH + w) / 2, y, g.TOP | g.RIGHT);
	
	g.drawString(Form.shrinkString(s[1], font, 
		w - (dx + font.stringWidth(s[2]))), xx + dx, y, g.TOP | g.LEFT);
    }
    
    int getScore(int id) {
	int res = 0;
	// A missing row or a malformed entry yields 0 here, and an empty string in getName.
	try {
	    res = ((Integer)((Hashtable)dataV.elementAt(id)).get(DATA_VALUE)).intValue();
	} catch (Exception e) {}
	return res;
    }
    
    String getName(int id) {
	String res = "";
	try {
	    res =  ((Hashtable)dataV.elementAt(id)).get(DATA_NAME).toString();
	} catch (Exception e) {}
	return res;
    }
    
    void save(DataOutputStream dos) throws IOException {
	
	App.debugText("save scores:");
	
	int size = 0;
	if (dataV != null)  size = dataV.size();
	// Writes the count, then a score and a name for each row, and load reads them back in the same
	// order.
	dos.writeInt(size);

        int q;
        String name;
	for (int i=0; i < size; i++) {
            
            q = getScore(i);
            name = getName(i);
            
	    dos.writeInt(q);
	    dos.writeUTF(name);

	}	
    }
    
    void load(DataInputStream dis) throws IOException {
	
	App.debugText("load scores:");
	
	dataV.removeAllElements();
	
	final int n = dis.readInt();
	
	int q;
        String name;
	for (int i=0; i < n; i++) {
		
	    q = dis.readInt();
            name = dis.readUTF();

	    addLineData(i, name, q);
        }
	
	setSize(n);
        
        setButton(Const.IDS_OK, -1);
        
    }
    
    void load() {
        isLeaderBoard = true;
	selection = (int)LeaderBoard.MyPos;
        setSize(LeaderBoard.Rating.length);
        
        if (selection >= viewStart + viewLinesAmount)
            viewStart = selection - viewLinesAmount + 1;
        
        setButton(Const.IDS_OK, -1);
    }
    
}
