/*
 * Runs a turn-based artillery duel on a field of randomly placed planets: each round every player
 * places a ship, then each turn all players pick an angle and power (or a move), and all resulting
 * missiles and ships fly together until nothing moves. tick drives a state machine through
 * setNextState, keyAction edits the human player's ship or aim, and aiTurn runs a gradient search
 * over simulated shots, spread across ticks. Planets and placed ships live in the shared static
 * vector cosmos, flying objects in movingObjects, and effects in animations; step and calculate
 * advance them. At a round's end hotseat games tally wins, while AI games add to a score and
 * persist shipType, round and score to a record store that loadGame reads back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Screen form for a whole game session; the constructor builds the players and reads any saved
 * progress, and init or startLoadedGame must be called before the first tick.
 */
public class GameLogic extends Form {

    /**
     * gameType values, taken from the game-type menu selection; TYPE_AI makes player[1]
     * computer-controlled before the first shuffle.
     */
    static final int TYPE_AI     = 0;
    static final int TYPE_HOTSEAT = 1;
    int gameType;
    /**
     * Menu ship choice; a player gets the human name when (index + shipType) is even, so the two
     * players always get different names.
     */
    int shipType;

    /**
     * Players are swapped at random in reinit, so an index gives turn order, not a fixed identity
     * or control type.
     */
    Player [] player = new Player[Const.MAX_PLAYERS];
    int amountPlayers;

    /**
     * Planets plus every placed, living ship; used for overlap tests when placing and as the
     * obstacle set passed to Missile.move. A ship is removed from it when destroyed.
     */
    static Vector cosmos = new Vector();

    /**
     * Missiles and thrown-back ships still flying; a turn's animation ends when this is empty.
     */
    static Vector movingObjects = new Vector();

    /**
     * Explosions and damage labels; each is dropped once its own tick() returns true, and the turn
     * waits for this to empty too.
     */
    static Vector animations = new Vector();
    /**
     * Recomputed each round in generate as STARTING_G * (1 + diff / MAX_DIFF_VALUE), computed with
     * integers, so it reaches twice the start value at maximum difficulty.
     */
    static long G;
    int score;
    int nTurn, nRound;
    static int gameWidth, gameHeight;
    /**
     * Current player is drawn only on even values; set to 4 for a human prompt and counted down
     * every SHIP_BLINK_TIME, so the ship is hidden at 3 and 1 and then stays visible at 0.
     */
    int shipBlinkState;

    int [][] bkgMapGame;

    /**
     * Negative aux codes for setNextState, kept apart from player indices and from -1, which
     * setNextState treats as a draw.
     */
    static final int FORCE_NEXT_STATE  = -100;
    static final int AFTER_TEXT_BAR    = -101;

    static final int STATE_PLACE_SHIP  = 0;
    static final int STATE_AIM         = 1;
    static final int STATE_SHOW_TURN   = 2;
    static final int STATE_SHOW_TEXT   = 3;
    static final int STATE_END_ROUND   = 4;

    /**
     * nextGameState holds the stage to resume once the text bar is closed.
     */
    int gameState;
    int turnStep;
    int currentPlayer;
    int nextGameState;
    long lastBlinkTime;

    Vector explosions = new Vector();

    int lastAction;
    int repeatValue;
    /**
     * Seeded from the clock in reinit, so each round's layout differs.
     */
    long rndSeed;
    /**
     * How many off-screen steps calculate may run within a single tick; doubled while objects stay
     * off screen, reset to 1 when one is visible.
     */
    int calcSteps;

    /**
     * Stages of the AI search: pick a first aim, prepare the next simulated shot, simulate it,
     * then commit.
     */
    static final int AI_INIT = 0;
    static final int AI_TRY_NEXT = 1;
    static final int AI_TRYING = 2;
    static final int AI_SHOW = 3;
    int aiState;

    /**
     * Which probe the running simulation belongs to: the base aim, the angle probe, the power
     * probe, or a flight.
     */
    static final int AI_TRY_FIRST = 0;
    static final int AI_TRY_ANGLE = 1;
    static final int AI_TRY_POWER = 2;
    static final int AI_TRY_FLY = 3;
    int aiTryState;

    Missile aiMissile;
    int aiStepsDone;
    /**
     * wasHitPreviousRound is set when a human hits the AI; hitPreviousRound is set when the AI
     * hits a human.
     */
    boolean wasHitPreviousRound;
    boolean hitPreviousRound;

    /**
     * Reset to Long.MAX_VALUE before each simulated flight; its value after a flight is taken as
     * that flight's result and copied into baseMinDistance or angleMinDistance.
     */
    static long minDistance;
    long angleMinDistance;
    long baseMinDistance;
    /**
     * Gradients are +1, -1 or 0 (not yet measured); the steps are the current move sizes and are
     * halved when a gradient changes sign.
     */
    int angleGradient;
    int powerGradient;
    int angleStep;
    int powerStep;
    /**
     * minimums counts random restarts after the steps collapse; flyTries counts rejected flight
     * attempts.
     */
    int minimums;
    int flyTries;

    /**
     * True only when the last saved round was won in an AI game.
     */
    private boolean gameSaved;

    static final String  rmsName  = "GPsave";

    /**
     * Game height is the screen minus the taller of the button bar and the game button image.
     * loadGame runs here, so isGameSaved is valid before any game starts.
     */
    GameLogic() {
        amountPlayers = Const.MAX_PLAYERS;
        for (int j = 0; j < amountPlayers; j++) {
          player[j] = new Player();
        }

        setButton(Const.IDS_SELECT, Const.IDS_MENU);
        buttonHeight = Math.max(buttonHeight, getFrameHeight(Const.IMAGE_GAME_BUTTONS));

        gameWidth  = Const.SCREEN_WIDTH;
        gameHeight = Const.SCREEN_HEIGHT - buttonHeight;

        loadGame();
    }

