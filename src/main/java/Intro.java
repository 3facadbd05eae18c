/*
 * Shows the start screen with the intro picture: first a yes/no sound question, then, after
 * setQuestion(false), an animated loading line with only an exit button. tick advances the frame
 * counter that drives the animation.
 */
import javax.microedition.lcdui.Graphics;

public class Intro extends Form {
	int	frame;
	int y = -1;
	boolean question;
	
	public Intro()
	{
		colorButtonFrg = 0xFFFFFFFF;
		fullScreen = false;
		setQuestion(true);
	}
	
	void drawBackground(Graphics g) 
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
		
		int		x = (Const.SCREEN_WIDTH - getImageWidth(Const.IMAGE_INTRO)) / 2;
		// Centres the picture vertically in the area above y, which holds the text top saved when
		// the question was shown, and keeps it at 0 or below.
		int		y = Math.max((this.y - getImageHeight(Const.IMAGE_INTRO)) / 2, 0);
		g.setColor(0x00FFFFFF);
		g.drawRect(x - 1, y - 1, getImageWidth(Const.IMAGE_INTRO) + 1, getImageHeight(Const.IMAGE_INTRO) + 1);
		drawImage(g, Const.IMAGE_INTRO, x, y, Graphics.LEFT|Graphics.TOP);
	}
	
	void setQuestion(boolean question)
	{
		if(question)
		{
			setButton(Const.IDS_YES, Const.IDS_NO);
			setText(Const.IDS_SOUND_QUESTION);
			y = getTopY();
		}
		else
		{
			setText(-1);
			setButton(-1, Const.IDS_EXIT);
		}
		setup();
		this.question = question;

		repaint(0xFFFFFFFF);
	}
	
	void drawAnimations(Graphics g)
	{
		super.drawAnimations(g);
		if(!question)
		{
			String	text = App.getString(Const.IDS_LOADING);
			int frameWidth = getFrameWidth(Const.IMAGE_INTRO_MISSILE);
			int x = (Const.SCREEN_WIDTH - frameWidth - g.getFont().stringWidth(text))/2;

			drawImageFrame(g, Const.IMAGE_INTRO_MISSILE, frame % getFrameInfo(Const.IMAGE_INTRO_MISSILE, 0), x, y + 1, Graphics.TOP | Graphics.HCENTER);
			setFont(g, fontText);
			// Shows the text without its last two characters, then without one, then in full,
			// stepping once every 10 frames.
			drawText(g, text.substring(0, text.length() - 2 + frame / 10 % 3), x + frameWidth, y, Graphics.LEFT|Graphics.TOP, colorButtonFrg, 0);
		}
	}
	
	void tick()
	{
		super.tick();
		frame++;
	}
	
}
