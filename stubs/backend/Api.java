// Stand-in for the app's backend server: account, technician, wallet, message, chat and feedback handlers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.*;

import static backend.Db.*;

final class Api {
  private Api() { }

  @SuppressWarnings("unchecked")
  static JsonObject data(Object v) { return obj("data", v instanceof List ? arr((List<JsonObject>) v) : v); }

  static JsonObject ok(String msg) { return obj("msg", msg); }

  static JsonObject need(JsonObject me, int... types) {
    for (int t : types) if (type(me) == t) return me;
    throw new Fail("当前账号无权进行此操作");
  }

  static boolean validPhone(String p) { return p != null && p.matches("^1[0-9]\\d{9}$"); }

  static void useCode(Db db, String phone, String code) {
    Long t = db.smsTimes.get(phone);
    check(!empty(code), "验证码不能为空");
    check(code.equals(db.smsCodes.get(phone)) && t != null && now() - t < 10 * 60000, "验证码错误或已过期");
    db.smsCodes.remove(phone);
  }

  static JsonObject login(Db db, JsonObject u, JsonObject q) {
    if (!empty(s(q, "pushId"))) u.addProperty("_pushId", s(q, "pushId"));
    u.addProperty("lastLoginTime", now());
    String sid = UUID.randomUUID().toString().replace("-", ""), secret = UUID.randomUUID().toString().replace("-", "");
    db.sessions.put(sid, new String[]{id(u), secret});
    JsonObject user = db.userOut(u);
    user.addProperty("loginType", 1003001);
    return data(obj("user", user, "session", sid, "secret", secret));
  }

  static void setPwd(JsonObject u, String hash) {
    check(!empty(hash), "密码不能为空");
    u.addProperty("_pwd", hash.trim().toLowerCase());
  }

