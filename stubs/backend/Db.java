// Stand-in for the app's backend server: the in-memory data store (loaded from /backend/seed.json) and shared helpers.
package backend;

import com.google.gson.*;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** All data as lists of Gson objects; keys starting with "_" are server-only and never sent. Lock on the Db to change it while the server runs. */
public class Db {
  public final List<JsonObject> users = new ArrayList<>(), cities = new ArrayList<>(), dicts = new ArrayList<>(),
      products = new ArrayList<>(), hotels = new ArrayList<>(), orders = new ArrayList<>(), comments = new ArrayList<>(),
      incomes = new ArrayList<>(), accounts = new ArrayList<>(), withdraws = new ArrayList<>(), messages = new ArrayList<>(),
      questions = new ArrayList<>(), reports = new ArrayList<>(), tasks = new ArrayList<>(), sos = new ArrayList<>();
  /** The current app version record (appNo compared with the client's versionCode). */
  public JsonObject appVer;
  /** session id -> {userId, secret} */
  public final Map<String, String[]> sessions = new HashMap<>();
  /** phone -> last SMS code sent (also printed to stdout) */
  public final Map<String, String> smsCodes = new HashMap<>();
  final Map<String, Long> smsTimes = new HashMap<>();
  /** uploaded files by key, served under /files/key */
  public final Map<String, byte[]> files = new HashMap<>();
  public final String base;
  private long nextId = 900000;
  final Random rnd = new Random();
  static final String[] BUSI_NAMES = {"系统消息", "平台公告", "打赏消息", "评价消息", "订单消息"};

