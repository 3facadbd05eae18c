import javax.microedition.lcdui.Font;

/**
 * Build-wide switches and tuning values. They are compile-time constants, so classes that use them
 * hold copies and must be recompiled after a change. Defines hides some of them with its own
 * values.
 */
public interface DefaultDefines {
	boolean DEBUG = false;
	boolean SHOW_MEMORY = false;
	boolean	SHOW_DEBUG_TIME = false;
	boolean SHOW_FPS = false;
	
	int		CACH_LEAVE_MEMORY = 20000;	// сюда нельзя залезать кешом
	int		CACH_SIZE = 20;
    boolean RES_PACKED = false;
    boolean USE_THREAD_SLEEP = true;		// ожидание в мессабокс
	boolean RMS_SAVING_IS_FAST = true;
	boolean PRELOAD_IMAGES = false;			// грузить все картинки в начале о игры
	boolean USE_TEXTBOX = true;
	
	boolean HAS_NETWORK = true;
	boolean HTTP_USE_PARAMETERS = true;		// отсылать на сервер статистику и прочую инфу в  виде параметров
	
	/**
	 * Each selector below (SMS_API, DEMO_MODE, ADVERTISEMENT, SOUNDS_USED, API_USED) must hold one
	 * of the constants listed just before it.
	 */
	int SMS_API_NONE = 0;
	int SMS_API_MIDP20 = 1;
	int SMS_API_SIEMENS = 2;
	int SMS_API_SAMSUNG = 3;
	int SMS_API = SMS_API_MIDP20;
	
	int FULL_VERSION = 0;
	int DEMO_SMS_LOCKED = 1;
	int DEMO_SMS_UNLOCKABLE = 2;
	int DEMO_LOCKED = 3;
	int	DEMO_MODE = DEMO_SMS_UNLOCKABLE;
	
//AdvertisementType
	int ADV_NONE = 0;
	int ADV_JAMANGO = 1;
	int ADV_SVJAZNOY = 2;
	int	ADVERTISEMENT = ADV_NONE;
	
	boolean	USE_PLATFROM_REQUEST = false;
	boolean SWITCH_TO_GAME_MENU_IF_SUSPEND_IN_GAME = true;		// очищать нижнюю софт клавишу в случае сворачивания игры
	boolean SET_MIDP20_FULL_SCREEN = true;
    boolean USE_CUSTOM_BUTTONS = true;			// кастомные кнопки с черной рамкой
	int		SLIDING_BUTTONS_TIME = 	0;		// для демок - кнопки закрываются экраном. если не нужно - 0 секунд
	boolean HAS_VIBRATION = true;
	int VIBRATION_TIME = 200;
	boolean NEED_TO_STOP_VIBRATION = false;
	
	
// Вставлять заплатку от неподдержки mmapi.prefetch/realize вызывающей exception
	boolean MMAPI_DUMMY_PREFETCH = true;	
	
	int SOUNDS_NONE = 0;
	int SOUNDS_MIDI = 1;
	int SOUNDS_MIDI0 = 2;
	int SOUNDS_WAV = 3;
	int SOUNDS_WAV0 = 4;
	int SOUNDS_OTT = 5;
	int SOUNDS_MMF = 6;
	int SOUNDS_USED = SOUNDS_WAV;

	/**
	 * Music is chosen from the same SOUNDS_* value set as sound effects.
	 */
	int MUSICS_USED = SOUNDS_MIDI;
	int API_NONE = 0;
	int API_MMAPI = 1;
	int API_NOKIA = 2;
	int API_SAMSUNG = 3;
	int API_LG = 4;
	int API_SIEMENS = 5;
	int API_VSCL = 6;
	int API_CJSP = 7;
	int API_NEC = 8;
	int API_USED = API_MMAPI;
	int SOUND_DELAY = 0;
	boolean	SOUND_RECREATE = false;		// пересоздавать каждый разз (для некоторых телефонов)
	boolean SOUND_SET_TIME_ZERO = false;
	boolean SOUND_LOAD_FROM_FILE = false;		//загружать звуки через ConnectorInputStream
	boolean SOUND_USE_SEPARATE_THREAD = false;	//весь звук в отдельном потоке
	boolean SOUND_DONT_DEALLOCATE = false;		// не закрывать звуковой канал
	boolean SOUND_RECREATE_SAME_SOUND = false;	// пересоздавать тот же играемый звук, если ему посылают play()
	boolean SOUND_NOKIA_AUDIO_WAV = false;		// писать пропорциональный WAV-хидер
	boolean SOUND_NOKIA_REMOVE_ON_STOP = false;
	boolean CAN_RESTART_PLAYING_SOUND = false;	// перезапускать, если звук играет
	boolean REPLAY_SOUND_THEME = true;			// пытаться запускать тему, если она остановилась из-за проигрывания звуков
	boolean START_INTRO_SOUND_AT_MENU = false;		// запускать тему меню, если началось интро

