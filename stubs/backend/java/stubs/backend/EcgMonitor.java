/*
 * Stand-in for the ECG SDK's live monitor server (test code, not the real service), which
 * ServerPlaybackActivity reads: the cloud's plain-HTTP listener (EcgEndpoints) answers its
 * ecg_monitor request with the client id of the newest ECG the cloud keeps (sdkEcgs), and this
 * socket, on the loopback address at PORT (the SDK's ClientThread reaches it through the
 * ecg.monitor.host and ecg.monitor.port settings in pom.xml), takes the {"group": client id} the
 * screen sends and streams that ECG at 500 samples a second in the frames EffectivePackageData
 * reads: 8 leads (I, II, V1-V6) of big-endian shorts. The socket stays open until the screen closes it.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;
import java.util.List;

class EcgMonitor {

    /** The path of the monitor request on the cloud's listener. */
    static final String PATH = "/v1_9/doctor/ecg/1/ecg_monitor";
    static final int PORT = 18081;
    /** Where the kept file's 12 leads (I, II, III, aVR, aVL, aVF, V1-V6) hold the 8 sent. */
    private static final int[] LEADS = {0, 1, 6, 7, 8, 9, 10, 11};
    /** Frames a write: 25 every 50 ms is 500 a second. */
    private static final int FRAMES_PER_WRITE = 25;

    private static ServerSocket socket;

    /** ecg_monitor: the newest kept ECG's id as datas[0].client_id; datas is empty when none is kept. */
    static JsonObject clients(Store s) {
        List<JsonObject> kept = s.where("sdkEcgs", null);
        JsonArray datas = new JsonArray();
        if (!kept.isEmpty()) {
            datas.add(StartEndpoints.obj("client_id", Store.s(kept.get(kept.size() - 1), "ecg_id")));
        }
        return StartEndpoints.obj("datas", datas);
    }

    /** Opens the socket once per store (a socket another test sandbox opened is closed first). */
    static synchronized void listen() {
        if (BackendServer.own(PORT, socket)) {
            return;
        }
        try {
            ServerSocket bound = null;
            for (int tries = 1; bound == null; tries++) {
                try {
                    bound = new ServerSocket(PORT, 0, InetAddress.getLoopbackAddress());
                } catch (BindException e) {
                    if (tries == 40) {
                        throw e;
                    }
                    // a socket just closed while its accept waited lets the port go when that accept ends
                    Thread.sleep(50);
                }
            }
            ServerSocket server = bound;
            socket = server;
            BackendServer.held(PORT, server);
            Thread t = new Thread(() -> {
                while (!server.isClosed()) {
                    try {
                        Socket client = server.accept();
                        Thread c = new Thread(() -> serve(client), "backend-ecg-monitor-client");
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException closed) {
                        // the socket was closed
                    }
                }
            }, "backend-ecg-monitor");
            t.setDaemon(true);
            t.start();
        } catch (IOException | InterruptedException e) {
            System.out.println("[backend] port " + PORT + " in use: the ECG monitor there serves");
        }
    }

    private static void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String group = group(in);
            System.out.println("[backend] ECG monitor group " + group);
            JsonObject rec = group == null ? null : BackendServer.store().first("sdkEcgs", "ecg_id", group);
            if (rec != null) {
                byte[] frames = frames(Base64.getDecoder().decode(Store.s(rec, "data")));
                OutputStream out = c.getOutputStream();
                for (int at = 0; at < frames.length; at += FRAMES_PER_WRITE * 16) {
                    out.write(frames, at, Math.min(FRAMES_PER_WRITE * 16, frames.length - at));
                    out.flush();
                    Thread.sleep(50);
                }
            }
            while (in.read() != -1) {
                // open until the screen closes it
            }
        } catch (IOException | InterruptedException e) {
            // the screen went away
        }
    }

    /** The group of the first JSON object the screen sends, or null when the stream ends first. */
    private static String group(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int b = in.read(); b != -1; b = in.read()) {
            if (b == '{') {
                text.setLength(0);
            }
            text.append((char) b);
            if (b == '}') {
                return Store.s(JsonParser.parseString(text.toString()).getAsJsonObject(), "group");
            }
        }
        return null;
    }

    /** A kept file (frames of 12 little-endian shorts) as the monitor's 16-byte frames. */
    private static byte[] frames(byte[] file) {
        ByteBuffer in = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = ByteBuffer.allocate(file.length / 24 * 16);
        for (int f = 0; f < file.length / 24; f++) {
            for (int lead : LEADS) {
                out.putShort(in.getShort((f * 12 + lead) * 2));
            }
        }
        return out.array();
    }
}
