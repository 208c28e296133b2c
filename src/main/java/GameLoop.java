/*
 * Drives the game from two sides: a background thread wakes about every 70 ms and asks the shared
 * CookCanvas to repaint, while handleKey, given a key code, switches on state to move cursors, run
 * cooking actions and change screens, all kept as fields on that canvas. Many transitions release
 * one group of canvas images and load another before setting state, so the images of the screen
 * being left are not held. Cooking time is summed into the canvas's splashTime each time play
 * leaves STATE_COOKING, and restarted through currentTime on return. setCanvas must run before
 * start, since run and handleKey both use canvas without null checks.
 */
import javax.microedition.lcdui.Image;

/**
 * Runs a repaint ticker and a key-driven state machine. state holds one of the STATE_ values, and
 * handleKey acts on it and usually moves it on.
 */
public class GameLoop extends Thread {

    /**
     * Soft-key and arrow codes are negative raw key codes. The OK and Back commands also arrive as
     * -6 and -7.
     */
    protected static final int KEY_LEFT_SOFT = -6;
    protected static final int KEY_RIGHT_SOFT = -7;
    protected static final int KEY_UP = -1;
    protected static final int KEY_DOWN = -2;
    protected static final int KEY_LEFT = -3;
    protected static final int KEY_RIGHT = -4;
    /**
     * The remaining key codes are character values, for example '9' is 57, which equal the MIDP
     * Canvas codes KEY_POUND, KEY_STAR and KEY_NUM0 to KEY_NUM9.
     */
    protected static final int KEY_POUND = '#';
    protected static final int KEY_STAR = '*';
    protected static final int KEY_9 = '9';
    protected static final int KEY_1 = '1';
    protected static final int KEY_2 = '2';
    protected static final int KEY_3 = '3';
    protected static final int KEY_4 = '4';
    protected static final int KEY_5 = '5';
    protected static final int KEY_7 = '7';
    /**
     * State codes run from 0 to 26, one per screen or phase. handleKey switches on them, and a
     * state with no case there ignores every key.
     */
    protected static final int STATE_LOGO = 0;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_START_SCREEN = 2;
    protected static final int STATE_MAIN_MENU = 3;
    protected static final int STATE_GAME_INTRO = 4;
    protected static final int STATE_COOKING = 5;
    protected static final int STATE_PAUSED = 6;
    protected static final int STATE_SOUND_SETUP = 7;
    protected static final int OPTION_8 = 8;
    protected static final int STATE_FAILURE = 9;
    protected static final int STATE_PAUSE_MENU = 10;
    protected static final int STATE_SHELF = 11;
    protected static final int STATE_SERVED = 12;
    protected static final int STATE_ORDER_DIALOG = 13;
    protected static final int STATE_RANK_TITLE = 14;
    protected static final int STATE_DEMOTED = 15;
    protected static final int OPTION_16 = 16;
    protected static final int STATE_DIFFICULTY_MENU = 17;
    protected static final int STATE_PROMOTED = 18;
    protected static final int STATE_HELP_MENU = 19;
    protected static final int STATE_FOOD_ITEMS = 20;
    protected static final int STATE_KEY_INFO = 21;
 
    protected static final int STATE_TOO_SLOW = 22;
    protected static final int STATE_ORDER_LIST = 23;
    protected static final int STATE_HOW_TO_PLAY = 24;
    protected static final int STATE_SUPPORT = 25;
    protected static final int STATE_ABOUT = 26;
    /**
     * Starts at STATE_LOGO, whose handler runs on the first key of any code.
     */
    int state = STATE_LOGO;
    /**
     * GameLoop extends Thread, yet run executes on this separate Thread that wraps it, which the
     * overriding start method launches.
     */
    private Thread thread;
    /**
     * Set through setCanvas and read without null checks by both run and handleKey.
     */
    public CookCanvas canvas = null;


    /** Thread를 생성하고 상태를 초기화한다 */
    public GameLoop() {
        thread = new Thread(this);
        state = STATE_LOGO;
    }

    /**
     * Must be called before start, as CookManMIDlet.startApp does, because run reads canvas on its
     * first tick.
     */
    public void setCanvas(CookCanvas canvas) {
        this.canvas = canvas;
    }

    /** Thread 시작 */
    public void start() {
        // thread is already created in the constructor, so this branch runs only if it is null. A
        // Java Thread can be started only once, so a repeated start call throws
        // IllegalThreadStateException.
        if (thread == null) {
            thread = new Thread(this);
        }
        thread.start();
    }