  static void register(BackendServer srv) {
    Db db = srv.db;
    Map<String, Handler> r = srv.routes;
    // ---- session and account
    r.put("document/login", (q, me) -> {
      String phone = s(q, "phone"), pwd = s(q, "pwd");
      check(!empty(phone), "请输入手机号");
      check(!empty(pwd), "密码不能为空");
      JsonObject u = db.byPhone(phone);
      check(u != null, "该手机号尚未注册");
      check(type(u) >= 2, "该账号不能登录技师端");
      String h = s(u, "_pwd");
      check(!h.isEmpty() && (h.equalsIgnoreCase(pwd.trim()) || h.equals(sha256(pwd))), "手机号或密码错误");
      return login(db, u, q);
    });
    r.put("document/loginByWeChat", (q, me) -> { throw new Fail("该微信尚未绑定账号，请使用手机号登录"); });
    r.put("sms/send", (q, me) -> {
      String phone = s(q, "phone");
      check(validPhone(phone), "请输入正确的手机号");
      String code = String.format("%06d", db.rnd.nextInt(1000000));
      db.smsCodes.put(phone, code);
      db.smsTimes.put(phone, now());
      System.out.println("[backend] SMS code for " + phone + ": " + code);
      return obj("key", "sms-" + phone + "-" + now(), "msg", "验证码已发送");
    });
    r.put("sms/validate", (q, me) -> {
      useCode(db, s(q, "phone"), s(q, "acode"));
      return ok("验证成功");
    });
    r.put("document/reg", (q, me) -> {
      String phone = s(q, "phone"), pwd = s(q, "pwd");
      check(validPhone(phone), "请输入正确的手机号");
      check(db.byPhone(phone) == null, "该手机号已注册");
      check(pwd.length() >= 6 && pwd.length() <= 16, "请输入6-16位密码");
      useCode(db, phone, s(q, "acode"));
      String nid = String.valueOf(db.newId());
      JsonObject u = obj("id", nid, "phone", phone, "userType", 2, "cs", now(), "lineState", 101001, "zone", "0086",
          "privacy", new JsonObject(), "visible", obj("nickName", "技师" + phone.substring(7)), "services", new JsonObject(),
          "money", obj("cAccountAmount", 0, "tWithdrawAmount", 0, "tIncomeAmount", 0, "tIncomeHistoryAmount", 0),
          "tags", new JsonArray(), "userServiceTimes", new JsonArray());
      setPwd(u, sha256(pwd));
      db.users.add(u);
      return ok("注册成功");
    });
    r.put("document/forgetPwd", (q, me) -> {
      JsonObject u = db.byPhone(s(q, "phone"));
      check(u != null && type(u) >= 2, "该手机号尚未注册");
      check(!empty(s(q, "pwd")), "密码不能为空");
      useCode(db, s(q, "phone"), s(q, "acode"));
      setPwd(u, s(q, "pwd"));
      return ok("修改成功");
    });
    r.put("document/modifyPwd", (q, me) -> {
      check(s(q, "phone").equals(s(me, "phone")), "手机号与当前账号不一致");
      check(!empty(s(q, "pwd")), "密码不能为空");
      useCode(db, s(q, "phone"), s(q, "acode"));
      setPwd(me, s(q, "pwd"));
      return ok("修改成功");
    });
    r.put("document/userinfo", (q, me) -> {
      JsonObject u = empty(s(q, "userId")) ? me : db.user(s(q, "userId"));
      check(u != null, "用户不存在");
      return data(db.userOut(u));
    });
    r.put("document/modifyUser", (q, me) -> {
      JsonObject v = me.getAsJsonObject("visible");
      for (String k : new String[]{"avator", "nickName", "birthday"}) if (!empty(s(q, k))) v.addProperty(k, s(q, k));
      if (i(q, "sex") != 0) v.addProperty("sex", i(q, "sex"));
      if (l(q, "cityCode") > 0) {
        check(db.city(s(q, "cityCode")) != null, "城市不存在");
        me.addProperty("cityCode", s(q, "cityCode"));
      }
      return ok("修改成功");
    });
    r.put("document/modifyUserUmeng", (q, me) -> {
      set(me, "_pushId", s(q, "deviceToken"), "_os", s(q, "os"));
      return null;
    });
    r.put("document/location/CreateOrUpdateUserLocation", (q, me) -> {
      if (me == null) return null;
      check(q.has("latitude") && q.has("longitude"), "缺少位置信息");
      set(me, "_lat", bd(q, "latitude"), "_lng", bd(q, "longitude"), "_accuracy", i(q, "accuracy"), "_locTime", now());
      return null;
    });
    r.put("document/cfg/appVer", (q, me) -> db.appVer != null && l(q, "verNum") < l(db.appVer, "appNo") ? data(db.appVer) : ok("已是最新版本"));
    r.put("qiniu/getQiniuToken", (q, me) -> data(obj("qiniuToken", srv.uploadToken(), "url", db.base + "files/")));
    r.put("document/area/GetOpenProvinces", (q, me) -> data(filter(db.cities, c -> s(c, "level").equals("2") && i(c, "status") == 0 && i(c, "enable") == 0)));
    r.put("document/dict/dictList", (q, me) -> {
      Set<Integer> gids = new HashSet<>();
      JsonElement g = q.get("gids");
      if (g != null && g.isJsonArray()) for (JsonElement x : g.getAsJsonArray()) gids.add(x.getAsInt());
      else if (g != null) for (String x : split(g.getAsString())) gids.add(Integer.parseInt(x));
      List<JsonObject> rows = filter(db.dicts, d -> gids.contains(i(d, "gid")));
      rows.sort(Comparator.comparing((JsonObject d) -> i(d, "gid")).thenComparing(d -> i(d, "sort")));
      return data(rows);
    });
    // ---- technician self-service
    r.put("document/submitTUserCert", (q, me) -> {
      need(me, 1, 2);
      JsonObject v = me.getAsJsonObject("visible");
      check(i(v, "isCertified") != 1, "您已通过认证，无需重复提交");
      String[][] req = {{"realName", "请输入真实姓名"}, {"cardId", "请输入身份证号码"}, {"birthday", "请选择出生年月"}, {"cityCode", "请选择所在城市"},
          {"skillCode", "请选择专业技能"}, {"startWorkYear", "请选择从业年份"}, {"avator", "请上传真实头像"}, {"idcardPhotoUrl", "请上传手持身份证照片"}};
      for (String[] f : req) check(!empty(s(q, f[0])), f[1]);
      JsonObject c = db.city(s(q, "cityCode"));
      check(c != null && i(c, "status") == 0, "所选城市暂未开通服务");
      me.getAsJsonObject("privacy").addProperty("name", s(q, "realName"));
      set(v, "idcard", s(q, "cardId"), "idcardPhotoUrl", s(q, "idcardPhotoUrl"), "avator", s(q, "avator"), "birthday", s(q, "birthday"),
          "startWorkYear", s(q, "startWorkYear"), "sex", i(q, "sex"), "isCertified", 0).remove("certifiedDenialReason");
      me.addProperty("cityCode", s(q, "cityCode"));
      me.getAsJsonObject("services").addProperty("skills", s(q, "skillCode"));
      return ok("提交成功，请等待审核");
    });
    r.put("document/modifyServiceUser", (q, me) -> {
      JsonObject v = me.getAsJsonObject("visible");
      for (String k : new String[]{"avator", "startWorkYear", "certifications", "certificationTitles"}) if (q.has(k)) v.addProperty(k, s(q, k));
      if (q.has("desc")) me.getAsJsonObject("services").addProperty("description", s(q, "desc"));
      return ok("保存成功");
    });
    r.put("document/technician/CreateOrUpdateTimeRange", (q, me) -> {
      String day = s(q, "day");
      check(day.matches("\\d{4}-\\d{2}-\\d{2}"), "日期格式错误");
      TreeSet<String> times = new TreeSet<>();
      JsonElement spans = q.get("timeSpanDtos");
      if (spans != null && spans.isJsonArray()) for (JsonElement x : spans.getAsJsonArray()) {
        String t = s(x.getAsJsonObject(), "time");
        check(t.matches("([01]\\d|2[0-3]):[03]0"), "时间段格式错误：" + t);
        if (i(x.getAsJsonObject(), "status") == 0) times.add(t);
      }
      JsonArray all = me.getAsJsonArray("userServiceTimes"), kept = new JsonArray(), reply = new JsonArray();
      for (JsonElement x : all) if (!s(x.getAsJsonObject(), "day").equals(day)) kept.add(x);
      if (!times.isEmpty()) {
        JsonArray a = new JsonArray();
        for (String t : times) a.add(span(t, day));
        kept.add(obj("day", day, "timeSpans", a));
      }
      List<JsonObject> sorted = new ArrayList<>();
      for (JsonElement x : kept) sorted.add(x.getAsJsonObject());
      sorted.sort(Comparator.comparing(x -> s(x, "day")));
      me.add("userServiceTimes", arr(sorted));
      for (JsonObject x : sorted) reply.add(obj("date", s(x, "day"), "times", x.get("timeSpans")));
      return obj("list", reply, "msg", "日期编辑成功");
    });
    r.put("document/task/getMyTaskProgress", (q, me) -> {
      List<JsonObject> rows = new ArrayList<>();
      for (JsonObject t : db.tasks) if (!t.has("userId") || s(t, "userId").equals(id(me))) rows.add(task(db, t, me));
      sortDesc(rows, "timeStart");
      return data(page(rows, q));
    });
    r.put("document/technician/sos", (q, me) -> {
      check(q.has("latitude") && q.has("longitude"), "获取定位失败，请稍后再试");
      JsonObject a = obj("id", db.newId(), "userId", id(me), "address", s(q, "address"), "latitude", bd(q, "latitude"),
          "longitude", bd(q, "longitude"), "time", now());
      db.sos.add(a);
      for (JsonObject u : db.users)
        if (type(u) == 3 && db.citiesOf(u).contains(s(me, "cityCode")) || id(u).equals(db.partnerOf(id(me))))
          db.message(id(u), 1016001, "技师一键报警", "<p>技师" + name(me) + "（" + s(me, "phone") + "）发出报警，位置：" + s(q, "address") + "</p>", l(a, "id"));
      return ok("报警成功");
    });
    // ---- wallet
    r.put("document/wallect/getTUserIncomeList", (q, me) -> {
      int t = i(q, "type");
      List<JsonObject> rows = filter(db.incomes, x -> s(x, "userId").equals(id(me))
          && (empty(s(q, "month")) || fmt("yyyy-MM", l(x, "recordedTime")).equals(s(q, "month")))
          && (empty(s(q, "cmCityCode")) || s(x, "cityCode").equals(s(q, "cmCityCode")))
          && (t == 0 || t == i(x, "type") || t == 100 && i(x, "type") != 1 && i(x, "type") != 2 && i(x, "type") != 4));
      sortDesc(rows, "recordedTime");
      return data(page(rows, q));
    });
    r.put("document/wallect/getTUserIncomeCount", (q, me) -> {
      String month = empty(s(q, "month")) ? fmt("yyyy-MM", now()) : s(q, "month");
      Map<Integer, BigDecimal> sums = new TreeMap<>();
      for (JsonObject x : db.incomes)
        if (s(x, "userId").equals(id(me)) && fmt("yyyy-MM", l(x, "recordedTime")).equals(month)
            && (empty(s(q, "cmCityCode")) || s(x, "cityCode").equals(s(q, "cmCityCode")))) {
          int t = i(x, "type"), pie = t == 1 ? 1 : t == 4 ? 2 : t == 2 ? 3 : 100; // the pie chart's codes: 1 收入, 2 打赏, 3 加钟, other
          sums.put(pie, sums.getOrDefault(pie, BigDecimal.ZERO).add(bd(x, "money")));
        }
      List<JsonObject> rows = new ArrayList<>();
      for (Map.Entry<Integer, BigDecimal> e : sums.entrySet()) rows.add(obj("type", e.getKey(), "money", money(e.getValue())));
      return data(rows);
    });
    r.put("document/wallect/getWithdrawAcccount", (q, me) -> data(filter(db.accounts, a -> s(a, "userId").equals(id(me)))));
    r.put("document/wallect/CreateWithdrawAccount", (q, me) -> {
      check(!empty(s(q, "name")), "请输入姓名");
      check(!empty(s(q, "accountOrOpenId")), "请输入帐号");
      check(i(q, "payMent") >= 0 && i(q, "payMent") <= 2, "不支持的收款方式");
      JsonObject a = find(db.accounts, "userId", id(me));
      if (a == null) db.accounts.add(a = obj("id", db.newId(), "userId", id(me)));
      set(a, "status", 1, "accountOrOpenid", s(q, "accountOrOpenId").trim(), "paymentMode", i(q, "payMent"), "name", s(q, "name").trim(), "desp", "");
      return ok("绑定成功");
    });
    r.put("document/wallect/modifyWithdrawPwd", (q, me) -> {
      check(!empty(s(q, "withdrawPwd")), "请输入提现密码");
      me.addProperty("_wpwd", s(q, "withdrawPwd").trim().toLowerCase());
      return ok("设置成功");
    });
    r.put("document/wallect/withdrawMoney", (q, me) -> {
      JsonObject a = find(db.accounts, "userId", id(me));
      check(a != null, "请先绑定提现帐号");
      check(i(a, "status") != 2, "提现帐号审核失败，请重新绑定");
      check(me.has("_wpwd"), "请先设置提现密码");
      check(s(me, "_wpwd").equalsIgnoreCase(s(q, "withdrawPwd").trim()), "提现密码错误");
      BigDecimal amount;
      try { amount = new BigDecimal(s(q, "amount").trim()); } catch (NumberFormatException e) { throw new Fail("请输入正确的提现金额"); }
      check(amount.compareTo(new BigDecimal(100)) >= 0, "最小提现金额100元");
      check(amount.compareTo(bd(me.getAsJsonObject("money"), "tWithdrawAmount")) <= 0, "可提现余额不足");
      db.addMoney(me, amount.negate());
      db.withdraws.add(obj("id", db.newId(), "userId", id(me), "outCash", money(amount), "paymentMode", i(a, "paymentMode"),
          "creationTime", now(), "withdrawState", 1, "desp", "", "type", i(q, "type")));
      return ok("提现申请提交成功");
    });
    r.put("document/wallect/withdraw", (q, me) -> {
      List<JsonObject> rows = filter(db.withdraws, w -> s(w, "userId").equals(id(me)));
      sortDesc(rows, "creationTime");
      return data(page(rows, q));
    });
    // ---- messages
    r.put("message/getMessagesCategory", (q, me) -> {
      JsonArray rows = new JsonArray();
      int unread = 0;
      for (int bt = 1016001; bt <= 1016005; bt++) {
        final int t = bt;
        List<JsonObject> ms = filter(db.messages, m -> s(m, "userId").equals(id(me)) && i(m, "busiType") == t);
        sortDesc(ms, "timeCreate");
        int n = filter(ms, m -> i(m, "state") == 0).size();
        unread += n;
        rows.add(obj("busiType", bt, "unreadNum", n, "messageNum", ms.size(), "content", ms.isEmpty() ? "暂无消息" : s(ms.get(0), "title"),
            "timeCreate", ms.isEmpty() ? null : l(ms.get(0), "timeCreate"), "busiTypeName", BUSI_NAMES[bt - 1016001]));
      }
      return obj("data", rows, "unReadTotalNum", unread);
    });
    r.put("message/getSysMessages", (q, me) -> {
      List<JsonObject> mine = filter(db.messages, m -> s(m, "userId").equals(id(me)));
      List<JsonObject> rows = filter(mine, m -> i(q, "type") == 0 || i(m, "busiType") == i(q, "type"));
      sortDesc(rows, "timeCreate");
      JsonObject out = data(page(rows, q));
      out.addProperty("systemMsgUnReadNum", filter(mine, m -> i(m, "state") == 0 && i(m, "busiType") == 1016001).size());
      out.addProperty("unReadTotalNum", filter(mine, m -> i(m, "state") == 0).size());
      return out;
    });
    r.put("message/messageBack", (q, me) -> {
      JsonObject m = find(db.messages, "id", s(q, "msgId"));
      check(m != null && s(m, "userId").equals(id(me)), "消息不存在");
      if (i(m, "state") == 0) set(m, "state", 1, "readTime", now());
      return null;
    });
    // ---- chat helpers
    r.put("custom/userList", (q, me) -> {
      List<JsonObject> rows = new ArrayList<>();
      JsonElement ids = q.get("userIds");
      if (ids != null && ids.isJsonArray()) for (JsonElement x : ids.getAsJsonArray()) {
        JsonObject u = db.user(x.getAsString());
        if (u != null) rows.add(obj("userId", id(u), "name", name(u), "avator", avatar(u), "userType", type(u)));
      }
      return data(rows);
    });
    r.put("custom/canChat", (q, me) -> {
      JsonObject u = db.user(s(q, "userId"));
      check(u != null, "用户不存在");
      boolean can = type(me) >= 3 || type(u) >= 3;
      for (JsonObject o : db.orders)
        if (s(o, "userId").equals(id(me)) && s(o, "technicianId").equals(id(u)) || s(o, "userId").equals(id(u)) && s(o, "technicianId").equals(id(me))) can = true;
      return obj("canChat", can ? 1 : 0);
    });
    // ---- city manager feedback and reports
    r.put("feedback/adminQuestionList", (q, me) -> {
      Set<String> cities = Orders.cities(db, need(me, 3), s(q, "cityCode"));
      List<JsonObject> rows = filter(db.questions, x -> cities.contains(s(x, "cityCode")) && (!q.has("status") || i(x, "status") == i(q, "status")));
      sortDesc(rows, "createTime");
      return data(page(rows, q));
    });
    r.put("feedback/UserQuestionById", (q, me) -> data(question(db, q, me)));
    r.put("feedback/ReplyUserQuestion", (q, me) -> {
      JsonObject x = question(db, q, me);
      check(!empty(s(q, "questionContent")), "回复内容不能为空");
      check(i(x, "status") == 0, "该反馈已回复");
      set(x, "replyContent", s(q, "questionContent").trim(), "replyTime", now(), "status", 1, "answerUser", name(me), "updateTime", now(), "updateUser", id(me));
      return ok("回复成功");
    });
    r.put("feedback/informAgainstByCityAdmin", (q, me) -> {
      Set<String> cities = Orders.cities(db, need(me, 3), s(q, "cityCodes"));
      List<JsonObject> rows = new ArrayList<>();
      for (JsonObject x : db.reports)
        if (cities.contains(Orders.city(db, x)) && (!q.has("status") || i(x, "status") == i(q, "status"))) rows.add(report(db, x));
      sortDesc(rows, "creationTime");
      return data(page(rows, q));
    });
    r.put("feedback/GetInformAgainstUserById", (q, me) -> {
      JsonObject x = report(db, q, me);
      JsonObject out = data(report(db, x));
      out.addProperty("phone", s(db.user(s(x, "creatorUserId")), "phone"));
      return out;
    });
    r.put("feedback/replyInformAgainst", (q, me) -> {
      JsonObject x = report(db, q, me);
      check(!empty(s(q, "questionContent")), "回复内容不能为空");
      check(i(x, "status") != 1, "该举报已处理");
      set(x, "feedback", s(q, "questionContent").trim(), "status", 1);
      return ok("回复成功");
    });
    Orders.register(srv);
  }