    /**
     * Players are skipped here because drawAnimations draws them, which lets the current ship
     * blink.
     */
    void drawBody(Graphics g) {
        drawPlanets(g);

        if (App.SM.demoVersion) {
          g.setColor(0xFFFFFF);
          g.setFont(DefaultDefines.fontText);
          g.drawString(App.getString(Const.IDS_DEMO_VERSION), gameWidth / 2, g.getFont().getHeight(),
                       Graphics.TOP | Graphics.HCENTER);
        }
    }

    void drawBackground(Graphics g) {
        drawBackgroundMap(g, bkgMapGame);
    }

    /**
     * Clipped to the game area so ships, missiles and effects never cover the button bar; in the
     * text state Form's own body and animations draw the message bar.
     */
    void drawAnimations(Graphics g) {

        int [] clip = saveClip(g, 0, 0, gameWidth, gameHeight);
        drawShips(g);
        drawStarsGlowing(g);

        switch (gameState) {
            case STATE_SHOW_TURN:
                drawMissiles(g);
                break;

            case STATE_SHOW_TEXT:
                super.drawBody(g);
                super.drawAnimations(g);
                break;
        }

        for (int j = 0; j < animations.size(); j++) {
            ((Animation) animations.elementAt(j)).draw(g);
        }
        restoreClip(g, clip);
    } // drawAnimations


    public void drawPlanets(Graphics g) {
      for (int i = 0; i < cosmos.size(); i++) {
        AstroObject a = (AstroObject) cosmos.elementAt(i);
        if (!(a instanceof Player))  {
          a.draw(g);
        }
      }
    } // drawPlanets


    public void drawShips(Graphics g) {
        for (int i = 0; i < amountPlayers; i++) {

            if ((shipBlinkState % 2 == 0) || (i != currentPlayer)) {
                player[i].draw(g);
            }
        }
    }

    public void drawStarsGlowing(Graphics g) {
    }

    /**
     * Only simple shots are drawn here; ships being thrown back are also in movingObjects but are
     * drawn by drawShips.
     */
    public void drawMissiles(Graphics g) {
      for (int i = 0; i < movingObjects.size(); i++) {
        AstroObject a = (AstroObject) movingObjects.elementAt(i);
        if (a.type == Const.AO_SIMPLE_SHOT) {
          ((Missile) a).draw(g);
        }
      }
    }

    /**
     * While a human aims, this shows icon and value pairs for angle and power, then the action
     * icon; otherwise it shows the round and turn numbers.
     */
    void drawButtons(Graphics g) {
      g.setFont(DefaultDefines.fontButton);
      int h = Const.SCREEN_HEIGHT - buttonHeight;
      drawButtonLine(g, 0, h, Const.SCREEN_WIDTH);

      int x1 = 4;
      // cyc is the icon width plus a gap, and dx is the width of "360 " so the widest angle fits.
      int cyc = getFrameWidth(Const.IMAGE_BOTTOM_BAR) + 1;
      int dx  = g.getFont().stringWidth("360 ");
      int x2 = Const.SCREEN_WIDTH - x1;
      int xAnchor = Graphics.RIGHT;
      int buttonsAnchor = Graphics.LEFT;

      g.setColor(0xFFFFFF);

      Player current = player[currentPlayer];
      if ((gameState == STATE_AIM) && (current.aiLevel == 0)) {
        // Setting i to BOTTOM_BAR_MOVE also ends the loop, since that frame follows the last one
        // drawn.
        for (int i = 0; i <= 2; i++) {
          String s = "";
          switch (i) {
            case Const.BOTTOM_BAR_ANGLE:
              s = String.valueOf(current.angle);
              break;
            case Const.BOTTOM_BAR_POWER:
              // Power is shown capped at MAX_POWER.
              s = String.valueOf(Math.min(Const.MAX_POWER, current.power));
              break;
            case Const.BOTTOM_BAR_SHOT:
              // frame 3 replaces frame 2 for the other action type
              if (current.actionType == Player.MOVE) {
                i = Const.BOTTOM_BAR_MOVE;
              }
              break;
          }
          drawImageFrame(g, Const.IMAGE_BOTTOM_BAR, i, x1, h + buttonHeight / 2, Graphics.VCENTER | buttonsAnchor);
          x1 += cyc;
          g.drawString(s, x1, h + 2 + 2, Graphics.TOP | buttonsAnchor);
          x1 += dx;
        }
      } else {
        g.setFont(DefaultDefines.fontButton);
        g.drawString(App.getString(Const.IDS_ROUND_TURN, String.valueOf(nRound), String.valueOf(nTurn)),
                     x1, h + 2 + 2, Graphics.TOP | buttonsAnchor);
      }
      drawImageFrame(g, Const.IMAGE_BOTTOM_BAR, Const.BOTTOM_BAR_BUTTON,           x2, h + buttonHeight / 2, Graphics.VCENTER | xAnchor);
    } // drawButtons

    /**
     * Difficulty is the round number clamped to 1..MAX_DIFF_VALUE; round 0 counts as 1, and the
     * hotseat multiplier of 1 leaves it unchanged.
     */
    int getDiffValue() {
      int diff = nRound;
      if (gameType == TYPE_HOTSEAT) {
        diff *= 1;
      }
      return Math.max(1, Math.min(diff, Const.MAX_DIFF_VALUE));
    }

