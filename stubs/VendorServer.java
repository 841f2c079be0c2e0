// Stand-in for the vendor's content server (scms.vendor.example and its mirrors), which can't be
// had. Run it on localhost for runs and tests; it serves every path of
// src/main/resources/newMigitalEngine/URLConfig.txt, each answer computed from the request, in the
// formats the engine (package unnamed) parses. It never authorizes the app, never issues a key and
// never reports a payment: the licence field of the master link is always "not authorized", the
// password check always refuses, and a billing post is always answered unpaid ("Error:...").
// POST bodies are read as form-urlencoded, as a server reads them: a malformed escape is answered 400.
//
//   java [-Dstub.<option>=<value> ...] stubs/VendorServer.java [port]      (JDK 17, no build)
//
// The engine reaches it by re-basing its URLs onto http://127.0.0.1:<port> (the engine.server
// setting). Requests are told apart by path only, so it can also be the HTTP proxy of the JVM
// that runs the MIDlet (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>): a request for the
// vendor's own host is then served the same way. Options (system properties):
//   stub.update=0|1|2   master link offers a forced update (1, 2: level)     default 0
//   stub.upgrade=0|1    master link offers an upgrade                         default 0
//   stub.interval=N     days between update/upgrade prompts                   default 1
//   stub.upgradelevel=N upgrade level stored by the engine                    default 0
//   stub.freeapps=0|1, stub.label=TEXT   Free Apps item and its label         default 1, Free Apps
//   stub.billing=0|1, stub.billinglink=T, stub.status=N   the a*b*c* counters default 1, bango, 1
//   stub.minutes=N, stub.refresh=N   ads config: invoke minutes, refresh seconds  default 2, 30
//   stub.ads=image|text|mixed   kind of ads served                           default image
//   stub.acu=N          ad counter: hit after N+1 refreshes                   default 2
//   stub.version=N      server-links version                                  default 1
//   stub.price=TEXT     price text                                            default $2.99
//   stub.usa=0|1        USA check answer                                      default 0
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class VendorServer {
    static final String P = "/Java/Engine/";
    static final AtomicInteger sessions = new AtomicInteger(1000);

    static String opt(String k, String d) { return System.getProperty("stub." + k, d); }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", VendorServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("VendorServer (stand-in) listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(kv.substring(0, i).toLowerCase(), kv.substring(i + 1).trim());
        }
        return m;
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            Map<String, String> q = params(query);
            Map<String, String> b = params(body);
            b.replaceAll((k, v) -> URLDecoder.decode(v, StandardCharsets.UTF_8));  // a form body, as a server reads it
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            String dp = "duc=" + q.getOrDefault("duc", "") + "&pid=" + q.getOrDefault("pid", q.getOrDefault("offset", ""));
            String type = "text/plain";
            byte[] out = null;
            String text = null;
            int code = 200;
            switch (path.startsWith(P) ? path.substring(P.length()) : path) {
                case "Master.aspx": {
                    int update = Integer.parseInt(opt("update", "0"));
                    boolean upgrade = opt("upgrade", "0").equals("1");
                    String interval = opt("interval", "1");
                    String page = base + P + "Upgrade.aspx?" + dp;
                    text = "0"                                              // 0 licence: not authorized (always)
                         + "#0"                                             // 1 crack flag: off (always)
                         + "#null"                                          // 2 key: none (always)
                         + "#" + opt("freeapps", "1")                       // 3 Free Apps item on/off
                         + "#" + opt("label", "Free Apps")                  // 4 its label
                         + "#" + (update > 0 ? update + interval : "0")     // 5 force-update level + interval
                         + "#" + (update > 0 ? page + "&kind=update" : "null")   // 6 update link
                         + "#" + (upgrade ? "1*" + interval + "*" + opt("upgradelevel", "0") + "*" : "0*5*0*") // 7 upgrade
                         + "#" + (upgrade ? page + "&kind=upgrade" : "null")     // 8 upgrade link
                         + "#" + opt("billing", "1") + "*" + opt("billinglink", "bango") + "*" + opt("status", "1") + "*#"; // 9 counters
                    break;
                }
                case "Version.aspx":
                    text = opt("version", "1") + "#" + base + "#" + base + "#" + base;
                    break;
                case "AdsConfig.aspx":
                    text = sessions.incrementAndGet() + "#" + opt("minutes", "2") + "#" + opt("refresh", "30") + "#" + base;
                    break;
                case "Ads.aspx": {
                    String w = q.getOrDefault("w", "176").replaceAll("[^0-9]", "");
                    String mode = opt("ads", "image");
                    StringBuilder sb = new StringBuilder("<Ads>");
                    for (int slot = 1; slot <= 2; slot++) {
                        String id = q.getOrDefault("adsid", "0") + "0" + slot;
                        boolean asText = mode.equals("text") || (mode.equals("mixed") && slot == 2);
                        sb.append("<Src>").append(asText ? "Stand-in text ad " + id : base + P + "AdImage.aspx?ad=" + slot + "-" + (w.isEmpty() ? "176" : w)).append("</Src>")
                          .append("<Link>").append(base).append(P).append("FreeApps.aspx?ad=").append(id).append("</Link>")
                          .append("<Id>").append(id).append("</Id>");
                    }
                    text = sb.append("<ACU>").append(opt("acu", "2")).append("#").append(base).append(P).append("AdCount.aspx</ACU></Ads>").toString();
                    break;
                }
                case "AdImage.aspx": {
                    String[] a = q.getOrDefault("ad", "1-176").split("-");
                    int slot = Integer.parseInt(a[0]), w = Math.max(16, Math.min(640, a.length > 1 ? Integer.parseInt(a[1]) : 176));
                    BufferedImage img = new BufferedImage(w, 23, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = img.createGraphics();
                    g.setColor(slot == 1 ? new Color(0x8B0000) : new Color(0x00008B));
                    g.fillRect(0, 0, w, 23);
                    g.setColor(Color.WHITE);
                    g.drawString("Stand-in ad " + slot, 4, 16);
                    g.dispose();
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", bo);
                    out = bo.toByteArray();
                    type = "image/png";
                    text = "<png " + w + "x23, " + out.length + " bytes>";
                    break;
                }
                case "AdCount.aspx":
                    text = "1";
                    break;
                case "Price.aspx":
                    text = opt("price", "$2.99");
                    break;
                case "UsaCheck.aspx":
                    text = opt("usa", "0");
                    break;
                case "Feedback.aspx":   // "1" = feedback taken
                    text = ex.getRequestMethod().equals("POST") && b.getOrDefault("desc", "").length() > 0 ? "1" : "0";
                    break;
                case "Password.aspx":   // never accepts a password
                    text = "0";
                    break;
                case "Billing.aspx": {  // never bills, never answers "Key:"
                    String cc = b.getOrDefault("ccno", "").replaceAll("[^0-9]", "");
                    text = "Error:Payment not completed: card " + (cc.length() >= 4 ? "ending " + cc.substring(cc.length() - 4) + " " : "")
                         + "of " + b.getOrDefault("name", "") + " was not billed (stand-in server takes no payments).";
                    body = body.replaceAll("(CCNO|CVV)=[^&]*", "$1=****");
                    break;
                }
                case "FreeApps.aspx":
                case "AdClick.aspx":
                case "Upgrade.aspx": {
                    String name = path.substring(path.lastIndexOf('/') + 1).replace(".aspx", "");
                    type = "text/html";
                    text = "<html><head><title>" + name + "</title></head><body><h3>" + name + " (stand-in)</h3><p>"
                         + (query == null ? "" : query.replace("&", "&amp;").replace("<", "&lt;")) + "</p></body></html>";
                    break;
                }
                default:
                    code = 404;
                    text = "Nodata";
            }
            if (out == null) out = text.getBytes(StandardCharsets.ISO_8859_1);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " [" + body + "]")
                               + " -> " + code + " " + text);
        } catch (IllegalArgumentException badEscape) {  // a body that is not form-urlencoded
            try { ex.sendResponseHeaders(400, -1); } catch (Exception e) { e.printStackTrace(); }
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 400 " + badEscape.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }
}
