/**
 * A dish with two sides, selected by side 0 or 1. saltCounts and heat each hold one entry per
 * side, and evaluate scores them against a RECIPES row.
 */
public class Dish {

    byte recipeIndex;
    byte side;
    byte spiceCount;
    byte[] saltCounts;
    byte spiceTarget = 0;
    byte saltTarget = 0;

    boolean hasSpiceTarget = false;
    boolean hasSaltTarget = false;
    int[] heat;
    byte cookDegree;
    byte station = -1;
    byte frame = 0;
    byte customerType = 0;
    int orderId;
    /**
     * The results of the last evaluate call live in static fields, so all dishes share them.
     */
    public static String message = "";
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
        side = 0;
        spiceCount = 0;
        saltCounts = new byte[2];
        hasSpiceTarget = false;
        hasSaltTarget = false;
        heat = new int[2];
        station = -1;
        frame = 0;
    }

    /**
     * Each of the two saltCounts is compared to a target, which is saltTarget when hasSaltTarget is
     * set and column 3 otherwise. The first mismatch applies one penalty and returns, so saltiness
     * reflects that side. With no mismatch, it reflects side 1.
     */
    int computeSaltScore(byte difficulty) {
        int result = RECIPES[recipeIndex][1]; // penalty by difficulty: 0 = 20%, 1 = 40%, 2 = 50%
        for (int i = 0; i < 2; i++) {
            int miss = 0;
            if (hasSaltTarget == true) {
                miss = abs(saltCounts[i] - saltTarget);
                if (saltCounts[i] - saltTarget > 0) {
                    saltiness = 0;
                } else if (saltCounts[i] - saltTarget < 0) {
                    saltiness = 1;
                } else {
                    saltiness = 2;
                }
            } else
            {
                miss = abs(saltCounts[i] - RECIPES[recipeIndex][3]);
                if (saltCounts[i] - RECIPES[recipeIndex][3] > 0) {
                    saltiness = 0;
                } else if (saltCounts[i] - RECIPES[recipeIndex][3] < 0) {
                    saltiness = 1;
                } else {
                    saltiness = 2;
                }
            }
            if (miss >= 1) {
                switch (difficulty) {
                    case 0:
                        // Integer division applies here. For a full score of 120, difficulty 0
                        // gives 96, difficulty 1 gives 72, and difficulty 2 gives 60.
                        result -= result / 5;

                        break;
                    case 1:
                        result -= result / 5 * 2;
                        break;
                    case 2:
                        result -= result / 2;
                        break;
                    default:
                        break;
                }

                return result;
            }
        }
        return result;
    }

    int computeSpiceScore(byte difficulty) {
        int result = RECIPES[recipeIndex][1];
        int miss = 0;

        // With a target, spiceCount is compared to spiceTarget. Without one, more than 2 counts
        // as a miss.
        if (hasSpiceTarget) {
            if (spiceCount - spiceTarget > 0) {
                miss = abs(spiceCount - spiceTarget);
                spiciness = 0;
            } else if (spiceCount - spiceTarget < 0) {
                miss = abs(spiceCount - spiceTarget);
                spiciness = 1;
            }
        } else {
            if (spiceCount > 2) {
                miss = 1;
                spiciness = 1;
            }
        }

        // For a full score of 120 and penalty score 70, difficulty 0 gives 110, difficulty 1 gives
        // 96, and difficulty 2 drops to 70.
        if (miss >= 1) {
            switch (difficulty) {
                case 0:
                    result -= 10;
                    break;
                case 1:
                    result -= result / 5;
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

    int computeTasteScore(byte difficulty) {

        int result = RECIPES[recipeIndex][1];
        int tenths = 0;
        // tenth is a tenth of the cook duration, e.g. 800 gives 80. Heat above 960 or below
        // 320 scores 0 and sets doneness; heat exactly on those bounds passes.
        int tenth = RECIPES[recipeIndex][2] / 10;
        for (int i = 0; i < 2; i++) {
            if (heat[i] > tenth * 12) {
                doneness = 0;
                return 0;
            }
            if (heat[i] < tenth * 4) {
                doneness = 1;
                return 0;
            }

            tenths = heat[i] / tenth;

            switch (cookDegree) {
                case 0:
                    if (tenths < 8 || tenths >= 10) {
                        switch (difficulty) {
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
                    if (tenths <= 9 || tenths >= 11) {
                        switch (difficulty) {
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
                    if (tenths < 11 || tenths >= 13) {
                        switch (difficulty) {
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

    int evaluate(byte difficulty) {
        message = "";
        resultCode = 0;
        resultLevel = 0;
        // Java evaluates arguments left to right, so doneness, saltiness and spiciness are all set
        // before the checks below.
        int result = minOfThree(computeTasteScore(difficulty), computeSaltScore(difficulty),
                computeSpiceScore(difficulty));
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
     * Maps the current side's heat to an index from 0 to 50 and sets frame: 0 under 8 tenths, 1
     * for 8 to 12, 2 from 13. For example, duration 300 gives tenth 30 and hundredth 3. A heat
     * of 100 gives tenths 3, rest 10, step 2, result 11.
     */
    int cookProgress() {
        int sideHeat = this.heat[this.side];
        int result = 0;
        int tenth = RECIPES[this.recipeIndex][2] / 10;
        int hundredth = RECIPES[this.recipeIndex][2] / 100;

        int tenths = sideHeat / tenth;
        int rest = sideHeat % tenth;
        int step = 0;
        if (rest <= hundredth * 3) {
            step = 1;

        } else if (rest > hundredth * 3 && rest <= hundredth * 6) {
            step = 2;
        } else if (rest > hundredth * 6 && rest < tenth) {
            step = 3;
        }



        if (tenths < 4) {
            result = 0 + (tenths) * 3 + step;
            frame = 0;
        } else if (tenths < 8 && tenths >= 4) {
            result = 3 * 4 + (tenths - 4) * 3 + step;
            frame = 0;
        } else if (tenths >= 8 && tenths < 13) {
            frame = 1;
            result = 3 * 4 + 3 * 4 + (tenths - 8) * 3 + step;
        } else if (tenths >= 13 && tenths < 17) {
            frame = 2;
            result = 40 + (tenths - 13) * 2 + step;
        } else {
            frame = 2;
            result = 50;
        }



        return result;
    }

    public void addHeat(int amount) {
        this.heat[side] += amount;
    }

    /**
     * saltCounts are bytes, so the 128th addSalt on one side wraps it to -128.
     */
    public void addSalt() {
        this.saltCounts[side]++;
    }

    public void addSpice() {
        this.spiceCount++;
    }

    /**
     * Alternates between 0 and 1, matching the length-2 arrays.
     */
    public void flip() {
        this.side = (byte) ((this.side + 1) % 2);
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