    /**
     * Clearing cosmos also removes last round's ships; newPlayerPosition adds them back. With
     * difficulty 1 this asks for 3 planets (1/6 is 0) and allows 10 rejected placements; at
     * difficulty 12 it asks for 5 and allows 120.
     */
    public void generate(int Width, int Height) {
      bkgMapGame = generateBackgroundMap(false);
      cosmos.removeAllElements();
      G = Const.STARTING_G + Const.STARTING_G * getDiffValue() / Const.MAX_DIFF_VALUE;
      generatePlanets(Width, Height,
                      3 + getDiffValue() / 6, getDiffValue() * 10,
                      Const.PLANET_DIAMETER_MIN, Const.PLANET_DIAMETER_STEP);

    } // generate

    /**
     * The area, shrunk by the ship size, is split into four quadrants, and pos picks one: 0
     * top-left, 1 both offsets, 2 x offset only, 3 y offset only. Each rejected spot advances pos
     * to the next quadrant, so retries rotate around the field. HP is set to 100 here, which
     * brings back a ship that reinit zeroed.
     */
    void newPlayerPosition(Player player, int pos, int W, int H) {

      int r = player.size;

      W -= r;
      H -= r;
      int w = W / 2;
      int h = H / 2;

      do {

        player.reinit();
        player.x = r / 2 + random(w);
        player.y = r / 2 + random(h);
        player.HP = 100;
        switch (pos) {
          case 1:
            player.x += w;
            player.y += h;
            break;
          case 2:
            player.x += w;
            break;
          case 3:
            player.y += h;
            break;
        }
        player.realToFixed();
        pos = (pos + 1) % 4;
      } while(!processNewAO(player));

     cosmos.addElement(player);
    } // newPlayerPosition

    /**
     * A rejected object is reused for the next attempt; after an accepted one, a is nulled so a
     * fresh object is made. The loop stops after n planets are placed or after `repeats`
     * rejections, whichever comes first. Image and diameter both come from t, so bigger images get
     * bigger sizes.
     */
    void generatePlanets(int W, int H, int n, int repeats, int minDiameter, int diameterStep) {
      AstroObject a = new AstroObject();
      int c = 0;
      int i = 0;
      while ((c < n) && (i < repeats)) {
        if (a == null) {
          a = new AstroObject();
        }

        a.x = random(W);
        a.y = random(H);
        int t = random(Const.PLANET_SIZES_AMOUNT);
        a.imgID = Const.IMAGE_PLANET + t;
        a.frameID = random(getFrameInfo(a.imgID, 0));
        a.size = minDiameter + t * diameterStep;
        a.realToFixed();

        if (processNewAO(a)) {
          cosmos.addElement(a);
          a.makePlanet(0);
          a = null;
          c++;
        } else {
          i++;
        }
      }
    } // generatePlanets

    /**
     * Rejects newAO when its center is closer to any other cosmos object than half the sum of both
     * sizes plus the smaller size, i.e. touching radii plus a margin. Example: sizes 20 and 40
     * give r = (20 + 40 + 20) / 2 = 40, so centers 30 apart fail. The self-check lets a ship
     * already in cosmos be tested at its new spot.
     */
    boolean processNewAO(AstroObject newAO) {
      int j;
      for (j = 0; j < cosmos.size(); j++) {
        AstroObject ao2 = (AstroObject) cosmos.elementAt(j);
        if (newAO == ao2) {
          continue;
        }

        int nx = newAO.x - ao2.x;
        int ny = newAO.y - ao2.y;
        int r  = (newAO.size + ao2.size + Math.min(newAO.size, ao2.size)) / 2;

        // Squared distances avoid a square root.
        if ((nx * nx + ny * ny) < (r * r)) {
          return false;
        }
      }
      return true;
    } // processNewAO


    /**
     * Only a human current player reacts; arrow keys move the ship while placing and change power
     * (up/down) and angle (left/right) while aiming. FIRE ends the turn and key 0 toggles between
     * the two action types. Returns whether a redraw was asked for.
     */
    boolean keyAction(int keyCode) {
        int needRedraw = 0;
        switch(gameState) {
            case STATE_PLACE_SHIP:
            case STATE_AIM:
                Player current = player[currentPlayer];
                if (current.aiLevel == 0) {

                    int dx = 0;
                    int dy = 0;

                    int delta = getAcceleratedKey(keyCode);

                    switch (keyCode) {
                        case Canvas.UP: dy = delta; needRedraw |= REDRAW_BUTTONS;  break;
                        case Canvas.LEFT: dx = delta; needRedraw |= REDRAW_BUTTONS;  break;
                        case Canvas.RIGHT: dx = -delta; needRedraw |= REDRAW_BUTTONS;  break;
                        case Canvas.DOWN: dy = -delta; needRedraw |= REDRAW_BUTTONS;  break;
                        case Canvas.FIRE: current.turnFinished = true; App.SM.reinitKeyRepeat(); break;
                        case Canvas.KEY_NUM0: current.actionType = (current.actionType + 1) % 2; needRedraw |= REDRAW_BUTTONS;  break;
                    }

                    if (gameState == STATE_PLACE_SHIP) {
                        current.x -= dx;
                        current.y -= dy;
                        // A move into another object is undone; a kept move, pulled back inside
                        // if it goes past the edge, refreshes the fixed-point position.
                        if (processNewAO(current)) {
                            setInside(current);
                            current.realToFixed();
                        } else {
                            current.x += dx;
                            current.y += dy;
                        }
                    } else {
                        // Power is clamped to MIN_POWER..MAX_POWER; angle wraps through
                        // normalizeAngle.
                        current.power += dy;
                        if (current.power < Const.MIN_POWER) {
                            current.power = Const.MIN_POWER;
                        }
                        if (current.power > Const.MAX_POWER) {
                            current.power = Const.MAX_POWER;
                        }
                        current.angle   -= dx;
                        current.angle = normalizeAngle(current.angle);
                    }
                }
                break;
            case STATE_SHOW_TEXT:
                // SECONDARY_BUTTON does not close the text bar; any other key shows the state that was
                // waiting.
                if (keyCode != Const.SECONDARY_BUTTON) {
                    setNextState(STATE_PLACE_SHIP, AFTER_TEXT_BAR);
                    needRedraw |= REDRAW_BODY;
                }
                break;
        }

        repaint(needRedraw);
        return(needRedraw != 0);
    }

