/*
 * Drives a MIDP canvas application as a state machine. run(), the Runnable body, advances an app
 * clock each tick, handles at most one queued key, applies any pending state change, and lets the
 * current state and its form act before repainting. Key events from the event thread go into a
 * vector queue, and handlers answer them through setNextState, which only records a request that
 * checkNewState applies on a later tick. Forms sit in an array indexed by state number, are built
 * one per tick while loading, and are rebuilt lazily after a language change. Preferences and
 * local scores share one fixed-size record, and score sending and SMS purchase run through
 * LeaderBoard behind a sending screen.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Runs the app as a state machine over up to MAX_STATES forms indexed by state number. Input comes from
 * canvas key events and is handled in run() on a 25 ms tick. STATE_ENTER_NAME swaps to a system TextBox,
 * and STATE_EXITING quits.
 */
public class ScreenManager extends Canvas implements Runnable, CommandListener {
  //**** locals
	static final int	SENDING_STOP		= 0;
	/**
	 * Values of netAction: SCORE sends the top local entry, SCORE0 sends the player name with
	 * score 0, DEMOSMS sends the purchase SMS, WAIT marks a sent score awaiting a LeaderBoard
	 * reply, and STOP asks to cancel.
	 */
	static final int	SENDING_SCORE		= 1;
	static final int	SENDING_SCORE0	= 2;
	static final int	SENDING_DEMOSMS	= 3;
	static final int	SENDING_WAIT		= 4;
	/**
	 * newState is -1 when no change is pending; loading counts the form slots built so far;
	 * skipActionStep delays networkAction by that many ticks.
	 */
	int netAction, state = 0, loading, newState = -1, skipActionStep = 0;
	boolean	running = true, paused = false;
	App	app;
	Form	forms[];
	GameLogic game;
	String playerName;
	/**
	 * currentTime is the app clock in milliseconds, advanced only by run(); introStart marks when
	 * the logo or intro began on that clock.
	 */
	long	introStart, currentTime;
	boolean	repaintNeeded;
	TextBox	editNameForm;
	Command	cmdOk, cmdCancel;
	static int localeID = -1;
	boolean demoVersion = false, hasNetwork, hasAdvertisement, soundEntered = false;
	/**
	 * Key codes queued by keyPressed on the event thread and drained one per tick by processKeys;
	 * both synchronize on the vector itself.
	 */
	Vector keysPressed = new Vector();
	boolean	helpCalledFromGameMenu;
	int fpsAmount;
	long  pauseTime;
	/**
	 * repeatingKey holds the key being auto-repeated, or 0xFFFFFF for none; a repeat fires once
	 * currentTime passes lastKeyPressTime + KEY_REPEAT_TIME.
	 */
	int repeatingKey;
	long lastKeyPressTime;
	int keyRepeat = 1;
	boolean introFirstRun = true;
	/**
	 * Starts at 0, so the first tick adds the whole current millisecond count to currentTime.
	 */
	long prevTickTime;



  //**** resources
	Image imgLogo;

  //**** commands
  Command[] command;
  
  //**** SyncGraphics
  private static boolean needResetButtons = false;
  private static Image bufferImage;
  private static Graphics bufferGraphics;
  private static boolean repaintFinished = true;
  static Image pubImage;
  //**** RMS
  static final String rmsName = "GPrms13";
  public static boolean needSaving = false;

	public ScreenManager(App app) {
		Target.init();
		this.app = app;
		forms = new Form[Const.MAX_STATES];
		// Only the demo, vibration and locale fields are read now, because the score form does not
		// exist yet to receive the table.
		loadRMS( false );
		setFullScreenMode( true );
		// A missing G4RT-NET property leaves networking on; only the value "0" turns it off.
		hasNetwork = !"0".equals( this.app.getAppProperty( "G4RT-NET" ) );
		// Advertising needs networking, a Locale property equal to the first language id, and
		// G4RT-More not set to "0"; otherwise the fifth main-menu entry is hidden.
		hasAdvertisement = hasNetwork && Const.lngID[0].equals( this.app.getAppProperty( "Locale" ) )
				&& !"0".equals( this.app.getAppProperty( "G4RT-More" ) );
		if ( !hasAdvertisement )
			Const.MENU_MAIN[4][Menu.AVAIL_PARAM] = 0;
		// count the languages that have a text resource
		int lngCount = 0;
		for (int i = 0;  i < Const.lngID.length; i++)
			if ( Form.getResource( "text_" + Const.lngID[i] + ".utf" ) != null )
				lngCount++;
		// With one language resource or none, the fourth options entry is hidden; the third
		// options entry is hidden in every case.
		if ( lngCount <= 1 )
			Const.MENU_OPTIONS[3][Menu.AVAIL_PARAM] = 0;
		Const.MENU_OPTIONS[2][Menu.AVAIL_PARAM] = 0;
		Const.PLANET_DIAMETER_MIN = Form.getFrameHeight( Const.IMAGE_PLANET );
	}

	/**
	 * Waits one tick before the loop starts; each pass then sleeps one more tick after updating
	 * the clock.
	 */
	public void run() {
		App.delay(Const.MAIN_TICK);
		while (running)
			try {
				// Time still accumulates while paused, so the app clock keeps pace with the wall
				// clock across a pause.
				currentTime += timeFromPrevTick();	
				App.delay(Const.MAIN_TICK);
				if ( paused )
					continue;
				// Keys stay queued while a change is pending, so they act on the new state's form
				// once it is entered.
				if (newState == -1)
				{
					processKeys();
				}
				checkNewState();
				if ( state != Const.STATE_EXITING ) {
					doStateActions();
					// serviceRepaints blocks until paint() has run, so each frame shows this
					// tick's state before the next tick begins.
					if ( repaintNeeded ) {
						repaintNeeded = false;
						repaint();
						serviceRepaints();
					}
					switch (state) {
						case Const.STATE_DEMO_MENU:{
							break;
						}
						case Const.STATE_MAIN_MENU:
							break;
					}

					Target.tick();
				}
			} catch (Throwable t) {
				App.debugText("Run:", t);
				App.printStackTrace(t);
			}
	}

//***** events

