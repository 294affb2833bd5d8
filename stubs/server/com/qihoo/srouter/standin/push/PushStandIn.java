/*
 * Stands in for the push servers the app connects to on push.example:6001: the local route
 * server (lines of UTF-8 JSON, see com.qihoo.route.RouteSocket) and the cloud polling server
 * (framed packets, see com.qihoo.route.PollConnection). One listener serves both; the first byte
 * of a connection tells them apart ('{' starts the line protocol, a packet header starts with 0).
 * Both push for one router (RouterState): the route server lets in only the router's ticket, and
 * each channel opens, as the router does, with the router's Wi-Fi channel grades (type 9), which
 * it sends again once the router's radios move to other channels.
 */
package com.qihoo.srouter.standin.push;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.qihoo.srouter.standin.RouterState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A loopback push server: it accepts logins, answers heartbeats (line protocol) and keep-alive
 * packets (polling protocol), and sends the payloads it is given to the sessions of a user.
 */
public class PushStandIn implements Closeable {
    public static final String HOST = "push.example";
    public static final int PORT = 6001;

    private final ServerSocket server;
    private final RouterState router;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final AtomicLong nextKey = new AtomicLong(1);
    private volatile boolean closed;

    private PushStandIn(ServerSocket server, RouterState router) {
        this.server = server;
        this.router = router;
    }

    public static PushStandIn start(RouterState router) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(HOST), PORT));
        PushStandIn standIn = new PushStandIn(server, router);
        router.channelsMoved = standIn::sendGrades;
        Thread acceptor = new Thread(standIn::acceptLoop, "push-standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return standIn;
    }

    /**
     * Waits until a client has logged in as user: on the line protocol the user is the "from" of
     * its heartbeats (the login itself carries it encrypted), on the polling protocol the "u"
     * parameter of its first packet.
     */
    public boolean awaitUser(String user, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            if (!sessionsOf(user).isEmpty()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Sends the payload (the message JSON) to every session of user; returns how many got it. */
    public int send(String user, String payload) throws IOException {
        int sent = 0;
        for (Session session : sessionsOf(user)) {
            try {
                session.send(payload);
                sent++;
            } catch (IOException e) {
                // That session is ending.
            }
        }
        return sent;
    }

    /** The router's message of type 9: its channel grades, 2.4G and 5G (1 the clearest). */
    private String grades() throws JSONException {
        synchronized (router) {
            return new JSONObject().put("type", 9).put("mac", router.mac).put("data", new JSONObject()
                    .put("2g_grade", router.channelQuality(false)).put("5g_grade", router.channelQuality(true))).toString();
        }
    }

    /** Sends the router's grades again to the channels it opened with them. */
    private void sendGrades() {
        for (Session session : sessions) {
            try {
                if (session.graded) {
                    session.send(grades());
                }
            } catch (IOException | JSONException e) {
                // That session is ending.
            }
        }
    }

    private List<Session> sessionsOf(String user) {
        List<Session> result = new ArrayList<>();
        for (Session session : sessions) {
            if (user.equals(session.user)) {
                result.add(session);
            }
        }
        return result;
    }

    @Override
    public void close() throws IOException {
        closed = true;
        server.close();
        for (Session session : sessions) {
            session.close();
        }
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket socket = server.accept();
                Thread reader = new Thread(() -> serve(socket), "push-standin-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Session session = null;
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            in.mark(1);
            int first = in.read();
            if (first < 0) {
                socket.close();
                return;
            }
            in.reset();
            session = first == '{' ? new LineSession(socket) : new PacketSession(socket);
            sessions.add(session);
            session.run(in);
        } catch (Exception e) {
            // The client went away or spoke out of turn: the session ends.
        } finally {
            if (session != null) {
                sessions.remove(session);
                session.close();
            }
        }
    }

    private abstract static class Session {
        final Socket socket;
        final OutputStream out;
        volatile String user;
        /** Opened with the router's grades. */
        volatile boolean graded;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        abstract void run(InputStream in) throws Exception;

        abstract void send(String payload) throws IOException;

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * {"category":0,"from":<encrypted user>} to log in, {"category":1,"from":user} to beat. The user
     * is the router's ticket, encrypted (AES/ECB, PKCS7, Base64) with its first 24 characters as
     * the key; another ticket ends the connection.
     */
    private class LineSession extends Session {
        LineSession(Socket socket) throws IOException {
            super(socket);
        }

        @Override
        void run(InputStream in) throws Exception {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            String ticket = null;
            while ((line = reader.readLine()) != null) {
                JSONObject json = new JSONObject(line);
                int category = json.getInt("category");
                String from = json.getString("from");
                if (category == 0 && ticket == null) {
                    synchronized (router) {
                        ticket = router.ticket;
                    }
                    if (ticket.length() < 24 || !from.equals(encrypt(ticket))) {
                        throw new IOException("not the router's ticket");
                    }
                    send(grades());
                    graded = true;
                } else if (category == 1 && from.equals(ticket)) {
                    user = from;
                    write(new JSONObject().put("category", 1).put("to", from).toString());
                } else {
                    throw new IOException("unexpected line before login: " + line);
                }
            }
        }

        @Override
        void send(String payload) throws IOException {
            try {
                write(new JSONObject().put("category", 3).put("msg", payload).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }

        private synchronized void write(String line) throws IOException {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        private String encrypt(String ticket) throws Exception {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(ticket.substring(0, 24).getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(ticket.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /**
     * Packets of [short version][short params length][int records length], then "k:v" lines,
     * then records of [long key][int length][bytes]. The client logs in with params u (user) and
     * k (keep-alive seconds) and acknowledges with empty packets; packets sent to it have version 0.
     */
    private class PacketSession extends Session {
        PacketSession(Socket socket) throws IOException {
            super(socket);
        }

        @Override
        void run(InputStream in) throws Exception {
            DataInputStream data = new DataInputStream(in);
            while (true) {
                data.readShort();
                int paramLength = data.readShort();
                int recordLength = data.readInt();
                byte[] params = new byte[paramLength];
                data.readFully(params);
                data.skipBytes(recordLength);
                if (user == null) {
                    for (String param : new String(params, StandardCharsets.UTF_8).split("\n")) {
                        if (param.startsWith("u:")) {
                            user = param.substring(2);
                        }
                    }
                    if (user == null) {
                        throw new IOException("login packet without a user");
                    }
                    String owner;
                    synchronized (router) {
                        owner = router.boundQid + "@sr";
                    }
                    if (user.equals(owner)) {
                        send(grades());
                        graded = true;
                    }
                }
            }
        }

        @Override
        synchronized void send(String payload) throws IOException {
            byte[] body = payload.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(packet);
            data.writeShort(0);
            data.writeShort(0);
            data.writeInt(12 + body.length);
            data.writeLong(nextKey.getAndIncrement());
            data.writeInt(body.length);
            data.write(body);
            out.write(packet.toByteArray());
            out.flush();
        }
    }
}