    /**
     * The next key press will not match lastAction, so it starts unaccelerated.
     */
    public void reinitAccelerateKeys() {
        lastAction = 0xFFFFFF;
        repeatValue = 0;
    }

    /**
     * The same key pressed repeatedly gives 1 for the first five presses, then multiples of 5:
     * repeat counts 5..9 give 5, and 10..14 give 10. Any other key resets the count.
     */
    int getAcceleratedKey(int keyCode) {
        if (keyCode == lastAction) {
            repeatValue++;
        } else {
            repeatValue = 0;
            lastAction = keyCode;
        }

        if (repeatValue < 5) return 1;
        return ((repeatValue / 5) * 5);
    } // getAcceleratedKey

    void resume() {
    }

    void pause() {
    }

    /**
     * Starts a new game from the menus with zero score; reinit bumps nRound to 1.
     */
    void init() {
        gameType = ((Menu) App.SM.forms[Const.STATE_SELECT_GAME_TYPE]).selection;
        score = 0;
        nRound = 0;
        initGame();
    }

    /**
     * Names, wins and AI control are set before reinit shuffles the player array.
     */
    void initGame() {
        shipType = ((Menu) App.SM.forms[Const.STATE_SELECT_SHIP_MENU]).selection;
        for (int j = 0; j < amountPlayers; j++) {
            player[j].aiLevel  = 0;
            player[j].idName = (((j + shipType) % 2) == 0) ? Const.IDS_HUMAN : Const.IDS_ALIEN;
            player[j].wins   = 0;
        }
        if (gameType == TYPE_AI) {
            player[1].aiLevel = 1;
        }
        reinit();
    } // initGame

    /**
     * Hotseat restarts at round 1 with zero wins; AI mode keeps nRound, so the next round is
     * harder.
     */
    void restart() {
        if (gameType == TYPE_HOTSEAT) {
            nRound = 0;
            player[0].wins = player[1].wins = 0;
        }
        reinit();
    }

    /**
     * Ships are parked at the origin with 0 HP until newPlayerPosition places each in turn.
     * Gravity susceptibility falls with difficulty: MAX_DIFF_VALUE - diff halved, never below 1.
     * The loop does amountPlayers random swaps to randomize turn order.
     */
    void reinit() {
        nRound++;
        nTurn = 1;

        rndSeed = System.currentTimeMillis();
        rnd.setSeed(rndSeed);
        generate(gameWidth, gameHeight);

        for (int j = 0; j < amountPlayers; j++) {
          Player p = player[j];
          p.gravSusceptibility = Math.max(1, (Const.MAX_DIFF_VALUE - getDiffValue()) / 2);
          p.x  = 0;
          p.y  = 0;
          p.HP = 0;
          p.realToFixed();
        }

        for (int j = 0; j < amountPlayers; j++) {

          int p1 = random(amountPlayers);
          int p2 = random(amountPlayers);

          if (p1 != p2) {
            Player p = player[p1];
            player[p1] = player[p2];
            player[p2] = p;
          }
        }

        nextTurnInit();

        setNextState(STATE_PLACE_SHIP, 0);
        aiInit();
    }

    /**
     * Any player who chose MOVE last turn resets the AI search, because its aim is no longer valid
     * from the new position. Effects and flying objects are cleared for the new turn.
     */
    void nextTurnInit() {
        currentPlayer = 0;
        for (int j = 0; j < player.length; j++) {
            if (player[j].actionType == Player.MOVE) {
                aiInit();
            }
            player[j].turnFinished = false;
        }
        aiStepsDone = 0;
        animations.removeAllElements();
        movingObjects.removeAllElements();
    } // nextTurnInit

