/*
 * Turns server response bodies into app objects: the current draw record, per-number draw
 * intervals, the fixture calendar, history rows, app messages, settings and a topic timestamp.
 * Each public method parses one body on its own and shares no state with the others, so they can
 * be called in any order. The draw record comes in two wire formats, a '#'-delimited string and a
 * JSON object, and parseDrawInfo picks one by counting '#' fields before handing off to a private
 * parser. Failures are caught inside each method: most return null, while the message and history
 * list parsers return whatever they collected so far.
 */
package app.bingo.calc;

import hk.braderix.discuss.domain.ExtraInfo;
import hk.braderix.m6.bean.DrawNumberInterval;
import hk.braderix.m6.bean.FixtureDate;
import hk.braderix.m6.bean.FixtureMonth;
import hk.braderix.m6.bean.FixtureYear;
import hk.braderix.m6.db.DrawInfoRow;
import hk.braderix.m6.db.HistoryRow;
import hk.braderix.m6.obj.AppMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * response parser
 */
public class ResponseParser {
    /**
     * Picks the parser by field count: a body with at least four '#'-separated fields goes to the
     * delimited parser, and anything else is tried as JSON. A body with four to six fields
     * therefore yields null, because the delimited parser needs seven and JSON is never tried for
     * it. A null body makes split throw, and the catch turns that into null.
     */
    public DrawInfoRow parseDrawInfo(final String body) {
        DrawInfoRow drawingRow = null;
        try {
            String[] tokens = body.split("#");
            if (tokens.length >= 4) {
                drawingRow = parseDrawInfoDelimited(body);
            } else {
                drawingRow = parseDrawInfoJson(body);
            }
        } catch (Exception e) {
            // an unparsable body yields no row
        }
        return drawingRow;
    }

