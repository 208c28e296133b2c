/**
 * A dish with two slots, selected by slotIndex 0 or 1. counts and values each hold one entry per
 * slot, and evaluate scores them against a RECIPES row.
 */
public class Dish {

    byte recipeIndex;
    byte slotIndex;
    byte cookTime;
    byte[] counts;
    byte baseTime = 0;
    byte offset = 0;

    boolean hasTarget = false;
    boolean useOffset = false;
    int[] values;
    byte type;
    byte choice = -1;
    byte state = 0;
    byte modifier = 0;
    int temp;
    /**
     * The results of the last evaluate call live in static fields, so all dishes share them.
     */
    public static String message = new String("");
    public static byte resultCode = 0;
    public static byte resultLevel = 0;
    // 0 = penalty score, 1 = full score, 2 = cook duration, 3 = target salt count
    public static int[][] RECIPES = {
        {30, 50, 300, 0},
        {70, 120, 800, 4},
        {35, 60, 400, 2},
        {60, 100, 600, 3},
        {50, 80, 450, 3},
        {35, 60, 250, 2},
        {50, 80, 350, 2},
        {30, 50, 500, 2},
        {60, 100, 600, 3}
    };
    byte doneness = 2; // 0 = 탐(burned), 1 = 덜익음(undercooked), 2 = 잘 익음(ok)
    byte saltiness = 2; // 0 = 너무 짬(too salty), 1 = 부족한 간(not enough salt), 2 = 적당한 간 (ok)
    byte spiciness = 2; // 0 = 너무 매움(too strong), 1 = 부족한 향신료(not enough seasoning) 2 = 적당한 향신료 (ok)

    public Dish(byte recipeIdx) {
        recipeIndex = recipeIdx;
        slotIndex = 0;
        cookTime = 0;
        counts = new byte[2];
        hasTarget = false;
        useOffset = false;
        values = new int[2];
        choice = -1;
        state = 0;
    }

    /**
     * Each of the two counts is compared to a target, which is offset when useOffset is set and
     * column 3 otherwise. The first mismatch applies one penalty and returns, so saltiness
     * reflects that slot. With no mismatch, it reflects slot 1.
     */
    int computeSaltScore(byte op) {
        int result = RECIPES[recipeIndex][1]; // penalty by op: 0 = 20%, 1 = 40%, 2 = 50%
        int flag = 0;
        for (int i = 0; i < 2; i++) {
            int var = 0;
            if (useOffset == true) {
                var = abs(counts[i] - offset);
                if (counts[i] - offset > 0) {
                    saltiness = 0;
                } else if (counts[i] - offset < 0) {
                    saltiness = 1;
                } else {
                    saltiness = 2;
                }
            } else
            {
                var = abs(counts[i] - RECIPES[recipeIndex][3]);
                if (counts[i] - RECIPES[recipeIndex][3] > 0) {
                    saltiness = 0;
                } else if (counts[i] - RECIPES[recipeIndex][3] < 0) {
                    saltiness = 1;
                } else {
                    saltiness = 2;
                }
            }
            if (var >= 1) {
                switch (op) {
                    case 0:
                        // Integer division applies here. For a full score of 120, op 0 gives 96,
                        // op 1 gives 72, and op 2 gives 60.
                        result -= (int) (result / 5);

                        break;
                    case 1:
                        result -= (int) (result / 5) * 2;
                        break;
                    case 2:
                        result -= (int) (result / 2);
                        break;
                    default:
                        break;
                }

                return result;
            }
        }
        return result;
    }

