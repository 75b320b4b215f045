/*
 * Stand-in for the JSQL server, for tests and tries only: the real server cannot be had here.
 * It listens on 127.0.0.1 only, speaks the JSQL wire protocol (../shared/PROTOCOL.md) over TCP
 * and over the HTTP tunnel, and hands all SQL to an in-memory H2 database (see Session).
 */
package jsqlserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class JSQLServer {
    private final ServerSocket serverSocket;
    private final HttpServer httpServer;
    private final String predefinedKey;
    private final Map<String, Session> tunnelSessions = new ConcurrentHashMap<>();
    private final AtomicInteger sessionCounter = new AtomicInteger();

    /** Starts the server; port 0 takes a free port. predefinedKey may be null. */
    public JSQLServer(int tcpPort, int httpPort, String predefinedKey) throws IOException {
        this.predefinedKey = predefinedKey;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        serverSocket = new ServerSocket(tcpPort, 50, loopback);
        httpServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        httpServer.createContext("/", this::handleTunnel);
        httpServer.setExecutor(Executors.newCachedThreadPool());
        httpServer.start();
        Thread acceptor = new Thread(this::acceptConnections, "jsql-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getTcpPort() {
        return serverSocket.getLocalPort();
    }

    public int getHttpPort() {
        return httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private Session newSession() {
        int n = sessionCounter.incrementAndGet() % 10000;
        return new Session(String.format("%04d", n == 0 ? 1 : n), predefinedKey);
    }

    private void acceptConnections() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "jsql-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // the server socket was closed
            }
        }
    }

    /** One TCP connection: one session, a packet in, one packet out. */
    private void serve(Socket socket) {
        Session session = newSession();
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (!session.isEnded()) {
                byte[] header = new byte[10];
                in.readFully(header);
                byte[] body = new byte[Session.readInt(header, 6)];
                in.readFully(body);
                byte[] reply = session.handlePacket(body);
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (EOFException e) {
            // the driver went away
        } catch (IOException e) {
            System.err.println("JSQLServer: " + e);
        } finally {
            session.close();
        }
    }

    /** One POST of the HTTP tunnel: JSQL_PACKET=<url-encoded packet>; the reply packet is the body. */
    private void handleTunnel(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
        byte[] packet = decodeForm(form.substring(form.indexOf('=') + 1));
        String sessionId = new String(packet, 2, 4, "ISO-8859-1");
        Session session = tunnelSessions.get(sessionId);
        if (session == null) {
            session = newSession();
            tunnelSessions.put(session.getId(), session);
        }
        byte[] body = new byte[Session.readInt(packet, 6)];
        System.arraycopy(packet, 10, body, 0, body.length);
        byte[] reply = session.handlePacket(body);
        if (session.isEnded()) {
            tunnelSessions.remove(session.getId());
            session.close();
        }
        if (reply == null) {
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        }
        exchange.close();
    }

    /** Decodes x-www-form-urlencoded text into bytes: '+' is a space, %xx a byte. */
    static byte[] decodeForm(String text) {
        byte[] bytes = new byte[text.length()];
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%') {
                bytes[n++] = (byte) Integer.parseInt(text.substring(i + 1, i + 3), 16);
                i += 2;
            } else {
                bytes[n++] = (byte) (c == '+' ? ' ' : c);
            }
        }
        byte[] result = new byte[n];
        System.arraycopy(bytes, 0, result, 0, n);
        return result;
    }

    /** Arguments: TCP port, HTTP port, optional predefined blur key. */
    public static void main(String[] args) throws Exception {
        JSQLServer server = new JSQLServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                args.length > 2 ? args[2] : null);
        System.out.println("JSQL stand-in server on 127.0.0.1: TCP " + server.getTcpPort()
                + ", HTTP " + server.getHttpPort());
        Thread.currentThread().join();
    }
}
