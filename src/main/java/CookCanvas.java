/*
 * A MIDP Canvas that draws every screen of a grilling game and also holds that game's state.
 * paint() switches on controller.state, a GameLoop field, and calls one paint method per screen.
 * In the logo, loading, start, cooking, failure and order-dialog states it also runs the timers
 * and sets controller.state itself. Key presses and soft commands go to controller.handleKey.
 * Orders are Dish objects kept in the Vector orders, each tied to one of six grill stations
 * through the static stationStates array; the public order methods change the fields that paint
 * reads. Images are loaded on demand by loadImageIfNull and set back to null to free memory, and
 * progress is saved in the record store "cook_2".
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class CookCanvas extends Canvas implements CommandListener {

    /**
     * Equals Graphics.TOP | Graphics.LEFT (16 + 4), the anchor used for almost every drawImage and
     * drawString call here.
     */
    static final int anchorTopLeft = 20;
    static final int blackColor = 0;
    static final int maxChannel = 255;
    /**
     * 0xFFFFFF in the RGB form Graphics.setColor takes, so fillBackground with it clears the
     * screen to white.
     */
    static final int whiteColor = 16777215;

    /**
     * One shared font. Each centred text measures its width with this font, so drawing in another
     * font would push the text off centre.
     */
    static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Copied from Dish.message by serveOrder and drawn in the speech bubble by
     * paintCustomerDialog.
     */
    String statusText;
    /**
     * Set from Dish.resultCode in serveOrder. paintCustomerDialog uses it to pick the frame column
     * on the served customer's sheet: x = 48 * pose for type 0, x = 38 * pose for type 2, and one
     * of three head cut-outs for type 1.
     */
    byte customerPose = 0;
    /**
     * Dish.resultLevel of the last served order. serveOrder switches on it to change the
     * reputation.
     */
    byte lastGrade = 0;
    /**
     * Customer type of the order just served, kept apart from customerType. By the time the served
     * dialog is drawn, a new customer may already have replaced customerType.
     */
    byte servedCustomerType;
    /**
     * Counts the dialog lines generateOrder has filled, and so names the next free orderLine slot.
     * The intro and one item line count as 2, or 3 when two different items are listed, and each
     * request line adds one.
     */
    byte orderLineCount = 0;
    /**
     * Which of orderIntro and orderLine1..orderLine6 paintIntro shows; generateOrder resets it to
     * 0 so a new customer starts with the opening phrase.
     */
    byte textIndex = 0;
    /**
     * Requested doneness 0..2 from generateOrder, copied into each Dish by addOrder. Value 1 adds
     * no dialog line, 0 adds "a little undercooked" and 2 adds "a little tough".
     */
    byte cookDegree;

    /**
     * Current customer type, 0..2. It picks the "girlf", "girl" or "boy" sprite sheet and is
     * copied into every Dish that addOrder creates.
     */
    byte customerType;
    /**
     * Items the current customer wants: 1 on easy, 1 or 2 on normal, 2 on hard, as generateOrder
     * decides.
     */
    byte itemCount;
    /**
     * Food index 0..8 of the first requested item. -1 means nothing of it is waiting; the order
     * list and the cooking timer treat -1 as already placed.
     */
    byte ingredient1;
    byte ingredient2;
    /**
     * Salt request 0..2: 0 asks for one fewer seasoning than the recipe, 1 the recipe amount and 2
     * one more (see addOrder).
     */
    byte tasteType;
    /**
     * Spice request 0..2, copied into Dish.spiceTarget. 0 adds no dialog line.
     */
    byte pepperLevel;

    /**
     * When generateOrder runs while this is false, the items of the previous customer that are
     * still unplaced are charged before the new order is drawn up.
     */
    boolean prevOrderSettled;

    /**
     * 0 easy, 1 normal, 2 hard. It sets the customer interval, the station limit in isQueueFull,
     * the cup sprite, the starting cash and the timer seconds.
     */
    byte difficulty = 0;
    /**
     * Step 0..6 of the flip animation; paintCastUp advances it by one per paint.
     */
    byte animFrame = 0;
    byte mainMenuCursor = 0;
    byte optionCursor = 0;
    byte pauseMenuCursor = 0;
    byte cursorIndex = 0;
    byte soundMenuCursor = 0;

    /**
     * Step 0..6 of the seasoning animation, stepped the same way by paintSaltAnimation.
     */
    byte saltFrame = 0;
    byte difficultyCursor = 0;
    byte helpMenuCursor = 0;
    byte recipeIndex = 0;
    byte keyInfoPage = 0;
    byte howToPage = 0;

    // seasoning count per food item
    byte[] seasonCounts = new byte[]{0, 4, 2, 3, 3, 2, 2, 2, 3};
    /**
     * Grill station 0..5 under the cursor. Flip, season, spice and serve act on the order at this
     * station, and both animations are drawn next to it.
     */
    byte stationIndex = 0;
    byte helpPage = 0;

    /**
     * Must be set through setController before the first paint or key event, since paint reads
     * controller.state and keyPressed calls controller.handleKey.
     */
    GameLoop controller = null;
    /**
     * Needed by commandAction to reach the Display that runs soft commands serially.
     */
    CookManMIDlet midlet = null;

    /**
     * Each Image field is null until loadImageIfNull or a direct createImage fills it, and the
     * release methods set groups of them back to null so the garbage collector can reclaim them
     * between screens.
     */
    Image logoImage = null;
    Image loadingImage = null;
    Image startImage = null;
    Image menuImage = null;
    Image cursorImage = null;
    Image backgroundImage = null;
    Image progressBarImage = null;
    Image cupImage = null;
    Image dialogImage = null;
    Image thumbImage = null;
    Image characterImage = null;
    Image girlImage = null;
    Image boyImage = null;
    Image digitImage = null;
    Image panelImage = null;
    Image progressImage = null;
    Image flameImage = null;
    Image saltImage = null;
    Image castupImage = null;

    /**
     * One sprite sheet per food index, loaded as /images/food<i>.png. Frames lie side by side, 27
     * px wide (24 for cuttlefish), and drawStationFood picks one by frame number.
     */
    Image[] foodImages = new Image[9];

    Image shelfImage = null;
    Image explainImage = null;
    Image pauseImage = null;
    Image passImage = null;
    Image failureImage = null;

    /**
     * Created only when the platform does not double buffer the canvas; paint then draws into it
     * and copies it to the screen in one call.
     */
    Image backBuffer;

    /**
     * Set at the start of each paint to the Graphics being drawn into. drawOrder takes no Graphics
     * argument and reads this one, so it only works during a paint.
     */
    static Graphics currentGraphics;

    /**
     * Shared handle for the "cook_2" store. Each user opens it, works on it and closes it again,
     * and recordStoreExists writes to it too.
     */
    private RecordStore recordStore = null;
    long currentTime = 0L;
    long elapsedTime = 0L;
    /**
     * Start time of fixed-length screens (start image, failure, welcome) and of the shelf tooltip
     * delay; each is compared against nowMillis().
     */
    long phaseStartTime = 0L;
    /**
     * Last time paintCooking added heat; heat is added again once more than 1000 ms have passed
     * since this mark.
     */
    long lastFoodTick = 0L;
    /**
     * True means the next logo or loading frame records a fresh start time in splashTime. It is
     * set back to true when that screen ends, so the next timed screen starts its own count.
     */
    boolean splashStarted = true;

    /**
     * Has two uses. In the logo and loading states it holds a start timestamp. In the cooking
     * state it holds milliseconds added up since the last customer, and it is reset to 0 when a
     * customer arrives.
     */
    long splashTime = 0L;

    /**
     * Starts at 50 and is kept within 5..99 by serveOrder. Payouts scale by reputation / 5 / 10,
     * so 50 pays the full net amount.
     */
    public int reputation = 50;
    boolean soundOn = true;
    int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;

    /**
     * Banner under the welcome screen on easy; welcomeAltText is used on the other difficulties.
     */
    String welcomeText = "Welcome To Our Launch!";
    String welcomeAltText = "Welcome 2 Our Launch!";
    /**
     * Seconds left for the current customer, shown in small digits on the cooking screen.
     * initLevel sets the start value and paint counts it down.
     */
    public int timeLeft;

    /**
     * Money. Food costs are subtracted when orders are placed, payouts are added in serveOrder,
     * and a value at or below 0 sends the cooking state to the failure screen.
     */
    public int cash;
    /**
     * Incremented by generateOrder for each customer. addOrder stores it as Dish.orderId, which
     * lets paintOrderList put two items of one customer on one row.
     */
    public int orderCount = 0;
    /**
     * Milliseconds between customers: 40000 - 10000 * difficulty, so 40000, 30000 or 20000.
     */
    public int customerInterval = 40000;

    boolean needsRedraw = true;
    /**
     * Set by addSeasoning and flipItem. The paint methods clear them after drawing frame 6.
     */
    boolean saltAnimating = false;
    boolean castupAnimating = false;

    /**
     * Amount credited by the last serveOrder. paintCustomerDialog compares it with foodPrice to
     * show a profit or a loss.
     */
    public int lastPayment;
    boolean menuActive = true;
    /**
     * Decides how the order-dialog state paints. While true it shows the two-second welcome banner
     * and then returns to cooking; while false it shows the customer's order bubble.
     */
    boolean showWelcome = true;

    /**
     * Dialog lines for the current order. paintIntro shows one at a time, chosen by textIndex.
     * generateOrder writes the intro and orderLine1, then writes each request into the slot named
     * by orderLineCount.
     */
    String orderIntro;
    String orderLine1;
    String orderLine2;
    String orderLine3;
    String orderLine4;
    String orderLine5;
    String orderLine6;
    String noteText;

    boolean juniorTitlePending = true;
    boolean seniorTitlePending = true;
    boolean masterTitlePending = true;
    /**
     * Top-left pixel of each of the six grill stations, three per row with columns 39 px apart and
     * rows 35 px apart. The flame cursor is drawn here, food at +3,+3, and the flip and salt
     * sprites at about +16 from this point.
     */
    public static int[][] stationPositions = new int[][]{
            {7, 56}, {46, 56}, {85, 56}, {7, 91}, {46, 91}, {85, 91}
    };
    // -1 marks a free cooking station
    static byte[] stationStates = new byte[]{-1, -1, -1, -1, -1, -1};

    /**
     * Shared generator; randomInt folds its output into 0..bound-1.
     */
    Random random = new Random();
    /**
     * Six opening phrases; generateOrder picks one with randomInt(6) as the first dialog line.
     */
    String[] orderPhrases = new String[]{"Excuse me,give me", "Can I have", "I'll have", "May I have",
            "I'd like to have", "Could I have"};
    /**
     * Display names by food index 0..8, the same order used by seasonCounts, foodImages and recipe
     * pages 1 to 9.
     */
    String[] foodNames = new String[]{"Corn ", "Drumstick", "Meat Skewer", "Pork Fillet", "Fish", "Cuttlefish",
            "Prawns", "Potato", "Sausage"};

    String[][] introTexts = new String[][]{{"Game Introduction:", "The aim of this", "game is to improve",
            "your cooking", "reputation and", "ultimately  given", "the title of", " page 1/3"},
            {"Master Chef!", "You must remember ", "to cook every item", "on the  menu in ", "accordance to each",
                    "customer's taste. ", "Achieving this will", " page 2/3"},
            {"increase your ", "reputation.  ", "", "", "", "", "", "page 3/3"}};
    /**
     * Eight pages of eight lines, drawn by paintHowToPlay at howToPage; the last line of each page
     * carries its page number.
     */
    String[][] howToTexts = new String[][]{{"When you have", "accumulated enough", "cash,you will be a ",
            "awarded the title of", "Master Chef!You are", "allocated a fixed", "amount of cash & ", " page 1/8"},
            {"reputation level at", "the start of the game.", "When you receive a ", "food order,use the *",
                    "key to switch to the", "food items menu and", "select the requested", " page 2/8"},
            {"item.The Cost $ of", "the food item will be", "deducted from your", "overall cash.You can",
                    "now begin to cook the", "dish the way the", "customer wants it", "page 3/8"},
            {"Adjust the cooking", "time and amount of", "added spices", "accordingly.If the", "taste of the dish",
                    "matches exactly with", "the customer's request", "page 4/8"},
            {"will raise your", "reputation level.The", "upper left bar", "indicates how raw or",
                    "cooked the food item", "s as you are cooking", "i it. When the", "page 5/8"},
            {"indicator starts to", "become red,it means", "your food is ready.", "If the indicator is",
                    "fully red,it means you", "have overcooked the", "dish.Salt must be", "page 6/8"},
            {"added to both sides", "when cooking.Chili", "needs only be added", "to one side.Your",
                    "reputation level is", "indicated on the botto", "m right corner of the", "page 7/8"},
            {"screen.Taking too", "long to serve the", "food to the customer", "will also have a",
                    "devastating result!", "", "", "page 8/8"}};
    /**
     * A single eight-line page shown by paintSupport.
     */
    String[][] supportTexts = new String[][]{{"  support     ", "", "  website:     ", "  www.gamestudio.example   ",
            "", "  e-mail:           ", "  info@gamestudio.example", ""}};
    String[][] creditTexts = new String[][]{{"", "publisher:", "GameStudio www.gamestudio.example", "", "producer:",
            "GameStudio www.gamestudio.example"}};
    /**
     * Twelve pages. 0..8 describe the foods and 9..11 the timer, seasoning bottle and spice
     * bottle. The two empty first lines leave room for the icon that paintRecipe draws at the top.
     */
    String[][] recipeTexts = new String[][]{{"", "", "               Corn     ", "Cost $30  Pay $50",
            "Cook each side 12 sec", "Seasoning on each ", "side 0 times ", "Page 1/12"},
            {"", "", "     Chicken Drumstick       ", "Cost $70  Pay $120", "Cook each side 32 sec",
                    "Seasoning on each ", "side 4 times   ", "Page 2/12"},
            {"", "", "         Meat Skewer       ", "Cost $35 Pay $60", "Cook each side 16 sec",
                    "Seasoning on each ", "side 2 times   ", "Page 3/12"},
            {"", "", "            Pork Fillet       ", "Cost $60 Pay $100", "Cook each side 24 sec",
                    "Seasoning on each ", "side 3 times", "Page 4/12"},
            {"", "", "                Fish        ", "Cost $50 Pay $80", "Cook each side 18 sec",
                    "Seasoning on each ", "side 3 times", "Page 5/12"},
            {"", "", "           Cuttlefish      ", "Cost $35 Pay $60", "Cook each side10sec",
                    "Seasoning on each ", "side 2 times", "Page 6/12"},
            {"", "", "              Prawn       ", "Cost $50 Pay $80", "Cook each side 14 sec",
                    "Seasoning on each ", "side 2 times   ", "Page 7/12"},
            {"", "", "              Potato       ", "Cost $30 Pay $50", "Cook each side 20 sec",
                    "Seasoning on each ", "side 2 times", "Page 8/12"},
            {"", "", "            Sausage       ", "Cost $60 Pay $100", "Cook each side 24 sec",
                    "Seasoning on each ", "side 3 times", "Page 9/12"},
            {"", "", "             Timer      ", "Time between order", "was placed and food",
                    "must be served to  ", "customer.", "Page 10/12"},
            {"", "", "      Seasoning bottle", "The seasoning can be ", "added while cooking.",
                    "Amount is dependent", "on thecustomer's ", "request.Page 11/12"},
            {"", "", "          Spice bottle ", "The spice can be ", "added .The amount ", "is dependent on the ",
                    "customer's request.", "Page 12/12"}};
    /**
     * Two pages of key help, drawn by paintKeyInfo at keyInfoPage.
     */
    String[][] keyInfoTexts = new String[][]{{"Key Info:", "DirectionKey:Move ", "Cursor;LeftSoftkey:",
            "confirm,select menu;", "RightSoftkey:Cancel;", "*key:Food Item Menu;", "RightSoftkey:Pause;",
            "Page 1/2"},
            {"key 1:Flip Food Item;", "key 7:Add Seasoning;", "key 3:Add Spice;", "key 5:Current",
                    "Customer's Orders;", "key 9:Serve Selected ", "Food Item;", "Page 2/2"}};

    /**
     * Filled by loadRecords: row i receives the bytes of record ID i + 1. Each loaded row is
     * replaced by the record's own byte array, so its length is the record length and not 10.
     */
    public byte[][] savedRecords = new byte[11][10];

    /**
     * Reset to false by generateOrder. The cooking state checks it before opening the Too Slow
     * screen.
     */
    boolean lateWarningShown = false;

    /**
     * Loads the sounds, measures the screen, creates a back buffer if needed, loads the digit,
     * flame and logo images, and seeds the record store on first run.
     */
    public CookCanvas() {
        super();
        loadSounds();
        try {
            screenWidth = getWidth();
            screenHeight = getHeight();
            centerX = (screenWidth / 2);
            centerY = (screenHeight / 2);
            // MIDP may already double buffer the canvas; an extra image is only needed when it
            // does not.
            if (!isDoubleBuffered()) {
                backBuffer = Image.createImage(screenWidth, screenHeight);
            }
            // If one of these fails to load, the catch skips the rest and those fields stay null.
            try {
                digitImage = Image.createImage("/images/f2.png");
                flameImage = Image.createImage("/images/fs.png");
                logoImage = Image.createImage("/images/logo.png");
            } catch (Exception e) {
            }
            // First run: add eleven records, so they get IDs 1..11. Record 1 is "0", which
            // loadGame reads as difficulty 0 with no cash part and therefore 1000 cash. Record 2
            // is "50", the starting reputation.
            if (!recordStoreExists("cook_2")) {
                try {
                    recordStore = RecordStore.openRecordStore("cook_2", true);

                    if (recordStore != null) {
                        int i = 0;
                        while (i < 11) {

                            if (i == 1) {
                                addRecord("50");
                            } else {
                                addRecord("0");
                            }
                            i++;
                        }
                    }
                    // Closes the store on the same handle that was opened; any failure here or
                    // while adding records is printed and ignored.
                    recordStore.closeRecordStore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        difficulty = 0;
    }

    /**
     * Seven MIDI players, indexed by the file number in /sounds/<k>.mid. The play*Sound methods
     * below map game events onto these indexes.
     */
    Player[] soundPlayers = new Player[7];

    /**
     * Builds each path in one StringBuffer that is cleared after each use. An exception for any
     * file ends the loop, so the slots after it stay null.
     */
    public void loadSounds() {
        Player player;
        StringBuffer soundName = new StringBuffer();
        InputStream soundStream = null;
        try {

            for (int k = 0; k < 7; k++) {
                soundName.append("/sounds/");
                soundName.append(k);
                soundName.append(".mid");
                soundStream = getClass().getResourceAsStream(soundName.toString());
                player = Manager.createPlayer(soundStream, "audio/midi");
                soundPlayers[k] = player;
                soundName.delete(0, soundName.length());
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
        } finally {
            soundStream = null;
            System.gc();
        }

    }

    /**
     * Indexes outside 0..6 are ignored. Every player is deallocated first, so only the requested
     * one keeps audio resources, and then it is started. An exception, including one from a null
     * slot, is printed, and the sound is skipped.
     */
    public void playSound(int soundIndex) {
        if (soundIndex < 0 || soundIndex > soundPlayers.length - 1) {
            return;
        }
        Player player;
        try {

            for (int i = 0; i < soundPlayers.length; i++) {
                player = soundPlayers[i];
                player.deallocate();
            }

            player = soundPlayers[soundIndex];
            player.start();


        } catch (Exception ex) {
            System.out.println(ex.toString());
        }

    }


    /**
     * Used by randomInt to fold a negative remainder into the positive range.
     */
    public int absValue(int value) {
        return (value < 0) ? value * -1 : value;
    }

    /**
     * Only acts on an occupied station. It starts the seven-frame flip sprite and calls flip() on
     * the first order bound to this station, then returns, so one key press flips one item.
     */
    public void flipItem() {

        if (stationStates[stationIndex] != -1) {
            if (!castupAnimating) {
                castupAnimating = true;
            }
            for (int i = 0; i < orders.size(); i++) {
                Dish order = (Dish) orders.elementAt(i);
                if (order.station == stationIndex) {
                    order.flip();
                    order = null;
                    System.gc();
                    return;
                }
            }
        }

    }

    /**
     * Same lookup as flipItem, but it runs the salt animation and calls addSalt() on the station's
     * order.
     */
    public void addSeasoning() {

        if (stationStates[stationIndex] != -1) {
            if (!saltAnimating) {
                saltAnimating = true;
            }
            for (int i = 0; i < orders.size(); i++) {
                Dish order = (Dish) orders.elementAt(i);
                if (order.station == stationIndex) {
                    order.addSalt();
                    order = null;
                    System.gc();
                    return;
                }
            }
        }
    }


    /**
     * Counts the occupied stations. Easy reports full only when exactly three are taken; normal
     * and hard report full at four or more. Example: on normal, four occupied stations give true
     * and the cooking state holds back the next customer.
     */
    public boolean isQueueFull() {
        boolean result = false;
        int num = 0;

        for (int i = 0; i < stationStates.length; i++) {
            if (stationStates[i] != -1) {
                num++;
            }
        }
        if (difficulty == 0) {
            if (num == 3) {
                result = true;
            }
        } else if ((difficulty == 1) || (difficulty == 2)) {
            if (num >= 4) {
                result = true;
            }
        }
        return result;
    }


    /**
     * Soft commands go through keyPressed as -6 for confirm and -7 for cancel, so one key handler
     * serves both. callSerially hands them to the phone's event thread, between two paints, as
     * keys arrive.
     */
    public void commandAction(final Command c, Displayable d) {
        // c is final so the Runnable can still read it when the event thread runs it later.
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                if (c == CookManMIDlet.confirmCommand) {
                    keyPressed(GameLoop.KEY_LEFT_SOFT);

                } else if (c == CookManMIDlet.cancelCommand) {
                    keyPressed(GameLoop.KEY_RIGHT_SOFT);
                }
            }
        });
    }

    /**
     * Builds /images/<name>.png and loads it only when the field passed in is null. On failure it
     * prints the error and returns null. The caller must store the return value back into its
     * field, since Java cannot change the caller's variable.
     */
    public Image loadImageIfNull(Image dstImage, String imageName) {
        if (dstImage == null) {
            try {
                dstImage = Image.createImage(new StringBuffer().append("/images/").append(imageName).append(".png").toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return dstImage;
    }

    public void paintSupport(Graphics g) {
        int savedColor = g.getColor();
        fillBackground(g, whiteColor);
        g.setFont(smallFont);
        g.setColor(blackColor);
        for (int i = 0; i < supportTexts[0].length; ++i) {
            g.drawString(supportTexts[0][i], 1, 13 + 14 * i, anchorTopLeft);
        }
        g.setColor(savedColor);
    }

    /**
     * Same layout as paintSupport, for the six credit lines.
     */
    public void paintCredits(Graphics g) {

        int savedColor = g.getColor();
        fillBackground(g, whiteColor);
        g.setFont(smallFont);
        g.setColor(blackColor);
        for (int i = 0; i < creditTexts[0].length; ++i) {
            g.drawString(creditTexts[0][i], 1, 13 + 14 * i, anchorTopLeft);
        }
        g.setColor(savedColor);
    }

    /**
     * Each paint call draws one frame and moves on, so the animation lasts seven paints. Frames
     * 0..6 use offsets 8, 5, 0, 5, 8, 5, 0 above and to the right of the station. Source columns
     * are only x 0 and x 21, since the subtracted constants bring the index back to 0 or 1.
     * Example: station 0 at (7,56), frame 0 draws at (31,43). After frame 6 the sheet is set to
     * null and reloaded the next time this runs.
     */
    void paintCastUp(Graphics g) {
        castupImage = loadImageIfNull(castupImage, "castup");
        if (castupAnimating) {
            switch (animFrame) {
                case 0:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16 + 8, stationPositions[stationIndex][1] + 16 - 21 - 8, castupImage, 21 * animFrame, 0, 21, 21);
                    animFrame++;
                    break;
                case 1:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16 + 5, stationPositions[stationIndex][1] + 16 - 21 - 5, castupImage, 21 * (animFrame - 1), 0, 21, 21);
                    animFrame++;
                    break;
                case 2:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16, stationPositions[stationIndex][1] + 16 - 21, castupImage, 21 * (animFrame - 1), 0, 21, 21);
                    animFrame++;
                    break;
                case 3:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16 + 5, stationPositions[stationIndex][1] + 16 - 21 - 5, castupImage, 21 * (animFrame - 3), 0, 21, 21);
                    animFrame++;
                    break;
                case 4:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16 + 8, stationPositions[stationIndex][1] + 16 - 21 - 8, castupImage, 21 * (animFrame - 4), 0, 21, 21);
                    animFrame++;
                    break;
                case 5:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16 + 5, stationPositions[stationIndex][1] + 16 - 21 - 5, castupImage, 21 * (animFrame - 5), 0, 21, 21);
                    animFrame++;
                    break;
                case 6:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16, stationPositions[stationIndex][1] + 16 - 21, castupImage, 21 * (animFrame - 5), 0, 21, 21);
                    animFrame = 0;
                    castupAnimating = false;
                    castupImage = null;
                    System.gc();
                    break;
            }
        }
    }

    /**
     * Resets the clip to the whole screen first. drawMirroredRegion leaves a one-column clip
     * behind, which would otherwise limit the fill.
     */
    private void fillBackground(Graphics g, int color) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Shows the Too Slow bubble over the customer, with cash, cup and reputation. loadImageIfNull
     * keeps a character sheet that is already loaded, so the customerType choice only counts when
     * characterImage is null.
     */
    public void paintTooSlow(Graphics g) {
        backgroundImage = loadImageIfNull(backgroundImage, "backg");
        progressBarImage = loadImageIfNull(progressBarImage, "pb");
        cupImage = loadImageIfNull(cupImage, "cup");
        dialogImage = loadImageIfNull(dialogImage, "dialog");
        if (customerType == 0) {
            characterImage = loadImageIfNull(characterImage, "girlf");
        } else if (customerType == 1) {
            characterImage = loadImageIfNull(characterImage, "girl");
        } else if (customerType == 2) {
            characterImage = loadImageIfNull(characterImage, "boy");
        }
        g.drawImage(backgroundImage, 0, 0, anchorTopLeft);
        g.drawImage(progressBarImage, 0, 0, anchorTopLeft);

        // rank cup
        switch (difficulty) {
            // Cup sprite per difficulty: 16, 24 and 36 px wide, from source x 0, 16 and 40. The
            // hard cup starts 9 px higher because it is drawn from y 24.
            case 0:
                drawImageRegion(g, 99, 33, cupImage, 0, 0, 16, 25);
                break;
            case 1:
                drawImageRegion(g, 94, 33, cupImage, 16, 0, 24, 25);
                break;
            case 2:
                drawImageRegion(g, 90, 24, cupImage, 40, 0, 36, 25);
                break;
        }


        g.drawImage(dialogImage, 5, 13, anchorTopLeft);

        g.setFont(smallFont);
        g.drawString("Too Slow", 50, 18, anchorTopLeft);

        paintScore(g, cash);
        if (customerType == 0) {
            drawImageRegion(g, 42, 38, characterImage, 96, 0, 48, 64);
        } else if (customerType == 1) {
            drawImageRegion(g, 42, 38, characterImage, 75, 0, 33, 26);
            drawImageRegion(g, 42, 64, characterImage, 0, 26, 41, 36);

        } else if (customerType == 2) {
            drawImageRegion(g, 42, 38, characterImage, 76, 0, 38, 38);
            drawImageRegion(g, 42, 38 + 38, characterImage, 0, 38, 38, 26);

        }
        g.drawImage(thumbImage, 96, 110, anchorTopLeft);
        paintDigits(g, reputation);

    }

    /**
     * Draws one row per customer, 40 pixels apart from y 7. The portrait is on the left and the
     * text is centred in the 86-pixel column from x 42. Orders with station -1 are skipped.
     */
    public void paintOrderList(Graphics g) {
        int j = 0;
        fillBackground(g, whiteColor);
        g.setColor(blackColor);
        g.setFont(smallFont);
        String text = "";
        int i = 0;
        // i walks orders while j counts the rows drawn. Two neighbours with the same orderId fill
        // one row and use up two elements. Example: [id 3 Meat Skewer, id 3 Meat Skewer, id 4
        // Fish] gives row 0 " 2 Meat Skewer" and row 1 " 1 Fish".
        while (i < orders.size()) {
            Dish order = (Dish) orders.elementAt(i);
            Dish nextOrder = null;
            // The last element has no neighbour to pair with, so it gets its own row here (unless
            // it was served) and the loop continues.
            if ((i + 1) < orders.size()) {
                nextOrder = (Dish) orders.elementAt(i + 1);
            } else {
                if (order.station != -1) {
                    switch (order.customerType) {
                        case 0:
                            drawImageRegion(g, 3, 7 + 40 * j, characterImage, 96, 0, 39, 34);
                            break;
                        case 1:
                            drawImageRegion(g, 3, 7 + 40 * j, girlImage, 0, 0, 39, 34);
                            break;
                        case 2:
                            drawImageRegion(g, 3, 7 + 40 * j, boyImage, 0, 0, 38, 34);
                            break;
                    }
                    text = new StringBuffer().append(" 1 ").append(foodNames[order.recipeIndex]).toString();
                    g.drawString(text, 42 + (86 - smallFont.stringWidth(text)) / 2,
                            7 + 40 * j + (34 - smallFont.getHeight()) / 2, anchorTopLeft);
                    j++;
                }
                i++;
                continue;
            }


            if (order.station != -1) {
                switch (order.customerType) {
                    case 0:
                        drawImageRegion(g, 3, 7 + 40 * j, characterImage, 96, 0, 39, 34);
                        break;
                    case 1:
                        drawImageRegion(g, 3, 7 + 40 * j, girlImage, 0, 0, 39, 34);
                        break;
                    case 2:
                        drawImageRegion(g, 3, 7 + 40 * j, boyImage, 0, 0, 38, 34);
                        break;
                }
                // If the neighbour was served, it is not paired. The current order takes a row
                // alone and the neighbour is skipped on the next pass because its station is -1.
                if (nextOrder.station != -1) {
                    // two items of the same order share one row
                    if (order.orderId == nextOrder.orderId) {
                        if (order.recipeIndex == nextOrder.recipeIndex) {
                            text = new StringBuffer().append(" 2 ").append(foodNames[order.recipeIndex]).toString();
                            g.drawString(text, 42 + (86 - smallFont.stringWidth(text)) / 2,
                                    7 + 40 * j + (34 - smallFont.getHeight()) / 2, anchorTopLeft);
                        } else {
                            text = new StringBuffer().append(" 1 ").append(foodNames[order.recipeIndex]).toString();
                            g.drawString(text, 42 + (86 - smallFont.stringWidth(text)) / 2,
                                    7 + 40 * j, anchorTopLeft);
                            text = new StringBuffer().append(" and 1 ").append(foodNames[nextOrder.recipeIndex]).toString();
                            g.drawString(text, 42 + (86 - smallFont.stringWidth(text)) / 2,
                                    7 + 40 * j + smallFont.getHeight() + 3, anchorTopLeft);
                        }

                        j++;
                        i += 2;
                    } else {
                        text = new StringBuffer().append(" 1 ").append(foodNames[order.recipeIndex]).toString();
                        g.drawString(text, 42 + (86 - smallFont.stringWidth(text)) / 2,
                                7 + 40 * j + (34 - smallFont.getHeight()) / 2, anchorTopLeft);
                        j++;
                        i++;
                    }

                } else {
                    text = new StringBuffer().append(" 1 ").append(foodNames[order.recipeIndex]).toString();
                    g.drawString(text, 42 + (86 - smallFont.stringWidth(text)) / 2,
                            7 + 40 * j + (34 - smallFont.getHeight()) / 2, anchorTopLeft);
                    j++;
                    i++;
                }
                order = null;
                nextOrder = null;
                System.gc();
            } else {
                i++;
            }
        }

        // the order of the current customer that is not placed yet
        if (itemCount == 1 && ingredient1 != -1) {

            switch (customerType) {
                case 0:
                    drawImageRegion(g, 3, 7 + 40 * j, characterImage, 96, 0, 39, 34);
                    break;
                case 1:
                    drawImageRegion(g, 3, 7 + 40 * j, girlImage, 0, 0, 39, 34);
                    break;
                case 2:
                    drawImageRegion(g, 3, 7 + 40 * j, boyImage, 0, 0, 38, 34);
                    break;
            }
            text = new StringBuffer().append(" 1 ").append(foodNames[ingredient1]).toString();
            g.drawString(text, 42 + (86 - smallFont.stringWidth(text)) / 2,
                    7 + 40 * j + (34 - smallFont.getHeight()) / 2, anchorTopLeft);
            j++;
        } else if (itemCount == 2 && ingredient1 != -1 && ingredient2 != -1) {

            switch (customerType) {
                case 0:
                    drawImageRegion(g, 3, 7 + 40 * j, characterImage, 96, 0, 39, 34);
                    break;
                case 1:
                    drawImageRegion(g, 3, 7 + 40 * j, girlImage, 0, 0, 39, 34);
                    break;
                case 2:
                    drawImageRegion(g, 3, 7 + 40 * j, boyImage, 0, 0, 38, 34);
                    break;
            }

            if (ingredient1 != ingredient2) {

                text = new StringBuffer().append(" 1 ").append(foodNames[ingredient1]).toString();
                g.drawString(text, 42 + (86 - smallFont.stringWidth(text)) / 2,
                        7 + 40 * j, anchorTopLeft);

                text = new StringBuffer().append(" and 1 ").append(foodNames[ingredient2]).toString();
                g.drawString(text, 42 + (86 - smallFont.stringWidth(text)) / 2,
                        7 + 40 * j + smallFont.getHeight() + 3, anchorTopLeft);
            } else {
                text = new StringBuffer().append(" 2 ").append(foodNames[ingredient1]).toString();
                g.drawString(text, 42 + (86 - smallFont.stringWidth(text)) / 2,
                        7 + 40 * j + (34 - smallFont.getHeight()) / 2, anchorTopLeft);
            }

            j++;
        } else if (itemCount == 2 && ingredient1 != -1 && ingredient2 == -1) {

            text = new StringBuffer().append(" and a ").append(foodNames[ingredient1]).toString();
            g.setColor(blackColor);
            g.setFont(smallFont);
            g.drawString(text, 42 + (86 - smallFont.stringWidth(text)) / 2,
                    7 + 40 * (j - 1) + (34 - smallFont.getHeight()) / 2
                            + smallFont.getHeight() + 3, anchorTopLeft);

        } else if (itemCount == 2 && ingredient1 == -1 && ingredient2 != -1) {

            text = new StringBuffer().append("one more ").append(foodNames[ingredient2]).toString();
            g.setColor(blackColor);
            g.setFont(smallFont);
            g.drawString(text, 42 + (86 - smallFont.stringWidth(text)) / 2,
                    7 + 40 * (j - 1) + (34 - smallFont.getHeight()) / 2
                            + smallFont.getHeight() + 3, anchorTopLeft);

        }

    }

    /**
     * Ending screen after a demotion. It uses the background set and the "girlf" sheet from
     * loadBackgroundImages, and the rank text depends on cash.
     */
    public void paintLostResult(Graphics g) {

        loadBackgroundImages();

        g.drawImage(backgroundImage, 0, 0, anchorTopLeft);
        g.drawImage(progressBarImage, 0, 0, anchorTopLeft);

        switch (difficulty) {
            case 0:
                drawImageRegion(g, 99, 33, cupImage, 0, 0, 16, 25);
                break;
            case 1:
                drawImageRegion(g, 94, 33, cupImage, 16, 0, 24, 25);
                break;
            case 2:
                drawImageRegion(g, 90, 24, cupImage, 40, 0, 36, 25);
                break;
        }

        paintScore(g, cash);
        drawImageRegion(g, 42, 38, characterImage, 96, 0, 48, 64);

        String title = "Lost";
        // Cash below 1800 adds "junior chef" and 2000 to 3599 adds "senior chef". Any other value
        // adds no rank, so the text joins "Lost" and "title" directly.
        if (cash < 1800) {
            title += "junior chef";
        } else if (cash >= 2000 && cash < 3600) {
            title += "senior chef";
        }
        title += "title";
        g.setFont(smallFont);
        g.drawString(title,
                (128 - smallFont.stringWidth(title)) / 2, 102, anchorTopLeft);
    }

    /**
     * Dialog after a dish is served. It loads the dialog set, draws the status text, the served
     * customer in the pose serveOrder chose, the profit or loss line, and the reputation digits.
     */
    public void paintCustomerDialog(Graphics g) {
        String orderText = "";
        backgroundImage = loadImageIfNull(backgroundImage, "backg");
        progressBarImage = loadImageIfNull(progressBarImage, "pb");
        cupImage = loadImageIfNull(cupImage, "cup");
        dialogImage = loadImageIfNull(dialogImage, "dialog");
        thumbImage = loadImageIfNull(thumbImage, "thumb");
        if (servedCustomerType == 0) {
            characterImage = loadImageIfNull(characterImage, "girlf");
        } else if (servedCustomerType == 1) {
            characterImage = loadImageIfNull(characterImage, "girl");
        } else if (servedCustomerType == 2) {
            characterImage = loadImageIfNull(characterImage, "boy");
        }
        g.drawImage(backgroundImage, 0, 0, anchorTopLeft);
        g.drawImage(progressBarImage, 0, 0, anchorTopLeft);

        switch (difficulty) {
            case 0:
                drawImageRegion(g, 99, 33, cupImage, 0, 0, 16, 25);
                break;
            case 1:
                drawImageRegion(g, 94, 33, cupImage, 16, 0, 24, 25);
                break;
            case 2:
                drawImageRegion(g, 90, 24, cupImage, 40, 0, 36, 25);
                break;
        }


        g.drawImage(dialogImage, 5, 13, anchorTopLeft);

        g.setFont(smallFont);
        g.drawString(statusText, 50, 18, anchorTopLeft);

        paintScore(g, cash);
        if (servedCustomerType == 0) {
            drawImageRegion(g, 42, 38, characterImage, 48 * customerPose, 0, 48, 64);
        } else if (servedCustomerType == 1) {
            // Type 1 has three head cut-outs at source x 0, 42 and 75 for poses 0, 1 and 2, drawn
            // over a fixed body that starts 26 px lower.
            if (customerPose == 0) {
                drawImageRegion(g, 42, 38, characterImage, 0, 0, 42, 26);
            } else if (customerPose == 1) {
                drawImageRegion(g, 42, 38, characterImage, 42, 0, 33, 26);
            } else if (customerPose == 2) {
                drawImageRegion(g, 42, 38, characterImage, 75, 0, 33, 26);
            }
            drawImageRegion(g, 42, 38 + 26, characterImage, 0, 26, 41, 36);

        } else if (servedCustomerType == 2) {
            drawImageRegion(g, 42, 38 - 2, characterImage, 38 * customerPose, 0, 38, 38);
            drawImageRegion(g, 42, 38 + 36, characterImage, 0, 38, 38, 26);

        }
        // profit or loss of the served dish
        orderText = "";
        g.setFont(smallFont);
        // Example: lastPayment 60 and foodPrice 35 show "+ $25"; lastPayment 20 and foodPrice 35
        // show "- $15".
        if (lastPayment >= foodPrice) {
            orderText = new StringBuffer().append("+ $").append(lastPayment - foodPrice).toString();
        } else {
            orderText = new StringBuffer().append("- $").append(foodPrice - lastPayment).toString();
        }
        g.drawString(orderText, (128 - smallFont.stringWidth(orderText))
                / 2, 102, anchorTopLeft);

        g.drawImage(thumbImage, 96, 110, anchorTopLeft);
        paintDigits(g, reputation);
    }

    /**
     * Draws the page at recipeIndex, then its icon. Pages 0..8 show the first frame of that food's
     * sheet; pages 9..11 cut the timer, seasoning and spice icons out of panelImage. It expects
     * loadFoodAndPanel to have loaded those images.
     */
    public void paintRecipe(Graphics g) {
        int backup = g.getColor();
        fillBackground(g, whiteColor);
        g.setFont(smallFont);
        g.setColor(blackColor);
        for (int i = 0; i < recipeTexts[recipeIndex].length; ++i) {
            g.drawString(recipeTexts[recipeIndex][i], 1, 13 + 14 * i, anchorTopLeft);
        }

        if (recipeIndex >= 0 && recipeIndex < 9) {
            drawImageRegion(g, 46, 10, foodImages[recipeIndex], 0, 0, 26, 27);
        } else if (recipeIndex == 9) {
            drawImageRegion(g, 46, 20, panelImage, 68, 0, 15, 15);
        } else if (recipeIndex == 10) {
            drawImageRegion(g, 46, 20, panelImage, 107, 10, 19, 16);
        } else if (recipeIndex == 11) {
            drawImageRegion(g, 46, 20, panelImage, 88, 10, 19, 16);
        }
        g.setColor(backup);
    }


    /**
     * Draws frame `frame` of a food sheet inside the station at +3,+3. Side 0 draws the frame as
     * it is; any other side draws it mirrored through drawMirroredRegion. Cuttlefish frames are 24
     * px wide, and the mirrored pork fillet sits 2 px lower.
     */
    void drawStationFood(Graphics g, byte station, byte food, byte side, byte frame) {
        int drawX = stationPositions[station][0] + 3;
        int drawY = stationPositions[station][1] + 3;
        switch (food) {
            case 0: // corn
                if (side == 0) {
                    drawImageRegion(g, drawX, drawY, foodImages[0], 27 * frame, 0, 27, 26);
                } else {
                    drawMirroredRegion(g, foodImages[0], drawX, drawY, frame * 27, 0, 27, 26);
                }
                break;
            case 1: // drumstick
                if (side == 0) {
                    drawImageRegion(g, drawX, drawY, foodImages[1], 27 * frame, 0, 27, 26);
                } else {
                    drawMirroredRegion(g, foodImages[1], drawX, drawY, frame * 27, 0, 27, 26);
                }
                break;
            case 2: // meat skewer
                if (side == 0) {
                    drawImageRegion(g, drawX, drawY, foodImages[2], 27 * frame, 0, 27, 26);
                } else {
                    drawMirroredRegion(g, foodImages[2], drawX, drawY, frame * 27, 0, 27, 26);
                }
                break;
            case 3: // pork fillet
                if (side == 0) {
                    drawImageRegion(g, drawX, drawY, foodImages[3], 27 * frame, 0, 27, 26);
                } else {
                    drawMirroredRegion(g, foodImages[3], drawX, drawY + 2, frame * 27, 0, 27, 26);
                }
                break;
            case 4: // fish
                if (side == 0) {
                    drawImageRegion(g, drawX, drawY, foodImages[4], 27 * frame, 0, 27, 26);
                } else {
                    drawMirroredRegion(g, foodImages[4], drawX, drawY, frame * 27, 0, 27, 26);
                }
                break;

            case 5: // cuttlefish
                if (side == 0) {
                    drawImageRegion(g, drawX, drawY, foodImages[5], 24 * frame, 0, 24, 26);
                } else {
                    drawMirroredRegion(g, foodImages[5], drawX, drawY, frame * 24, 0, 24, 26);
                }
                break;
            case 6: // prawns
                if (side == 0) {
                    drawImageRegion(g, drawX, drawY, foodImages[6], 27 * frame, 0, 27, 26);
                } else {
                    drawMirroredRegion(g, foodImages[6], drawX, drawY, frame * 27, 0, 27, 26);
                }
                break;

            case 7: // potato
                if (side == 0) {
                    drawImageRegion(g, drawX, drawY, foodImages[7], 27 * frame, 0, 27, 26);
                } else {
                    drawMirroredRegion(g, foodImages[7], drawX, drawY, frame * 27, 0, 27, 26);
                }
                break;
            case 8: // sausage
                if (side == 0) {
                    drawImageRegion(g, drawX, drawY, foodImages[8], 27 * frame, 0, 27, 26);
                } else {
                    drawMirroredRegion(g, foodImages[8], drawX, drawY, frame * 27, 0, 27, 26);
                }
                break;
        }
    }


    /**
     * Food picker: a 3x3 grid of 34 px cells from (14,18), with the flame image as cursor.
     * cursorIndex 5 gives column 2, row 1, so the flame is at (82,52). After 1000 ms from
     * phaseStartTime a tooltip appears on the cursor's row with that food's seasoning count.
     */
    void paintShelf(Graphics g) {
        int column = cursorIndex % 3;
        int row = cursorIndex / 3;
        fillBackground(g, whiteColor);
        g.drawImage(shelfImage, 0, 0, anchorTopLeft);
        for (int i = 0; i < 9; i++) {
            drawImageRegion(g, 14 + 34 * (i % 3) + 2, 18 + 34 * (i / 3) + 3,
                    foodImages[i], 0, 0, 27, 26);
        }

        g.drawImage(flameImage, 14 + 34 * column, 18 + 34 * row, anchorTopLeft);

        if ((nowMillis() - phaseStartTime) > 1000) {
            g.drawImage(explainImage, 15, 12 + 34 * row, anchorTopLeft);
            g.setFont(smallFont);
            g.setColor(blackColor);
            g.drawString(new StringBuffer().append("season ").append(seasonCounts[cursorIndex]).append(" times").toString(), 20, 18 + 34 * row, anchorTopLeft);
        }
    }

    /**
     * Cooking screen: background, panel, cash, flame cursor and countdown, then each active
     * order's food, a heat tick, the progress bar, and the flip and salt animations, in that
     * order, so the animations are drawn on top.
     */
    private void paintCooking(Graphics g) {
        int orderSize;
        fillBackground(g, whiteColor);
        g.drawImage(shelfBackgroundImage, 0, 0, anchorTopLeft);
        g.drawImage(panelImage, 0, 0, anchorTopLeft);
        paintScore(g, cash);
        g.drawImage(flameImage, stationPositions[stationIndex][0], stationPositions[stationIndex][1], anchorTopLeft);
        paintSmallDigits(g, timeLeft);
        try {
            orderSize = orders.size();
            int i = 0;
            for (; i < orderSize; i++) {
                currentOrder = (Dish) orders.elementAt(i);

                if (currentOrder == null) {
                    continue;
                }

                // Served orders keep their element but have station -1, and are neither drawn nor
                // cooked.
                if (currentOrder.station == -1) {
                    continue;
                }
                // The food sheet is reloaded if a release method cleared it while another screen
                // was showing.
                foodImages[currentOrder.recipeIndex] = loadImageIfNull(foodImages[currentOrder.recipeIndex], new StringBuffer().append("food").append(currentOrder.recipeIndex).toString());
                drawOrder(currentOrder);
            }


            // advance cooking once per second
            if ((nowMillis() - lastFoodTick) > 1000) {
                for (int j = 0; j < orderSize; j++) {
                    currentOrder = (Dish) orders.elementAt(j);
                    if (currentOrder == null) {
                        continue;
                    }
                    if (currentOrder.station == -1) {
                        continue;
                    }
                    // Every active order gets 25 units of heat per tick, whatever station the
                    // cursor is on. Ticks happen only while paint runs, so cooking does not
                    // advance while another screen is shown.
                    currentOrder.addHeat(25);
                }
                lastFoodTick = nowMillis();
            }

            paintProgress(g);
            paintCastUp(g);


            paintSaltAnimation(g);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void paintStartImage(Graphics g) {
        g.drawImage(startImage, 0, 0, anchorTopLeft);
    }

    /**
     * Shows the failure picture on white; the image is set to null again when the failure state
     * ends.
     */
    private void paintFailure(Graphics g) {
        fillBackground(g, whiteColor);
        failureImage = loadImageIfNull(failureImage, "failure");
        g.drawImage(failureImage, 25, 39, anchorTopLeft);
    }

    public void paintHelpPage(Graphics g) {
        int savedColor = g.getColor();
        fillBackground(g, whiteColor);
        g.setFont(smallFont);
        g.setColor(blackColor);
        for (int i = 0; i < introTexts[helpPage].length; ++i) {
            g.drawString(introTexts[helpPage][i], 1, 13 + 14 * i, anchorTopLeft);
        }
        g.setColor(savedColor);
    }

    /**
     * Five entries 20 px apart; the cursor image sits 1 px above the text row chosen by
     * helpMenuCursor.
     */
    public void paintHelpMenu(Graphics g) {
        fillBackground(g, whiteColor);
        g.setColor(blackColor);
        g.setFont(smallFont);
        g.drawString("Game Intro", 40, 18, anchorTopLeft);
        g.drawString("How to Play", 40, 38, anchorTopLeft);
        g.drawString("Food&Items", 40, 58, anchorTopLeft);
        g.drawString("Key Info", 40, 78, anchorTopLeft);
        g.drawString("Support", 40, 98, anchorTopLeft);
        g.drawImage(cursorImage, 11, 17 + 20 * helpMenuCursor, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Three entries from y 37; difficultyCursor 0..2 moves the cursor 20 px per step.
     */
    public void paintDifficultyMenu(Graphics g) {
        int savedColor = g.getColor();
        fillBackground(g, whiteColor);
        g.setColor(blackColor);
        g.setFont(smallFont);
        g.drawString("Easy", 40, 37, anchorTopLeft);
        g.drawString("Normal", 40, 57, anchorTopLeft);
        g.drawString("Hard", 40, 77, anchorTopLeft);
        g.drawImage(cursorImage, 11, 36 + 20 * difficultyCursor, anchorTopLeft);
        g.setColor(savedColor);
    }

    public void paintLogo(Graphics g) {
        g.drawImage(logoImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Six entries from y 8; mainMenuCursor 0..5 moves the cursor image 20 px per step.
     */
    public void paintMainMenu(Graphics g) {
        fillBackground(g, whiteColor);
        g.setColor(blackColor);
        g.setFont(smallFont);
        g.drawString("New Game", 40, 8, anchorTopLeft);
        g.drawString("Resume Game ", 40, 28, anchorTopLeft);
        g.drawString("Setup", 40, 48, anchorTopLeft);
        g.drawString("Game Help", 40, 68, anchorTopLeft);
        g.drawString("About", 40, 88, anchorTopLeft);
        g.drawString("Quit", 40, 108, anchorTopLeft);
        g.drawImage(cursorImage, 11, 7 + 20 * mainMenuCursor, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Five entries from y 18, with the cursor placed by pauseMenuCursor.
     */
    public void paintPauseMenu(Graphics g) {
        fillBackground(g, whiteColor);
        g.setColor(blackColor);
        g.setFont(smallFont);
        g.drawString("Resume Game", 40, 18, anchorTopLeft);
        g.drawString("To Main Menu", 40, 38, anchorTopLeft);
        g.drawString("Setup", 40, 58, anchorTopLeft);
        g.drawString("Game Help", 40, 78, anchorTopLeft);
        g.drawString("Quit", 40, 98, anchorTopLeft);
        g.drawImage(cursorImage, 11, 17 + 20 * pauseMenuCursor, Graphics.LEFT | Graphics.TOP);
    }

    public void paintKeyInfo(Graphics g) {
        int backup = g.getColor();
        fillBackground(g, whiteColor);
        g.setFont(smallFont);
        g.setColor(blackColor);
        for (int i = 0; i < keyInfoTexts[keyInfoPage].length; ++i) {
            g.drawString(keyInfoTexts[keyInfoPage][i], 1, 13 + 14 * i, anchorTopLeft);
        }
        g.setColor(backup);
    }

    private void paintPause(Graphics g) {
        pauseImage = loadImageIfNull(pauseImage, "pause");
        fillBackground(g, whiteColor);
        g.drawImage(pauseImage, 25, 38, anchorTopLeft);
    }

    public void paintHowToPlay(Graphics g) {
        int savedColor = g.getColor();
        fillBackground(g, whiteColor);
        g.setFont(smallFont);
        g.setColor(blackColor);
        for (int i = 0; i < howToTexts[howToPage].length; ++i) {
            g.drawString(howToTexts[howToPage][i], 1, 13 + 14 * i, anchorTopLeft);
        }
        g.setColor(savedColor);
    }

    /**
     * Finds the order at the cursor station and uses its cookProgress() value as the width in
     * pixels of the progress-bar slice drawn at (10,15). An empty station gives width 0. A value
     * of exactly 50 plays the success sound, and it does so on each paint that sees 50.
     */
    public void paintProgress(Graphics g) {
        int progress = 0;

        if (stationStates[stationIndex] != -1) {

            for (int i = 0; i < orders.size(); i++) {
                Dish order = (Dish) orders.elementAt(i);
                if (order.station == stationIndex) {
                    progress = order.cookProgress();
                    if (progress == 50) {
                        playSuccessSound();
                    }
                    order = null;
                    System.gc();
                    break;
                }
            }
        }
        // progress bar width follows the cooking progress
        drawImageRegion(g, 10, 15, progressImage, 0, 0, progress, 8);
    }

    public void paintSplash(Graphics g) {
        g.drawImage(loadingImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Two-digit reputation display at (112,117) and (120,117), taking 8 px wide glyphs from the
     * digit sheet. Example: 47 draws glyph 4 at x 112, then recurses with 7 and draws it at x 120.
     * Values above 99 would index past glyph 9, so this relies on serveOrder's cap at 99.
     */
    public void paintDigits(Graphics g, int digitValue) {
        if (digitValue > 9) {
            int tens = digitValue / 10;
            drawImageRegion(g, 112, 117, digitImage, tens * 8, 0, 8, 7);
            int units = digitValue % 10;
            if (units == 0) {
                drawImageRegion(g, 120, 117, digitImage, 0, 0, 8, 7);
            } else {
                paintDigits(g, units);
            }
        } else {
            drawImageRegion(g, 120, 117, digitImage, digitValue * 8, 0, 8, 7);
        }
    }

    /**
     * Has two modes. With showWelcome set it draws only the background, the cup and the welcome
     * banner. Otherwise it draws the speech bubble with the line chosen by textIndex, the current
     * customer, and the reputation.
     */
    public void paintIntro(Graphics g) {
        try {

            backgroundImage = loadImageIfNull(backgroundImage, "backg");
            progressBarImage = loadImageIfNull(progressBarImage, "pb");
            cupImage = loadImageIfNull(cupImage, "cup");
            dialogImage = loadImageIfNull(dialogImage, "dialog");
            thumbImage = loadImageIfNull(thumbImage, "thumb");
            // The welcome screen always uses the "girlf" sheet; otherwise the sheet follows
            // customerType, but only if characterImage is still null.
            if (showWelcome) {
                characterImage = loadImageIfNull(characterImage, "girlf");
            } else {
                if (customerType == 0) {
                    characterImage = loadImageIfNull(characterImage, "girlf");
                } else if (customerType == 1) {
                    characterImage = loadImageIfNull(characterImage, "girl");
                } else if (customerType == 2) {
                    characterImage = loadImageIfNull(characterImage, "boy");
                }
            }


            g.drawImage(backgroundImage, 0, 0, anchorTopLeft);
            g.drawImage(progressBarImage, 0, 0, anchorTopLeft);
            switch (difficulty) {
                case 0:
                    drawImageRegion(g, 99, 33, cupImage, 0, 0, 16, 25);
                    break;
                case 1:
                    drawImageRegion(g, 94, 33, cupImage, 16, 0, 24, 25);
                    break;
                case 2:
                    drawImageRegion(g, 90, 24, cupImage, 40, 0, 36, 25);
                    break;
            }

            if (showWelcome) {
                g.setFont(smallFont);
                if (difficulty == 0) {
                    g.drawString(welcomeText, (128 - smallFont.stringWidth(welcomeText)) / 2, 102, anchorTopLeft);
                } else {
                    g.drawString(welcomeAltText, (128 - smallFont.stringWidth(welcomeAltText)) / 2, 102,
                            anchorTopLeft);
                }
            } else {
                g.drawImage(dialogImage, 5, 13, anchorTopLeft);
                g.setFont(smallFont);

                switch (textIndex) {
                    case 0:
                        g.drawString(orderIntro, 10, 18, anchorTopLeft);
                        break;
                    case 1:
                        g.drawString(orderLine1, 10, 18, anchorTopLeft);
                        break;
                    case 2:
                        g.drawString(orderLine2, 10, 18, anchorTopLeft);
                        break;
                    case 3:
                        g.drawString(orderLine3, 10, 18, anchorTopLeft);
                        break;
                    case 4:
                        g.drawString(orderLine4, 10, 18, anchorTopLeft);
                        break;
                    case 5:
                        g.drawString(orderLine5, 10, 18, anchorTopLeft);
                        break;
                    case 6:
                        g.drawString(orderLine6, 10, 18, anchorTopLeft);
                        break;
                }
            }

            paintScore(g, cash);
            if (!showWelcome) {
                if (customerType == 0) {
                    drawImageRegion(g, 44, 38, characterImage, 0, 0, 48, 64);
                } else if (customerType == 1) {
                    drawImageRegion(g, 44, 38, characterImage, 0, 0, 41, 62);
                } else if (customerType == 2) {
                    drawImageRegion(g, 44, 36, characterImage, 0, 0, 38, 64);
                }
            }
            if (!showWelcome) {
                g.drawImage(thumbImage, 96, 110, anchorTopLeft);
                paintDigits(g, reputation);
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    // draws the region mirrored, one column at a time
    public void drawMirroredRegion(Graphics g, Image image, int drawX, int drawY,
                                   int imgSrcX, int imgSrcY, int dstWidth, int dstHeight) {
        try {
            // For each column i the clip is one pixel wide at drawX + i. Placing the image at
            // drawX + 2i - dstWidth - imgSrcX shows source column imgSrcX + dstWidth - i there.
            // Example: dstWidth 27 and imgSrcX 0 put source column 17 at screen column 10. The
            // clip stays narrowed; fillBackground and drawImageRegion set their own clip before
            // drawing.
            for (int i = 0; i < (dstWidth + 1); i++) {
                g.setClip(drawX + i, drawY, 1, dstHeight);
                g.drawImage(image,
                        drawX + 2 * i - dstWidth - imgSrcX, drawY - imgSrcY, anchorTopLeft);
            }
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

    /**
     * Same seven-frame path and source columns as paintCastUp, using the salt sheet and saltFrame;
     * the sheet is set to null after frame 6.
     */
    void paintSaltAnimation(Graphics g) {
        saltImage = loadImageIfNull(saltImage, "salt");

        if (saltAnimating) {
            switch (saltFrame) {
                case 0:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16 + 8, stationPositions[stationIndex][1] + 16 - 21 - 8, saltImage, 21 * saltFrame, 0, 21, 21);
                    saltFrame++;
                    break;
                case 1:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16 + 5, stationPositions[stationIndex][1] + 16 - 21 - 5, saltImage, 21 * (saltFrame - 1), 0, 21, 21);
                    saltFrame++;
                    break;
                case 2:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16, stationPositions[stationIndex][1] + 16 - 21, saltImage, 21 * (saltFrame - 1), 0, 21, 21);
                    saltFrame++;
                    break;
                case 3:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16 + 5, stationPositions[stationIndex][1] + 16 - 21 - 5, saltImage, 21 * (saltFrame - 3), 0, 21, 21);
                    saltFrame++;
                    break;
                case 4:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16 + 8, stationPositions[stationIndex][1] + 16 - 21 - 8, saltImage, 21 * (saltFrame - 4), 0, 21, 21);
                    saltFrame++;
                    break;
                case 5:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16 + 5, stationPositions[stationIndex][1] + 16 - 21 - 5, saltImage, 21 * (saltFrame - 5), 0, 21, 21);
                    saltFrame++;
                    break;
                case 6:
                    drawImageRegion(g, stationPositions[stationIndex][0] + 16, stationPositions[stationIndex][1] + 16 - 21, saltImage, 21 * (saltFrame - 5), 0, 21, 21);
                    saltFrame = 0;
                    saltAnimating = false;
                    saltImage = null;
                    System.gc();
                    break;
            }
        }

    }

    /**
     * Draws cash right-aligned in five 8 px slots at x 18, 26, 34, 42 and 50. It draws the leading
     * digit, then pads any zero digits of the remainder, then recurses on the remainder. Example
     * 10050: glyph 1 at 18, the remainder 50 pads zeros at 26 and 34, and the recursion draws 5 at
     * 42 and 0 at 50. Example 1203: 1 at 26, then 203 draws 2 at 34, pads 0 at 42 and draws 3 at
     * 50.
     */
    public void paintScore(Graphics g, int value) {
        int leadingDigit = 0;
        int remainder = 0;
        if (value > 9999) {
            leadingDigit = value / 10000;
            drawImageRegion(g, 18, 6, digitImage, leadingDigit * 8, 0, 8, 7);
            remainder = value % 10000;
            if (remainder == 0) {
                drawImageRegion(g, 26, 6, digitImage, 0, 0, 8, 7);
                drawImageRegion(g, 34, 6, digitImage, 0, 0, 8, 7);
                drawImageRegion(g, 42, 6, digitImage, 0, 0, 8, 7);
                drawImageRegion(g, 50, 6, digitImage, 0, 0, 8, 7);
            } else {
                if ((remainder < 1000) && (remainder > 99)) {
                    drawImageRegion(g, 26, 6, digitImage, 0, 0, 8, 7);
                    paintScore(g, remainder);
                } else if ((remainder < 100) && (remainder > 9)) {
                    drawImageRegion(g, 26, 6, digitImage, 0, 0, 8, 7);
                    drawImageRegion(g, 34, 6, digitImage, 0, 0, 8, 7);
                    paintScore(g, remainder);
                } else if ((remainder < 10) && (remainder > 0)) {
                    drawImageRegion(g, 26, 6, digitImage, 0, 0, 8, 7);
                    drawImageRegion(g, 34, 6, digitImage, 0, 0, 8, 7);
                    drawImageRegion(g, 42, 6, digitImage, 0, 0, 8, 7);
                    paintScore(g, remainder);
                } else {
                    paintScore(g, remainder);
                }
            }
        } else if (value > 999) {
            leadingDigit = value / 1000;
            drawImageRegion(g, 26, 6, digitImage, leadingDigit * 8, 0, 8, 7);
            remainder = value % 1000;
            if (remainder == 0) {
                drawImageRegion(g, 34, 6, digitImage, 0, 0, 8, 7);
                drawImageRegion(g, 42, 6, digitImage, 0, 0, 8, 7);
                drawImageRegion(g, 50, 6, digitImage, 0, 0, 8, 7);
            } else {
                if ((remainder < 100) && (remainder > 9)) {
                    drawImageRegion(g, 34, 6, digitImage, 0, 0, 8, 7);
                    paintScore(g, remainder);
                } else if ((remainder < 10) && (remainder > 0)) {
                    drawImageRegion(g, 34, 6, digitImage, 0, 0, 8, 7);
                    drawImageRegion(g, 42, 6, digitImage, 0, 0, 8, 7);
                    paintScore(g, remainder);
                } else {
                    paintScore(g, remainder);
                }
            }
        } else if (value > 99) {
            leadingDigit = value / 100;
            drawImageRegion(g, 34, 6, digitImage, leadingDigit * 8, 0, 8, 7);
            remainder = value % 100;
            if (remainder == 0) {
                drawImageRegion(g, 42, 6, digitImage, 0, 0, 8, 7);
                drawImageRegion(g, 50, 6, digitImage, 0, 0, 8, 7);
            } else {
                if (remainder < 10) {
                    drawImageRegion(g, 42, 6, digitImage, 0, 0, 8, 7);
                    paintScore(g, remainder);
                } else {
                    paintScore(g, remainder);
                }
            }
        } else if (value > 9) {
            leadingDigit = value / 10;
            drawImageRegion(g, 42, 6, digitImage, leadingDigit * 8, 0, 8, 7);
            remainder = value % 10;
            if (remainder == 0) {
                drawImageRegion(g, 50, 6, digitImage, 0, 0, 8, 7);
            } else {
                paintScore(g, remainder);
            }
        } else {
            drawImageRegion(g, 50, 6, digitImage, value * 8, 0, 8, 7);
        }
    }

    /**
     * Sound On and Off entries with the cursor set by soundMenuCursor. The title is drawn before
     * the small font is set, so it uses the Graphics object's current font.
     */
    public void paintSoundMenu(Graphics g) {
        int savedColor = g.getColor();
        fillBackground(g, whiteColor);
        g.setColor(255);
        g.drawString("Sound Setup", 32, 30, anchorTopLeft);
        g.setFont(smallFont);
        g.drawString("On", 60, 50, anchorTopLeft);
        g.drawString("Off", 60, 70, anchorTopLeft);
        g.drawImage(cursorImage, 14, 49 + 20 * soundMenuCursor, anchorTopLeft);
        g.setColor(savedColor);
    }

    /**
     * Calls cookProgress() and ignores the result before drawing. It draws through the static
     * currentGraphics, so it must run inside paint.
     */
    public void drawOrder(Dish order) {
        order.cookProgress();
        drawStationFood(currentGraphics, order.station, order.recipeIndex, order.side, order.frame);
    }

    /**
     * Scratch field for the loops in paintCooking; it holds whichever order was looked at last.
     */
    Dish currentOrder = null;

    /**
     * Null until startNewGame, continueGame, initLevel or loadGame creates it. Served dishes stay
     * in it with station -1 until one of those calls removeAllElements.
     */
    public Vector orders = null;

    /**
     * Countdown digits at (68,15) and (76,15), using the same two-slot recursion as paintDigits.
     */
    public void paintSmallDigits(Graphics g, int value) {
        int tens = 0;
        int units = 0;
        if (value > 9) {
            tens = value / 10;
            drawImageRegion(g, 68, 15, digitImage, tens * 8, 0, 8, 7);
            units = value % 10;

            if (units == 0) {
                drawImageRegion(g, 76, 15, digitImage, 0, 0, 8, 7);
            } else {
                paintSmallDigits(g, units);
            }
        } else {

            drawImageRegion(g, 76, 15, digitImage, value * 8, 0, 8, 7);
        }

    }


    public void paintBlank(Graphics g) {
    }

    /**
     * Cost (RECIPES[food][0]) of the dish just served, set by serveOrder for the profit line.
     */
    public int foodPrice;

    Image shelfBackgroundImage = null;

    /**
     * Cash of 2000 to 3999 shows junior chef, 4000 to 7999 senior chef, and 8000 or more master
     * chef. These match the thresholds in upgradeDifficulty.
     */
    public void paintRankTitle(Graphics g) {
        passImage = loadImageIfNull(passImage, "pass");

        g.drawImage(passImage, 0, 0, anchorTopLeft);
        String title = "";

        if (cash >= 2000 && cash < 4000) {
            title = "junior chef";
        } else if (cash >= 4000 && cash < 8000) {
            title = "senior chef";
        } else if (cash >= 8000) {
            title = "master chef";
        }

        g.setFont(smallFont);
        g.setColor(16711680);
        g.drawString(title, 40, 94, anchorTopLeft);
    }

    /**
     * Ending screen after a promotion; same layout as paintLostResult, but it uses the second
     * frame of the "girlf" sheet and the promotion thresholds.
     */
    public void paintWinResult(Graphics g) {

        loadBackgroundImages();

        g.drawImage(backgroundImage, 0, 0, anchorTopLeft);
        g.drawImage(progressBarImage, 0, 0, anchorTopLeft);

        switch (difficulty) {
            case 0:
                drawImageRegion(g, 99, 33, cupImage, 0, 0, 16, 25);
                break;
            case 1:
                drawImageRegion(g, 94, 33, cupImage, 16, 0, 24, 25);
                break;
            case 2:
                drawImageRegion(g, 90, 24, cupImage, 40, 0, 36, 25);
                break;
        }

        paintScore(g, cash);
        drawImageRegion(g, 42, 38, characterImage, 48, 0, 48, 64);

        String title = "Retrieved";
        if (cash >= 2000 && cash < 4000) {
            title += "junior chef";
        } else if (cash >= 4000 && cash < 8000) {
            title += "senior chef";
        } else if (cash >= 8000) {
            title += "master chef";
        }

        title += "title";
        g.setFont(smallFont);
        g.drawString(title,
                (128 - smallFont.stringWidth(title)) / 2, 102, anchorTopLeft);
    }

    /**
     * Returns false only for RecordStoreNotFoundException. Any other failure still reports true,
     * so the store is not seeded. When the open succeeds, the store is closed again.
     */
    public boolean recordStoreExists(String recordStoreName) {
        boolean result = true;
        try {
            // The opened store goes into the shared recordStore field and is closed at once; the
            // method only tests whether the store exists.
            recordStore = RecordStore.openRecordStore(recordStoreName, false);
            recordStore.closeRecordStore();
        } catch (RecordStoreNotFoundException e) {
            result = false;
        } catch (Exception e) {
        }

        return result;
    }


    /**
     * Starts play straight away. resetGameState sets showWelcome and firstCustomerPending back to
     * true, and the lines after it clear both, so no welcome is shown and the first customer comes
     * after a full customerInterval. Cash, reputation and timeLeft keep whatever values they
     * already had, for example from loadGame.
     */
    public void startNewGame()
    {
        releaseBackgroundImages();
        customerPose = 0;
        lastGrade = 0;
        customerInterval = 40000 - 10000 * difficulty;
        if (orders != null)
            orders.removeAllElements();
        else
            orders = new Vector();
        resetGameState();
        showWelcome = false;
        firstCustomerPending = false;
        loadStaticImages();
        controller.state = GameLoop.STATE_COOKING;
    }

    /**
     * On normal or hard this does the same as startNewGame and also drops the rank-title image. On
     * easy it restarts the level with initLevel's starting values and returns to the main menu.
     */
    public void continueGame() {
        releaseBackgroundImages();
        passImage = null;
        if (difficulty != 0) {
            customerPose = 0;
            lastGrade = 0;
            customerInterval = 40000 - 10000 * difficulty;
            if (orders != null) {
                orders.removeAllElements();
            } else {
                orders = new Vector();
            }
            resetGameState();
            showWelcome = false;
            firstCustomerPending = false;
            loadStaticImages();
            controller.state = GameLoop.STATE_COOKING;
        } else {
            initLevel();
            resetGameState();
            loadMenuImages();
            menuActive = false;
            controller.state = GameLoop.STATE_MAIN_MENU;
        }
    }

    /**
     * Makes a Dish for a food index. It sets the spice, salt and doneness targets from the current
     * request, takes the first free station, charges the food cost, and tags the dish with the
     * current customer type and orderCount.
     */
    public void addOrder(byte foodIndex)
    {
        byte station;
        Dish order = new Dish(foodIndex);
        order.spiceTarget = pepperLevel;
        switch (tasteType) {
            // Bland asks for one fewer seasoning than RECIPES[food][3], except corn (index 0),
            // which is set to 0. Salty asks for one more. If RECIPES[food][3] were 3, the targets
            // would be 2, 3 and 4.
            case 0:
                if (order.recipeIndex != 0) {
                    order.saltTarget = (byte) (Dish.RECIPES[foodIndex][3] - 1);
                } else {
                    order.saltTarget = 0;
                }
                break;
            case 1:
                order.saltTarget = (byte) Dish.RECIPES[foodIndex][3];
                break;
            case 2:
                order.saltTarget = (byte) (Dish.RECIPES[foodIndex][3] + 1);
                break;
        }
        order.cookDegree = cookDegree;
        // hasSpiceTarget and hasSaltTarget record only that the request differs from the plain one.
        if (pepperLevel != 0) {
            order.hasSpiceTarget = true;
        }
        if (tasteType != 1) {
            order.hasSaltTarget = true;
        }

        // If all six stations are taken, the loop ends without setting a station, and
        // order.station keeps the value the Dish constructor gave it.
        station = 0;
        while (station < 6) {
            if (stationStates[station] == -1) {
                // claim the first free station
                stationStates[station] = 0;
                order.station = station;
                break;
            }
            ++station;
        }

        // pay the food cost
        cash -= Dish.RECIPES[foodIndex][0];
        order.customerType = customerType;
        // generateOrder has already incremented orderCount for this customer, so both items of a
        // two-item order get the same id.
        order.orderId = orderCount;
        orders.addElement(order);
    }


    public void generateOrder() {
            lateWarningShown=false;
            // the previous customer's unplaced items are still charged
            if (!prevOrderSettled)
            {
                if (itemCount == 1)
                    cash -= Dish.RECIPES[ingredient1][0];
                else if (itemCount == 2) {
                    if (ingredient1 != -1)
                        cash -= Dish.RECIPES[ingredient1][0];
                    if (ingredient2 != -1)
                        cash -= Dish.RECIPES[ingredient2][0];
                }
                ingredient1 = -1;
                ingredient2 = -1;
            }

        byte wordIndex=0;
        orderLineCount = 0;
        wordIndex= (byte) randomInt(6);


        // Easy always asks for one item, normal for one or two, and hard for two.
        if (difficulty==0)
        {
            itemCount=1;
        }
        else if(difficulty==1)
        {
            itemCount=(byte)(randomInt(2)+1);
        }
        else
        {
            itemCount=2;
        }
        // Both foods are drawn even for a one-item order; ingredient2 is then only used if
        // itemCount is 2.
        ingredient1=(byte)randomInt(9);
        ingredient2=(byte)randomInt(9);
        cookDegree=(byte)randomInt(3);
        tasteType = (byte) randomInt(3);
        pepperLevel = (byte) randomInt(3);
        customerType = (byte) randomInt(3);

        orderIntro = orderPhrases[wordIndex];
        System.out.println(new StringBuffer().append("word:= ").append(wordIndex).append(" kind_1:=").append(ingredient1).append(" kind_2:=").append(ingredient2).append(" degree:= ").append(cookDegree).append(" taste:= ").append(tasteType).append(" peppery:= ").append(pepperLevel).toString());

        // Two of the same food share one line ("2 Fish"), so only two different foods take a third
        // line.
        if (itemCount == 1) {
            orderLine1 = new StringBuffer().append("1 ").append(foodNames[ingredient1]).toString();
            orderLineCount += 2;
        } else if (ingredient1 == ingredient2) {
            orderLine1 = new StringBuffer().append("2 ").append(foodNames[ingredient1]).toString();
            orderLineCount += 2;
        } else {
            orderLine1 = new StringBuffer().append("1 ").append(foodNames[ingredient1]).toString();
            orderLine2 = new StringBuffer().append("1 ").append(foodNames[ingredient2]).toString();
            orderLineCount += 3;
        }


        switch (cookDegree) {
            case 0:
                if (orderLineCount == 2) {
                    orderLine2 = "a little undercooked";
                } else if (orderLineCount == 3) {
                    orderLine3 = "a little undercooked";
                }
                orderLineCount++;
                break;
            case 2:
                if (orderLineCount == 2) {
                    orderLine2 = " a little tough      ";
                } else if (orderLineCount == 3) {
                    orderLine3 = " a little tough      ";
                }
                orderLineCount++;
                break;
        }


        switch (tasteType) {
            case 0:
                if (orderLineCount == 2) {
                    orderLine2 = " a little bland      ";
                } else if (orderLineCount == 3) {
                    orderLine3 = " a little bland      ";
                } else if (orderLineCount == 4) {
                    orderLine4 = " a little bland      ";
                }
                orderLineCount++;
                break;
            case 2:
                if (orderLineCount == 2) {
                    orderLine2 = " a little salty      ";
                } else if (orderLineCount == 3) {
                    orderLine3 = " a little salty      ";
                } else if (orderLineCount == 4) {
                    orderLine4 = " a little salty      ";
                }
                orderLineCount++;
                break;

        }


        switch (pepperLevel)
        {
            case 0:
                break;

            case 1:
                if (orderLineCount == 2) {
                    orderLine2 = " a little spicy      ";
                } else if (orderLineCount == 3) {
                    orderLine3 = " a little spicy      ";
                } else if (orderLineCount == 4) {
                    orderLine4 = " a little spicy      ";
                } else if (orderLineCount == 5) {
                    orderLine5 = " a little spicy      ";
                }
                orderLineCount++;
                break;
            case 2:
                if (orderLineCount == 2) {
                    orderLine2 = " very spicy          ";
                } else if (orderLineCount == 3) {
                    orderLine3 = " very spicy          ";
                } else if (orderLineCount == 4) {
                    orderLine4 = " very spicy          ";
                } else if (orderLineCount == 5) {
                    orderLine5 = " very spicy          ";
                }
                orderLineCount++;
                break;
        }


        // The new customer's dialog starts at its opening phrase, and the order is marked
        // unsettled so the next call will charge any items left unplaced.
        textIndex = 0;
        prevOrderSettled = false;
        orderCount++;
    }


    public long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Resets every menu cursor and help page, frees all six stations and zeroes the timers and
     * orderCount. It sets the welcome, waiting and first-customer flags so the next cooking state
     * starts fresh. Cash, reputation, difficulty and the orders Vector are left alone.
     */
    public void resetGameState() {
        mainMenuCursor = 0;
        optionCursor = 0;
        cursorIndex = 0;
        pauseMenuCursor = 0;
        soundMenuCursor = 0;
        difficultyCursor = 0;
        helpMenuCursor = 0;
        howToPage = 0;
        recipeIndex = 0;
        keyInfoPage = 0;
        for (int i = 0; i < 6; i++) {
            stationStates[i] = -1;
        }
        stationIndex = 0;
        helpPage = 0;
        splashTime = 0;
        currentTime = 0;
        elapsedTime = 0;
        phaseStartTime = 0;
        lastFoodTick = 0;
        customerPose = 0;
        lastGrade = 0;
        orderCount = 0;
        showWelcome = true;
        waitingForStart = true;
        firstCustomerPending = true;
    }

    /**
     * Normal drops to easy below 1800 cash and hard drops to normal below 3600; easy never drops.
     * Returns whether the difficulty changed.
     */
    public boolean downgradeDifficulty()
    {
        boolean result=false;
        switch(difficulty)
        {
            case 1:
                if(cash<1800)
                {
                    difficulty = 0;
                    result=true;
                }
                break;
            case 2:
                if(cash<3600)
                {
                    difficulty = 1;
                    result=true;
                }
                break;
        }
        return result;
    }

    /**
     * Advances to the next difficulty once the cash reaches its threshold.
     */
    public boolean upgradeDifficulty() {
        boolean result = false;
        switch (difficulty) {
            case 0:
                if (cash >= 2000) {
                    difficulty = 1;
                    result = true;
                }
                break;
            case 1:
                if (cash >= 4000) {
                    difficulty = 2;
                    result = true;
                }
                break;
            // At hard, reaching 8000 sets the difficulty back to 0 rather than higher, and the
            // method still returns true.
            case 2:
                if (cash >= 8000) {
                    difficulty = 0;
                    result = true;
                }
                break;
        }

        return result;
    }

    /**
     * Each difficulty starts with the cash that upgradeDifficulty needs to reach it (easy 1000,
     * normal 2000, hard 4000) and 40, 30 or 20 timer seconds. Any other difficulty value leaves
     * cash and timeLeft unchanged. Reputation goes back to 50, the order list is emptied, and the
     * welcome is shown again.
     */
    void initLevel() {
        switch (difficulty) {
            case 0:
                cash = 1000;
                timeLeft = 40;
                break;
            case 1:
                cash = 2000;
                timeLeft = 30;
                break;
            case 2:
                cash = 4000;
                timeLeft = 20;
                break;
        }
        showWelcome = true;
        customerPose = 0;
        lastGrade = 0;
        customerInterval = 40000 - 10000 * difficulty;
        if (orders != null) {
            orders.removeAllElements();
        } else {
            orders = new Vector();
        }
        orderCount = 0;
        reputation = 50;
        juniorTitlePending = true;
        seniorTitlePending = true;
        masterTitlePending = true;
    }


    /**
     * Every hardware key, and the soft commands passed on by commandAction, goes through this one
     * call to the controller.
     */
    protected void keyPressed(int code) {
        controller.handleKey(code);
    }

    public void loadMenuImages() {
        menuImage = loadImageIfNull(menuImage, "mf");
        cursorImage = loadImageIfNull(cursorImage, "ms");
    }

    /**
     * Loads the same two images as loadMenuImages; either one reloads only what was released.
     */
    public void reloadMenuImages() {
        menuImage = loadImageIfNull(menuImage, "mf");
        cursorImage = loadImageIfNull(cursorImage, "ms");
    }

    /**
     * Images needed by paintRecipe: all nine food sheets and the panel sheet that holds the three
     * item icons.
     */
    public void loadFoodAndPanel() {
        for (int i = 0; i < 9; i++) {
            foodImages[i] = loadImageIfNull(foodImages[i], new StringBuffer().append("food").append(i).toString());
        }
        panelImage = loadImageIfNull(panelImage, "panel");
    }


    /**
     * Images needed by paintShelf: the food sheets, the shelf picture and the tooltip frame.
     */
    public void loadCookingImages() {
        for (int i = 0; i < 9; i++) {
            foodImages[i] = loadImageIfNull(foodImages[i], new StringBuffer().append("food").append(i).toString());
        }
        shelfImage = loadImageIfNull(shelfImage, "shelf");
        explainImage = loadImageIfNull(explainImage, "explain");

    }


    /**
     * Images for the promotion and demotion endings; the character is always the "girlf" sheet
     * here.
     */
    public void loadBackgroundImages() {
        backgroundImage = loadImageIfNull(backgroundImage, "backg");
        progressBarImage = loadImageIfNull(progressBarImage, "pb");
        cupImage = loadImageIfNull(cupImage, "cup");
        characterImage = loadImageIfNull(characterImage, "girlf");
    }

    /**
     * Cooking-screen images. Unlike loadImageIfNull it reloads them even if they are already
     * loaded. The first failure skips the rest and the error is not reported.
     */
    public void loadStaticImages() {
        try {
            shelfBackgroundImage = Image.createImage("/images/shelfbackg.png");
            panelImage = Image.createImage("/images/panel.png");
            progressImage = Image.createImage("/images/progress.png");
        } catch (Exception e2) {
        }
    }

    public void loadCharacterImages() {
        characterImage = loadImageIfNull(characterImage, "girlf");
        girlImage = loadImageIfNull(girlImage, "girl");
        boyImage = loadImageIfNull(boyImage, "boy");
    }


    /**
     * Picks the drawing target, runs the current state's timing and drawing, and then copies the
     * back buffer to the screen if one was used.
     */
    protected void paint(Graphics g) {
        Graphics screenGraphics = g;

        if (backBuffer != null) {
            g = backBuffer.getGraphics();
        }
        // currentGraphics is the Graphics this paint call draws into, the back buffer's when there
        // is one. drawOrder draws food through it.
        currentGraphics = g;

        switch (controller.state) {


            // The logo shows for just over 1000 ms from its first frame. Then the logo is
            // released, the loading image is loaded, and the timer fields are reset so the loading
            // state can reuse them.
            case GameLoop.STATE_LOGO:
                needsRedraw = true;
                this.paintLogo(g);
                if (splashStarted) {
                    splashStarted = false;
                    splashTime = System.currentTimeMillis();
                }
                this.currentTime = System.currentTimeMillis();
                this.elapsedTime = currentTime - splashTime;
                if (this.elapsedTime > 1000) {
                    logoImage = null;
                    System.gc();
                    this.splashTime = 0;
                    this.splashStarted = true;
                    this.elapsedTime = 0;
                    this.currentTime = 0;
                    try {
                        loadingImage = Image.createImage("/images/qq.png");
                    } catch (Exception ex1) {
                    }
                    controller.state = GameLoop.STATE_LOADING;
                }
                break;

            // Same one-second pattern as the logo. At the end it loads the start image and records
            // phaseStartTime for the next state.
            case GameLoop.STATE_LOADING:
                this.paintSplash(g);
                if (splashStarted) {
                    splashStarted = false;
                    splashTime = System.currentTimeMillis();
                }
                this.currentTime = System.currentTimeMillis();
                this.elapsedTime = currentTime - splashTime;
                if (this.elapsedTime > 1000) {
                    this.splashTime = 0;
                    this.splashStarted = true;
                    this.elapsedTime = 0;
                    this.currentTime = 0;
                    loadingImage = null;
                    System.gc();
                    try {
                        startImage = Image.createImage("/images/start.png");
                    } catch (Exception ex2) {
                    }
                    phaseStartTime = nowMillis();
                    controller.state = GameLoop.STATE_START_SCREEN;
                }
                break;

            // The start image shows for 2000 ms from phaseStartTime; then it is released and the
            // main menu images are loaded.
            case GameLoop.STATE_START_SCREEN:
                long elapsed = nowMillis() - phaseStartTime;
                int delay = 2000;
                if (elapsed < delay) {
                    this.paintStartImage(g);
                } else {
                    startImage = null;
                    System.gc();
                    this.loadMenuImages();
                    menuActive = true;
                    controller.state = GameLoop.STATE_MAIN_MENU;
                }
                break;
            case GameLoop.STATE_MAIN_MENU:
                this.needsRedraw = true;
                this.paintMainMenu(g);
                break;
            case GameLoop.STATE_GAME_INTRO:
                paintHelpPage(g);
                break;
            case GameLoop.STATE_COOKING: {

                // Cash at or below zero ends the level. The failure screen (STATE_FAILURE) shows
                // for 2 s, then the level resets and the menu returns.
                if (cash <= 0) {
                    phaseStartTime = nowMillis();
                    playFailSound();
                    controller.state = GameLoop.STATE_FAILURE;
                    break;
                }

                // The first cooking frame only sets currentTime as a base. After that each frame
                // adds the time since the previous frame to splashTime. Example: frames at 0, 100
                // and 250 ms leave splashTime at 100 and then 250.
                if (waitingForStart) {
                    waitingForStart = false;
                    splashTime = 0;
                    currentTime = nowMillis();
                } else {
                    elapsedTime = nowMillis() - currentTime;
                    splashTime = splashTime + elapsedTime;
                    if (firstCustomerPending) {
                        // The first customer arrives 500 ms after play starts and opens the intro
                        // dialog (STATE_ORDER_DIALOG).
                        if (splashTime > 500) {
                            firstCustomerPending = false;
                            splashTime = 0;
                            System.out.println("the first customer");
                            this.generateOrder();
                            phaseStartTime = nowMillis();
                            controller.state = GameLoop.STATE_ORDER_DIALOG;
                        }
                    } else {
                        // Once the interval has passed, a customer arrives only if isQueueFull is
                        // false. Otherwise splashTime keeps growing and the check runs again each
                        // frame.
                        if ((splashTime + elapsedTime) > customerInterval) {
                            if (!this.isQueueFull()) {
                                splashTime = 0;
                                System.out.println("new customer");
                                this.generateOrder();
                                controller.state = GameLoop.STATE_ORDER_DIALOG;
                            }
                        } else if ((splashTime + elapsedTime) >= (customerInterval - 1000)) {
                            // the waiting customer gets impatient
                            if (!lateWarningShown) {
                                // In the last second before the interval, if the current customer
                                // still has an item not placed, reputation drops by 5 and the Too
                                // Slow screen (STATE_TOO_SLOW) opens.
                                if (itemCount == 1) {
                                    if (ingredient1 != -1) {
                                        elapsedTime = nowMillis() - currentTime;
                                        splashTime = splashTime + elapsedTime;
                                        reputation -= 5;
                                        controller.state = GameLoop.STATE_TOO_SLOW;
                                    }
                                } else if (ingredient1 != -1 || ingredient2 != -1) {
                                    elapsedTime = nowMillis() - currentTime;
                                    splashTime = splashTime + elapsedTime;
                                    reputation -= 5;
                                    controller.state = GameLoop.STATE_TOO_SLOW;
                                }
                            }
                        } else {
                            // While the current customer still has an item unplaced, the countdown
                            // is the level's starting seconds minus whole seconds elapsed. Example
                            // on normal: 12500 ms gives 30 - 12 = 18.
                            if (itemCount == 1) {
                                if (ingredient1 != -1) {
                                    if (difficulty == 0) {
                                        timeLeft = 40 - (int) ((splashTime + elapsedTime) / 1000);
                                    } else if (difficulty == 1) {
                                        timeLeft = 30 - (int) ((splashTime + elapsedTime) / 1000);
                                    } else if (difficulty == 2) {
                                        timeLeft = 20 - (int) ((splashTime + elapsedTime) / 1000);
                                    }
                                }
                            } else if (itemCount == 2) {
                                if (ingredient1 != -1 || ingredient2 != -1) {
                                    if (difficulty == 0) {
                                        timeLeft = 40 - (int) ((splashTime + elapsedTime) / 1000);
                                    } else if (difficulty == 1) {
                                        timeLeft = 30 - (int) ((splashTime + elapsedTime) / 1000);
                                    } else if (difficulty == 2) {
                                        timeLeft = 20 - (int) ((splashTime + elapsedTime) / 1000);
                                    }
                                }
                            }
                        }
                    }

                    // The base for the next frame's time difference.
                    currentTime = nowMillis();
                }

                this.paintCooking(g);
                break;
            }
            case GameLoop.STATE_PAUSED:
                this.paintPause(g);
                break;
            case GameLoop.STATE_SOUND_SETUP:
                needsRedraw = true;
                paintSoundMenu(g);
                break;
            case GameLoop.STATE_FAILURE:
                // The failure picture shows for 2000 ms from phaseStartTime; then the level
                // restarts from initLevel and the main menu returns.
                long failureElapsed = nowMillis() - phaseStartTime;
                int failureDelay = 2000;
                if (failureElapsed < failureDelay) {
                    this.paintFailure(g);
                } else {
                    failureImage = null;
                    System.gc();
                    initLevel();
                    this.resetGameState();
                    this.loadMenuImages();
                    menuActive = true;
                    controller.state = GameLoop.STATE_MAIN_MENU;
                }
                break;
            case GameLoop.STATE_PAUSE_MENU:
                paintPauseMenu(g);
                break;
            case GameLoop.STATE_SHELF:
                paintShelf(g);
                break;
            case GameLoop.STATE_SERVED:
                paintCustomerDialog(g);
                break;
            case GameLoop.STATE_ORDER_DIALOG:
                // Runs on every paint in this state, so the cooking images are released while the
                // dialog is up; the welcome branch loads them again when it ends.
                releaseCookingImages();
                // The welcome screen shows for 2 s after phaseStartTime. Then the intro images are
                // released, the cooking images loaded, and play returns to STATE_COOKING. Without
                // the welcome, the order dialog stays until the controller changes state.
                if (showWelcome) {
                    // Runs on each paint during the two-second welcome.
                    this.playTimeoutSound();
                    long welcomeElapsed = nowMillis() - this.phaseStartTime;
                    int welcomeDelay = 2000;
                    if (welcomeElapsed < welcomeDelay) {
                        this.paintIntro(g);
                    } else {
                        showWelcome = false;
                        backgroundImage = null;
                        progressBarImage = null;
                        cupImage = null;
                        dialogImage = null;
                        thumbImage = null;
                        characterImage = null;
                        System.gc();
                        this.loadStaticImages();
                        controller.state = GameLoop.STATE_COOKING;
                    }
                } else {
                    this.paintIntro(g);
                }
                break;
            case GameLoop.STATE_RANK_TITLE:
                this.paintRankTitle(g);
                break;
            case GameLoop.STATE_DEMOTED:
                paintLostResult(g);
                break;
            case GameLoop.STATE_DIFFICULTY_MENU:
                paintDifficultyMenu(g);
                break;
            case GameLoop.STATE_PROMOTED:
                paintWinResult(g);
                break;
            case GameLoop.STATE_HELP_MENU:
                paintHelpMenu(g);
                break;
            case GameLoop.STATE_FOOD_ITEMS:
                paintRecipe(g);
                break;
            case GameLoop.STATE_KEY_INFO:
                paintKeyInfo(g);
                break;
            // The cooking images are released here as well; the code that leaves this state must
            // load them again before cooking is painted.
            case GameLoop.STATE_TOO_SLOW:
                this.releaseCookingImages();
                this.paintTooSlow(g);
                break;
            case GameLoop.STATE_ORDER_LIST:
                this.paintOrderList(g);
                break;
            case GameLoop.STATE_HOW_TO_PLAY:
                paintHowToPlay(g);
                break;
            case GameLoop.STATE_SUPPORT:
                paintSupport(g);
                break;
            case GameLoop.STATE_ABOUT:
                paintCredits(g);
                break;

        }

        // copy the back buffer to the screen
        if (g != screenGraphics) {
            screenGraphics.drawImage(backBuffer, 0, 0, anchorTopLeft);
        }

    }

    /**
     * True until the first cooking frame after resetGameState, which only sets the time base.
     */
    boolean waitingForStart = true;

    /**
     * While true, the first customer comes 500 ms into play instead of after a full
     * customerInterval.
     */
    boolean firstCustomerPending = true;

    /**
     * The play*Sound methods map events to player indexes: menu 0, new order 1, success 2, pay 3,
     * season 4, fail 5, timeout 6. Each plays only when soundOn is true.
     */
    public void playSuccessSound() {
        if (soundOn) {
            playSound(2);
        }
    }

    public void playFailSound() {
        if (soundOn) {
            playSound(5);
        }
    }

    public void playMenuSound() {
        if (soundOn) {
            playSound(0);
        }
    }


    /**
     * Creates a ClipPlayer and calls play(0, clip, 1) only when sound is on; the references are
     * dropped afterwards.
     */
    private void playClip(byte[] clip) {
        ClipPlayer clipPlayer = new ClipPlayer();

        if (soundOn) {
            clipPlayer.play(0, clip, 1);
        }

        clipPlayer = null;
        clip = null;
        System.gc();
    }

    public void playTimeoutSound() {
        if (soundOn) {
            playSound(6);
        }
    }

    public void playNewOrderSound() {
        if (soundOn) {
            playSound(1);
        }
    }

    public void playPaySound() {
        if (soundOn) {
            playSound(3);
        }
    }

    public void playSeasonSound() {
        if (soundOn) {
            playSound(4);
        }
    }

    /**
     * nextInt() % bound lies in -(bound-1)..bound-1, and absValue folds it into 0..bound-1.
     * Example with bound 3: remainders -2..2 become 0..2. Since both r and -r map to r, 0 comes up
     * about half as often as each other value.
     */
    private int randomInt(int bound) {
        int value = random.nextInt() % bound;
        return absValue(value);
    }

    /**
     * Reads the saved records, rebuilds difficulty, cash and reputation, then clears the orders
     * and sets customerInterval for that difficulty. The clearing runs even if reading failed.
     */
    public void loadGame() {
        try {
            recordStore = RecordStore.openRecordStore("cook_2", false);
            if (recordStore != null) {
                loadRecords();
            }

            // record 1: difficulty digit followed by the cash
            difficulty = (byte) (savedRecords[0][0] - 48);
            // trim also removes the zero bytes a row keeps when no record was copied into it.
            String recvString = new String(savedRecords[0]);
            recvString = recvString.trim();
            if (recvString.length() == 1) {
                cash = 1000;
            } else {
                cash = Integer.parseInt(recvString.substring(1, recvString.length()));
            }
            reputation = Integer.parseInt(new String(savedRecords[1]));
            System.out.println(reputation);
            System.out.println(cash);
            recordStore.closeRecordStore();


            recordStore = null;
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        customerPose = 0;
        lastGrade = 0;
        customerInterval = 40000 - 10000 * difficulty;
        if (orders != null) {
            orders.removeAllElements();
        } else {
            orders = new Vector();
        }
    }


    /**
     * Copies record IDs 1..n-1 into rows 0..n-2, where n is the record count; the store seeded by
     * the constructor has n = 11, so rows 0..9 are filled. Any exception stops the copy without a
     * message.
     */
    public void loadRecords() {
        try {
            for (int i = 0;
                 i < (recordStore.getNumRecords() - 1); i += 1) {
                savedRecords[i] = recordStore.getRecord(i + 1);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Each release method sets one group of images to null and asks for garbage collection; the
     * matching load method, or loadImageIfNull inside a paint method, loads them again later.
     */
    public void releaseFoodImages() {
        for (int i = 0; i < 9; i++) {
            foodImages[i] = null;
        }
        panelImage = null;
        System.gc();
    }

    public void releaseShelfImages() {
        for (int i = 0; i < 9; i++) {
            foodImages[i] = null;
        }
        shelfImage = null;
        explainImage = null;
        System.gc();
    }

    public void releaseBackgroundImages() {
        backgroundImage = null;
        progressBarImage = null;
        cupImage = null;
        characterImage = null;
        System.gc();
    }

    public void releaseMenuImages() {
        menuImage = null;
        cursorImage = null;
        System.gc();
    }

    public void releaseCursorImage() {
        cursorImage = null;
        System.gc();
    }

    public void releaseCookingImages() {
        shelfBackgroundImage = null;
        panelImage = null;
        progressImage = null;
        System.gc();
    }


    public void releaseCharacterImages() {
        characterImage = null;
        girlImage = null;
        boyImage = null;
        System.gc();
    }

    /**
     * Serves the order at the cursor station. It frees the station, marks the first order found
     * there as served, pays out, updates the reputation, and fills the fields the served dialog
     * reads. If no order is bound to the station, it only frees the station.
     */
    public void serveOrder() {
        int netMoney = 0;
        stationStates[stationIndex] = -1;
        for (int i = 0; i < orders.size(); i++) {
            Dish currentOrder = (Dish) orders.elementAt(i);
            if (currentOrder.station != stationIndex) {
                continue;
            }
            // Setting station to -1 takes the order out of drawing, cooking and the order list,
            // since all of them skip station -1. The element itself stays in orders.
            currentOrder.station = -1;
            System.out.println(reputation);
            netMoney = currentOrder.evaluate(difficulty);
            // Payout is the net value times reputation / 5 / 10, in integer steps. Example: net 60
            // at reputation 50 gives 60 * 10 / 10 = 60; at reputation 37 it gives 60 * 7 / 10 =
            // 42.
            cash = cash + netMoney * (reputation / 5) / 10;
            lastPayment = netMoney * (reputation / 5) / 10;
            // The grade code, status note and pose are read as static fields of Dish, not
            // from this order object.
            lastGrade = Dish.resultLevel;

            // Reputation change per resultLevel for easy, normal and hard: 0 gives +5 on every
            // level; 1 gives +4, +3, +1; 2 gives -2, -3, -4; 3 gives 0, -1, -2; 4 gives +2, +1, 0.
            // Codes outside 0..4 leave it unchanged.
            switch (lastGrade) {
                case 0:
                    reputation = reputation + 5;
                    break;
                case 1:
                    switch (difficulty) {
                        case 0:
                            reputation = reputation + 4;
                            break;
                        case 1:
                            reputation = reputation + 3;
                            break;
                        case 2:
                            reputation = reputation + 1;
                            break;
                    }
                    break;
                case 2:
                    switch (difficulty) {
                        case 0:
                            reputation = reputation - 2;
                            break;
                        case 1:
                            reputation = reputation - 3;
                            break;
                        case 2:
                            reputation = reputation - 4;
                            break;
                    }
                    break;
                case 3:
                    switch (difficulty) {
                        case 0:
                            reputation = reputation + 0;
                            break;
                        case 1:
                            reputation = reputation - 1;
                            break;
                        case 2:
                            reputation = reputation - 2;
                            break;
                    }
                    break;
                case 4:
                    switch (difficulty) {
                        case 0:
                            reputation = reputation + 2;
                            break;
                        case 1:
                            reputation = reputation + 1;
                            break;
                        case 2:
                            reputation = reputation + 0;
                            break;
                    }
                    break;
            }
            // keep the reputation within 5..99
            if (reputation > 99) {
                reputation = 99;
            }
            else if (reputation < 5) {
                reputation = 5;
            }

            // These lines fill the fields paintCustomerDialog reads: the food cost for the profit
            // line, the status text, the pose, and the served customer's sprite type.
            foodPrice = Dish.RECIPES[currentOrder.recipeIndex][0];
            System.out.println(new StringBuffer().append("grade:=").append(currentOrder.evaluate(difficulty)).toString());
            System.out.println(new StringBuffer().append("reputation_value:=").append(reputation).toString());
            statusText = Dish.message;
            customerPose = Dish.resultCode;
            servedCustomerType = currentOrder.customerType;
            currentOrder = null;
            System.gc();
            // Only the first order bound to the station is served.
            break;
        }
    }


    /**
     * Same station lookup as addSeasoning but without an animation; it calls addSpice() on the
     * first order at the cursor station.
     */
    public void addSpice() {
        if (stationStates[stationIndex] != -1) {
            for (int i = 0; i < orders.size(); i++) {
                Dish order = (Dish) orders.elementAt(i);
                if (order.station == stationIndex) {
                    order.addSpice();
                    order = null;
                    System.gc();
                    return;
                }
            }
        }
    }

    /**
     * Mirrors the whole image column by column: screen column drawX + i shows image column width -
     * i. Inside the loop the clip is reset to the image rectangle, and after the loop to the full
     * canvas.
     */
    public void drawMirroredImage(Image image, Graphics g, int drawX, int drawY) {
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            int i = 0;
            while (i < (width + 1)) {
                g.setClip(drawX + i, drawY, 1, height);
                g.drawImage(image, -width + i * 2 + drawX, drawY, anchorTopLeft);
                g.setClip(drawX, drawY, width, height);
                ++i;
            }
            g.setClip(0, 0, getWidth(), getHeight());
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }

    }

    /**
     * Writes record 1 as the difficulty digit followed by the cash in decimal, and record 2 as the
     * reputation. Example: difficulty 2 with cash 5230 gives "25230", which loadGame splits back.
     * It opens the store without creating it, so it relies on the constructor's seeding.
     */
    public void saveGame() {
        try {
            recordStore = RecordStore.openRecordStore("cook_2", false);
            String digitString = new StringBuffer().append(difficulty).append(Integer.toString(cash)).toString();
            String strLevel = Integer.toString(reputation);
            setRecord(1, digitString);
            setRecord(2, strLevel);
            recordStore.closeRecordStore();
            recordStore = null;
            System.gc();
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }

    /**
     * Draws a region of an image at the given screen position.
     */
    private void drawImageRegion(Graphics g, int dstX, int dstY, Image im, int imgSrcX, int imgSrcY, int dstWidth, int dstHeight) {
        // Clips to the destination rectangle and shifts the whole image so the source point lands
        // on (dstX, dstY). Example: glyph 7 of the digit sheet has imgSrcX 56, so the sheet is
        // drawn at dstX - 56. The clip is then reset to the full screen.
        g.setClip(dstX, dstY, dstWidth, dstHeight);
        g.drawImage(im, dstX - imgSrcX, dstY - imgSrcY, anchorTopLeft);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Must be called before the canvas is shown; see the controller field.
     */
    public void setController(GameLoop _controller) {
        this.controller = _controller;
    }

    public void setMidlet(CookManMIDlet _midlet) {
        this.midlet = _midlet;
    }

    /**
     * Replaces the record with this ID using the string's default-encoding bytes; failures are
     * printed and ignored.
     */
    public void setRecord(int recordID, String strRecord) {
        byte[] recordByte = strRecord.getBytes();
        try {
            recordStore.setRecord(recordID, recordByte, 0, recordByte.length);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends a record. RMS gives a new store's records IDs 1, 2, 3 and so on, in the order they
     * are added, which the constructor's seeding relies on.
     */
    public void addRecord(String strRecord) {
        byte[] bytes = strRecord.getBytes();
        try {
            recordStore.addRecord(bytes, 0, bytes.length);
        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

}
