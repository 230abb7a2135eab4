package hk.braderix.m6.stubserver;

import app.bingo.calc.StringCodec;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The replacement server's data (files in one folder) and every reply computed from it: draw info from the
 * latest draw and the next fixture, settings, fixtures, history, number intervals, messages and odds. A draw
 * played live is added to the history when it finishes.
 */
public class DrawData {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    /** Five characters in front of each element's numbers in next_drawing_wx (the app skips them). */
    private static final String[] WX_PREFIX = {"metal", "wood:", "water", "fire:", "earth"};
    private static final String[] REGIONS = {"cn", "tw", "hk", "other"};

    static class Draw {
        String kei;
        LocalDate date;
        int[] numbers;
        long turnover;
        long[] prizes = new long[3];
        String[] units = new String[3];
    }

    static class Fixture {
        LocalDate date;
        boolean jackpot;
        String kei;
    }

    /** A lunar year: its first day, the animal of number 1 and the element (1..5) of each number. */
    static class Year {
        LocalDate from;
        int animal;
        int[] elements = new int[50];
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final Properties server = new Properties();
    private final Properties appSettings = new Properties();
    private final List<String> settingNames = new ArrayList<>();
    private final List<Draw> history = new ArrayList<>();
    private final LinkedList<Draw> upcoming = new LinkedList<>();
    private final TreeMap<Integer, List<Fixture>> fixtures = new TreeMap<>();
    private final TreeMap<LocalDate, Year> years = new TreeMap<>();
    private final JsonNode messages;
    private final Map<String, ArrayNode> odds = new LinkedHashMap<>();
    private final ZoneId zone;
    private final LocalTime drawTime;

    private String host = "127.0.0.1";
    private int tcpPort;
    private int httpPort;

    /** The draw being played live (null when none), its countdown and how many numbers are out. */
    private Draw live;
    private int liveTime2draw;
    private int liveShown;

    public DrawData(File dir) throws IOException {
        load(new File(dir, "server.properties"), server);
        load(new File(dir, "settings.properties"), appSettings);
        for (String line : lines(new File(dir, "settings.properties"))) {
            settingNames.add(line.substring(0, line.indexOf('=')).trim());
        }
        zone = ZoneId.of(server.getProperty("time_zone"));
        drawTime = LocalTime.parse(server.getProperty("draw_time"));
        for (String line : lines(new File(dir, "fixtures.txt"))) {
            String[] t = line.split("\\s+");
            int year = Integer.parseInt(t[0].substring(0, 4));
            int month = Integer.parseInt(t[0].substring(5));
            List<Fixture> list = fixtures.get(year);
            if (list == null) {
                list = new ArrayList<>();
                fixtures.put(year, list);
            }
            for (String d : t.length > 1 ? t[1].split(",") : new String[0]) {
                Fixture f = new Fixture();
                f.jackpot = d.startsWith("x");
                f.date = LocalDate.of(year, month, Integer.parseInt(d.replace("x", "")));
                f.kei = String.format(Locale.US, "%02d/%03d", year % 100, list.size() + 1);
                list.add(f);
            }
        }
        for (String line : lines(new File(dir, "zodiac.txt"))) {
            String[] t = line.split("\\s+");
            Year y = new Year();
            y.from = LocalDate.parse(t[0], DATE);
            y.animal = Integer.parseInt(t[1]);
            String[] groups = t[2].split("\\|");
            for (int e = 0; e < groups.length; e++) {
                for (String n : groups[e].split(",")) {
                    y.elements[Integer.parseInt(n)] = e + 1;
                }
            }
            years.put(y.from, y);
        }
        for (String line : lines(new File(dir, "history.txt"))) {
            String[] t = line.split("\\s+");
            Draw d = parseResult(t, 2);
            d.kei = t[0];
            d.date = LocalDate.parse(t[1], DATE);
            history.add(d);
        }
        history.sort((a, b) -> a.date.compareTo(b.date));
        for (String line : lines(new File(dir, "upcoming.txt"))) {
            upcoming.add(parseResult(line.split("\\s+"), 0));
        }
        messages = mapper.readTree(new File(dir, "messages.json"));
        for (String line : lines(new File(dir, "odds.txt"))) {
            String[] t = line.split("\\s+");
            ArrayNode rows = odds.get(t[0]);
            if (rows == null) {
                rows = mapper.createArrayNode();
                odds.put(t[0], rows);
            }
            ObjectNode row = rows.addObject();
            String[] fields = {"number", "prize_odds", "cheng_ben", "prize_awards"};
            for (int i = 0; i < fields.length; i++) {
                if (!"-".equals(t[i + 1])) {
                    row.put(fields[i], t[i + 1]);
                }
            }
        }
    }

