/*
 * Stand-in for the guide's content server, which can't be reached from here. It serves, on
 * 127.0.0.1, the content held in a folder per market under its content folder: html/ with the
 * pages, and content.sql with the database rows, which sqlite3 turns into content.sqlite for each
 * download. It answers the app's two requests (see HttpService):
 *   GET /updates?market=&since=   "updated" when a file of the market is newer than since, else "no change"
 *   GET /content?market=&...      the market's content as a zip of html/ and db/content.sqlite
 * A market it doesn't hold gets 404 with a message. Start it alone with
 *   java stubs/contentserver/ContentServer.java stubs/contentserver/content 8080
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

    private final File contentFolder;
    private final HttpServer server;

    /** Port 0 takes a free port. */
    public ContentServer(File contentFolder, int port) throws IOException {
        this.contentFolder = contentFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/updates", this::answerUpdateCheck);
        server.createContext("/content", this::answerContent);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ContentServer contentServer = new ContentServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Content server at " + contentServer.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answerUpdateCheck(HttpExchange exchange) throws IOException {
        Map<String, String> query = readQuery(exchange);
        File market = findMarket(exchange, query);
        if (market == null) {
            return;
        }
        try {
            boolean updated = newestChange(market) > Instant.parse(query.get("since")).toEpochMilli();
            answer(exchange, 200, (updated ? "updated" : "no change").getBytes(StandardCharsets.UTF_8));
        } catch (DateTimeParseException | NullPointerException ex) {
            answer(exchange, 400, ("Unreadable date: " + query.get("since")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answerContent(HttpExchange exchange) throws IOException {
        File market = findMarket(exchange, readQuery(exchange));
        if (market == null) {
            return;
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream zipStream = new ZipOutputStream(zip)) {
            addFolder(zipStream, new File(market, "html"), "html/");
            File rows = new File(market, "content.sql");
            if (rows.exists()) {
                File database = File.createTempFile("content", ".sqlite");
                database.delete();
                try {
                    buildDatabase(rows, database);
                    zipStream.putNextEntry(new ZipEntry("db/content.sqlite"));
                    zipStream.write(Files.readAllBytes(database.toPath()));
                } finally {
                    database.delete();
                }
            }
        }
        answer(exchange, 200, zip.toByteArray());
    }

    /** Answers 404 itself and returns null when the market is not held. */
    private File findMarket(HttpExchange exchange, Map<String, String> query) throws IOException {
        String name = query.get("market");
        File market = name == null || !name.matches("[a-z-]+") ? null : new File(contentFolder, name);
        if (market == null || !market.isDirectory()) {
            answer(exchange, 404, ("Unknown market: " + name).getBytes(StandardCharsets.UTF_8));
            return null;
        }
        return market;
    }

    private static void buildDatabase(File rows, File database) throws IOException {
        Process sqlite = new ProcessBuilder("sqlite3", database.getPath())
                .redirectInput(rows).redirectErrorStream(true).start();
        try {
            String output = new String(sqlite.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (sqlite.waitFor() != 0) {
                throw new IOException("sqlite3 failed on " + rows + ": " + output);
            }
        } catch (InterruptedException ex) {
            throw new IOException(ex);
        }
    }

    private static void addFolder(ZipOutputStream zipStream, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addFolder(zipStream, file, prefix + file.getName() + "/");
            } else {
                zipStream.putNextEntry(new ZipEntry(prefix + file.getName()));
                zipStream.write(Files.readAllBytes(file.toPath()));
            }
        }
    }

    private static long newestChange(File file) {
        long newest = file.isFile() ? file.lastModified() : 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                newest = Math.max(newest, newestChange(child));
            }
        }
        return newest;
    }

    private static Map<String, String> readQuery(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream responseBody = exchange.getResponseBody()) {
            responseBody.write(body);
        }
    }
}
