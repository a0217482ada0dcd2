/*
 * Stand-in for the app's servers (tracking platform, 4S iservice, weather web service, reverse
 * geocoders): a small HTTP server on 127.0.0.1 that answers from files in a data folder; and for
 * the platform's position socket (LocationReport), a TCP listener on the same address.
 *
 * Run: java stubs/server/StandInServer.java <dataDir> [port [address [reportPort]]]
 *      (80, 127.0.0.1 and 2332 by default)
 *
 * File-naming rule (the host is ignored; names are compared without regard to case):
 *   name     = the request path with "/" turned into "_", leading "/" dropped, e.g.
 *              /m/i/2/OBDInfo.aspx -> m_i_2_OBDInfo.aspx. If no file fits, leading path parts are
 *              dropped one at a time (i_2_OBDInfo.aspx, 2_OBDInfo.aspx, OBDInfo.aspx), so data files
 *              need not repeat the base path (/m/i/, /iservice/, /webservices/ ...).
 *   selector = ".fun<N>" from the "fun" parameter (query string first, else the form body); for a
 *              SOAP request (XML body) "." + the name of the first element inside the SOAP Body.
 *   params   = the other query, form and SOAP-body parameters (a SOAP parameter is an element with
 *              text only), in request order, each written "<param>=<value>" ("/" in a value -> "_").
 *   Tried in this order, for each name:
 *     name.selector.p1=v1.p2=v2 (any two params, in request order), name.selector.p=v,
 *     name.selector, then the same three without the selector.
 *   A candidate fits a file named exactly so, or so plus one extension out of EXT below (which
 *   also gives the Content-Type). Files are sent as their bytes are (UTF-8 text). No fit -> 404.
 *   e.g. GET /m/i/2/OBDInfo.aspx?fun=13&objectId=7 -> 2_OBDInfo.aspx.fun13.objectId=7.json,
 *        else 2_OBDInfo.aspx.fun13.json, else 2_OBDInfo.aspx.json.
 * Computed answers (not files): the reverse geocoders /rgc?pos=<lonE5>,<latE5> (51ditu, reply
 * <msg>..</msg> in GB2312) and /ws/geocoder/v1/?location=<lat>,<lon> (QQ, JSON) give the place in
 * <dataDir>/places.txt (lines "lat lon name address") nearest to the point.
 * Every request is appended as one line to <dataDir>/requests.log; so is each position frame (up
 * to its '#') received on the report port, as "TCP <frame>".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    static final String[][] EXT = {
        {"xml", "text/xml; charset=utf-8"},
        {"json", "application/json; charset=utf-8"},
        {"txt", "text/plain; charset=utf-8"},
        {"html", "text/html; charset=utf-8"},
        {"png", "image/png"},
        {"gif", "image/gif"},
        {"jpg", "image/jpeg"},
    };
    static final Pattern SOAP_OP = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<(?:[\\w.-]+:)?([\\w.-]+)");
    static final Pattern SOAP_PARAM =
            Pattern.compile("<(?:[\\w.-]+:)?([\\w.-]+)(?:\\s[^>]*)?>([^<]*)</(?:[\\w.-]+:)?\\1>");

    static File dataDir;

    public static void main(String[] args) throws IOException {
        dataDir = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        InetAddress host = args.length > 2 ? InetAddress.getByName(args[2]) : InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", StandInServer::handle);
        ExecutorService threads = Executors.newCachedThreadPool();
        server.setExecutor(threads);
        server.start();
        ServerSocket reports = new ServerSocket(args.length > 3 ? Integer.parseInt(args[3]) : 2332, 50, host);
        threads.execute(() -> accept(reports, threads));
        System.out.println("Stand-in server on " + host.getHostAddress() + ":" + port + ", data " + dataDir.getAbsolutePath());
    }

    /** The position socket: logs each frame a device writes, up to and with its '#'. */
    static void accept(ServerSocket reports, ExecutorService threads) {
        while (true) {
            try {
                Socket device = reports.accept();
                threads.execute(() -> {
                    try (InputStream in = device.getInputStream()) {
                        StringBuilder frame = new StringBuilder();
                        for (int c = in.read(); c >= 0; c = in.read()) {
                            frame.append((char) c);
                            if (c == '#') {
                                log("TCP " + frame);
                                frame.setLength(0);
                            }
                        }
                    } catch (IOException closed) {
                        // the device went away
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));

        Map<String, String> params = new LinkedHashMap<>();
        addForm(params, query);
        String fun = params.get("fun");
        String soapOp = null;
        if (contentType.contains("x-www-form-urlencoded")) {
            addForm(params, body);
        } else if (body.startsWith("<")) {
            Matcher m = SOAP_OP.matcher(body);
            if (m.find()) {
                soapOp = m.group(1);
            }
            m = SOAP_PARAM.matcher(body);
            while (m.find()) {
                params.putIfAbsent(m.group(1), unescapeXml(m.group(2)));
            }
        }
        if (fun == null) {
            fun = params.get("fun");
        }
        params.remove("fun");
        String selector = fun != null ? ".fun" + fun : soapOp != null ? "." + soapOp : null;

        int status = 404;
        String answer = "-";
        byte[] out = "not found".getBytes(StandardCharsets.UTF_8);
        String type = "text/plain; charset=utf-8";
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith("/rgc") || lower.contains("/ws/geocoder/v1")) {
            String text = geocode(lower.endsWith("/rgc"), params);
            if (text != null) {
                status = 200;
                answer = "(geocoder)";
                if (lower.endsWith("/rgc")) {
                    out = text.getBytes(Charset.forName("GB2312"));
                    type = "text/xml; charset=GB2312";
                } else {
                    out = text.getBytes(StandardCharsets.UTF_8);
                    type = "application/json; charset=utf-8";
                }
            }
        } else {
            File file = findFile(path, selector, params);
            if (file != null) {
                status = 200;
                answer = file.getName();
                out = Files.readAllBytes(file.toPath());
                type = contentTypeOf(file.getName());
            }
        }

        log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + " " + path
                + (query != null ? "?" + query : "") + " body=" + body.replaceAll("[\r\n]+", " ")
                + " -> " + status + " " + answer);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Adds the pairs of a www-form-urlencoded text; the first value of a name is kept. */
    static void addForm(Map<String, String> params, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.putIfAbsent(decode(name), decode(value));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String unescapeXml(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /** Applies the naming rule (see the top of this file) to the files now in the data folder. */
    static File findFile(String path, String selector, Map<String, String> params) {
        Map<String, File> files = new HashMap<>();
        File[] list = dataDir.listFiles();
        if (list == null) {
            return null;
        }
        for (File f : list) {
            if (f.isFile()) {
                files.put(f.getName().toLowerCase(Locale.ROOT), f);
            }
        }
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            pairs.add(e.getKey() + "=" + e.getValue().replace('/', '_').replace('\\', '_'));
        }
        String[] parts = path.split("/");
        for (int start = 0; start < parts.length; start++) {
            StringBuilder name = new StringBuilder();
            for (int i = start; i < parts.length; i++) {
                if (!parts[i].isEmpty()) {
                    name.append(name.length() > 0 ? "_" : "").append(parts[i]);
                }
            }
            if (name.length() == 0) {
                continue;
            }
            List<String> bases = new ArrayList<>();
            if (selector != null) {
                bases.add(name + selector);
            }
            bases.add(name.toString());
            for (String base : bases) {
                List<String> candidates = new ArrayList<>();
                for (int i = 0; i < pairs.size(); i++) {
                    for (int j = i + 1; j < pairs.size(); j++) {
                        candidates.add(base + "." + pairs.get(i) + "." + pairs.get(j));
                    }
                }
                for (String p : pairs) {
                    candidates.add(base + "." + p);
                }
                candidates.add(base);
                for (String c : candidates) {
                    String key = c.toLowerCase(Locale.ROOT);
                    if (files.containsKey(key)) {
                        return files.get(key);
                    }
                    for (String[] ext : EXT) {
                        if (files.containsKey(key + "." + ext[0])) {
                            return files.get(key + "." + ext[0]);
                        }
                    }
                }
            }
        }
        return null;
    }

    static String contentTypeOf(String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String[] e : EXT) {
            if (e[0].equals(ext)) {
                return e[1];
            }
        }
        return "text/plain; charset=utf-8";
    }

    /**
     * Finds the place in places.txt nearest to the requested point and words the answer like the
     * service would: 51ditu (pos=lonE5,latE5) a <msg> text, QQ (location=lat,lon) a JSON result
     * with address and crossroad. Null when the point or the places file is missing.
     */
    static String geocode(boolean ditu, Map<String, String> params) throws IOException {
        String point = params.get(ditu ? "pos" : "location");
        File placesFile = new File(dataDir, "places.txt");
        if (point == null || !placesFile.isFile()) {
            return null;
        }
        String[] xy = point.split(",");
        double lat;
        double lon;
        try {
            if (ditu) {
                lon = Double.parseDouble(xy[0].trim()) / 100000;
                lat = Double.parseDouble(xy[1].trim()) / 100000;
            } else {
                lat = Double.parseDouble(xy[0].trim());
                lon = Double.parseDouble(xy[1].trim());
            }
        } catch (RuntimeException e) {
            return null;
        }
        String[] best = null;
        double bestDist = Double.MAX_VALUE;
        double bestDx = 0;
        double bestDy = 0;
        for (String line : Files.readAllLines(placesFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+", 4);
            double plat = Double.parseDouble(f[0]);
            double plon = Double.parseDouble(f[1]);
            // metres east and north of the place (flat-earth approximation, fine at city scale)
            double dx = (lon - plon) * 111320 * Math.cos(Math.toRadians(plat));
            double dy = (lat - plat) * 110540;
            double d = Math.sqrt(dx * dx + dy * dy);
            if (d < bestDist) {
                best = f;
                bestDist = d;
                bestDx = dx;
                bestDy = dy;
            }
        }
        if (best == null) {
            return null;
        }
        String name = best[2];
        String address = best.length > 3 ? best[3] : best[2];
        String[] dirs = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        double bearing = (Math.toDegrees(Math.atan2(bestDx, bestDy)) + 360) % 360;
        String dir = dirs[(int) Math.round(bearing / 45) % 8];
        double dist = Math.round(bestDist * 10) / 10.0;
        if (ditu) {
            return "<?xml version=\"1.0\" encoding=\"GB2312\"?>\n<rgc><msg>" + address + "," + name + dir
                    + dist + "米</msg></rgc>\n";
        }
        return String.format(Locale.ROOT, "{\"status\":0,\"message\":\"query ok\",\"result\":{\"location\":"
                + "{\"lat\":%f,\"lng\":%f},\"address\":\"%s\",\"address_reference\":{\"crossroad\":"
                + "{\"title\":\"%s\",\"_distance\":%s,\"_dir_desc\":\"%s\"}}}}\n",
                lat, lon, address, name, dist, dir);
    }

    static synchronized void log(String line) throws IOException {
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Files.writeString(new File(dataDir, "requests.log").toPath(), stamp + " " + line + "\n",
                StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
