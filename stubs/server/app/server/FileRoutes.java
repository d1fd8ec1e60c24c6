/*
 * Part of the local API server (see ApiServer): stands in for the maker's file upload and file
 * hosting. POST /upload?bizCode=..&name=.. stores the body and answers {"url": ...}, the address
 * at which GET /files/<name> then serves it. /files/ also serves the data folder's files/, and
 * GET /zips/<folder>.zip serves the files of data/files/<folder>/ zipped (emoticon and gift packages).
 */
package app.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileRoutes {

    private final ApiServer mServer;
    private final File mUploadDir;
    private int mCount;

    private FileRoutes(ApiServer server) throws IOException {
        mServer = server;
        mUploadDir = Files.createTempDirectory("uploads").toFile();
        mUploadDir.deleteOnExit();
    }

    static void register(HttpServer http, ApiServer server) throws IOException {
        final FileRoutes routes = new FileRoutes(server);
        http.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                routes.upload(exchange);
            }
        });
        http.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                routes.serve(exchange);
            }
        });
        http.createContext("/zips/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                routes.serveZip(exchange);
            }
        });
    }

    private static String query(HttpExchange exchange, String key) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(key) && parts.length == 2) {
                return URLDecoder.decode(parts[1], "UTF-8");
            }
        }
        return null;
    }

    private void upload(HttpExchange exchange) throws IOException {
        String name = query(exchange, "name");
        if (!"POST".equals(exchange.getRequestMethod()) || name == null || query(exchange, "bizCode") == null) {
            send(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "bizCode and name are required".getBytes("UTF-8"));
            return;
        }
        String stored;
        synchronized (this) {
            stored = (++mCount) + "_" + new File(name).getName();
        }
        File file = new File(mUploadDir, stored);
        InputStream in = exchange.getRequestBody();
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        file.deleteOnExit();
        JsonObject reply = new JsonObject();
        reply.addProperty("url", mServer.getGateway() + "/files/" + stored);
        send(exchange, HttpURLConnection.HTTP_OK, reply.toString().getBytes("UTF-8"));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(mUploadDir, name);
        if (!file.isFile()) {
            file = dataFile(name);
        }
        if (name.contains("..") || !file.isFile()) {
            send(exchange, HttpURLConnection.HTTP_NOT_FOUND, new byte[0]);
            return;
        }
        send(exchange, HttpURLConnection.HTTP_OK, Files.readAllBytes(file.toPath()));
    }

    /**
     * GET /zips/<folder>.zip: the files of data/files/<folder>/, zipped.
     */
    private void serveZip(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/zips/".length());
        File[] files = dataFile(name.replaceFirst("\\.zip$", "")).listFiles();
        if (name.contains("..") || !name.endsWith(".zip") || files == null) {
            send(exchange, HttpURLConnection.HTTP_NOT_FOUND, new byte[0]);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (File file : files) {
            zip.putNextEntry(new ZipEntry(file.getName()));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
        zip.close();
        send(exchange, HttpURLConnection.HTTP_OK, bytes.toByteArray());
    }

    private File dataFile(String name) {
        return new File(new File(mServer.state.dataDir, "files"), name);
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