    /**
     * Builds a row only when the server-version key is present and otherwise returns null. The
     * version code, animal, time-to-draw and apps-update keys are read unconditionally, so if any
     * of them is missing, or any other read fails, the partly filled row is discarded and null is
     * returned. The remaining fields are copied only when their key exists.
     */
    private DrawInfoRow parseDrawInfoJson(String body) {
        DrawInfoRow offlineRow = null;
        try {
            JSONObject recordJson = new JSONObject(body);
            if (recordJson.has(AppConstants.KEY_SERVER_VERSION)) {
                offlineRow = new DrawInfoRow();
                int vc = recordJson.getInt(AppConstants.KEY_VERSION_CODE);
                AppLog.debug("version " + vc);
                offlineRow.setVersionCode(vc);
                String animal = recordJson.getString(AppConstants.KEY_PRE_DRAW_ANIMAL);
                AppLog.debug("animal " + animal);
                offlineRow.setPreDrawAnimal(animal);

                String timeDraw = recordJson.getString(AppConstants.KEY_TIME_2_DRAW);
                AppLog.debug("time_2_draw " + timeDraw);
                offlineRow.setTime2draw(timeDraw);

                String appsUpdate = recordJson.getString(AppConstants.KEY_APPS_UPDATE);
                offlineRow.setAppsUpdate(appsUpdate);

                // parsing following values according to column name here
                String preDrawKeiKey = AppConstants.KEY_PRE_DRAW_KEI;
                if (recordJson.has(preDrawKeiKey)) {
                    offlineRow.setPreDrawKei(recordJson.getString(preDrawKeiKey));
                }
                String preDrawDateKey = AppConstants.KEY_PRE_DRAW_DATE;
                if (recordJson.has(preDrawDateKey)) {
                    offlineRow.setPreDrawDate(recordJson.getString(preDrawDateKey));
                }
                String preDrawTimeKey = AppConstants.KEY_PRE_DRAW_TIME;
                if (recordJson.has(preDrawTimeKey)) {
                    offlineRow.setPreDrawTime(recordJson.getString(preDrawTimeKey));
                }
                String preBetAmountKey = AppConstants.KEY_PRE_BET_AMOUNT;
                if (recordJson.has(preBetAmountKey)) {
                    offlineRow.setPreBetAmount(recordJson.getString(preBetAmountKey));
                }
                String nextDrawKeiKey = AppConstants.KEY_NEXT_DRAW_KEI;
                if (recordJson.has(nextDrawKeiKey)) {
                    offlineRow.setNextDrawKei(recordJson.getString(nextDrawKeiKey));
                }
                String nextDrawDateKey = AppConstants.KEY_NEXT_DRAW_DATE;
                if (recordJson.has(nextDrawDateKey)) {
                    offlineRow.setNextDrawDate(recordJson.getString(nextDrawDateKey));
                }
                String nextDeadLineKey = AppConstants.KEY_NEXT_DEAD_LINE;
                if (recordJson.has(nextDeadLineKey)) {
                    offlineRow.setNextDeadLine(recordJson.getString(nextDeadLineKey));
                }
                String nextBetAmountKey = AppConstants.KEY_NEXT_BET_AMOUNT;
                if (recordJson.has(nextBetAmountKey)) {
                    offlineRow.setNextBetAmount(recordJson.getString(nextBetAmountKey));
                }
                String nextSpecialPrizeKey = AppConstants.KEY_NEXT_SPECIAL_PRIZE;
                if (recordJson.has(nextSpecialPrizeKey)) {
                    offlineRow.setNextSpecialPrize(recordJson.getString(nextSpecialPrizeKey));
                }
                String nextFirstPrizeKey = AppConstants.KEY_NEXT_FIRST_PRIZE;
                if (recordJson.has(nextFirstPrizeKey)) {
                    offlineRow.setNextFirstPrize(recordJson.getString(nextFirstPrizeKey));
                }
                String statusKey = AppConstants.KEY_STATUS;
                if (recordJson.has(statusKey)) {
                    offlineRow.setStatus(recordJson.getString(statusKey));
                }
                String lastModifiedKey = AppConstants.KEY_LAST_MODIFIED_TIME;
                if (recordJson.has(lastModifiedKey)) {
                    offlineRow.setLastModifiedTime(recordJson.getString(lastModifiedKey));
                }
                String preDrawResultKey = AppConstants.KEY_PRE_DRAW_RESULT;
                if (recordJson.has(preDrawResultKey)) {
                    JSONArray resultArray = recordJson.getJSONArray(preDrawResultKey);
                    // Joins the numbers with commas and no trailing comma, so [3, 17, 42] becomes
                    // "3,17,42"; an empty array gives "".
                    String result = "";
                    for (int i = 0; i < resultArray.length(); i++) {
                        int resultNumber = resultArray.getInt(i);
                        if (i < resultArray.length() - 1) {
                            result += resultNumber + ",";
                        } else {
                            result += resultNumber;
                        }
                    }
                    offlineRow.setPreDrawResult(result);
                }
                String preAwardPrizeKey = AppConstants.KEY_PRE_AWARD_PRIZE;
                if (recordJson.has(preAwardPrizeKey)) {
                    JSONArray preAwardPrizeArray = recordJson.getJSONArray(preAwardPrizeKey);
                    // Reads exactly three entries: an array shorter than three throws and the
                    // whole row becomes null, and entries past the third are ignored.
                    offlineRow.setPreAwardPrize1(preAwardPrizeArray.getString(0));
                    offlineRow.setPreAwardPrize2(preAwardPrizeArray.getString(1));
                    offlineRow.setPreAwardPrize3(preAwardPrizeArray.getString(2));
                }
                String preAwardPrizeUnitKey = AppConstants.KEY_PRE_AWARD_PRIZE_UNIT;
                if (recordJson.has(preAwardPrizeUnitKey)) {
                    JSONArray preAwardPrizeUnitArray = recordJson.getJSONArray(preAwardPrizeUnitKey);
                    // The same three-entry rule as the award prizes above applies here.
                    offlineRow.setPreAwardPrizeUnit1(preAwardPrizeUnitArray.getString(0));
                    offlineRow.setPreAwardPrizeUnit2(preAwardPrizeUnitArray.getString(1));
                    offlineRow.setPreAwardPrizeUnit3(preAwardPrizeUnitArray.getString(2));
                }

                // extra info
                ExtraInfo extraInfo = new ExtraInfo();
                String versionKey = AppConstants.KEY_SERVER_VERSION;
                if (recordJson.has(versionKey)) {
                    // The version is read as a string and then parsed, so a non-numeric value
                    // throws and the row becomes null. This key is always present at this point
                    // because the outer check required it.
                    int serverVc = Integer.parseInt(recordJson.getString(versionKey));
                    extraInfo.version = serverVc;
                }
                String upgradeLinkTwKey = AppConstants.KEY_UPGRADE_LINK_TW;
                if (recordJson.has(upgradeLinkTwKey)) {
                    extraInfo.upgradeLinkTw = recordJson.getString(upgradeLinkTwKey);
                }
                String upgradeLinkCnKey = AppConstants.KEY_UPGRADE_LINK_CN;
                if (recordJson.has(upgradeLinkCnKey)) {
                    extraInfo.upgradeLinkCn = recordJson.getString(upgradeLinkCnKey);
                }

                String fiveAttrResultKey = AppConstants.KEY_PRE_DRAW_FIVE_ATTR_RESULT;
                if (recordJson.has(fiveAttrResultKey)) {
                    JSONArray fiveAttrResultArray = recordJson.getJSONArray(fiveAttrResultKey);
                    // Joined the same way as the draw result; every element must be an integer, or
                    // getInt throws and the row is dropped.
                    String fiveAttrResult = "";
                    for (int i = 0; i < fiveAttrResultArray.length(); i++) {
                        int resultNumber = fiveAttrResultArray.getInt(i);
                        if (i < fiveAttrResultArray.length() - 1) {
                            fiveAttrResult += resultNumber + ",";
                        } else {
                            fiveAttrResult += resultNumber;
                        }
                    }
                    offlineRow.setPreDrawFiveAttrResult(fiveAttrResult);
                }

                String seqKey = AppConstants.KEY_SEQ;
                if (recordJson.has(seqKey)) {
                    offlineRow.setSeq(recordJson.getString(seqKey));
                }
                // Extra info is attached on every successful parse, and only its version is sure
                // to be filled.
                offlineRow.setExtraInfo(extraInfo);
            }
        } catch (Exception e) {
            // Reset so that a failure midway never returns a half-filled row.
            offlineRow = null;
            AppLog.errorWithException("draw info json error", e);
        }
        return offlineRow;
    }

