/*
 * Runs a phone-keypad name entry screen: digit keys insert letters with multi-tap cycling, the
 * clear or back key deletes before the cursor, and left and right move the cursor. keyAction edits
 * inputName and scrollPosition, tick flips a blink flag every 500 ms, and drawBody wraps the name
 * to the text width and draws the cursor at scrollPosition. setName must run before the screen is
 * drawn, because drawBody reads inputName.length().
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class InputNameScreen extends Form 
{
	/**
	 * Set when the next inserted letter is upper case; each full cycle through a key's symbols
	 * toggles it.
	 */
	public boolean capsMode; 
    public String inputName;
    public int scrollPosition;
    long prevFrameTime;
    boolean changeColor;
    /**
     * End of the multi-tap window: before this time, pressing the same key replaces the last
     * character instead of inserting one, and the cursor is hidden.
     */
    long cursorActionTick;
	public int	scoresSelection;
	
	InputNameScreen()
	{
		super(App.getString(Const.IDS_ENTER_YOUR_NAME),"");
		setButton(Const.IDS_OK, Const.IDS_CANCEL);
	}
	
	public void setName(String name)
	{
		inputName = new String(name);
		scrollPosition = inputName.length();
		// Remembers which row of the local scores form was selected when the name was set.
		scoresSelection = ((Scores)App.SM.forms[Const.STATE_LOCAL_SCORES]).selection;
	}
	
	
	void tick()
 	{
 		// Flips the blink flag at most once per 500 ms and repaints only when it flips.
 		if(App.SM.currentTime > prevFrameTime + 500)
 		{
 			prevFrameTime = App.SM.currentTime;
 			changeColor = !changeColor;
			repaint();
 		}

		super.tick();
 	}
 	
 	void drawBody(Graphics g)
 	{
		super.drawBody(g);

        int pos = 0;
        setFont(g, fontText);
        g.setColor(0x00FFFFFF);
        int maxWidth = getMaxTextWidth();
        String[] lines = null; 
        // split the name into lines that fit the text width
        while( pos == 0 || pos < inputName.length())
        {
            int pos2;
            if(fontText.stringWidth(inputName.substring( pos )) < maxWidth)
                pos2 = inputName.length();
            else
            {
                // Grows pos2 until the slice reaches maxWidth, then steps back one; a single
                // character wider than maxWidth gives an empty slice with pos2 equal to pos.
                pos2 = pos + 1;
                while( fontText.stringWidth(inputName.substring( pos, pos2)) < maxWidth)
                    pos2++;
                pos2--;
            }

            if(lines == null)
                lines = new String[1];
            else
            {
                String[] newLines = lines;
                lines = new String[newLines.length + 1];
                System.arraycopy(newLines, 0, lines, 0, newLines.length);
            }
            lines[lines.length - 1] = inputName.substring(pos, pos2);


            pos = pos2;
            // Forces progress when nothing was taken; for an empty name pos goes from 0 to 1 and
            // the loop ends after one empty line.
            if(pos == 0)
                pos++;
       }


       int xOff;
       int yOff;
       {
            int itemHeight = fontText.getHeight();
            xOff = (Const.SCREEN_WIDTH - maxWidth) / 2;
            // Centres the block vertically; e.g. text height 100 and two lines of 14 px plus 1 px
            // spacing give (100 - 30) / 2 = 35.
            yOff = Math.max(0, (getMaxTextHeight() - lines.length * (itemHeight + DefaultDefines.TEXT_LINE_SPACING))/2);
	        for(int i = 0; i < lines.length; i++)
		        g.drawString( lines[i], xOff, yOff + i * (itemHeight + TEXT_LINE_SPACING), Graphics.LEFT| Graphics.TOP);
       }
       if( changeColor && cursorActionTick <= App.SM.currentTime )
       {
          int i = 0;
          pos = 0;

          // Finds the line holding the cursor by summing line lengths; a cursor exactly at a
          // line's end stays on that line.
          while(pos + lines[i].length() < scrollPosition)
          {
          	  pos += lines[i].length();
              i++;
          }
          g.fillRect(xOff + fontText.stringWidth(lines[i].substring(0, scrollPosition - pos)), yOff + i * (fontText.getHeight() + DefaultDefines.TEXT_LINE_SPACING), 1, fontText.getHeight());
       }
     }

 	public boolean keyAction( int key )
 	{
		boolean processed = false;
		try
		{
			if(key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9)
			{
				processed = true;
				String[] symbols = {" ", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
				boolean processedTwinKeys = false;
				// repeated press of the same key cycles through its letters
				if(cursorActionTick > App.SM.currentTime && scrollPosition > 0)
				{
					// Looks up the character before the cursor among this key's symbols, compared
					// in lower case so that capitals still match.
					int pos  = symbols[key - Canvas.KEY_NUM0].indexOf(Character.toLowerCase(inputName.charAt(scrollPosition - 1)));
					if(pos >= 0)
					{
						processedTwinKeys = true;
						// At the last symbol, the digit, wraps to the first and toggles case; e.g.
						// key 2 cycles a, b, c, 2, then A, B, C, 2.
						if(pos + 1 + 1 > symbols[key - Canvas.KEY_NUM0].length())
						{
							pos = 0;
							capsMode = !capsMode;
						}
						else
							pos++;
							
						char ch = symbols[key - Canvas.KEY_NUM0].charAt(pos);
						if(capsMode)
							ch = Character.toUpperCase(ch);
							
						inputName = inputName.substring(0, scrollPosition - 1) + ch + inputName.substring(scrollPosition);
					}
				}
	
	
				if(!processedTwinKeys)
				{
					// A newly inserted character is capitalised only at the start of the name.
					capsMode = scrollPosition == 0;
	
					char ch = symbols[key - Canvas.KEY_NUM0].charAt(0);
					if(capsMode)
						ch = Character.toUpperCase(ch);
						
					inputName = inputName.substring(0, scrollPosition) + ch + inputName.substring(scrollPosition);
					scrollPosition++;
				}

				if(inputName.length() > Const.NICKNAME_LENGTH)
					inputName = inputName.substring(0, Const.NICKNAME_LENGTH);
					
                 // Keys 0 and 1 have one symbol each, so only keys 2 to 9 open a 500 ms cycling
                 // window.
                 if(key >= Canvas.KEY_NUM2)
                     cursorActionTick = App.SM.currentTime + 500;
                 else
                     cursorActionTick = App.SM.currentTime;
                     
                 // When the name is full, the cursor is clamped to the limit and the window is
                 // closed.
                 if( scrollPosition > Const.NICKNAME_LENGTH )
                 {
                     cursorActionTick = App.SM.currentTime;
                     scrollPosition = Const.NICKNAME_LENGTH;
                 }
				
			}
			
			else
			{
				// Any non-digit key ends the multi-tap window, so the next digit inserts a new
				// character.
				cursorActionTick = App.SM.currentTime;
		        if (Target.getSKCode(KEYCLEAR_ID) == key || Target.getSKCode(KEYBACK_ID) == key ) 
				{
					processed = true;
					
					if( scrollPosition > 0 )
					{
						inputName = inputName.substring(0, scrollPosition - 1) + inputName.substring(scrollPosition);
		                scrollPosition--;
					}
				}
		
				else if(key == Canvas.LEFT)
				{
					if( scrollPosition > 0 )
					{
						processed = true;
						scrollPosition--;
					}
				}
				else if(key == Canvas.RIGHT) 
				{
					if( scrollPosition < inputName.length() )
					{
						processed = true;
						scrollPosition++;
					}
				}
			}
			
			repaint();
		}
		catch(Exception e)
		{
			App.debugText("blin", e);
		}

		return processed;
 	}
	
	
}