	protected void hideNotify() { pause(); }

	protected void showNotify() { resume(); }


//***** state machine


	void checkNewState() {
		// Returns at once unless setNextState recorded a request.
		if (newState < 0)
			return;
		// The target form can be null for states that load() builds nothing for, such as name
		// entry and exiting.
		Form form = forms[newState];
		if (form != null)
			if (form.reload) {
				// A form flagged for reload, after a language change, is rebuilt from scratch.
				// This resets any progress or selection it held.
				// Forms that the game fills before it shows them no longer carry the flag here:
				// reloaded() rebuilt them before they were filled.
				forms[newState] = form = load(newState);
				form.reload = false;
			}
			else {
				// An existing form is reset on every entry, including re-entry of the current
				// state, but repainted only when the state actually changes.
				form.reset();
				if ( newState != state	)
					form.repaint();
			}
		switch (newState) {
			case	Const.STATE_LOADING:
				loading = 0;
				break;
			case	Const.STATE_INTRO:
				Target.playSound ( Const.SOUND_INTRO );
				break;
			case	Const.STATE_MAIN_MENU:
				if (state != Const.STATE_INTRO && state != Const.STATE_DEMO_MENU)
					Target.playSound ( Const.SOUND_INTRO );
				break;
			case	Const.STATE_GAME:
				// How play starts depends on the state being left: the in-game menu resumes, the
				// result screen restarts, the load-saved menu starts the saved game, and anything
				// else starts a new game.
				switch (state) {
					case	Const.STATE_GAME_MENU:
						game.resume();
						break;
					case	Const.STATE_GAME_RESULT:
						game.restart();
						break;
					case Const.STATE_LOAD_SAVED_MENU:
						game.startLoadedGame();
						break;
					default:
						game.init();
						break;
				}
				break;
			case	Const.STATE_GAME_MENU:
				game.pause();
				// The menu selection is reset and the sound played only when coming straight from
				// play, not when coming back from a screen such as help.
				if (state == Const.STATE_GAME) {
					((Menu)form).resetMenu();
					Target.playSound ( Const.SOUND_INTRO );
				}
			// Deliberate fall-through from STATE_GAME_MENU, so entering the in-game menu also records
			// where help was called from (true only when coming from STATE_GAME_MENU).
			case	Const.STATE_HELP:
				helpCalledFromGameMenu = (state == Const.STATE_GAME_MENU);
				break;
			case	Const.STATE_SCORES_MENU:
				((Scores) forms[Const.STATE_LOCAL_SCORES]).resetScore();
				break;
			case	Const.STATE_ENTER_NAME:
				// The TextBox is built afresh on each entry, prefilled with the current name and
				// limited to NICKNAME_LENGTH characters; commandAction handles its two commands.
				editNameForm = new TextBox ( App.getString ( Const.IDS_ENTER_YOUR_NAME ), playerName, Const.NICKNAME_LENGTH, TextField.ANY );
				editNameForm.addCommand ( cmdOk );
				editNameForm.addCommand ( cmdCancel );
				editNameForm.setCommandListener ( this );
				app.setScreen ( editNameForm );
				break;
			case	Const.STATE_EXITING:
				app.quit();
				break;
			case	Const.STATE_SENDING:
				// networkAction then skips one tick, so this tick's repaint shows the sending
				// screen before the request is made.
				skipActionStep = 1;
				break;
			case	Const.STATE_LOCAL_SCORES:
				// Coming from a menu clears the table highlight; from other states, such as the
				// result screen, the highlighted entry is kept.
				switch (state) {
					case	Const.STATE_SCORES_MENU:
					case	Const.STATE_MAIN_MENU:
						((Scores) form).resetScore();
						break;
			}
				break;
			case Const.STATE_ADVERTISEMENT:
				// The form in this slot is replaced on every entry with one built from the data
				// LeaderBoard has just prepared, so earlier content is never reused.
				LeaderBoard.preShowPublicity();
				String pubText = LeaderBoard.pubText;
				form = new Form ( LeaderBoard.pubTitle, null );
				if (LeaderBoard.pubImageBynary.length != 0){
					pubImage = Image.createImage(LeaderBoard.pubImageBynary,0,LeaderBoard.pubImageBynary.length);
					// leave empty lines above the text for the picture
					int addLinesNum = 1 + pubImage.getHeight()/form.getLineHeight(DefaultDefines.fontText);
					for(int ti=0;ti<addLinesNum;ti++)
						pubText = '\n'+pubText;
				}
				else
					pubImage = null;
				form.vCenter = false;
				form.setText ( pubText );
				form.setButton ( LeaderBoard.pubActionText, App.getString(Const.IDS_BACK) );
				forms[Const.STATE_ADVERTISEMENT] = form;
				Target.initSound(Const.SOUND_PUBLICITY);
				Target.playSound(Const.SOUND_PUBLICITY);
		break;

	}
		// Only an actual change clears keys queued for the old screen and any auto-repeat, so they
		// cannot act on the new one.
		if (newState != state) {
			state = newState;
			keysPressed.removeAllElements();
			reinitKeyRepeat();
			if (form != null)
				form.resetSliding();
			redraw();
		}
		// Clears the request, which also lets the next tick process keys again.
		newState = -1;
	}