    /**
     * With FORCE_NEXT_STATE the state is set directly; AFTER_TEXT_BAR resumes nextGameState. For
     * STATE_END_ROUND, aux is the surviving player's index or negative for a draw. Aim and place
     * codes either hand control straight to an AI or put up a prompt for a human.
     */
    void setNextState(int code, int aux) {
        repaint();
        String text = null;
        if (aux == FORCE_NEXT_STATE) {
            gameState = code;

            if (gameState == STATE_SHOW_TURN) {
              shipBlinkState = 0;
              // Set so the AI prepares a fresh shot on its next turn without redoing the initial
              // aim.
              aiState = AI_TRY_NEXT;
              boolean anyPlayerPlay = false;

              for (int i=0; i<amountPlayers; i++) {
                if (player[i].actionType == Player.SHOT) anyPlayerPlay=true;
              }
              if (anyPlayerPlay) Target.playSound(Const.SOUND_SHOT);
            }
        } else {
          if (aux == AFTER_TEXT_BAR) {
            gameState = nextGameState;
          } else if (code == STATE_END_ROUND) {
            gameState = STATE_END_ROUND;
            String title = null;
            String text2 = null;
            int titleId, cmd1, cmd2;

            titleId = Const.IDS_GAME_OVER;
            cmd1 = Const.IDS_YES;
            cmd2 = Const.IDS_NO;

            if (aux < 0) {
                title = App.getString(Const.IDS_DRAW);
            }

            // In hotseat the match ends, with a result form, only after HOT_SEAT_MAX_ROUNDS and
            // with unequal wins; otherwise the running score is shown in the text bar with
            // END_ROUND waiting, so closing it leads tick to start another round.
            if (gameType == TYPE_HOTSEAT) {
              if (aux >= 0) {
                title = App.getString(Const.IDS_WON, App.getString(player[aux].idName));
                player[aux].wins++;
              }

              String result = player[0].wins + ":" + player[1].wins;

              String title2 = title + "\n";

              if ((nRound >= Const.HOT_SEAT_MAX_ROUNDS) && (player[0].wins != player[1].wins)) {
                text2 = title2 + App.getString(Const.IDS_TOTAL_SCORE, result) + "\n" + App.getString(Const.IDS_PLAY_ONCE_MORE);
                Target.playSound(Const.SOUND_WIN);
              } else {
                text2 = title2 + App.getString(Const.IDS_SCORE, result);

                setText(text2);
                gameState = STATE_SHOW_TEXT;
                nextGameState = code;

                return;
              }
            } else {
              // A draw leaves win true, so it is saved as a win and earns the win buttons, but the
              // halving below still applies.
              boolean win = true;
              if (aux >= 0) {
                win = (player[aux].aiLevel == 0);
                title = App.getString(Const.IDS_ROUND_WON + (win ? 0 : 1), String.valueOf(nRound));
              }

              // Example: round 2, turn 3, with player[0] at 3 shots and 1 hit, gives 200 + 994 +
              // 900 = 2094, halved to 1047 on a loss or draw.
              int result = nRound * 100 + (1000 - nTurn - player[0].shots) + (1000 - player[0].hits * 100);

              if ((aux < 0) || !win) {
                result /= 2;
              }

              title = title + "\n" + App.getString(Const.IDS_SCORE, String.valueOf(result));

              score += result;

              text2 = title + "\n" + App.getString(Const.IDS_TOTAL_SCORE, String.valueOf(score));

              if (!win) {
                cmd1 = Const.IDS_OK;
                cmd2 = -1;
              } else {
                titleId = Const.IDS_CONGRATULATION;
                cmd1 = Const.IDS_NEXT;
                cmd2 = Const.IDS_QUIT;
              }

              Target.playSound(win ? Const.SOUND_WIN : Const.SOUND_LOSE);
              saveGame(win);
            }

            // Builds a fresh result form with the chosen title, text and buttons, and switches the
            // app to it.
            if (gameState != STATE_SHOW_TEXT) {
                Form menu = new Form(App.getString(titleId), text2);
                menu.setButton(cmd1, cmd2);
                App.SM.forms[Const.STATE_GAME_RESULT] = menu;
                App.SM.setNextState(Const.STATE_GAME_RESULT);
            }
          } else if (code == STATE_AIM || code == STATE_PLACE_SHIP) {
              Player current = player[currentPlayer];
              if (code == STATE_PLACE_SHIP) {
                newPlayerPosition(current, random(4), gameWidth, gameHeight);
              }
              if (current.aiLevel > 0) {
                gameState = code;
              } else {
                shipBlinkState = 4;
                nextGameState = code;
                gameState = STATE_SHOW_TEXT;
                setText(App.getString((code == STATE_AIM) ? Const.IDS_GAME_AIM
                                                          : Const.IDS_GAME_PLACE_SHIP,
                                                            App.getString(player[currentPlayer].idName)));
              }
          } else {
            // text is still null here, so this clears the bar.
            setText(gameState == STATE_SHOW_TEXT ? text : null);
          }
        }
    }

    /**
     * Advances effects, then acts by stage: moves to the next player when one finishes, launches
     * all shots once every player has aimed, and waits for the flight to settle before checking
     * survivors.
     */
    void tick() {

      if (animations.size() > 0) {
        App.SM.redraw();
      }
      int i = 0;
      while (i < animations.size()) {
        if (((Animation) animations.elementAt(i)).tick()) {
          animations.removeElementAt(i);
        } else {
          i++;
        }
      }

      Player current = player[currentPlayer];
      switch(gameState) {
        case STATE_PLACE_SHIP:
        case STATE_AIM:
          // A dead ship's slot is skipped by moving to the next player.
          if (current.HP <= 0) {
            currentPlayer++;
          } else if (current.turnFinished) {
            // Moves to the next player and re-enters the same stage, which places or prompts that
            // player.
            if (currentPlayer < amountPlayers - 1) {
              currentPlayer++;
              setNextState(gameState, 0);
            } else if (gameState == STATE_AIM) {
              // Every player's missile, or ship for a move, is added even for MOVE; only SHOT
              // counts as a shot.
              turnStep = 0;
              for (int j = 0; j < amountPlayers; j++) {
                if (player[j].actionType == Player.SHOT)
                { player[j].shots++; }
                movingObjects.addElement(player[j].getMissile());
              }
              setNextState(STATE_SHOW_TURN, FORCE_NEXT_STATE);
            } else {
              // After the last ship is placed, the first aiming turn begins.
              nextTurnInit();
              setNextState(STATE_AIM, 0);
            }
          } else {
            if (App.SM.currentTime - lastBlinkTime > Const.SHIP_BLINK_TIME) {
              lastBlinkTime = App.SM.currentTime;
              if (shipBlinkState > 0) {
                shipBlinkState--;
                App.SM.redraw();
              }
            }
            // An AI finishes placement as soon as it is placed, and aims through aiTurn one slice
            // per tick.
            if (current.aiLevel > 0) {
              if (gameState == STATE_PLACE_SHIP) {
                current.turnFinished = true;
              } else {
                aiTurn(currentPlayer);
              }
            }
          }
          break;
        case STATE_SHOW_TEXT:
          break;
        case STATE_SHOW_TURN:
          // Waits until nothing moves and all effects have ended. With one or no survivor the
          // round ends, k being the last survivor's index or -1 when none is left, which counts as
          // a draw.
          if (calculate() && animations.size() == 0) {
            int n = 0;
            int k = -1;
            for (int j = 0; j < amountPlayers; j++) {
              if (player[j].HP > 0) {
                n++;
                k = j;
              }
            }
            if (n <= 1) {
              setNextState(STATE_END_ROUND, k);
            } else {
              nextTurnInit();
              nTurn++;
              if (App.SM.demoVersion && (nTurn > Const.MAX_DEMO_TURNS)) {
                App.SM.setNextState(Const.STATE_DEMO_WARNING);
              } else {
                setNextState(STATE_AIM, 0);
              }
            }
          }
          break;
        case STATE_END_ROUND:
          // Reached when the hotseat text bar closes onto this stage; the next round begins.
          reinit();
          break;
      }

      super.tick();
    }

