/*
 * Runs three HTTP requests on a daemon worker thread and writes the downloaded PNG under the
 * player's name. A shared busy flag lets only one lookup run at a time. The result or the error
 * goes back through the client's task queue, so callers only ever see it on the client thread.
 */
package zenvera.x_x.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

import net.minecraft.class_310;

/**
 * Copies a player's skin into the skin variants folder: the name goes to a UUID through Mojang's profile API, the UUID to
 * the textures property through the session API, and the SKIN URL's PNG is saved as {@code <name>.png}. The API base URLs
 * can be pointed elsewhere with the system properties {@code x_x.profileApi} and {@code x_x.sessionApi}.
 */
public final class SkinStealUtil {
    private static final Gson GSON = new Gson();
    /**
     * Set by compareAndSet when a lookup starts and cleared on the client thread just before the
     * callback, so isBusy stays true until the caller has been told.
     */
    private static final AtomicBoolean BUSY = new AtomicBoolean();
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    private SkinStealUtil() {
    }

    public static boolean isBusy() {
        return BUSY.get();
    }

    /** Steals off the client thread; the callback gets the skin id or an error message, on the client thread. */
    public static void stealAsync(String playerName, BiConsumer<String, String> callback) {
        // A call made while a lookup runs returns at once and its callback is never invoked.
        if (!BUSY.compareAndSet(false, true)) {
            return;
        }
        Thread thread = new Thread(() -> {
            // Slot 0 takes the skin id, slot 1 the error message; steal either returns a non-null
            // name or throws, so exactly one slot ends up filled.
            String[] result = {null, null};
            try {
                result[0] = steal(playerName);
            } catch (Exception e) {
                // Exception messages double as the text shown to the user; an exception with no
                // message gets a generic one.
                result[1] = e.getMessage() == null ? "Couldn't reach the skin server" : e.getMessage();
            }
            // Clearing the flag and calling back in the same queued task keeps a new lookup from
            // starting before this callback has run.
            class_310.method_1551().execute(() -> {
                BUSY.set(false);
                callback.accept(result[0], result[1]);
            });
        }, "x_x skin steal");
        // A daemon thread, so a request still waiting out its timeout doesn't keep the JVM from
        // exiting.
        thread.setDaemon(true);
        thread.start();
    }

    private static String steal(String playerName) throws Exception {
        // One to sixteen ASCII letters, digits or underscores; this also keeps the name from
        // adding path segments to the URL or to the file name it is saved under.
        if (playerName == null || !playerName.matches("\\w{1,16}")) {
            throw new IllegalArgumentException("Enter a player name");
        }
        String profileApi = System.getProperty("x_x.profileApi", "https://api.mojang.com");
        String sessionApi = System.getProperty("x_x.sessionApi", "https://sessionserver.mojang.com");
        HttpResponse<byte[]> profile = get(profileApi + "/users/profiles/minecraft/" + playerName);
        // Every status other than 200 is reported as an unknown player.
        if (profile.statusCode() != 200) {
            throw new IllegalStateException("No player named " + playerName);
        }
        String id = GSON.fromJson(new String(profile.body(), StandardCharsets.UTF_8), JsonObject.class).get("id").getAsString();
        HttpResponse<byte[]> session = get(sessionApi + "/session/minecraft/profile/" + id);
        // A failed session request and a profile with no SKIN texture both end in the same "has no
        // skin" error.
        String skinUrl = session.statusCode() == 200 ? skinUrlOf(new String(session.body(), StandardCharsets.UTF_8)) : null;
        if (skinUrl == null) {
            throw new IllegalStateException(playerName + " has no skin");
        }
        HttpResponse<byte[]> png = get(skinUrl);
        if (png.statusCode() != 200) {
            throw new IllegalStateException("Couldn't download the skin of " + playerName);
        }
        CustomSkins.ensureFolderExists();
        // An existing file of the same name is overwritten; the name itself is returned as the
        // skin id.
        Files.write(CustomSkins.getVariantsDir().resolve(playerName + ".png"), png.body());
        return playerName;
    }

    private static HttpResponse<byte[]> get(String url) throws Exception {
        // Each request also has a 10-second response timeout on top of the client's connect
        // timeout.
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(10)).GET().build();
        return HTTP.send(request, HttpResponse.BodyHandlers.ofByteArray());
    }

    /** The SKIN URL in a session profile's base64-encoded {@code textures} property, or null. */
    static String skinUrlOf(String sessionProfile) {
        JsonObject profile = GSON.fromJson(sessionProfile, JsonObject.class);
        if (profile == null || !profile.has("properties")) {
            return null;
        }
        // Only the first property named textures is read, since the loop returns from inside its
        // body.
        for (JsonElement property : profile.getAsJsonArray("properties")) {
            JsonObject object = property.getAsJsonObject();
            if (!"textures".equals(object.get("name").getAsString())) {
                continue;
            }
            // The value is base64 of JSON shaped like {"textures":{"SKIN":{"url":...}}}; a missing
            // textures or SKIN object gives null.
            String decoded = new String(Base64.getDecoder().decode(object.get("value").getAsString()), StandardCharsets.UTF_8);
            JsonObject textures = GSON.fromJson(decoded, JsonObject.class).getAsJsonObject("textures");
            JsonObject skin = textures == null ? null : textures.getAsJsonObject("SKIN");
            return skin == null ? null : skin.get("url").getAsString();
        }
        return null;
    }
}
