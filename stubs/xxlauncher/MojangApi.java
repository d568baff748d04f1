// Stand-in for Mojang's profile and session APIs: the players whose skins are in a folder, served on localhost.
package xxlauncher;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Each {@code <name>.png} in the folder is a player with a UUID made from its name; the session profile carries the
 * base64-encoded textures property, as Mojang's does, whose SKIN URL serves the PNG.
 */
public final class MojangApi {
    private MojangApi() {
    }

    /** {@code java -cp target/classes xxlauncher.MojangApi [port] [skins folder]}: serves on localhost until stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path skins = Path.of(args.length > 1 ? args[1] : "run/mojang_skins");
        HttpServer server = start(port, skins);
        System.out.println("Mojang APIs on http://localhost:" + server.getAddress().getPort() + ", players from " + skins.toAbsolutePath());
    }

    /** Starts serving on localhost (port 0: any free port). */
    public static HttpServer start(int port, Path skins) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, skins);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static String uuidOf(String name) {
        // Gives the offline-mode UUID for the name, not the account UUID Mojang would assign.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static String nameOf(String uuid, Path skins) throws IOException {
        try (var files = Files.list(skins)) {
            return files.map(file -> file.getFileName().toString())
                    .filter(file -> file.endsWith(".png"))
                    .map(file -> file.substring(0, file.length() - 4))
                    .filter(name -> uuidOf(name).equals(uuid))
                    .findFirst().orElse(null);
        }
    }

    private static void answer(HttpExchange exchange, Path skins) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        // The name matches only as the file system matches file names, while Mojang's lookup
        // ignores case.
        if (path.startsWith("/users/profiles/minecraft/") && Files.isRegularFile(skins.resolve(last + ".png"))) {
            send(exchange, "{\"id\":\"" + uuidOf(last) + "\",\"name\":\"" + last + "\"}");
        } else if (path.startsWith("/session/minecraft/profile/") && Files.isDirectory(skins) && nameOf(last, skins) != null) {
            String name = nameOf(last, skins);
            String textures = "{\"timestamp\":" + System.currentTimeMillis() + ",\"profileId\":\"" + last + "\",\"profileName\":\"" + name
                    + "\",\"textures\":{\"SKIN\":{\"url\":\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/texture/" + name + "\"}}}";
            String value = Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8));
            // No signature is ever sent, whereas Mojang signs the textures property when asked
            // with unsigned=false.
            send(exchange, "{\"id\":\"" + last + "\",\"name\":\"" + name + "\",\"properties\":[{\"name\":\"textures\",\"value\":\"" + value + "\"}]}");
        } else if (path.startsWith("/texture/") && Files.isRegularFile(skins.resolve(last + ".png"))) {
            byte[] png = Files.readAllBytes(skins.resolve(last + ".png"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }
}
