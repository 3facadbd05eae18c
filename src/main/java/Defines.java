/**
 * Fields here hide the DefaultDefines fields with the same names. Code that names DefaultDefines.X
 * directly still reads the default.
 */
public interface Defines extends DefaultDefines
{
	int EMULATOR_SKIN = MediaControlSkin;
	boolean USE_PROGUARD = false;
	
	boolean CAN_DELETE_IMAGES = false;		// удалять images в Target.trimMemory
	int		TEXT_ADJUSTMENT_Y = 2;
	int		HEADER_TEXT_ADJUSTMENT_Y 	= 2;			// заголовок формы
	int		BUTTONS_TEXT_ADJUSTMENT_Y = 2;

	boolean HAS_VIBRATION = false;

	String JAD_PARAM1 = 
		"Nokia-MIDlet-Category: Game";			// вставлять в jad для получения accessSuccess
	boolean USE_PLATFROM_REQUEST = true;
	int PHONE_ID  = 38;
}