    /**
     * Expects seven '#'-separated fields: kei, date, status (F or D), version code,
     * comma-separated drawn numbers, a comma-separated special field, and seq. Fewer than seven
     * fields returns null, and so does any status other than F or D. Because split drops trailing
     * empty strings, an empty last field counts as missing. For example,
     * "100#d#F#5#1,2,3#a,t,x,y,z#9" gives status FINISHED, version 5, result "1,2,3", animal "a",
     * time-to-draw "t", five-attribute result "x,y,z" and seq "9".
     */
    private DrawInfoRow parseDrawInfoDelimited(String body) {
        DrawInfoRow drawingRow = null;

        try {
            String tokens[] = body.split("#");
            if (tokens.length >= 7) {
                drawingRow = new DrawInfoRow();
                String kei = tokens[0];
                String date = tokens[1];
                String status = tokens[2];

                drawingRow.setPreDrawKei(kei);
                drawingRow.setPreDrawDate(date);

                // This format has a single kei and date, so both the previous and the next draw
                // fields get them.
                drawingRow.setNextDrawKei(kei);
                drawingRow.setNextDrawDate(date);

                // Status letters map to FINISHED and DRAWING; this method never stores any other
                // status.
                if ("F".equals(status)) {
                    // F status
                    drawingRow.setStatus("FINISHED");
                } else if ("D".equals(status)) {
                    // D status
                    drawingRow.setStatus("DRAWING");
                    // Cleared for a drawing in progress, but a non-empty drawn-numbers field below
                    // still overwrites it.
                    drawingRow.setPreDrawResult("");
                } else {
                    return null;
                }

                // The update stamp is the local date and time of parsing, not a value taken from
                // the body.
                drawingRow.setAppsUpdate(DateUtil.getDateString() + " " + DateUtil.getTimeString());

                // A missing or non-numeric version field leaves the code at 0 rather than failing
                // the row.
                int vc = 0;
                try {
                    vc = Integer.parseInt(tokens[3]);
                } catch (Exception e) {
                }
                drawingRow.setVersionCode(vc);

                int countOfDrawNumber = 0;
                if (!StringUtils.isEmpty(tokens[4])) {
                    drawingRow.setPreDrawResult(tokens[4]);
                    // Counted so that the five-attribute values below can be matched one per drawn
                    // number.
                    countOfDrawNumber = tokens[4].split(",").length;
                }

                String specialField = tokens[5];
                // An empty special field leaves the animal, time-to-draw and five-attribute fields
                // unset.
                if (specialField != null && !specialField.equals("")) {
                    // animal, time to draw, then the five-attribute results
                    String tokens2[] = specialField.split(",");
                    String preDrawAnimal = tokens2[0];
                    // A special field without a comma makes this index throw, and the catch then
                    // discards the whole row.
                    String time2draw = tokens2[1];
                    if (preDrawAnimal != null && !preDrawAnimal.equals("")) {
                        drawingRow.setPreDrawAnimal(preDrawAnimal);
                    }
                    if (time2draw != null && !time2draw.equals("")) {
                        drawingRow.setTime2draw(time2draw);
                    }

                    // extract the five-attribute results, one per drawn number
                    if (countOfDrawNumber > 0 && countOfDrawNumber == tokens2.length - 2) {
                        String result = "";
                        for (int i = 0; i < countOfDrawNumber; i++) {
                            String number = tokens2[i + 2];
                            if (i < countOfDrawNumber - 1) {
                                result += number + ",";
                            } else {
                                result += number;
                            }
                        }
                        drawingRow.setPreDrawFiveAttrResult(result);
                    } else {
                        drawingRow.setPreDrawFiveAttrResult("");
                    }
                }
                // seq is the seventh field and is stored as text without any check.
                drawingRow.setSeq(tokens[6]);
            }
        } catch (Exception e) {
            drawingRow = null;
            AppLog.errorWithException("convert2drawingRow", e);
        }

        return drawingRow;
    }

