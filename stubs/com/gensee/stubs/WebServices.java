package com.gensee.stubs;

import com.gensee.entity.LiveInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the maker's web services, which do not exist here: one HTTP server on 127.0.0.1
 * (an ephemeral port) that does the plain work of each service the SDK's own clients call. Every
 * request is a multipart/form-data POST (FileUploader), except the image download.
 * <ul>
 * <li>{@code POST /diagnose} (GenseeLog.rtReport): keeps the report's fields and zip; answers the
 * report number, 1, 2, ...</li>
 * <li>{@code POST /image} (FileUploader from RTRoom.uploadImage): keeps the fields and the image;
 * answers the address where the image can be fetched, {@code GET /image/N}.</li>
 * <li>{@code POST /filter} (RemoteFilter; fields siteId, content): answers the content with each
 * word of {@link #setFilterWords} replaced by one '*' per character.</li>
 * <li>{@code POST /liveinfo} (LiveInfoReq; fields code, status): answers, as JSON, the live info
 * given to {@link #setLiveInfo} for that launch code, with the request's status as its service
 * type; an unknown code gets 404.</li>
 * <li>{@code POST /pay} (HongbaoEventImpl.reward): a billing service with no means of payment here;
 * keeps the request and answers the status 1, unpaid.</li>
 * </ul>
 * The addresses reach the SDK as room settings the core stand-in pushes:
 * {@code diagnose.upload.url} = baseUrl()/diagnose, {@code image.upload.url} = baseUrl()/image,
 * {@code words.filter.svr.loc} = baseUrl()/filter, {@code web.api.url} = baseUrl() (LiveInfoReq
 * appends /liveinfo, and rtReport appends /diagnose when it has no diagnose address),
 * {@code Interact.url} = baseUrl()/pay.
 */
public class WebServices {

    /**
     * One received form: its text fields, and its files with their names.
     */
    public static class Upload {
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
    }

    private static HttpServer server;
    private static final List<Upload> diagnoses = new CopyOnWriteArrayList<>();
    private static final List<Upload> images = new CopyOnWriteArrayList<>();
    private static final List<Upload> payments = new CopyOnWriteArrayList<>();
    private static final Map<String, LiveInfo> liveInfos = new HashMap<>();
    private static volatile List<String> filterWords = new ArrayList<>();

    /**
     * Starts a fresh server that has received nothing and knows no words or lives.
     */
    public static synchronized void start() throws IOException {
        diagnoses.clear();
        images.clear();
        payments.clear();
        liveInfos.clear();
        filterWords = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/diagnose", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                diagnoses.add(readForm(ex));
                answer(ex, 200, String.valueOf(diagnoses.size()));
            }
        });
        server.createContext("/image", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if ("GET".equals(ex.getRequestMethod())) {
                    String path = ex.getRequestURI().getPath();
                    int n = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
                    byte[] data = images.get(n - 1).files.get("file");
                    ex.sendResponseHeaders(200, data.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(data);
                    }
                    return;
                }
                images.add(readForm(ex));
                answer(ex, 200, baseUrl() + "/image/" + images.size());
            }
        });
        server.createContext("/filter", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String text = readForm(ex).fields.get("content");
                for (String word : filterWords) {
                    char[] stars = new char[word.length()];
                    Arrays.fill(stars, '*');
                    text = text.replace(word, new String(stars));
                }
                answer(ex, 200, text);
            }
        });
        server.createContext("/pay", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                payments.add(readForm(ex));
                answer(ex, 200, "1");
            }
        });
        server.createContext("/liveinfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Upload form = readForm(ex);
                LiveInfo info;
                synchronized (liveInfos) {
                    info = liveInfos.get(form.fields.get("code"));
                }
                if (info == null) {
                    answer(ex, 404, "no live for this code");
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("webcastId", info.getWebcastId());
                    json.put("webcastSubject", info.getWebcastSubject());
                    json.put("siteId", info.getSiteId());
                    json.put("userId", info.getUserId());
                    json.put("nickName", info.getNickName());
                    json.put("servicetype", form.fields.get("status"));
                    json.put("runStatus", info.getRunStatus());
                    answer(ex, 200, json.toString());
                } catch (JSONException e) {
                    answer(ex, 500, e.toString());
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /**
     * @return http://127.0.0.1:PORT
     */
    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * @param words the words /filter hides
     */
    public static void setFilterWords(List<String> words) {
        filterWords = new ArrayList<>(words);
    }

    /**
     * @param launchCode the code LiveInfoReq sends
     * @param info       what /liveinfo answers for it
     */
    public static void setLiveInfo(String launchCode, LiveInfo info) {
        synchronized (liveInfos) {
            liveInfos.put(launchCode, info);
        }
    }

    /**
     * @return the diagnose reports received, in order (report number = index + 1)
     */
    public static List<Upload> diagnoseUploads() {
        return new ArrayList<>(diagnoses);
    }

    /**
     * @return the payment requests received, in order
     */
    public static List<Upload> payments() {
        return new ArrayList<>(payments);
    }

    /**
     * @return the image uploads received, in order (image N = index + 1)
     */
    public static List<Upload> imageUploads() {
        return new ArrayList<>(images);
    }

    private static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /**
     * Parses a multipart/form-data body into its fields and files.
     */
    private static Upload readForm(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        buf.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        }
        byte[] data = buf.toByteArray();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Upload form = new Upload();
        int pos = indexOf(data, delim, 0);
        // Each part follows a delimiter and its CRLF; "--" after a delimiter ends the body.
        while (data[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;
            int end = indexOf(data, headEnd, start);
            String head = new String(data, start, end - start, StandardCharsets.UTF_8);
            int next = indexOf(data, delim, end + headEnd.length);
            byte[] content = Arrays.copyOfRange(data, end + headEnd.length, next);
            Matcher name = NAME.matcher(head);
            name.find();
            Matcher fileName = FILE_NAME.matcher(head);
            if (fileName.find()) {
                form.files.put(name.group(1), content);
                form.fileNames.put(name.group(1), fileName.group(1));
            } else {
                form.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
