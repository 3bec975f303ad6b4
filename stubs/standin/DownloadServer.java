/*
 * Stand-in for the HTTPS download service (not the real service): the endpoints
 * com.solverex.crystalpos.SendDataToWs posts to, served on the current_server address (127.0.0.1) with the self-signed
 * certificate in stubs/standin-tls.jks (the JVM trusts it through javax.net.ssl.trustStore).
 * :8081 /Download hands out the next row waiting for (s_cuacc, s_orgcode) and /dc/<batch> is the
 * acknowledgement that moves past it; :8080 /upload/ stores an uploaded row; :8092
 * /api/downloadimage/<base64 path> returns a stored image. All share AccountStore with the account
 * app stand-in. The app's setting current_server=127.0.0.1 points its host names here.
 */
package standin;

import com.solverex.csgaccount.stub.AccountStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class DownloadServer {

    public static final int UPLOAD_PORT = 8080;
    public static final int DOWNLOAD_PORT = 8081;
    public static final int IMAGE_PORT = 8092;
    private static final List<HttpsServer> servers = new ArrayList<>();
    private static boolean started;

    private DownloadServer() {
    }

    /** Starts the three listeners once per JVM; a port another copy already holds is left to it. */
    public static synchronized void start() throws IOException {
        if (started)
            return;
        SSLContext ssl = context();
        started = true;
        serve(ssl, DOWNLOAD_PORT, "/Download", DownloadServer::download);
        serve(ssl, DOWNLOAD_PORT, "/dc/", DownloadServer::acknowledge);
        serve(ssl, UPLOAD_PORT, "/upload/", DownloadServer::upload);
        serve(ssl, IMAGE_PORT, "/api/downloadimage/", DownloadServer::image);
    }

    public static synchronized void stop() {
        for (HttpsServer s : servers)
            s.stop(0);
        servers.clear();
        started = false;
    }

    private static SSLContext context() throws IOException {
        String path = System.getProperty("standin.keystore",
                System.getProperty("javax.net.ssl.trustStore", "stubs/standin-tls.jks"));
        char[] pwd = System.getProperty("standin.keystore.password",
                System.getProperty("javax.net.ssl.trustStorePassword", "standin")).toCharArray();
        try (InputStream in = new FileInputStream(path)) {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(in, pwd);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pwd);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS key " + path + ": " + e, e);
        }
    }

    private static void serve(SSLContext ssl, int port, String path, HttpHandler h) throws IOException {
        for (HttpsServer s : servers)
            if (s.getAddress().getPort() == port) {
                s.createContext(path, h);
                return;
            }
        HttpsServer s;
        try {
            s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("current_server", "127.0.0.1")), port), 0);
        } catch (BindException e) {
            System.err.println("stand-in HTTPS: port " + port + " is taken; requests go to whoever holds it");
            return;
        }
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-https-" + port);
            t.setDaemon(true);
            return t;
        }));
        s.createContext(path, h);
        s.start();
        servers.add(s);
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** POST /Download with the app's download header: the next row as ResultCode/Result_tx_header/ResultValue. */
    private static void download(HttpExchange ex) throws IOException {
        JSONObject h;
        try {
            h = new JSONObject(body(ex));
        } catch (JSONException e) {
            send(ex, 400, "{\"ResultCode\":\"0\",\"ErrorMsg\":\"not JSON\"}");
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null)
            host = "127.0.0.1:" + DOWNLOAD_PORT;
        send(ex, 200, AccountStore.get().httpDownload(h.optString("s_cuacc"), h.optString("s_orgcode"),
                "https://" + host + "/dc/"));
    }

    /** POST /dc/<batch>: the acknowledgement of one delivered row. */
    private static void acknowledge(HttpExchange ex) throws IOException {
        body(ex);
        String batch = ex.getRequestURI().getPath().substring("/dc/".length());
        boolean ok = AccountStore.get().httpAck(batch);
        send(ex, ok ? 200 : 404, ok ? "{\"ResultCode\":\"1\"}" : "{\"ResultCode\":\"0\"}");
    }

    /** POST /upload/ with the app's upload message: stored like INSERT_UPDATE_OUTBOX. */
    private static void upload(HttpExchange ex) throws IOException {
        boolean ok;
        try {
            ok = AccountStore.get().httpUpload(new JSONObject(body(ex)));
        } catch (JSONException e) {
            ok = false;
        }
        send(ex, ok ? 200 : 400, ok ? "{\"ResultCode\":\"1\"}" : "{\"ResultCode\":\"0\"}");
    }

    /** GET /api/downloadimage/<base64 of the path>: {"image": "<base64 data>"} ("" when unknown). */
    private static void image(HttpExchange ex) throws IOException {
        String enc = ex.getRequestURI().getRawPath().substring("/api/downloadimage/".length());
        String path;
        try {
            path = new String(Base64.getMimeDecoder().decode(enc), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            path = "";
        }
        send(ex, 200, AccountStore.get().httpImage(path));
    }
}
