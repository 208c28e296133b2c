/*
 * Walks the menus by keys on the shared canvas, each test starting from a fresh main menu. It
 * checks cursor wrapping, the state each entry leads to, and what BACK returns to. Images loaded
 * for a help screen must be freed on leaving it. Settings a test changes, such as sound, are
 * restored, because every test in this class shares one phone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;

public class MenuTest extends FromTheMenu {

    /**
     * Phone.menu rebuilds the level and puts the cursor on entry 0 before each test.
     */
    @Before
    public void backToTheMainMenu() {
        Phone.menu();
    }

    /**
     * The main menu has six entries, since UP from 0 wraps to 5.
     */
    @Test
    public void mainMenuWrapsBothWays() {
        Phone.key(Phone.UP);
        assertEquals(5, canvas.mainMenuCursor);
        Phone.key(Phone.DOWN);
        assertEquals(0, canvas.mainMenuCursor);
        Phone.key(Phone.DOWN);
        assertEquals(1, canvas.mainMenuCursor);
    }

    @Test
    public void newGameOnNormalStartsWithItsCashTimeAndReputationAfterTheWelcome() {
        Phone.choose(0);
        assertEquals(GameLoop.STATE_DIFFICULTY_MENU, Phone.loop.state);
        Phone.key(Phone.BACK);
        assertEquals(GameLoop.STATE_MAIN_MENU, Phone.loop.state);
        // difficultyCursor is set to 0 directly, so one DOWN surely picks normal.
        Phone.choose(0);
        canvas.difficultyCursor = 0;
        Phone.key(Phone.DOWN);
        long begin = System.currentTimeMillis();
        Phone.key(Phone.OK);
        assertEquals(GameLoop.STATE_ORDER_DIALOG, Phone.loop.state);
        assertTrue(canvas.showWelcome);
        // Normal starts with 2000 cash, 30 time left, reputation 50 and a 30000 customer interval.
        // The welcome then holds for at least about two seconds before cooking.
        assertEquals(1, canvas.difficulty);
        assertEquals(2000, canvas.cash);
        assertEquals(30, canvas.timeLeft);
        assertEquals(50, canvas.reputation);
        assertEquals(30000, canvas.customerInterval);
        Phone.waitState(GameLoop.STATE_COOKING);
        assertTrue(System.currentTimeMillis() - begin >= 1900);
        assertFalse(canvas.showWelcome);
    }

    /**
     * DOWN then OK turns sound off and returns to the main menu. DOWN then BACK returns without
     * turning it back on.
     */
    @Test
    public void setupTurnsSoundOffAndBackReturnsToTheMainMenu() {
        Phone.choose(2);
        assertEquals(GameLoop.STATE_SOUND_SETUP, Phone.loop.state);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.OK);
        assertFalse(canvas.soundOn);
        assertEquals(GameLoop.STATE_MAIN_MENU, Phone.loop.state);
        Phone.choose(2);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.BACK);
        assertFalse(canvas.soundOn);
        assertEquals(GameLoop.STATE_MAIN_MENU, Phone.loop.state);
        // Sound is switched on again so later tests in this JVM start as the game does.
        canvas.soundOn = true;
    }

    /**
     * BACK from each help screen leaves the help cursor where it was. Each choose(1) therefore
     * moves one entry further: intro, how to play, food items, key info, support.
     */
    @Test
    public void gameHelpPagesEachScreenAndBackReturnsToTheHelpMenuThenTheMainMenu() {
        Phone.choose(3);
        assertEquals(GameLoop.STATE_HELP_MENU, Phone.loop.state);
        canvas.helpMenuCursor = 0;
        Phone.key(Phone.OK);
        assertEquals(GameLoop.STATE_GAME_INTRO, Phone.loop.state);
        // The intro has three pages, since UP wraps from 0 to 2.
        Phone.key(Phone.UP);
        assertEquals(2, canvas.helpPage);
        Phone.key(Phone.DOWN);
        assertEquals(0, canvas.helpPage);
        Phone.key(Phone.BACK);
        assertEquals(GameLoop.STATE_HELP_MENU, Phone.loop.state);

        Phone.choose(1);
        assertEquals(GameLoop.STATE_HOW_TO_PLAY, Phone.loop.state);
        // How to play has eight pages. UP wraps to 7, then two DOWNs give 0 and then 1, while
        // helpPage stays at 0.
        Phone.key(Phone.UP);
        assertEquals(7, canvas.howToPage);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        assertEquals(1, canvas.howToPage);
        assertEquals(0, canvas.helpPage);
        Phone.key(Phone.BACK);

        Phone.choose(1);
        assertEquals(GameLoop.STATE_FOOD_ITEMS, Phone.loop.state);
        // Food items loads the recipe images and panel on entry. Its twelve recipes wrap from 0 to
        // 11, and BACK frees the images.
        assertNotNull(canvas.foodImages[8]);
        assertNotNull(canvas.panelImage);
        Phone.key(Phone.UP);
        assertEquals(11, canvas.recipeIndex);
        Phone.key(Phone.DOWN);
        assertEquals(0, canvas.recipeIndex);
        Phone.key(Phone.BACK);
        assertEquals(GameLoop.STATE_HELP_MENU, Phone.loop.state);
        assertNull(canvas.foodImages[8]);
        assertNull(canvas.panelImage);

        Phone.choose(1);
        assertEquals(GameLoop.STATE_KEY_INFO, Phone.loop.state);
        Phone.key(Phone.DOWN);
        assertEquals(1, canvas.keyInfoPage);
        Phone.key(Phone.BACK);

        Phone.choose(1);
        assertEquals(GameLoop.STATE_SUPPORT, Phone.loop.state);
        // OK does nothing on the support screen, and only BACK leaves it.
        Phone.key(Phone.OK);
        assertEquals(GameLoop.STATE_SUPPORT, Phone.loop.state);
        Phone.key(Phone.BACK);
        assertEquals(GameLoop.STATE_HELP_MENU, Phone.loop.state);
        Phone.key(Phone.BACK);
        assertEquals(GameLoop.STATE_MAIN_MENU, Phone.loop.state);
    }

    @Test
    public void aboutShowsTheCreditsUntilBack() {
        Phone.choose(4);
        assertEquals(GameLoop.STATE_ABOUT, Phone.loop.state);
        Phone.key(Phone.OK);
        assertEquals(GameLoop.STATE_ABOUT, Phone.loop.state);
        Phone.key(Phone.BACK);
        assertEquals(GameLoop.STATE_MAIN_MENU, Phone.loop.state);
    }

    /**
     * Reflection reads Displayable's non-public command list and listener to show that both
     * commands are on the canvas and that the canvas handles them itself.
     */
    @Test
    public void okAndBackCommandsOnTheCanvasActAsConfirmAndCancel() throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Vector onCanvas = (Vector) commands.invoke(canvas);
        assertTrue(onCanvas.contains(CookManMIDlet.confirmCommand));
        assertTrue(onCanvas.contains(CookManMIDlet.cancelCommand));
        CommandListener handler = (CommandListener) listener.invoke(canvas);
        assertSame(canvas, handler);
        // MicroEmulator's window calls commandAction on its own thread; the key must wait for the
        // phone's event thread, held here, as a key between two paints does.
        final CountDownLatch held = new CountDownLatch(1);
        // This run blocks the event thread for up to 10 s, until the latch opens.
        Display.getDisplay(Phone.midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    held.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        handler.commandAction(CookManMIDlet.confirmCommand, canvas);
        // While the event thread is blocked, the confirm command must not change state yet. It
        // takes effect only once the latch opens.
        Phone.idle(200);
        assertEquals(GameLoop.STATE_MAIN_MENU, Phone.loop.state);
        held.countDown();
        Phone.waitState(GameLoop.STATE_DIFFICULTY_MENU);
        handler.commandAction(CookManMIDlet.cancelCommand, canvas);
        Phone.waitState(GameLoop.STATE_MAIN_MENU);
    }
}