    /**
     * Returns null when the body is not JSON, lacks "draw_number_interval", or any entry is
     * missing one of its three integer fields. A present but empty array gives an empty list, and
     * entries keep the array's order.
     */
    public List<DrawNumberInterval> parseDrawNumberIntervals(final String body) {
        List<DrawNumberInterval> drawNumberIntervalList = null;
        try {
            JSONObject jRoot = new JSONObject(body);
            if (jRoot.has("draw_number_interval")) {
                drawNumberIntervalList = new ArrayList<DrawNumberInterval>();
                JSONArray drawNumberIntervalArray = jRoot.getJSONArray("draw_number_interval");
                if (drawNumberIntervalArray != null && drawNumberIntervalArray.length() > 0) {
                    int arrayLength = drawNumberIntervalArray.length();
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject drawNumberIntervalJson = drawNumberIntervalArray.getJSONObject(i);
                        int number = drawNumberIntervalJson.getInt("number");
                        int interval_exc_special = drawNumberIntervalJson
                                .getInt("interval_exc_special");
                        int interval_inc_special = drawNumberIntervalJson
                                .getInt("interval_inc_special");
                        DrawNumberInterval drawNumberInterval = new DrawNumberInterval();
                        drawNumberInterval.number = number;
                        drawNumberInterval.interval_exc_special = interval_exc_special;
                        drawNumberInterval.interval_inc_special = interval_inc_special;

                        drawNumberIntervalList.add(drawNumberInterval);
                    }
                }

            }
        } catch (Exception e) {
            // Reset so that an error midway discards the entries already added instead of
            // returning a partial list.
            drawNumberIntervalList = null;
            AppLog.error("drawNumberIntervalList exception " + e.getMessage());
        }
        return drawNumberIntervalList;
    }

    /**
     * Builds a year, month and date tree from the "fixture" array. Returns null when the key is
     * absent or on any error, including a non-numeric year or month, so one bad entry discards the
     * whole calendar.
     */
    public List<FixtureYear> parseFixtures(final String body) {
        List<FixtureYear> fixtureList = null;
        try {
            JSONObject jRoot = new JSONObject(body);
            if (jRoot.has("fixture")) {
                fixtureList = new ArrayList<FixtureYear>();
                JSONArray fixtureArray = jRoot.getJSONArray("fixture");
                if (fixtureArray != null && fixtureArray.length() > 0) {
                    int arrayLength = fixtureArray.length();
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject fixtureJson = fixtureArray.getJSONObject(i);
                        String year = fixtureJson.getString("year");
                        JSONArray monthesArray = fixtureJson.getJSONArray("monthes");

                        FixtureYear fixtureYear = new FixtureYear();
                        fixtureYear.year = Integer.parseInt(year);
                        fixtureYear.months = new ArrayList<FixtureMonth>();
                        fixtureList.add(fixtureYear);
                        if (monthesArray != null && monthesArray.length() > 0) {
                            // process monthly items
                            int monthesCount = monthesArray.length();
                            // The kei counter starts at 1 for each year and carries on across that
                            // year's months, so it numbers fixture dates within the year. For
                            // example, two dates in the first month and three in the second get
                            // kei 1 to 5.
                            int kei = 1;
                            for (int mc = 0; mc < monthesCount; mc++) {
                                JSONObject monthJson = monthesArray.getJSONObject(mc);
                                String month = monthJson.getString("month");
                                String dates = monthJson.getString("dates");

                                FixtureMonth fixtureMonth = new FixtureMonth();
                                // Month numbers are parsed from strings, so "03" gives 3, and a
                                // non-numeric month discards the whole calendar.
                                fixtureMonth.month = Integer.parseInt(month);
                                fixtureMonth.dates = new ArrayList<FixtureDate>();
                                fixtureYear.months.add(fixtureMonth);
                                // populate month's date
                                List<String> datesList = ListUtils.splitList(dates);
                                if (!ListUtils.isListEmpty(datesList)) {
                                    for (int dc = 0; dc < datesList.size(); dc++) {
                                        String d = datesList.get(dc);
                                        // Blank entries are skipped without using up a kei number.
                                        if (StringUtils.isBlank(d)) {
                                            continue;
                                        }
                                        boolean isJdb = false;
                                        // An "x" in either case marks the date as is_jdb and is
                                        // stripped before parsing, so "12x" becomes date 12 with
                                        // is_jdb true.
                                        if (StringUtils.containsIgnoreCase(d, "x")) {
                                            isJdb = true;
                                            d = StringUtils.replaceIgnoreCase(d, "x", "");
                                        }
                                        FixtureDate date = new FixtureDate();
                                        // A value that is still not an integer gives a null date,
                                        // but it keeps its kei and still advances the counter.
                                        date.date = TemplateUtils.parseIntOrNull(d);
                                        date.kei = kei;
                                        date.is_jdb = isJdb;

                                        fixtureMonth.dates.add(date);

                                        kei++;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Reset so that a partly built calendar is never returned.
            fixtureList = null;
            AppLog.error("fixture exception " + e.getMessage());
        }
        return fixtureList;
    }

    /**
     * Needs "draw_date" to build a row. Once that key is present, the kei, result and animal keys
     * are required too, and if one is missing the method returns null.
     */
    public HistoryRow parseHistoryRow(final String body) {
        HistoryRow row = null;
        if (body == null) {
            return row;
        }
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("draw_date")) {
                row = new HistoryRow();
                row.setDrawKei(json.getString("draw_kei"));
                row.setDrawDate(json.getString("draw_date"));
                row.setDrawResult(json.getString("draw_result"));
                row.setAnimal(json.getString("pre_draw_animal"));
            }

        } catch (Exception e) {
            // incomplete records yield no row
            row = null;
        }
        return row;
    }

    /**
     * Returns the "lastTopicCreateTimeMill" value as a string, or null when the key is absent or
     * the body is not JSON.
     */
    public String parseLastTopicTimeMill(final String respJson) {
        String lastTopicCreateTimeMill = null;
        try {
            JSONObject json = new JSONObject(respJson);
            if (json.has("lastTopicCreateTimeMill")) {
                lastTopicCreateTimeMill = json.getString("lastTopicCreateTimeMill");
            }
        } catch (Exception e) {
            lastTopicCreateTimeMill = null;
            AppLog.error("convert2lastTopicTimeMill exception " + e.getMessage());
        }
        return lastTopicCreateTimeMill;
    }

    /**
     * Never returns null, because the list exists before parsing starts. A bad body yields an
     * empty list, and an error partway through returns the messages read before it.
     */
    public List<AppMsg> parseAppMessages(final String respJson) {
        List<AppMsg> appMsgList = new LinkedList<AppMsg>();
        try {
            JSONObject jRoot = new JSONObject(respJson);
            if (jRoot.has("msg")) {
                JSONArray msgArray = jRoot.getJSONArray("msg");
                AppLog.debug("msg array " + msgArray);
                if (msgArray != null && msgArray.length() > 0) {
                    int arrayLength = msgArray.length();
                    AppLog.debug("msg array length " + arrayLength);
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject json = msgArray.getJSONObject(i);
                        if (json != null) {
                            String msgType = json.getString("msg_type");
                            if (msgType != null) {
                                msgType = msgType.trim();
                                // Only messages whose trimmed type is ALL or TW, in any case, are
                                // kept, and others are dropped without logging. Every kept message
                                // must carry all six fields, or getString or getInt throws and
                                // ends the loop.
                                if (msgType.equalsIgnoreCase("ALL")
                                        || msgType.equalsIgnoreCase("TW")) {
                                    AppMsg appMsg = new AppMsg();
                                    appMsg.setId(json.getInt("id"));
                                    appMsg.setZhTWText(json.getString("zh_TW_text"));
                                    appMsg.setZhCNText(json.getString("zh_CN_text"));
                                    appMsg.setEnText(json.getString("en_text"));
                                    appMsg.setActive(json.getString("active"));
                                    appMsg.setShowStyle(json.getString("show_style"));
                                    appMsgList.add(appMsg);
                                }
                            }
                        }
                    }

                } else {
                    AppLog.debug("msg empty");
                }
            }
        } catch (Exception e) {
            AppLog.error("convert2msg exception " + e.getMessage());
        }
        // Returned even when the "msg" key is missing, as an empty list.
        return appMsgList;
    }

    /**
     * Reads history entries keyed "1" to "5" for kei, date, result, animal and five-attribute
     * result. Like parseAppMessages, it never returns null and keeps the rows read before an
     * error.
     */
    public List<HistoryRow> parseHistoryRows(final String respJson) {
        List<HistoryRow> historyList = new LinkedList<HistoryRow>();
        try {
            JSONObject jRoot = new JSONObject(respJson);
            if (jRoot.has("history")) {
                JSONArray recordArray = jRoot.getJSONArray("history");
                AppLog.debug("record array " + recordArray);
                if (recordArray != null && recordArray.length() > 0) {
                    int arrayLength = recordArray.length();
                    AppLog.debug("record array length " + arrayLength);
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject json = recordArray.getJSONObject(i);
                        if (json != null) {
                            HistoryRow historyRow = new HistoryRow();
                            if (json.has("1"))
                                historyRow.setDrawKei(json.getString("1"));
                            if (json.has("2"))
                                historyRow.setDrawDate(json.getString("2"));
                            // An entry whose result or animal key is present but empty is skipped
                            // entirely, while an entry lacking those keys is still added with
                            // those fields unset.
                            if (json.has("3")) {
                                if (StringUtils.isEmpty(json.getString("3"))) {
                                    continue;
                                }
                                historyRow.setDrawResult(json.getString("3"));
                            }
                            if (json.has("4")) {
                                if (StringUtils.isEmpty(json.getString("4"))) {
                                    continue;
                                }
                                historyRow.setAnimal(json.getString("4"));
                            }
                            if (json.has("5")) {
                                historyRow.setDrawFiveAttrResult(json.getString("5"));
                            }
                            historyList.add(historyRow);
                        }
                    }

                } else {
                    AppLog.debug("record empty");
                }
            }
        } catch (Exception e) {
            AppLog.error("convert2msg exception " + e.getMessage());
        }
        return historyList;
    }

    /**
     * Maps each setting name to its value, and a repeated name keeps its last value. Returns null
     * when the "setting" key is absent or any entry lacks name or value, and returns an empty map
     * for an empty array.
     */
    public Map<String, String> parseSettings(final String body) {
        Map<String, String> settingMap = null;
        try {
            JSONObject jRoot = new JSONObject(body);
            if (jRoot.has("setting")) {
                settingMap = new HashMap<String, String>();
                JSONArray settingArray = jRoot.getJSONArray("setting");
                if (settingArray != null && settingArray.length() > 0) {
                    int arrayLength = settingArray.length();

                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject settingJson = settingArray.getJSONObject(i);
                        String settingName = settingJson.getString("name");
                        String settingValue = settingJson.getString("value");
                        settingMap.put(settingName, settingValue);
                    }
                }
            }
        } catch (Exception e) {
            settingMap = null;
            AppLog.error("setting exception " + e.getMessage());
        }
        return settingMap;
    }

}