	/**
	 * Records a transition for the next tick's checkNewState without switching screens itself; a
	 * later call in the same tick overwrites an earlier one.
	 */
	void setNextState(int nextState) {
		switch (nextState) {
			case	Const.STATE_SCORES_MENU:
				// Without network there is no scores menu: the request goes to local scores, or
				// back to the main menu when already there.
				if (!hasNetwork)
					nextState = state == Const.STATE_LOCAL_SCORES ? Const.STATE_MAIN_MENU : Const.STATE_LOCAL_SCORES;
				break;
			case Const.STATE_SEND_SCORE_Q:{
				// Without network the send-score question is skipped.
				if(!hasNetwork)
					nextState = Const.STATE_MAIN_MENU;
				break;
			}
			case	Const.STATE_SELECT_SHIP_MENU:
				// Moving between ship and game-type selection diverts to the load-saved menu
				// whenever a saved game exists.
				if (state == Const.STATE_SELECT_GAME_TYPE) {
					if (game.isGameSaved())
						nextState = Const.STATE_LOAD_SAVED_MENU;
				}
				break;
			case	Const.STATE_SELECT_GAME_TYPE:
				if (state == Const.STATE_SELECT_SHIP_MENU) {
					if (game.isGameSaved())
						nextState = Const.STATE_LOAD_SAVED_MENU;
				}
				break;
			case	Const.STATE_SMS_SEND:
				if (demoVersion)
					;
				break;
		}
		// STATE_SAME is a pseudo-state meaning "stay where you are". It re-enters the current state, which
		// resets its form without switching screens.
		newState = (nextState == Const.STATE_SAME) ? state : nextState;

	}

	/**
	 * The first pause remembers the time and, during play, requests the in-game menu; run()
	 * applies it only after resume(), because paused ticks do no work.
	 */
	void pause() {
		Target.stopSound();
		reinitKeyRepeat();
		if ( ! paused ) {
			paused = true;
			pauseTime = currentTime;
			if (state == Const.STATE_GAME)
				setNextState( Const.STATE_GAME_MENU );
		}
	}

	void resume() {
		reinitKeyRepeat();
		if (paused ) {
			paused = false;
			if (state == Const.STATE_GAME)
				;
		}
	}

	/**
	 * While a name is being entered the TextBox is the displayable to show, otherwise this canvas.
	 */
	Displayable getCurrentDispl() {
		return (state == Const.STATE_ENTER_NAME) ? editNameForm : this;
	}

//***** input

	void redraw() {
		// The repaint itself is done by the next pass of run(), once however many times this was
		// called.
		repaintNeeded = true;
	}

	protected void keyRepeated(int keyCode)
	{

	}

	protected void keyReleased(int keyCode)
	{
		// Releasing a key stops auto-repeat only; queued presses remain, so a quick tap still acts
		// once.
		reinitKeyRepeat();
	}

	protected void keyPressed(int keyCode) {
		synchronized(keysPressed)
		{
			// The first repeat falls due KEY_START_REPEAT + KEY_REPEAT_TIME after the press, and
			// later ones every KEY_REPEAT_TIME, rounded up to whole ticks.
			lastKeyPressTime = currentTime + DefaultDefines.KEY_START_REPEAT;
			repeatingKey = keyCode;
			keysPressed.addElement( new Integer(keyCode) );
		}

	}

	void processKeys() {
		synchronized( keysPressed )
		{
			
			// Queued presses come first, one per tick and oldest first; auto-repeat fires only
			// once the queue is empty.
			if ( keysPressed.size() > 0 ) {
				Integer	i =( Integer ) keysPressed.elementAt( 0 );
				keysPressed.removeElementAt( 0 );
				keyAction( i.intValue() );
			} else {
				if (currentTime - lastKeyPressTime > DefaultDefines.KEY_REPEAT_TIME)
				{
					// 0xFFFFFF is the value reinitKeyRepeat stores when no key is held.
					if( repeatingKey != 0xFFFFFF ) {
						lastKeyPressTime = currentTime;
						keyAction( repeatingKey );
						}

				}
			}		}
	}

	void reinitKeyRepeat()
	{
		// Called on release, pause, resume, state change, sound answer and soft-key handling, so
		// held input never carries over into a new context.
		keyRepeat = 1;
		repeatingKey = 0xFFFFFF;
		if (game!=null)
			game.reinitAccelerateKeys();
	}

	void keyAction(int keyCode) 
	{
		// Any key during the intro skips straight to the menu.
		if (state == Const.STATE_INTRO)
		{
			setNextState( demoVersion ? Const.STATE_DEMO_MENU : Const.STATE_MAIN_MENU );
			return;
		}
			

		// The key is mapped to an action for the current state, and the current form gets first
		// chance to consume it.
		int act = Target.getGameAction(this, keyCode, state);
		Form f = forms[state];
        boolean isAction = (f != null) ? f.keyAction(act) : false;
        if(!isAction){
            // SECONDARY_BUTTON and PRIMARY_BUTTON are the soft keys. They are acted on only when
            // the form did not consume the key and shows that button, or when there is no form.
            if (act==Const.SECONDARY_BUTTON) {
                if( f==null || f.existButton(DefaultDefines.SECONDARY_SOFT_BUTTON_ID) ) parseSecondaryKey(state);
                reinitKeyRepeat();
            } else if (act==Const.PRIMARY_BUTTON) {
                if( f==null || f.existButton(DefaultDefines.PRIMARY_SOFT_BUTTON_ID) ) parsePrimaryKey(state);
                reinitKeyRepeat();
            }
        }
	}


//***** update