  static JsonObject question(Db db, JsonObject q, JsonObject me) {
    JsonObject x = find(db.questions, "id", s(q, "id"));
    check(x != null && db.citiesOf(need(me, 3)).contains(s(x, "cityCode")), "反馈不存在");
    return x;
  }

  static JsonObject report(Db db, JsonObject q, JsonObject me) {
    JsonObject x = find(db.reports, "id", s(q, "id"));
    check(x != null && db.citiesOf(need(me, 3)).contains(Orders.city(db, x)), "举报不存在");
    return x;
  }

  /** A report as InformAgainstEntity, filled from its order. */
  static JsonObject report(Db db, JsonObject x) {
    JsonObject o = strip(x), ord = db.order(l(x, "orderId"));
    return set(o, "productName", s(ord, "productName"), "orderNumber", s(ord, "orderNumber"), "tUserId", s(ord, "technicianId"),
        "technicianName", s(ord, "technicianName"), "userId", s(ord, "userId"));
  }

  /** A task with the caller's progress, computed from the finished orders in its time window. */
  static JsonObject task(Db db, JsonObject t, JsonObject me) {
    JsonObject o = set(t.deepCopy(), "userId", id(me));
    int n = 0;
    BigDecimal m = BigDecimal.ZERO;
    long last = 0;
    for (JsonObject x : db.orders)
      if (s(x, "technicianId").equals(id(me)) && done(x) && doneAt(x) >= l(t, "timeStart") && doneAt(x) < l(t, "timeEnd")) {
        n++;
        m = m.add(bd(x, "technicianIncome"));
        last = Math.max(last, doneAt(x));
      }
    boolean count = i(t, "targetType") == 1 || i(t, "targetType") == 3;
    boolean reached = (count ? new BigDecimal(n) : m).compareTo(bd(t, "targetNum")) >= 0;
    return set(o, "complete_num", n, "complete_money", money(m), "complete_time", reached ? fmt("yyyy-MM-dd HH:mm", last) : "",
        "complete_status", reached ? 3 : now() >= l(t, "timeEnd") ? 2 : 1);
  }
}
