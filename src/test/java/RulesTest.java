/*
 * Calls the canvas's rule methods directly, as the key handler and paint would. Each test starts
 * from a fresh level and sets the cash, difficulty, reputation and stations it needs. The rules
 * cover serving and reputation, placing orders on stations, generating orders, rank thresholds,
 * and when the counter is full. serve puts a given dish alone on station 0 and returns the
 * reputation left, so the grading from DishTest can be reused. stationStates is static and shared
 * with the phone's own canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The canvas's rules, called as the key handler and paint call them, while the phone shows the
 * About screen, whose paint reads none of them.
 */
public class RulesTest extends FromTheMenu {

    /**
     * The state is set once before any test so that paints, which keep running, read none of the
     * fields the tests change.
     */
    @BeforeClass
    public static void showTheAboutScreen() {
        Phone.loop.state = GameLoop.STATE_ABOUT;
    }

    @Before
    public void newRound() {
        // initLevel and resetGameState undo the previous test's orders and stations.
        canvas.initLevel();
        canvas.resetGameState();
    }

    /** Serves the dish from station 0 and returns the reputation it leaves. */
    private static int serve(Dish dish, int difficulty, int reputation) {
        // Other orders are removed so that serveOrder finds only this dish on the selected station
        // 0. Cash starts at 0, so the cash afterwards equals the payment.
        canvas.orders.removeAllElements();
        dish.station = 0;
        canvas.orders.addElement(dish);
        CookCanvas.stationStates[0] = 0;
        canvas.stationIndex = 0;
        canvas.difficulty = (byte) difficulty;
        canvas.reputation = reputation;
        canvas.cash = 0;
        canvas.serveOrder();
        return canvas.reputation;
    }

    /**
     * The phone's record store lives in memory. Loading from it here returns the new easy game's
     * values, overriding the cash, reputation and difficulty set just before.
     */
    @Test
    public void seededStoreLoadsAsANewEasyGame() {
        canvas.cash = 0;
        canvas.reputation = 0;
        canvas.difficulty = 2;
        canvas.loadGame();
        assertEquals(0, canvas.difficulty);
        assertEquals(1000, canvas.cash);
        assertEquals(50, canvas.reputation);
    }

    @Test
    public void servePaysByReputationFreesTheStationAndKeepsReputationIn5To99() {
        Dish tooSalty = DishTest.skewer(400, 400, 3, 2, 0);
        serve(tooSalty, 1, 57);
        // A score of 36 at reputation 57 pays 36 * 11 / 10 = 39, while foodPrice reads 35.
        assertEquals(36 * 11 / 10, canvas.cash);
        assertEquals(canvas.cash, canvas.lastPayment);
        assertEquals(35, canvas.foodPrice);
        assertEquals("Too salty", canvas.statusText);
        assertEquals(-1, CookCanvas.stationStates[0]);
        assertEquals(-1, tooSalty.station);
        // Reputation is held between 5 and 99. 97 + 5 stops at 99, and 6 - 4 stops at 5.
        assertEquals(99, serve(DishTest.skewer(400, 400, 2, 2, 0), 0, 97));
        assertEquals(5, serve(DishTest.skewer(400, 100, 2, 2, 0), 2, 6));
    }

    @Test
    public void reputationMovesByGradeAndDifficulty() {
        // Rows are very tasty, raw, a salt miss and a spice miss. Columns are easy, normal and
        // hard, with each entry the change from 50.
        int[][] change = {{5, 5, 5}, {-2, -3, -4}, {0, -1, -2}, {2, 1, 0}};
        for (int difficulty = 0; difficulty < 3; difficulty++) {
            assertEquals(50 + change[0][difficulty], serve(DishTest.skewer(400, 400, 2, 2, 0), difficulty, 50));
            assertEquals(50 + change[1][difficulty], serve(DishTest.skewer(400, 100, 2, 2, 0), difficulty, 50));
            assertEquals(50 + change[2][difficulty], serve(DishTest.skewer(400, 400, 1, 2, 0), difficulty, 50));
            assertEquals(50 + change[3][difficulty], serve(DishTest.skewer(400, 400, 2, 2, 3), difficulty, 50));
        }
    }