	long  timeFromPrevTick() {
		// Returns the milliseconds since the previous call; a negative difference, from the clock
		// moving back, is replaced by the current millisecond count.
		long t = System.currentTimeMillis(),
			dt = t - prevTickTime;
		if (dt < 0)
			dt = t;
		prevTickTime = t;
		return dt;
	}
    

	public void doStateActions() {
		switch (state) {
			case	Const.STATE_INIT:
				// A missing or unreadable logo skips the logo screen and goes straight to loading.
				try {imgLogo = Image.createImage("/logo.png");} catch (Exception e) {;}
				if (imgLogo != null) {
					setNextState(Const.STATE_LOGO);
					introStart = currentTime;
					redraw();
				}
				else
					setNextState(Const.STATE_LOADING);
				break;
			case	Const.STATE_LOGO:
				// The logo stays for just over one second of app time.
				if (currentTime - introStart > 1000)
					setNextState(Const.STATE_LOADING);
				break;
			case	Const.STATE_LOADING:
				// The logo image is released once loading begins.
				imgLogo = null;
				// Loads one form per tick so the loading screen keeps redrawing. It leaves STATE_LOADING
				// only after every form is loaded and the sound question is answered.
				if ( loadStep() )
					if(soundEntered)
					{
						introStart = currentTime;
						setNextState(Const.STATE_INTRO);
					}
						
				break;
			case	Const.STATE_INTRO:
				if ( currentTime - introStart > Const.INTRO_TIME )
					setNextState( demoVersion ? Const.STATE_DEMO_MENU : Const.STATE_MAIN_MENU );
				break;
			case	Const.STATE_SENDING:
					networkAction();
				break;
		}
		// setNextState calls above do not change state until the next tick, so this always ticks
		// the form that is currently shown.
		if ( forms[state] != null  )
			forms[state].tick();

	}

//***** language support

	void reloadTexts( int lngIdx ) {
			// Texts change at once, but forms are only flagged; each is rebuilt when it is next
			// entered or passed to reloaded().
			app.loadLanguage( Const.lngID[ lngIdx ] );
			for (int i = 0;  i < Const.MAX_STATES; i++)
				if (forms[i] != null)
					forms[i].reload = true;
	}

	// A form that the game fills before it shows it is rebuilt here, before it is filled, when a
	// language change has flagged it, so that what is filled in is shown in the new language.
	Form reloaded( int idx ) {
		if ( forms[ idx ].reload )
			forms[ idx ] = load( idx );
		return forms[ idx ];
	}

	boolean rusLng() { return false;}

//***** load resources

	Form load(int idx) {
		// Builds the form for one state slot and returns null for states with no case; some cases
		// also set shared fields, such as the commands and default name, the game reference, or
		// the saved settings and scores.
		Form form = null;
		switch (idx) {
			case	Const.STATE_INIT:
				// This default name stays in use until the record store or name entry supplies
				// another.
				playerName = App.getString( Const.IDS_PLAYER );
				cmdOk      = new Command ( rusLng() ? DefaultDefines.FORCE_SB_RU_OK : App.getString( Const.IDS_OK ), DefaultDefines.COMMANDS_ID[ 0 ], DefaultDefines.COMMANDS_PRIORITY[ 0 ] );
				cmdCancel  = new Command ( rusLng() ? DefaultDefines.FORCE_SB_RU_CANCEL : App.getString( Const.IDS_CANCEL ), DefaultDefines.COMMANDS_ID[ 1 ], DefaultDefines.COMMANDS_PRIORITY[ 1 ]);
				form = new Form();
				break;
			case Const.STATE_LOADING:
				form = new Intro( );
				break;
			case Const.STATE_INTRO:
				// The intro reuses the loading screen's form object, so both slots hold the same
				// instance.
				form = forms[Const.STATE_LOADING];
				break;
			case Const.STATE_MAIN_MENU:
				form = new Menu( Const.IDS_GAME_NAME, Const.MENU_MAIN  );
				if ( !demoVersion )
					form.setButton( Const.IDS_SELECT, Const.IDS_EXIT );
				break;
			case Const.STATE_GAME:
				// game and this slot point at the same object, and a rebuild replaces both
				// together.
				form = game = new GameLogic();
				break;
			case Const.STATE_HELP:
				Target.initSounds();
				form = new Form( Const.IDS_HELP, Const.IDS_TEXT_HELP );
				break;
			case Const.STATE_ABOUT:
				// A missing MIDlet-Version property falls back to a fixed string.
				String ver = app.getAppProperty("MIDlet-Version");
				if(ver==null)
					ver = "01.01.01";
				 ver = App.getString( Const.IDS_TEXT_ABOUT , ver );
				form = new Form( App.getString( Const.IDS_ABOUT ), ver );
				break;
			case Const.STATE_SCORES_MENU:
				// Without network this slot stays null; setNextState diverts requests for it in
				// that case.
				if (hasNetwork)
					form = new Menu( Const.IDS_SCORES, Const.MENU_SCORES);
				break;
			case Const.STATE_OPTIONS_MENU:
				form = new Menu( Const.IDS_OPTIONS, Const.MENU_OPTIONS );
				break;
			case Const.STATE_GAME_MENU:
				form = new Menu( Const.IDS_GAME_NAME, Const.MENU_INGAME  );
				break;
			case Const.STATE_LANG_MENU:
				form = new Menu( Const.IDS_SELECT_LANGUAGE, Const.MENU_LANGUAGE );
				break;
			case Const.STATE_SELECT_SHIP_MENU:
				form = new Menu( Const.IDS_SELECT_SHIP, Const.MENU_SHIP );
				break;
			case Const.STATE_SELECT_GAME_TYPE:
				form = new Menu( Const.IDS_SELECT_OPPONENT, Const.MENU_SELECT_GAME_TYPE );
				break;
			case Const.STATE_SEND_SCORE_Q:
				form = new Form( Const.IDS_SEND_SCORE, Const.IDS_SEND_SCORE_Q );
				form.setButton( Const.IDS_YES, Const.IDS_NO );
				break;
			case Const.STATE_UPDATE_LEADERBOARD_Q:
				form = new Form( Const.IDS_WORLD_SCORES, Const.IDS_UPDATE_RANKS );
				form.setButton( Const.IDS_YES, Const.IDS_NO );
				break;
			case Const.STATE_LOCAL_SCORES:
				form = new Scores( Const.IDS_LOCAL_SCORES );
				// Stored before loadRMS(true), because loading reads the score table from
				// forms[STATE_LOCAL_SCORES].
				forms[idx] = form; //needed for loadRMS
				loadRMS ( true );
				if ( !demoVersion )
					switchToFullMode();
				break;
			case Const.STATE_WORLD_SCORES:
				form = new Scores( Const.IDS_WORLD_SCORES );
				break;
			case Const.STATE_NETWORK_ERROR:
				form = new Form( Const.IDS_CONNECTING_TITLE, Const.IDS_NETWORK_ERROR );
				break;
			case Const.STATE_DEMO_WARNING:
				form = new Form( Const.IDS_GAME_NAME, Const.IDS_DEMO_WARINING );
				break;
			case Const.STATE_DEMO_MENU:
				// The SMS price is filled into the buy label before the demo menu reads it.
				App.textResources[ Const.IDS_BUY ] = App.getString( Const.IDS_BUY , App.SMSdata [ App.SMS_DATA_PRICE ]);
				form = new Menu( Const.IDS_GAME_NAME, Const.MENU_DEMO  );
				form.setButton( Const.IDS_SELECT, Const.IDS_EXIT );
				break;
			case Const.STATE_PAY_Q:
				// The price shown comes from the SMSPrice application property.
				form = new Form( App.getString( Const.IDS_GAME_NAME ), App.getString( Const.IDS_PAY_Q , app.getAppProperty( "SMSPrice" )) );
				form.setButton( Const.IDS_NEXT, Const.IDS_CANCEL );
				break;
			case Const.STATE_SMS_ERROR:
				form = new Form( Const.IDS_ERROR, Const.IDS_SMS_ERROR );
				break;
			case Const.STATE_ADVERTISEMENT:
				LeaderBoard.LoadPublicity();
				form = new Form( -1, -1 );
				form.setButton( Const.IDS_GOTO, Const.IDS_BACK );
			break;
			case Const.STATE_LEADERBOARD_MESSAGE:
				// Its text is filled in by publicityAction from the leaderboard message.
				form = new Form( -1, -1 );
				break;
			case Const.STATE_LOAD_SAVED_MENU:
				form = new Menu( -1, Const.MENU_LOAD_SAVED  );
				break;
		}
		return form;
	}

