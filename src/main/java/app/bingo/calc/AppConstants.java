/*
 * Gathers app-wide constants as public static fields: numeric code strings, request and storage
 * keys, state flags, a shared map and the field names of the draw_info JSON. Every field except
 * drawHolders lacks final, so any class can reassign it at runtime, and every other reader then
 * sees the new value.
 */
package app.bingo.calc;

import java.util.HashMap;
import java.util.Map;

public class AppConstants {
    /**
     * Each code field holds the decimal text of the number in its name. The set skips 19 to 21 and
     * 26 to 27, so only these ten values exist here.
     */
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

    /**
     * Mutable state flags start as not ready, enabled and not dirty; nothing in this class changes
     * them, so any update comes from the classes that assign them.
     */
    public static boolean isReady = false;
    public static boolean isEnabled = true;
    public static boolean isDirty = false;
    public static String lastClickKey = "last_click";
    public static String BINGO_WON = "W";
    public static String BINGO_LOST = "L";
    public static String dxInitKey = "DXINIT";
    public static String drawInfoRequest = "DSM";
    public static String fixtureRequest = "FIX";
    public static String dniKey = "DNI";
    public static String hisKey = "HIS";
    public static String hisKeiKey = "HIS_KEI";

    /**
     * Keys one through fourteen hold the strings "1" to "14" with no gaps, in the same decimal
     * form as the code fields above.
     */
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
     * The final modifier fixes only the reference: callers can add, replace and remove entries,
     * each mapping a string key to its own string-to-string map.
     */
    public static final Map<String, Map<String, String>> drawHolders = new HashMap<>();

    /** The one debug switch; isReleaseBuild follows it. */
    public static boolean isDebug = false;
    /**
     * Computed once when the class initializes, from isDebug's initial value; assigning isDebug
     * later leaves this flag unchanged.
     */
    public static boolean isReleaseBuild = !isDebug;
    public static boolean showFlag = false;

    /** Field names of the draw_info JSON. */
    public static String KEY_SERVER_VERSION = "server_version";
    public static String KEY_VERSION_CODE = "version_code";
    public static String KEY_PRE_DRAW_ANIMAL = "pre_draw_animal";
    public static String KEY_TIME_2_DRAW = "time_2_draw";
    public static String KEY_APPS_UPDATE = "apps_update";
    public static String KEY_PRE_DRAW_KEI = "pre_draw_kei";
    public static String KEY_PRE_DRAW_DATE = "pre_draw_date";
    public static String KEY_PRE_DRAW_TIME = "pre_draw_time";
    public static String KEY_PRE_BET_AMOUNT = "pre_bet_amount";
    public static String KEY_NEXT_DRAW_KEI = "next_draw_kei";
    public static String KEY_NEXT_DRAW_DATE = "next_draw_date";
    public static String KEY_NEXT_DEAD_LINE = "next_dead_line";
    public static String KEY_NEXT_BET_AMOUNT = "next_bet_amount";
    public static String KEY_NEXT_SPECIAL_PRIZE = "next_special_prize";
    public static String KEY_NEXT_FIRST_PRIZE = "next_first_prize";
    public static String KEY_STATUS = "status";
    public static String KEY_LAST_MODIFIED_TIME = "last_modified_time";
    public static String KEY_UPGRADE_LINK_TW = "upgrade_link_tw";
    public static String KEY_UPGRADE_LINK_CN = "upgrade_link_cn";
    public static String KEY_SEQ = "seq";
    public static String KEY_PRE_DRAW_RESULT = "pre_draw_result";
    public static String KEY_PRE_AWARD_PRIZE = "pre_award_prize";
    public static String KEY_PRE_AWARD_PRIZE_UNIT = "pre_award_prize_unit";
    public static String KEY_PRE_DRAW_FIVE_ATTR_RESULT = "pre_draw_five_attr_result";
}