    private static void load(File file, Properties into) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            into.load(r);
        }
    }

    /** The file's lines without blank lines and '#' comments. */
    private static List<String> lines(File file) throws IOException {
        List<String> ret = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                ret.add(line);
            }
        }
        return ret;
    }

    /** numbers, turnover, then prize and units of divisions 1..3, from token start on. */
    private static Draw parseResult(String[] t, int start) {
        Draw d = new Draw();
        String[] n = t[start].split(",");
        d.numbers = new int[n.length];
        for (int i = 0; i < n.length; i++) {
            d.numbers[i] = Integer.parseInt(n[i]);
        }
        d.turnover = Long.parseLong(t[start + 1]);
        for (int i = 0; i < 3; i++) {
            d.prizes[i] = Long.parseLong(t[start + 2 + i * 2]);
            d.units[i] = t[start + 3 + i * 2];
        }
        return d;
    }

    /** Where the app reaches this server: written into the host settings, tcp_port and the URLs. */
    public synchronized void setAddress(String host, int tcpPort, int httpPort) {
        this.host = host;
        this.tcpPort = tcpPort;
        this.httpPort = httpPort;
    }

    /** The JSON line answering one TCP request, or "" for an unknown request. */
    public synchronized String reply(String request) {
        ObjectNode root = mapper.createObjectNode();
        switch (request) {
            case "DXINIT":
                root.put("draw_info", drawInfo().toString());
                root.put("settings", settings().toString());
                root.put("location", server.getProperty("location"));
                root.put("topic_last_create", topicLastCreate().toString());
                root.put("fixtures", fixtures().toString());
                return root.toString();
            case "DSM":
                root.put("draw_info", drawInfo().toString());
                root.put("settings", settings().toString());
                root.put("msgs", messages().toString());
                root.put("topic_last_create", topicLastCreate().toString());
                return root.toString();
            case "FIX":
                return fixtures().toString();
            case "HIS":
                return history().toString();
            case "DNI":
                return intervals().toString();
            default:
                return "";
        }
    }

    private Draw latest() {
        return history.get(history.size() - 1);
    }

    /** The first fixture after the latest draw, or null past the last fixture. */
    Fixture nextFixture() {
        LocalDate last = latest().date;
        for (List<Fixture> list : fixtures.values()) {
            for (Fixture f : list) {
                if (f.date.isAfter(last)) {
                    return f;
                }
            }
        }
        return null;
    }

    private Year yearOf(LocalDate date) {
        return years.floorEntry(date).getValue();
    }

    private static String money(long amount) {
        return String.format(Locale.US, "$%,d", amount);
    }

    private String fill(String value) {
        return value.replace("${host}", host).replace("${http_port}", "" + httpPort);
    }

    /** Draw info: the draw being played (DRAWING) or else the latest draw (NORMAL), and the next draw. */
    ObjectNode drawInfo() {
        ObjectNode o = mapper.createObjectNode();
        Draw shown = live != null ? live : latest();
        int count = live != null ? liveShown : shown.numbers.length;
        Fixture next = live != null ? fixtureOf(live.date) : nextFixture();
        ZonedDateTime now = ZonedDateTime.now(zone);
        long time2draw = 0;
        if (live != null) {
            time2draw = liveTime2draw;
        } else if (next != null) {
            time2draw = Math.max(0, Duration.between(now, next.date.atTime(drawTime).atZone(zone)).getSeconds());
        }
        o.put("server_version", server.getProperty("server_version"));
        o.put("version_code", Integer.parseInt(server.getProperty("version_code")));
        o.put("pre_draw_animal", "" + yearOf(shown.date).animal);
        o.put("time_2_draw", "" + time2draw);
        o.put("apps_update", now.format(DATE_TIME));
        o.put("pre_draw_kei", shown.kei);
        o.put("pre_draw_date", shown.date.format(DATE));
        // the app shows this time moved 15 minutes later
        o.put("pre_draw_time", drawTime.minusMinutes(15).format(TIME));
        if (next != null) {
            long firstPrize = Long.parseLong(server.getProperty(next.jackpot ? "jackpot_first_prize" : "first_prize"));
            o.put("next_draw_kei", next.kei);
            o.put("next_draw_date", next.date.format(DATE));
            o.put("next_dead_line", next.date.format(DATE) + " " + server.getProperty("dead_line"));
            o.put("next_bet_amount", money(Long.parseLong(server.getProperty("next_bet_amount"))));
            o.put("next_special_prize", next.jackpot ? money(firstPrize) : "-");
            o.put("next_first_prize", money(firstPrize));
        }
        o.put("status", live != null ? "DRAWING" : "NORMAL");
        o.put("last_modified_time", live != null ? now.format(DATE_TIME) : shown.date.atTime(drawTime).format(DATE_TIME));
        ArrayNode result = o.putArray("pre_draw_result");
        ArrayNode elements = o.putArray("pre_draw_five_attr_result");
        for (int i = 0; i < count; i++) {
            result.add(shown.numbers[i]);
            elements.add(yearOf(shown.date).elements[shown.numbers[i]]);
        }
        if (live == null) {
            o.put("pre_bet_amount", money(shown.turnover));
            ArrayNode prizes = o.putArray("pre_award_prize");
            ArrayNode units = o.putArray("pre_award_prize_unit");
            for (int i = 0; i < 3; i++) {
                prizes.add(money(shown.prizes[i]));
                units.add(shown.units[i]);
            }
        }
        o.put("upgrade_link_tw", fill(server.getProperty("upgrade_link_tw")));
        o.put("upgrade_link_cn", fill(server.getProperty("upgrade_link_cn")));
        o.put("seq", "" + now.toEpochSecond());
        return o;
    }

    private Fixture fixtureOf(LocalDate date) {
        for (Fixture f : fixtures.get(date.getYear())) {
            if (f.date.equals(date)) {
                return f;
            }
        }
        return null;
    }

    /** The settings file's values, the host settings, the port and the next draw's labels. */
    ObjectNode settings() {
        Map<String, String> values = new LinkedHashMap<>();
        for (String name : settingNames) {
            values.put(name, fill(appSettings.getProperty(name)));
        }
        String encodedHost = StringCodec.encode(host);
        for (String region : REGIONS) {
            values.put(region + "_draw_domain", encodedHost);
            values.put(region + "_drawing_domain", encodedHost);
        }
        values.put("forum_domain", encodedHost);
        values.put("tcp_port", "" + tcpPort);
        values.put("port_range", "0");
        Fixture next = live != null ? fixtureOf(live.date) : nextFixture();
        if (next != null) {
            Year year = yearOf(next.date);
            values.put("next_draw_kei", next.kei);
            values.put("next_draw_date", next.date.format(DATE));
            values.put("next_drawing_animal", "" + year.animal);
            StringBuilder wx = new StringBuilder();
            for (int e = 1; e <= 5; e++) {
                wx.append(e > 1 ? "#" : "").append(WX_PREFIX[e - 1]);
                String sep = "";
                for (int n = 1; n <= 49; n++) {
                    if (year.elements[n] == e) {
                        wx.append(sep).append(n);
                        sep = ",";
                    }
                }
            }
            values.put("next_drawing_wx", wx.toString());
        }
        ObjectNode o = mapper.createObjectNode();
        ArrayNode list = o.putArray("setting");
        for (Map.Entry<String, String> e : values.entrySet()) {
            list.addObject().put("name", e.getKey()).put("value", e.getValue());
        }
        return o;
    }

    ObjectNode fixtures() {
        ObjectNode o = mapper.createObjectNode();
        ArrayNode list = o.putArray("fixture");
        for (Map.Entry<Integer, List<Fixture>> year : fixtures.entrySet()) {
            ObjectNode y = list.addObject();
            y.put("year", "" + year.getKey());
            ArrayNode months = y.putArray("monthes");
            for (int m = 1; m <= 12; m++) {
                StringBuilder dates = new StringBuilder();
                for (Fixture f : year.getValue()) {
                    if (f.date.getMonthValue() == m) {
                        dates.append(dates.length() > 0 ? "," : "").append(f.jackpot ? "x" : "").append(f.date.getDayOfMonth());
                    }
                }
                months.addObject().put("month", "" + m).put("dates", dates.toString());
            }
        }
        return o;
    }

    /** Every draw, newest first. */
    ObjectNode history() {
        ObjectNode o = mapper.createObjectNode();
        ArrayNode list = o.putArray("history");
        for (int i = history.size() - 1; i >= 0; i--) {
            Draw d = history.get(i);
            Year year = yearOf(d.date);
            StringBuilder numbers = new StringBuilder();
            StringBuilder elements = new StringBuilder();
            for (int n : d.numbers) {
                numbers.append(numbers.length() > 0 ? "," : "").append(n);
                elements.append(elements.length() > 0 ? "," : "").append(year.elements[n]);
            }
            list.addObject().put("1", d.kei).put("2", d.date.format(DATE)).put("3", numbers.toString())
                    .put("4", "" + year.animal).put("5", elements.toString());
        }
        return o;
    }

    /**
     * For each number, the draws since it last came out: among the first six (exc) and among all seven (inc).
     * 0 = in the latest draw; a number never drawn gets the number of draws held.
     */
    ObjectNode intervals() {
        ObjectNode o = mapper.createObjectNode();
        ArrayNode list = o.putArray("draw_number_interval");
        for (int n = 1; n <= 49; n++) {
            list.addObject().put("number", n).put("interval_exc_special", since(n, 6)).put("interval_inc_special", since(n, 7));
        }
        return o;
    }

    private int since(int number, int width) {
        for (int i = history.size() - 1; i >= 0; i--) {
            int[] numbers = history.get(i).numbers;
            for (int k = 0; k < width && k < numbers.length; k++) {
                if (numbers[k] == number) {
                    return history.size() - 1 - i;
                }
            }
        }
        return history.size();
    }

    /** The active messages. */
    ObjectNode messages() {
        ObjectNode o = mapper.createObjectNode();
        ArrayNode list = o.putArray("msg");
        for (JsonNode m : messages) {
            if ("Y".equals(m.path("active").asText())) {
                list.add(m);
            }
        }
        return o;
    }

    private ObjectNode topicLastCreate() {
        return mapper.createObjectNode().put("lastTopicCreateTimeMill", server.getProperty("topic_last_create"));
    }

    /** The odds reply of the HTTP server. */
    public synchronized String odds() {
        ObjectNode o = mapper.createObjectNode();
        ObjectNode types = o.putObject("odds");
        for (Map.Entry<String, ArrayNode> e : odds.entrySet()) {
            types.set(e.getKey(), e.getValue());
        }
        return o.toString();
    }

    /** Starts playing the next fixture with the next upcoming result; null when one is playing or none is left. */
    synchronized Draw startLive(int time2draw) {
        Fixture next = nextFixture();
        if (live != null || next == null || upcoming.isEmpty()) {
            return null;
        }
        live = upcoming.poll();
        live.kei = next.kei;
        live.date = next.date;
        liveTime2draw = time2draw;
        liveShown = 0;
        return live;
    }

    synchronized void liveProgress(int time2draw, int shown) {
        liveTime2draw = time2draw;
        liveShown = shown;
    }

    /** The live draw becomes the latest draw. */
    synchronized void finishLive() {
        history.add(live);
        live = null;
    }
}