	boolean loadStep() {
		App.debugText( "loading " + loading );
		// Each call loads one slot. It returns true once all MAX_STATES are done, and keeps returning true
		// after that.
		if ( loading < Const.MAX_STATES ) {
			// Slots are built in index order, one per call.
			forms[loading] = load( loading );
			loading++;
			redraw();
		}
		return ( loading >= Const.MAX_STATES );
	}


	/**
	 * Joins the label for each row's string id in column 0 with newlines; a three-row menu gives
	 * "A\nB\nC". The menu must have at least one row.
	 */
	String getMenu( int[][] menu ) {
		String s = App.getString( menu[0][0] );
		for (int i = 1;  i < menu.length; i++)
			s = s + '\n' + App.getString( menu[i][0] );
		return s;
	}

//***** keys actions

	void parseSecondaryKey(int curState) {
		// States without a case keep nextState equal to the current state, which re-enters it and
		// resets its form.
		int nextState = curState;
		switch (curState) {
			case Const.STATE_MAIN_MENU:
				if( demoVersion )
				{
					nextState = Const.STATE_DEMO_MENU;
					break;
				}
			// Fall-through: from the full-version main menu, and from the intro after the sound
			// question, the secondary key quits. On the unanswered sound question it means
			// "no sound".
			case Const.STATE_LOADING:
				if ( !soundEntered ) {
					setSound( false );
					return;
				}
			case Const.STATE_INTRO:
			case Const.STATE_DEMO_MENU:
				nextState = Const.STATE_EXITING;
				break;
			case Const.STATE_GAME:
				nextState = Const.STATE_GAME_MENU;
				break;
			case Const.STATE_SCORES_MENU:
			case Const.STATE_OPTIONS_MENU:
			case Const.STATE_SELECT_GAME_TYPE:
			case Const.STATE_ADVERTISEMENT:
				nextState = Const.STATE_MAIN_MENU;
				break;
			case Const.STATE_GAME_MENU:
				nextState = Const.STATE_GAME;
				break;
			case Const.STATE_LANG_MENU:
				nextState = Const.STATE_OPTIONS_MENU;
				break;
			case Const.STATE_PAY_Q:
				nextState = Const.STATE_DEMO_MENU;
				break;
			case Const.STATE_SELECT_SHIP_MENU:
			case Const.STATE_LOAD_SAVED_MENU:
				nextState = Const.STATE_SELECT_GAME_TYPE;
				break;
			case Const.STATE_GAME_RESULT:
				// Only games against the AI enter the local table; a negative selection after
				// add() leads to the main menu instead of the table.
				if (game.gameType == GameLogic.TYPE_AI) {
					// reloaded() first, so the score goes into the form that will actually be
					// shown rather than one about to be rebuilt.
					Scores scores = (Scores) reloaded(Const.STATE_LOCAL_SCORES);
					scores.add( playerName, game.score );
	  			if ( scores.selection < 0 ) {
						nextState = Const.STATE_MAIN_MENU;
						break;
					}
					nextState = Const.STATE_LOCAL_SCORES;
					break;
				}
				nextState = Const.STATE_MAIN_MENU;
				break;
			// Falls through to STATE_UPDATE_LEADERBOARD_Q unless the first table entry is selected.
			case 17:
				if ( ( ( Scores) forms[ Const.STATE_LOCAL_SCORES ] ).selection == 0) {
						nextState = Const.STATE_MAIN_MENU;
						break;
					}
	 		case Const.STATE_UPDATE_LEADERBOARD_Q:
				nextState = Const.STATE_SCORES_MENU;
				break;
			case Const.STATE_LOCAL_SCORES:
				// From the score table, the secondary key opens name entry for the highlighted
				// row.
				nextState = Const.STATE_ENTER_NAME;
				break;
			case Const.STATE_SENDING:
				// Returns without a transition of its own, because setConnection decides where to
				// go.
				setConnection( SENDING_STOP );
				return;
		}
		setNextState( nextState );
	}

