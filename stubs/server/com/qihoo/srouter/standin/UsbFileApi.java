// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The two USB calls that carry file bytes instead of JSON, on the router's Wi-Fi only (as
 * download2/DownloadThread and upload/ChunkUploadThread send them, with the ticket):
 * <ul>
 * <li>usb.downloadFile (param file, an absolute path): the bytes, 206 with Content-Range for a
 * Range request, and an ETag that If-Match must equal (else 412). No disk or no such file: 404; a
 * range past the end: 416; a bad ticket: 401.</li>
 * <li>usb.uploadFile (multipart: the encrypted params as string parts, the bytes as part "file";
 * params filename and path, the folder): one chunk, placed at the start of its Content-Range
 * ("bytes a-b/total"); a file sent whole has no Content-Range. A chunk that does not continue what
 * came before fails with errcode -3. The answer is the usual envelope, vdata {status: 0}.</li>
 * </ul>
 * A file the test made without bytes (UsbFile.data null) serves {@link #filler} bytes of its size.
 * Files of the download server (StandIn.downloads, and the cloud's latest app package at its url)
 * are served by plain GET with the same rules.
 */
final class UsbFileApi {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    private UsbFileApi() {
    }

    /**
     * Answers the request when it is one of the two calls; false leaves it to StandIn.
     */
    static boolean serve(StandIn standIn, HttpExchange exchange, Map<String, String> params) throws Exception {
        if (!params.containsKey("key") || !params.containsKey("data")) {
            return false;
        }
        byte[] aesKey;
        Map<String, String> p;
        try {
            aesKey = standIn.rsaDecrypt(params.get("key"));
            p = StandIn.toMap(new JSONObject(StandIn.aesDecrypt(aesKey, params.get("data"))));
        } catch (GeneralSecurityException e) {
            return false;
        }
        String cmd = p.get("cmd");
        RouterState router = standIn.router;
        if ("usb.downloadFile".equals(cmd)) {
            synchronized (router) {
                download(router, exchange, p);
            }
            return true;
        }
        if ("usb.uploadFile".equals(cmd)) {
            JSONObject reply;
            synchronized (router) {
                reply = upload(router, exchange, p, params.get("file"));
            }
            byte[] body = StandIn.aesEncrypt(aesKey, reply.toString()).getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, body);
            return true;
        }
        return false;
    }

    private static boolean ticketValid(RouterState router, Map<String, String> p) {
        return !router.ticket.isEmpty() && router.ticket.equals(p.get("ticket"));
    }

    private static RouterState.UsbFile find(RouterState router, String path) {
        for (RouterState.UsbFile file : router.usbFiles) {
            if (file.path.equals(path)) {
                return file;
            }
        }
        return null;
    }

    /** The bytes of a file made without any: byte i is (i + path length) mod 251. */
    static byte[] filler(String path, long size) {
        byte[] bytes = new byte[(int) size];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((i + path.length()) % 251);
        }
        return bytes;
    }

    static byte[] content(RouterState.UsbFile file) {
        return file.data != null ? file.data : filler(file.path, file.size);
    }

    static String etag(byte[] bytes) {
        return "\"" + Integer.toHexString(Arrays.hashCode(bytes)) + "-" + bytes.length + "\"";
    }

    private static void download(RouterState router, HttpExchange exchange, Map<String, String> p) throws Exception {
        if (!ticketValid(router, p)) {
            send(exchange, 401, new byte[0]);
            return;
        }
        RouterState.UsbFile file = router.usbMounted ? find(router, p.get("file")) : null;
        if (file == null || file.folder) {
            send(exchange, 404, new byte[0]);
            return;
        }
        sendBytes(exchange, content(file));
    }

    /**
     * A plain GET outside the router's /home1/ API is a file of the download server
     * (StandIn.downloads, by URL path, e.g. an app package): its bytes with the same Range and
     * If-Match rules, or 404 when it has no query either. False for anything else.
     */
    static boolean serveDownload(StandIn standIn, HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod()) || path.startsWith("/home1")) {
            return false;
        }
        byte[] bytes = standIn.downloads.get(path);
        CloudState.AppRelease app = standIn.cloud.latestApp;
        if (bytes == null && path.equals(URI.create(app.url).getPath())) {
            bytes = app.apk;
        }
        if (bytes == null) {
            if (exchange.getRequestURI().getRawQuery() != null) {
                return false;
            }
            send(exchange, 404, new byte[0]);
        } else {
            sendBytes(exchange, bytes);
        }
        return true;
    }

    private static void sendBytes(HttpExchange exchange, byte[] bytes) throws Exception {
        String etag = etag(bytes);
        String ifMatch = exchange.getRequestHeaders().getFirst("If-Match");
        if (ifMatch != null && !ifMatch.equals(etag)) {
            send(exchange, 412, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches()) {
            send(exchange, 200, bytes);
            return;
        }
        long start = Long.parseLong(m.group(1));
        long end = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(m.group(2)), bytes.length - 1);
        if (start >= bytes.length || start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            send(exchange, 416, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        send(exchange, 206, Arrays.copyOfRange(bytes, (int) start, (int) end + 1));
    }

    private static JSONObject upload(RouterState router, HttpExchange exchange, Map<String, String> p, String part)
            throws Exception {
        if (!ticketValid(router, p)) {
            return StandIn.envelope(ApiException.TICKET_INVALID, "ticket invalid", null);
        }
        if (!router.usbMounted) {
            return StandIn.envelope(-2, "no disk", null);
        }
        String name = p.get("filename");
        if (name == null || name.isEmpty() || part == null) {
            return StandIn.envelope(-2, "missing param filename or file", null);
        }
        String folder = p.get("path") == null || p.get("path").isEmpty() ? "/" : p.get("path");
        String path = (folder.endsWith("/") ? folder : folder + "/") + name;
        byte[] chunk = part.getBytes(StandardCharsets.ISO_8859_1);
        long start = 0;
        long total = chunk.length;
        String contentRange = exchange.getRequestHeaders().getFirst("Content-Range");
        if (contentRange != null) {
            Matcher m = CONTENT_RANGE.matcher(contentRange.trim());
            if (!m.matches()) {
                return StandIn.envelope(-2, "bad Content-Range " + contentRange, null);
            }
            start = Long.parseLong(m.group(1));
            total = Long.parseLong(m.group(3));
        }
        RouterState.UsbFile old = find(router, path);
        byte[] before = old == null || start == 0 ? new byte[0] : content(old);
        if (before.length != start) {
            return StandIn.envelope(-3, "chunk at " + start + " does not follow " + before.length + " bytes", null);
        }
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        joined.write(before);
        joined.write(chunk);
        router.usbFiles.remove(old);
        RouterState.UsbFile file = new RouterState.UsbFile(path, false, joined.size(), System.currentTimeMillis() / 1000);
        file.data = joined.toByteArray();
        router.usbFiles.add(file);
        return StandIn.envelope(0, "", new JSONObject().put("status", 0).put("uploaded", joined.size())
                .put("total", total));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws Exception {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Reads a multipart/form-data body into params: each part by its name, a file part's bytes as
     * an ISO-8859-1 string (one char a byte).
     */
    static void parseMultipart(String contentType, byte[] body, Map<String, String> params) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String section : text.split(Pattern.quote(delimiter))) {
            int headEnd = section.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = section.substring(0, headEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            String value = section.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            if (!head.contains("filename=")) {
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            params.put(name.group(1), value);
        }
    }
}