    /**
     * Clamps the center so the whole object lies inside the game area, and reports whether it had
     * to move.
     */
    boolean setInside(AstroObject a) {
      int r = a.size / 2;
      boolean res = false;
      if (a.x < r) { a.x = r; res = true; }
      if (a.y < r) { a.y = r; res = true; }
      if (a.x > gameWidth  - r) { a.x = gameWidth  - r; res = true; }
      if (a.y > gameHeight - r) { a.y = gameHeight - r; res = true; }
      return res;
    }


    /**
     * Advances every flying object by one move against cosmos. Returns true when at least one was
     * inside the visible area before moving, which calculate uses to decide whether to show or
     * fast-forward. Damage is summed per player during the pass and applied once at the end.
     */
    boolean step() {
      boolean res = false;
      boolean isBoom = false;
      int j;
      for (j = 0; j < movingObjects.size(); ) {
        Missile m = (Missile) movingObjects.elementAt(j);
        boolean delete = true;


        if ((m.x >= 0) && (m.y >= 0) && (m.x < gameWidth) && (m.y < gameHeight)) {
          res = true;
        }

        AstroObject a = m.move(cosmos);
        // An object is finished when its step count runs out or it hits something.
        delete = (m.step <= 0) || (a != null);
        if (a != null) {
          App.debugText("hit! " + a.x + " " + a.y);
          // A thrown ship that hits something damages itself, and the other ship too if it hit
          // one.
          if (m.type == Const.AO_SHIP) {
            ((Player) m).damage += 10 + getDiffValue() / 5 + Form.random(getDiffValue() / 2);
            if (a.type == Const.AO_SHIP) {
              ((Player) a).damage +=  10 + getDiffValue() / 5 + Form.random(getDiffValue() / 2);
            }
          } else {
            animations.addElement(new Animation(Animation.EXPLOSION_MISSILE, m.x, m.y, null));
            isBoom = true;
            if (a.type == Const.AO_SHIP) {
                Player player = (Player) a;

                int sqrt = Form.sqrt(gameWidth, gameHeight);
                // Damage adds power / 10, a random part, the capped speed divided by 1000 (at most
                // 10), and (|s - d| * 10) / s, where s comes from the field size and d from the
                // missile's offset to the ship center.
                player.damage += (10 * m.shipFrom.power) / 100 +
                                  Form.random(10) +
                                 Math.min(Form.sqrt(m.fixedVX, m.fixedVY), 10000) / 1000 +
                                 (Math.abs(sqrt - Form.sqrt(a.x - m.x, a.y - m.y)) * 10) / sqrt;

                m.shipFrom.hits++;
                if ((player.aiLevel > 0) && (m.shipFrom.aiLevel == 0)) {
                    wasHitPreviousRound = true;
                } else if ( (player.aiLevel == 0) && (m.shipFrom.aiLevel > 0)) {
                    hitPreviousRound = true;
                }

                // A ship already flying is not added twice, which would step it twice per pass.
                if (!movingObjects.contains(player)) {
                  player.fixedVX = m.fixedVX;
                  player.fixedVY = m.fixedVY;
                  player.setMaxSpeed();
                  player.step = Const.SHIP_THROW_BACK_TURNS + Const.SHIP_THROW_BACK_TURNS * getDiffValue() / Const.MAX_DIFF_VALUE;
                  movingObjects.addElement(player);
                }
            }
          }
        } else {
          // A thrown ship stops when it reaches an edge. Once its remaining steps drop below
          // SHIP_THROW_BACK_TURNS it slows by a quarter each step, e.g. speed 1000 becomes 750,
          // then 562.
          if (m.type == Const.AO_SHIP) {
              if (setInside(m)) {
                  delete = true;
                  m.realToFixed();
              }
              if (m.step < Const.SHIP_THROW_BACK_TURNS) {
                m.fixedVX = m.fixedVX * 3 / 4;
                m.fixedVY = m.fixedVY * 3 / 4;
              }
          } else if ((Math.abs(m.x - (gameWidth / 2)) <= gameWidth) && (Math.abs(m.y - (gameHeight / 2)) <= gameHeight)) {
              if (m.step <= 0) {
                animations.addElement(new Animation(Animation.EXPLOSION_MISSILE, m.x, m.y, null));
                isBoom = true;
              }
          } else {
              delete = true;
          }
        }

        if (delete) {
          movingObjects.removeElement(m);
        } else
            j++;
      }

      for (j = 0; j < amountPlayers; j++) {
        Player p = player[j];
        if (p.damage > 0) {
          p.HP -= p.damage;
          String s = "-" + p.damage;
          Font f = Font.getDefaultFont();
          int x = p.x;
          int y = Math.max(2 * p.size, p.y - p.size / 2);
          int dy = f.getHeight() + 4;
          int dx = f.stringWidth("-66");
          int i = 0;
          // move the damage label until it overlaps no other label
          for (int i2 = 0; (i2 < animations.size()) && (i < 100); ) {
            Animation anim = (Animation) animations.elementAt(i2);
            if ((y >= anim.y - dy) && (y <= anim.y) && (x > anim.x) && (x < anim.x + dx)) {
              y += (y < Const.SCREEN_HEIGHT / 2) ? dy : -dy;
              i2 = -1;
            }
            i2++;
            i++;
          }
          animations.addElement(new Animation(Animation.DAMAGE, p.x, y, s));
          if (p.HP <= 0) {
            // The ship explosion sound replaces the missile explosion sound for this step.
            isBoom = false;
            Target.playSound(Const.SOUND_SHIP_EXPLOSION);
            animations.addElement(new Animation(Animation.EXPLOSION_SHIP, p.x, p.y, null));
            cosmos.removeElement(p);
            movingObjects.removeElement(p);
          }
        }
        // Cleared every step so damage is never applied twice.
        p.damage = 0;
      }
      if (isBoom) {
        Target.playSound(Const.SOUND_MISSILE_EXPLOSION);
      }
      return res;
    } // step