	void parsePrimaryKey(int curState) {
		Form form = forms[curState];
		switch (curState) {
			case Const.STATE_LOADING:
				if ( !soundEntered )
					setSound( true );
				break;
			case Const.STATE_MAIN_MENU:
			case Const.STATE_SCORES_MENU:
			case Const.STATE_OPTIONS_MENU:
			case Const.STATE_GAME_MENU:
			case Const.STATE_SELECT_SHIP_MENU:
			case Const.STATE_SELECT_GAME_TYPE:
			case Const.STATE_DEMO_MENU:
			case Const.STATE_LOAD_SAVED_MENU:
				
				((Menu) form).setNextState();
				break;
			case Const.STATE_HELP:
				setNextState( helpCalledFromGameMenu ? Const.STATE_GAME_MENU : Const.STATE_MAIN_MENU );
				break;
			case Const.STATE_ABOUT:
				setNextState( Const.STATE_OPTIONS_MENU );
				break;
			case Const.STATE_LANG_MENU:
				Menu menu = (Menu)form;
				// The last language row changes nothing; any other row is saved and the texts
				// reloaded before returning to options.
				if (menu.selection < menu.menuV.size() - 1) {
					localeID =((Menu) form).selection;
					saveRMS();
					reloadTexts( localeID );
				}
				setNextState( Const.STATE_OPTIONS_MENU );
				break;
			case Const.STATE_GAME_RESULT:
				// When the primary button reads OK, the score is recorded and the table shown if
				// the entry is selected; otherwise the key starts another game.
				if (form.getButton( DefaultDefines.PRIMARY_SOFT_BUTTON_ID ) ==  App.getString(Const.IDS_OK) ) {
					Scores scores = (Scores) reloaded(Const.STATE_LOCAL_SCORES);
					scores.add( playerName, game.score);
	  			setNextState(scores.selection >= 0 ? Const.STATE_LOCAL_SCORES : Const.STATE_MAIN_MENU);
	  			break;
				}
				setNextState( Const.STATE_GAME );
				
				break;
			case	Const.STATE_SEND_SCORE_Q:
				// Yes sends the top local entry, while the rank-update question sends the player
				// name with score 0.
				setConnection( SENDING_SCORE );
				break;
			case	Const.STATE_UPDATE_LEADERBOARD_Q:
				setConnection( SENDING_SCORE0 );
				break;
			case	Const.STATE_LOCAL_SCORES:
				// Confirming a highlighted entry saves it; the top entry goes on to offer sending
				// the score.
				if ( ( ( Scores) form ).selection >= 0) {
					saveRMS();
					setNextState(((Scores) form).selection == 0 ? Const.STATE_SEND_SCORE_Q : Const.STATE_MAIN_MENU);
					break;
				}
	 		// Fall-through from STATE_LOCAL_SCORES when no score row is selected.
	 		case	Const.STATE_WORLD_SCORES:
	 				// With the top local entry highlighted the flow returns to the main menu,
	 				// otherwise to the scores menu.
	 				if ( ( ( Scores) forms[ Const.STATE_LOCAL_SCORES ] ).selection == 0)
	 					setNextState(Const.STATE_MAIN_MENU);
	 				else
	 					setNextState(Const.STATE_SCORES_MENU);
				;
				break;
			case Const.STATE_SMS_ERROR:
				setNextState(Const.STATE_DEMO_MENU);
				break;
			case Const.STATE_PAY_Q:
				setConnection( SENDING_DEMOSMS );
				break;
			case Const.STATE_NETWORK_ERROR:
				setNextState(Const.STATE_SCORES_MENU);
				break;
			case Const.STATE_DEMO_WARNING:
				setNextState(Const.STATE_MAIN_MENU);
				break;
			case Const.STATE_LEADERBOARD_MESSAGE:
				setNextState(Const.STATE_WORLD_SCORES);
				break;
			case Const.STATE_ADVERTISEMENT:

				LeaderBoard.ActionPublicity();
			break;
		}
	}

