/*
 * Short-lived effects: explosion sprites stepping through frame indices from a table, and a damage
 * string that drifts upward while fading. The owner calls draw each frame and tick to advance it,
 * dropping the animation once tick returns true.
 */
import javax.microedition.lcdui.Graphics;

/****************************************************************************/
class Animation
  {
  final static int EXPLOSION_SHIP       = 0;
  final static int EXPLOSION_MISSILE    = 1;
  final static int DAMAGE               = 2;

  // image id, then frame indices
  final static int animationData[][] =
    {
    {Const.IMAGE_EXPLOSION_SHIP,0,1,2,3},
    {Const.IMAGE_EXPLOSION_MISSILE,0,1,2,3},
    };

  int id;
  int x,y;
  int currentFrame;
  int maxFrame;
  Object pData;
  int[] data;

/*--------------------------------------------------------------------------*/
  Animation(int id, int x, int y, Object pData)
    {
    this.id=id;
    this.x=x;
    this.y=y;
    this.pData=pData;

    switch (id)
      {
      case EXPLOSION_SHIP:
      case EXPLOSION_MISSILE: Target.startVibration();
      data=animationData[id];
      // Starts at 1 because element 0 of a row is the image id; a five-element row shows frames 1
      // to 4, and the tick that reaches 5 ends it.
      currentFrame=1;
      maxFrame=data.length;
      break;
      case DAMAGE: currentFrame=0;
      // Lives a quarter of the screen height in ticks, rising one pixel per tick.
      maxFrame=Const.SCREEN_HEIGHT/4;
      break;
      }
    }
/*--------------------------------------------------------------------------*/
  public void draw(Graphics g)
    {
    switch (id)
      {
      case EXPLOSION_SHIP:
      case EXPLOSION_MISSILE: Form.drawImageFrame(g, data[0], data[currentFrame], x, y, Graphics.VCENTER|Graphics.HCENTER);
      break;
      case DAMAGE:
      String s = (String)pData;
      int w = g.getFont().stringWidth(s);
      // Red fades linearly from 240 to 64 over the lifetime; with maxFrame 80, frame 40 gives
      // 240-88=152.
      g.setColor(240-currentFrame*176/maxFrame,0,0);
      int x1 = x-w/2;
      if (x1 < 0) x1 = 1;
      if (x1 + w > GameLogic.gameWidth) x1 = GameLogic.gameWidth - 1 - w;
      g.drawString(s, x1, y, Graphics.BOTTOM|Graphics.LEFT);
      break;
      }
    }
/*--------------------------------------------------------------------------*/
  public boolean tick()
    {
    boolean result = (++currentFrame >= maxFrame);

    if (!result)
      switch (id)
        {
        case DAMAGE: result = (--y < 0);
        }

    return result;
    }
  }
