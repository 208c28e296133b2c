/*
 * Plays an easy game end to end through Phone's keys on the one shared canvas. Each test restarts
 * on the main menu, passes the first order dialog, and lands in cooking. Clock, cash and
 * difficulty are written on the phone's event thread so that no paint sees half a change.
 * stationStates is static, so tests that occupy stations free them before they end, leaving the
 * next test a clear counter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Plays an easy game, whose customers order one item each, from the first customer's order on.
 */
public class GameTest extends FromTheMenu {

    /**
     * Phone.newGame waits until the order dialog is up. This OK closes it, so every test starts
     * cooking with the first order still unplaced.
     */
    @Before
    public void firstCustomerOfANewEasyGame() {
        Phone.menu();
        Phone.newGame(0);
        Phone.key(Phone.OK);
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);
    }

    /**
     * The tests treat splashTime as the current customer's clock. 40000 lets the next customer
     * come, and 900 ms less falls in the last second of the wait.
     */
    private static void setClock(final long customerClock) {
        Phone.onPhone(new Runnable() {
            public void run() {
                canvas.splashTime = customerClock;
            }
        });
    }

    /**
     * Cash and difficulty are set in one event-thread run, so the rank check never sees the new
     * cash against the old difficulty.
     */
    private static void setCash(final int cash, final int difficulty) {
        Phone.onPhone(new Runnable() {
            public void run() {
                canvas.cash = cash;
                canvas.difficulty = (byte) difficulty;
            }
        });
    }

    /**
     * This test starts its own game from the menu. Zeroing phaseStartTime ends the welcome at
     * once, so the half-second gap measured next is the first customer's delay.
     */
    @Test
    public void firstCustomerComesHalfASecondAfterTheWelcomeTheNextWhenTheStationsAllow() {
        Phone.menu();
        Phone.key(Phone.OK);
        Phone.key(Phone.OK);
        canvas.phaseStartTime = 0;
        Phone.waitState(GameLoop.STATE_COOKING);
        long begin = System.currentTimeMillis();
        Phone.waitState(GameLoop.STATE_ORDER_DIALOG);
        assertTrue(System.currentTimeMillis() - begin >= 450);
        assertFalse(canvas.showWelcome);
        assertEquals(0, canvas.textIndex);
        Phone.key(Phone.UP);
        assertEquals(canvas.orderLineCount - 1, canvas.textIndex);
        Phone.key(Phone.DOWN);
        assertEquals(0, canvas.textIndex);
        Phone.key(Phone.OK);
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);

        // With three stations busy, easy counts the counter as full, so the customer clock at
        // 40000 brings no one. Freeing station 2 lets the second order in.
        CookCanvas.stationStates[0] = 0;
        CookCanvas.stationStates[1] = 0;
        CookCanvas.stationStates[2] = 0;
        setClock(40000);
        Phone.idle(300);
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);
        CookCanvas.stationStates[2] = -1;
        Phone.waitState(GameLoop.STATE_ORDER_DIALOG);
        assertEquals(2, canvas.orderCount);
        // These stations are freed again so that later tests in this JVM start with an empty
        // counter.
        CookCanvas.stationStates[0] = -1;
        CookCanvas.stationStates[1] = -1;
    }

    /**
     * The shelf holds nine foods, so (ordered + 1) % 9 is always a food that was not ordered. OK
     * on it neither leaves the shelf, charges cash, nor takes a station.
     */
    @Test
    public void shelfPlacesOnlyTheOrderedFoodOnTheFirstFreeStationAndChargesItsCost() {
        int ordered = canvas.ingredient1;
        Phone.key('*');
        assertEquals(GameLoop.STATE_SHELF, Phone.loop.state);
        Phone.moveShelfTo((ordered + 1) % 9);
        Phone.key(Phone.OK);
        assertEquals(GameLoop.STATE_SHELF, Phone.loop.state);
        assertEquals(1000, canvas.cash);
        assertEquals(-1, CookCanvas.stationStates[0]);
        Phone.moveShelfTo(ordered);
        Phone.key(Phone.OK);
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);
        // Placing the ordered food charges its recipe's first entry, fills station 0, clears
        // ingredient1 to -1, and marks the order settled. The shelf image is freed while its
        // background stays loaded.
        assertEquals(1000 - Dish.RECIPES[ordered][0], canvas.cash);
        assertEquals(0, CookCanvas.stationStates[0]);
        Dish placed = (Dish) canvas.orders.elementAt(0);
        assertEquals(ordered, placed.recipeIndex);
        assertEquals(0, placed.station);
        assertEquals(-1, canvas.ingredient1);
        assertTrue(canvas.prevOrderSettled);
        assertNull(canvas.shelfImage);
        assertNotNull(canvas.shelfBackgroundImage);
        // Leaving a reopened shelf with BACK places nothing and keeps the shelf image unloaded.
        Phone.key('*');
        Phone.key(Phone.BACK);
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);
        assertNull(canvas.shelfImage);
    }

    /**
     * RIGHT and LEFT step one station, and DOWN from station 0 reaches station 3, a step of three.
     * UP comes back to 0.
     */
    @Test
    public void cookingKeysWorkOnTheSelectedStationAndTheFoodCooksEverySecond() {
        Phone.placeOrdered();
        Phone.key(Phone.RIGHT);
        assertEquals(1, canvas.stationIndex);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.DOWN);
        assertEquals(3, canvas.stationIndex);
        Phone.key(Phone.UP);
        assertEquals(0, canvas.stationIndex);
        Dish food = (Dish) canvas.orders.elementAt(0);
        // '1' turns the food to side 1, '7' salts the side now up, and '3' adds one spice.
        Phone.key('1');
        assertEquals(1, food.side);
        Phone.key('7');
        assertEquals(1, food.saltCounts[1]);
        Phone.key('3');
        assertEquals(1, food.spiceCount);
        // The side turned off the heat is the one that keeps warming here, read every 5 ms for up
        // to 5 s until it reaches 50.
        long end = System.currentTimeMillis() + 5000;
        while (food.heat[1] < 50) {
            Phone.pause(end);
        }
        assertTrue(food.cookProgress() > 0);

        // A phone that does not double-buffer paints into the back buffer, food included (side 0,
        // whose drawing leaves the clip whole for the copy to the screen).
        Phone.key('1');
        // Paint draws into this image. The backBuffer set below makes it take the path that draws
        // into the back buffer and copies that to the given graphics.
        final Image screen = Image.createImage(canvas.screenWidth, canvas.screenHeight);
        Phone.onPhone(new Runnable() {
            public void run() {
                canvas.backBuffer = Image.createImage(canvas.screenWidth, canvas.screenHeight);
                canvas.paint(screen.getGraphics());
                // Clearing backBuffer again returns later paints to their usual path.
                canvas.backBuffer = null;
            }
        });
        int[] shown = new int[1];
        int[] cooked = new int[1];
        int[] station = CookCanvas.stationPositions[0];
        // The pixel 16 right of and 16 below the station's corner must match the food image's
        // top-left pixel, which shows the food was drawn there.
        screen.getRGB(shown, 0, 1, station[0] + 16, station[1] + 16, 1, 1);
        canvas.foodImages[food.recipeIndex].getRGB(cooked, 0, 1, 0, 0, 1, 1);
        assertEquals(cooked[0], shown[0]);
    }

    /**
     * '9' on station 1, which is empty, changes neither state nor cash. On station 0 the raw food
     * grades "Unbaked", pays 0, and takes reputation from 50 to 48 on easy.
     */
    @Test
    public void serveGradesTheSelectedStationAndShowsTheCustomersVerdict() {
        Phone.placeOrdered();
        int cash = canvas.cash;
        Phone.key(Phone.RIGHT);
        Phone.key('9');
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);
        assertEquals(cash, canvas.cash);
        Phone.key(Phone.LEFT);
        Phone.key('9');
        assertEquals(GameLoop.STATE_SERVED, Phone.loop.state);
        assertEquals("Unbaked", canvas.statusText);
        assertEquals(0, canvas.lastPayment);
        assertEquals(48, canvas.reputation);
        // Serving frees both the station's slot and the dish's own station index.
        assertEquals(-1, CookCanvas.stationStates[0]);
        assertEquals(-1, ((Dish) canvas.orders.elementAt(0)).station);
        Phone.key('1');
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);
    }

    /**
     * The order list loads the girl image and frees it on any key.
     */
    @Test
    public void orderListShowsTheWaitingOrdersUntilAnyKey() {
        Phone.key('5');
        assertEquals(GameLoop.STATE_ORDER_LIST, Phone.loop.state);
        assertNotNull(canvas.girlImage);
        Phone.key('1');
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);
        assertNull(canvas.girlImage);
    }

    /**
     * The penalty is 50 to 45. After OK, 300 ms more of the same overdue clock neither shows the
     * screen again nor takes reputation again.
     */
    @Test
    public void tooSlowCostsFiveReputationOnceInTheLastSecond() {
        setClock(40000 - 900);
        Phone.waitState(GameLoop.STATE_TOO_SLOW);
        assertEquals(45, canvas.reputation);
        Phone.key(Phone.OK);
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);
        Phone.idle(300);
        assertNotEquals(GameLoop.STATE_TOO_SLOW, Phone.loop.state);
        assertEquals(45, canvas.reputation);
    }

    /**
     * currentTime is set 5 s behind the phone's clock with splashTime at 0. The assertion after
     * BACK holds that pausing adds at least that 5 s gap to splashTime.
     */
    @Test
    public void pauseScreenAndPauseMenuLeadBackToTheirCallers() {
        Phone.onPhone(new Runnable() {
            public void run() {
                canvas.currentTime = canvas.nowMillis() - 5000;
                canvas.splashTime = 0;
            }
        });
        Phone.key(Phone.BACK);
        assertEquals(GameLoop.STATE_PAUSED, Phone.loop.state);
        assertTrue(canvas.splashTime >= 5000);
        Phone.key('5');
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);
        Phone.key(Phone.OK);
        assertEquals(GameLoop.STATE_PAUSE_MENU, Phone.loop.state);
        // The pause menu has five entries, since UP from the first wraps to index 4.
        Phone.key(Phone.UP);
        assertEquals(4, canvas.pauseMenuCursor);
        Phone.key(Phone.DOWN);
        Phone.choose(0);
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);

        Phone.key(Phone.OK);
        Phone.choose(2);
        assertEquals(GameLoop.STATE_SOUND_SETUP, Phone.loop.state);
        Phone.key(Phone.BACK);
        assertEquals(GameLoop.STATE_PAUSE_MENU, Phone.loop.state);
        Phone.choose(1);
        assertEquals(GameLoop.STATE_HELP_MENU, Phone.loop.state);
        Phone.key(Phone.BACK);
        assertEquals(GameLoop.STATE_PAUSE_MENU, Phone.loop.state);
        // After Help the cursor is still on entry 1, so two UPs wrap it to entry 4, the one that
        // returns to the main menu.
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        Phone.choose(0);
        assertEquals(GameLoop.STATE_MAIN_MENU, Phone.loop.state);
        assertTrue(canvas.menuActive);
    }

    /**
     * Serving raw food pays nothing, so the cash stays at 2100, past easy's 2000 threshold. The
     * title shows, juniorTitlePending clears, and once play resumes no orders remain.
     */
    @Test
    public void reachingTheNextBandShowsTheRankTitleOnceAndPlayGoesOn() {
        Phone.placeOrdered();
        setCash(2100, 0);
        Phone.key('9');
        assertEquals(GameLoop.STATE_RANK_TITLE, Phone.loop.state);
        assertEquals(1, canvas.difficulty);
        assertFalse(canvas.juniorTitlePending);
        Phone.key('1');
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);
        assertEquals(0, canvas.orders.size());
    }

    /**
     * With the senior title already marked shown, reaching 4000 on normal shows the promotion
     * result instead of a title.
     */
    @Test
    public void promotionInABandWhoseTitleWasShownShowsTheWinResultThenPlayGoesOn() {
        Phone.placeOrdered();
        canvas.seniorTitlePending = false;
        setCash(4100, 1);
        Phone.key('9');
        assertEquals(GameLoop.STATE_PROMOTED, Phone.loop.state);
        assertEquals(2, canvas.difficulty);
        Phone.key('1');
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);
    }

    /**
     * Reaching 8000 on hard shows the last title, then resets to a new easy game with 1000 cash on
     * the main menu.
     */
    @Test
    public void masterTitleOnHardStartsAgainOnEasyFromTheMainMenu() {
        Phone.placeOrdered();
        setCash(8100, 2);
        Phone.key('9');
        assertEquals(GameLoop.STATE_RANK_TITLE, Phone.loop.state);
        assertFalse(canvas.masterTitlePending);
        Phone.key('1');
        assertEquals(GameLoop.STATE_MAIN_MENU, Phone.loop.state);
        assertEquals(0, canvas.difficulty);
        assertEquals(1000, canvas.cash);
    }

    /**
     * 1000 is below normal's 1800 floor, so serving demotes to easy, and the round restarts with
     * no orders.
     */
    @Test
    public void demotionShowsTheLostResultThenARoundStartsAfresh() {
        Phone.placeOrdered();
        setCash(1000, 1);
        Phone.key('9');
        assertEquals(GameLoop.STATE_DEMOTED, Phone.loop.state);
        assertEquals(0, canvas.difficulty);
        Phone.key('1');
        assertEquals(GameLoop.STATE_COOKING, Phone.loop.state);
        assertEquals(0, canvas.orders.size());
    }

    /**
     * Cash at 0 shows the failure screen for about two seconds, then the main menu with cash reset
     * to 1000.
     */
    @Test
    public void cashAtZeroShowsTheFailureScreenForTwoSecondsThenTheMainMenu() {
        setCash(0, 0);
        Phone.waitState(GameLoop.STATE_FAILURE);
        long begin = System.currentTimeMillis();
        Phone.waitState(GameLoop.STATE_MAIN_MENU);
        assertTrue(System.currentTimeMillis() - begin >= 1900);
        assertEquals(1000, canvas.cash);
    }
}
