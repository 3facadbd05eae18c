/*
 * Central constant pool of game states, menu icons, tuning values and menu tables, merged with the
 * text_id, Build and Resources constants so code reaches everything as Const.X. State ids count up
 * from 0 and double as array indices, as in App reading SM.forms by state id. Menu rows hold a
 * text id, the state to enter, an icon id and, on some rows, a fourth value. SCREEN_WIDTH,
 * SCREEN_HEIGHT and PLANET_DIAMETER_MIN are not final and start at 0.
 */
import javax.microedition.lcdui.Graphics;

/*****************************************************************************/
public class Const implements text_id, Build, Resources
  {
  public Const() {}

  /**
   * Each state is one more than the last, so inserting one shifts every later id and MAX_STATES.
   */
  static final int STATE_INIT = 0;
  static final int STATE_LOGO = STATE_INIT+1;
  static final int STATE_LOADING = STATE_LOGO+1;
  static final int STATE_INTRO = STATE_LOADING+1;
  static final int STATE_MAIN_MENU = STATE_INTRO+1;
  static final int STATE_GAME = STATE_MAIN_MENU+1;
  static final int STATE_HELP = STATE_GAME+1;
  static final int STATE_ABOUT = STATE_HELP+1;
  static final int STATE_SCORES_MENU = STATE_ABOUT+1;
  static final int STATE_OPTIONS_MENU = STATE_SCORES_MENU+1;
  static final int STATE_GAME_MENU = STATE_OPTIONS_MENU+1;
  static final int STATE_LANG_MENU = STATE_GAME_MENU+1;
  static final int STATE_SELECT_SHIP_MENU = STATE_LANG_MENU+1;
  static final int STATE_SELECT_GAME_TYPE = STATE_SELECT_SHIP_MENU+1;
  static final int STATE_ENTER_NAME = STATE_SELECT_GAME_TYPE+1;
  static final int STATE_GAME_RESULT = STATE_ENTER_NAME+1;
  static final int STATE_EXITING = STATE_GAME_RESULT+1;
  static final int STATE_SEND_SCORE_Q = STATE_EXITING+1;
  static final int STATE_UPDATE_LEADERBOARD_Q = STATE_SEND_SCORE_Q+1;
  static final int STATE_SENDING = STATE_UPDATE_LEADERBOARD_Q+1;
  static final int STATE_LOCAL_SCORES = STATE_SENDING+1;
  static final int STATE_WORLD_SCORES = STATE_LOCAL_SCORES+1;
  static final int STATE_NETWORK_ERROR = STATE_WORLD_SCORES+1;
  static final int STATE_DEMO_WARNING = STATE_NETWORK_ERROR+1;
  static final int STATE_DEMO_MENU = STATE_DEMO_WARNING+1;
  static final int STATE_PAY_Q = STATE_DEMO_MENU+1;
  static final int STATE_SMS_SEND = STATE_PAY_Q+1;
  static final int STATE_SMS_ERROR = STATE_SMS_SEND+1;
  static final int STATE_ADVERTISEMENT = STATE_SMS_ERROR+1;
  static final int STATE_LEADERBOARD_MESSAGE = STATE_ADVERTISEMENT+1;
  static final int STATE_LOAD_SAVED_MENU = STATE_LEADERBOARD_MESSAGE+1;
  /**
   * 31, the number of states above.
   */
  static final int MAX_STATES = STATE_LOAD_SAVED_MENU+1;
  /**
   * 32, outside 0 to MAX_STATES-1, so it can never equal a real state; the sound and vibration
   * lines target it.
   */
  static final int STATE_SAME = MAX_STATES+1;

  /**
   * Consecutive icon ids from 0 to 26.
   */
  static final int ICON_CONTINUE_GAME = 0;
  static final int ICON_NEW_GAME = ICON_CONTINUE_GAME+1;
  static final int ICON_SETTINGS = ICON_NEW_GAME+1;
  static final int ICON_SOUND_ON = ICON_SETTINGS+1;
  static final int ICON_SOUND_OFF = ICON_SOUND_ON+1;
  static final int ICON_VIBRATION_ON = ICON_SOUND_OFF+1;
  static final int ICON_VIBRATION_OFF = ICON_VIBRATION_ON+1;
  static final int ICON_PLAY_AI = ICON_VIBRATION_OFF+1;
  static final int ICON_PLAY_HUMAN = ICON_PLAY_AI+1;
  static final int ICON_SELECT_SHIP = ICON_PLAY_HUMAN+1;
  static final int ICON_SCORES = ICON_SELECT_SHIP+1;
  static final int ICON_SCORES_LOCAL = ICON_SCORES+1;
  static final int ICON_SCORES_GLOBAL = ICON_SCORES_LOCAL+1;
  static final int ICON_SCORES_SEND = ICON_SCORES_GLOBAL+1;
  static final int ICON_ENTER_NAME = ICON_SCORES_SEND+1;
  static final int ICON_CREDITS = ICON_ENTER_NAME+1;
  static final int ICON_ABOUT = ICON_CREDITS+1;
  static final int ICON_HELP = ICON_ABOUT+1;
  static final int ICON_MORE_GAMES = ICON_HELP+1;
  static final int ICON_BACK = ICON_MORE_GAMES+1;
  static final int ICON_EXIT = ICON_BACK+1;
  static final int ICON_HUMAN = ICON_EXIT+1;
  static final int ICON_ALIEN = ICON_HUMAN+1;
  static final int ICON_LANGUAGE = ICON_ALIEN+1;
  static final int ICON_BUY = ICON_LANGUAGE+1;
  static final int ICON_ENGLISH = ICON_BUY+1;
  static final int ICON_RUSSIAN = ICON_ENGLISH+1;
  /**
   * Shares value 9 with ICON_SELECT_SHIP rather than following the sequence.
   */
  static final int ICON_DEMO_VERSION = 9;

  static final int SOUND_MUSIC_LAST = 3;

  static final int IMAGE_ID_FIRST = 7;
  static final int IMAGE_ID_LAST = 27;

  static final int FRAMES_HOR = 0;
  static final int FRAMES_VER = 1;
  static final int BORDER_LEFT_TOP = 0;
  static final int BORDER_LEFT_MIDDLE = 1;
  static final int BORDER_LEFT_BOTTOM = 2;
  static final int BORDER_VERTICAL = 3;
  static final int BORDER_HORIZONTAL = 4;
  static final int BORDER_RIGHT_TOP = 5;
  static final int BORDER_RIGHT_MIDDLE = 6;
  static final int BORDER_RIGHT_BOTTOM = 7;
  static final int BORDER_LAMP_ON_1 = 8;
  static final int BORDER_LAMP_ON_2 = 9;
  static final int BORDER_LAMP_OFF_1 = 10;
  static final int BORDER_LAMP_OFF_2 = 11;

  static final int BOTTOM_BAR_ANGLE = 0;
  static final int BOTTOM_BAR_POWER = 1;
  static final int BOTTOM_BAR_SHOT = 2;
  static final int BOTTOM_BAR_MOVE = 3;
  static final int BOTTOM_BAR_BUTTON = 4;

  static final int[][] IMAGE_FRAMES =
    {
      {0,3},
      {0,3},
      {0,2},
      {1,1},
      {1,2},
      {1,1},
      {1,12},
      {3,1},
      };

  static final int TOPLEFT = Graphics.LEFT | Graphics.TOP;
  static final int MENU_SECTOR_DEFAULT = 90;
  static final String STR_EMPTY = "";
  /**
   * new String().valueOf calls the static String.valueOf(char), so each of these three is a
   * one-character string.
   */
  static final String STR_END_LINE = new String().valueOf((char)10);
  static final String STR_ELLIPSIS = new String().valueOf((char)46);
  static final String STR_ZERO = new String().valueOf((char)48);
  static final String STR_MAX_SCORE_POS_STRING = "20. ";
  static final int INTRO_TIME = 1200;
  static final int NICKNAME_LENGTH = 10;

  static final int MAIN_TICK = 25;
  static final int TURN_FRAME_STEP = 25;
  static final int STAR_FRAME_STEP = 150;

  static final int LAMP_TICK = 200;

  static final int HOT_SEAT_MAX_ROUNDS = 5;

  static final int AO_SIMPLE_SHOT = 0;
  static final int AO_SHIP = 1;
  static final int AO_PLANET = 2;

  /**
   * Not final, so this 0 can be replaced at run time.
   */
  static int PLANET_DIAMETER_MIN = 0;
  static final int PLANET_DIAMETER_STEP = 5;

  static final int AI_BASE_ANGLE_STEP = 30;
  static final int AI_BASE_POWER_STEP = 4;
  static final int AI_POWER_GRADIENT_DELTA = 2;
  static final int AI_ANGLE_GRADIENT_DELTA = 2;
  static final int AI_TRIES_PER_TICK = 100;
  static final int AI_MAX_POWER = 150;
  static final int AI_MAX_LOCAL_MINIMUMS = 3;
  static final int AI_MAX_FLY_TRIES = 50;

  static final long STARTING_G = 5000;
  static final int MAX_START_SPEED_PERCENT = 230;
  static final int MAX_DIFF_VALUE = 10;
  static final int MAX_PLAYERS = 2;

  static final int MIRV_STEPS = 80;
  static final int MISSILE_TIMER = 500;
  static final int MAX_SHIP_MOVE = 60;
  static final int SHIP_THROW_BACK_TURNS = 15;
  static final int MIRV_SPLIT_AMOUNT = 3;
  static final int MIRV_ANGLE = 30;
  /**
   * 1.0 in the 16.16 fixed point used by AstroObject, which shifts coordinates by 16 bits.
   */
  static final int FIXED1 = 65536;
  static final int MIN_POWER = 1;
  static final int MAX_POWER = 100;

  static final int SHIP_BLINK_TIME = 350;
  static final int SHIP_BLINKS_AMOUNT = 2;

  static final int MAX_DEMO_TURNS = 3;
  static final int MAX_SCORE_LINES = 10;
  static final String DB_UID = "UID";
  static final String DB_NAME = "Name";
  static final String DB_SCORE = "Score";
  /**
   * Evaluates to "&Top=10" from MAX_SCORE_LINES.
   */
  static final String DATA_TOP_STR = "&Top=" + MAX_SCORE_LINES;
  static final int RMS_SIZE = 411;

  static final int[][] MENU_DEMO =
    {
      {IDS_DEMO_VERSION,STATE_MAIN_MENU,ICON_DEMO_VERSION},
      {IDS_BUY,STATE_PAY_Q,ICON_BUY},
      {IDS_EXIT,STATE_EXITING,ICON_EXIT}
    };

  /**
   * Only the last two rows carry a fourth value, 1 for the advertisement and 0 for exit;
   * App.updatePublicity fills the IDS_ADVERTISEMENT text shown here.
   */
  static final int[][] MENU_MAIN =
    {
      {IDS_PLAY,STATE_SELECT_GAME_TYPE,ICON_NEW_GAME},
      {IDS_OPTIONS,STATE_OPTIONS_MENU,ICON_SETTINGS},
      {IDS_SCORES,STATE_SCORES_MENU,ICON_SCORES},
      {IDS_HELP,STATE_HELP,ICON_HELP},
      {IDS_ADVERTISEMENT,STATE_ADVERTISEMENT,ICON_MORE_GAMES,1},
      {IDS_EXIT,STATE_EXITING,ICON_EXIT,0}
    };

  /**
   * Both ship rows target STATE_GAME, differing in text and icon.
   */
  static final int[][] MENU_SHIP =
    {
      {IDS_HUMAN,STATE_GAME,ICON_HUMAN},
      {IDS_ALIEN,STATE_GAME,ICON_ALIEN},
      {IDS_BACK,STATE_SELECT_GAME_TYPE,ICON_BACK}
    };

  static final int[][] MENU_SELECT_GAME_TYPE =
    {
      {IDS_GAME_COMPUTER,STATE_SELECT_SHIP_MENU,ICON_PLAY_AI},
      {IDS_GAME_HOT_SEAT,STATE_GAME,ICON_PLAY_HUMAN},
      {IDS_BACK,STATE_MAIN_MENU,ICON_BACK}
    };

  static final int[][] MENU_LOAD_SAVED =
    {
      {IDS_CONTINUE,STATE_GAME,ICON_CONTINUE_GAME},
      {IDS_NEW_GAME,STATE_SELECT_SHIP_MENU,ICON_NEW_GAME},
      {IDS_BACK,STATE_SELECT_GAME_TYPE,ICON_BACK}
    };

  /**
   * The same array object sits in MENU_OPTIONS and MENU_INGAME, so any change to its elements
   * shows in both menus.
   */
  static final int[] SOUND_MENU_LINE =
    {IDS_SOUND_ON,STATE_SAME,ICON_SOUND_ON,1};

  static final int[] VIBRATION_MENU_LINE =
    {IDS_VIBRATION_ON,STATE_SAME,ICON_VIBRATION_ON,1};

  static final int[][] MENU_OPTIONS =
    {
      {IDS_ABOUT,STATE_ABOUT,ICON_ABOUT},
      SOUND_MENU_LINE,
      VIBRATION_MENU_LINE,
      {IDS_LANGUAGE,STATE_LANG_MENU,ICON_LANGUAGE,1},
      {IDS_BACK,STATE_MAIN_MENU,ICON_BACK}
    };

  /**
   * Order matches MENU_LANGUAGE, Russian then English; SM.localeID indexes this array, and
   * App.loadLanguage sets it by matching these codes.
   */
  static final String[] lngID = new String[] {"ru", "en"};
  static final int[][] MENU_LANGUAGE =
    {
      {IDS_RUSSIAN,STATE_OPTIONS_MENU,ICON_RUSSIAN,1},
      {IDS_ENGLISH,STATE_OPTIONS_MENU,ICON_ENGLISH,1},
      {IDS_BACK,STATE_OPTIONS_MENU,ICON_BACK}
    };

  static final int[][] MENU_INGAME =
    {
      {IDS_CONTINUE,STATE_GAME,ICON_CONTINUE_GAME},
      {IDS_HELP,STATE_HELP,ICON_HELP},
      SOUND_MENU_LINE,
      VIBRATION_MENU_LINE,
      {IDS_QUIT,STATE_MAIN_MENU,ICON_EXIT}
    };

  static final int[][] MENU_SCORES =
    {
      {IDS_SEND_SCORE,STATE_SEND_SCORE_Q,ICON_SCORES_SEND},
      {IDS_MENU_WORLD_RECORDS,STATE_UPDATE_LEADERBOARD_Q,ICON_SCORES_GLOBAL},
      {IDS_MENU_LOCAL_SCORES,STATE_LOCAL_SCORES,ICON_SCORES_LOCAL},
      {IDS_BACK,STATE_MAIN_MENU,ICON_BACK}
    };

  static final int PRIMARY_BUTTON      = 8;
  static final int SECONDARY_BUTTON = 1000;
  static final int TURN_CCW = 1001;
  /**
   * Same value as PRIMARY_BUTTON.
   */
  static final int TURN_CW = 8;

  //*** Here are the possible dynamic sizes of the screen
  static int SCREEN_WIDTH = 0;
  /**
   * Animation derives the damage-text lifetime as SCREEN_HEIGHT/4, so this must be set before such
   * an animation is created.
   */
  static int SCREEN_HEIGHT = 0;
  }
