// Stand-in for the app's backend server: orders, refunds, comments, technician lists/stats and the city-manager, hotel and partner dashboards.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.*;
import java.util.function.Predicate;

import static backend.Api.data;
import static backend.Api.need;
import static backend.Api.ok;
import static backend.Db.*;

final class Orders {
  private Orders() { }

  /** The cities asked for (one code or a comma list), or all the caller's cities; refuses a city the caller does not cover. */
  static Set<String> cities(Db db, JsonObject me, String csv) {
    Set<String> mine = db.citiesOf(me), asked = split(csv);
    for (String c : asked) check(mine.contains(c), "无权查看该城市的数据");
    return asked.isEmpty() ? mine : asked;
  }

  static String city(Db db, JsonObject x) { return s(db.order(l(x, "orderId")), "cityCode"); }

  static long monthStart() { return startOfDay(1 - Calendar.getInstance().get(Calendar.DAY_OF_MONTH)); }

  static boolean thisMonth(long t) { return fmt("yyyy-MM", t).equals(fmt("yyyy-MM", now())); }

  static boolean canSee(Db db, JsonObject me, JsonObject o) {
    int t = type(me);
    if (t == 1 || t == 2) return s(o, "technicianId").equals(id(me));
    if (t == 3) return db.citiesOf(me).contains(s(o, "cityCode"));
    if (t == 4) return s(db.hotel(l(o, "hotelId")), "managerId").equals(id(me));
    return t == 5 && db.partnerOf(s(o, "technicianId")).equals(id(me));
  }

  /** Order tabs: 1 in progress, 2 awaiting the technician's comment, 4 finished, 3/6 cancelled or after-sale, 0 all. */
  static boolean tab(JsonObject o, int qt) {
    int st = i(o, "status");
    boolean after = st == 9 || st == 99 || i(o, "refundsStatus") != 0;
    switch (qt) {
      case 1: return !after && st >= 1 && st <= 3;
      case 2: return !after && st == 4 && l(o, "tuserCommentId") == 0;
      case 4: return !after && (st == 6 || st == 4 && l(o, "tuserCommentId") != 0);
      case 3: case 6: return after;
      default: return true;
    }
  }

  static BigDecimal earn(JsonObject o) { return bd(o, "technicianIncome").add(bd(o, "addClockMoney")).add(bd(o, "rewardMoney")); }

  static JsonObject list(Db db, JsonObject q, JsonObject me, List<JsonObject> base) {
    String month = s(q, "month"), m = empty(month) ? fmt("yyyy-MM", now()) : month;
    List<JsonObject> rows = filter(base, o -> (empty(month) || fmt("yyyy-MM", l(o, "creationTime")).equals(month))
        && tab(o, i(q, "queryType")) && (!q.has("status") || i(o, "status") == i(q, "status")));
    sortDesc(rows, "creationTime");
    BigDecimal total = BigDecimal.ZERO;
    for (JsonObject o : base)
      if (done(o) && fmt("yyyy-MM", l(o, "creationTime")).equals(m))
        total = total.add(type(me) == 4 ? bd(db.hotel(l(o, "hotelId")), "hotelPrice") : type(me) <= 2 ? earn(o) : bd(o, "payAmount"));
    return obj("page", page(map(rows, db::orderOut), q), "totalMonthMoney", money(total), "month", m);
  }

  /** The caller technician's own order, in a state where it may still be worked on. */
  static JsonObject mine(Db db, JsonObject q, JsonObject me) {
    JsonObject o = db.order(l(q, "orderId"));
    check(o != null, "订单不存在");
    check(type(me) == 2, "技师才可以操作订单");
    check(s(o, "technicianId").equals(id(me)), "无权操作该订单");
    check(i(o, "refundsStatus") != 7, "订单正在申请退款，暂不能操作");
    check(i(o, "refundsStatus") != 8, "订单已退款");
    check(i(o, "status") != 9, "订单已关闭");
    return o;
  }

  static JsonObject refundOrder(Db db, JsonObject q, JsonObject me) {
    JsonObject o = db.order(l(q, "orderId"));
    check(o != null, "订单不存在");
    check(db.citiesOf(need(me, 3)).contains(s(o, "cityCode")), "无权处理该订单");
    check(i(o, "refundsStatus") == 7, "该订单没有待处理的退款申请");
    return o;
  }

