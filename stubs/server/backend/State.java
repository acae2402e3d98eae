/*
 * Replacement for the app's backend server, which can't be had. This class is its one shared
 * in-memory state (seeded from backend-seed.json) and the rules of every action the app calls
 * (see ../shared/gaps/api.md): sessions, verification codes, carts, orders and balance payment,
 * codes, the draw, wins and their steps, share orders, addresses, recharges, WeChat OAuth.
 *
 * Clock: now() is the real time plus an offset that tests move with BackendServer.advanceClock.
 * Every API call first runs tick(), which applies the time-driven steps lazily:
 *  - a period sold out (status 2) is drawn once now >= open_time (sell-out + COUNTDOWN s):
 *    luck_num = (sum of HHmmssSSS, Asia/Shanghai, of the last 50 site-wide purchase records paid
 *    at or before the sell-out) mod sum_times + 1; the owner of that code wins (Win step 1).
 *    The goods' next period (status 1) is opened at sell-out already, so nextNper answers at once.
 *  - a win whose address was confirmed (step 2) is shipped (step 3, fake waybill) once
 *    now >= confirmation + SHIP_DELAY s; the recorded ship time is confirmation + SHIP_DELAY.
 * Win steps (now_status): 1 won, 2 address confirmed, 3 shipped, 4 received (ConfirmReceipt; a
 * share order with complete "0" is created), 5 the share order was submitted.
 */