    /** 게임 루프 처리 : 일정 간격으로 Thread sleep */
    public void run() {
        try {
            // Ticks roughly every 70 ms. Repaint is only requested while needsRedraw is set.
            for (;;) {
                // The sleep comes first, so the first repaint request arrives about 70 ms after
                // start.
                Thread.sleep(70);
                // A collection is requested on every tick, which can also reclaim the images that
                // handleKey sets to null.
                System.gc();
                if (this.canvas.needsRedraw) {
                    this.canvas.repaint();
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupt during sleep or a null canvas, ends the loop
            // for good after the trace is printed, and no repaint is requested after that.
            e.printStackTrace();
        }
    }

    /** 지정한 시간(ms) 동안 대기 */
    protected void delay(int millis) {
        try {
            // Thread.sleep is static, so this pauses whichever thread calls delay, not necessarily
            // the loop thread. An interrupt just cuts the wait short.
            thread.sleep(millis);
        } catch (Exception e) {
        }
    }

    /** 현재 상태에 따라 키 입력 처리 */
    protected void handleKey(int keyCode) {

        // keyCode is not read in STATE_LOGO, STATE_LOADING, STATE_PAUSED, STATE_SERVED,
        // STATE_ORDER_LIST or the promoted, title and demoted states, so any key moves them on.
        // States with no case, such as STATE_START_SCREEN and STATE_FAILURE, fall through and
        // ignore the key.
        switch (state) {
            case STATE_LOGO: {
                // The logo is dropped and every play timer is zeroed before the loading image is
                // read, so a new session starts with splashTime at 0 and splashStarted set.
                this.canvas.logoImage = null;
                System.gc();
                this.canvas.splashTime = 0;
                this.canvas.splashStarted = true;
                this.canvas.elapsedTime = 0;
                this.canvas.currentTime = 0;

                try {
                    // A failed read is swallowed and state still advances, and loadingImage then
                    // keeps whatever value it had.
                    this.canvas.loadingImage = Image.createImage("/images/qq.png");
                } catch (Exception ex) {
                }
                // The next key, of any code, moves on from STATE_LOADING.
                state = STATE_LOADING;



                return;
            }

            case STATE_LOADING: {
                // The loading image is dropped and collected before start.png is read, so both are
                // not held at once.
                this.canvas.loadingImage = null;
                System.gc();
                try {
                    this.canvas.startImage = Image.createImage("/images/start.png");
                } catch (Exception ex) {
                }
                // phaseStartTime marks when STATE_START_SCREEN began. Other states set the same
                // field for their own timing.
                this.canvas.phaseStartTime = this.canvas.nowMillis();
                state = STATE_START_SCREEN;
                return;
            }

            case STATE_MAIN_MENU: {
                switch (keyCode) {

                    case KEY_LEFT_SOFT: {
                  
                    // Each choice starts by clearing menuImage and cursorImage. Cases 0, 2 and 3
                    // then release and reload the menu images, while cases 1 and 4 leave them
                    // released.
                    this.canvas.menuImage= null;                   
                    this.canvas.cursorImage = null;
                    System.gc();
                    // mainMenuCursor runs from 0 to 5, matching the wrap limits in KEY_DOWN and KEY_UP
                    // below.
                    switch (this.canvas.mainMenuCursor) {
                        case 0: {
                            this.canvas.releaseMenuImages();
                            // Releasing and then reloading gives the difficulty menu a fresh set
                            // of menu images.
                            this.canvas.reloadMenuImages();
                            state = STATE_DIFFICULTY_MENU;
                            return;
                        }

                        case 1: {
                            this.canvas.releaseMenuImages();
                            // loadGame runs before resetGameState, so the round starts fresh on top of
                            // the loaded data.
                            this.canvas.loadGame();
                            this.canvas.resetGameState();
                            // phaseStartTime restarts for STATE_ORDER_DIALOG, as the difficulty
                            // menu also does before entering it.
                            this.canvas.phaseStartTime = this.canvas.nowMillis();
                            state = STATE_ORDER_DIALOG;

                            return;
                        }
                        case 2: {
                            this.canvas.releaseMenuImages();
                            this.canvas.reloadMenuImages();
                            state = STATE_SOUND_SETUP;

                            return;
                        }

                        case 3: {
                            this.canvas.releaseMenuImages();
                            this.canvas.reloadMenuImages();
                            state = STATE_HELP_MENU;
                            return;
                        }

                        case 4: {
                            this.canvas.releaseMenuImages();
                            state = STATE_ABOUT;
                            return;
                        }




                        case 5: {
                            // 종료
                            CookManMIDlet.quit();
                            return;
                        }
                    }
                    break;
                }
                    // Down from 5 wraps to 0 and up from 0 wraps to 5. Other keys in this state do
                    // nothing.
                    case KEY_DOWN: {
                        if (this.canvas.mainMenuCursor < 5) {
                            this.canvas.mainMenuCursor++;
                        } else {
                            this.canvas.mainMenuCursor = 0;
                        }
                        return;
                    }

                    case KEY_UP: {
                        if (this.canvas.mainMenuCursor > 0) {
                            this.canvas.mainMenuCursor--;
                        } else {
                            this.canvas.mainMenuCursor = 5;
                        }
                        return;
                    }
                }
                break;
            }

            // Every key besides right soft, up and down is ignored here.
            case STATE_GAME_INTRO: {
                switch (keyCode) {
                    // Menu images are reloaded because STATE_HELP_MENU released them before
                    // switching here.
                    case KEY_RIGHT_SOFT: {
                        this.canvas.loadMenuImages();
                        state = STATE_HELP_MENU;


                        return;

                    }
                    case KEY_DOWN: {
                        // helpPage cycles 0, 1, 2 in both directions.
                        if (this.canvas.helpPage == 2) {
                            this.canvas.helpPage = 0;
                        } else {
                            this.canvas.helpPage++;
                        }

                        return;
                    }
                    case KEY_UP: {
                        if (this.canvas.helpPage == 0) {
                            this.canvas.helpPage = 2;
                        } else {
                            this.canvas.helpPage--;
                        }
                        return;
                    }
                    default:
                        return;
                }
            }


            // Play time is counted in pieces. Each exit from STATE_COOKING adds now - currentTime
            // to splashTime, and each return sets currentTime again. For example, currentTime 10000
            // and now 13500 add 3500 ms.
            case STATE_COOKING: {
                switch (keyCode) {
                    // Opening the pause menu clears menuActive, so its sound and help entries come
                    // back to STATE_PAUSE_MENU, and it resets pauseMenuCursor to the first entry.
                    case KEY_LEFT_SOFT: {
                        // elapsedTime holds just this span, while splashTime keeps the running
                        // total across all spans.
                        this.canvas.elapsedTime = this.canvas.nowMillis() - this.canvas.currentTime;
                            this.canvas.splashTime += this.canvas.elapsedTime;
                        this.canvas.releaseCookingImages();
                        this.canvas.loadMenuImages();
                        this.canvas.menuActive = false;
                        this.canvas.pauseMenuCursor = 0;
                        state = STATE_PAUSE_MENU;
                        return;
                    }

                    // The images are released before the time is taken. No menu images are loaded,
                    // and STATE_PAUSED reloads the stage images on any key.
                    case KEY_RIGHT_SOFT: {
                        this.canvas.releaseCookingImages();
                        this.canvas.elapsedTime = this.canvas.nowMillis() - this.canvas.currentTime;
                            this.canvas.splashTime += this.canvas.elapsedTime;
                        state = STATE_PAUSED;

                        return;
                    }
                    case KEY_9: {
                        // A station holding -1 takes no order. KEY_9 then does nothing, and the
                        // clock is not advanced.
                        if (CookCanvas.stationStates[this.canvas.stationIndex] != -1) {
                            this.canvas.elapsedTime = this.canvas.nowMillis() - this.canvas.currentTime;
                            this.canvas.splashTime += this.canvas.elapsedTime;
                            // serveOrder runs before the rank checks, so upgradeDifficulty and
                            // downgradeDifficulty see the state it leaves behind.
                            this.canvas.serveOrder();
                            this.canvas.playPaySound();
                            if (this.canvas.upgradeDifficulty()) {
                                // Each bonus flag fires once. It is cleared here so the same money
                                // band cannot lead to STATE_RANK_TITLE again. The bands are 2000 to
                                // 3999, 4000 to 7999, and 8000 up.
                                if (this.canvas.juniorTitlePending == true && this.canvas.cash >= 2000 && this.canvas.cash < 4000) {
                                    this.canvas.juniorTitlePending = false;
                                    this.canvas.releaseCookingImages();
                                    // The junior and senior titles play the fail sound, while the
                                    // master title and a plain promotion play the season sound.
                                    this.canvas.playFailSound();
                                    state = STATE_RANK_TITLE;
                                    return;
                                } else if (this.canvas.seniorTitlePending == true && this.canvas.cash >= 4000 && this.canvas.cash < 8000) {
                                    this.canvas.seniorTitlePending = false;
                                    this.canvas.releaseCookingImages();
                                    this.canvas.playFailSound();
                                    state = STATE_RANK_TITLE;
                                    return;
                                } else if (this.canvas.masterTitlePending == true && this.canvas.cash >= 8000) {
                                    this.canvas.masterTitlePending = false;
                                    this.canvas.releaseCookingImages();
                                    this.canvas.playSeasonSound();
                                    state = STATE_RANK_TITLE;
                                    return;
                                } else {
                                    this.canvas.releaseCookingImages();
                                    this.canvas.playSeasonSound();
                                    state = STATE_PROMOTED;
                                    return;
                                }
                            } else if (this.canvas.downgradeDifficulty()) {
                                this.canvas.releaseCookingImages();
                                // No sound is played for a demotion.
                                state = STATE_DEMOTED;
                                return;
                            }

                            // An order that neither promotes nor demotes passes through
                            // STATE_SERVED, which reloads the stage on the next key.
                            this.canvas.releaseCookingImages();
                            state = STATE_SERVED;
                        }
                        break;
                    }
                    case KEY_1: {
                        this.canvas.flipItem();
                        // flipItem always runs; only the sound depends on the station being
                        // occupied.
                        if (CookCanvas.stationStates[this.canvas.stationIndex] != -1) {
                            this.canvas.playNewOrderSound();
                        }
                        break;
                    }
                    // Spice, seasoning and the station moves below change the canvas in place and
                    // leave currentTime and splashTime alone, so the cooking clock keeps running.
                    case KEY_3: {
                        this.canvas.addSpice();
                        break;
                    }
                    case KEY_5: {
                        this.canvas.elapsedTime = this.canvas.nowMillis() - this.canvas.currentTime;
                            this.canvas.splashTime += this.canvas.elapsedTime;
                        this.canvas.releaseCookingImages();
                        // STATE_ORDER_LIST comes back here on any key and releases the character
                        // images loaded here.
                        this.canvas.loadCharacterImages();
                        state = STATE_ORDER_LIST;
                        return;
                    }
                    case KEY_7: {
                        this.canvas.addSeasoning();
                        break;
                    }
                    // Leaving for the shelf banks play time like the other exits. The shelf's
                    // right soft comes back without taking anything.
                    case KEY_STAR: {
                        this.canvas.elapsedTime = this.canvas.nowMillis() - this.canvas.currentTime;
                            this.canvas.splashTime += this.canvas.elapsedTime;
                        this.canvas.releaseCookingImages();
                        this.canvas.loadCookingImages();
                        this.canvas.phaseStartTime = this.canvas.nowMillis();
                        state = STATE_SHELF;
                        return;
                    }
                    // stationIndex runs from 0 to 5 and wraps at both ends.
                    case KEY_RIGHT: {
                        if (this.canvas.stationIndex < 5) {
                            this.canvas.stationIndex++;
                        } else {
                            this.canvas.stationIndex = 0;
                        }

                        break;
                    }
                    case KEY_LEFT: {
                        if (this.canvas.stationIndex > 0) {
                            this.canvas.stationIndex--;
                        } else {
                            this.canvas.stationIndex = 5;
                        }

                        break;
                    }
                    case KEY_UP:
                    case KEY_DOWN: {
                        // Adding 3 mod 6 swaps station i with station i + 3, e.g. 1 to 4 and 4 to
                        // 1, so up and down behave the same.
                        this.canvas.stationIndex = (byte) ((this.canvas.stationIndex + 3) % 6);
                        break;
                    }
                    // Any other key, including pound, 2 and 4, leaves the cooking state unchanged.
                    default: {
                        break;
                    }
                }
                
                break;
            }

            // Runs on any key. currentTime is reset before returning to STATE_COOKING so the time
            // spent away is not counted.
            case STATE_PAUSED: {

                this.canvas.currentTime = this.canvas.nowMillis();
                this.canvas.loadStaticImages();
                state = STATE_COOKING;
                break;
            }
            case STATE_SOUND_SETUP:
                switch (keyCode) {
                    case KEY_LEFT_SOFT:
                        // soundMenuCursor 0 turns sound on, and 1 turns it off.
                        if (this.canvas.soundMenuCursor == 0) {
                            this.canvas.soundOn = true;
                        } else {
                            this.canvas.soundOn = false;
                        }
                        // 설정 적용 후 아래 처리로 이어짐
                    case KEY_RIGHT_SOFT:

                        // Right soft leaves without changing soundOn. menuActive picks the
                        // way back: STATE_MAIN_MENU when set, STATE_PAUSE_MENU otherwise.
                        this.canvas.releaseCursorImage();
                        if (this.canvas.menuActive) {
                            this.canvas.loadMenuImages();
                            this.canvas.menuActive = true;
                            state = STATE_MAIN_MENU;
                            return;
                        } else {
                            this.canvas.loadMenuImages();
                            this.canvas.menuActive = false;
                            state = STATE_PAUSE_MENU;
                        }
                        return;

                    case KEY_DOWN:
                    case KEY_UP: {
                        // The cursor has two entries, so adding 1 mod 2 flips it, and up and down
                        // act alike.
                        this.canvas.soundMenuCursor = (byte) ((this.canvas.soundMenuCursor + 1) % 2);
                        return;
                    }
                    default:
                        return;
                }

            case STATE_PAUSE_MENU:
                switch (keyCode) {
                    case KEY_LEFT_SOFT:
                        // pauseMenuCursor runs from 0 to 4, matching the wrap limits in KEY_DOWN and
                        // KEY_UP below.
                        switch (this.canvas.pauseMenuCursor) {
                            case 0: {
                                // currentTime is set after the stage images load, so loading time is
                                // left out of splashTime.
                                this.canvas.releaseMenuImages();
                                this.canvas.loadStaticImages();
                                this.canvas.currentTime = this.canvas.nowMillis();
                                state = STATE_COOKING;
                                return;
                            }
                            case 1: {
                                // This clears the session and round and marks a new game, so the
                                // back keys in STATE_SOUND_SETUP and STATE_HELP_MENU then lead to
                                // STATE_MAIN_MENU.
                                this.canvas.initLevel();
                                this.canvas.resetGameState();
                                this.canvas.menuActive = true;
                                state = STATE_MAIN_MENU;
                                return;
                            }
                            case 2: {
                                // Menu images are released and reloaded before sound setup, the
                                // same steps the main menu uses for that entry.
                                this.canvas.releaseMenuImages();
                                this.canvas.reloadMenuImages();
                                state = STATE_SOUND_SETUP;
                                return;
                            }
                            case 3: {
                                // Clearing menuActive makes the back key in STATE_HELP_MENU return
                                // to STATE_PAUSE_MENU.
                                this.canvas.menuActive = false;
                                // No images are released or loaded here, so the menu images loaded
                                // for the pause menu stay in place.
                                state = STATE_HELP_MENU;
                                return;
                            }
                            case 4: {
                                // saveGame must come before quit, since quit ends the MIDlet.
                                this.canvas.saveGame();
                                CookManMIDlet.quit();
                                return;
                            }
                        }

                        break;
                    // Right soft resumes with the same steps as the first entry: release the
                    // menus, reload the stage and restart currentTime.
                    case KEY_RIGHT_SOFT:
                        this.canvas.releaseMenuImages();
                        this.canvas.loadStaticImages();
                        this.canvas.currentTime = this.canvas.nowMillis();
                        state = STATE_COOKING;
                        return;
                    // The cursor wraps from 4 to 0 going down and from 0 to 4 going up. Keys
                    // without a case leave it alone.
                    case KEY_DOWN:
                        if (this.canvas.pauseMenuCursor < 4) {
                            this.canvas.pauseMenuCursor++;
                        } else {
                            this.canvas.pauseMenuCursor = 0;
                        }

                        return;
                    case KEY_UP:
                        if (this.canvas.pauseMenuCursor > 0) {
                            this.canvas.pauseMenuCursor--;
                        } else {
                            this.canvas.pauseMenuCursor = 4;
                        }

                        return;
                }
                break;
            case STATE_SHELF: {

                switch (keyCode) {
                    // Leaving by right soft takes nothing, and lastFoodTick is not restarted.
                    case KEY_RIGHT_SOFT: {
                        this.canvas.releaseShelfImages();
                        this.canvas.loadStaticImages();
                        this.canvas.currentTime = this.canvas.nowMillis();
                        state = STATE_COOKING;
                        return;
                    }

                    case KEY_LEFT_SOFT: {
                        // With one item, only ingredient1 is checked. With two, a press clears at
                        // most one matching kind. prevOrderSettled is set once every kind is -1.
                        boolean removed = false;

                        if (this.canvas.itemCount == 1) {
                            if (this.canvas.cursorIndex == this.canvas.ingredient1) {
                                removed = true;
                                // addOrder is given the kind before it is cleared to -1, so
                                // these two steps must stay in this order.
                                this.canvas.addOrder(this.canvas.ingredient1);
                                this.canvas.ingredient1 = -1;
                                this.canvas.prevOrderSettled = true;
                            }
                        } else {
                            if (this.canvas.cursorIndex == this.canvas.ingredient1) {
                                removed = true;
                                this.canvas.addOrder(this.canvas.ingredient1);
                                this.canvas.ingredient1 = -1;
                            } else if (this.canvas.cursorIndex == this.canvas.ingredient2) {
                                removed = true;
                                this.canvas.addOrder(this.canvas.ingredient2);
                                this.canvas.ingredient2 = -1;
                            }

                            // This check runs even when nothing was removed, so a press when both
                            // kinds are already -1 sets prevOrderSettled again.
                            if ((this.canvas.ingredient1 == -1) && (this.canvas.ingredient2 == -1)) {
                                this.canvas.prevOrderSettled = true;
                            }
                        }

                        // When nothing matched, the shelf stays open and its images stay loaded.
                        if (removed) {
                            this.canvas.releaseShelfImages();
                            // Here currentTime is taken before loadStaticImages, so image loading
                            // counts toward the next span of play time.
                            this.canvas.currentTime = this.canvas.nowMillis();
                            this.canvas.loadStaticImages();
                            // lastFoodTick restarts only when a kind was removed.
                            this.canvas.lastFoodTick = this.canvas.nowMillis();
                            this.canvas.playNewOrderSound();
                            state = STATE_COOKING;

                        }
                        return;
                    }

                    case KEY_LEFT: {
                        // cursorIndex is a 3 by 3 grid numbered 0 to 8, and every move restarts
                        // phaseStartTime.
                        this.canvas.phaseStartTime = this.canvas.nowMillis();
                        if (this.canvas.cursorIndex > 0) {
                            this.canvas.cursorIndex--;
                        } else {
                            this.canvas.cursorIndex = 8;
                        }
                        break;
                    }
                    // Right walks the grid in reading order, so 2 moves to 3 at the start of the
                    // next row and 8 wraps to 0.
                    case KEY_RIGHT: {
                        this.canvas.phaseStartTime = this.canvas.nowMillis();
                        if (this.canvas.cursorIndex < 8) {
                            this.canvas.cursorIndex++;
                        } else {
                            this.canvas.cursorIndex = 0;
                        }
                        break;
                    }
                    // Down moves one row and wraps to the top, for example 4 gives 7 and 7 gives
                    // 1. For 0 to 5 the sum is at most 8, so the mod 9 never changes it.
                    case KEY_DOWN: {
                        this.canvas.phaseStartTime = this.canvas.nowMillis();
                        if (this.canvas.cursorIndex > 5) {
                            this.canvas.cursorIndex = (byte) (this.canvas.cursorIndex - 6);
                        } else {
                            this.canvas.cursorIndex = (byte) ((this.canvas.cursorIndex + 3) % 9);
                        }
                        break;
                    }
                    // Up is the reverse, for example 4 gives 1 and 1 gives 7.
                    case KEY_UP: {
                        this.canvas.phaseStartTime = this.canvas.nowMillis();
                        if (this.canvas.cursorIndex > 2) {
                            this.canvas.cursorIndex = (byte) (this.canvas.cursorIndex - 3);
                        } else {
                            this.canvas.cursorIndex = (byte) (this.canvas.cursorIndex + 6);
                        }
                        break;
                    }

                    // Other keys return without restarting phaseStartTime.
                    default:
                        return;
                }
                break;
            }
            // Within handleKey, only KEY_9 in STATE_COOKING leads here, when the order causes no
            // rank change.
            case STATE_SERVED: {

                // Runs on any key. The stage image fields are dropped before loadStaticImages runs
                // again.
                this.canvas.backgroundImage = null;
                this.canvas.progressBarImage = null;
                this.canvas.cupImage = null;
                this.canvas.dialogImage = null;
                this.canvas.characterImage = null;

                this.canvas.loadStaticImages();
                // currentTime restarts after the reload, so loading is not counted as play time.
                this.canvas.currentTime = this.canvas.nowMillis();
                state = STATE_COOKING;
                return;
            }

            case STATE_ORDER_DIALOG:
                switch (keyCode) {
                    case KEY_LEFT_SOFT:
                        // Leaving clears showWelcome, then drops and collects the image fields
                        // before loading the stage images.
                        this.canvas.showWelcome = false;
                        this.canvas.backgroundImage = null;
                        this.canvas.progressBarImage = null;
                        this.canvas.cupImage = null;
                        this.canvas.dialogImage = null;
                        this.canvas.characterImage = null;
                        System.gc();

                        this.canvas.loadStaticImages();
                        this.canvas.currentTime = this.canvas.nowMillis();
                        state = STATE_COOKING;
                        return;

                    case KEY_UP:
                        // textIndex wraps within 0 to orderLineCount - 1.
                        if (this.canvas.textIndex > 0) {
                            this.canvas.textIndex--;
                        } else {
                            // For orderLineCount 3, up from 0 gives 2 and down from 2 gives 0.
                            // Other keys are ignored.
                            this.canvas.textIndex = (byte) (this.canvas.orderLineCount - 1);
                        }
                        return;

                    case KEY_DOWN:
                        if (this.canvas.textIndex < this.canvas.orderLineCount - 1) {
                            this.canvas.textIndex++;
                        } else {
                            this.canvas.textIndex = 0;
                        }
                        return;
                }
                break;
            // Within handleKey, these states are reached only through KEY_9 in STATE_COOKING.
            case STATE_PROMOTED:
            case STATE_RANK_TITLE: {

                // Runs on any key, as does STATE_DEMOTED below.
                this.canvas.continueGame();
                return;
            }
            // Unlike the promoted and title states, a demotion calls startNewGame rather than
            // continueGame.
            case STATE_DEMOTED: {
                this.canvas.startNewGame();
                return;
            }
            case STATE_DIFFICULTY_MENU:
                switch (keyCode) {
                    case KEY_LEFT_SOFT:
                        // The chosen difficulty is copied into difficulty before initLevel
                        // runs.
                        this.canvas.difficulty = this.canvas.difficultyCursor;
                        // initLevel runs before phaseStartTime is set, so the order dialog's timer
                        // starts after the level is built.
                        this.canvas.initLevel();
                        this.canvas.phaseStartTime = this.canvas.nowMillis();
                        this.canvas.releaseCursorImage();
                        state = STATE_ORDER_DIALOG;
                        return;

                    case KEY_RIGHT_SOFT:
                        // Back leaves difficulty unchanged and sets menuActive, so later sound and
                        // help screens return to the main menu.
                        this.canvas.releaseCursorImage();
                        this.canvas.loadMenuImages();
                        this.canvas.menuActive = true;
                        state = STATE_MAIN_MENU;
                        return;

                    case KEY_UP:
                        // difficultyCursor wraps within 0 to 2, for example up from 0 gives 2.
                        if (this.canvas.difficultyCursor > 0) {
                            this.canvas.difficultyCursor--;
                        } else {
                            this.canvas.difficultyCursor = 2;
                        }

                        return;

                    case KEY_DOWN:
                        if (this.canvas.difficultyCursor < 2) {
                            this.canvas.difficultyCursor++;
                        } else {
                            this.canvas.difficultyCursor = 0;
                        }
                        return;
                }
                break;

            case STATE_HELP_MENU: {

                switch (keyCode) {
                    case KEY_LEFT_SOFT: {
                        // Menu images are released before any choice. Each help page reloads them
                        // with loadMenuImages when right soft brings it back here.
                        this.canvas.releaseMenuImages();
                        switch (this.canvas.helpMenuCursor) {
                            case 0: {
                                // helpPage is not reset here, so the intro opens on the page left
                                // from the last visit.
                                state = STATE_GAME_INTRO;
                                return;
                            }
                            case 1: {
                                // howToPage is likewise kept between visits, as is keyInfoPage.
                                state = STATE_HOW_TO_PLAY;
                                return;
                            }
                            case 2: {
                                // Only the food page needs extra images, and STATE_FOOD_ITEMS
                                // releases them on exit.
                                this.canvas.loadFoodAndPanel();
                                state = STATE_FOOD_ITEMS;
                                return;
                            }
                            case 3: {
                                state = STATE_KEY_INFO;
                                return;
                            }
 
                           
                            case 4: {
                                state = STATE_SUPPORT;
                                return;
                            }
                        }
                        break;
                    }

                    case KEY_RIGHT_SOFT: {
                        this.canvas.releaseCursorImage();
                        this.canvas.loadMenuImages();
                        // menuActive decides where back leads: STATE_MAIN_MENU when set,
                        // STATE_PAUSE_MENU otherwise.
                        if (this.canvas.menuActive == true) {
                            state = STATE_MAIN_MENU;
                        } else {
                            state = STATE_PAUSE_MENU;
                        }
                        return;
                    }

                    case KEY_DOWN: {
                        // helpMenuCursor runs from 0 to 4 and wraps.
                        if (this.canvas.helpMenuCursor < 4) {
                            this.canvas.helpMenuCursor++;
                        } else {
                            this.canvas.helpMenuCursor = 0;
                        }
                        return;
                    }

                    case KEY_UP: {
                        if (this.canvas.helpMenuCursor > 0) {
                            this.canvas.helpMenuCursor--;
                        } else {
                            this.canvas.helpMenuCursor = 4;
                        }
                        return;
                    }
                }
                break;
            }

            case STATE_FOOD_ITEMS: {
                // Only right soft releases the food images. Up and down just change recipeIndex,
                // and other keys do nothing.
                if (keyCode == KEY_RIGHT_SOFT) {
                    this.canvas.releaseFoodImages();
                    this.canvas.loadMenuImages();
                    state = STATE_HELP_MENU;
                    return;
                } else if (keyCode == KEY_UP) {
                    // recipeIndex runs from 0 to 11 and wraps.
                    if (this.canvas.recipeIndex > 0) {
                        this.canvas.recipeIndex--;
                    } else {
                        this.canvas.recipeIndex = 11;
                    }
                    return;
                } else if (keyCode == KEY_DOWN) {
                    if (this.canvas.recipeIndex < 11) {
                        this.canvas.recipeIndex++;
                    } else {
                        this.canvas.recipeIndex = 0;
                    }
                    return;
                }
                break;
            }

            case STATE_KEY_INFO: {
                switch (keyCode) {
                    case KEY_RIGHT_SOFT: {
                        // Menu images are reloaded because the help menu released them before
                        // switching here.
                        this.canvas.loadMenuImages();
                        state = STATE_HELP_MENU;
                        return;
                    }
                    case KEY_UP:
                    case KEY_DOWN: {
                        // keyInfoPage toggles between 0 and 1.
                        this.canvas.keyInfoPage = (byte) ((this.canvas.keyInfoPage + 1) % 2);
                        return;
                    }
                    default:
                        return;
                }
            }

            case STATE_TOO_SLOW: {
                // Only left soft leaves, and other keys keep this state.
                if (keyCode == KEY_LEFT_SOFT) {
                    this.canvas.backgroundImage = null;
                    this.canvas.progressBarImage = null;
                    this.canvas.cupImage = null;
                    this.canvas.dialogImage = null;
                    this.canvas.characterImage = null;
                    this.canvas.loadStaticImages();
                    this.canvas.currentTime = this.canvas.nowMillis();
                    // Unlike the other returns to STATE_COOKING, this one also sets
                    // lateWarningShown.
                    this.canvas.lateWarningShown = true;
                    state = STATE_COOKING;
                }
                return;
            }

            case STATE_ORDER_LIST: {
                // Any key returns. The character images loaded on entry are released, and
                // currentTime restarts so the time spent on the list is not counted.
                this.canvas.releaseCharacterImages();
                this.canvas.loadStaticImages();
                this.canvas.currentTime = this.canvas.nowMillis();
                state = STATE_COOKING;
                return;
            }
            case STATE_HOW_TO_PLAY: {
                switch (keyCode) {
                    // Right soft reloads the menu images that the help menu released. The switch
                    // breaks and the method then returns.
                    case KEY_RIGHT_SOFT:
                        this.canvas.loadMenuImages();
                        state = STATE_HELP_MENU;
                        break;
                    case KEY_DOWN:
                        // howToPage runs from 0 to 7 and wraps.
                        if (this.canvas.howToPage < 7) {
                            this.canvas.howToPage++;
                        } else {
                            this.canvas.howToPage = 0;
                        }
                        break;
                    case KEY_UP:
                        if (this.canvas.howToPage > 0) {
                            this.canvas.howToPage--;
                        } else {
                            this.canvas.howToPage = 7;
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            case STATE_SUPPORT: {
                // Only right soft leaves, reloading the menu images. Other keys change nothing.
                if (keyCode == KEY_RIGHT_SOFT) {
                    this.canvas.loadMenuImages();
                    state = STATE_HELP_MENU;
                }
                return;
            }
            case STATE_ABOUT:
                // Only right soft leaves. Menu images are reloaded because STATE_MAIN_MENU released
                // them before switching here.
                if (keyCode == KEY_RIGHT_SOFT) {
                    this.canvas.loadMenuImages();
                    state = STATE_MAIN_MENU;
                }
                return;
        }
    }
}