  public Db(String base) {
    this.base = base;
    JsonObject seed;
    try (Reader r = new InputStreamReader(Db.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
      seed = new JsonParser().parse(r).getAsJsonObject();
    } catch (Exception e) {
      throw new IllegalStateException("cannot read /backend/seed.json", e);
    }
    fix(seed, "");
    Map<String, List<JsonObject>> t = new LinkedHashMap<>();
    t.put("users", users); t.put("cities", cities); t.put("dicts", dicts); t.put("products", products);
    t.put("hotels", hotels); t.put("orders", orders); t.put("comments", comments); t.put("incomes", incomes);
    t.put("accounts", accounts); t.put("withdraws", withdraws); t.put("messages", messages);
    t.put("questions", questions); t.put("reports", reports); t.put("tasks", tasks);
    for (Map.Entry<String, List<JsonObject>> e : t.entrySet())
      if (seed.has(e.getKey())) for (JsonElement x : seed.getAsJsonArray(e.getKey())) e.getValue().add(x.getAsJsonObject());
    appVer = seed.getAsJsonObject("appVer");
    for (JsonObject u : users) {
      for (String k : new String[]{"privacy", "visible", "services", "money"}) if (!u.has(k)) u.add(k, new JsonObject());
      for (String k : new String[]{"tags", "userServiceTimes"}) if (!u.has(k)) u.add(k, new JsonArray());
      if (!u.has("lineState")) u.addProperty("lineState", 101001);
      for (String k : new String[]{"cAccountAmount", "tWithdrawAmount", "tIncomeAmount", "tIncomeHistoryAmount"})
        u.getAsJsonObject("money").addProperty(k, BigDecimal.ZERO);
      for (JsonElement d : u.getAsJsonArray("userServiceTimes")) {
        JsonObject st = d.getAsJsonObject(); JsonArray spans = new JsonArray();
        for (JsonElement x : st.getAsJsonArray("timeSpans")) spans.add(span(x.getAsString(), s(st, "day")));
        st.add("timeSpans", spans);
      }
    }
    List<JsonObject> msgs = new ArrayList<>(messages);
    messages.clear();
    for (JsonObject m : msgs) {
      JsonElement to = m.get("userId");
      List<String> ids = new ArrayList<>();
      if (to.isJsonArray()) for (JsonElement x : to.getAsJsonArray()) ids.add(x.getAsString());
      else if ("*".equals(to.getAsString())) for (JsonObject u : users) { if (type(u) >= 2) ids.add(id(u)); }
      else ids.add(to.getAsString());
      for (String id : ids) {
        JsonObject c = m.deepCopy(); c.addProperty("userId", id); c.addProperty("id", newId());
        c.addProperty("busiTypeName", BUSI_NAMES[i(c, "busiType") - 1016001]);
        if (!c.has("content")) c.addProperty("content", "<p>" + s(c, "title") + "</p>");
        if (i(c, "state") != 0 && !c.has("readTime")) c.addProperty("readTime", l(c, "timeCreate"));
        messages.add(c);
      }
    }
    JsonObject tpl = new JsonParser().parse(ORDER_DEFAULTS).getAsJsonObject();
    for (JsonObject o : orders) {
      for (Map.Entry<String, JsonElement> e : tpl.entrySet()) if (!o.has(e.getKey())) o.add(e.getKey(), e.getValue());
      JsonObject p = find(products, "id", s(o, "productId")), c = user(s(o, "userId")), tech = user(s(o, "technicianId")), h = hotel(l(o, "hotelId"));
      if (p != null) {
        set(o, "productName", s(p, "name"), "productPicture", s(p, "picture"), "productPrice", bd(p, "price"), "productServiceTimeMins", i(p, "mins"));
      }
      BigDecimal amount = bd(o, "productPrice").multiply(new BigDecimal(i(o, "productNumber")));
      o.addProperty("productAmount", amount);
      amount = amount.add(bd(o, "carFee")).add(bd(o, "addClockMoney")).subtract(bd(o, "couponAmount"));
      o.addProperty("orderAmount", amount);
      if (bd(o, "technicianIncome").signum() == 0) o.addProperty("technicianIncome", money(bd(o, "productAmount").multiply(new BigDecimal("0.6"))));
      if (i(o, "status") >= 1 && bd(o, "payAmount").signum() == 0) o.addProperty("payAmount", amount);
      if (i(o, "status") >= 1 && l(o, "payTime") == 0) o.addProperty("payTime", l(o, "creationTime") + 300000);
      if (l(o, "serviceStartTime") == 0) o.addProperty("serviceStartTime", l(o, "creationTime") + 7200000);
      o.addProperty("serviceEndTime", l(o, "serviceStartTime") + 60000L * (i(o, "productServiceTimeMins") + i(o, "addClockMinutes")));
      if (i(o, "status") >= 3 && i(o, "status") <= 6 && l(o, "tserviceStartTime") == 0) o.addProperty("tserviceStartTime", l(o, "serviceStartTime"));
      if (i(o, "status") >= 4 && i(o, "status") <= 6 && l(o, "tserviceEndTime") == 0) o.addProperty("tserviceEndTime", l(o, "serviceEndTime"));
      o.addProperty("orderNumber", "CX" + s(o, "id"));
      if (c != null) {
        set(o, "contact", name(c), "phone", s(c, "phone"));
        if (s(o, "address").isEmpty()) o.addProperty("address", s(c.getAsJsonObject("visible"), "address"));
      }
      if (h != null) {
        set(o, "cityCode", s(h, "cityCode"), "hotelAddress", s(h, "address"));
        if (s(o, "address").isEmpty()) o.addProperty("address", s(h, "name") + " " + s(h, "address"));
      } else if (!o.has("cityCode") && tech != null) o.addProperty("cityCode", s(tech, "cityCode"));
      if (tech != null) o.addProperty("technicianName", name(tech));
    }
    for (JsonObject c : comments) {
      if (i(c, "type") == 1) { JsonObject o = order(l(c, "orderId")); if (o != null) o.addProperty("tuserCommentId", l(c, "id")); }
      if (!c.has("scoreClassify")) c.addProperty("scoreClassify", i(c, "score") >= 4 ? 1 : i(c, "score") >= 2 ? 2 : 3);
    }
    for (JsonObject r : incomes) addMoney(user(s(r, "userId")), bd(r, "money"));
    for (JsonObject o : orders) if ((i(o, "status") == 4 || i(o, "status") == 6) && i(o, "refundsStatus") != 8) credit(o, doneAt(o));
    for (JsonObject w : withdraws) if (i(w, "withdrawState") == 1) addMoney(user(s(w, "userId")), bd(w, "outCash").negate());
  }

  static final String ORDER_DEFAULTS = "{userId:'',technicianId:'',productId:0,productPrice:0,productNumber:1,couponId:0,couponAmount:0,"
      + "productAmount:0,orderAmount:0,orderNumber:'',contact:'',phone:'',address:'',longitude:0,latitude:0,status:0,refundsStatus:0,"
      + "strokeStatus:0,againstStatus:-1,againstId:0,paymentMode:0,payAmount:0,refundTime:0,refundReason:'',mark:'',payTime:0,"
      + "tradeNo:'',refundNo:'',fillPriceDiff:0,serviceStartTime:0,serviceEndTime:0,tserviceStartTime:0,tserviceEndTime:0,"
      + "rewardMoney:0,technicianIncome:0,incomeTime:0,refundMoney:0,addClockMoney:0,isAddClock:0,hotelId:0,hotelAddress:'',"
      + "carType:0,carFee:0,creationTime:0,technicianName:'',productName:'',productPicture:'',productServiceTimeMins:60,"
      + "addClockMinutes:0,technicianLongitude:0,technicianLatitude:0,tuserCommentId:0,firstFreeMoney:0,refundsApplyImgs:'',"
      + "refundsApplyVideos:'',arrivedImgs:'',remainingTimeStr:''}";

  // ---- seed value rewriting: "@/x" -> base URL + x; "D<n> HH:mm" (n days from today) and "M<n>/<day> HH:mm" (n months from this one) -> epoch ms
  static final Pattern REL = Pattern.compile("([DM])(-?\\d+)(?:/(\\d+))?(?: (\\d\\d):(\\d\\d))?");

  private JsonElement fix(JsonElement e, String key) {
    if (e.isJsonObject()) {
      for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(fix(x.getValue(), x.getKey()));
    } else if (e.isJsonArray()) {
      JsonArray a = e.getAsJsonArray();
      for (int j = 0; j < a.size(); j++) a.set(j, fix(a.get(j), key));
    } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
      String v = e.getAsString();
      if (v.startsWith("@/")) return new JsonPrimitive(base + v.substring(2));
      Matcher m = REL.matcher(v);
      if (m.matches()) {
        Calendar c = Calendar.getInstance();
        int n = Integer.parseInt(m.group(2)), today = c.get(Calendar.DAY_OF_MONTH);
        if (m.group(1).equals("D")) c.add(Calendar.DAY_OF_MONTH, n);
        else {
          c.set(Calendar.DAY_OF_MONTH, 1); c.add(Calendar.MONTH, n);
          int d = m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
          if (n == 0) d = Math.min(d, today);
          c.set(Calendar.DAY_OF_MONTH, Math.min(d, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        c.set(Calendar.HOUR_OF_DAY, m.group(4) == null ? 9 : Integer.parseInt(m.group(4)));
        c.set(Calendar.MINUTE, m.group(5) == null ? 0 : Integer.parseInt(m.group(5)));
        c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return "day".equals(key) ? new JsonPrimitive(fmt("yyyy-MM-dd", c.getTimeInMillis())) : new JsonPrimitive(c.getTimeInMillis());
      }
    }
    return e;
  }

  // ---- value helpers (work on query strings and typed JSON alike)
  static String s(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static BigDecimal bd(JsonObject o, String k) {
    String v = s(o, k).trim();
    if (v.isEmpty()) return BigDecimal.ZERO;
    try { return new BigDecimal(v); } catch (NumberFormatException x) { throw new Fail("参数格式错误：" + k); }
  }

  static long l(JsonObject o, String k) { return bd(o, k).longValue(); }
  static int i(JsonObject o, String k) { return bd(o, k).intValue(); }
  static boolean b(JsonObject o, String k) { String v = s(o, k); return v.equalsIgnoreCase("true") || v.equals("1"); }
  static boolean empty(String v) { return v == null || v.trim().isEmpty(); }
  static String id(JsonObject u) { return s(u, "id"); }
  static int type(JsonObject u) { return i(u, "userType"); }
  static long now() { return System.currentTimeMillis(); }
  static BigDecimal money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP); }

  static void check(boolean ok, String msg) { if (!ok) throw new Fail(msg); }

  static String fmt(String pattern, long ms) { return new SimpleDateFormat(pattern).format(new Date(ms)); }

  static long startOfDay(int daysFromToday) {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
    c.add(Calendar.DAY_OF_MONTH, daysFromToday);
    return c.getTimeInMillis();
  }

  static String sha256(String v) {
    try {
      StringBuilder sb = new StringBuilder();
      for (byte x : MessageDigest.getInstance("SHA-256").digest(v.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
      return sb.toString();
    } catch (Exception e) { throw new IllegalStateException(e); }
  }

  static <T> List<T> filter(Collection<T> list, Predicate<T> p) {
    List<T> r = new ArrayList<>();
    for (T x : list) if (p.test(x)) r.add(x);
    return r;
  }

  static Set<String> split(String csv) {
    Set<String> r = new LinkedHashSet<>();
    for (String x : csv.split(",")) if (!x.trim().isEmpty()) r.add(x.trim());
    return r;
  }

  static void sortDesc(List<JsonObject> rows, String key) { rows.sort((a, c) -> Long.compare(l(c, key), l(a, key))); }

  static JsonObject obj(Object... kv) { return set(new JsonObject(), kv); }

  /** Sets key/value pairs on o (JSON elements, numbers, booleans, else text; null values are skipped). */
  static JsonObject set(JsonObject o, Object... kv) {
    for (int j = 0; j < kv.length; j += 2) {
      Object v = kv[j + 1];
      if (v instanceof JsonElement) o.add((String) kv[j], (JsonElement) v);
      else if (v instanceof Number) o.addProperty((String) kv[j], (Number) v);
      else if (v instanceof Boolean) o.addProperty((String) kv[j], (Boolean) v);
      else if (v != null) o.addProperty((String) kv[j], v.toString());
    }
    return o;
  }

  static JsonArray arr(Collection<JsonObject> rows) {
    JsonArray a = new JsonArray();
    for (JsonObject x : rows) a.add(x);
    return a;
  }

  /** Paging as the app sends it: pageNum/pageSize (or page/row), 1-based. */
  static JsonObject page(List<JsonObject> rows, JsonObject q) {
    long size = q.has("pageSize") ? l(q, "pageSize") : q.has("row") ? l(q, "row") : 10;
    long num = q.has("pageNum") ? l(q, "pageNum") : q.has("page") ? l(q, "page") : 1;
    if (size <= 0) size = 10;
    if (num <= 0) num = 1;
    long from = Math.min(rows.size(), (num - 1) * size), to = Math.min(rows.size(), from + size);
    return obj("list", arr(rows.subList((int) from, (int) to)), "totalCount", rows.size(),
        "totalPage", (rows.size() + size - 1) / size, "currPage", num, "pageSize", Math.min(size, Integer.MAX_VALUE));
  }

  static JsonObject span(String time, String day) { return obj("time", time, "status", 0, "day", day); }

  // ---- lookups
  synchronized long newId() { return ++nextId; }

  static JsonObject find(List<JsonObject> list, String key, String v) {
    for (JsonObject o : list) if (s(o, key).equals(v)) return o;
    return null;
  }

  public JsonObject user(String id) { return empty(id) ? null : find(users, "id", id); }
  public JsonObject byPhone(String phone) { return empty(phone) ? null : find(users, "phone", phone); }
  public JsonObject order(long id) { return find(orders, "id", String.valueOf(id)); }
  JsonObject hotel(long id) { return find(hotels, "id", String.valueOf(id)); }
  JsonObject city(String code) { return find(cities, "code", code); }

  static String name(JsonObject u) {
    if (u == null) return "";
    String n = s(u.getAsJsonObject("privacy"), "name");
    if (n.isEmpty()) n = s(u.getAsJsonObject("visible"), "nickName");
    return n.isEmpty() ? s(u, "phone") : n;
  }

  static String avatar(JsonObject u) { return u == null ? "" : s(u.getAsJsonObject("visible"), "avator"); }

  /** City codes a city manager (3) manages, or where a partner (5) has technicians. */
  Set<String> citiesOf(JsonObject me) {
    Set<String> r = new LinkedHashSet<>();
    if (type(me) == 5) { for (JsonObject t : techsOfPartner(id(me))) r.add(s(t, "cityCode")); }
    else if (me.has("_cities")) for (JsonElement c : me.getAsJsonArray("_cities")) r.add(c.getAsString());
    return r;
  }

  List<JsonObject> techsOfPartner(String pid) {
    return filter(users, u -> type(u) == 2 && s(u.getAsJsonObject("services"), "cityPartnerUserId").equals(pid));
  }

  String partnerOf(String techId) { JsonObject t = user(techId); return t == null ? "" : s(t.getAsJsonObject("services"), "cityPartnerUserId"); }

  static boolean certified(JsonObject u) { return type(u) == 2 && i(u.getAsJsonObject("visible"), "isCertified") == 1; }

  static List<JsonObject> map(List<JsonObject> rows, java.util.function.UnaryOperator<JsonObject> f) {
    List<JsonObject> r = new ArrayList<>();
    for (JsonObject x : rows) r.add(f.apply(x));
    return r;
  }

  static boolean deal(JsonObject o) {
    int st = i(o, "status");
    return st >= 1 && st <= 6 && st != 5 && i(o, "refundsStatus") != 8;
  }

  static boolean done(JsonObject o) { return (i(o, "status") == 4 || i(o, "status") == 6) && i(o, "refundsStatus") != 8; }

  static long doneAt(JsonObject o) {
    long t = l(o, "tserviceEndTime");
    return t > 0 ? t : l(o, "serviceEndTime") > 0 ? l(o, "serviceEndTime") : l(o, "creationTime");
  }

  // ---- money
  void addMoney(JsonObject u, BigDecimal m) {
    if (u == null) return;
    JsonObject mo = u.getAsJsonObject("money");
    for (String k : new String[]{"tIncomeAmount", "tWithdrawAmount"}) mo.addProperty(k, money(bd(mo, k).add(m)));
    if (m.signum() > 0) mo.addProperty("tIncomeHistoryAmount", money(bd(mo, "tIncomeHistoryAmount").add(m)));
  }

  void income(JsonObject u, int type, BigDecimal m, String title, JsonObject o, long t) {
    if (u == null || m.signum() == 0) return;
    incomes.add(obj("id", newId(), "userId", id(u), "type", type, "money", money(m), "title", title,
        "desp", s(o, "productName") + " 订单号" + s(o, "orderNumber"), "recordedTime", t, "orderId", l(o, "id"), "cityCode", s(o, "cityCode")));
    addMoney(u, m);
  }

  /** Credits everyone who earns from a finished order: technician (service, add-clock, tip), hotel manager, city managers, partner. */
  void credit(JsonObject o, long t) {
    o.addProperty("incomeTime", t);
    JsonObject tech = user(s(o, "technicianId")), h = hotel(l(o, "hotelId"));
    income(tech, 1, bd(o, "technicianIncome"), "服务收入", o, t);
    income(tech, 2, bd(o, "addClockMoney"), "加钟收入", o, t);
    income(tech, 4, bd(o, "rewardMoney"), "打赏收入", o, t);
    if (h != null) income(user(s(h, "managerId")), 1, bd(h, "hotelPrice"), "酒店提成", o, t);
    for (JsonObject u : users)
      if (type(u) == 3 && citiesOf(u).contains(s(o, "cityCode")) || type(u) == 5 && id(u).equals(partnerOf(s(o, "technicianId"))))
        income(u, 1, bd(o, "payAmount").multiply(bd(u, "_rate")), type(u) == 3 ? "城市订单提成" : "合伙人订单提成", o, t);
  }

  void message(String userId, int busiType, String title, String content, long busiId) {
    messages.add(obj("id", newId(), "userId", userId, "title", title, "content", content, "timeCreate", now(), "userPublish", "系统",
        "state", 0, "busiId", busiId, "busiType", busiType, "busiTypeName", BUSI_NAMES[busiType - 1016001]));
  }

  // ---- output shapes
  /** A user as the app reads UserInfo: server-only keys removed, computed service figures filled in. */
  JsonObject userOut(JsonObject u) {
    JsonObject o = strip(u);
    set(o, "isSetWithdrawPwd", u.has("_wpwd") ? "1" : "", "imSig", "sig-" + id(u));
    JsonObject sv = o.getAsJsonObject("services");
    List<JsonObject> cs = filter(comments, c -> s(c, "tuserId").equals(id(u)) && i(c, "type") == 0);
    double sum = 0;
    for (JsonObject c : cs) sum += i(c, "score");
    set(sv, "averageScore", cs.isEmpty() ? 5 : Math.round(sum * 10 / cs.size()) / 10.0,
        "totalServiceCount", filter(orders, x -> s(x, "technicianId").equals(id(u)) && done(x)).size());
    return o;
  }

  static JsonObject strip(JsonObject u) {
    JsonObject o = u.deepCopy();
    for (String k : new ArrayList<>(o.keySet())) if (k.startsWith("_")) o.remove(k);
    return o;
  }

  JsonObject orderOut(JsonObject x) {
    JsonObject o = strip(x);
    JsonObject t = user(s(x, "technicianId"));
    if (t != null && t.has("_lat") && i(x, "status") >= 2 && i(x, "status") <= 3) {
      set(o, "technicianLatitude", t.get("_lat"), "technicianLongitude", t.get("_lng"));
    }
    return o;
  }

  JsonObject commentOut(JsonObject c) {
    JsonObject o = strip(c), ord = order(l(c, "orderId"));
    set(o, "orderNumber", s(ord, "orderNumber"), "productName", s(ord, "productName"), "tUserName", name(user(s(c, "tuserId"))),
        "createUserName", name(user(s(c, "createUserId"))));
    if (!o.has("isAnonymous")) o.addProperty("isAnonymous", 0);
    if (!o.has("rank")) o.addProperty("rank", 0);
    return o;
  }

  JsonObject cityOut(String code) {
    JsonObject c = city(code);
    return c != null ? c : obj("code", code, "name", code, "level", "2", "enable", 0, "status", 0);
  }
}
