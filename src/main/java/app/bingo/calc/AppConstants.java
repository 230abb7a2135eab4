package app.bingo.calc;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared keys and flags are public static fields with no final modifier, so any class can reassign
 * them and every reader sees the change.
 */
public class AppConstants {
    public static String fifteenCode = "15";
    public static String sixteenCode = "16";
    public static String seventeenCode = "17";
    public static String eighteenCode = "18";
    public static String twentyTwoCode = "22";
    public static String twentyThreeCode = "23";
    public static String twentyFourCode = "24";
    public static String twentyFiveCode = "25";
    public static String twentyEightCode = "28";
    public static String twentyNineCode = "29";

    public static boolean isReady = false;
    public static boolean isEnabled = true;
    public static boolean isDirty = false;
    public static String lastClickKey = "last_click";
    public static String wKey = "W";
    public static String lKey = "L";
    public static String dxInitKey = "DXINIT";
    public static String dsmKey = "DSM";
    public static String fixKey = "FIX";
    public static String dniKey = "DNI";
    public static String hisKey = "HIS";
    public static String hisKeiKey = "HIS_KEI";

    public static String oneKey = "1";
    public static String twoKey = "2";
    public static String threeKey = "3";
    public static String fourKey = "4";
    public static String fiveKey = "5";
    public static String sixKey = "6";
    public static String sevenKey = "7";
    public static String eightKey = "8";
    public static String nineKey = "9";
    public static String tenKey = "10";
    public static String elevenKey = "11";
    public static String twelveKey = "12";
    public static String thirteenKey = "13";
    public static String fourteenKey = "14";

    /**
     * Only the reference is final. The contents stay mutable in an unsynchronized HashMap, so
     * access from several threads needs outside locking.
     */
    public static final Map<String, Map<String, String>> cache = new HashMap<>();
}
