// Stand-in for the app's backend (the MaBaas platform API the app reaches at ma_baas_api_url =
// http://127.0.0.1:18480/platformapi?act=). It serves /platformapi for both network layers
// (Retrofit/SimpleXML "act" form field and the older OkHttp/XmlPullParser "?act=" query) and the
// JSON point registration, keeps state per install id and card number, computes every answer from
// the request and the seed file stubs/server/seed.txt, and serves the images its answers name, the
// calendar feed of the event list (/calendar/v3/calendars/<id>/events), the analytics upload (/amplitude)
// and the analytics hits (/collect).
// JDK only: java -cp <classes> standin.BackendStandIn [port] [seedFile]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public final class BackendStandIn {

    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** The fields every request carries; the rest of a member_info request are member attributes. */
    static final Set<String> COMMON = new HashSet<>(Arrays.asList("act", "n_platform", "a_os_version", "a_user_token",
            "a_career_uid", "a_shop_account_app_id", "a_app_version", "a_app_locale", "a_check_code", "a_window_id", "a_install_id"));

    final int port;
    /** The seed file's directory: config "pages" (the app's HTML pages) is relative to it. */
    final java.nio.file.Path seedDir;
    /** Seed rows by type, in file order; each row is field -> value ("_x" fields are never sent). */
    final Map<String, List<Map<String, String>>> seed = new HashMap<>();
    final Map<String, Install> installs = new HashMap<>();
    final Map<String, Card> cards = new HashMap<>();
    /** Every coupon handed to a user, by download id. */
    final Map<String, Download> downloads = new LinkedHashMap<>();
    /** Global download counts per common coupon id and per shop coupon id. */
    final Map<String, Integer> downloadCount = new HashMap<>();
    final Map<String, Integer> viewCount = new HashMap<>();
    final Random random = new Random();
    int seq = 1000;

    static final class Install {
        String id, card, token, lat, lon;
        final Set<String> windows = new LinkedHashSet<>();
        final List<String> favorites = new ArrayList<>();
        final Map<String, String> attributes = new LinkedHashMap<>();
        final Map<String, Integer> stamps = new HashMap<>();          // stamp card id -> total stamps
        final Map<String, Integer> stampExchanged = new HashMap<>();  // stamp card id -> exchanged completions
        final Map<String, Set<String>> rally = new HashMap<>();       // rally id -> checked-in positions
        final Set<String> rallyExchanged = new HashSet<>();
        final Set<String> activated = new HashSet<>();                // check-in coupons made active
        final List<String> commercialLog = new ArrayList<>();
        int receipts;
    }

    static final class Card {
        String userCd, pinCd;
        boolean withdrawn;
        int points;
        final List<Map<String, String>> history = new ArrayList<>();
        final Set<String> usedQr = new HashSet<>();
        final Set<String> linkedCards = new LinkedHashSet<>();
        final Set<String> published = new HashSet<>();
        final Map<String, String> attributes = new LinkedHashMap<>();   // multi-select member attributes
    }

    static final class Download {
        String id, owner, couponId, couponType, exchangeId;
        boolean exchanged;
        Map<String, String> coupon;   // the coupon fields sent for it
    }

    BackendStandIn(int port, String seedFile) throws IOException {
        this.port = port;
        this.seedDir = Paths.get(seedFile).toAbsolutePath().getParent();
        for (String line : Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] cols = line.split("\\|");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < cols.length; i++) {
                int eq = cols[i].indexOf('=');
                row.put(cols[i].substring(0, eq).trim(), cols[i].substring(eq + 1).trim());
            }
            seed.computeIfAbsent(cols[0].trim(), k -> new ArrayList<>()).add(row);
        }
        for (Map<String, String> c : rows("card")) {
            Card card = card(c.get("user_cd"), c.get("pin_cd"));
            addPoints(card, num(c.get("points"), 0), "initial", null);
            card.withdrawn = "1".equals(c.get("withdrawn"));
        }
        for (String type : new String[]{"coupon", "publish"}) for (Map<String, String> c : rows(type)) uncategorized(c);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18480;
        String seedFile = args.length > 1 ? args[1] : "stubs/server/seed.txt";
        BackendStandIn s = new BackendStandIn(port, seedFile);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            System.out.println("BackendStandIn: port " + port + " is in use; assuming another instance serves it");
            return;
        }
        server.createContext("/", s::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("BackendStandIn listening on http://127.0.0.1:" + port + "/platformapi");
    }

    // ------------------------------------------------------------------ transport

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, "image/png", png(path.substring(5)));
                return;
            }
            if (path.startsWith("/redirect")) {
                Map<String, List<String>> q = parse(ex.getRequestURI().getRawQuery());
                Map<String, String> page = row("page", "path", first(q, "url"));
                String title = page == null ? first(q, "url") : page.get("title"), text = page == null ? "" : page.get("text");
                send(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                        + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/calendar/v3/calendars/")) {
                // Only the path picks the feed. Query parameters such as key, timeMin, orderBy or
                // singleEvents are ignored and no API key is needed, whereas the Calendar API
                // refuses a request without credentials.
                String id = decode(path.substring("/calendar/v3/calendars/".length()).replaceAll("/events$", ""));
                send(ex, "application/json; charset=utf-8", events(id).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/collect")) {
                collect(ex);
                return;
            }
            if (path.startsWith("/amplitude")) {
                // The upload is read, thrown away and always answered "success", with no check of
                // its API key or events, whereas Amplitude answers 400 to an invalid key or
                // payload.
                ex.getRequestBody().readAllBytes();
                send(ex, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, List<String>> f = ctype.startsWith("multipart/") ? multipart(body, ctype)
                    : parse(new String(body, StandardCharsets.UTF_8));
            Map<String, List<String>> q = parse(ex.getRequestURI().getRawQuery());
            String act = first(f, "act");
            if (act == null) act = first(q, "act");
            if (act == null && path.startsWith("/platformapi/")) act = path.substring("/platformapi/".length());
            String answer;
            synchronized (this) {
                answer = answer(act == null ? "" : act, f);
            }
            boolean json = answer.startsWith("{");
            send(ex, json ? "application/json; charset=utf-8" : "text/xml; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), 500);
        }
    }

    static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        send(ex, type, bytes, 200);
    }

    static void send(HttpExchange ex, String type, byte[] bytes, int code) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Form body or query string; repeated keys are kept in order. Raw (unencoded) values pass as they are. */
    static Map<String, List<String>> parse(String s) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    /** multipart/form-data: text parts become fields, file parts are counted under "_files". */
    static Map<String, List<String>> multipart(byte[] body, String ctype) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        String boundary = "--" + ctype.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            if (head.contains("filename=")) {
                m.computeIfAbsent("_files", x -> new ArrayList<>()).add(name);
            } else {
                m.computeIfAbsent(name, x -> new ArrayList<>())
                        .add(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static String first(Map<String, List<String>> m, String k) {
        List<String> v = m.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** A plain solid PNG whose colour is taken from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * The calendar feed ({"items":[...]}) of the calendar id, from the "event" rows: _day days from
     * today (JST), with _hour a timed event of _hours hours, else an all-day one; _every/_times repeat it.
     */
    String events(String calendarId) {
        List<Map<String, String>> rows = new ArrayList<>();
        // An unknown calendar id gives an empty items list here, where the Calendar API answers
        // 404.
        for (Map<String, String> e : rows("event")) if (calendarId.equals(e.get("_calendar"))) rows.add(e);
        List<String[]> items = new ArrayList<>();  // {sort key, json}
        for (Map<String, String> e : rows) {
            int times = num(e.get("_times"), 1), every = num(e.get("_every"), 0);
            for (int i = 0; i < times; i++) {
                // Each of the _times repeats becomes its own item. The Calendar API gives separate
                // instances only with singleEvents=true and otherwise sends one recurring event.
                java.time.LocalDate day = jst().toLocalDate().plusDays(num(e.get("_day"), 0) + (long) i * every);
                String start, end;
                if (e.containsKey("_hour")) {
                    LocalDateTime t = day.atTime(num(e.get("_hour"), 0), 0);
                    // Times always carry the fixed +09:00 offset, whatever timeZone the request
                    // names.
                    DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+09:00'");
                    start = "{\"dateTime\":\"" + t.format(f) + "\"}";
                    end = "{\"dateTime\":\"" + t.plusHours(num(e.get("_hours"), 1)).format(f) + "\"}";
                } else {
                    start = "{\"date\":\"" + day + "\"}";
                    end = "{\"date\":\"" + day.plusDays(1) + "\"}";
                }
                StringBuilder sb = new StringBuilder("{");
                for (String k : new String[]{"summary", "description", "location"})
                    if (e.containsKey(k)) sb.append(json(k)).append(':').append(json(e.get(k))).append(',');
                // Items carry only summary, description, location, start and end, while Calendar
                // API events also always have fields such as kind, id and status.
                sb.append("\"start\":").append(start).append(",\"end\":").append(end).append('}');
                items.add(new String[]{day + String.format("%02d", num(e.get("_hour"), -1) + 1), sb.toString()});
            }
        }
        // Items are sorted by start here, which the Calendar API does only when orderBy=startTime
        // is requested.
        items.sort(Comparator.comparing(a -> a[0]));
        StringJoiner all = new StringJoiner(",", "{\"items\":[", "]}");
        for (String[] a : items) all.add(a[1]);
        return all.toString();
    }

    static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    // ------------------------------------------------------------------ analytics hits

    /** The hits received at /collect, in order: {client id, "screenview\t<cd>" or "event\t<ec>\t<ea>[\t<el>]"}. */
    final List<String[]> hits = new ArrayList<>();

    /**
     * The analytics collection URL (google_analytics_collect_url). A POST is one form-encoded hit
     * (v, tid, cid, t = screenview with cd, or event with ec, ea and an optional el): it is recorded,
     * or answered 400 naming what it lacks. A GET lists the recorded hits of ?cid=, one a line.
     */
    void collect(HttpExchange ex) throws IOException {
        // A GET lists the recorded hits instead of recording one, whereas the Measurement Protocol
        // accepts a GET hit in its query string just as it does a POST body.
        if ("GET".equals(ex.getRequestMethod())) {
            String cid = first(parse(ex.getRequestURI().getRawQuery()), "cid");
            StringBuilder sb = new StringBuilder();
            synchronized (hits) {
                for (String[] h : hits) if (h[0].equals(cid)) sb.append(h[1]).append('\n');
            }
            send(ex, "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, List<String>> f = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String t = first(f, "t");
        String[] fields = "screenview".equals(t) ? new String[]{"v", "tid", "cid", "cd"} : new String[]{"v", "tid", "cid", "ec", "ea"};
        // Only screenview and event hits are taken. Pageview, timing, exception and the other
        // Measurement Protocol hit types are refused here as unknown.
        String malformed = "screenview".equals(t) || "event".equals(t) ? null : "unknown hit type " + t;
        for (String k : fields) if (malformed == null && empty(first(f, k))) malformed = "no " + k;
        // A malformed hit gets 400 and a reason here, while the Measurement Protocol answers 2xx
        // whatever the payload and reports problems only through its debug endpoint.
        if (malformed != null) {
            send(ex, "text/plain", ("malformed hit: " + malformed).getBytes(StandardCharsets.UTF_8), 400);
            return;
        }
        String hit = "screenview".equals(t) ? t + "\t" + first(f, "cd")
                : t + "\t" + first(f, "ec") + "\t" + first(f, "ea") + (f.containsKey("el") ? "\t" + first(f, "el") : "");
        synchronized (hits) {
            hits.add(new String[]{first(f, "cid"), hit});
        }
        // Answers plain "ok" text where the real collection endpoint sends back a 1x1 GIF.
        send(ex, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ helpers

    List<Map<String, String>> rows(String type) {
        return seed.getOrDefault(type, Collections.emptyList());
    }

    Map<String, String> row(String type, String key, String value) {
        for (Map<String, String> r : rows(type)) if (Objects.equals(r.get(key), value)) return r;
        return null;
    }

    String config(String key, String def) {
        for (Map<String, String> r : rows("config")) if (r.containsKey(key)) return r.get(key);
        return def;
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Times are JST, as the app reads them. */
    static LocalDateTime jst() {
        return LocalDateTime.now(java.time.ZoneId.of("Asia/Tokyo"));
    }

    String now() {
        return jst().format(TS);
    }

    /** True when the seed time v is set and later (after=true) or earlier than now. */
    boolean beyond(String v, boolean after) {
        String t = value(v);
        return !empty(t) && (after ? t.compareTo(now()) > 0 : t.compareTo(now()) < 0);
    }

    /** "now+30d", "now-2h" (optionally ":yyyyMMddHHmm") become JST times; "img:x" becomes an image URL. */
    String value(String v) {
        if (v == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("now([+-]\\d+)([dhm])(?::(\\w+))?").matcher(v);
        if (m.matches()) {
            long n = Long.parseLong(m.group(1));
            LocalDateTime t = m.group(2).equals("d") ? jst().plusDays(n)
                    : m.group(2).equals("h") ? jst().plusHours(n) : jst().plusMinutes(n);
            return t.format(m.group(3) == null ? TS : DateTimeFormatter.ofPattern(m.group(3)));
        }
        if (v.startsWith("img:")) return "http://127.0.0.1:" + port + "/img/" + v.substring(4) + ".png";
        return v;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Compact XML; empty values are left out, as the older parser needs. */
    final class Xml {
        final StringBuilder sb = new StringBuilder();

        Xml el(String name, Object v) {
            String s = v == null ? null : value(String.valueOf(v));
            if (!empty(s)) sb.append('<').append(name).append('>').append(esc(s)).append("</").append(name).append('>');
            return this;
        }

        Xml open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        Xml close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        /** Sends every seed field that does not start with "_". */
        Xml rec(String name, Map<String, String> r, Map<String, ?> extra) {
            open(name);
            for (Map.Entry<String, String> e : r.entrySet()) {
                if (!e.getKey().startsWith("_") && (extra == null || !extra.containsKey(e.getKey()))) el(e.getKey(), e.getValue());
            }
            if (extra != null) for (Map.Entry<String, ?> e : extra.entrySet()) el(e.getKey(), e.getValue());
            return close(name);
        }
    }

    String ok(String iid, Xml payload) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><info stat=\"ok\"><date>" + now()
                + "</date><install_id>" + esc(iid) + "</install_id></info>" + payload.sb + "</response>";
    }

    String fail(String iid, String code, String msg) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><info stat=\"fail\"><date>" + now()
                + "</date><install_id>" + esc(iid) + "</install_id><error_code>" + esc(code) + "</error_code><error_msg>"
                + esc(msg) + "</error_msg></info></response>";
    }

    String mint(String prefix, int digits) {
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < digits; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** The 12 digits with their EAN-13 check digit appended. */
    static String ean13(String digits) {
        int sum = 0;
        for (int i = 0; i < 12; i++) sum += (digits.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return digits + (10 - sum % 10) % 10;
    }

    Card card(String userCd, String pinCd) {
        Card c = new Card();
        c.userCd = userCd;
        c.pinCd = pinCd;
        cards.put(userCd, c);
        return c;
    }

    void addPoints(Card c, int points, String target, String text) {
        if (points <= 0) return;
        c.points += points;
        Map<String, String> h = new LinkedHashMap<>();
        h.put("point_count", String.valueOf(points));
        h.put("point_type", "0");
        h.put("point_operationtype", "0");
        h.put("point_target", target);
        h.put("point_shop_name", text);
        h.put("point_createddate", now());
        h.put("point_expireddate", jst().plusDays(num(config("point_expiry_days", "365"), 365)).format(TS));
        c.history.add(h);
    }

    /** The card of a_manage_code, or else the card linked to the install. */
    Card cardOf(Map<String, List<String>> f, Install in) {
        String mc = first(f, "a_manage_code");
        Card c = empty(mc) ? null : cards.get(mc);
        return c != null ? c : in.card == null ? null : cards.get(in.card);
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
        double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
        return 12742 * Math.asin(Math.sqrt(h));
    }

    static <T> List<T> page(List<T> list, Map<String, List<String>> f) {
        int offset = Math.max(0, num(first(f, "n_offset"), 0));
        int limit = num(first(f, "n_limit"), 0);
        int end = limit <= 0 ? list.size() : Math.min(list.size(), offset + limit);
        return offset >= end ? Collections.emptyList() : list.subList(offset, end);
    }

    Download issue(String owner, Map<String, String> couponFields, String couponType) {
        Download d = new Download();
        d.id = "D" + (++seq);
        d.owner = owner;
        d.couponId = couponFields.get("common_coupon_id");
        d.couponType = couponType;
        d.exchangeId = "X" + seq;
        d.coupon = couponFields;
        downloads.put(d.id, d);
        return d;
    }

    /** A coupon made from a prize: stamp prize (type 5) or point prize (type 6). */
    Map<String, String> prizeCoupon(Map<String, String> prize, String type) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("common_coupon_id", "PZ" + (seq + 1));
        c.put("coupon_type", type);
        c.put("common_coupon_title", prize.get("prize_title"));
        c.put("common_coupon_text", prize.get("prize_text"));
        c.put("common_coupon_image", prize.get("prize_image"));
        c.put("notice_text", prize.get("prize_notice_text"));
        c.put("exchange_type", prize.getOrDefault("_exchange_type", "1"));
        c.put("release_date", now());
        c.put("close_date", jst().plusDays(num(prize.get("_use_days"), 30)).format(TS));
        return uncategorized(c);
    }

    /**
     * A coupon without a category is sent in category "0", the app's "no category" (its default
     * tab), with the seed's name for it and order 0, as the app reads the stored coupons back.
     */
    Map<String, String> uncategorized(Map<String, String> c) {
        if (empty(c.get("category_id"))) {
            c.put("category_id", "0");
            // never empty: the app reads a stored empty name back as "" where the sent one was null
            c.put("category_name", config("no_category_name", "0"));
            c.put("category_order", "0");
        }
        return c;
    }

    Xml couponXml(Xml x, Download d) {
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("common_coupon_download_id", d.id);
        extra.put("exchange_id", d.exchangeId);
        if (d.exchanged) extra.put("common_coupon_exchange_id", "E" + d.id);
        return x.rec("common_coupon", d.coupon, extra);
    }

    /** Versions of one kind ("Z02", "7") compare as numbers where they are, else as text. */
    static boolean newer(String seed, String app) {
        if (empty(seed)) return false;
        if (empty(app)) return true;
        return seed.matches("\\d+") && app.matches("\\d+") ? Long.parseLong(seed) > Long.parseLong(app) : seed.compareTo(app) > 0;
    }

    // ------------------------------------------------------------------ news and the resource zip

    /** The seed's news newer than the date given (all when none), newest first. */
    List<Map<String, String>> news(String since) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> n : rows("news")) if (empty(since) || value(n.get("date")).compareTo(since) > 0) list.add(n);
        list.sort((a, b) -> value(b.get("date")).compareTo(value(a.get("date"))));
        return list;
    }

    /**
     * The common resource zip: the app's pages (config "pages", relative to the seed file) under
     * "html/", the directory entry first as the app's unzip needs, with html/version.txt holding
     * the version and the news page listing the seed's news where its list (ul id="news") is.
     */
    byte[] resourceZip(String version) {
        java.nio.file.Path dir = seedDir.resolve(config("pages", "../../src/main/html/html")).normalize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
             java.util.stream.Stream<java.nio.file.Path> files = Files.list(dir)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("html/"));
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) files.sorted()::iterator) {
                String name = p.getFileName().toString();
                byte[] bytes = Files.readAllBytes(p);
                if (name.equals("version.txt")) bytes = (version + "\n").getBytes(StandardCharsets.UTF_8);
                if (name.equals("NewsActivity.html")) bytes = newsPage(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                zip.putNextEntry(new java.util.zip.ZipEntry("html/" + name));
                zip.write(bytes);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The news page with its list filled: each entry opens its detail (transNewsDetail) with its title and link. */
    String newsPage(String page) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> n : news(null)) {
            String d = value(n.get("date"));
            sb.append("<li><a href=\"?method=transNewsDetail&amp;title=").append(urlEncode(n.get("title")))
                    .append("&amp;link_url=").append(urlEncode(value(n.get("link")))).append("\">").append(esc(n.get("title")))
                    .append("<small>").append(d, 0, 4).append('.').append(d, 4, 6).append('.').append(d, 6, 8).append("</small></a></li>\n");
        }
        return page.replaceFirst("(?s)(<ul id=\"news\">).*?(</ul>)", "$1\n" + java.util.regex.Matcher.quoteReplacement(sb.toString()) + "$2");
    }

    static String urlEncode(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    // ------------------------------------------------------------------ multi-select member attributes

    /** The seed's "attr" properties, each with its "attritem" choices, as member_info_multi_list sends them. */
    Xml multiList(Xml x) {
        if (rows("attr").isEmpty()) return x;
        x.open("append_attribute_properties");
        for (Map<String, String> a : rows("attr")) {
            x.rec("property", a, null);
            x.sb.setLength(x.sb.length() - "</property>".length());
            x.open("list");
            for (Map<String, String> item : rows("attritem")) if (a.get("key_name").equals(item.get("_key"))) x.rec("item", item, null);
            x.close("list").close("property");
        }
        return x.close("append_attribute_properties");
    }

    /** The values of the seed's multi-select attributes in a member_info request are kept with the card. */
    void keepMultiAttributes(Map<String, List<String>> f, Card card) {
        if (card == null) return;
        for (Map<String, String> a : rows("attr"))
            if (f.containsKey(a.get("key_name"))) card.attributes.put(a.get("key_name"), first(f, a.get("key_name")));
    }

    // ------------------------------------------------------------------ acts

    String answer(String act, Map<String, List<String>> f) {
        String iid = first(f, "a_install_id");
        if (empty(iid) || !installs.containsKey(iid)) {
            Install in = new Install();
            in.id = empty(iid) ? "IID" + mint("", 12) : iid;
            installs.put(in.id, in);
            iid = in.id;
        }
        Install in = installs.get(iid);
        if (!empty(first(f, "a_window_id"))) in.windows.add(first(f, "a_window_id"));
        Xml x = new Xml();
        String owner = empty(first(f, "a_manage_code")) ? iid : first(f, "a_manage_code");
        Card card = cardOf(f, in);
        switch (act) {
            case "app_info":
                return ok(iid, x.el("new_match", news(first(f, "n_last_updated")).size()));
            case "brand_list":
                for (Map<String, String> b : rows("brand")) {
                    x.sb.append("<brand id=\"").append(esc(b.get("id"))).append("\">");
                    x.el("param", b.get("name")).el("param", b.get("sort")).close("brand");
                }
                return ok(iid, x);
            case "check_shop_account_user_cd": {
                Card c = cards.get(String.valueOf(first(f, "a_user_cd")));
                if (c == null || !Objects.equals(c.pinCd, first(f, "a_pin_cd")))
                    return fail(iid, "310", "会員番号またはPINコードが正しくありません");
                if (c.withdrawn) return fail(iid, "311", "退会済みの会員番号です");
                in.card = c.userCd;
                return ok(iid, x.el("user_cd", c.userCd).el("pin_cd", c.pinCd));
            }
            case "get_shop_account_user_cd": {
                String user;
                // a card number the app shows as an EAN-13 barcode, and a 6-digit PIN (the card input screen's rules)
                do user = ean13(mint(String.valueOf(1 + random.nextInt(9)), 11)); while (cards.containsKey(user));
                Card c = card(user, mint("", 6));
                in.card = c.userCd;
                return ok(iid, x.el("user_cd", c.userCd).el("pin_cd", c.pinCd));
            }
            case "rewrite_install_id": {
                Install moved = installs.remove(iid);
                moved.id = "IID" + mint("", 12);
                installs.put(moved.id, moved);
                return ok(moved.id, x.el("new_install_id", moved.id));
            }
            case "cancel_saintmarc_user":
                if (card == null) return fail(iid, "310", "会員番号が見つかりません");
                card.withdrawn = true;
                if (card.userCd.equals(in.card)) in.card = null;
                return ok(iid, x.el("result", "0"));
            case "get_point_history_total": {
                if (card == null) return fail(iid, "310", "会員番号が見つかりません");
                x.el("point_barance", card.points);
                String soonest = null;
                int count = 0;
                for (Map<String, String> h : card.history) {
                    String exp = h.get("point_expireddate");
                    if (!"0".equals(h.get("point_type")) || empty(exp)) continue;
                    String day = exp.substring(0, 8);
                    if (soonest == null || day.compareTo(soonest) < 0) { soonest = day; count = 0; }
                    if (day.equals(soonest)) count += num(h.get("point_count"), 0);
                }
                if (soonest != null && card.points > 0)
                    x.open("point_newest_expiration").el("point_count", Math.min(count, card.points)).el("point_expiration_date", soonest).close("point_newest_expiration");
                return ok(iid, x);
            }
            case "get_point_history_list": {
                if (card == null) return fail(iid, "310", "会員番号が見つかりません");
                String from = first(f, "n_from"), to = first(f, "n_to");
                List<Map<String, String>> list = new ArrayList<>();
                for (int i = card.history.size() - 1; i >= 0; i--) {
                    Map<String, String> h = card.history.get(i);
                    String t = h.get("point_createddate");
                    if ((empty(from) || t.compareTo(from) >= 0) && (empty(to) || t.compareTo(to) <= 0)) list.add(h);
                }
                for (Map<String, String> h : page(list, f)) x.rec("point_history", h, null);
                return ok(iid, x);
            }
            case "get_point_prize_list":
                for (Map<String, String> p : rows("prize")) if ("point".equals(p.get("_card"))) x.rec("prize", p, null);
                return ok(iid, x);
            case "point_prize_exchange": {
                Map<String, String> p = row("prize", "prize_id", first(f, "n_prize_id"));
                if (p == null || !"point".equals(p.get("_card"))) return fail(iid, "400", "景品が見つかりません");
                if (card == null) return fail(iid, "310", "会員番号が見つかりません");
                int need = num(p.get("require_point"), 0);
                if (card.points < need) return fail(iid, "401", "ポイントが不足しています");
                card.points -= need;
                Map<String, String> h = new LinkedHashMap<>();
                h.put("point_count", String.valueOf(need));
                h.put("point_type", "1");
                h.put("point_operationtype", "1");
                h.put("point_target", "coupon");
                h.put("point_coupon_text", p.get("prize_title"));
                h.put("point_createddate", now());
                card.history.add(h);
                Map<String, String> c = prizeCoupon(p, "6");
                c.put("use_point", String.valueOf(need));
                return ok(iid, couponXml(x, issue(card.userCd, c, "6")));
            }
            case "register_point_saintmarc": {
                String id = first(f, "a_unique_id");
                Map<String, String> qr = row("qr", "id", id);
                if (qr == null || id.length() != 52) return "{\"stat\":\"fail\",\"error_code\":501,\"error_msg\":\"not found\"}";
                if (card == null) return "{\"stat\":\"fail\",\"error_code\":503,\"error_msg\":\"no card\"}";
                if (card.usedQr.contains(id)) return "{\"stat\":\"fail\",\"error_code\":502,\"error_msg\":\"already used\"}";
                if (beyond(qr.get("expire"), false)) return "{\"stat\":\"fail\",\"error_code\":500,\"error_msg\":\"out of date\"}";
                card.usedQr.add(id);
                addPoints(card, num(qr.get("points"), 0), "qr", qr.get("shop_name"));
                return "{\"stat\":\"ok\",\"install_id\":\"" + iid + "\"}";
            }
            case "get_stamp_card":
                for (Map<String, String> s : rows("stampcard")) {
                    String id = s.get("card_id");
                    Map<String, Object> extra = new LinkedHashMap<>();
                    extra.put("checked_in_stamp_count", in.stamps.getOrDefault(id, 0));
                    extra.put("exchanged_count", in.stampExchanged.getOrDefault(id, 0));
                    x.rec("stamp_card", s, extra);
                    x.sb.setLength(x.sb.length() - "</stamp_card>".length());
                    for (Map<String, String> p : rows("prize")) if (id.equals(p.get("_card"))) x.rec("prize", p, null);
                    x.close("stamp_card");
                }
                return ok(iid, x);
            case "get_stamp_rally_card":
                for (Map<String, String> s : rows("rally")) {
                    String id = s.get("card_id");
                    Set<String> done = in.rally.getOrDefault(id, Collections.emptySet());
                    int total = 0;
                    for (Map<String, String> st : rows("rallystamp")) if (id.equals(st.get("_rally"))) total++;
                    Map<String, Object> extra = new LinkedHashMap<>();
                    extra.put("stamp_count", total);
                    extra.put("checked_in_stamp_count", done.size());
                    extra.put("is_exchanged", in.rallyExchanged.contains(id));
                    x.rec("stamp_rally", s, extra);
                    x.sb.setLength(x.sb.length() - "</stamp_rally>".length());
                    for (Map<String, String> p : rows("prize")) if (id.equals(p.get("_card"))) x.rec("prize", p, null);
                    for (Map<String, String> st : rows("rallystamp"))
                        if (id.equals(st.get("_rally")))
                            x.rec("stamp", st, Collections.singletonMap("is_checked_in", done.contains(st.get("stamp_position"))));
                    x.close("stamp_rally");
                }
                return ok(iid, x);
            case "check_in": {
                String aid = first(f, "a_check_point_id");
                for (Map<String, String> cp : rows("checkpoint")) {
                    if (!Objects.equals(cp.get("aid"), aid)) continue;
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("action_result", "SUCCESS");
                    if (cp.containsKey("stamp_card")) {
                        Map<String, String> s = row("stampcard", "card_id", cp.get("stamp_card"));
                        int add = num(cp.get("add"), 1);
                        in.stamps.merge(s.get("card_id"), add, Integer::sum);
                        r.put("action_type", 2);
                        r.put("target_id", s.get("card_id"));
                        r.put("card_title", s.get("card_title"));
                        r.put("header_image", s.get("header_image"));
                        r.put("add_stamp_count", add);
                    } else {
                        Map<String, String> c = row("coupon", "common_coupon_id", cp.get("coupon"));
                        in.activated.add(c.get("common_coupon_id"));
                        r.put("action_type", 1);
                        r.put("target_id", c.get("common_coupon_id"));
                        r.put("card_title", c.get("common_coupon_title"));
                        r.put("header_image", c.get("common_coupon_image"));
                        r.put("coupon_status", 1);
                        r.put("coupon_type", c.get("coupon_type"));
                    }
                    x.rec("check_in_result", Collections.emptyMap(), r);
                }
                for (Map<String, String> st : rows("rallystamp")) {
                    if (!Objects.equals(st.get("_aid"), aid)) continue;
                    Map<String, String> s = row("rally", "card_id", st.get("_rally"));
                    in.rally.computeIfAbsent(s.get("card_id"), k -> new HashSet<>()).add(st.get("stamp_position"));
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("action_result", "SUCCESS");
                    r.put("action_type", 3);
                    r.put("target_id", s.get("card_id"));
                    r.put("card_title", s.get("rally_title"));
                    r.put("header_image", s.get("header_image"));
                    r.put("add_stamp_count", 1);
                    x.rec("check_in_result", Collections.emptyMap(), r);
                }
                if (x.sb.length() == 0) return fail(iid, "600", "チェックインポイントが見つかりません");
                return ok(iid, x);
            }
            case "stamp_prize_exchange": {
                String id = first(f, "n_stamp_id");
                Map<String, String> p = row("prize", "prize_id", first(f, "n_prize_id"));
                if (p == null || !Objects.equals(p.get("_card"), id)) return ok(iid, x);
                Map<String, String> s = row("stampcard", "card_id", id);
                if (s != null) {
                    int complete = in.stamps.getOrDefault(id, 0) / num(s.get("stamp_count"), 1) - in.stampExchanged.getOrDefault(id, 0);
                    if (complete <= 0) return ok(iid, x);
                    in.stampExchanged.merge(id, 1, Integer::sum);
                } else {
                    int total = 0;
                    for (Map<String, String> st : rows("rallystamp")) if (id.equals(st.get("_rally"))) total++;
                    if (in.rally.getOrDefault(id, Collections.emptySet()).size() < total || !in.rallyExchanged.add(id)) return ok(iid, x);
                }
                return ok(iid, couponXml(x, issue(iid, prizeCoupon(p, "5"), "5")));
            }
            case "get_user_individual_coupon": {
                Set<String> wanted = new HashSet<>();
                for (String k : new String[]{"n_common_coupon_id", "n_individual_coupon_id", "n_checkin_coupon_id",
                        "n_checkin_private_coupon_id", "n_stamp_coupon_id", "n_point_coupon_id", "n_common_prize_id"})
                    if (!empty(first(f, k))) wanted.add(first(f, k));
                Predicate<String> want = id -> wanted.isEmpty() || wanted.contains(id);
                for (Map<String, String> c : rows("coupon")) {
                    String id = c.get("common_coupon_id");
                    if (!want.test(id)) continue;
                    Download mine = null;
                    for (Download d : downloads.values())
                        if (id.equals(d.couponId) && (d.owner.equals(owner) || d.owner.equals(iid))) mine = d;
                    Map<String, Object> extra = new LinkedHashMap<>();
                    extra.put("download_count", downloadCount.getOrDefault(id, 0));
                    String type = c.get("coupon_type");
                    extra.put("is_active", !("3".equals(type) || "4".equals(type)) || in.activated.contains(id));
                    if (mine != null) {
                        extra.put("common_coupon_download_id", mine.id);
                        if (mine.exchanged) extra.put("common_coupon_exchange_id", "E" + mine.id);
                    }
                    x.rec("common_coupon", c, extra);
                }
                for (Download d : downloads.values())
                    if (row("coupon", "common_coupon_id", d.couponId) == null && (d.owner.equals(owner) || d.owner.equals(iid)) && want.test(d.couponId))
                        couponXml(x, d);
                return ok(iid, x);
            }
            case "download_common_coupon": {
                String id = first(f, "n_common_coupon_id");
                Map<String, String> c = row("coupon", "common_coupon_id", id);
                if (c == null) return ok(iid, x.el("result", "DCC999"));
                for (Download d : downloads.values())
                    if (id.equals(d.couponId) && d.owner.equals(owner))
                        return ok(iid, x.el("result", "DCC100").el("common_coupon_download_id", d.id));
                if (beyond(c.get("release_date"), true) || beyond(c.get("close_date"), false))
                    return ok(iid, x.el("result", "DCC102"));
                int max = num(c.get("max_sheet"), 0);
                if (max > 0 && downloadCount.getOrDefault(id, 0) >= max) return ok(iid, x.el("result", "DCC101"));
                downloadCount.merge(id, 1, Integer::sum);
                Download d = issue(owner, c, c.get("coupon_type"));
                return ok(iid, x.el("result", "DCC000").el("common_coupon_download_id", d.id));
            }
            case "exchange_common_coupon": {
                Download d = downloads.get(String.valueOf(first(f, "n_common_coupon_download_id")));
                if (d == null) return ok(iid, x.el("result", "ECC999"));
                if (d.exchanged) return ok(iid, x.el("result", "ECC101"));
                if (beyond(d.coupon.get("close_date"), false)) return ok(iid, x.el("result", "ECC102"));
                String code = d.coupon.get("_code");
                if ("2".equals(d.coupon.get("exchange_type")) && !empty(code) && !code.equals(first(f, "a_exchange_code")))
                    return ok(iid, x.el("result", "ECC100"));
                d.exchanged = true;
                return ok(iid, x.el("result", "ECC000"));
            }
            case "get_user_individual_benefit":
            case "get_shop_benefit": {
                boolean shop = act.equals("get_shop_benefit");
                String cat = first(f, "n_category_id"), bid = first(f, "n_benefit_id");
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> b : rows("benefit"))
                    if (shop == !empty(b.get("shop_id")) && (empty(cat) || cat.equals(b.get("category_id")))
                            && (empty(bid) || bid.equals(b.get("shop_account_benefit_id")))) list.add(b);
                for (Map<String, String> b : page(list, f)) x.rec("benefit", b, null);
                return ok(iid, x);
            }
            case "push_history": {
                String since = first(f, "n_last_check_date");
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> p : rows("push")) if (empty(since) || value(p.get("send_date")).compareTo(since) > 0) list.add(p);
                list.sort((a, b) -> value(b.get("send_date")).compareTo(value(a.get("send_date"))));
                for (Map<String, String> p : page(list, f)) x.rec("push_history", p, null);
                return ok(iid, x);
            }
            case "shop_detail": {
                List<String> ids = f.getOrDefault("a_shop_id_array[]", Collections.emptyList());
                for (String id : ids) {
                    Map<String, String> s = row("shop", "shop_id", id);
                    if (s != null) shopXml(x, s);
                }
                return ok(iid, x);
            }
            case "shop_list": {
                double lat = dbl(first(f, "a_lat")), lon = dbl(first(f, "a_lon"));
                int range = num(first(f, "n_range"), 0);
                String pref = first(f, "n_pref_id"), muni = first(f, "n_municipality_id"), biz = first(f, "n_business_id");
                String word = first(f, "zh_company_name"), benefit = first(f, "n_benefit_id");
                boolean couponFirst = "0".equals(first(f, "n_disable_coupon_sort"));
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> s : rows("shop")) {
                    if (!empty(pref) && !"0".equals(pref) && !pref.equals(s.get("_pref_id"))) continue;
                    if (!empty(muni) && !"0".equals(muni) && !muni.equals(s.get("_municipality_id"))) continue;
                    if (!empty(biz) && !"0".equals(biz) && !biz.equals(s.get("_business_id"))) continue;
                    if (!empty(word) && !s.get("company_name").contains(word)) continue;
                    if (!empty(benefit)) {
                        Map<String, String> b = row("benefit", "shop_account_benefit_id", benefit);
                        if (b == null || !Arrays.asList(b.getOrDefault("_shops", "").split(",")).contains(s.get("shop_id"))) continue;
                    }
                    if (range > 0 && !Double.isNaN(lat) && distanceKm(lat, lon, dbl(s.get("shop_gps_lat")), dbl(s.get("shop_gps_lon"))) * 1000 > range) continue;
                    list.add(s);
                }
                if (!Double.isNaN(lat) && !Double.isNaN(lon))
                    list.sort(Comparator.comparingDouble(s -> distanceKm(lat, lon, dbl(s.get("shop_gps_lat")), dbl(s.get("shop_gps_lon")))));
                // "0" = coupon sort on: shops with a coupon come first (the app filters coupon-only itself)
                if (couponFirst) list.sort(Comparator.comparing(s -> num(s.get("discount_div"), 0) <= 0));
                for (Map<String, String> s : page(list, f)) shopXml(x, s);
                return ok(iid, x);
            }
            case "member_info_multi_list":
                return ok(iid, multiList(x));
            case "menu_l1":
            case "menu_l2":
            case "menu_l3":
            case "menu_l4": {
                int level = act.charAt(6) - '0';
                String parent = level == 1 ? null : first(f, "n_app_l" + (level - 1) + "_id");
                for (Map<String, String> m : rows("menu"))
                    if (String.valueOf(level).equals(m.get("_level")) && (parent == null || parent.equals(m.get("_parent")))) x.rec("menu", m, null);
                return ok(iid, x);
            }
            case "commercial": {
                List<Map<String, String>> cms = rows("commercial");
                if (!cms.isEmpty()) {
                    Map<String, String> cm = cms.get(in.commercialLog.size() % cms.size());
                    for (Map.Entry<String, String> e : cm.entrySet()) x.el(e.getKey(), e.getValue());
                }
                return ok(iid, x);
            }
            case "view_click_cm":
                in.commercialLog.add(first(f, "p") + ":" + first(f, "n_cm_id"));
                return ok(iid, x);
            case "get_contact_cd": {
                String key = card != null ? card.userCd : iid;
                return ok(iid, x.el("contact_code", String.format("%08d", Math.floorMod(key.hashCode(), 100000000))));
            }
            case "version": {
                Map<String, String> v = rows("version").isEmpty() ? Collections.emptyMap() : rows("version").get(0);
                String app = String.valueOf(first(f, "a_app_version"));
                String status = cmpVersion(app, v.getOrDefault("min_app", "0")) < 0 ? "2"
                        : cmpVersion(app, v.getOrDefault("app", app)) < 0 ? "1" : "0";
                x.el("status", status);
                if (resourceStale(v, f)) x.el("common_resource_update", "1");
                return ok(iid, x);
            }
            case "get_common_resource": {
                // The seed names versions; a newer zip version than the app's is sent with the zip of
                // the app's pages (settings and literals have no payload here, so the app keeps its own).
                Map<String, String> v = rows("version").isEmpty() ? Collections.emptyMap() : rows("version").get(0);
                x.el("zip_file_version", v.get("zip"));
                if (newer(v.get("zip"), first(f, "a_zip_file_version"))) x.el("zip_file_data", Base64.getEncoder().encodeToString(resourceZip(v.get("zip"))));
                return ok(iid, x);
            }
            case "upload_receipt": {
                int files = f.getOrDefault("_files", Collections.emptyList()).size();
                if (files == 0) return fail(iid, "700", "画像がありません");
                if (card == null) return fail(iid, "310", "会員番号が見つかりません");
                in.receipts += files;
                addPoints(card, num(config("receipt_points", "10"), 10), "ocr", null);
                return ok(iid, x.el("reward_result", "SUCCESS"));
            }
            case "save_location":
            case "location":
                in.lat = first(f, "a_lat");
                in.lon = first(f, "a_lon");
                return ok(iid, x);
            case "token_regist":
                in.token = first(f, "a_regist_code");
                return ok(iid, x.el("result", "1"));
            case "linkup_card":
                if (card == null) return fail(iid, "310", "会員番号が見つかりません");
                card.linkedCards.add(String.valueOf(first(f, "a_card_no")));
                return ok(iid, x);
            case "member_info":
                for (Map.Entry<String, List<String>> e : f.entrySet())
                    if (!COMMON.contains(e.getKey())) in.attributes.put(e.getKey(), e.getValue().get(0));
                keepMultiAttributes(f, card);
                if (!empty(first(f, "a_manage_code")) && cards.containsKey(first(f, "a_manage_code"))) in.card = first(f, "a_manage_code");
                return ok(iid, x);
            case "member_info_favorite_shop":
                in.favorites.clear();
                in.favorites.addAll(f.getOrDefault("a_favorite_shop_id[]", Collections.emptyList()));
                return ok(iid, x);
            case "get_publishable_coupon_count":
            case "publish_coupon": {
                if (card == null) return fail(iid, "310", "会員番号が見つかりません");
                String cardNo = String.valueOf(first(f, "a_card_no"));
                List<Map<String, String>> open = new ArrayList<>();
                for (Map<String, String> c : rows("publish"))
                    if (!card.published.contains(cardNo + "/" + c.get("common_coupon_id"))) open.add(c);
                if (act.equals("get_publishable_coupon_count")) return ok(iid, x.el("coupon_count", open.size()));
                if (open.isEmpty() || "1".equals(first(f, "n_check_only"))) return ok(iid, x);
                Map<String, String> c = open.get(0);
                card.published.add(cardNo + "/" + c.get("common_coupon_id"));
                return ok(iid, couponXml(x, issue(card.userCd, c, c.get("coupon_type"))));
            }
            // ---- older layer only
            case "coupon_count": {
                int n = 0;
                double lat = dbl(in.lat), lon = dbl(in.lon);
                double near = dbl(config("near_km", "5"));
                for (Map<String, String> s : rows("shop"))
                    if (num(s.get("discount_div"), 0) > 0 && !Double.isNaN(lat)
                            && distanceKm(lat, lon, dbl(s.get("shop_gps_lat")), dbl(s.get("shop_gps_lon"))) <= near) n++;
                return ok(iid, x.el("coupon_count", n));
            }
            case "coupon_view_dl_inc": {
                String id = String.valueOf(first(f, "n_coupon_id"));
                Map<String, String> s = row("shop", "coupon_id", id);
                if (s == null) return fail(iid, "800", "クーポンが見つかりません");
                if (!"1".equals(first(f, "p"))) {
                    viewCount.merge(id, 1, Integer::sum);
                    return ok(iid, x.el("result", "1"));
                }
                int max = num(s.get("max_sheet"), 0), count = downloadCount.getOrDefault("shop:" + id, 0);
                if (max > 0 && count >= max) return ok(iid, x.el("result", "2").el("d_count", count));
                downloadCount.put("shop:" + id, ++count);
                String cipher = String.format("%04d", Math.floorMod((iid + "/" + id).hashCode(), 10000));
                return ok(iid, x.el("result", "1").el("d_count", count).el("cipher_code", cipher));
            }
            case "geocoding_list": {
                String q = first(f, "zh_address");
                for (Map<String, String> g : rows("geo"))
                    if (!empty(q) && (g.get("address").contains(q) || q.contains(g.get("address")))) x.rec("item", g, null);
                return ok(iid, x);
            }
            case "municipality_list":
                for (Map<String, String> m : rows("municipality"))
                    if (Objects.equals(m.get("_pref_id"), first(f, "n_pref_id"))) x.rec("municipality", m, null);
                return ok(iid, x);
            default:
                return fail(iid, "900", "unknown act: " + act);
        }
    }

    void shopXml(Xml x, Map<String, String> s) {
        Map<String, Object> extra = new LinkedHashMap<>();
        if (!empty(s.get("coupon_id"))) extra.put("d_count", downloadCount.getOrDefault("shop:" + s.get("coupon_id"), 0));
        x.rec("shop", s, extra);
    }

    static int cmpVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** A resource part is stale when the seed names a version for it newer than the app's. */
    static boolean resourceStale(Map<String, String> v, Map<String, List<String>> f) {
        String[][] parts = {{"zip", "a_zip_file_version"}, {"setting", "a_setting_version"}, {"literal", "a_literal_version"}};
        for (String[] p : parts)
            if (newer(v.get(p[0]), first(f, p[1]))) return true;
        return false;
    }
}