    /**
     * While something is visible, one step runs per tick. While everything is off screen, up to
     * calcSteps extra steps run at once, stopping early if an object comes back into view or
     * nothing is left. A full run doubles calcSteps, giving 1, 2, 4, 8... Returns true when
     * nothing moves.
     */
    boolean calculate() {
      int n;

      if (step()) {
        calcSteps = 1;
      } else {
        for (n = 0; (n < calcSteps) && (movingObjects.size() != 0) && !step(); n++) {
          ;
        }

        if (n == calcSteps) {
          calcSteps <<= 1;
        }
      }

      return movingObjects.size() == 0;
    }

    void aiInit() {
        aiState = AI_INIT;

        wasHitPreviousRound = false;
        hitPreviousRound = false;
        minimums = 0;
        flyTries = 0;
    } // aiInit

    /**
     * Sets a starting aim and resets the gradients and step sizes, so the search starts over.
     */
    void aiSet(Player p, int angle, int power) {
        p.angle = angle;
        p.power = power;
        angleGradient = 0;
        powerGradient = 0;
        angleStep = Const.AI_BASE_ANGLE_STEP;
        powerStep = Const.AI_BASE_POWER_STEP;
    } // aiSet

    /**
     * Picks a random angle, retrying up to about 100 times while the ship is within one size of an
     * edge and the angle falls in the range paired with that edge. It then simulates a copy of the
     * ship doing a MOVE, and aiTurn evaluates the result.
     */
    void aiSetTryFly(Player player) {
        int j = 0;
        int angle;
        do {
            angle = random(360);
        } while (((j++ <= 100) && (   ((player.x  < player.size)                && ((angle >90) && (angle < 270))) 
                                   || ((player.x  > gameWidth  - player.size)   && ((angle < 90) || (angle > 270)))
                                   || ((player.y > gameHeight - player.size)   && (angle < 180))
                                   || ((player.y < player.size)                && (angle > 180)))));


        Player newTryPlayer = new Player(player);
        newTryPlayer.angle = angle;
        newTryPlayer.power = 40 + random(40);
        newTryPlayer.actionType = Player.MOVE;

        aiState = AI_TRYING;
        aiTryState = AI_TRY_FLY;

        aiMissile = newTryPlayer.getMissile();
        App.debugText("try flying");
    } // aiSetTryFly