	/**
	 * Mirrors the form's two button labels as commands, only for the current state's form or when
	 * that slot is empty. Empty labels become a single space, and commands are removed and
	 * recreated only when a label differs from the shown command, so unchanged screens keep
	 * theirs.
	 */
	void updateCommands(Form form) {
		if (command == null)
			command = new Command[ 2 ];
		if (form != forms[ state ] && forms[ state ] != null )
			return ;
		String[] s = new String[2];
		s[0] = form.strButton[0];
		s[1] = form.strButton[1];

		for( int i=0; i<=1; i++ )
			if( s[i] == null )
				s[i] = " ";
		if ((s[0] == null && command[0] != null) || (s[0] != null && (command[0] == null || s[0].compareTo(command[0].getLabel()) != 0)) ||
			  (s[1] == null && command[1] != null) || (s[1] != null && (command[1] == null || s[1].compareTo(command[1].getLabel()) != 0)) ) {
			if ( command[1] != null )
				removeCommand( command[1] );
			if ( command[0] != null )
				removeCommand( command[0] );
			if (s[0] != null) {
				command[0] =   new Command( s[0], DefaultDefines.COMMANDS_ID[ 0 ], DefaultDefines.COMMANDS_PRIORITY[ 0 ] );
				addCommand ( command[0] );
			}
			if (s[1] != null) {
				command[1] =  new Command( s[1], DefaultDefines.COMMANDS_ID[ 1 ], DefaultDefines.COMMANDS_PRIORITY[ 1 ] );
				addCommand ( command[1] );
			}
		}
	}

	public void commandAction( Command c, Displayable d ) {
		// Only the name TextBox is handled here.
		if ( d == editNameForm ) {
			if ( c == cmdOk ) {
				// Newlines become spaces and the name is trimmed; a blank result leaves the
				// TextBox on screen.
				String s = editNameForm.getString().replace ( '\n', ' ' ).trim();
				if ( s.length() > 0 ) {
					playerName = s;
					( ( Scores ) forms[ Const.STATE_LOCAL_SCORES ] ).setSelectionName( playerName );
					// state is set directly rather than through setNextState, so the table is
					// shown without a reset and keeps its highlight and the new name.
					state = Const.STATE_LOCAL_SCORES;
					app.setScreen( this );
				}
			}
			else if ( c == cmdCancel ) {
				state = Const.STATE_LOCAL_SCORES;
				app.setScreen( this );
			}
		}
	}

  void setSound(boolean enter) {
		// The sound answer is kept only in memory, since saveRmsNow does not write it.
		Target.soundOn = enter;
		soundEntered = true;
		((Intro) forms[ Const.STATE_LOADING ]).setQuestion( false );
		// Drops keys queued during the question, so the answering key does not act again.
		keysPressed.removeAllElements();
		reinitKeyRepeat();
	}

//***** paint

  protected void paint(Graphics g) {
		update( g );
		repaintFinished = true;
	}

	protected void update( Graphics g ) {
		try {
			Form form = forms[state];
			if ( form != null )
				form.paint( g );
			switch (state) {
				case	Const.STATE_INIT:
					// In the first state the canvas is queried for the screen size.
					Target.getScreenSize( this );
					break;
				case	Const.STATE_LOGO:
					// The logo is drawn centred on a white screen.
					if (imgLogo != null) {
						g.setColor( 0xFFFFFF );
						g.fillRect( 0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT );
						g.drawImage(imgLogo, Const.SCREEN_WIDTH/2, Const.SCREEN_HEIGHT/2, Graphics.HCENTER | Graphics.VCENTER );
					}
					break;
				case Const.STATE_ADVERTISEMENT:

					if (pubImage!=null){
					int lineHeight = form.getLineHeight(DefaultDefines.fontText);
					// Recomputes the blank-line count from checkNewState; with the example there,
					// the image top is textTop + (64 - 50)/2 = textTop + 7, and each scrolled line
					// moves it up one line height.
					int addLinesNum = 1 + pubImage.getHeight()/lineHeight;
					int textTop = form.getFirstLineY();
					int FrWidth= Form.getFrameWidth(Const.IMAGE_TEXT_BORDER);
					int FrHeightTitle = Form.getFrameHeight(Const.IMAGE_TEXT_BORDER);
					// Drawing is clipped to the text area inside the border frames, and the
					// previous clip is restored afterwards.
					int[] clip  = Form.saveClip(g,FrWidth,textTop,Const.SCREEN_WIDTH-2*FrWidth,form.getMaxTextHeight() - FrHeightTitle);
					int picturePosY = textTop +(addLinesNum*lineHeight - pubImage.getHeight())/2 - form.viewStart*lineHeight;
					g.drawImage(pubImage, Const.SCREEN_WIDTH/2, picturePosY, Graphics.TOP | Graphics.HCENTER);
					Form.restoreClip(g,clip);
				}
			}
		} catch (Throwable t) {
			App.debugText("Update: ", t);
			App.printStackTrace( t );
		}
	}

//***** RMS

	void loadRMS( boolean needScores ) {
		// Reads the newest record, whose id is one below getNextRecordID, in the field order
		// saveRmsNow writes. The stored demo flag can only switch demoVersion off, never on.
		Object source = null;
		try {
			RecordStore	prefsStore = RecordStore.openRecordStore( rmsName, false );
			int num = prefsStore.getNextRecordID() - 1;
			byte[] temp = prefsStore.getRecord(num);
			prefsStore.closeRecordStore();
			DataInputStream inStream = new DataInputStream(new ByteArrayInputStream(temp));
			boolean demo = inStream.readBoolean();
			if (demoVersion)
				demoVersion = demo;
			Target.vibrationOn = inStream.readBoolean();
			localeID = inStream.readByte();
			if(needScores){
				((Scores) forms[ Const.STATE_LOCAL_SCORES ]).load( inStream );
				playerName = inStream.readUTF();
			}

		} catch (RecordStoreNotFoundException rsnfe) {
      // A missing store is created only on the scores pass, when the score form exists for saveRMS
      // to write.
      if(needScores){
        App.debugText("Store not found, create new. ");
        saveRMS();
      }
		} catch (Exception e) {
			App.debugText("Error reading RS:", e);
		}
	}

	void saveRMS() {
		saveRmsNow();
	}

