// Stand-in for the app's backend server: HTTP transport (/api/<method>), sessions, Qiniu-style uploads, files and the APK.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A business error: answered as HTTP 200 {"code":1,"msg":...}. */
class Fail extends RuntimeException {
  Fail(String msg) { super(msg); }
}

/** One /api/<method> handler: gets the merged parameters and the session user (null when none), returns the reply's root keys. */
interface Handler {
  JsonObject handle(JsonObject q, JsonObject me) throws Exception;
}

public class BackendServer {
  /** The data store; synchronize on it to read or change data while requests run. */
  public Db db;
  final Map<String, Handler> routes = new HashMap<>();
  private final HttpServer http;
  static final Set<String> NO_AUTH = new HashSet<>(Arrays.asList("document/login", "document/loginBySms", "document/loginByWeChat",
      "sms/send", "document/reg", "document/cfg/appVer", "document/banner/GetAllAdBanners", "document/area/GetCodeByName",
      "document/dict/dictList", "qiniu/getQiniuToken", "product/recommend", "document/location/CreateOrUpdateUserLocation",
      "document/forgetPwd"));
  static final String AK = "standin-access-key", SK = "standin-secret-key", BUCKET = "calvanex";
  static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

  private BackendServer(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    db = new Db(getBaseUrl());
    Api.register(this);
    http.createContext("/", this::serve);
    http.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "backend-http");
      t.setDaemon(true);
      return t;
    }));
    http.start();
  }

  /** Starts the server on the port (0 = any free port). */
  public static BackendServer start(int port) {
    try {
      return new BackendServer(port);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** "http://127.0.0.1:PORT/" — the app's Retrofit base; API calls go to base + "api/<method>", uploads to base (the Qiniu up host). */
  public String getBaseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

  public void stop() { http.stop(0); }

  /** Back to the seed data, with no sessions (for tests). */
  public void reset() {
    db = new Db(getBaseUrl());
    routes.clear();
    Api.register(this);
  }

  public static void main(String[] args) throws InterruptedException {
    BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("backend stand-in listening on " + s.getBaseUrl());
    Thread.currentThread().join();
  }

  private void serve(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath(), verb = ex.getRequestMethod();
    try {
      if (path.startsWith("/api/")) api(ex, path.substring(5));
      else if (path.startsWith("/files/")) {
        String key = path.substring(7);
        byte[] f;
        synchronized (db) { f = db.files.get(key); }
        if (f == null && key.startsWith("seed/")) f = PNG;
        if (f == null) send(ex, 404, "text/plain", "no such file".getBytes());
        else send(ex, 200, key.endsWith(".png") ? "image/png" : key.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", f);
      } else if (path.startsWith("/apk/")) send(ex, 200, "application/vnd.android.package-archive", apk());
      else if (verb.equals("POST") && (path.equals("/") || path.equals("/upload"))) formUpload(ex);
      else send(ex, 404, "text/plain", "not found".getBytes());
    } catch (Exception e) {
      e.printStackTrace();
      send(ex, 500, "application/json", ("{\"code\":500,\"msg\":\"服务器内部错误\",\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
    }
  }

  private void api(HttpExchange ex, String method) throws Exception {
    JsonObject q = new JsonObject();
    String raw = ex.getRequestURI().getRawQuery();
    if (raw != null) for (String kv : raw.split("&")) {
      if (kv.isEmpty()) continue;
      int eq = kv.indexOf('=');
      q.addProperty(dec(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : dec(kv.substring(eq + 1)));
    }
    String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
    JsonObject out;
    try {
      if (!body.isEmpty()) {
        JsonElement b = new JsonParser().parse(body);
        if (b.isJsonObject()) for (Map.Entry<String, JsonElement> e : b.getAsJsonObject().entrySet()) q.add(e.getKey().trim(), e.getValue());
      }
    } catch (RuntimeException e) {
      json(ex, 200, Db.obj("code", 1, "msg", "请求数据格式错误"));
      return;
    }
    synchronized (db) {
      JsonObject me = null;
      String sid = ex.getRequestHeaders().getFirst("X-EFRESH-SESSION"), secret = ex.getRequestHeaders().getFirst("X-EFRESH-SECRET");
      String[] sess = sid == null ? null : db.sessions.get(sid);
      if (sess != null && (secret == null || secret.equals(sess[1]))) me = db.user(sess[0]);
      Handler h = routes.get(method);
      if (h == null) out = Db.obj("code", 404, "msg", "接口不存在：" + method);
      else if (me == null && !NO_AUTH.contains(method)) {
        json(ex, 900, Db.obj("code", 900, "msg", "登录超时，请重新登录"));
        return;
      } else {
        try {
          out = h.handle(q, me);
          if (out == null) out = new JsonObject();
          if (!out.has("code")) out.addProperty("code", 0);
          if (!out.has("msg")) out.addProperty("msg", "成功");
        } catch (Fail f) {
          out = Db.obj("code", 1, "msg", f.getMessage());
        }
      }
    }
    json(ex, 200, out);
  }

  // ---- Qiniu-compatible upload host (form upload, as the SDK uses for files up to 4 MB)
  String uploadToken() {
    String policy = b64(("{\"scope\":\"" + BUCKET + "\",\"deadline\":" + (Db.now() / 1000 + 300L * 86400) + "}").getBytes(StandardCharsets.UTF_8));
    return AK + ":" + b64(hmac(policy)) + ":" + policy;
  }

  private boolean tokenOk(String token) {
    String[] p = token == null ? new String[0] : token.split(":");
    if (p.length != 3 || !p[0].equals(AK) || !p[1].equals(b64(hmac(p[2])))) return false;
    JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8)).getAsJsonObject();
    return Db.l(policy, "deadline") * 1000 > Db.now();
  }

  private void formUpload(HttpExchange ex) throws IOException {
    String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
    Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
    byte[] b = read(ex.getRequestBody());
    if (!bm.find()) { qiniuError(ex, 400, "multipart form expected"); return; }
    byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
    Map<String, byte[]> parts = new HashMap<>();
    for (int pos = indexOf(b, delim, 0); pos >= 0; ) {
      int start = pos + delim.length;
      if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
      int hdrEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
      int next = hdrEnd < 0 ? -1 : indexOf(b, delim, hdrEnd + 4);
      if (next < 0) break;
      Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(b, start, hdrEnd - start, StandardCharsets.UTF_8));
      if (nm.find()) parts.put(nm.group(1), Arrays.copyOfRange(b, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2)));
      pos = next;
    }
    String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
    if (!tokenOk(token)) { qiniuError(ex, 401, "bad token"); return; }
    if (!parts.containsKey("file")) { qiniuError(ex, 400, "file is empty"); return; }
    // Only the token, key and file fields are read here; other form fields are ignored, including
    // a crc32 checksum, which Qiniu's form upload checks against the file's content when one is
    // sent.
    store(ex, parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null, parts.get("file"));
  }

  private void store(HttpExchange ex, String key, byte[] data) throws IOException {
    String hash = etag(data);
    if (Db.empty(key)) key = hash;
    // Any file already stored under the key is replaced here. Qiniu, given a token whose scope
    // names only the bucket, instead refuses to store different content under a key that already
    // exists.
    synchronized (db) { db.files.put(key, data); }
    qiniuJson(ex, 200, Db.obj("key", key, "hash", hash));
  }

  private void qiniuError(HttpExchange ex, int status, String error) throws IOException { qiniuJson(ex, status, Db.obj("error", error)); }

  private void qiniuJson(HttpExchange ex, int status, JsonObject o) throws IOException {
    ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
    json(ex, status, o);
  }

  /** Qiniu's etag: 0x16 + sha1 (one 4 MB block) or 0x96 + sha1 of the blocks' sha1s, URL-safe base64. */
  static String etag(byte[] data) {
    try {
      int bs = 4 << 20, n = Math.max(1, (data.length + bs - 1) / bs);
      ByteArrayOutputStream sums = new ByteArrayOutputStream();
      for (int j = 0; j < n; j++) sums.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, j * bs, Math.min(data.length, (j + 1) * bs))));
      byte[] d = n == 1 ? sums.toByteArray() : MessageDigest.getInstance("SHA-1").digest(sums.toByteArray());
      byte[] r = new byte[21];
      r[0] = (byte) (n == 1 ? 0x16 : 0x96);
      System.arraycopy(d, 0, r, 1, 20);
      return b64(r);
    } catch (Exception e) { throw new IllegalStateException(e); }
  }

  /** A small zip standing in for the update APK. */
  private static byte[] apk() throws IOException {
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    try (ZipOutputStream z = new ZipOutputStream(bo)) {
      z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
      z.write("<manifest package=\"com.calvanex.tech\"/>".getBytes(StandardCharsets.UTF_8));
      z.closeEntry();
    }
    return bo.toByteArray();
  }

  // ---- plumbing
  static String b64(byte[] b) { return Base64.getUrlEncoder().encodeToString(b); }

  static byte[] hmac(String v) {
    try {
      Mac m = Mac.getInstance("HmacSHA1");
      m.init(new SecretKeySpec(SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
      return m.doFinal(v.getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) { throw new IllegalStateException(e); }
  }

  static int indexOf(byte[] b, byte[] p, int from) {
    outer:
    for (int j = Math.max(0, from); j <= b.length - p.length; j++) {
      for (int k = 0; k < p.length; k++) if (b[j + k] != p[k]) continue outer;
      return j;
    }
    return -1;
  }

  static byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
    return o.toByteArray();
  }

  static String dec(String v) {
    try { return URLDecoder.decode(v, "UTF-8"); } catch (Exception e) { return v; }
  }

  static void json(HttpExchange ex, int status, JsonObject o) throws IOException {
    send(ex, status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
  }

  static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream o = ex.getResponseBody()) { o.write(body); }
  }
}