  /** Certified technicians of a city ranked by orders finished since a time. */
  static List<JsonObject> ranking(Db db, String city, long from) {
    Map<String, Integer> n = new HashMap<>();
    for (JsonObject o : db.orders) if (done(o) && doneAt(o) >= from) n.merge(s(o, "technicianId"), 1, Integer::sum);
    List<JsonObject> techs = filter(db.users, u -> certified(u) && s(u, "cityCode").equals(city));
    techs.sort(Comparator.comparing((JsonObject u) -> -n.getOrDefault(id(u), 0)).thenComparing(Db::id));
    List<JsonObject> rows = new ArrayList<>();
    for (JsonObject u : techs)
      rows.add(obj("rank", rows.size() + 1, "tuserId", id(u), "name", name(u), "avator", avatar(u), "orderNum", String.valueOf(n.getOrDefault(id(u), 0))));
    return rows;
  }

  static BigDecimal rate(int a, int n, int dflt) {
    return n == 0 ? new BigDecimal(dflt) : new BigDecimal(a * 100).divide(new BigDecimal(n), 1, RoundingMode.HALF_UP);
  }

  static long latest(List<JsonObject> rows, String key) {
    long t = 0;
    for (JsonObject x : rows) t = Math.max(t, l(x, key));
    return t;
  }

  static JsonObject techCount(Db db, String tid) {
    JsonObject t = db.user(tid);
    check(t != null && type(t) <= 2, "技师不存在");
    List<JsonObject> all = filter(db.orders, o -> s(o, "technicianId").equals(tid)), dn = filter(all, Db::done);
    int today = 0, month = 0, addClock = 0;
    BigDecimal total = BigDecimal.ZERO, todayM = BigDecimal.ZERO;
    for (JsonObject o : dn) {
      total = total.add(earn(o));
      if (doneAt(o) >= startOfDay(0)) { today++; todayM = todayM.add(earn(o)); }
      if (thisMonth(doneAt(o))) month++;
      if (i(o, "isAddClock") == 1) addClock++;
    }
    List<JsonObject> cs = filter(db.comments, c -> s(c, "tuserId").equals(tid) && i(c, "type") == 0);
    Set<String> fans = new HashSet<>();
    for (JsonObject o : all) if (i(o, "status") >= 1) fans.add(s(o, "userId"));
    int tasks = 0;
    for (JsonObject k : db.tasks) if ((!k.has("userId") || s(k, "userId").equals(tid)) && i(Api.task(db, k, t), "complete_status") == 1) tasks++;
    int rank = 0;
    for (JsonObject x : ranking(db, s(t, "cityCode"), monthStart())) if (s(x, "tuserId").equals(tid)) rank = i(x, "rank");
    return obj("rank", rank, "totalOrderNum", dn.size(), "todayOrderNum", today, "monthOrderNum", month, "totalOrderMoney", money(total),
        "todayOrderMoney", money(todayM), "goodRate", rate(filter(cs, c -> i(c, "scoreClassify") == 1).size(), cs.size(), 100),
        "addClockRate", rate(addClock, dn.size(), 0), "fansNum", fans.size(),
        "workingOrderNum", filter(all, o -> i(o, "status") >= 1 && i(o, "status") <= 3 && i(o, "refundsStatus") == 0).size(),
        "workingTaskNum", tasks, "lastIncomeDateMs", latest(filter(db.incomes, x -> s(x, "userId").equals(tid)), "recordedTime"),
        "lastCommentDateMs", latest(cs, "commentTime"));
  }

  static JsonObject techList(Db db, JsonObject q, JsonObject me, boolean partner) {
    Set<String> cs = partner ? cities(db, need(me, 5), s(q, "cityCode")) : type(me) == 3 ? cities(db, me, s(q, "cityCode")) : split(s(q, "cityCode"));
    String name = s(q, "name").trim();
    Map<String, Integer> likes = new HashMap<>();
    for (JsonObject c : db.comments) if (i(c, "type") == 0 && i(c, "score") >= 4) likes.merge(s(c, "tuserId"), 1, Integer::sum);
    List<JsonObject> rows = new ArrayList<>();
    for (JsonObject u : db.users)
      if (certified(u) && (cs.isEmpty() || cs.contains(s(u, "cityCode")))
          && (!partner || db.partnerOf(id(u)).equals(id(me))) && (name.isEmpty() || name(u).contains(name) || s(u, "phone").contains(name)))
        rows.add(db.userOut(u));
    int sort = i(q, "sort");
    Comparator<JsonObject> c = sort == 2 ? Comparator.comparing((JsonObject u) -> -i(u.getAsJsonObject("services"), "totalServiceCount"))
        : sort == 3 ? Comparator.comparing((JsonObject u) -> -likes.getOrDefault(id(u), 0))
        : Comparator.comparing((JsonObject u) -> -bd(u.getAsJsonObject("services"), "averageScore").doubleValue());
    rows.sort(c.thenComparing(Db::id));
    return data(page(rows, q));
  }