package backend;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class State {
    public static final int COUNTDOWN = 180, SHIP_DELAY = 60, CODE_TTL = 300, PAGE = 10;
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final String[] STEP_TEXT = {"获得商品", "确认收货地址", "商品已派发", "已确认收货"};

    public static class User { public String uid, phone, password, nick, pic = "", regIp; public long money; }
    public static class Goods { public int id, cate, sum, min, init, type; public String name, price, deposer; public long cents; public List<String> pics = new ArrayList<>(); }
    public static class Period {
        public int id, status = 1, sold, luckNum, soldIndex; public Goods g; public long created, soldMs, openTime, drawSum;
        public String luckUid = "", luckOrderId = "";
        public List<Record> records = new ArrayList<>(), drawInputs = new ArrayList<>();
        List<Integer> pool; Map<Integer, Record> owner = new HashMap<>();
        public int remain() { return g.sum - sold; }
    }
    public static class Record { public Order order; public Period p; public String uid, ip; public int num; public long payMs; public List<Integer> codes = new ArrayList<>(); }
    public static class Line { public int nper, num, cartId; }
    public static class Order { public String id, uid, no; public int status; public long cents, created, paidMs; public List<Line> lines = new ArrayList<>(); } // status 0 pending, 1 paid, 2 cancelled
    public static class CartLine { public int id, nper, num; public String uid; }
    public static class Win { public int id, step = 1; public Period p; public String uid, company = "", waybill = ""; public long[] times = new long[4]; public JSONObject address; public boolean notified; }
    public static class Share { public int id; public Win win; public boolean complete; public String title = "", content = ""; public List<String> pics = new ArrayList<>(); public long created; }
    public static class Recharge { public int id; public String uid, no; public long cents, created, paidAt; public boolean paid; }
    public static class Part { public String name, filename, type; public byte[] data; }
    static class Refuse extends RuntimeException { final String code; Refuse(String code, String msg) { super(msg); this.code = code; } }

    public final String base;
    public long offsetMs;
    final Random rnd = new Random(20160601L);
    public final JSONObject config = new JSONObject(), release;
    final JSONArray categories, banners, activities, guide; final JSONObject splash;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>(), bindings = new HashMap<>(), lastCode = new HashMap<>();
    final Map<String, Object[]> codes = new HashMap<>();
    public final Map<Integer, Goods> goods = new LinkedHashMap<>();
    public final TreeMap<Integer, Period> periods = new TreeMap<>();
    public final List<Record> records = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<CartLine> cart = new ArrayList<>();
    public final TreeMap<Integer, Win> wins = new TreeMap<>();
    public final TreeMap<Integer, Share> shares = new TreeMap<>();
    public final TreeMap<Integer, JSONObject> addresses = new TreeMap<>();
    public final TreeMap<Integer, Recharge> recharges = new TreeMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> wxTokens = new HashMap<>(); final Set<String> wxUsedCodes = new HashSet<>();
    int nextUid = 1, nextOrder = 1, nextCart = 1, nextWin = 1, nextShare = 1, nextAddr = 1, nextRecharge = 1, nextUpload = 1, nextNper = 1;

    State(String base) throws Exception {
        this.base = base;
        JSONObject seed = new JSONObject(loadSeed());
        JSONObject c = seed.getJSONObject("config");
        for (Iterator<String> it = c.keys(); it.hasNext(); ) { String k = it.next(); Object v = c.get(k); config.put(k, v instanceof String ? url((String) v) : v); }
        release = seed.getJSONObject("release"); release.put("url", url(release.getString("url")));
        categories = seed.getJSONArray("categories"); banners = seed.getJSONArray("banners"); activities = seed.getJSONArray("activities");
        guide = seed.getJSONArray("guide"); splash = seed.getJSONObject("splash");
        long now = now();
        JSONArray us = seed.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject j = us.getJSONObject(i);
            User u = new User(); u.uid = j.getString("uid"); u.phone = j.getString("phone"); u.password = j.getString("password");
            u.nick = j.getString("nick_name"); u.money = cents(j.getString("money")); u.regIp = j.getString("reg_ip"); u.pic = img(j.getString("pic"));
            users.put(u.uid, u); nextUid = Math.max(nextUid, Integer.parseInt(u.uid) + 1);
            if (j.has("weixin")) bindings.put("weixin:" + j.getString("weixin"), u.uid);
            if (j.has("qq")) bindings.put("qq:" + j.getString("qq"), u.uid);
            JSONArray as = j.getJSONArray("addresses");
            for (int k = 0; k < as.length(); k++) { JSONObject a = as.getJSONObject(k); int id = nextAddr++; a.put("address_id", "" + id); a.put("uid", u.uid); addresses.put(id, a); }
        }
        JSONArray gs = seed.getJSONArray("goods");
        for (int i = 0; i < gs.length(); i++) {
            JSONObject j = gs.getJSONObject(i); Goods g = new Goods();
            g.id = j.getInt("good_id"); g.cate = j.getInt("cate_id"); g.name = j.getString("name"); g.price = j.getString("unit_price");
            g.cents = cents(g.price); g.type = j.getInt("deposer_type"); g.sum = j.getInt("sum_times"); g.min = j.getInt("min_times");
            g.init = j.getInt("init_times"); g.deposer = j.getString("deposer_name");
            for (int k = 1; k <= j.getInt("pics"); k++) g.pics.add("g" + g.id + "_" + k);
            goods.put(g.id, g);
        }
        // Seeded history: periods are created, then every seeded purchase is replayed in time order
        // through the same rules as a live payment (codes, sell-out, draw).
        JSONArray ps = seed.getJSONArray("periods");
        List<Object[]> buys = new ArrayList<>();
        for (int i = 0; i < ps.length(); i++) {
            JSONObject j = ps.getJSONObject(i); Period x = new Period();
            x.id = j.getInt("nper_id"); x.g = goods.get(j.getInt("good_id"));
            x.created = j.has("created_at") ? at(j.getString("created_at")) / 1000 : now - j.getLong("created_ago");
            periods.put(x.id, x); nextNper = Math.max(nextNper, x.id + 1);
            JSONArray os = j.getJSONArray("orders");
            for (int k = 0; k < os.length(); k++) {
                JSONObject b = os.getJSONObject(k);
                buys.add(new Object[]{b.has("at") ? at(b.getString("at")) : now * 1000 - b.getLong("ago") * 1000 - k, x, b.getString("uid"), b.getInt("num")});
            }
        }
        buys.sort(Comparator.comparingLong(b -> (Long) b[0]));
        for (Object[] b : buys) {
            Order o = newOrder((String) b[2], (Long) b[0]); Line l = new Line(); l.nper = ((Period) b[1]).id; l.num = (Integer) b[3];
            o.lines.add(l); o.cents = l.num * ((Period) b[1]).g.cents; pay(o, (Long) b[0], users.get(o.uid).regIp);
        }
        tick();
        for (Win w : wins.values()) w.notified = true;
        for (int i = 0; i < ps.length(); i++) {
            JSONObject j = ps.getJSONObject(i); int step = j.optInt("prize_step", 0);
            Win w = winOf(periods.get(j.getInt("nper_id")));
            if (w == null || step < 2) continue;
            long t = w.times[0] + 3600;
            JSONObject a = defaultAddress(w.uid);
            confirmAddress(w, a, t);
            if (step >= 3) ship(w, t + 86400);
            if (step >= 4) receive(w, t + 3 * 86400);
            if (step >= 5) {
                Share s = shareOf(w); JSONObject sj = j.getJSONObject("share");
                s.title = sj.getString("title"); s.content = sj.getString("content");
                for (int k = 1; k <= 3; k++) s.pics.add(img("share" + w.p.id + "_" + k));
                completeShare(s, t + 4 * 86400);
            }
        }
    }

    static String loadSeed() throws Exception {
        try (InputStream in = State.class.getResourceAsStream("/backend-seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return new String(Files.readAllBytes(Paths.get("stubs/data/backend-seed.json")), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- helpers
    public long nowMs() { return Instant.now().toEpochMilli() + offsetMs; }
    public long now() { return nowMs() / 1000; }
    static long at(String local) { return LocalDateTime.parse(local).atZone(ZONE).toInstant().toEpochMilli(); }
    String url(String v) { return v.startsWith("/") ? base + v : v; }
    String img(String name) { return name.isEmpty() || name.startsWith("http") ? name : base + "/img/" + name + ".png"; }
    static long cents(String money) { return new BigDecimal(money.trim()).movePointRight(2).longValueExact(); }
    public static String money(long cents) { return String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100); }
    static String s(Map<String, String> p, String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    static int i(Map<String, String> p, String k, int def) { try { return Integer.parseInt(s(p, k)); } catch (NumberFormatException e) { return def; } }
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try { for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]); } catch (JSONException e) { throw new IllegalStateException(e); }
        return j;
    }
    static JSONObject put(JSONObject j, Object... kv) {
        try { for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]); } catch (JSONException e) { throw new IllegalStateException(e); }
        return j;
    }
    static JSONObject ok(Object info) { return o("code", "200", "message", "成功", "info", info); }
    static JSONObject fail(String code, String msg) { return o("code", code, "message", msg, "info", ""); }
    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, page) * PAGE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }
    static JSONArray arr(Collection<?> c) { JSONArray a = new JSONArray(); for (Object v : c) a.put(v); return a; }

    User me(Map<String, String> p) {
        String uid = sessions.get(s(p, "session_id"));
        if (uid == null) throw new Refuse("401", "登录已失效，请重新登录");
        return users.get(uid);
    }
    /** A viewer for public pages: the session's user if any, else the uid field. */
    String viewer(Map<String, String> p) { String uid = sessions.get(s(p, "session_id")); return uid != null ? uid : s(p, "uid"); }
    Period period(Map<String, String> p) {
        Period x = periods.get(i(p, "nper_id", -1));
        if (x == null) throw new Refuse("400", "该期商品不存在");
        return x;
    }
    Period selling(Goods g) { for (Period x : periods.values()) if (x.g == g && x.status == 1) return x; return null; }
    /** The goods' selling period, else its newest one. */
    Period latest(Goods g) { Period s = selling(g); if (s != null) return s; for (Period x : periods.descendingMap().values()) if (x.g == g) return x; return null; }
    Win winOf(Period x) { for (Win w : wins.values()) if (w.p == x) return w; return null; }
    Share shareOf(Win w) { for (Share s : shares.values()) if (s.win == w) return s; return null; }
    int joined(Period x, String uid) { int n = 0; for (Record r : x.records) if (r.uid.equals(uid)) n += r.num; return n; }
    String nick(String uid) { User u = users.get(uid); return u == null ? "" : u.nick; }
    /** A user with addresses always has one default: the first one when none is marked. */
    void keepDefault(String uid) {
        JSONObject first = defaultAddress(uid);
        if (first != null) put(first, "type", "1");
    }
    JSONObject defaultAddress(String uid) {
        JSONObject first = null;
        for (JSONObject a : addresses.values()) if (a.optString("uid").equals(uid)) { if ("1".equals(a.optString("type"))) return a; if (first == null) first = a; }
        return first;
    }

    // ---------------------------------------------------------------- rules: orders, codes, draw, wins
    Order newOrder(String uid, long ms) {
        Order o = new Order(); o.id = "" + nextOrder++; o.uid = uid; o.created = ms / 1000;
        o.no = "YG" + LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZONE).format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.id;
        orders.put(o.id, o); return o;
    }

    void pay(Order o, long ms, String ip) {
        for (Line l : o.lines) {
            Period x = periods.get(l.nper);
            if (x.pool == null) { x.pool = new ArrayList<>(); for (int c = 1; c <= x.g.sum; c++) x.pool.add(c); Collections.shuffle(x.pool, rnd); }
            Record r = new Record(); r.order = o; r.p = x; r.uid = o.uid; r.ip = ip; r.num = l.num; r.payMs = ms;
            for (int k = 0; k < l.num; k++) { int c = x.pool.remove(x.pool.size() - 1); r.codes.add(c); x.owner.put(c, r); }
            x.sold += l.num; x.records.add(r); records.add(r);
            if (x.sold == x.g.sum) {
                x.status = 2; x.soldMs = ms; x.soldIndex = records.size(); x.openTime = ms / 1000 + COUNTDOWN;
                if (selling(x.g) == null) openPeriod(x.g, ms / 1000);
            }
        }
        o.status = 1; o.paidMs = ms;
    }

    Period openPeriod(Goods g, long created) {
        Period x = new Period(); x.id = nextNper++; x.g = g; x.created = created; periods.put(x.id, x); return x;
    }

    static long hms(long ms) {
        LocalTime t = Instant.ofEpochMilli(ms).atZone(ZONE).toLocalTime();
        return t.getHour() * 10000000L + t.getMinute() * 100000L + t.getSecond() * 1000L + t.getNano() / 1000000;
    }

    /** The last 50 site-wide purchase records up to the one that sold the period out, newest first. */
    List<Record> drawInputs(Period x) {
        List<Record> l = new ArrayList<>(records.subList(Math.max(0, x.soldIndex - 50), x.soldIndex));
        Collections.reverse(l); return l;
    }

    void draw(Period x) {
        x.drawInputs = drawInputs(x);
        long sum = 0; for (Record r : x.drawInputs) sum += hms(r.payMs);
        x.drawSum = sum; x.luckNum = (int) (sum % x.g.sum) + 1;
        Record r = x.owner.get(x.luckNum);
        x.luckUid = r.uid; x.luckOrderId = r.order.id; x.status = 3;
        Win w = new Win(); w.id = nextWin++; w.p = x; w.uid = r.uid; w.times[0] = x.openTime; wins.put(w.id, w);
    }

    /** Applies the due time-driven steps (draws, shipping); every API call runs it first. */
    public synchronized void tick() {
        long now = now();
        List<Period> due = new ArrayList<>();
        for (Period x : periods.values()) if (x.status == 2 && now >= x.openTime) due.add(x);
        due.sort(Comparator.comparingLong(x -> x.openTime));
        for (Period x : due) draw(x);
        for (Win w : wins.values()) if (w.step == 2 && now >= w.times[1] + SHIP_DELAY) ship(w, w.times[1] + SHIP_DELAY);
    }

    void confirmAddress(Win w, JSONObject a, long t) {
        JSONObject snap = new JSONObject();
        for (String k : new String[]{"name", "phone", "provice", "city", "area", "address", "address_id", "provice_id", "city_id", "area_id", "type"}) put(snap, k, a.optString(k));
        w.address = snap; w.step = 2; w.times[1] = t;
    }
    void ship(Win w, long t) { w.step = 3; w.times[2] = t; w.company = "顺丰速运"; w.waybill = "SF" + (1000000000L + rnd.nextInt(900000000)); }
    void receive(Win w, long t) {
        w.step = 4; w.times[3] = t;
        if (shareOf(w) == null) { Share s = new Share(); s.id = nextShare++; s.win = w; s.created = t; shares.put(s.id, s); }
    }
    void completeShare(Share s, long t) { s.complete = true; s.created = t; s.win.step = 5; }

    /** Marks a pending recharge paid and credits the balance (the payment SDK is a stand-in that never pays). */
    public synchronized boolean markRechargePaid(int id) {
        Recharge r = recharges.get(id);
        if (r == null || r.paid) return false;
        r.paid = true; r.paidAt = now(); users.get(r.uid).money += r.cents; return true;
    }

    // ---------------------------------------------------------------- JSON shapes
    JSONObject periodItem(Period x) {
        Goods g = x.g; String pic = img(g.pics.get(0));
        return o("nper_id", "" + x.id, "init_times", "" + g.init, "unit_price", g.price, "min_times", "" + g.min, "status", "" + x.status,
                "sum_times", "" + g.sum, "deposer_type", "" + g.type, "participant_num", "" + x.sold, "nper_create_time", "" + x.created,
                "good_id", "" + g.id, "name", g.name, "index_img", pic, "buy_times", "" + x.records.size(), "deposer_name", g.deposer,
                "image_src", pic, "img_path", pic, "progress", "" + Math.round(10000.0 * x.sold / g.sum) / 10000.0, "remain_num", x.remain(), "limit_num", g.price,
                "cate_id", "" + g.cate);
    }
    JSONArray periodList(List<Period> l) { JSONArray a = new JSONArray(); for (Period x : l) a.put(periodItem(x)); return a; }
    List<Period> sellingPeriods() { List<Period> l = new ArrayList<>(); for (Period x : periods.values()) if (x.status == 1) l.add(x); return l; }

    JSONArray ranks(Period x, int page) {
        List<Record> l = new ArrayList<>(x.records); Collections.reverse(l);
        JSONArray a = new JSONArray();
        for (Record r : page(l, page)) {
            User u = users.get(r.uid);
            a.put(o("nick_name", u.nick, "reg_ip", u.regIp, "user_pic", u.pic, "count", "" + r.num, "uid", u.uid, "user_face", u.pic, "pay_time", "" + r.payMs, "ip", r.ip));
        }
        return a;
    }

    JSONObject detail(Period x, String viewer) {
        JSONObject j = periodItem(x);
        JSONArray pics = new JSONArray(); for (String p : x.g.pics) pics.put(img(p));
        List<Integer> mine = new ArrayList<>();
        for (Record r : x.records) if (r.uid.equals(viewer)) mine.addAll(r.codes);
        Collections.sort(mine);
        JSONArray codes = new JSONArray(); for (int c : mine) codes.put("" + c);
        JSONArray rank = ranks(x, 0);
        boolean drawn = x.status == 3; User w = drawn ? users.get(x.luckUid) : null;
        return put(j, "pic_list", pics, "img_path", pics, "deposer_name", rank, "participant_record", rank, "code_list", codes, "code_list_num", mine.size(),
                "open_time", "" + (x.status > 1 ? x.openTime : 0), "countdown", (int) (x.status == 2 ? Math.max(0, x.openTime - now()) : 0),
                "nper_open_time", (int) (x.status > 1 ? x.openTime : 0),
                "nick_name", drawn ? w.nick : "", "luck_order_id", x.luckOrderId, "luck_num", drawn ? "" + x.luckNum : "", "luck_uid", x.luckUid,
                "luck_join_num", drawn ? "" + joined(x, x.luckUid) : "", "user_face", drawn ? w.pic : "", "announce_time", drawn ? "" + x.openTime : "",
                "reg_ip", drawn ? w.regIp : "");
    }

    JSONObject lucky(Period x) {
        boolean drawn = x.status == 3;
        return put(periodItem(x), "luck_user_count", drawn ? "" + joined(x, x.luckUid) : "", "open_time", "" + x.openTime,
                "nick_name", drawn ? nick(x.luckUid) : "", "luck_num", drawn ? "" + x.luckNum : "", "luck_uid", x.luckUid,
                "countdown", (int) (x.status == 2 ? Math.max(0, x.openTime - now()) : 0));
    }

    JSONObject nperInfo(Period x) {
        return o("goods_name", x.g.name, "nper_id", "" + x.id, "open_time", x.status > 1 ? "" + x.openTime : "",
                "luck_num", x.status == 3 ? "" + x.luckNum : "", "status", "" + x.status);
    }

    JSONObject joinItem(Period x, String uid) {
        // no winner before the draw: null (read as "null"), which the record list hides
        return put(periodItem(x), "luck_uid", x.luckUid, "nick_name", x.status == 3 ? nick(x.luckUid) : JSONObject.NULL, "join_num", "" + joined(x, uid),
                "luck_num", x.status == 3 ? "" + x.luckNum : "", "open_time", x.status > 1 ? "" + x.openTime : "");
    }

    static String prizeStatus(int step) { return step == 1 ? "0" : step == 2 ? "1" : step == 3 ? "3" : "5"; }

    JSONObject winItem(Win w) {
        Period x = w.p;
        return put(periodItem(x), "luck_num", "" + x.luckNum, "luck_uid", w.uid, "luck_user", nick(w.uid), "nick_name", nick(w.uid),
                "open_time", "" + x.openTime, "join_num", "" + joined(x, w.uid), "prize_status", prizeStatus(w.step),
                "now_status", "" + w.step, "win_record_id", "" + w.id);
    }

    JSONObject shareJson(Share s) {
        Period x = s.win.p; User u = users.get(s.win.uid);
        return o("share_id", "" + s.id, "complete", s.complete ? "1" : "0", "goods_id", "" + x.g.id, "nper_id", "" + x.id, "uid", u.uid,
                "nick_name", u.nick, "title", s.title, "pic_list", arr(s.pics), "content", s.content, "create_time", "" + s.created,
                "goods_name", x.g.name, "img_src", img(x.g.pics.get(0)), "user_face", u.pic, "order_id", x.luckOrderId,
                "luck_num", "" + x.luckNum, "join_num", "" + joined(x, u.uid), "open_time", "" + x.openTime);
    }
    JSONArray shareList(List<Share> l) { JSONArray a = new JSONArray(); for (Share s : l) a.put(shareJson(s)); return a; }
    List<Share> sharesWhere(java.util.function.Predicate<Share> f) {
        List<Share> l = new ArrayList<>(); for (Share s : shares.values()) if (f.test(s)) l.add(s);
        l.sort((a, b) -> Long.compare(b.created, a.created)); return l;
    }

    JSONObject cartItem(CartLine c) {
        Period x = periods.get(c.nper);
        return put(periodItem(x), "cart_id", "" + c.id, "num", c.num);
    }

    // ---------------------------------------------------------------- accounts
    String newSession(User u) {
        String sid; do { sid = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime()); } while (sessions.containsKey(sid));
        sessions.put(sid, u.uid); return sid;
    }
    JSONObject loginAnswer(User u, Map<String, String> p, boolean merge) throws JSONException {
        String sid = newSession(u);
        if (merge) mergeCart(u.uid, s(p, "cart_info"), "cart_number", false);
        JSONObject info = o("flag", "1", "session_id", sid, "uid", u.uid, "nick_name", u.nick, "money", money(u.money), "phone", u.phone, "user_pic", u.pic);
        JSONObject r = ok(info);
        for (Iterator<String> it = info.keys(); it.hasNext(); ) { String k = it.next(); r.put(k, info.get(k)); }
        return r;
    }
    /** Adds the [{nper_id, <numKey>}] lines of an app cart; strict: all or nothing, else lines no longer on sale are skipped. */
    void mergeCart(String uid, String json, String numKey, boolean strict) {
        JSONArray a;
        try { a = new JSONArray(json); } catch (JSONException e) { if (strict) throw new Refuse("400", "请选择商品"); return; }
        Map<Period, Integer> add = new LinkedHashMap<>();
        for (int k = 0; k < a.length(); k++) {
            JSONObject j = a.optJSONObject(k);
            Period x = j == null ? null : periods.get(j.optInt("nper_id", -1));
            int n = j == null ? 0 : j.optInt(numKey, 0);
            if (x != null && x.status == 1 && n > 0) add.merge(x, n, Integer::sum);
            else if (strict) throw new Refuse("400", "商品已满员或不存在");
        }
        if (strict && add.isEmpty()) throw new Refuse("400", "请选择商品");
        for (Map.Entry<Period, Integer> e : add.entrySet()) addToCart(uid, e.getKey(), e.getValue());
    }
    CartLine addToCart(String uid, Period x, int n) {
        if (x.status != 1 || x.remain() == 0) throw new Refuse("400", "该期商品已满员");
        if (n < 1) throw new Refuse("400", "购买数量有误");
        CartLine c = null;
        for (CartLine l : cart) if (l.uid.equals(uid) && l.nper == x.id) c = l;
        if (c == null) { c = new CartLine(); c.id = nextCart++; c.uid = uid; c.nper = x.id; cart.add(c); }
        c.num = Math.min(c.num + n, x.remain()); return c;
    }
    void checkCode(String phone, String type, String code) {
        Object[] c = codes.get(phone + "|" + type);
        if (code.isEmpty() || c == null || !c[0].equals(code)) throw new Refuse("400", "验证码错误");
        if (now() > (Long) c[1]) throw new Refuse("400", "验证码已过期，请重新获取");
        codes.remove(phone + "|" + type);
    }
    User byPhone(String phone) { for (User u : users.values()) if (!phone.isEmpty() && u.phone.equals(phone)) return u; return null; }
    User newUser(String phone, String password, String nick, String pic, String ip) {
        User u = new User(); u.uid = "" + nextUid++; u.phone = phone; u.password = password; u.nick = nick; u.pic = pic; u.regIp = ip;
        users.put(u.uid, u); return u;
    }
    static void checkPassword(String pw) { if (pw.length() < 6 || pw.length() > 20) throw new Refuse("400", "密码长度应为6-20位"); }
    static void checkPhone(String phone) { if (!phone.matches("1\\d{10}")) throw new Refuse("400", "手机号码格式不正确"); }

    List<Integer> idList(String text) {
        List<Integer> l = new ArrayList<>();
        for (String t : text.replaceAll("[\\[\\]\"\\s]", "").split(",")) if (!t.isEmpty()) l.add(Integer.parseInt(t));
        return l;
    }
    List<CartLine> myLines(User u, String ids) {
        List<CartLine> l = new ArrayList<>();
        for (int id : idList(ids)) {
            CartLine found = null; for (CartLine c : cart) if (c.id == id && c.uid.equals(u.uid)) found = c;
            if (found == null) throw new Refuse("400", "购物车商品不存在");
            l.add(found);
        }
        if (l.isEmpty()) throw new Refuse("400", "请选择商品");
        return l;
    }
    void checkBuyable(Period x, int num) {
        if (x.status != 1) throw new Refuse("400", "《" + x.g.name + "》本期已满员，请参与下一期");
        if (num < 1 || num > x.remain()) throw new Refuse("400", "《" + x.g.name + "》剩余人次不足");
    }

    // ---------------------------------------------------------------- API
    public synchronized JSONObject api(String route, Map<String, String> p, List<Part> files, String ip) throws Exception {
        tick();
        try {
            return call(route, p, files, ip);
        } catch (Refuse r) {
            return fail(r.code, r.getMessage());
        }
    }

    JSONObject call(String route, Map<String, String> p, List<Part> files, String ip) throws Exception {
        long now = now();
        switch (route) {
            // ---------------- Goods
            case "goods/homegoodsinfo": {
                List<Period> l = sellingPeriods(); String type = s(p, "type");
                Comparator<Period> cmp;
                if (type.equals("process")) cmp = Comparator.comparingDouble(x -> -(double) x.sold / x.g.sum);
                else if (type.equals("new")) cmp = Comparator.comparingLong(x -> -x.created);
                else if (type.equals("total_desc")) cmp = Comparator.comparingInt(x -> -x.g.sum);
                else if (type.equals("total_asc")) cmp = Comparator.comparingInt(x -> x.g.sum);
                else cmp = Comparator.comparingInt(x -> -x.records.size());
                l.sort(cmp.thenComparingInt(x -> x.id));
                int off = Math.max(0, i(p, "offset", 0));
                return ok(periodList(off >= l.size() ? new ArrayList<>() : l.subList(off, Math.min(l.size(), off + PAGE))));
            }
            case "goods/homecarouse": {
                JSONArray a = new JSONArray();
                for (int k = 0; k < banners.length(); k++) {
                    JSONObject b = banners.getJSONObject(k); String content = b.optString("content");
                    if (b.has("good_id")) content = "" + latest(goods.get(b.getInt("good_id"))).id;
                    a.put(o("src", img(b.getString("src")), "content", url(content), "type", b.getString("type"), "title", b.getString("title")));
                }
                return ok(a);
            }
            case "goods/scrolltext": {
                List<Win> l = new ArrayList<>(wins.values()); l.sort((a, b) -> Long.compare(b.times[0], a.times[0]));
                if (l.isEmpty()) return fail("400", "");
                JSONArray a = new JSONArray();
                for (Win w : l.subList(0, Math.min(10, l.size())))
                    a.put(o("username", nick(w.uid), "create_time", "" + w.times[0] * 1000, "goods_name", w.p.g.name, "nper_id", "" + w.p.id));
                return ok(a);
            }
            case "goods/winnotice": {
                User u = me(p);
                for (Win w : wins.values()) if (w.uid.equals(u.uid) && !w.notified) {
                    w.notified = true; Period x = w.p;
                    return ok(o("win_record", o("nper_id", "" + x.id, "goods_id", "" + x.g.id, "luck_num", "" + x.luckNum, "name", x.g.name,
                            "index_img", img(x.g.pics.get(0)), "img_path", img(x.g.pics.get(0)), "status", "" + x.status, "participant_num", "" + x.sold,
                            "sum_times", "" + x.g.sum, "luck_uid", w.uid, "nick_name", u.nick, "join_num", "" + joined(x, u.uid),
                            "open_time", "" + x.openTime, "win_record_id", "" + w.id)));
                }
                return fail("400", "");
            }
            case "goods/goodsdetail": {
                Period x = periods.get(i(p, "nper_id", -1));
                if (x == null) return fail("127", "该期商品不存在");
                return ok(detail(x, viewer(p)));
            }
            case "goods/ajaxgoodsdetail": return ok(o("participant_record", ranks(period(p), Math.max(1, i(p, "page", 1)) - 1)));
            case "goods/nextnper": {
                Goods g = goods.get(i(p, "goods_id", -1));
                Period x = g == null ? null : selling(g);
                if (x == null) return fail("400", "该商品暂无进行中的一期");
                return ok(o("nper_id", "" + x.id));
            }
            case "goods/beforeannounce": {
                int gid = i(p, "goods_id", -1); List<Period> l = new ArrayList<>();
                for (Period x : periods.descendingMap().values()) if (x.g.id == gid && x.status == 3) l.add(x);
                JSONArray a = new JSONArray();
                for (Period x : page(l, i(p, "page", 0))) {
                    User w = users.get(x.luckUid);
                    a.put(o("nper_id", "" + x.id, "nick_name", w.nick, "status", "" + x.status, "luck_uid", w.uid, "luck_num", "" + x.luckNum,
                            "open_time", "" + x.openTime, "num", "" + joined(x, w.uid), "user_pic", w.pic, "reg_ip", w.regIp, "user_face", w.pic));
                }
                return ok(o("announce_done", a));
            }
            case "goods/thelotterygoods": {
                List<Period> l = new ArrayList<>();
                for (Period x : periods.values()) if (x.status > 1) l.add(x);
                l.sort((a, b) -> a.openTime != b.openTime ? Long.compare(b.openTime, a.openTime) : b.id - a.id);
                JSONArray a = new JSONArray();
                for (Period x : page(l, Math.max(1, i(p, "offset", 1)) - 1)) a.put(lucky(x));
                return ok(a);
            }
            case "goods/catelist": {
                JSONArray a = new JSONArray();
                for (int k = 0; k < categories.length(); k++) {
                    JSONObject c = categories.getJSONObject(k);
                    a.put(o("cate_id", "" + c.getInt("cate_id"), "name", c.getString("name"), "imgid", c.getString("imgid"), "img_path", img("cate" + c.getInt("cate_id"))));
                }
                return ok(a);
            }
            case "goods/categoods": {
                int cate = i(p, "cate_id", -1); List<Period> l = new ArrayList<>();
                for (Period x : sellingPeriods()) if (x.g.cate == cate) l.add(x);
                return ok(periodList(l));
            }
            case "goods/tengoods": {
                List<Period> l = new ArrayList<>();
                for (Period x : sellingPeriods()) if (x.g.type == 2) l.add(x);
                return ok(periodList(l));
            }
            case "goods/activityinfo": {
                JSONArray a = new JSONArray();
                for (int k = 0; k < activities.length(); k++) {
                    JSONObject c = activities.getJSONObject(k);
                    a.put(o("name", c.getString("name"), "desc", c.getString("desc"), "link", url(c.getString("link")), "src", img(c.getString("src")), "sort", c.getString("sort")));
                }
                return ok(a);
            }
            case "goods/searchgoods": {
                String kw = s(p, "keyword").toLowerCase(Locale.ROOT);
                if (kw.isEmpty()) return fail("400", "请输入搜索关键字");
                List<Period> l = new ArrayList<>();
                for (Period x : sellingPeriods()) if (x.g.name.toLowerCase(Locale.ROOT).contains(kw)) l.add(x);
                return ok(periodList(page(l, i(p, "page", 0))));
            }
            // ---------------- Cart
            case "cart/addcart": {
                User u = me(p); Period x = period(p);
                addToCart(u.uid, x, i(p, "num", 0)); return ok("");
            }
            case "cart/alladdcart": { User u = me(p); mergeCart(u.uid, s(p, "cart_info"), "num", true); return ok(""); }
            case "cart/cartlist": {
                User u = me(p); JSONArray a = new JSONArray();
                for (CartLine c : cart) if (c.uid.equals(u.uid)) a.put(cartItem(c));
                return ok(a);
            }
            case "cart/modifycartnum": {
                User u = me(p); CartLine c = null;
                for (CartLine l : cart) if (l.id == i(p, "cart_id", -1) && l.uid.equals(u.uid)) c = l;
                if (c == null) return fail("400", "购物车商品不存在");
                Period x = periods.get(c.nper);
                if (x.status != 1) return fail("400", "该期商品已满员");
                int n = i(p, "num", 0);
                if (n < 1) return fail("400", "购买数量有误");
                c.num = Math.min(n, x.remain());
                return ok(o("num", "" + c.num, "cart_id", "" + c.id));
            }
            case "cart/deletecart": {
                User u = me(p); List<CartLine> l = myLines(u, s(p, "cart_id"));
                cart.removeAll(l); return ok("");
            }
            // ---------------- Order
            case "order/confirmorder": {
                User u = me(p); long total = 0; JSONArray a = new JSONArray();
                for (CartLine c : myLines(u, s(p, "cart_id"))) {
                    Period x = periods.get(c.nper); total += c.num * x.g.cents;
                    a.put(o("name", x.g.name, "num", "" + c.num, "nper_id", "" + x.id, "cart_id", "" + c.id, "unit_price", x.g.price));
                }
                return ok(o("total_price", money(total), "cart_info", a, "money", money(u.money)));
            }
            case "order/submitorder": {
                User u = me(p); List<CartLine> l = myLines(u, s(p, "cart_id"));
                for (CartLine c : l) checkBuyable(periods.get(c.nper), c.num);
                Order o = newOrder(u.uid, nowMs());
                for (CartLine c : l) { Line x = new Line(); x.nper = c.nper; x.num = c.num; x.cartId = c.id; o.lines.add(x); o.cents += c.num * periods.get(c.nper).g.cents; }
                return ok(o("money", money(u.money), "order_id", o.id, "pay_type", "balance", "total_price", "" + (o.cents + 99) / 100, "order_num", o.no));
            }
            case "order/balancepay": {
                User u = me(p); Order o = orders.get(s(p, "order_id"));
                if (o == null || !o.uid.equals(u.uid)) return fail("400", "订单不存在");
                if (o.status != 0) return fail("400", o.status == 1 ? "订单已支付" : "订单已取消");
                for (Line l : o.lines) checkBuyable(periods.get(l.nper), l.num);
                if (u.money < o.cents) return fail("400", "余额不足，请先充值");
                u.money -= o.cents;
                pay(o, nowMs(), ip);
                for (Line l : o.lines) cart.removeIf(c -> c.id == l.cartId);
                JSONArray a = new JSONArray();
                for (Record r : records) if (r.order == o) { List<Integer> c = new ArrayList<>(r.codes); Collections.sort(c); JSONArray cs = new JSONArray(); for (int k : c) cs.put("" + k); a.put(o("nper_id", "" + r.p.id, "num", "" + r.num, "code_list", cs)); }
                return ok(o("order_id", o.id, "order_num", o.no, "money", money(u.money), "total_price", "" + (o.cents + 99) / 100, "status", "1", "nper_list", a));
            }
            case "order/wantleave": {
                User u = me(p); Order o = orders.get(s(p, "order_id"));
                if (o == null || !o.uid.equals(u.uid)) return fail("400", "订单不存在");
                if (o.status != 0) return fail("400", "订单已支付或已取消");
                o.status = 2; return ok("");
            }
            case "order/aipaycharge": {
                User u = me(p); long c;
                try { c = cents(s(p, "money")); } catch (RuntimeException e) { return fail("400", "充值金额有误"); }
                if (c <= 0 || c > 5000000) return fail("400", "充值金额有误");
                Recharge r = new Recharge(); r.id = nextRecharge++; r.uid = u.uid; r.cents = c; r.created = now; r.no = "CZ" + now + r.id;
                recharges.put(r.id, r);
                return ok("transid=" + r.id + "&cporderid=" + r.no + "&appid=" + config.getString("aipay_appid") + "&appuserid=" + u.uid
                        + "&price=" + money(c) + "&waresname=账户充值&notifyurl=" + config.getString("aipay_notify_url"));
            }
            case "order/rechargerecord": {
                User u = me(p); JSONArray a = new JSONArray();
                for (Recharge r : recharges.descendingMap().values()) if (r.uid.equals(u.uid))
                    a.put(o("price", money(r.cents), "pay_time", "" + (r.paid ? r.paidAt : r.created), "plat_form", "爱贝支付", "pay_status", r.paid ? "已支付" : "未支付", "order_no", r.no));
                return ok(o("recharge_info", a));
            }
            // ---------------- Buy
            case "buy/personindiana": case "buy/otherindiana": {
                String uid = route.equals("buy/personindiana") ? me(p).uid : s(p, "uid"); String type = s(p, "type");
                LinkedHashSet<Period> set = new LinkedHashSet<>();
                for (int k = records.size() - 1; k >= 0; k--) if (records.get(k).uid.equals(uid)) set.add(records.get(k).p);
                List<Period> l = new ArrayList<>();
                for (Period x : set) if (type.equals("ing") ? x.status < 3 : !type.equals("done") || x.status == 3) l.add(x);
                JSONArray a = new JSONArray();
                for (Period x : page(l, i(p, "page", 0))) a.put(joinItem(x, uid));
                return ok(a);
            }
            case "buy/personindianadetails": case "buy/otherindianadetails": {
                String uid = route.startsWith("buy/person") ? me(p).uid : s(p, "uid"); Period x = period(p);
                JSONArray a = new JSONArray(); int total = 0;
                for (int k = x.records.size() - 1; k >= 0; k--) {
                    Record r = x.records.get(k);
                    if (r.uid.equals(uid)) { a.put(o("order_id", r.order.id, "num", "" + r.num, "pay_time", "" + r.payMs)); total += r.num; }
                }
                return ok(o("nper_info", nperInfo(x), "order_info", a, "total_num", "" + total));
            }
            case "buy/personviewnumber": case "buy/otherviewnumber": {
                String uid = route.startsWith("buy/person") ? me(p).uid : null; Period x = period(p);
                List<Integer> l = new ArrayList<>();
                for (Record r : x.records) if (r.order.id.equals(s(p, "order_id")) && (uid == null || r.uid.equals(uid))) l.addAll(r.codes);
                if (l.isEmpty()) return fail("400", "没有找到该订单的夺宝号码");
                Collections.sort(l); JSONArray a = new JSONArray(); for (int c : l) a.put("" + c);
                return ok(o("nper_info", nperInfo(x), "code_list_arr", a, "code_list_num", "" + l.size()));
            }
            case "buy/personalwinrecord": case "buy/otherwinrecord": {
                boolean mine = route.equals("buy/personalwinrecord");
                String uid = mine ? me(p).uid : s(p, "uid");
                List<Win> l = new ArrayList<>(); for (Win w : wins.descendingMap().values()) if (w.uid.equals(uid)) l.add(w);
                int pg = i(p, "page", 0);
                if (mine && l.isEmpty()) return fail("139", "暂无中奖记录");
                JSONArray a = new JSONArray();
                for (Win w : page(l, pg)) { JSONObject j = winItem(w); if (!mine) put(j, "open_time", "" + w.p.openTime * 1000); a.put(j); }
                return ok(a);
            }
            case "buy/prizeinfoconfirm": {
                User u = me(p); Win w = wins.get(i(p, "win_record_id", -1));
                if (w == null || !w.uid.equals(u.uid)) return fail("400", "中奖记录不存在");
                JSONArray st = new JSONArray();
                for (int k = 0; k < Math.min(w.step, 4); k++)
                    st.put(o("prize_status_id", "" + (k + 1), "status", "" + (k + 1), "status_info", STEP_TEXT[k], "create_time", "" + w.times[k]));
                JSONObject addr = w.address != null ? w.address : defaultAddress(u.uid);
                return ok(o("now_status", "" + w.step, "status_info", st, "default_address", addr == null ? "" : addr,
                        "logistics_info", o("logistics_number", w.waybill, "logistics_company", w.company), "win_record_id", "" + w.id, "nper_id", "" + w.p.id));
            }
            case "buy/confirmsendaddress": {
                User u = me(p); Win w = wins.get(i(p, "win_record_id", -1));
                if (w == null || !w.uid.equals(u.uid)) return fail("400", "中奖记录不存在");
                if (w.step != 1) return fail("400", "收货地址已确认");
                JSONObject a = addresses.get(i(p, "address_id", -1));
                if (a == null || !a.optString("uid").equals(u.uid)) return fail("400", "请选择收货地址");
                confirmAddress(w, a, now); return ok("");
            }
            case "buy/confirmreceipt": {
                User u = me(p); Win w = wins.get(i(p, "win_record_id", -1));
                if (w == null || !w.uid.equals(u.uid)) return fail("400", "中奖记录不存在");
                if (w.step != 3) return fail("400", w.step < 3 ? "商品尚未发货" : "已确认收货");
                receive(w, now); return ok("");
            }
            case "buy/personalshare": {
                User u = me(p); List<Share> l = sharesWhere(s -> s.win.uid.equals(u.uid));
                if (l.isEmpty()) return fail("144", "暂无晒单");
                return ok(shareList(page(l, i(p, "page", 0))));
            }
            case "buy/othershare": return ok(shareList(page(sharesWhere(s -> s.complete && s.win.uid.equals(s(p, "uid"))), i(p, "page", 0))));
            case "buy/allshare": return ok(shareList(page(sharesWhere(s -> s.complete), i(p, "page", 0))));
            case "buy/goodssharedetail": return ok(shareList(page(sharesWhere(s -> s.complete && ("" + s.win.p.g.id).equals(s(p, "goods_id"))), i(p, "page", 0))));
            case "buy/personalsharedetail": case "buy/othersharedetail": {
                Share s = shares.get(i(p, "share_id", -1));
                String uid = route.startsWith("buy/personal") ? me(p).uid : null;
                if (s == null || (uid == null ? !s.complete : !s.win.uid.equals(uid))) return fail("400", "晒单不存在");
                return ok(shareJson(s));
            }
            case "buy/submitshare": {
                User u = me(p); Share s = shares.get(i(p, "share_id", -1));
                if (s == null || !s.win.uid.equals(u.uid)) return fail("400", "晒单不存在");
                if (s.complete) return fail("400", "已经晒过单了");
                if (s(p, "title").isEmpty() || s(p, "content").isEmpty()) return fail("400", "请填写晒单标题和内容");
                if (s(p, "content").length() > 100) return fail("400", "晒单内容不能超过100字");
                List<Part> imgs = new ArrayList<>();
                for (Part f : files) if (f.data.length > 0) imgs.add(f);
                if (imgs.size() < 3 || imgs.size() > 5) return fail("400", "请上传3到5张图片");
                List<String> pics = new ArrayList<>();
                for (Part f : imgs) pics.add(store(f.data));
                s.title = s(p, "title"); s.content = s(p, "content"); s.pics = pics;
                completeShare(s, now); return ok("");
            }
            // ---------------- User
            case "user/getcode": {
                String phone = s(p, "phone"), type = s(p, "type"); checkPhone(phone);
                User u = byPhone(phone);
                if (type.equals("reg") || type.equals("modify_phone")) { if (u != null) return fail("400", "该手机号已注册"); }
                else if (type.equals("rst_pass")) { if (u == null) return fail("400", "该手机号未注册"); }
                else return fail("400", "验证码类型有误");
                String code = String.format(Locale.ROOT, "%06d", rnd.nextInt(1000000));
                codes.put(phone + "|" + type, new Object[]{code, now + CODE_TTL}); lastCode.put(phone, code);
                return ok("");
            }
            case "user/register": {
                String phone = s(p, "phone"), pw = s(p, "password"); checkPhone(phone); checkPassword(pw);
                if (byPhone(phone) != null) return fail("400", "该手机号已注册");
                checkCode(phone, "reg", s(p, "code"));
                User u = newUser(phone, pw, phone.substring(0, 3) + "****" + phone.substring(7), "", ip);
                return ok(o("uid", u.uid));
            }
            case "user/login": {
                User u = byPhone(s(p, "phone"));
                if (u == null) return fail("400", "该手机号未注册");
                if (!u.password.equals(s(p, "password"))) return fail("400", "密码错误");
                return loginAnswer(u, p, true);
            }
            case "user/forgetpassword": {
                String phone = s(p, "phone"), pw = s(p, "password"); User u = byPhone(phone);
                if (u == null) return fail("400", "该手机号未注册");
                checkPassword(pw); checkCode(phone, "rst_pass", s(p, "code"));
                u.password = pw; return ok("");
            }
            case "user/thirdlogin": {
                String type = s(p, "type"), unionid = s(p, "unionid");
                if (unionid.isEmpty() || unionid.equals("null")) return fail("400", "第三方账号信息有误");
                String uid = bindings.get(type + ":" + unionid);
                if (uid == null) return ok(o("flag", "2", "session_id", "", "uid", "", "nick_name", "", "money", "", "phone", "", "user_pic", ""));
                return loginAnswer(users.get(uid), p, true);
            }
            case "user/bindinglogin": {
                String type = s(p, "type"), unionid = s(p, "unionid");
                if (unionid.isEmpty() || unionid.equals("null")) return fail("400", "第三方账号信息有误");
                User u = byPhone(s(p, "phone"));
                if (u == null) return fail("400", "该手机号未注册");
                if (!u.password.equals(s(p, "password"))) return fail("400", "密码错误");
                String bound = bindings.get(type + ":" + unionid);
                if (bound != null && !bound.equals(u.uid)) return fail("400", "该第三方账号已绑定其他用户");
                bindings.put(type + ":" + unionid, u.uid);
                if (u.pic.isEmpty()) u.pic = s(p, "pic_url");
                return loginAnswer(u, p, true);
            }
            case "user/directlogin": {
                String type = s(p, "type"), unionid = s(p, "unionid");
                if (unionid.isEmpty() || unionid.equals("null")) return fail("400", "第三方账号信息有误");
                String uid = bindings.get(type + ":" + unionid);
                User u = uid != null ? users.get(uid) : newUser("", "", s(p, "nick_name").isEmpty() ? "云购用户" + nextUid : s(p, "nick_name"), s(p, "pic_url"), ip);
                bindings.put(type + ":" + unionid, u.uid);
                return loginAnswer(u, p, true);
            }
            case "user/logout": {
                if (sessions.remove(s(p, "session_id")) == null) return fail("401", "登录已失效");
                return ok("");
            }
            case "user/modifynickname": {
                User u = me(p); String n = s(p, "nick_name");
                if (n.isEmpty() || n.length() > 20) return fail("400", "昵称长度有误");
                u.nick = n; return ok("");
            }
            case "user/modifyphone": {
                User u = me(p); String phone = s(p, "phone"); checkPhone(phone);
                if (byPhone(phone) != null) return fail("400", "该手机号已注册");
                checkCode(phone, "modify_phone", s(p, "code"));
                u.phone = phone; return ok("");
            }
            case "user/modifyuserpic": {
                User u = me(p); Part img = null;
                for (Part f : files) if (f.name.equals("img") && f.data.length > 0) img = f;
                if (img == null) return fail("400", "请选择头像图片");
                u.pic = store(img.data); return ok(o("user_pic", u.pic));
            }
            case "user/addresslist": {
                User u = me(p); JSONArray a = new JSONArray();
                for (JSONObject j : addresses.values()) if (j.optString("uid").equals(u.uid)) a.put(j);
                return a.length() == 0 ? fail("118", "暂无收货地址") : ok(a);
            }
            case "user/addressadd": case "user/addressmodify": {
                User u = me(p); JSONObject a;
                if (route.equals("user/addressmodify")) {
                    a = addresses.get(i(p, "address_id", -1));
                    if (a == null || !a.optString("uid").equals(u.uid)) return fail("400", "地址不存在");
                } else a = o("address_id", "" + nextAddr, "uid", u.uid, "type", "0");
                if (s(p, "name").isEmpty() || s(p, "address").isEmpty() || s(p, "provice").isEmpty()) return fail("400", "请填写完整的收货信息");
                checkPhone(s(p, "phone"));
                for (String k : new String[]{"name", "phone", "provice", "provice_id", "city", "city_id", "area", "area_id", "address"}) put(a, k, s(p, k));
                put(a, "type", s(p, "type").equals("1") ? "1" : "0");
                if (route.equals("user/addressadd")) addresses.put(nextAddr++, a);
                if (s(p, "type").equals("1")) for (JSONObject j : addresses.values()) if (j != a && j.optString("uid").equals(u.uid)) put(j, "type", "0");
                keepDefault(u.uid);
                return ok(o("address_id", a.getString("address_id")));
            }
            case "user/addressdelete": {
                User u = me(p); JSONObject a = addresses.get(i(p, "address_id", -1));
                if (a == null || !a.optString("uid").equals(u.uid)) return fail("400", "地址不存在");
                addresses.remove(i(p, "address_id", -1));
                keepDefault(u.uid);
                return ok("");
            }
            // ---------------- System
            case "system/systemurl": {
                JSONObject r = ok(new JSONObject(config.toString()));
                for (Iterator<String> it = config.keys(); it.hasNext(); ) { String k = it.next(); r.put(k, config.get(k)); }
                return r;
            }
            case "system/androidupdate": {
                if (i(p, "version", 0) >= release.getInt("versionCode")) return fail("400", "当前已是最新版本");
                return ok(o("code", release.getString("code"), "version", release.getString("version"), "url", release.getString("url"), "desc", release.getString("desc")));
            }
            case "system/app_first_guide_img": {
                JSONArray a = new JSONArray();
                for (int k = 0; k < guide.length(); k++) a.put(o("img_path", img(guide.getString(k))));
                return ok(a);
            }
            case "system/app_index_guide_img": return ok(o("img_path", img(splash.getString("img_path")), "url", url(splash.getString("url"))));
            default: return fail("404", "接口不存在");
        }
    }

    String store(byte[] data) {
        String name = "up" + nextUpload++ + (data.length > 3 && (data[0] & 0xff) == 0x89 ? ".png" : ".jpg");
        uploads.put(name, data); return base + "/upload/" + name;
    }

    // ---------------------------------------------------------------- WeChat OAuth host (api.weixin.qq.com)
    public synchronized JSONObject wechat(String path, Map<String, String> p) throws JSONException {
        // Unlike the public WeChat endpoint, where a code is an opaque value that expires after
        // about five minutes, this stub takes the unionid from the text before the last dot of the
        // code and never expires a code. It refuses only a code that was already used, or one with
        // no dot after its first character.
        if (path.endsWith("/sns/oauth2/access_token")) {
            if (!s(p, "appid").equals(config.getString("weichat_id"))) return o("errcode", 40013, "errmsg", "invalid appid");
            if (!s(p, "secret").equals(config.getString("weichat_key"))) return o("errcode", 40125, "errmsg", "invalid appsecret");
            if (!s(p, "grant_type").equals("authorization_code")) return o("errcode", 40002, "errmsg", "invalid grant_type");
            String code = s(p, "code"); int dot = code.lastIndexOf('.');
            if (dot < 1 || !wxUsedCodes.add(code)) return o("errcode", 40029, "errmsg", "invalid code");
            String unionid = code.substring(0, dot), token;
            do { token = "wxat" + Long.toHexString(rnd.nextLong() & Long.MAX_VALUE); } while (wxTokens.containsKey(token));
            wxTokens.put(token, unionid);
            // The public endpoint gives an openid that is specific to the app and differs from the
            // unionid; this stub returns one value for both. Its tokens are also never expired
            // despite expires_in 7200, and stay valid until reset() replaces the state.
            return o("access_token", token, "expires_in", 7200, "refresh_token", "wxrt" + token.substring(4), "openid", unionid, "scope", "snsapi_userinfo", "unionid", unionid);
        }
        if (path.endsWith("/sns/userinfo")) {
            // The public userinfo endpoint returns the signed-in person's real profile. This stub
            // builds a fixed one from the unionid alone: a nickname of "微信用户" plus the unionid,
            // fixed sex, province, city and country, and a headimgurl pointing at this server's
            // generated /img/ picture.
            String unionid = wxTokens.get(s(p, "access_token"));
            if (unionid == null) return o("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            if (!unionid.equals(s(p, "openid"))) return o("errcode", 40003, "errmsg", "invalid openid");
            return o("openid", unionid, "nickname", "微信用户" + unionid, "sex", 1, "province", "广东", "city", "深圳", "country", "中国",
                    "headimgurl", img("wx_" + unionid), "privilege", new JSONArray(), "unionid", unionid);
        }
        // The public WeChat API also serves /sns/oauth2/refresh_token and /sns/auth. This stub
        // answers every other /sns/ path, those two included, with errcode 40066, so the
        // refresh_token it hands out can never be exchanged.
        return o("errcode", 40066, "errmsg", "invalid url");
    }

    // ---------------------------------------------------------------- web pages
    static String esc(String t) { return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    public synchronized String page(String path) {
        tick();
        String[] seg = path.replaceAll("/+$", "").split("/");
        String kind = seg.length > 2 ? seg[2] : "", arg = seg.length > 3 ? seg[3] : "";
        int luckBase = config.optInt("base_luck_num");
        switch (kind) {
            case "calc": {
                Period x; try { x = periods.get(Integer.parseInt(arg)); } catch (NumberFormatException e) { x = null; }
                if (x == null) return null;
                StringBuilder b = new StringBuilder("<p>商品：" + esc(x.g.name) + "，第" + (x.id + config.optInt("base_issue_num")) + "期，总需 " + x.g.sum + " 人次</p>");
                b.append("<p>计算规则：取该商品最后一个号码分配完毕时，全站最后50条购买记录的时间（时分秒毫秒，HHmmssSSS）求和，再除以总需人次取余数，加上 ")
                        .append(luckBase + 1).append(" 即为幸运号码。</p>");
                if (x.status == 1) return html("计算详情", b.append("<p>本期尚未满员（已参与 " + x.sold + " 人次）。</p>").toString());
                List<Record> in = x.status == 3 ? x.drawInputs : drawInputs(x);
                long sum = 0;
                b.append("<table border=\"1\"><tr><th>购买时间</th><th>时间值</th><th>用户</th><th>商品</th><th>人次</th></tr>");
                for (Record r : in) {
                    sum += hms(r.payMs);
                    b.append("<tr><td>").append(LocalDateTime.ofInstant(Instant.ofEpochMilli(r.payMs), ZONE).toString().replace('T', ' '))
                            .append("</td><td>").append(String.format(Locale.ROOT, "%09d", hms(r.payMs))).append("</td><td>").append(esc(nick(r.uid)))
                            .append("</td><td>").append(esc(r.p.g.name)).append("</td><td>").append(r.num).append("</td></tr>");
                }
                b.append("</table><p>求和：").append(sum).append("</p><p>").append(sum).append(" % ").append(x.g.sum).append(" = ").append(sum % x.g.sum).append("</p>");
                if (x.status == 3) b.append("<p>幸运号码：").append(sum % x.g.sum).append(" + ").append(luckBase + 1).append(" = ").append(x.luckNum + luckBase)
                        .append("，获得者：").append(esc(nick(x.luckUid))).append("</p>");
                else b.append("<p>倒计时中，揭晓时间：").append(LocalDateTime.ofInstant(Instant.ofEpochSecond(x.openTime), ZONE).toString().replace('T', ' ')).append("</p>");
                return html("计算详情", b.toString());
            }
            case "graphic": {
                Goods g; try { g = goods.get(Integer.parseInt(arg)); } catch (NumberFormatException e) { g = null; }
                if (g == null) return null;
                StringBuilder b = new StringBuilder("<p>" + esc(g.name) + "，单价 " + g.price + " 元，总需 " + g.sum + " 人次</p>");
                for (String pic : g.pics) b.append("<p><img src=\"").append(img(pic)).append("\" width=\"100%\"></p>");
                return html("图文详情", b.toString());
            }
            case "help": return html("常见问题", "<p>什么是一元云购？每件商品分成若干等份，每份1元（十元专区每份10元），每份对应一个号码，满员后按公开规则计算出一个幸运号码，持有者获得该商品。</p><p>如何充值？在“我的”页面点击充值。</p>");
            case "service": return html("服务协议", "<p>注册即表示您同意本平台的服务条款。</p>");
            case "agreement": return html("用户协议", "<p>用户应保证注册信息真实有效。</p>");
            case "about": return html("关于我们", "<p>一元云购，一元也能买到好东西。</p>");
            case "shareorder": return html("晒单说明", "<p>收到奖品后可在“我的晒单”中晒单，需上传3到5张图片。</p>");
            case "banner": case "act": {
                JSONArray src = kind.equals("banner") ? banners : activities;
                for (int k = 0; k < src.length(); k++) {
                    JSONObject j = src.optJSONObject(k);
                    if (url(j.optString(kind.equals("banner") ? "content" : "link")).equals(base + path.replaceAll("/+$", ""))) {
                        String title = j.optString(kind.equals("banner") ? "title" : "name");
                        return html(title, "<p>" + esc(title) + "：" + esc(j.optString("desc", "活动火热进行中，快来参与吧！")) + "</p>");
                    }
                }
                return null;
            }
            case "splash": return html("精彩活动", "<p>新用户注册即可参与一元云购，好礼等你拿！</p>");
            case "download": return html("下载", "<p>最新版本 " + esc(release.optString("version")) + "</p>");
            default: return null;
        }
    }
}
