/**
 * Shared integer constants: three language codes and eighty consecutive string ids from 0x00 to
 * 0x4f, plus their count, which any implementing class can use unqualified.
 */
public interface text_id
{
	/**
	 * Language codes start at 1 and are numbered apart from the IDS_ values, so LANG_EN and
	 * IDS_EXIT both equal 2 without being related.
	 */
	int LANG_ID = 0x01;
	int LANG_EN	= 0x02;
	int LANG_RU	= 0x03;

	/**
	 * String ids run from 0x00 with no gaps or repeats, so each can act as a zero-based index;
	 * inserting one means shifting every later value and COUNT_STRING.
	 */
	int IDS_SELECT = 0x00;
	int IDS_BACK  = 0x01;
	int IDS_EXIT   = 0x02;
	int IDS_NEW_GAME   = 0x03;
	int IDS_OPTIONS   = 0x04;
	int IDS_HELP = 0x05;
	int IDS_GAME_NAME = 0x06;//game name
	int IDS_MENU = 0x07;
	int IDS_SOUND_ON = 0x08;
	int IDS_SOUND_OFF = 0x09;
	int IDS_VIBRATION_ON = 0x0a;
	int IDS_VIBRATION_OFF = 0x0b;
	int IDS_TEXT_HELP = 0x0c;
	int IDS_TEXT_ABOUT = 0x0d;
	int IDS_SCORES = 0x0e;
	int IDS_OK  = 0x0f;
	int IDS_ABOUT = 0x10;
	int IDS_PLAYER = 0x11;
	int IDS_EDIT = 0x12;
	int IDS_ENTER_YOUR_NAME	= 0x13;
	int IDS_CANCEL = 0x14;
	int IDS_CONTINUE	= 0x15;
	int IDS_QUIT = 0x16;
	int IDS_SEND_SCORE_Q	= 0x17;
	int IDS_CONNECTING_TEXT	= 0x18;
	int IDS_UPDATE_RANKS	= 0x19;
	int IDS_SEND_SCORE	= 0x1a;
	int IDS_WORLD_SCORES	= 0x1b;
	int IDS_LOCAL_SCORES	= 0x1c;
	int IDS_YES	= 0x1d;
	int IDS_NO = 0x1e;
	int IDS_CONNECTING_TITLE	= 0x1f;
	int IDS_NETWORK_ERROR	= 0x20;
	/**
	 * The extra leading zero leaves the value unchanged: 0x021 is 33, right after
	 * IDS_NETWORK_ERROR at 0x20.
	 */
	int IDS_SCORE_EMPTY	= 0x021;
	int IDS_CONGRATULATION	= 0x22;
	int IDS_NEXT  = 0x23;
	int IDS_MENU_WORLD_RECORDS  = 0x24;
	int IDS_MENU_LOCAL_SCORES  = 0x25;
	int IDS_DEMO_WARINING = 0x26;
	int IDS_PAY_Q = 0x27;
	int IDS_FULL_VERSION_INSTALLED  = 0x28;
	int IDS_SMS_SENT_OK  = 0x29;
	int IDS_SMS_ERROR = 0x2a;
	int IDS_DEMO_VERSION = 0x2b;
	int IDS_BUY = 0x2c;
	int IDS_THANKS = 0x2d;
	int IDS_SMS_SENDING = 0x2e;
	int IDS_SMS_SENDING_TITLE = 0x2f;
	int IDS_ERROR = 0x30;
	int IDS_ATTENTION = 0x31;
	int IDS_GAME_PLACE_SHIP = 0x32;
	int IDS_GAME_AIM = 0x33;
	int IDS_SOUND_QUESTION = 0x34;
	
	int IDS_SELECT_SHIP		= 0x35;
	int IDS_SELECT_OPPONENT = 0x36;
	int IDS_GAME_COMPUTER = 0x37;
	int IDS_GAME_HOT_SEAT = 0x38;
	int IDS_ALIEN = 0x39;
	int IDS_HUMAN = 0x3a;
	
	int IDS_ANGLE_POWER = 0x3b;
	int IDS_SHOT	= 0x3c;
	int IDS_MOVE	= 0x3d;
	int IDS_DRAW	= 0x3e;
	int IDS_ROUND_WON = 0x3f;
	int IDS_ROUND_LOSE = 0x40;
	int IDS_SCORE = 0x41;
	int IDS_TOTAL_SCORE = 0x42;
	
	int IDS_RUSSIAN = 0x43;
	int IDS_ENGLISH = 0x44;
	int IDS_SELECT_LANGUAGE = 0x45;
	int IDS_LANGUAGE = 0x46;
	
	int IDS_GAME_OVER = 0x47;
	int IDS_WON	= 0x48;
	int IDS_PLAY_ONCE_MORE = 0x49;
	int IDS_GOTO = 0x4a;
	int IDS_ROUND_TURN = 0x4b;
	
	
	/**
	 * The wider literal 0x0004c equals 0x4c, which is 76, continuing the run after IDS_ROUND_TURN
	 * at 0x4b.
	 */
	int IDS_LOADING = 0x0004c;
	int IDS_PLAY  = 0x0004d;
	int IDS_DELETE = 0x0004e;
	int IDS_ADVERTISEMENT = 0x0004f;
	
	
	/**
	 * One past the last id, IDS_ADVERTISEMENT at 0x4f, so 0x50 is 80, the number of string ids.
	 */
	int COUNT_STRING = 0x50;
}