	boolean CAN_DELETE_IMAGES = true;		// удалять images в Target.trimMemory
	boolean PREFER_MUTABLE_IMAGES = false;
	boolean USE_DOUBLE_BUFFER = true;
	boolean USE_TRIPLE_BUFFER = false;
    boolean SET_EMPTY_CLIP_AFTER_PAINT = false;
	boolean USE_SERVICEREPAINTS = true;
	
// Form Defines
	int[]	TEXT_BAR_GRADIENT_LOW = {0x66, 39, 4};
	int[]	TEXT_BAR_GRADIENT_ADD = {132, 50, 10};
	int		HEADER_PADDING_Y = 0;
	int		HEADER_TEXT_ADJUSTMENT_Y = 0;			// заголовок формы
	int		TEXT_BAR_BORDER_WIDTH = 1;
	int		TEXT_ADJUSTMENT_Y = 0;
	int		TEXT_PADDING_X = 4;
	int		TEXT_WINDOW_PADDING_X = 4;
	int		TEXT_LINE_SPACING = 1;
	int		BUTTON_PADDING_X = 4;
	int		BUTTON_PADDING_Y = 2;
	int		BUTTONS_TEXT_ADJUSTMENT_Y = 0;
	
	int		DEFAULT_SCREEN_WIDTH = 0;		// ширина и высота экрана, котра дложны меняться автоматически			
	int		DEFAULT_SCREEN_HEIGHT = 0;
	
	int		MAX_ARROW_SIZE = 5;
	/**
	 * Colours are written as 0x00RRGGBB.
	 */
	int		COLOR_TEXT_FRG = 0x00FFFFFF;		//цвет
	int		COLOR_TEXT_BKG = 0x0000;		//цвет
	int		COLOR_HEADER_FRG = 0x00FFFFFF;
	int		COLOR_BUTTON_FRG = 0x00EA590E;		//red
	int		COLOR_SCROLL_ARROWS = 0x10A010;


	boolean CAN_DRAW_STRING_IN_IMAGE = true;
	boolean SET_FULL_CLIP = false;
	boolean SMALL_FONT_FOR_NUMBERS = false;

	// если выполняется игра
	boolean USE_GAME_TOOLBAR = true;
	boolean CAPITALIZE_SOFT_BUTTON = false;
	boolean PROCESS_KEY_PRESSED = true; // if false, defining button in control panel
	boolean PROCESS_KEY_REPEAT = false;
	boolean FORCE_SB_FROM_RU_TO_ENG = false;
	String	FORCE_SB_RU_OK = "OK";
	String	FORCE_SB_RU_CANCEL = "\u040b\u2019\u040a\u2026\u040c\u0402";
	/**
	 * These ids index BUTTONS_KEYCODE: primary is -6 and secondary is -7. Back and clear hold
	 * 0x00FFFFFF.
	 */
	int PRIMARY_SOFT_BUTTON_ID = 0;
	int SECONDARY_SOFT_BUTTON_ID = 1;
	int KEYBACK_ID = 2;
	int KEYCLEAR_ID = 3;
	/**
	 * COMMANDS_ID and COMMANDS_PRIORITY are parallel and must keep the same length. Interface
	 * arrays are shared, so writing an element changes it for every user.
	 */
	int[] COMMANDS_ID = {4, 2};
	int[] COMMANDS_PRIORITY = {0, 1};
	int[] BUTTONS_KEYCODE = {-6, -7, 0x00FFFFFF, 0x00FFFFFF};
	String	COMMAND_EMPTY_LABEL = " ";
	boolean UNSIGNED_SOFTBUTTON_COMPARE = false;   // работать с npn событиями от кнопок как с unsigned-shorts
	boolean	RESET_SOFT_BUTTON = false;
	boolean EDIT_SCREEN_HAS_CANCEL = true;
	boolean EDIT_SCREEN_HAS_DELETE_KEY = false;
	int KEY_REPEAT_INCREASE_LIMIT = 5;
	int KEY_START_REPEAT = 400;
	int KEY_REPEAT_TIME = 100;

	boolean USE_FAKE_SYSTEM_BUTTONS = false;

    /**
     * The fonts are created once, when the interface is initialised. fontButton is the same Font
     * object as fontText.
     */
    Font fontText = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    Font fontHeader = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    Font fontButton = fontText;
	
	boolean	DRAW_EMPTY_STRING = false;
	boolean DRAW_SHADOWS = true;		//рисовать тени на форме
	boolean HAS_CHARACTER_TM = true;
	boolean	HAS_CHARACTER_COPYRIGHT = true;

	boolean USE_PROGUARD = true;
	
	int EMULATOR_SKIN_NONE = 0;
	/**
	 * Skin ids are consecutive offsets from EMULATOR_SKIN_NONE (1 to 6), so a new skin needs the
	 * next unused offset.
	 */
	int MediaControlSkin = EMULATOR_SKIN_NONE + 1;
	int	Nokia_7210_MIDP_SDK_v1_0 = EMULATOR_SKIN_NONE + 2;
	int	Series_60_MIDP_SDK_2_1_Beta = EMULATOR_SKIN_NONE + 3;
	int	DefaultColorPhone = EMULATOR_SKIN_NONE + 4;
	int	S60_2nd_FP3_MIDP_SDK = EMULATOR_SKIN_NONE + 5;
	int NEC_N820 = EMULATOR_SKIN_NONE + 6;
	
	boolean INSERT_NOKIA_PARAM_TO_JAD = false;
	int PHONE_ID = 21;

	int EMULATOR_SKIN = EMULATOR_SKIN_NONE;
	String INTRO_SIZE = "176x220";
	String ICON_SIZE = "42x29";
	String MENU_STAR = "medium3";
	String MENU_ICONS = 
						"32x32"; 
	boolean	COMPLEX_MENU = true;
	boolean SIMPLE_MENU_ARROWS = false;
	String SHIP_SIZE = "15x15";
	
	int		PLANET_SIZES_AMOUNT = 5;
	int		PLANETS_START = 1;
	int		AMOUNT_OF_SPACE_IMAGES = 3;
}
