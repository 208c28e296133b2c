/*
 * Checks Dish.evaluate on meat skewers by the score it returns and by the static Dish.message,
 * resultLevel and resultCode it leaves behind. skewer builds a plain dish with chosen heat, salt
 * and spice, and the tests change single fields to move one rule at a time. The cases cover the
 * asked cook degree, the heat window, salt against the recipe or the asked taste, spice against
 * the pepper target, and how difficulty scales the penalty.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Grades meat skewers (recipe 2: penalty score 35, full score 60, cook duration 400, salt 2),
 * asked plain (cookDegree 1) unless a test says otherwise.
 */
public class DishTest {

    /**
     * Both sides get their heat and salt separately, because evaluate grades each side. The byte
     * casts only narrow the small test counts, and cookDegree 1 is the plain degree the class
     * comment assumes.
     */
    static Dish skewer(int heat0, int heat1, int salt0, int salt1, int spice) {
        Dish dish = new Dish((byte) 2);
        dish.heat[0] = heat0;
        dish.heat[1] = heat1;
        dish.saltCounts[0] = (byte) salt0;
        dish.saltCounts[1] = (byte) salt1;
        dish.spiceCount = (byte) spice;
        dish.cookDegree = 1;
        return dish;
    }

    /**
     * evaluate must run before the three static fields are read, since they hold only the latest
     * verdict. resultCode is the level capped at 2: a salt miss (level 3) or a spice miss (level
     * 4) both report code 2.
     */
    static void assertGrade(int score, String message, int level, Dish dish, int difficulty) {
        assertEquals(score, dish.evaluate((byte) difficulty));
        assertEquals(message, Dish.message);
        assertEquals(level, Dish.resultLevel);
        assertEquals(level < 2 ? level : 2, Dish.resultCode);
    }

    @Test
    public void wellCookedAsAskedIsVeryTastyWithTheFullScore() {
        // At difficulty 0, sides of 480 and 160 still earn the full 60. Spice 2 with no target
        // also passes, so "at most two" includes two.
        assertGrade(60, "Very tasty", 0, skewer(400, 400, 2, 2, 0), 2);
        assertGrade(60, "Very tasty", 0, skewer(480, 160, 2, 2, 2), 0);
    }

    @Test
    public void cookedOffTheAskedDegreeLosesFiveOnNormalAndTenOnHardPerSide() {
        // With cookDegree 0 asked, 360 on both sides is full score. Raising side 0 to 400 puts one
        // side off the asked degree, which costs 10 on hard (60 to 50) and nothing on easy.
        Dish under = skewer(360, 360, 2, 2, 0);
        under.cookDegree = 0;
        assertGrade(60, "Very tasty", 0, under, 2);
        under.heat[0] = 400;
        assertGrade(50, "Average taste", 1, under, 2);
        assertGrade(60, "Very tasty", 0, under, 0);
        under.hasSpiceTarget = true;
        under.spiceTarget = 1;
        under.spiceCount = 1;
        assertGrade(50, "Average taste", 1, under, 2);
        // On normal, one side at 440 for a plain order loses 5, giving 55.
        assertGrade(55, "Average taste", 1, skewer(440, 400, 2, 2, 0), 1);
        Dish tough = skewer(440, 480, 2, 2, 0);
        tough.cookDegree = 2;
        assertGrade(60, "Very tasty", 0, tough, 2);
        tough.heat[0] = 400;
        tough.heat[1] = 400;
        // With cookDegree 2 asked, sides at 400 are both off, so hard takes 10 per side: 60 - 20 =
        // 40.
        assertGrade(40, "Average taste", 1, tough, 2);
    }

    @Test
    public void cookedOutsideTheWindowIsSingedOrUnbakedAndScoresNothing() {
        // One unit past either edge of the 160 to 480 window gives level 2 and a score of 0.
        assertGrade(0, "Singed", 2, skewer(481, 400, 2, 2, 0), 0);
        assertGrade(0, "Unbaked", 2, skewer(400, 159, 2, 2, 0), 0);
    }

    @Test
    public void saltIsHeldAgainstTheRecipeOrTheAskedTaste() {
        // Recipe 2 wants salt 2 on each side. 3 on side 0 reads "Too salty" and 1 on side 1 reads
        // "Tasteless", each scoring 48 on easy.
        assertGrade(48, "Too salty", 3, skewer(400, 400, 3, 2, 0), 0);
        assertGrade(48, "Tasteless", 3, skewer(400, 400, 2, 1, 0), 0);
        Dish salty = skewer(400, 400, 3, 3, 0);
        salty.hasSaltTarget = true;
        salty.saltTarget = 3;
        assertGrade(60, "Very tasty", 0, salty, 0);
        Dish asked = skewer(400, 400, 2, 2, 0);
        asked.hasSaltTarget = true;
        asked.saltTarget = 3;
        assertGrade(48, "Tasteless", 3, asked, 0);
    }

    @Test
    public void spiceIsHeldAgainstThePepperTargetOrAtMostTwoWithout() {
        // Without a target, a spice count of 3 fails with the "Not spicy" message. With a target
        // of 1, 2 reads "Too spicy", 0 reads "Not spicy", and only an exact match passes.
        assertGrade(50, "Not spicy", 4, skewer(400, 400, 2, 2, 3), 0);
        Dish peppered = skewer(400, 400, 2, 2, 2);
        peppered.hasSpiceTarget = true;
        peppered.spiceTarget = 1;
        assertGrade(50, "Too spicy", 4, peppered, 0);
        peppered.spiceCount = 0;
        assertGrade(50, "Not spicy", 4, peppered, 0);
        peppered.spiceCount = 1;
        assertGrade(60, "Very tasty", 0, peppered, 0);
    }

    @Test
    public void penaltyGrowsWithDifficultyAndTheWorstMissCounts() {
        // A salt miss scores 48, 36 and 30 on easy, normal and hard, and a spice miss 50, 48 and
        // 35. When both miss on hard, the lower score of 30 and the salt message win.
        assertGrade(36, "Too salty", 3, skewer(400, 400, 3, 2, 0), 1);
        assertGrade(30, "Too salty", 3, skewer(400, 400, 3, 2, 0), 2);
        assertGrade(48, "Not spicy", 4, skewer(400, 400, 2, 2, 3), 1);
        assertGrade(35, "Not spicy", 4, skewer(400, 400, 2, 2, 3), 2);
        assertGrade(30, "Too salty", 3, skewer(400, 400, 3, 2, 3), 2);
    }
}
