/*
 * Stand-in for the game's leaderboard server, which is not part of this project and can't be had.
 * A small HTTP server on a localhost port that speaks the protocol of LeaderBoard.run:
 *  - the POST body is one writeUTF string of lines ID=, score=, nick=, pubId=, pubView=, pubAction=
 *    and a closing word;
 *  - the answer is a short publicity length (always 0: it sends no publicity), a UTF message ("" when
 *    none), a long player id (a new one for ID=0, -1 for a request it can't read), then the longs
 *    BestFirst, count, MyRank and MyPos, and count rows of UTF name and UTF score.
 * It keeps each player's best score in memory and answers the ranking computed from what it was
 * sent: the top rows, or when the asking player is below them, the top five and the rows around
 * that player. It adds up the advertisement views and actions that the players report.
 * Start: java -cp target/classes server.LeaderBoardServer [port, 8765] [message for every answer]
 * Compiled with the game; not packed into the MIDlet jar.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class LeaderBoardServer implements HttpHandler {
    static final int ROWS = 10, TOP = 5, AROUND = 2;

    static class Entry {
        long id, best;
        String nick;
    }

    /** The players in the order they first came. */
    final List<Entry> players = new ArrayList<>();
    final String message;
    long lastId;
    public long views, actions;
    HttpServer http;

    LeaderBoardServer(String message) {
        this.message = message;
    }

    public static LeaderBoardServer start(int port, String message) throws IOException {
        LeaderBoardServer server = new LeaderBoardServer(message);
        server.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.http.createContext("/", server);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, args.length > 1 ? args[1] : "");
        System.out.println("Leaderboard stand-in: G4RT-NET: http://localhost:" + port + "/score");
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        try {
            for (String line : new DataInputStream(exchange.getRequestBody()).readUTF().split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) fields.put(line.substring(0, eq), line.substring(eq + 1));
            }
        } catch (IOException e) {
            // no request to read: answered as an error
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);
        out.writeUTF(message);
        try {
            answer(out, Long.parseLong(fields.get("ID")), Long.parseLong(fields.get("score")), fields.get("nick"));
            views += Long.parseLong(fields.get("pubView"));
            actions += Long.parseLong(fields.get("pubAction"));
        } catch (RuntimeException e) {
            bytes.reset();
            out.writeShort(0);
            out.writeUTF(message);
            out.writeLong(-1);
        }
        exchange.sendResponseHeaders(200, bytes.size());
        OutputStream body = exchange.getResponseBody();
        bytes.writeTo(body);
        body.close();
    }

    void answer(DataOutputStream out, long id, long score, String nick) throws IOException {
        Entry me = null;
        for (Entry e : players)
            if (e.id == id) me = e;
        if (me == null) {
            me = new Entry();
            me.id = id == 0 ? ++lastId : id;
            me.best = score;
            lastId = Math.max(lastId, me.id);
            players.add(me);
        }
        me.nick = nick;
        me.best = Math.max(me.best, score);

        List<Entry> ranking = new ArrayList<>(players);
        ranking.sort((a, b) -> Long.compare(b.best, a.best));
        int rank = ranking.indexOf(me);
        List<Entry> rows;
        int bestFirst, pos;
        if (rank < ROWS) {
            rows = ranking.subList(0, Math.min(ROWS, ranking.size()));
            bestFirst = rows.size();
            pos = rank;
        } else {
            rows = new ArrayList<>(ranking.subList(0, TOP));
            rows.addAll(ranking.subList(rank - AROUND, Math.min(ranking.size(), rank + AROUND + 1)));
            bestFirst = TOP;
            pos = TOP + AROUND;
        }
        out.writeLong(me.id);
        out.writeLong(bestFirst);
        out.writeLong(rows.size());
        out.writeLong(rank);
        out.writeLong(pos);
        for (Entry e : rows) {
            out.writeUTF(String.valueOf(e.nick));
            out.writeUTF(String.valueOf(e.best));
        }
    }
}