  // ---- comments: scoreClassify 0 all / 1 good / 2 average / 3 bad; queryImage = only with images; tag = a tag label
  static List<JsonObject> filterComments(List<JsonObject> base, JsonObject q, boolean byTag) {
    int sc = i(q, "scoreClassify");
    boolean img = b(q, "queryImage");
    String tag = s(q, "tag").trim();
    return filter(base, c -> (sc <= 0 || i(c, "scoreClassify") == sc) && (!img || !empty(s(c, "images")))
        && (!byTag || tag.isEmpty() || split(s(c, "tags")).contains(tag)));
  }

  static JsonObject commentPage(Db db, List<JsonObject> base, JsonObject q) {
    List<JsonObject> rows = filterComments(base, q, true);
    sortDesc(rows, "commentTime");
    return obj("page", page(map(rows, db::commentOut), q));
  }

  static JsonArray tagCounts(List<JsonObject> rows) {
    Map<String, Integer> n = new LinkedHashMap<>();
    for (JsonObject c : rows) for (String t : split(s(c, "tags"))) n.merge(t, 1, Integer::sum);
    List<JsonObject> out = new ArrayList<>();
    for (Map.Entry<String, Integer> e : n.entrySet()) out.add(obj("label", e.getKey(), "count", e.getValue()));
    out.sort(Comparator.comparing((JsonObject x) -> -i(x, "count")));
    return arr(out);
  }

  static JsonObject scoreCounts(List<JsonObject> base) {
    int[] n = new int[4];
    for (JsonObject c : base) n[Math.max(0, Math.min(3, i(c, "scoreClassify")))]++;
    return obj("all", base.size(), "good", n[1], "average", n[2], "bad", n[3], "imageNum", filter(base, c -> !empty(s(c, "images"))).size());
  }

  static List<JsonObject> cityComments(Db db, JsonObject q, JsonObject me) {
    boolean partner = type(me) == 5;
    Set<String> cs = cities(db, partner ? me : need(me, 3), s(q, "cityCode"));
    return filter(db.comments, c -> i(c, "type") == 0 && cs.contains(city(db, c)) && (!partner || db.partnerOf(s(c, "tuserId")).equals(id(me))));
  }

  /** Dashboard figures over a set of orders (a manager's city, or a partner's technicians there). */
  static JsonObject dashboard(Db db, JsonObject me, Set<String> cs, Predicate<JsonObject> scope, boolean cm) {
    List<JsonObject> os = filter(db.orders, o -> cs.contains(s(o, "cityCode")) && scope.test(o)), deals = filter(os, Db::deal);
    Set<Long> ids = new HashSet<>();
    for (JsonObject o : os) ids.add(l(o, "id"));
    long today = startOfDay(0), yesterday = startOfDay(-1);
    BigDecimal total = BigDecimal.ZERO, todayM = BigDecimal.ZERO, yesterdayM = BigDecimal.ZERO, monthM = BigDecimal.ZERO;
    int todayN = 0;
    for (JsonObject o : deals) {
      long t = l(o, "creationTime");
      BigDecimal p = bd(o, "payAmount");
      total = total.add(p);
      if (t >= today) { todayN++; todayM = todayM.add(p); }
      if (t >= yesterday && t < today) yesterdayM = yesterdayM.add(p);
      if (thisMonth(t)) monthM = monthM.add(p);
    }
    return obj("totalOrderNum", deals.size(), "totalOrderMoney", money(total), "todayOrderNum", todayN, "todayOrderMoney", money(todayM),
        "monthOrderMoney", money(monthM), "yesterdayOrderMoney", money(yesterdayM),
        "myTechinicianNum", filter(db.users, u -> certified(u) && cs.contains(s(u, "cityCode")) && (cm || db.partnerOf(id(u)).equals(id(me)))).size(),
        "workingOrderNum", filter(os, o -> i(o, "status") == 2 || i(o, "status") == 3).size(),
        "lastIncomeDateMs", latest(filter(db.incomes, x -> s(x, "userId").equals(id(me))), "recordedTime"),
        "lastCommentDateMs", latest(filter(db.comments, c -> i(c, "type") == 0 && ids.contains(l(c, "orderId"))), "commentTime"),
        "waitRefundsNum", filter(os, o -> i(o, "refundsStatus") == 7).size(),
        "waitFeedbackNum", cm ? filter(db.questions, x -> cs.contains(s(x, "cityCode")) && i(x, "status") == 0).size() : 0,
        "waitAgainstNum", filter(db.reports, x -> ids.contains(l(x, "orderId")) && i(x, "status") == 0).size());
  }