    @Test
    public void addOrderTakesTheFirstFreeStationChargesTheCostAndSetsTheAskedTaste() {
        // Station 0 is busy, so the three orders fill stations 1, 2 and 3 in turn.
        CookCanvas.stationStates[0] = 0;
        canvas.cash = 1000;
        canvas.pepperLevel = 2;
        canvas.customerType = 1;
        canvas.orderCount = 7;
        int[] taste = {1, 2, 3};
        for (int type = 0; type < 3; type++) {
            canvas.tasteType = (byte) type;
            canvas.addOrder((byte) 2);
            Dish dish = (Dish) canvas.orders.lastElement();
            assertEquals(type + 1, dish.station);
            // Taste types 0, 1 and 2 ask salt 1, 2 and 3. The plain type 1 sets no salt target.
            assertEquals(taste[type], dish.saltTarget);
            assertEquals(type != 1, dish.hasSaltTarget);
            assertTrue(dish.hasSpiceTarget);
            assertEquals(2, dish.spiceTarget);
            assertEquals(1, dish.customerType);
            assertEquals(7, dish.orderId);
        }
        // Each skewer costs 35, so three cost 105.
        assertEquals(1000 - 3 * 35, canvas.cash);
        canvas.tasteType = 0;
        canvas.pepperLevel = 0;
        // Recipe 0 with taste type 0 asks salt 0, and pepper level 0 sets no spice target.
        canvas.addOrder((byte) 0);
        Dish corn = (Dish) canvas.orders.lastElement();
        assertEquals(0, corn.saltTarget);
        assertFalse(corn.hasSpiceTarget);
    }

    @Test
    public void generateOrderAsksItemsByDifficultyCountsItsLinesAndChargesAnUnsettledOrderOnce() {
        boolean[] seen = new boolean[3];
        // Orders are random, so 200 rounds per difficulty are run. Easy always asks one item, hard
        // two, and normal must be seen asking both.
        for (int i = 0; i < 200; i++) {
            for (int difficulty = 0; difficulty < 3; difficulty++) {
                canvas.difficulty = (byte) difficulty;
                canvas.prevOrderSettled = true;
                canvas.generateOrder();
                seen[canvas.itemCount] = true;
                assertTrue(difficulty == 1 || canvas.itemCount == (difficulty == 0 ? 1 : 2));
                // An order has 2 lines, or 3 for two different items, plus one each for a
                // non-plain cook degree, a non-plain taste and any pepper.
                int lines = (canvas.itemCount == 2 && canvas.ingredient1 != canvas.ingredient2) ? 3 : 2;
                lines += (canvas.cookDegree != 1 ? 1 : 0) + (canvas.tasteType != 1 ? 1 : 0) + (canvas.pepperLevel != 0 ? 1 : 0);
                assertEquals(lines, canvas.orderLineCount);
                assertFalse(canvas.prevOrderSettled);
            }
        }
        assertTrue(seen[1] && seen[2]);

        // prevOrderSettled was left false by the last generateOrder. The next one therefore
        // charges the pending food 3 once: 1000 to 940.
        canvas.cash = 1000;
        canvas.itemCount = 2;
        canvas.ingredient1 = 3;
        canvas.ingredient2 = -1;
        canvas.generateOrder();
        assertEquals(1000 - 60, canvas.cash);
    }

    @Test
    public void rankMovesAtTheCashThresholdsOfEachDifficulty() {
        // Each row is difficulty, cash, and the difficulty expected after. Promotion comes at 2000
        // on easy and 4000 on normal, and 8000 on hard wraps to easy.
        int[][] up = {{0, 1999, 0}, {0, 2000, 1}, {1, 3999, 1}, {1, 4000, 2}, {2, 7999, 2}, {2, 8000, 0}};
        for (int i = 0; i < up.length; i++) {
            canvas.difficulty = (byte) up[i][0];
            canvas.cash = up[i][1];
            assertEquals(up[i][0] != up[i][2], canvas.upgradeDifficulty());
            assertEquals(up[i][2], canvas.difficulty);
        }
        // Demotion comes below 1800 on normal and below 3600 on hard. Easy never demotes, even at
        // 0.
        int[][] down = {{0, 0, 0}, {1, 1800, 1}, {1, 1799, 0}, {2, 3600, 2}, {2, 3599, 1}};
        for (int i = 0; i < down.length; i++) {
            canvas.difficulty = (byte) down[i][0];
            canvas.cash = down[i][1];
            assertEquals(down[i][0] != down[i][2], canvas.downgradeDifficulty());
            assertEquals(down[i][2], canvas.difficulty);
        }
    }

    @Test
    public void stationsAreFullAtExactlyThreeOnEasyAndFromFourOtherwise() {
        // Each row is difficulty, busy stations, and 1 if full. Easy is full only at exactly
        // three, so 4 busy reads as not full; normal and hard are full from four.
        int[][] cases = {{0, 2, 0}, {0, 3, 1}, {0, 4, 0}, {1, 3, 0}, {1, 4, 1}, {1, 5, 1}, {2, 3, 0}, {2, 4, 1}};
        for (int c = 0; c < cases.length; c++) {
            canvas.difficulty = (byte) cases[c][0];
            for (int i = 0; i < 6; i++) {
                CookCanvas.stationStates[i] = (byte) (i < cases[c][1] ? 0 : -1);
            }
            assertEquals(cases[c][2] == 1, canvas.isQueueFull());
        }
    }
}