  void saveRmsNow() {
    RecordStore prefsStore = null;
    try {
			final int len = Const.RMS_SIZE;
			ByteArrayOutputStream  tempoStream = new ByteArrayOutputStream( len );
			DataOutputStream outStream = new DataOutputStream(tempoStream);
			// Field order must match loadRMS: demo flag, vibration flag, locale byte, score table,
			// then the player name.
			outStream.writeBoolean(demoVersion);
			outStream.writeBoolean(Target.vibrationOn);
			outStream.writeByte(localeID);
			((Scores) forms[ Const.STATE_LOCAL_SCORES ]).save( outStream );
			outStream.writeUTF(playerName);

			prefsStore = RecordStore.openRecordStore(rmsName, true);
			// the record always has a fixed size
			byte[] bytes = tempoStream.toByteArray();
			// Shorter data is zero-padded up to RMS_SIZE, and longer data is cut off at that size.
			byte[] final_bytes = new byte[len];
			System.arraycopy(bytes, 0, final_bytes, 0, Math.min(bytes.length, len));
			// The first save adds a record and later saves overwrite the newest one, so this code
			// keeps a single record.
			if (prefsStore.getNumRecords() == 0) {
				prefsStore.addRecord(final_bytes, 0, len);
			} else {
				int id = prefsStore.getNextRecordID()-1;
				prefsStore.setRecord(id, final_bytes, 0, len);
			}
			prefsStore.closeRecordStore();
		} catch (Exception e) {
			App.debugText("Error writing RS:", e);
			try { prefsStore.closeRecordStore(); } catch (Exception e2) {}
		}
  }

//***** others

	public void publicityAction ( int actionNum ) {
		// Errors always go to the network error screen; a board or text message is acted on only
		// while a sent score is awaiting its reply.
		switch(actionNum){
			case LeaderBoard.ERROR_CONNECTION:
			case LeaderBoard.ERROR_MESSAGE_FROM_SERVER:
				setNextState(Const.STATE_NETWORK_ERROR);
				break;
			case LeaderBoard.LEADERBOARD:
			case LeaderBoard.TEXT_MESSAGE:
				if (this.netAction == SENDING_WAIT){
					((Scores) reloaded( Const.STATE_WORLD_SCORES )).load();
					if (actionNum == LeaderBoard.LEADERBOARD)
						setNextState( Const.STATE_WORLD_SCORES );
					else{
						reloaded(Const.STATE_LEADERBOARD_MESSAGE).setText(LeaderBoard.Message);
						setNextState( Const.STATE_LEADERBOARD_MESSAGE );
					}
				}
				break;
		}
	}


	void setConnection(int connType) {
		// STOP takes effect only while waiting for a reply: it cancels the request and returns to
		// the scores menu.
		if (connType == SENDING_STOP && this.netAction == SENDING_WAIT) {
			LeaderBoard.Cancel();
			setNextState(Const.STATE_SCORES_MENU);
			return;
		}
		// A fresh sending screen goes into the STATE_SENDING slot, and score sending gets a Cancel
		// button.
		Form newForm = null;
		switch (connType){
			case SENDING_SCORE :
			case SENDING_SCORE0 :
				newForm = new Form ( Const.IDS_CONNECTING_TITLE, Const.IDS_CONNECTING_TEXT );
				newForm.setButton( -1, Const.IDS_CANCEL  );
				newForm.setup();
				break;
			case SENDING_DEMOSMS :
				newForm = new Form ( Const.IDS_SMS_SENDING_TITLE, Const.IDS_SMS_SENDING );
				newForm.setButton( -1, -1  );
				newForm.setup();
				break;
			default :
				return;
		}

		forms[ Const.STATE_SENDING ] = newForm;
		setNextState( Const.STATE_SENDING );
		// Set after setNextState. networkAction reads it only once STATE_SENDING is actually entered.
		this.netAction = connType;

	}

	void networkAction() 
	{
		// Skips the tick that checkNewState set aside for drawing the sending screen.
		if ( skipActionStep > 0 )
		{
			skipActionStep--;
			return;
		}
			
		{
		int	 score = 0;
		String name = this.playerName;
		switch (netAction) 
		{
			// SCORE fills in the top local entry and falls through into the send; SCORE0 keeps the
			// player name and score 0. In both cases netAction becomes WAIT, and publicityAction
			// takes the reply.
			case	SENDING_SCORE: 
			{
				score = ((Scores) forms[ Const.STATE_LOCAL_SCORES ]).getScore(0);
				name = ((Scores) forms[ Const.STATE_LOCAL_SCORES ]).getName(0);
			}
			case	SENDING_SCORE0: 
			{
				LeaderBoard.sendScore( name, score);
				netAction = SENDING_WAIT;
				return;
			}
			case SENDING_DEMOSMS:
			{
			// The SMS result selects the sent screen or the error screen.
			boolean states = LeaderBoard.sendSMS(App.SMSdata[App.SMS_DATA_PHONE],App.SMSdata[App.SMS_DATA_TEXT]);
			setNextState( states ? Const.STATE_SMS_SEND : Const.STATE_SMS_ERROR );
			}
		}
		}
		return;
	}

	/**
	 * Unlocks the full version: the last main-menu entry is enabled, the main menu rebuilt with
	 * Select and Exit, and the flag saved.
	 */
	void switchToFullMode() {
		demoVersion = false;
		Const.MENU_MAIN[ Const.MENU_MAIN.length - 1 ][ Menu.AVAIL_PARAM ] = 1;
		forms[ Const.STATE_MAIN_MENU ] = new Menu( Const.IDS_GAME_NAME, Const.MENU_MAIN );
		forms[ Const.STATE_MAIN_MENU ].setButton( Const.IDS_SELECT, Const.IDS_EXIT );
		saveRMS();
	}

}