  static JsonObject myHotel(Db db, JsonObject q, JsonObject me) {
    JsonObject h = db.hotel(l(q, "hotelId"));
    check(h != null && s(h, "managerId").equals(id(need(me, 4))), "酒店不存在或无权查看");
    return h;
  }

  static List<JsonObject> hotelRank(Db db, JsonObject h) {
    Map<Long, Integer> n = new HashMap<>();
    for (JsonObject o : db.orders) if (deal(o) && thisMonth(l(o, "creationTime"))) n.merge(l(o, "hotelId"), 1, Integer::sum);
    List<JsonObject> hs = filter(db.hotels, x -> s(x, "cityCode").equals(s(h, "cityCode")));
    hs.sort(Comparator.comparing((JsonObject x) -> -n.getOrDefault(l(x, "id"), 0)).thenComparing(x -> l(x, "id")));
    List<JsonObject> rows = new ArrayList<>();
    for (JsonObject x : hs)
      rows.add(obj("rank", rows.size() + 1, "picUrl", s(x, "picUrl"), "hotelName", s(x, "name"), "orderNum", n.getOrDefault(l(x, "id"), 0), "id", l(x, "id")));
    return rows;
  }

  static void register(BackendServer srv) {
    Db db = srv.db;
    Map<String, Handler> r = srv.routes;
    // ---- technicians
    r.put("document/technician/tuserCount", (q, me) -> techCount(db, empty(s(q, "tuserId")) ? id(me) : s(q, "tuserId")));
    r.put("document/technician/tuserRank", (q, me) -> {
      String city = empty(s(q, "cityCode")) ? s(me, "cityCode") : s(q, "cityCode");
      List<JsonObject> rows = ranking(db, city, "1".equals(s(q, "isWeek")) ? startOfDay(-6) : monthStart()); // isWeek: -1 month, 1 week
      JsonObject mine = find(rows, "tuserId", id(me));
      return obj("data", arr(rows), "myUser", mine != null ? mine : obj("rank", 0, "tuserId", id(me), "name", name(me), "avator", avatar(me), "orderNum", "0"));
    });
    r.put("document/technician/technicianList", (q, me) -> techList(db, q, me, false));
    r.put("citypartner/technicianList", (q, me) -> techList(db, q, me, true));
    r.put("document/technician/technicianDetail", (q, me) -> {
      JsonObject u = db.user(s(q, "userId"));
      check(u != null && (type(u) == 1 || type(u) == 2), "技师不存在");
      return data(db.userOut(u));
    });
    // ---- order lists
    r.put("order/GetTUserOrders", (q, me) -> {
      String tid = empty(s(q, "tuserId")) ? id(me) : s(q, "tuserId");
      JsonObject t = db.user(tid);
      check(t != null, "技师不存在");
      int ty = type(me);
      check(tid.equals(id(me)) || ty == 3 && db.citiesOf(me).contains(s(t, "cityCode")) || ty == 5 && db.partnerOf(tid).equals(id(me)), "无权查看该技师的订单");
      return list(db, q, me, filter(db.orders, o -> s(o, "technicianId").equals(tid)));
    });
    r.put("citymanager/GetCityOrders", (q, me) -> {
      Set<String> cs = cities(db, need(me, 3), s(q, "cityCode"));
      return list(db, q, me, filter(db.orders, o -> cs.contains(s(o, "cityCode")) && (l(q, "hotelId") == 0 || l(o, "hotelId") == l(q, "hotelId"))));
    });
    r.put("hotelmanager/GetHotelOrders", (q, me) -> {
      Set<Long> hs = new HashSet<>();
      if (l(q, "hotelId") != 0) hs.add(l(myHotel(db, q, me), "id"));
      else for (JsonObject h : db.hotels) if (s(h, "managerId").equals(id(need(me, 4)))) hs.add(l(h, "id"));
      return list(db, q, me, filter(db.orders, o -> hs.contains(l(o, "hotelId"))));
    });
    r.put("citypartner/CityPartnerOrders", (q, me) -> {
      Set<String> cs = cities(db, need(me, 5), s(q, "cityCode"));
      return list(db, q, me, filter(db.orders, o -> cs.contains(s(o, "cityCode")) && db.partnerOf(s(o, "technicianId")).equals(id(me))));
    });
    r.put("order/GetUserOrderById", (q, me) -> {
      JsonObject o = db.order(l(q, "orderId"));
      check(o != null, "订单不存在");
      check(canSee(db, me, o), "无权查看该订单");
      return data(db.orderOut(o));
    });
    // ---- order state machine (technician)
    r.put("order/respOrder", (q, me) -> {
      JsonObject o = mine(db, q, me);
      check(i(o, "status") == 1, "订单状态已变更，无法接单或拒单");
      if (!empty(s(q, "desp")) || i(q, "isAccept") == 2) set(o, "status", 99, "_rejectReason", s(q, "desp").trim());
      else set(o, "status", 2, "strokeStatus", 0);
      return ok("操作成功");
    });
    r.put("order/setOutOrder", (q, me) -> {
      JsonObject o = mine(db, q, me);
      check(i(o, "status") == 2 && i(o, "strokeStatus") == 0, "当前订单状态不能出发");
      o.addProperty("strokeStatus", 1);
      return ok("操作成功");
    });
    r.put("order/orderAival", (q, me) -> {
      JsonObject o = mine(db, q, me);
      check(i(o, "status") == 2 && i(o, "strokeStatus") >= 1, "请先点击出发后再签到");
      check(!empty(s(q, "imgs")), "请先上传图片");
      set(o, "strokeStatus", 2, "arrivedImgs", s(q, "imgs"), "technicianLatitude", bd(q, "lat"), "technicianLongitude", bd(q, "lng"));
      return ok("签到成功");
    });
    r.put("order/StartService", (q, me) -> {
      JsonObject o = mine(db, q, me);
      check(i(o, "status") == 2 && i(o, "strokeStatus") >= 1, "请先出发并到达服务地点");
      set(o, "status", 3, "tserviceStartTime", now());
      me.addProperty("lineState", 101003);
      return ok("操作成功");
    });
    r.put("order/EndService", (q, me) -> {
      JsonObject o = mine(db, q, me);
      check(i(o, "status") == 3, "服务尚未开始，不能完成服务");
      set(o, "status", 4, "tserviceEndTime", now());
      db.credit(o, now());
      me.addProperty("lineState", 101002);
      return ok("操作成功");
    });
    // ---- refunds (city manager)
    r.put("citymanager/GetCityRefundsOrders", (q, me) -> {
      Set<String> cs = cities(db, need(me, 3), s(q, "cityCode"));
      int t = i(q, "refundsType");
      List<JsonObject> rows = filter(db.orders, o -> {
        int rs = i(o, "refundsStatus");
        return cs.contains(s(o, "cityCode")) && (t == 1 ? rs == 7 : t == 2 ? rs == 8 || rs == 10 : rs == 7 || rs == 8 || rs == 10);
      });
      sortDesc(rows, "refundTime");
      return obj("page", page(map(rows, db::orderOut), q));
    });
    r.put("order/canRefundsMoneyByOrder", (q, me) -> {
      JsonObject o = refundOrder(db, q, me);
      return obj("refundsMoney", money(bd(o, "payAmount").subtract(bd(o, "refundMoney"))));
    });
    r.put("citymanager/cmHandleRefunds", (q, me) -> {
      JsonObject o = refundOrder(db, q, me);
      BigDecimal max = bd(o, "payAmount").subtract(bd(o, "refundMoney")), m = bd(q, "money");
      if (i(q, "status") == 1) {
        check(m.signum() > 0, "退款金额不能为空");
        check(m.compareTo(max) <= 0, "退款金额不能大于订单金额");
        set(o, "refundsStatus", 8, "refundMoney", money(bd(o, "refundMoney").add(m)), "refundNo", "RF" + s(o, "id"));
        if (m.compareTo(max) == 0 && i(o, "status") < 4) o.addProperty("status", 9);
      } else {
        check(i(q, "status") == -1, "处理方式不正确");
        check(!empty(s(q, "desp")), "请填写不同意退款的理由");
        o.addProperty("refundsStatus", 10);
      }
      set(o, "refundTime", now(), "_refundReply", s(q, "desp"));
      db.message(s(o, "technicianId"), 1016005, "订单退款处理结果", "<p>订单" + s(o, "orderNumber") + (i(q, "status") == 1
          ? "已退款" + money(m) + "元" : "的退款申请被拒绝：" + s(q, "desp")) + "</p>", l(o, "id"));
      return ok("处理成功！");
    });
    // ---- comments
    r.put("order/addOrderUserComment", (q, me) -> {
      check(l(q, "orderId") != 0, "订单信息缺失，请从订单列表进入评价");
      JsonObject o = db.order(l(q, "orderId"));
      check(o != null, "订单不存在");
      check(s(o, "technicianId").equals(id(me)), "无权评价该订单");
      check(i(o, "status") == 4 || i(o, "status") == 6, "服务完成后才能评价客户");
      int score = i(q, "score");
      check(score >= 1 && score <= 5, "请选择评分");
      List<String> tags = new ArrayList<>();
      JsonElement tl = q.get("tagList");
      if (tl != null && tl.isJsonArray()) for (JsonElement x : tl.getAsJsonArray()) {
        JsonObject d = null;
        for (JsonObject y : db.dicts) if (i(y, "gid") == 1027 && s(y, "value").equals(x.getAsString())) d = y;
        check(d != null, "标签不存在");
        tags.add(s(d, "label"));
      }
      check(!tags.isEmpty(), "请选择标签");
      check(!empty(s(q, "description")), "请输入评价内容");
      JsonObject c;
      if (l(q, "commentId") != 0) {
        c = find(db.comments, "id", s(q, "commentId"));
        check(c != null && s(c, "createUserId").equals(id(me)) && l(c, "orderId") == l(o, "id"), "评价不存在");
      } else {
        check(l(o, "tuserCommentId") == 0, "该订单已评价");
        db.comments.add(c = obj("id", db.newId(), "orderId", l(o, "id"), "isAnonymous", 0, "images", "", "rank", 0));
      }
      int sc = i(q, "scoreClassify");
      set(c, "tuserId", s(o, "userId"), "createUserId", id(me), "type", 1, "commentTime", now(), "score", score,
          "description", s(q, "description").trim(), "scoreClassify", sc >= 1 && sc <= 3 ? sc : score >= 4 ? 1 : score >= 2 ? 2 : 3,
          "tags", String.join(",", tags), "serviceAddress", s(q, "serviceAddress"), "isWantServiceAgain", i(q, "isWantServiceAgain"));
      o.addProperty("tuserCommentId", l(c, "id"));
      return obj("orderId", l(o, "id"), "msg", "评价成功");
    });
    r.put("product/productOrTechnicianCommentList", (q, me) -> commentPage(db, filter(db.comments, c -> s(c, "tuserId").equals(s(q, "tUserId"))), q));
    r.put("product/commentCountGroupByTag", (q, me) ->
        obj("data", tagCounts(filterComments(filter(db.comments, c -> s(c, "tuserId").equals(s(q, "tUserId"))), q, false))));
    r.put("product/commentCountByScoreClassify", (q, me) -> scoreCounts(filter(db.comments, c -> s(c, "tuserId").equals(s(q, "tUserId")))));
    r.put("citymanager/cityCommentList", (q, me) -> commentPage(db, cityComments(db, q, need(me, 3)), q));
    r.put("citypartner/commentList", (q, me) -> commentPage(db, cityComments(db, q, need(me, 5)), q));
    r.put("citymanager/commentCountByScoreClassify", (q, me) -> scoreCounts(cityComments(db, q, need(me, 3))));
    r.put("citypartner/commentCountByScoreClassify", (q, me) -> scoreCounts(cityComments(db, q, need(me, 5))));
    r.put("citymanager/commentCountGroupByTag", (q, me) -> obj("data", tagCounts(filterComments(cityComments(db, q, need(me, 3)), q, false))));
    r.put("citypartner/commentCountGroupByTag", (q, me) -> obj("data", tagCounts(filterComments(cityComments(db, q, need(me, 5)), q, false))));
    // ---- city manager and partner dashboards
    r.put("citymanager/GetCityListByCm", (q, me) -> {
      List<JsonObject> rows = new ArrayList<>();
      for (String c : db.citiesOf(type(me) == 3 ? me : new JsonObject())) rows.add(db.cityOut(c));
      return data(rows);
    });
    r.put("citypartner/GetCityListByCp", (q, me) -> {
      List<JsonObject> rows = new ArrayList<>();
      if (type(me) == 5) for (String c : db.citiesOf(me)) rows.add(db.cityOut(c));
      return data(rows);
    });
    r.put("citymanager/countInfo", (q, me) -> dashboard(db, me, cities(db, need(me, 3), s(q, "cityCode")), o -> true, true));
    r.put("citypartner/countInfo", (q, me) ->
        dashboard(db, me, cities(db, need(me, 5), s(q, "cityCode")), o -> db.partnerOf(s(o, "technicianId")).equals(id(me)), false));
    r.put("citymanager/cmDateDatas", (q, me) -> {
      Set<String> cs = cities(db, need(me, 3), s(q, "cityCode"));
      int days = Math.max(1, Math.min(90, i(q, "days") == 0 ? 7 : i(q, "days")));
      long from = startOfDay(1 - days);
      BigDecimal[] sum = new BigDecimal[days];
      Arrays.fill(sum, BigDecimal.ZERO);
      BigDecimal total = BigDecimal.ZERO, add = BigDecimal.ZERO, bonus = BigDecimal.ZERO, other = BigDecimal.ZERO;
      for (JsonObject o : db.orders)
        if (deal(o) && cs.contains(s(o, "cityCode")) && l(o, "creationTime") >= from && l(o, "creationTime") < startOfDay(1)) {
          int d = 0;
          for (int j = 0; j < days; j++) if (l(o, "creationTime") >= startOfDay(-j)) { d = j; break; }
          sum[d] = sum[d].add(bd(o, "payAmount"));
          total = total.add(bd(o, "payAmount"));
          add = add.add(bd(o, "addClockMoney"));
          bonus = bonus.add(bd(o, "rewardMoney"));
          other = other.add(bd(o, "carFee")).add(bd(o, "fillPriceDiff"));
        }
      JsonArray rows = new JsonArray();
      for (int j = 0; j < days; j++) rows.add(obj("money", money(sum[j]), "date", fmt("MM-dd", startOfDay(-j))));
      BigDecimal ord = total.subtract(add).subtract(bonus).subtract(other);
      BigDecimal[] parts = {ord, add, bonus, other};
      String[] names = {"order", "addClock", "bonus", "other"};
      JsonObject out = obj("data", rows);
      for (int j = 0; j < 4; j++) {
        out.addProperty(names[j] + "Money", money(parts[j]));
        out.addProperty(names[j] + (j == 0 ? "MoneyRate" : "Rate"), total.signum() == 0 ? BigDecimal.ZERO
            : parts[j].multiply(new BigDecimal(100)).divide(total, 2, RoundingMode.HALF_UP));
      }
      return out;
    });
    // ---- hotel manager
    r.put("hotelmanager/manaer", (q, me) -> data(page(filter(db.hotels, h -> s(h, "managerId").equals(id(me))), q)));
    r.put("hotelmanager/countInfo", (q, me) -> {
      JsonObject h = myHotel(db, q, me);
      List<JsonObject> deals = filter(db.orders, o -> l(o, "hotelId") == l(h, "id") && deal(o));
      int rank = 0;
      for (JsonObject x : hotelRank(db, h)) if (l(x, "id") == l(h, "id")) rank = i(x, "rank");
      return obj("todayOrderNum", filter(deals, o -> l(o, "creationTime") >= startOfDay(0)).size(),
          "monthOrderNum", filter(deals, o -> thisMonth(l(o, "creationTime"))).size(), "totalOrderNum", deals.size(), "rank", rank);
    });
    r.put("hotelmanager/hotelRank", (q, me) -> data(hotelRank(db, myHotel(db, q, me))));
  }
}