    /**
     * Called once per tick while the AI aims; the opponent is the next player index. Being hit by
     * a human without having hit back switches the search to finding a flight. The AI keeps
     * probing the base aim, aim with more angle, and aim with more power, and descends on
     * whichever gets closer.
     */
    void aiTurn(int aiPlayer) {
        Player ai     = player[aiPlayer];
        Player player = this.player[(aiPlayer + 1) % amountPlayers];

        if (wasHitPreviousRound && !hitPreviousRound) {
            wasHitPreviousRound = false;
            hitPreviousRound = false;
            aiSetTryFly(ai);
        }

        switch (aiState) {

          case AI_INIT:
            App.debugText("AI init");
            // Aims along the arctan toward the opponent, adding noise that shrinks as difficulty
            // rises, at full power. With no break, this case falls through, so the first simulated
            // shot is set up in the same tick.
            aiSet(ai, (arctan(player.y - ai.y, player.x - ai.x) + random2(5) + random2(Math.max(1, Const.MAX_DIFF_VALUE - getDiffValue()))), Const.MAX_POWER);

          case AI_TRY_NEXT:        
              // Both steps spent means a local minimum: restart from a random aim, or try flying
              // once AI_MAX_LOCAL_MINIMUMS restarts are used up.
              if ((angleStep <= 1) && (powerStep == 0)) {
                if (++minimums > Const.AI_MAX_LOCAL_MINIMUMS) {
                  aiSetTryFly(ai);
                  break;
                }
                aiSet(ai, random(360), 60 + random(41));
              } else if (!hitPreviousRound) {
                ai.angle = normalizeAngle(ai.angle - angleGradient * angleStep);
                ai.power = ai.power - powerGradient * powerStep;
                if (ai.power > Const.AI_MAX_POWER) {
                  ai.power = Const.AI_MAX_POWER;  
                  powerStep = 0;
                }
              }
              ai.actionType = Player.SHOT;
              aiMissile = ai.getMissile();
              aiState = AI_TRYING;
              aiTryState = AI_TRY_FIRST;

              App.debugText("AI trying A:" + ai.angle + ", P:" + ai.power);
              minDistance = Long.MAX_VALUE;
              break;

          case AI_TRYING:            

              // Simulates at most AI_TRIES_PER_TICK moves per tick; a flight that has neither hit
              // anything nor run out continues next tick.
              for (int i = 0; i < Const.AI_TRIES_PER_TICK; i++) {
                AstroObject a = aiMissile.move(cosmos);

                if ((a == null) && (aiMissile.step > 0)) {
                  continue;
                }

                // Any probe that hits the opponent is fired at once, using the angle and power of
                // that probe.
                if ((a == player) && (aiTryState != AI_TRY_FLY)) {
                  aiState = AI_SHOW;
                  ai.actionType = Player.SHOT;

                  return;
                }

                switch (aiTryState) {

                  case AI_TRY_FIRST:
                      baseMinDistance = minDistance;
                      minDistance = Long.MAX_VALUE;
                      ai.angle = normalizeAngle(ai.angle + Const.AI_ANGLE_GRADIENT_DELTA);
                      aiMissile = ai.getMissile();
                      aiTryState = AI_TRY_ANGLE;
                      App.debugText("AI trying angle");
                      return;
                  case AI_TRY_ANGLE:
                      angleMinDistance = minDistance;
                      minDistance = Long.MAX_VALUE;
                      ai.angle = normalizeAngle(ai.angle - Const.AI_ANGLE_GRADIENT_DELTA);

                      ai.power = ai.power  + Const.AI_POWER_GRADIENT_DELTA;
                      aiMissile = ai.getMissile();
                      aiTryState = AI_TRY_POWER;
                      App.debugText("AI trying power");
                      return;
                  case AI_TRY_POWER:
                      // k is +1 when a probe ended farther than the base shot, else -1. The next
                      // TRY_NEXT subtracts gradient * step, so the aim moves away from the worse
                      // side. If a sign flips, the last move is undone and the step halved:
                      // angleStep 8 with gradient +1 becoming -1 adds 8 back and leaves 4.
                      int k1 = (angleMinDistance - baseMinDistance) > 0 ? 1 : -1;
                      int k2 = (minDistance - baseMinDistance) > 0 ? 1 : -1;
                      App.debugText("AI gradients, angle: " + angleGradient + " " + k1
                              + ", power: " + powerGradient + " " + k2);
                      ai.power -= Const.AI_POWER_GRADIENT_DELTA;
                      if (angleGradient != 0) {
                          if (angleGradient != k1) {
                            ai.angle += angleGradient * angleStep;
                            angleStep /= 2;
                            App.debugText("angle gradient was changed");
                          }
                        if (powerGradient != k2) {
                            ai.power += powerGradient * powerStep;
                            powerStep /= 2;
                            App.debugText("power gradient was changed");
                        }
                      } else {
                        angleGradient = k1;
                        powerGradient = k2;
                      }

                      // Caps search rounds per turn: at difficulty 8 the limit is min(4, 2) = 2,
                      // and the post-increment fires on the fourth pass; below difficulty 4 it
                      // fires on the second.
                      if (aiStepsDone++ > Math.min(4, getDiffValue() / 4)) {
                        aiState = AI_SHOW;
                        ai.actionType = Player.SHOT;

                        return;
                      }
                      aiState = AI_TRY_NEXT;
                      return;
                  case AI_TRY_FLY:
                      // A flight that hit something is retried with a new angle until
                      // AI_MAX_FLY_TRIES is used up, then taken anyway.
                      if ((a != null) && (++flyTries <= Const.AI_MAX_FLY_TRIES)) {
                        aiSetTryFly(ai);
                        return;
                      }
                      ai.angle  = ((Player) aiMissile).angle;
                      ai.power  = ((Player) aiMissile).power;
                      ai.actionType = Player.MOVE;
                      aiState = AI_SHOW;

                      return;
                }

                break;
              }

              break;

          case AI_SHOW:

              // Commits the prepared shot or move and clears the hit flags for the next turn.
              minDistance = Long.MAX_VALUE;
              wasHitPreviousRound = false;
              hitPreviousRound = false;
              ai.turnFinished = true;
              break;
        }
    } // aiTurn


    boolean isGameSaved() { return gameSaved; }

    /**
     * init is skipped, so the loaded round and score stay; the ship choice is written back into
     * the menu because initGame reads it from there, and reinit then plays the saved round plus
     * one.
     */
    void startLoadedGame() {
        loadGame();
        gameType = TYPE_AI;
        ((Menu) App.SM.forms[Const.STATE_SELECT_SHIP_MENU]).selection = shipType;

        initGame();
    }

    /**
     * Reads the newest record: a flag, then shipType, round and score only when the flag is set. A
     * missing store is created with a not-saved record; any other failure marks the game as not
     * saved.
     */
    void loadGame() {
        try {

            RecordStore r = RecordStore.openRecordStore(rmsName, false);
            byte[] buf = r.getRecord(r.getNextRecordID() - 1);
            r.closeRecordStore();

            DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(buf));

            gameSaved = dataInput.readBoolean();
            if (gameSaved) {
              shipType = dataInput.readInt();
              nRound   = dataInput.readInt();
              score    = dataInput.readInt();
            }
        } catch (RecordStoreNotFoundException rsnfe) {
            App.debugText("create dumb save");
            saveGame(false);
        } catch (Exception e) {
            App.debugText("game not loaded", e);
            gameSaved = false;
        }
    } // loadGame

    /**
     * Writes flag, shipType, round and score in the order loadGame reads them. The store keeps one
     * record: it is added the first time and overwritten after that.
     */
    void saveGame(boolean lastGameWin) {
        gameSaved = lastGameWin;
        RecordStore r = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(baos);
            dataOutput.writeBoolean(lastGameWin);
            dataOutput.writeInt(shipType);
            dataOutput.writeInt(nRound);
            dataOutput.writeInt(score);

            byte[] buf = baos.toByteArray();

            r = RecordStore.openRecordStore(rmsName, true);
            if (r.getNumRecords() == 0) {
                r.addRecord(buf, 0, buf.length);
            } else {
                r.setRecord(r.getNextRecordID() - 1, buf, 0, buf.length);
            }
            r.closeRecordStore();
        } catch (Exception e) {
            App.debugText("Error saving game", e);
            gameSaved = false;
            try { r.closeRecordStore(); } catch (Exception e2) {}
        }
    } // saveGame
}
