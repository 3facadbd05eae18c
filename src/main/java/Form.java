/*
 * A scrollable text window for a J2ME screen: it holds wrapped header and body lines, two
 * soft-button labels, scroll arrows and a column of animated lamp icons inside a tiled frame over
 * a randomly tiled background. Setters such as setText and setButton recompute layout and raise
 * bits in repaintState; tick then redraws the whole form into the shared static offscreen image
 * imgBkg, and paint blits that image and overlays only the currently lit lamp. Both tick and paint
 * lock on imgBkg, so a frame never shows a half-drawn buffer. The class also carries static
 * helpers used by the form and by other code: seeded randomness, fixed-point degree trigonometry,
 * integer square root, clip save and restore, word wrapping, string shortening, resource loading
 * and a cached sprite-sheet image store.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Form implements Build {

    /**
     * Body text already wrapped to the window width by setText; null when no text is set.
     */
    String[] data;
    /**
     * Header text wrapped with the header font; its line count sets the height of the gradient
     * title bar.
     */
    String[] strHeader;
    /**
     * Soft-button labels: index 0 is drawn at the bottom left and index 1 at the bottom right; a
     * null entry is not drawn.
     */
    String[] strButton;
    /**
     * Index into data of the first visible line; keyAction keeps it between 0 and totalLines -
     * viewLinesAmount.
     */
    int viewStart;
    /**
     * Number of body lines that fit in the window, recomputed in setup from getMaxTextHeight and
     * the text line height.
     */
    int viewLinesAmount;
    int totalLines;
    /**
     * When false, getTopY shrinks the window to fit its lines and drawBody fills the text area
     * black.
     */
    boolean fullScreen = true;
    /**
     * Centres the text vertically, but only when fullScreen is also set.
     */
    boolean vCenter = true;
    boolean reload;
    /**
     * Static, so every form shares the time of the last frame update and the last lamp step.
     */
    static long prevFrameTime;
    static long prevLampTime;
    /**
     * Index of the lit lamp slot, stepped by tick and wrapped modulo maxLamps.
     */
    int currentLamp;
    int maxLamps;
    
    static final int REDRAW_NONE = 0;
    static final int REDRAW_BODY = 0x1;
    static final int REDRAW_BUTTONS = 0x2;
    /**
     * All bits set, so OR-ing it into repaintState marks every part dirty.
     */
    static final int REDRAW_ALL = -1;
    
    boolean useDB;
    // buffer for saving the background (so no redrawing needed)
    static Image imgBkg;
    static Graphics imgBkgGraphics;
    /**
     * Static background tile map, generated once on first draw and reused by every form.
     */
    static int[][] bkgMap;
    int buttonHeight;
    /**
     * Dirty bits OR-ed in by repaint; tick redraws the whole form whenever any bit is set and then
     * clears them.
     */
    int repaintState = REDRAW_ALL;
    /**
     * Y of the first lamp slot, chosen in initLamps so the lamp column is centred in the space
     * above the buttons.
     */
    int yLampShift;
    int colorButtonFrg = DefaultDefines.COLOR_BUTTON_FRG;
    int actualBH;
    int buttonSlideY;
    long resetSlidingTime;
    /**
     * Seeded from the clock, so background layouts and random values differ between runs.
     */
    static Random rnd = new Random(System.currentTimeMillis());
    
    /**
     * setup runs while fullScreen is still at its default true, so the first layout uses a top
     * edge of 0; fullScreen is set false afterwards, and later calls to setText recompute the
     * layout.
     */
    public Form() {
        setup();
        fullScreen = false;
    }

	public Form(int titleId, int textId)
	{
		// Both ids are resolved through App.getString before the String constructor runs.
		this(App.getString(titleId), App.getString(textId));
	}
    public Form(String header, String text) {
        // Buttons are set first because setText calls setup, and the layout needs buttonHeight;
        // the header must also be in place before setText so getMaxTextHeight can subtract the
        // title bar.
        setButton(Const.IDS_OK, -1);
        setHeader(header);
        setText(text);
    }
    public void reset(){
        // Scrolls back to the first line and the first lamp, then marks everything for a redraw on
        // the next tick.
        viewStart = 0;
        currentLamp = 0;
        repaint();
    }
    String getButton(int index) {
        return strButton[index];
    }
    boolean existButton(int num) {
        // A button counts as present only when its label is neither null nor empty.
        return getButton(num) != null && !"".equals(getButton(num));
    }
    void tick() {
        // Button sliding advances at most once every 25 ms of App.SM.currentTime, however often
        // tick is called.
        if (App.SM.currentTime > prevFrameTime + 25){
            //update sliding buttons
            slidingTick();
            prevFrameTime = App.SM.currentTime;
            App.SM.redraw();
        }
        // Lamps step only when at least one lamp slot fits; the modulo wraps the lit lamp back to
        // slot 0 after the last.
        if (App.SM.currentTime > prevLampTime + Const.LAMP_TICK && maxLamps > 0){
            prevLampTime = App.SM.currentTime;
            currentLamp++;
            currentLamp %= maxLamps;
            App.SM.redraw();
        }
        if (repaintState != REDRAW_NONE) {
            // Locks the shared buffer so paint cannot copy it while it is being rebuilt.
            synchronized (imgBkg) {
                // Undoes any translation left on the shared Graphics so drawing starts at the
                // buffer origin.
                imgBkgGraphics.translate(-imgBkgGraphics.getTranslateX(), -imgBkgGraphics.getTranslateY());
                draw(imgBkgGraphics);
            }
            App.SM.redraw();
            // Cleared only after drawing, so any repaint requested during draw is dropped.
            repaintState = REDRAW_NONE;
        }
    }
    boolean keyAction(int key) {
        boolean result = false;
        // Only UP and DOWN scroll; any other key returns false so the caller can handle it.
        switch (key) {
            case Canvas.UP:
                if (viewStart > 0) {
                    viewStart--;
                    result = true;
                }
                break;
            case Canvas.DOWN:
                // Scrolls only while lines remain below the view: with 20 lines and 16 visible,
                // viewStart stops at 4.
                if (viewStart + viewLinesAmount < totalLines) {
                    viewStart++;
                    result = true;
                }
                break;
        }
        if (result) {
            repaint(REDRAW_BODY | REDRAW_BUTTONS);
        }
        return result;
    }
    // each cell holds image | (frame << 8); -1 = free, -2 = covered by a bigger tile
    int[][] generateBackgroundMap(boolean castle) {
        // Grid size rounds up so partial tiles cover the edges: a 240x320 screen with 16-pixel
        // tiles gives 15 columns and 20 rows.
        int frameSize = getFrameHeight(Const.IMAGE_BKG_1x1);
        final int[][] result = new int[(Const.SCREEN_WIDTH + frameSize - 1) / frameSize][(Const.SCREEN_HEIGHT + frameSize - 1) / frameSize];
        for (int i = 0; i < result.length; i++) {
            for (int j = 0; j < result[0].length; j++) {
                result[i][j] = -1;
            }
        }
        // The cells to the left of and above the corner tile are set to -2 only where they exist,
        // so small grids do not index out of range.
        if (castle) {
            int x = result.length - 1;
            int y = result[0].length - 1;
            // IMAGE_BKG_MENU fills the bottom-right corner when castle is set, and the cells it covers
            // are reserved.
            result[x][y] = Const.IMAGE_BKG_MENU;
            if (x > 0) {
                result[x - 1][y] = -2;
            }
            if (y > 0) {
                result[x][y - 1] = -2;
            }
            if (y > 1) {
                result[x][y - 2] = -2;
            }
        }
        // Scans from the bottom-right cell toward the top-left, so the neighbours a big tile
        // covers (left and above) are marked -2 before they are visited and are then skipped.
        for (int j = result[0].length - 1; j >= 0; j--) {
            for (int i = result.length - 1; i >= 0; i--) {
                if (result[i][j] == -1) {
                    int image = Const.IMAGE_BKG_1x1;
                    // The default is a random frame from the first row of the 1x1 sheet.
                    int frame = random(getFrameInfo(image, 0));
                    // A 2x1 tile needs a free cell to its left; if that draw fails, a second
                    // independent 25% draw may place a menu tile, which needs i > 0 and j > 2 so
                    // the covered cells i-1 and j-1, j-2 are inside the grid.
                    if (percent(25) && i > 0 && result[i - 1][j] == -1) {
                        image = Const.IMAGE_BKG_2x1;
                        frame = random(getFrameInfo(image, 1));
                    } else if (percent(25) && i > 0 && j > 2) {
                        image = Const.IMAGE_BKG_MENU;
                        frame = 0;
                    }
                    // Packs the image id into the low 8 bits and the frame above them: image 5
                    // with frame 3 is 5 | 768 = 773.
                    result[i][j] = image | (frame << 8);
                    if (image == Const.IMAGE_BKG_2x1 && i > 0) {
                        result[i - 1][j] = -2;
                    } else if (image == Const.IMAGE_BKG_MENU) {
                        result[i - 1][j] = -2;
                        result[i][j - 1] = -2;
                        result[i][j - 2] = -2;
                    }
                }
            }
        }
        return result;
    }
    void setup() {
        // Depends on buttonHeight and strHeader, so it must run after those change; setText calls
        // it for that reason.
        viewLinesAmount = getMaxTextHeight() / getLineHeight(DefaultDefines.fontText);
        // The offscreen buffer is created once and shared by every form.
        if (imgBkg == null) {
            imgBkg = Image.createImage(Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
            imgBkgGraphics = imgBkg.getGraphics();
        }
        initLamps();
    }
    void initLamps() {
        // determine max amount of lamp images
        int topY = getTopY();
        // Space between the window top and the button bar that the lamp column may use.
        int lampsVolume = Const.SCREEN_HEIGHT - buttonHeight - topY;
        getFrameWidth(Const.IMAGE_TEXT_BORDER);
        int height = getFrameHeight(Const.IMAGE_TEXT_BORDER);
        // Each lamp uses a slot of three frame heights (two drawn frames and a gap): with 8-pixel
        // frames and 100 pixels of space, 100 / 24 gives 4 lamps.
        maxLamps = lampsVolume/(3 * height);
        // Centres the column: 4 lamps at 8 pixels span 3*3*8 + 2*8 = 88 pixels, so with 100 pixels
        // of space the first lamp sits 6 pixels below topY.
        yLampShift=topY + (lampsVolume - 3*(maxLamps-1)*height - 2*height)/2;
    }
    void setButton(int left, int right) {
        setButton(App.getString(left), App.getString(right));
    }
    void setButton(String left, String right) {
        if (strButton == null) {
            strButton = new String[2];
        }
        strButton[0] = left;
        strButton[1] = right;
        // The button bar exists if either label is non-null; its height is the button font height
        // plus 4 pixels of padding.
        if (strButton[0] != null || strButton[1] != null) {
            buttonHeight = DefaultDefines.fontButton.getHeight() + 4;
        } else {
            buttonHeight = 0;
        }
        repaint();
        // Sliding reset is an empty hook here, called after every label change.
        resetSliding();
    }
    void setHeader(int id) {
        setHeader(App.getString(id));
    }
    void setHeader(String s) {
        // Header lines use the full inner width; body lines are 8 pixels narrower (see setText).
        strHeader = splitInLines(s, DefaultDefines.fontHeader, getMaxTextWidth());
    }
    void setText(int id) {
        setText(App.getString(id));
    }
    void setText(String s) {
        // A null string gives null data and zero lines, so drawBody and keyAction see an empty
        // body.
        data = splitInLines(s, DefaultDefines.fontText, getMaxTextWidth() - 8);
        totalLines = data != null ? data.length : 0;
        // Re-runs layout because the line count changes the window height when fullScreen is
        // false.
        setup();
        repaint();
    }
    int getMaxTextWidth() {
        // Screen width minus a border frame and 8 pixels of padding per side: 240 wide with
        // 8-pixel frames gives 240 - 32 = 208.
        return Const.SCREEN_WIDTH - 2 * (getFrameWidth(Const.IMAGE_TEXT_BORDER) + 4 + 4); // 4 = padding left & right
    }
    int getMaxTextHeight() {
        // A header adds its bar height plus one border frame for the divider below it.
        int txtBarHeight = getTextBarHeight(strHeader);
        if (txtBarHeight > 0) {
            txtBarHeight += getFrameHeight(Const.IMAGE_TEXT_BORDER);
        }
        // Example: 320 - 20 (buttons) - 16 (two 8-pixel frames) - (28 + 8 header) = 248 pixels for
        // body text.
        return Const.SCREEN_HEIGHT - buttonHeight - 2 * getFrameHeight(Const.IMAGE_TEXT_BORDER) - txtBarHeight;
    }
    int getTextBarHeight(String[] text) {
        if (text == null) {
            return 0;
        }
        return 0 + text.length * DefaultDefines.fontHeader.getHeight();
    }
    int getTopY(){
        // A full-screen window always starts at the screen top.
        if (fullScreen){
            return 0;
        }
        int lines = viewLinesAmount;
        // A short text shrinks the window: with 248 pixels, 15-pixel lines and 5 lines, the top is
        // 248 - 75 = 173, so the window sits above the buttons.
        if (!fullScreen && totalLines < viewLinesAmount) {
            lines = totalLines;
        }
        return getMaxTextHeight() - lines * getLineHeight(DefaultDefines.fontText);
    }
    int getLineHeight(Font f) {
        // One pixel of leading is added to every text line.
        return f.getHeight() + 1;
    }
    int getFirstLineY() {
        // Starts below the top border plus the same 2 pixels of padding drawBody adds, mirroring
        // drawBody's layout without drawing.
        int y = getTopY() + (getFrameHeight(Const.IMAGE_TEXT_BORDER) + 2);
        if (vCenter && fullScreen) {
            y += (getMaxTextHeight() - getLineHeight(DefaultDefines.fontText) * Math.min(viewLinesAmount, totalLines)) / 2;
        }
        int textBarHeight = getTextBarHeight(strHeader);
        if (textBarHeight > 0) {
            y += textBarHeight + getFrameHeight(Const.IMAGE_TEXT_BORDER);
        }
        return y;
    }
    void paint(Graphics g) {
        // draw background
        synchronized (imgBkg) {
            // Copies the buffer tick built; the lock keeps it from being copied mid-redraw.
            g.drawImage(imgBkg, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        // Lamp animation is drawn on top every frame, so stepping lamps never forces a buffer
        // rebuild.
        drawAnimations(g);
    }
    void drawAnimations(Graphics g) {
        if (maxLamps > 0){
            // Only the lit lamp is drawn here; the unlit ones are already in the buffer from
            // drawBody.
            drawLamps(g,currentLamp,Const.BORDER_LAMP_ON_1);
        }
    }

    void draw(Graphics g){
        drawBackground(g);
        drawBody(g);
        drawButtons(g);
    }
    void repaint(int state) {
        // Bits accumulate until tick consumes them.
        repaintState |= state;
    }
    void repaint() {
        repaint(REDRAW_ALL);
    }
    void drawBackground(Graphics g) {
        if (bkgMap == null) {
            // The map is built lazily with the corner tile reserved, and kept for every later
            // redraw.
            bkgMap = generateBackgroundMap(true);
        }
        drawBackgroundMap(g, bkgMap);
    }
    void drawBackgroundMap(Graphics g, int[][] map) {
        g.setColor(0);
        g.fillRect(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        int frameSize = getFrameHeight(Const.IMAGE_BKG_1x1);
        // Tiles are drawn with a bottom-right anchor and the last column ends at the screen edge:
        // 240 wide, 16-pixel tiles and 15 columns give x = 16, so column 0 spans 0..16 and column
        // 14 ends at 240.
        int x = Const.SCREEN_WIDTH - ((map.length - 1) * frameSize);
        int y = Const.SCREEN_HEIGHT - ((map[0].length - 1) * frameSize);
        for (int i = map.length - 1; i >= 0; i--) {
            for (int j = map[0].length - 1; j >= 0; j--) {
                int data = map[i][j];
                // Skips free (-1) and covered (-2) cells, then unpacks the image from the low byte
                // and the frame from the bits above it.
                if (data > 0) {
                    drawImageFrame(g, data & 0xFF, data >> 8, x + i * frameSize, y + j * frameSize, Graphics.BOTTOM | Graphics.RIGHT);
                }
            }
        }
    }
    void drawBorderHorizontal(Graphics g, int x, int y, int width) {
        // Clips to the requested width so the last, partly needed tile does not overdraw the
        // corner pieces.
        int[] clip = saveClip(g, x, y, width, Const.SCREEN_HEIGHT);
        int frameSize = getFrameWidth(Const.IMAGE_TEXT_BORDER);
        // One tile more than width / frameSize covers any remainder: width 50 with 8-pixel tiles
        // draws 7 tiles, clipped to 50.
        for (int j = 0; j <= width / frameSize; j++) {
            drawImageFrame(g, Const.IMAGE_TEXT_BORDER, Const.BORDER_HORIZONTAL, x, y, 0);
            x += frameSize;
        }
        restoreClip(g, clip);
    }
    void drawBorderVertical(Graphics g, int x, int y, int height) {
        // Clips to the requested height so the last tile stops at the bottom corner.
        int[] clip = saveClip(g, x, y, Const.SCREEN_WIDTH, height);
        int frameSize = getFrameHeight(Const.IMAGE_TEXT_BORDER);
        for (int i = 0; i <= height / frameSize; i++) {
            drawImageFrame(g, Const.IMAGE_TEXT_BORDER, Const.BORDER_VERTICAL, x, y, 0);
            y += frameSize;
        }
        restoreClip(g, clip);
    }
    void drawLamps(Graphics g, int number, int firstFrame){
        // The window spans the screen minus 4 pixels on each side, matching drawBody so lamps land
        // on the side border columns.
        int linesIconsWidth = Const.SCREEN_WIDTH - 2*(4); // minus 2 icon line for sides
        int x = (Const.SCREEN_WIDTH-linesIconsWidth)/2;
        int width = getFrameWidth(Const.IMAGE_TEXT_BORDER);
        int height = getFrameHeight(Const.IMAGE_TEXT_BORDER);
        // Each slot starts three frame heights below the previous one, from yLampShift.
        int y = yLampShift + number*3*height;
        int linesWidth = x + linesIconsWidth - width;
        int lineY=y;
        int cFrame = firstFrame;
        // A lamp is two consecutive frames stacked vertically, firstFrame then firstFrame + 1,
        // drawn on both the left and right columns.
        for (int i = 0; i<2; i++){
            drawImageFrame(g, Const.IMAGE_TEXT_BORDER, cFrame, x, lineY, 0);
            drawImageFrame(g, Const.IMAGE_TEXT_BORDER, cFrame, linesWidth, lineY, 0);
            lineY += height;
            cFrame ++;
        }
    }
    void drawBody(Graphics g) {
        // Draws nothing when there is neither body text nor a header.
        if (totalLines == 0 && strHeader == null) {
            return;
        }
        // draw border
        int width = getFrameWidth(Const.IMAGE_TEXT_BORDER);
        int height = getFrameHeight(Const.IMAGE_TEXT_BORDER);
        int y = getTopY();
        // We draw big window in center top of the screen
        int linesIconsWidth = Const.SCREEN_WIDTH - 2*(4); // minus 2 icon line for sides
        int x = (Const.SCREEN_WIDTH-linesIconsWidth)/2;
        // The frame runs from the top edge down to the top of the button bar.
        int heightFrame = Const.SCREEN_HEIGHT-buttonHeight-y;
        int linesWidth = x + linesIconsWidth - width;
       
        // vertical lines (left and right)
        drawBorderVertical(g, x, y +height, heightFrame - 2* height );
        drawBorderVertical(g, linesWidth, y +height, heightFrame - 2* height);

        drawImageFrame(g, Const.IMAGE_TEXT_BORDER, Const.BORDER_LEFT_TOP, x, y, 0);
        drawImageFrame(g, Const.IMAGE_TEXT_BORDER, Const.BORDER_LEFT_BOTTOM, x, y + heightFrame- height, 0);

        drawImageFrame(g, Const.IMAGE_TEXT_BORDER, Const.BORDER_RIGHT_TOP, linesWidth, y, 0);
        drawImageFrame(g, Const.IMAGE_TEXT_BORDER, Const.BORDER_RIGHT_BOTTOM, linesWidth, y + heightFrame- height, 0);

        // now draw the horizontal lines (top and bottom)
        drawBorderHorizontal(g, x + width, y, linesIconsWidth - 2*width);
        drawBorderHorizontal(g, x + width, y + heightFrame - height, linesIconsWidth - 2*width);
        // header
        int txtBarHeight = getTextBarHeight(strHeader);
        if (txtBarHeight > 0) {
            // gradient background, one line per pixel
            for (int i = 0; i < txtBarHeight; i++) {
               int[] gradientColors = new int[3];
               System.arraycopy(DefaultDefines.TEXT_BAR_GRADIENT_LOW,0,gradientColors,0,3);
               for (int j = 0; j < 3; j++) {
                    gradientColors[j] += DefaultDefines.TEXT_BAR_GRADIENT_ADD[j] * i
                        / txtBarHeight;
                }
              g.setColor(gradientColors[0], gradientColors[1], gradientColors[2]);
              g.fillRect(x + width, y + height + i,linesIconsWidth - 2*width, 1);
            }
            // The divider under the title bar uses middle-joint pieces so it meets both side
            // lines.
            int yText=y+height+txtBarHeight;
            drawImageFrame(g, Const.IMAGE_TEXT_BORDER, Const.BORDER_LEFT_MIDDLE, x, yText, 0);
            drawBorderHorizontal(g, x + width, yText, linesIconsWidth - 2 * width);
            drawImageFrame(g, Const.IMAGE_TEXT_BORDER, Const.BORDER_RIGHT_MIDDLE, linesWidth, yText, 0);
            g.setFont(DefaultDefines.fontHeader);
            drawText(g, strHeader, Const.SCREEN_WIDTH / 2, y + height + 2, Graphics.TOP | Graphics.HCENTER, DefaultDefines.COLOR_HEADER_FRG, 0);
            // Moves y below the title bar and its divider, and enlarges txtBarHeight so the black
            // fill below subtracts the divider too.
            y += txtBarHeight + height;
            txtBarHeight += height;
        }
        // All lamp slots are baked into the buffer as off; paint overlays the lit one.
        for (int i = 0; i < maxLamps; i++) {
            drawLamps(g, i, Const.BORDER_LAMP_OFF_1);
        }
        y += height;
        g.setColor(0);
        if(!fullScreen){
            // Only windowed forms get a black interior; full-screen forms leave the background
            // showing through.
            g.fillRect(x+width, y, linesIconsWidth - 2*width, heightFrame- (2*height)-txtBarHeight);
        }
        int lineHeight = getLineHeight(DefaultDefines.fontText);
        if (vCenter && fullScreen) {
            y += (getMaxTextHeight() - lineHeight * Math.min(viewLinesAmount, totalLines)) / 2;
        }
        setFont(g, DefaultDefines.fontText);
        y += 2;//for advancing away from border
        g.setColor(DefaultDefines.COLOR_TEXT_FRG);
        // Draws at most viewLinesAmount lines from viewStart and never past the end of data.
        for (int i = viewStart; i < viewStart + viewLinesAmount && i < totalLines; i++) {
            drawLine(g, i, y);
            y += lineHeight;
        }
    }
    void drawLine(Graphics g, int index, int y) {
        // Each body line is centred on the screen, not on the window.
        g.drawString(data[index],Const.SCREEN_WIDTH/2,y,Graphics.TOP|Graphics.HCENTER);
    }
    void drawText(Graphics g, String data[], int x, int y, int anchor, int color, int colorBk) {
        // Line spacing comes from the font already set on g, so callers set the font first.
        int height = getLineHeight(g.getFont());
        for (int i = 0; i < data.length; i++) {
            drawText(g, data[i], x, y + i * height, anchor, color, colorBk);
        }
    }
    void drawText(Graphics g, String data, int x, int y, int anchor, int color, int colorBk) {
        int start = 0;
        // Equal colours skip the four outline passes and draw only once.
        if (color == colorBk) {
            start = 4; // to avoid redundant draw case textcolor == textcolorBk
        } else {
            g.setColor(colorBk);
        }
        // Passes 0-3 draw in the outline colour at offsets (0,-1), (-1,0), (0,1), (1,0); pass 4
        // draws the text in its own colour at the true position.
        for (int i = start; i <= 4; i++) {
            int dx = 0;
            int dy = 0;
            if (i == 4) {
                g.setColor(color);
            } else if (i % 2 == 0) {
                dy = i - 1;
            } else {
                dx = i - 2;
            }
            g.drawString(data, x + dx, y + dy, anchor);
        }
    }
    void drawButtons(Graphics g){
		setFont(g, DefaultDefines.fontButton);
        g.setColor(colorButtonFrg);
        // Requires setButton to have run, since strButton is read without a null check on the
        // array.
        for (int i = 0; i < 2; i++) {
            if (strButton[i] != null) {
                if (i == 0) {
                    // Labels sit 4 pixels from the side and 4 pixels below the top of the button
                    // bar.
                    g.drawString(strButton[i], 4, Const.SCREEN_HEIGHT - buttonHeight+2+2, Graphics.TOP | Graphics.LEFT );
                } else {
                    g.drawString(strButton[i], Const.SCREEN_WIDTH-4, Const.SCREEN_HEIGHT - buttonHeight+2+2, Graphics.TOP | Graphics.RIGHT );
                }
            }
        }
        // Arrows are centred between the two labels, in the middle of the button bar.
        drawArrows(g, Const.SCREEN_WIDTH / 2, Const.SCREEN_HEIGHT - (buttonHeight / 2));
	}

    void drawArrows(Graphics g, int x, int y) {
        g.setColor(DefaultDefines.COLOR_SCROLL_ARROWS);
        int arrowSize = getArrowSize(g);
        // arrow up
        if (viewStart > 0) {
            for (int j = 0; j < arrowSize; j++) {
                g.fillRect(x - j, y - arrowSize + j, j * 2 + 1, 1);
            }
        }
        // arrow down
        if (viewStart + viewLinesAmount < totalLines) {
            for (int j = 0; j < arrowSize; j++) {
                g.fillRect(x - j, y + arrowSize - j, j * 2 + 1, 1);
            }
        }
    }
    int getArrowSize(Graphics g) {
        // Half the current font height minus 2, but never under 5: a 14-pixel font gives 5 and a
        // 20-pixel font gives 8.
        return Math.max(g.getFont().getHeight() / 2 - 2, 5);
    }
    void setFont(Graphics g, Font f) {
        g.setFont(f);
    }
    void drawButtonLine(Graphics g, int l, int t, int width) {
        // The sheet's frames are left cap 0, middle 1 and right cap 2, each one frame wide.
        int borderWidth = getFrameWidth(Const.IMAGE_GAME_BUTTONS);
        // width of the middle part between left and right ends
        width -= borderWidth * 2;

        // Total width 100 with 10-pixel caps leaves an 80-pixel middle, so the right cap starts at
        // l + 90.
        int right = l + borderWidth + width;
        drawImageFrame(g, Const.IMAGE_GAME_BUTTONS, 0, l, t, Graphics.TOP | Graphics.LEFT);
        drawImageFrame(g, Const.IMAGE_GAME_BUTTONS, 2, right, t, Graphics.TOP | Graphics.LEFT);
        l += borderWidth;
        // The middle tiles repeat until they reach the right cap, clipped so the last tile does
        // not overlap it.
        int[] clip = saveClip(g, l, 0, width, Const.SCREEN_HEIGHT);
        while (l < right) {
            drawImageFrame(g, Const.IMAGE_GAME_BUTTONS, 1, l, t, Graphics.TOP | Graphics.LEFT);
            l += borderWidth;
        }
        restoreClip(g, clip);
    }
    void resetSliding(){
    }
    void slidingTick() {
    }
    static int random(int value) {
        // Returns 0 for value 0 instead of dividing by zero; otherwise a value in 0..value-1.
        return value == 0 ? 0 : Math.abs(rnd.nextInt()) % value;
    }
    static int random2(int value) {
        // Symmetric range: random2(3) draws from 0..6 and shifts it to -3..3.
        return random(value * 2 + 1) - value;
    }
    static boolean percent(int value) {
        // True with about value percent chance: percent(25) compares a draw from 0..99 against 25.
        return random(100) < value;
    }
    static final int normalizeAngle(int angle) {
        // Brings any degree value into 0..359: -30 becomes 330 and 725 becomes 5.
        angle %= 360;
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }
    /** fixed point Trigonometry */
    static int fixedSin(int angle) {
        int result = 0;
        angle = normalizeAngle(angle);
        // Reflects each quadrant onto the 0..90 table: 150 reads entry 30, 200 reads -entry 20,
        // and 300 reads -entry 60.
        if (angle <= 90) {
            result = sin_table[angle];
        } else if (angle <= 2 * 90) {
            result = sin_table[2 * 90 - angle];
        } else if (angle <= 3 * 90) {
            result = -sin_table[angle - 2 * 90];
        } else {
            result = -sin_table[360 - angle];
        }
        return result;
    }
    // cos(x) = sin(90 - x)
    static int fixedCos(int angle) {
        // Works for any input because fixedSin normalizes the angle.
        return fixedSin(90 - angle);
    }
    static int sin_mul(int multiplicator, int angle) {
        // Scales by sine and drops the 16 fraction bits: 100 at 90 degrees gives 100, and at 30
        // degrees 32767 * 100 >> 16 gives 49.
        return fixedSin(angle) * multiplicator >> 16;
    }
    static int cos_mul(int multiplicator, int angle) {
        return sin_mul(multiplicator, 90 - angle);
    }
    // integer square root by Newton's iteration
    static int sqrt(long y1, long y2) {
        // Returns the integer length of the vector (y1, y2); the squares are taken in long.
        return sqrt(y1 * y1 + y2 * y2);
    }
    static int sqrt(long n) {
        long x0;
        long x1;
        x1 = x0 = n;
        // Zero and negative input return 0.
        if (n <= 0) {
            return 0;
        }
        // Newton steps rounded up, (n / x + x) / 2, until the estimate stops falling; n = 10 goes
        // 10, 6, 4, 3 and stops at 3.
        while (true) {
            long tmp = n / x1 + x1;
            x1 = (tmp >> 1) + (tmp & 1);
            if (x0 <= x1) {
                break;
            }
            x0 = x1;
        }
        // Rounding up can stop one too high when n = x * (x - 1): n = 12 settles at 4, and this
        // step corrects it to 3.
        if (n / x0 == x0 - 1 && n % x0 == 0) {
            x0--;
        }
        return (int)x0;
    }
    static int arctan(int x, int y) {
        // Angles are in degrees, measured from the +y axis and increasing toward +x; the signs of
        // x and y pick the quadrant, e.g. x >= 0 with y < 0 gives 180 - result.
        int result = arctanUnsign(Math.abs(x), Math.abs(y));
        if (x >= 0) {
            if (y >= 0) {
                return result;
            } else {
                return 180 - result;
            }
        } else {
            if (y >= 0) {
                return 360 - result;
            } else {
                return 180 + result;
            }
        }
    }
    static int arctanUnsign(int x, int y) {
        int left = 0;
        int right = 90;
        int center = 90 / 2;
        // The radius is needed because the search compares r * cos(angle) against y.
        int r = sqrt(x * x + y * y);
        // Bisects whole degrees in 0..90 until the midpoint meets a bound; for (0, 10), r * cos
        // stays below 10 at every midpoint, so the range shrinks down to 0.
        while (center != left && center != right) {
            int tmp = cos_mul(r, center);
            // An exact match ends the search early.
            if (tmp == y) {
                return center;
            }
            if (tmp < y) {
                right = center;
                center = (left + center) / 2;
            } else {
                left = center;
                center = (right + center) / 2;
            }
        }
        return center;
    }
    static int arcsin(int a, int b) {
        // a is the side opposite the angle and b the hypotenuse; the adjacent side comes from the
        // integer square root.
        return arctan(a, Form.sqrt(b * b - a * a));
    }
    static int arccos(int a, int b) {
        // Swapping the arguments measures the angle from the other axis, so a acts as the adjacent
        // side.
        return arctan(Form.sqrt(b * b - a * a), a);
    }
    /** clipping manipulations */
    static int[] saveClip(Graphics g, int x, int y, int width, int height) {
        // The old clip is saved as x, y, width, height so restoreClip can put it back.
        int[] result = new int[4];
        result[0] = g.getClipX();
        result[1] = g.getClipY();
        result[2] = g.getClipWidth();
        result[3] = g.getClipHeight();
        // clipRect intersects with the current clip, so nested saves only narrow the drawable
        // area.
        g.clipRect(x, y, width, height);
        return result;
    }
    static void restoreClip(Graphics g, int clip[]) {
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
    }
    /**
     * Splits a specified String to array of strings making them fit to the
     * specified width.
     */
    public static String[] splitInLines(String str, Font font, int screenWidth) {
        // Null text or font returns null, not an empty array; an empty string returns an empty
        // array.
        if (str == null ||
            font == null) {
            return null;
        }
        Vector result = new Vector();

        // endIndex tracks the last space, tab or newline seen on the current line; last_point the
        // position just after the last '.' or '@'.
        int endIndex = -1;
        int last_point = -1;
        int textLen = str.length();
        // true when the line ends on a delimiter that is skipped
        boolean onDelimiter = false;

        // After a line that ended on a delimiter the next line starts past it; otherwise it starts
        // at endIndex, and trim drops any leading blank.
        for (int beginIndex = 0; beginIndex < textLen; beginIndex = endIndex + (onDelimiter ? 1 : 0)) {
            int testLineWidth = 0;
            int i = beginIndex;
            onDelimiter = false;
            while (true) {
                if (i == textLen) {
                    endIndex = i;
                    break;
                }
                char char_ = str.charAt(i);
                onDelimiter = false;
                // Measures the candidate line from beginIndex through character i in the real
                // font.
                testLineWidth = font.substringWidth(str, beginIndex, i + 1 - beginIndex);
                if (char_ == ' ' || char_ == '\n' || char_ == '\t') {
                    endIndex = i;
                    onDelimiter = true;
                    // A newline ends the line at once, whatever its width.
                    if (char_ == '\n') {
                        break;
                    }
                }
                if (testLineWidth <= screenWidth) {
                    // keep '.' and '@' at the end of a line
                    if (char_ == '.' || char_ == '@') {
                        last_point = i + 1;
                    }
                    i++;
                    continue;
                }
                // When no delimiter on this line can take the break, it falls back to just after
                // the last '.' or '@', then to the overflowing character, and finally takes at
                // least one character so the loop always advances.
                if (endIndex <= beginIndex) {
                    endIndex = last_point;
                    if (endIndex <= beginIndex) {
                        endIndex = i;
                    }
                    if (endIndex == beginIndex) {
                        ++endIndex;
                    }
                }
                // Example: for "ab cd" where "ab cd" is too wide but "ab c" fits, the line breaks
                // at the space giving "ab", and the next line " cd" is trimmed to "cd".
                break;
            }
            result.addElement(str.substring(beginIndex, endIndex).trim());
        }

        // Convert to array before return
        String[] strings = new String[result.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = (String)result.elementAt(i);
        }
        return strings;
    }
    public static String shrinkString(String st, Font fnt, int width) {
        if (st == null) {
            return "";
        }
        // Tries the whole string, then ever shorter prefixes with a '.' appended, returning the
        // first that fits; "" when none fits.
        for (int i = st.length(); i > 0; i--) {
            String curStr = i == st.length() ? st : st.substring(0, i) + ".";
            if (fnt.stringWidth(curStr) <= width) {
                return curStr;
            }
        }
        return "";
    }
    public static String shrinkString2(String st, Font fnt, int width) {
        if (st == null) {
            return "";
        }
        // Splits at the first space; the second part keeps its leading space so it can be appended
        // as is.
        st = st.trim();
        int space = st.indexOf(' ');
        if (space == -1) {
            return shrinkString(st, fnt, width);
        }
        String st2 = st.substring(0, space);
        String st3 = st.substring(space);
        int width1 = fnt.stringWidth(st2);
        int width2 = fnt.stringWidth(st3);
        // When the first word is narrower than the rest, the whole string is shortened instead.
        if (width1 < width2) {
            return shrinkString(st, fnt, width);
        }
        // Keeps the remainder whole and shortens only the first word to the width left over.
        return shrinkString(st2, fnt, width - width2) + st3;
    }

    public static byte[] getResource(String file)
    {
        // Class resources are looked up by absolute path, so a leading '/' is added when missing.
        if (file.charAt(0) != '/' )
        {
            file = '/' + file;
        }
        InputStream in = null;
        try
        {
            in = App.app.getClass().getResourceAsStream(file);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int readed = 1;                  
            // Copies the stream in 1024-byte chunks until read returns 0 or -1.
            while (readed > 0 )
            {
                readed = in.read(buffer);
                if (readed > 0 )
                {
                    out.write(buffer,0,readed);
                }
            }
            return out.toByteArray();            
        }
        catch (Exception e)
        {            
        }
        finally
        {
            // Close errors are ignored; this also covers a stream that was never opened.
            try { in.close(); } catch (Exception e) {}
        }
        return null;
    }

    public static byte[] getSoundResource(int soundID)
    {
        // One sound id is served from LeaderBoard's in-memory bytes instead of a resource file.
        if (soundID == Const.SOUND_PUBLICITY) {
            return LeaderBoard.pubSoundBynary;
        }
        else {
            return getResource(soundID);
        }
    }

    public static byte[] getResource(int id)
    {
        // Resource files are named by the decimal id: id 12 loads "/12".
        return getResource(Integer.toString(id));
    }

    /**
     * Lazy cache of decoded images, indexed by imageID - IMAGE_ID_FIRST with 20 slots.
     */
    private static Image[] imageArray ;
    static Image getImage(int imageID) {
        if (imageArray==null){
            imageArray = new Image[20];
        }
        int indx = imageID - Const.IMAGE_ID_FIRST;
        // Loads on first use only; a failed load leaves the slot null, so the next call tries
        // again.
        if (imageArray[indx]==null) {
            try {
                if (imageID == Const.IMAGE_ICON1) {
                    App.debugText("ICON IM1 ");
                }
                if (imageID == Const.IMAGE_ICON2) {
                    App.debugText("ICON IM2 ");
                }
                if (imageID == Const.IMAGE_INTRO) {
                    App.debugText("INTRO IM ");
                }
                // Images are stored under their decimal id as the resource path.
                imageArray[indx] = Image.createImage("/" + Integer.toString(imageID));
            }
            catch (Throwable e){
                App.debugText("IM"+Integer.toString(imageID),e);
            }
        }
        return imageArray[indx];
    }
    public static void freeImage(int imageID){
        // The next getImage for this id reloads it from the resource; the cache must already exist
        // from an earlier getImage call.
        imageArray[imageID - Const.IMAGE_ID_FIRST] = null;
        // explicitly call GC
        System.gc();
    }
    /** Draws one frame of a sprite sheet; frames are laid out in rows of
     * getFrameInfo(imageID, 0) frames, the anchor is applied to the frame size */
    public static void drawImageFrame(Graphics g, int imageID, int frame, int x, int y,int anchor) {
        // A missing image draws nothing.
        Image img = getImage(imageID);
        if (img == null) {
            return;
        }
        int width = getFrameWidth(imageID);
        int height = getFrameHeight(imageID);
        // Frames per row, used to turn a frame index into a column and row.
        int modX = getFrameInfo(imageID, 0);
        // horizontal anchor
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        } else if ((anchor & (Graphics.RIGHT)) != 0) {
            x -= width;
        }
        // vertical anchor
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= height / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        }
        // Clips to one frame, then shifts the whole sheet so the wanted frame lands under the
        // clip: with 4 frames per row and 16-pixel frames, frame 6 is column 2, row 1, so the
        // sheet is drawn at (x - 32, y - 16).
        int[] clip = saveClip(g, x, y, width, height);
        g.drawImage(img, x - width * (frame % modX), y - height * (frame / modX), Graphics.TOP | Graphics.LEFT);
        restoreClip(g, clip);
    }
    /** drawImage from image sprite-1 frame */
    public static final void drawImage(Graphics g, int image, int x, int y,int anchor) {
        drawImageFrame(g, image, 0, x, y, anchor);
    }
    public static int getImageWidth(int image) {
        int result = 0;
        try {
            // A missing image makes getImage return null; the resulting exception is caught and 0
            // is returned.
            result = Form.getImage(image).getWidth();
        } catch (Exception e) {}
        return result;
    }
    public static int getImageHeight(int image) {
        int result = 0;
        try {
            // Returns 0 for an unloadable image, same as getImageWidth.
            result = getImage(image).getHeight();
        } catch (Exception e) {}
        return result;
    }
    // imageInfo: 0 = frames per row, 1 = frames per column
    public static int getFrameInfo(int imageIndex, int imageInfo) {
        int result = 0;
        try {
            // Table entries are used only for ids within IMAGE_FRAMES; a zero or absent entry
            // falls back below.
            if (imageIndex - Const.IMAGE_ID_FIRST < Const.IMAGE_FRAMES.length) {
                result = Const.IMAGE_FRAMES[imageIndex - Const.IMAGE_ID_FIRST][imageInfo];
            }
            if (result == 0) {
                // The row count defaults to 1.
                if (imageInfo == 1) {
                    result = 1;
                } else {
                    Image img = getImage(imageIndex);
                    // The column count assumes square frames: a 64x16 sheet with one row gives 64
                    // / 16 = 4 frames per row.
                    result = img.getWidth() / (img.getHeight() / getFrameInfo(imageIndex, 1));
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
    public static int getFrameWidth(int imageIndex) {
        // One frame's width is the sheet width divided by frames per row.
        return getImageWidth(imageIndex) / getFrameInfo(imageIndex, 0);
    }
    public static int getFrameHeight(int imageIndex) {
        // One frame's height is the sheet height divided by the number of frame rows.
        return getImageHeight(imageIndex) / getFrameInfo(imageIndex, 1);
    }
    /**
     * One entry per whole degree from 0 to 90, in the same 16-bit fixed point that sin_mul removes
     * with >> 16.
     */
    static final int [] sin_table = {0,1143,2287,3429,4571,5711,6850,7986,9120,10252,11380,12504,13625,14742,15854,16961,18064,19160,20251,21336,22414,23486,24550,25606,26655,27696,28729,29752,30767,31772,32767,33753,34728,35693,36647,37589,38521,39440,40347,41243,42125,42995,43852,44695,45525,46340,47142,47929,48702,49460,50203,50931,51643,52339,53019,53683,54331,54963,55577,56175,56755,57319,57864,58393,58903,59395,59870,60326,60763,61183,61583,61965,62328,62672,62997,63302,63589,63856,64103,64331,64540,64729,64898,65047,65176,65286,65376,65446,65496,65526,65536};
    public static int[] resTable;
    public static byte[] resData;
}
