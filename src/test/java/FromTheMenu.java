import org.junit.BeforeClass;

/**
 * Test classes that play from the main menu extend this: their JVM starts one phone and skips to
 * the main menu before the first test.
 */
public abstract class FromTheMenu {

    static CookCanvas canvas;

    @BeforeClass
    public static void startPhone() {
        Phone.toMenu();
        canvas = Phone.canvas;
    }
}