    int computeSpiceScore(byte op) {
        int result = RECIPES[recipeIndex][1];
        int var = 0;

        // With a target, cookTime is compared to baseTime. Without one, more than 2 ticks counts
        // as a miss.
        if (hasTarget) {
            if (cookTime - baseTime > 0) {
                var = abs(cookTime - baseTime);
                spiciness = 0;
            } else if (cookTime - baseTime < 0) {
                var = abs(cookTime - baseTime);
                spiciness = 1;
            }
        } else {
            if (cookTime > 2) {
                var = 1;
                spiciness = 1;
            }
        }

        // For a full score of 120 and penalty score 70, op 0 gives 110, op 1 gives 96, and op 2
        // drops to 70.
        if (var >= 1) {
            switch (op) {
                case 0:
                    result -= 10;
                    break;
                case 1:
                    result -= (int) result / 5;
                    break;
                case 2:
                    result = RECIPES[recipeIndex][0];
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    int computeTasteScore(byte op) {

        int result = RECIPES[recipeIndex][1];
        int var = 0;
        int oneThird = 0;
        int sixSeventh = 0;
        // indUnit is a tenth of the cook duration, e.g. 800 gives 80. A value above 960 or below
        // 320 scores 0 and sets doneness; values exactly on those bounds pass.
        int indUnit = RECIPES[recipeIndex][2] / 10;
        for (int i = 0; i < 2; i++) {
            if (values[i] > indUnit * 12) {
                doneness = 0;
                return 0;
            }
            if (values[i] < indUnit * 4) {
                doneness = 1;
                return 0;
            }

            var = values[i] / indUnit;

            switch (type) {
                case 0:
                    if (var < 8 || var >= 10) {
                        switch (op) {
                            case 1:
                                result -= 5;
                                break;
                            case 2:
                                result -= 10;
                                break;
                        }
                    }
                    break;
                case 1:
                    if (var <= 9 || var >= 11) {
                        switch (op) {
                            case 1:
                                result -= 5;
                                break;
                            case 2:
                                result -= 10;
                                break;
                        }
                    }
                    break;
                case 2:
                    if (var < 11 || var >= 13) {
                        switch (op) {
                            case 1:
                                result -= 5;
                                break;
                            case 2:
                                result -= 10;
                                break;
                        }
                    }
                    break;

            }
        }
        return result;
    }

    int evaluate(byte op) {
        message = "";
        resultCode = 0;
        resultLevel = 0;
        int defLevel = 0;
        // Java evaluates arguments left to right, so doneness, saltiness and spiciness are all set
        // before the checks below.
        int result = minOfThree(computeTasteScore(op), computeSaltScore(op), computeSpiceScore(op));
        if (result == RECIPES[recipeIndex][1]) {
            this.message = "Very tasty";
            this.resultCode = 0;
            this.resultLevel = 0;
        } else {
            // Below full score, the message follows a fixed priority: doneness, then salt, then
            // spice. resultLevel 2, 3 or 4 says which one.
            if (doneness == 2 && spiciness == 2 && saltiness == 2) {
                this.message = "Average taste";
                this.resultCode = 1;
                this.resultLevel = 1;
            } else {
                this.resultCode = 2;

                if (doneness == 0) {
                    this.message += "Singed"; // burned
                    this.resultLevel = 2;
                } else if (doneness == 1) {
                    this.message += "Unbaked"; // not cooked
                    this.resultLevel = 2;
                } else {
                    if (saltiness == 0) {
                        this.message += "Too salty"; // too salty
                        this.resultLevel = 3;
                    } else if (saltiness == 1) {
                        this.message += "Tasteless"; // bad taste
                        this.resultLevel = 3;
                    } else {
                        if (spiciness == 0) {
                            this.message += "Too spicy"; // overspicy
                            this.resultLevel = 4;
                        } else if (spiciness == 1) {
                            this.message += "Not spicy"; // not enough spice
                            this.resultLevel = 4;
                        }
                    }
                }

            }
        }

        return result;

    }

    /**
     * Maps the current slot's value to an index from 0 to 50 and sets state: 0 under 8 units, 1
     * for 8 to 12, 2 from 13. For example, duration 300 gives indUnit 30 and tickUnit 3. A value
     * of 100 gives zz 3, remainder 10, cutter 2, result 11.
     */
    int pickSlot() {
        int var = this.values[this.slotIndex];
        int result = 0;
        int indUnit = RECIPES[this.recipeIndex][2] / 10;
        int tickUnit = RECIPES[this.recipeIndex][2] / 100;

        int zz = var / indUnit;
        int icut = var % indUnit;
        int cutter = 0;
        if (icut <= tickUnit * 3) {
            cutter = 1;

        } else if (icut > tickUnit * 3 && icut <= tickUnit * 6) {
            cutter = 2;
        } else if (icut > tickUnit * 6 && icut < indUnit) {
            cutter = 3;
        }



        if (zz < 4) {
            result = 0 + (zz) * 3 + cutter;
            state = 0;
        } else if (zz < 8 && zz >= 4) {
            result = 3 * 4 + (zz - 4) * 3 + cutter;
            state = 0;
        } else if (zz >= 8 && zz < 13) {
            state = 1;
            result = 3 * 4 + 3 * 4 + (zz - 8) * 3 + cutter;
        } else if (zz >= 13 && zz < 17) {
            state = 2;
            result = 40 + (zz - 13) * 2 + cutter;
        } else {
            state = 2;
            result = 50;
        }



        return result;
    }

    public void addValue(int val) {
        this.values[slotIndex] += val;
    }

    /**
     * counts are bytes, so the 128th bump on one slot wraps it to -128.
     */
    public void bumpCount() {
        this.counts[slotIndex]++;
    }

    public void tickTime() {
        this.cookTime++;
    }

    /**
     * Alternates between 0 and 1, matching the length-2 arrays.
     */
    public void toggleSlot() {
        this.slotIndex = (byte) ((this.slotIndex + 1) % 2);
    }

    public int abs(int a) {
        if (a < 0) {
            a = -1 * a;
        }
        return a;
    }

    private int minOfThree(int a, int b, int c) {
        int result = a;
        if (a >= b) {
            if (b <= c) {
                result = b;
            } else {
                result = c;
            }

        } else if (a >= c) {
            result = c;
        } else {
            result = a;
        }

        return result;

    }
}
