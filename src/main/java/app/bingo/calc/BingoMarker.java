/*
 * Marks every stored entry for one draw date against a drawn result, writing a WIN or LOSE flag, a
 * detail string of "key_count" pairs and a comment of matched numbers back to each row before
 * saving it. markBingo loads the rows and picks a marking routine by each row's draw type, and the
 * routines share the static parser and calculator. Matched numbers are written as "<n>" tokens,
 * with "<X>" between groups from different records and "<P>" or "<T>" marking prefixed sections.
 * The methods that use the shared instances are static synchronized, so only one marking runs at a
 * time through the class lock.
 */
package app.bingo.calc;

import android.content.Context;

import app.bingo.calc.core.BingoResult;
import app.bingo.core.calc.BingoCalculator;
import hk.braderix.m6.db.InputRecordRow;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BingoMarker {

    /**
     * Shared by the marking routines; they are only reached through static synchronized methods,
     * so calls on them are serialized by the class lock.
     */
    private static DrawParser parser = new DrawParser();
    private static BingoCalculator calculator = new BingoCalculator();
    /**
     * Compares every drawn number except the last against each record of the row's draw. Hits
     * become "<n>" tokens, and a group from a later record is separated by "<X>". For example,
     * records "1,2,3" and "4,5" with drawn "2,4,9,7" compare 2, 4 and 9 and give "<2><X><4>".
     */
    private static synchronized void markStarBingo(String number, int drawBy, InputRecordRow inputRow) {
        String[] numbers = number.split(",");
        String draw = inputRow.getDraw();
        String[] draws = parser.parseRecords(draw);// each is seperated with ,
        String drawOptions = inputRow.getDrawOptions();

        String bingoStr = "";
        int len = 0;
        int bingoLen = 0;
        for (int i = 0; i < draws.length; i++) {
            List<String> records = Arrays.asList(draws[i].split(","));
            // len counts every entry across all records and bingoLen counts hits, so with 5
            // entries and 2 hits unbingoLen is 3.
            len += records.size();
            for (int j = 0; j < numbers.length - 1; j++) {
                String numb = numbers[j];
                if (records.contains(numb)) {
                    bingoStr += "<"+numb+">";
                    bingoLen++;
                }
            }
            // The separator is added only once something has been hit, and never twice in a row,
            // so records without hits add nothing.
            if(!StringUtils.isEmpty(bingoStr) && !bingoStr.endsWith("<X>")) bingoStr += "<X>";
        }
        int unbingoLen = len - bingoLen;
        // Drops the three-character separator left after the last group that had hits.
        if (bingoStr.endsWith("<X>")) {
            bingoStr = bingoStr.substring(0, bingoStr.length() - 3);
        }
        String draw_type = inputRow.getDraw_type();
        Map<String, Long> results = calculator.countStarsByKeys(drawOptions, bingoStr);
        // For type "3", a nonzero TWO_STAR count is rescaled by the unmatched entries: a count of
        // 1 with unbingoLen 3 becomes 3, and a count above 1 also adds
        // Combinatorics.combinations(bingoLen, 3).
        if ("3".equals(draw_type)) {
            Long starCount = results.get(InputRecordRow.TWO_STAR);
            if(starCount != null && starCount != 0) {
                Long newStarCount = starCount > 1? ((starCount * unbingoLen) + Combinatorics.combinations(bingoLen, 3)): starCount * unbingoLen;
                results.put(InputRecordRow.TWO_STAR, newStarCount);
            }
        }
        // With several records but no "<X>" left, hits came from at most one record, and only the
        // ONE_STAR entry survives, if present.
        if(draws.length > 1 && !bingoStr.contains("<X>")) {
            Long starCount = results.get(InputRecordRow.ONE_STAR);
            results.clear();
            if(starCount != null) results.put(InputRecordRow.ONE_STAR, starCount);
        }

        // Builds "key_count" pairs and sums the counts; the row is WIN only when the sum is above
        // zero. Since results is non-empty, there is always a trailing comma to cut.
        if (!results.isEmpty()) {
            String bingo_detail = "";
            long won = 0;
            for (String key : results.keySet()) {
                Long count = results.get(key);
                won += count;
                bingo_detail += key + "_" + count + ",";
            }
            bingo_detail = bingo_detail.substring(0, bingo_detail.length() - 1);
            if(won > 0) {
                inputRow.setBingo(BingoResult.WIN);
            }
            else {
                inputRow.setBingo(BingoResult.LOSE);
            }
            inputRow.setBingo_detail(""+bingo_detail);
            inputRow.setComment(bingoStr);
        }
        else {
            // On an empty result the comment still keeps whatever hits were found.
            inputRow.setBingo(BingoResult.LOSE);
            inputRow.setBingo_detail("");
            inputRow.setComment(bingoStr);
        }
    }


    /**
     * Collects hits of all drawn numbers but the last into pinBingoStr, with no record separators,
     * so a number found in two records is listed twice. It then searches for the number at index 6
     * separately and stops at its first record, so the drawn string needs at least seven entries.
     */
    private static synchronized void markPinTeBingo(String number, int drawBy, InputRecordRow inputRow) {
        String[] numbers = number.split(",");
        String draw = inputRow.getDraw();
        String[] draws = parser.parseRecords(draw);// each is seperated with ,
        String drawOptions = inputRow.getDrawOptions();
        String pinBingoStr = "";
        for (int i = 0; i < draws.length; i++) {
            List<String> records = Arrays.asList(draws[i].split(","));
            for (int j = 0; j < numbers.length - 1; j++) {
                String numb = numbers[j];
                if (records.contains(numb)) {
                    pinBingoStr += "<"+numb+">";
                }
            }
        }
        AppLog.debug("pinBingoStr "+pinBingoStr);
        String teBingoStr = "";
        for (int i = 0; i < draws.length; i++) {
            List<String> records = Arrays.asList(draws[i].split(","));
            String numb = numbers[6];
            if (records.contains(numb)) {
                teBingoStr = "<"+numb+">";
                break;
            }
        }
        AppLog.debug("teBingoStr "+teBingoStr);
        // Counts are merged over a zero-filled map of every option, so options without hits still
        // show as "key_0". For example, options "a,b" with counts {a=2} give a_2 and b_0, in
        // HashMap order.
        Map<String, Long> results = calculator.countMatchingKeys(drawOptions, pinBingoStr, teBingoStr);
        if (!results.isEmpty()) {
            String bingo_detail = "";
            Map<String, Long> originalMap = parseOptions(drawOptions);
            originalMap.putAll(results);
            long won = 0;
            for (String key : originalMap.keySet()) {
                Long count = originalMap.get(key);
                won += count;
                bingo_detail += key + "_" + count + ",";
            }
            bingo_detail = bingo_detail.substring(0, bingo_detail.length() - 1);
            if(won > 0) {
                inputRow.setBingo(BingoResult.WIN);
            }
            else {
                inputRow.setBingo(BingoResult.LOSE);
            }
            inputRow.setBingo_detail(""+bingo_detail);
            // Gives, for example, "<P><3><8><T><12>"; each section appears only when it had hits
            // and its key is present in the merged map.
            inputRow.setComment((!StringUtils.isEmpty(pinBingoStr) && originalMap.containsKey(InputRecordRow.PIN_MA) ?  "<P>" +pinBingoStr:"") + (!StringUtils.isEmpty(teBingoStr) && originalMap.containsKey(InputRecordRow.TE_MA) ? "<T>"+teBingoStr:""));
        }
        else {
            inputRow.setBingo(BingoResult.LOSE);
            inputRow.setBingo_detail("");
            inputRow.setComment("");
        }
    }
    /**
     * Uses the "T3" entry from parser.analyze. When it is empty the row is left untouched, but
     * markBingo still saves it and counts it if it was already WIN.
     */
    private static synchronized void markT3Bingo(String drawStr, int drawBy, InputRecordRow inputRow) {
        Map<String, String> result = parser.analyze(drawStr, drawBy);
        String drawT3 = result.get("T3");
        if(StringUtils.isEmpty(drawT3)) {
            return;
        }
        String draw = inputRow.getDraw();
        String drawOptions = inputRow.getDrawOptions();

        // A win needs a whole "<nnn>" entry equal to the T3 value.
        if(draw.contains("<" + drawT3 + ">")) {
            inputRow.setBingo(BingoResult.WIN);
            // A T3 win is always recorded as the fixed detail "1_1".
            inputRow.setBingo_detail("1_1");
            inputRow.setComment("<"+drawT3+">");
        }
        else {
            inputRow.setBingo(BingoResult.LOSE);
            inputRow.setBingo_detail("");
            inputRow.setComment("");
        }
    }
    /**
     * Works like markStarBingo, but the numbers come from the "T" entry of parser.analyze and
     * every one of them is compared, including the last. It returns early, leaving the row as it
     * was, when that entry is empty.
     */
    private static synchronized void markTBingo(String drawStr, int drawBy, InputRecordRow inputRow) {
        Map<String, String> result = parser.analyze(drawStr, drawBy);
        String drawT = result.get("T");
        if(StringUtils.isEmpty(drawT)) {
            return;
        }
        String[] numbers = drawT.split(",");
        String draw = inputRow.getDraw();
        String[] draws = parser.parseRecords(draw);// each is seperated with ,
        String drawOptions = inputRow.getDrawOptions();

        String bingoStr = "";
        for (int i = 0; i < draws.length; i++) {
            List<String> records = Arrays.asList(draws[i].split(","));
            for (int j = 0; j < numbers.length ; j++) {
                String numb = numbers[j];
                if (records.contains(numb)) {
                    bingoStr += "<"+numb+">";
                }
            }
            if(!StringUtils.isEmpty(bingoStr) && !bingoStr.endsWith("<X>")) bingoStr += "<X>";
        }
        if (bingoStr.endsWith("<X>")) {
            bingoStr = bingoStr.substring(0, bingoStr.length() - 3);
        }
        AppLog.debug("bingoStr "+bingoStr);
        Map<String, Long> results = calculator.countStarsByKeysAlt(drawOptions, bingoStr);
        // When no "<X>" remains, hits came from at most one record, so only the ONE_STAR count is
        // kept.
        if(draws.length > 1 && !bingoStr.contains("<X>")) {
            Long starCount = results.get(InputRecordRow.ONE_STAR);
            results.clear();
            if(starCount != null) results.put(InputRecordRow.ONE_STAR, starCount);
        }

        if (!results.isEmpty()) {
            String bingo_detail = "";
            long won = 0;
            for (String key : results.keySet()) {
                Long count = results.get(key);
                won += count;
                bingo_detail += key + "_" + count + ",";
            }
            bingo_detail = bingo_detail.substring(0, bingo_detail.length() - 1);
            if(won > 0) {
                inputRow.setBingo(BingoResult.WIN);
            }
            else {
                inputRow.setBingo(BingoResult.LOSE);
            }
            inputRow.setBingo_detail(""+bingo_detail);
            inputRow.setComment(bingoStr);
        }
        else {
            inputRow.setBingo(BingoResult.LOSE);
            inputRow.setBingo_detail("");
            inputRow.setComment(bingoStr);
        }
    }
    /**
     * The row's draw must contain "<P>". The text before it is checked only for the number at
     * index 6, and the text after it is matched like markStarBingo. Without the marker, temp has a
     * single element and temp[1] throws.
     */
    private static synchronized void markTdBingo(String number, int drawBy, InputRecordRow inputRow) {
        String[] numbers = number.split(",");
        String draw = inputRow.getDraw();
        String[] temp = draw.split("<P>");
        String pp = temp[0];
        String ptd = temp[1];
        String[] draws = parser.parseRecords(ptd);// each is seperated with ,
        String drawOptions = inputRow.getDrawOptions();

        String bingoStr = "";
        for (int i = 0; i < draws.length; i++) {
            List<String> records = Arrays.asList(draws[i].split(","));
            for (int j = 0; j < numbers.length - 1; j++) {
                String numb = numbers[j];
                if (records.contains(numb)) {
                    bingoStr += "<"+numb+">";
                }
            }
            if(!StringUtils.isEmpty(bingoStr) && !bingoStr.endsWith("<X>")) bingoStr += "<X>";
        }
        if (bingoStr.endsWith("<X>")) {
            bingoStr = bingoStr.substring(0, bingoStr.length() - 3);
        }
        AppLog.debug("bingoStr "+bingoStr);
        String[] ppDraws = parser.parseRecords(pp);
        for (int i = 0; i < ppDraws.length; i++) {
            List<String> records = Arrays.asList(ppDraws[i].split(","));
            String numb = numbers[6];
            if (records.contains(numb)) {
                // The index-6 hit goes in front as "<numb><P>...", or stands alone when nothing else
                // was hit. For example, 9 in front of "<3><X><12>" gives "<9><P><3><X><12>".
                if(StringUtils.isEmpty(bingoStr)) {
                    bingoStr = "<"+numb+">";
                }
                else {
                    bingoStr = "<" + numb + ">" + "<P>"+bingoStr;
                }
                break;
            }
        }
        AppLog.debug("bingoStr "+bingoStr);
        Map<String, Long> results = calculator.countSplitStarsByKeys(drawOptions, bingoStr);
        // Unlike the other routines, the fallback for hits within a single record keeps TWO_STAR
        // rather than ONE_STAR. The check ignores any "<P>" prefix added above.
        if(draws.length > 1 && !bingoStr.contains("<X>")) {
            Long starCount = results.get(InputRecordRow.TWO_STAR);
            results.clear();
            if(starCount != null) results.put(InputRecordRow.TWO_STAR, starCount);
        }

        if (!results.isEmpty()) {
            String bingo_detail = "";
            long won = 0;
            for (String key : results.keySet()) {
                Long count = results.get(key);
                won += count;
                bingo_detail += key + "_" + count + ",";
            }
            bingo_detail = bingo_detail.substring(0, bingo_detail.length() - 1);
            if(won > 0) {
                inputRow.setBingo(BingoResult.WIN);
            }
            else {
                inputRow.setBingo(BingoResult.LOSE);
            }
            inputRow.setBingo_detail(""+bingo_detail);
            inputRow.setComment(bingoStr);
        }
        else {
            inputRow.setBingo(BingoResult.LOSE);
            inputRow.setBingo_detail("");
            inputRow.setComment(bingoStr);
        }
    }


    /**
     * Works like markPinTeBingo, but the numbers come from the "X" entry of parser.analyze, which
     * must be present because a null value fails at split. A number hit in several records is
     * listed only once.
     */
    private static synchronized void markXBingo(String number, int drawBy, InputRecordRow inputRow) {
        Map<String, String> result = parser.analyze(number, drawBy);
        String drawX = result.get("X");
        String[] numbers = drawX.split(",");
        String draw = inputRow.getDraw();
        String[] draws = parser.parseRecords(draw);// each is seperated with ,
        String drawOptions = inputRow.getDrawOptions();
        String pinBingoStr = "";
        for (int i = 0; i < draws.length; i++) {
            List<String> records = Arrays.asList(draws[i].split(","));
            for (int j = 0; j < numbers.length - 1; j++) {
                String numb = numbers[j];
                String numbToken = "<"+numb+">";
                // The check is on the bracketed token, so "<1>" is not taken as present inside
                // "<12>".
                if (records.contains(numb) && !pinBingoStr.contains(numbToken)) {
                    pinBingoStr += numbToken;
                }
            }
        }
        AppLog.debug("pinBingoStr "+pinBingoStr);
        String teBingoStr = "";
        for (int i = 0; i < draws.length; i++) {
            List<String> records = Arrays.asList(draws[i].split(","));
            String numb = numbers[6];
            if (records.contains(numb)) {
                teBingoStr = "<"+numb+">";
                break;
            }
        }
        AppLog.debug("teBingoStr "+teBingoStr);
        Map<String, Long> results = calculator.countMatchingKeys(drawOptions, pinBingoStr, teBingoStr);
        if (!results.isEmpty()) {
            String bingo_detail = "";
            Map<String, Long> originalMap = parseOptions(drawOptions);
            originalMap.putAll(results);
            long won = 0;
            for (String key : originalMap.keySet()) {
                Long count = originalMap.get(key);
                won += count;
                bingo_detail += key + "_" + count + ",";
            }
            bingo_detail = bingo_detail.substring(0, bingo_detail.length() - 1);
            if(won > 0) {
                inputRow.setBingo(BingoResult.WIN);
            }
            else {
                inputRow.setBingo(BingoResult.LOSE);
            }
            inputRow.setBingo_detail(""+bingo_detail);
            inputRow.setComment((!StringUtils.isEmpty(pinBingoStr) && originalMap.containsKey(InputRecordRow.PIN_MA) ?  "<P>" +pinBingoStr:"") + (!StringUtils.isEmpty(teBingoStr) && originalMap.containsKey(InputRecordRow.TE_MA) ? "<T>"+teBingoStr:""));
        }
        else {
            inputRow.setBingo(BingoResult.LOSE);
            inputRow.setBingo_detail("");
            inputRow.setComment("");
        }
    }


    /**
     * Turns a comma list into a map of keys set to 0. Keys are trimmed, blanks are skipped,
     * duplicates collapse, and null or empty input gives an empty map. For example, " a, ,b" gives
     * {a=0, b=0}.
     */
    private static Map<String, Long> parseOptions(String options) {
        Map<String, Long> result = new HashMap<>();
        if(!StringUtils.isEmpty(options)) {
            String[] split = options.split(",");
            for (int i = 0; i < split.length; i++) {
                String key = split[i].trim();
                if(StringUtils.isEmpty(key)) continue;
                result.put(key, 0L);
            }
        }
        return result;
    }

    /**
     * Returns how many of the date's rows end up WIN. drawByStr is parsed only when a row's type
     * is recognised, and a non-integer value throws at that point. Rows of any other type are
     * saved unchanged and still counted if already WIN.
     */
    public static synchronized int markBingo(Context context, String drawDate, String drawStr, String drawByStr) {
        AppLog.debug("markBingo "+drawDate+", "+drawStr +", "+ drawByStr);
        int result = 0;
        List<InputRecordRow> inputRecordRowList = DataStore.instance.getInputRecordRowList(context, drawDate);
        for (int i = 0; i < inputRecordRowList.size(); i++) {
            InputRecordRow row = inputRecordRowList.get(i);
            String draw_type = row.getDraw_type();
            // Types "K", "3" and "2" share one routine; only "3" gets the extra TWO_STAR rescaling
            // inside it.
            if("K".equals(draw_type) || "3".equals(draw_type) || "2".equals(draw_type)) {
                markStarBingo(drawStr, Integer.parseInt(drawByStr), row);
            }
            else if ("T".equals(draw_type)) {
                markTBingo(drawStr, Integer.parseInt(drawByStr), row);
            }
            else if ("T3".equals(draw_type)) {
                markT3Bingo(drawStr, Integer.parseInt(drawByStr), row);
            }
            else if ("TD".equals(draw_type)) {
                markTdBingo(drawStr, Integer.parseInt(drawByStr), row);
            }
            else if ("X".equals(draw_type)) {
                markXBingo(drawStr, Integer.parseInt(drawByStr), row);
            }
            else if ("PT".equals(draw_type)) {
                markPinTeBingo(drawStr, Integer.parseInt(drawByStr), row);
            }
            if(BingoResult.WIN.equals(row.getBingo())) {
                result++;
            }
            // Each row is saved right after it is marked, so a failure part-way through leaves the
            // earlier rows already stored.
            DataStore.instance.saveInputRecordRow(context, row);
        }
        return result;
    }




}
