/*
 * MIDlet entry point that builds the ScreenManager on first start, runs it on its own thread and
 * hands its current screen to the display, resuming it on later starts. Text comes from
 * per-language resources loaded into the static textResources table and is looked up by id through
 * getString with %1%/%2% substitution. Purchase details come from JAD properties, with #-escapes
 * expanded and the price trimmed.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/****************************************************************************/
public class App extends MIDlet
  {
  /**
   * Indexes into SMSdata.
   */
  public static final int SMS_DATA_PRICE = 0;
  public static final int SMS_DATA_PHONE = 1;
  public static final int SMS_DATA_TEXT = 2;
  static final String defaultLanguage = "en";

  /**
   * Null only before the first startApp, so later calls are treated as resumes.
   */
  static ScreenManager SM=null;

  static String[] textResources;
  static String[] SMSdata;
  static App app;

  public static String debugString = "";
  public static boolean debugShown = true;
  public static boolean debugNew = false;
  public static long debugTime;

/*--------------------------------------------------------------------------*/
  protected void startApp()
    {
    if (SM==null)
      {
      app = this;
      SM=new ScreenManager(this);

      // A localeID of -1 means no language was stored, so the locale is detected; otherwise it
      // indexes Const.lngID.
      if (SM.localeID == -1) loadCurrentLanguage();
      else loadLanguage(Const.lngID[SM.localeID]);
      loadSMSData();

      (new Thread(SM)).start();
      }
    else SM.resume();

    setScreen(SM.getCurrentDispl());
    }
/*--------------------------------------------------------------------------*/
  void setScreen(Displayable nextScreen)
    {
    Display.getDisplay(this).setCurrent(nextScreen);
    }
/*--------------------------------------------------------------------------*/
  protected void pauseApp()
    {
    SM.pause();
    }
/*--------------------------------------------------------------------------*/
  protected void destroyApp(boolean unconditional)
    {
    if (SM!=null)
      {
      // Skipped when startApp never ran and SM is still null.
      SM.running=false;
      debugText("exit");
      Target.stopSound();
      }
    }
  /**
   * notifyDestroyed is needed for a MIDlet to end itself, and the platform does not call
   * destroyApp on this path, hence the explicit call.
   */
  void quit()
    {
    destroyApp(false);
    notifyDestroyed();
    }
/*--------------------------------------------------------------------------*/
  public static void debugText(String s)
    {
    }
/*--------------------------------------------------------------------------*/
  public static void debugText(String s, Throwable e)
    {
    }
/*--------------------------------------------------------------------------*/
  public static void printStackTrace(Throwable e)
    {
    }
/*--------------------------------------------------------------------------*/
  void loadCurrentLanguage()
    {
    // Tries the JAD Locale property, then the device locale, then the default, each cut to two
    // letters such as "en" from "en-US"; the first that loads wins.
    String lng = getAppProperty("Locale");
    if (lng != null)
      if (loadLanguage(lng.substring(0,2))) return;

    lng = System.getProperty("microedition.locale");
    if (lng != null)
      if (loadLanguage(lng.substring(0,2))) return;

    if (!loadLanguage(App.defaultLanguage))
      {
      debugText("cannot load any text");
      notifyDestroyed();
      }
    }
/*--------------------------------------------------------------------------*/
  static void updatePublicity()
    {
    if (SM.hasAdvertisement)
      {
      // text slot IDS_ADVERTISEMENT holds the advertisement title
      textResources[Const.IDS_ADVERTISEMENT] = LeaderBoard.pubTitle;
      // Marks the main menu form, indexed by state id, so it picks up the new title.
      SM.forms[Const.STATE_MAIN_MENU].reload = true;
      }
    }
/*--------------------------------------------------------------------------*/
  void loadSMSData()
    {
    SMSdata = new String[3];

    SMSdata[SMS_DATA_PRICE] = convertUnicode(getAppProperty("SMSPrice"));
    SMSdata[SMS_DATA_PRICE] = getNewPriceString(SMSdata[SMS_DATA_PRICE]);
    SMSdata[SMS_DATA_PHONE] = getAppProperty("SMSNumber");
    SMSdata[SMS_DATA_TEXT] = getAppProperty("SMSGameCode");
    }
/*--------------------------------------------------------------------------*/
  String convertUnicode(String p)
    {
    // A # opens four hex digits weighted 4096, 256, 16 and 1 whose sum becomes one char: "#0041"
    // gives 4*16+1=65. Characters outside HEX, lowercase included, add nothing; an escape cut off
    // at the end is dropped.
    if (p==null) return null;
    StringBuffer sb = new StringBuffer(p.length());
    boolean unicode = false;
    int code = 0;
    int mul = 0;

    for (int i=0; i<p.length(); i++)
      {
      char c = p.charAt(i);
      if (unicode)
        {
        // Emits # and abandons any digits already read.
        if (c == '#') // case of '##'
          {
          sb.append('#');
          unicode = false;
          }
        else
          {
          int add = HEX.indexOf(c);
          if (add > 0) code += mul * add;

          mul >>= 4;
          if (mul == 0)
            {
            sb.append((char)code);
            unicode = false;
            }
          }
        }
      else
        {
        if (c == '#')
          {
          unicode = true;
          code = 0;
          mul = 4096;
          }
        else sb.append(c);
        }
      }

    return sb.toString();
    }
/*--------------------------------------------------------------------------*/
  public static String getNewPriceString(String p)
    {
    int nagmi = 0;
    try
      {
      // Keeps the text between an optional "Cena:" prefix and Nagmi, minus spaces and dots before
      // Nagmi: in "Cena: 1,5. Nagmi", Nagmi is at 11, backing up stops at 9, start goes from 5 to
      // 6, giving "1,5". No Nagmi or any index error returns the input.
      nagmi = p.indexOf("Nagmi");
      if (nagmi == -1) return p;

      while ((p.charAt(nagmi-1) == ' ') || (p.charAt(nagmi-1) == '.')) nagmi--;

      int start = 0;
      // Skips five characters whenever "Cena:" occurs anywhere in the string.
      if ( p.indexOf("Cena:") == -1 ) start = 0;
      else start = 5;
      while (p.charAt(start) == ' ') start++;

      p = p.substring(start, nagmi);
      }
    catch (Exception ex)
      {
      return p;
      }

    return p;
    }
/*--------------------------------------------------------------------------*/
  boolean loadLanguage(String lang)
    {
    // The resource holds a short count followed by that many UTF strings; "EN" maps to
    // text_en.utf.
    String resname = "text_" + lang.toLowerCase() + ".utf";
    byte[] data;

    try
      {
      data = Form.getResource(resname);
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

      short strnum = dis.readShort();
      // Allocated on the first load only; later languages overwrite the same array.
      if (textResources == null) textResources = new String[strnum];

      // slot IDS_ADVERTISEMENT is reserved for the advertisement title
      for (int i = 0; i < strnum; i++)
        if (i != Const.IDS_ADVERTISEMENT) textResources[i] = dis.readUTF();

      dis.close();
      }
    catch (Exception ex)
      {
      return false;
      }

    // Reached only after a full read; a code not in lngID leaves localeID unchanged.
    for (int i=0; i<Const.lngID.length; i++)
      if (Const.lngID[i].equals(lang)) SM.localeID = i;

    return true;
    }
/*--------------------------------------------------------------------------*/
  public static String getString(int id)
    {
    // Ids past the table, or an unloaded table, give the visible placeholder "STR_" plus the id.
    if (id < 0) return null;

    try
      {
      return textResources[id];
      }
    catch (Exception ex)
      {
      }

    return "STR_" + id;
    }
/*--------------------------------------------------------------------------*/
  public static String getString(int id, String s1)
    {
    return replaceParameter(getString(id), "%1%", s1);
    }
/*--------------------------------------------------------------------------*/
  public static String getString(int id, String s1, String s2)
    {
    return replaceParameter(getString(id, s1), "%2%", s2);
    }
/*--------------------------------------------------------------------------*/
  public static String replaceParameter(String original, String parameter, String value)
    {
    // Rebuilds the string around the first match until none remain; a null value is inserted as
    // the text null by concatenation.
    while (original.indexOf(parameter) >= 0)
      {
      int paramPosition = original.indexOf(parameter);
      String prefix = (paramPosition > 0) ? original.substring(0, paramPosition) : "";
      String replaced = prefix + value;
      if (paramPosition + parameter.length() < original.length())
        replaced += original.substring(paramPosition + parameter.length());
      original = replaced;
      }

    return original;
    }

  /**
   * Sleeps, then yields until the clock shows the full time, so an interrupt or early wake still
   * waits the whole duration.
   */
  public static void delay(int milliseconds)
    {
    long timestamp = System.currentTimeMillis();
    Thread.yield();
    try
      { Thread.sleep(milliseconds); }
    catch (InterruptedException ex)
      {
      }

    while (System.currentTimeMillis()-timestamp < milliseconds)
      Thread.yield();
    }

  /**
   * Decodes one-, two- and three-byte UTF-8 style sequences; bytes are signed, so lead bytes are
   * tested by masks. Pair 0xD0 0x90 gives (0x10<<6)|0x10 = 0x410. A sequence cut off by the range
   * end appends the sign-extended lead byte.
   */
  static String readUTF(byte[] data, int offset, int length)
    {
    StringBuffer sb = new StringBuffer();
    int c;

    for (int i = 0; i < length; i++)
      {
      c = data[offset+i];
      if ((c & 0x80) != 0)
        {
        i++;
        if (i < length)
          {
          byte b = data[offset+i];
          if ((c & 0x20) != 0)
            {
            i++;
            if (i < length)
              {
              c = (c & 0x0F) << 12 |
                  (b & 0x3F) <<  6 |
                  (data[offset+i] & 0x3F) << 0;
              }
            }
          else c = (c << 6) & 0x0FC0 | (b & 0x3F);
          }
        }
      sb.append((char) c);
      }
    return sb.toString();
    }

  private static String HEX = "0123456789ABCDEF";
  }
