/*
 * A body in the play field, kept in 16.16 fixed point (fixedX, fixedY) for precise motion, with
 * integer pixel copies (x, y) for drawing that fixedToReal and realToFixed sync.
 */
import javax.microedition.lcdui.Graphics;

/*****************************************************************************/
class AstroObject
  {
  int fixedX, fixedY;
  int x, y;
  int size;
  int type;
  int mass;

  int gravSusceptibility = 1;
  int imgID;
  int frameID;

/*--------------------------------------------------------------------------*/
  public void draw(Graphics g)
    {
    Form.drawImageFrame(g, imgID, frameID, x, y, Graphics.VCENTER|Graphics.HCENTER);
    }
/*--------------------------------------------------------------------------*/
  public void makePlanet(int index)
    {
    type = Const.AO_PLANET;
    // 32 times size cubed: size 10 gives 32000.
    mass = 8*size*size*size*4;
    }
/*--------------------------------------------------------------------------*/
  public void fixedToReal()
    {
    // Arithmetic shift drops the fraction bits, flooring negatives.
    x = fixedX >> 16;
    y = fixedY >> 16;
    }
/*--------------------------------------------------------------------------*/
  public void realToFixed()
    {
    fixedX = x << 16;
    fixedY = y << 16;
    }
  }
