// Stand-in for Fabric Loader's FabricLoaderImpl, the loader behind the FabricLoader interface: knows the mods from every fabric.mod.json on the class path and in <game dir>/mods/*.jar.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoaderImpl implements FabricLoader {
    private static FabricLoaderImpl instance;

    private final Path gameDir;
    private final Map<String, Mod> mods = new LinkedHashMap<>();

    private record Mod(String id, String version, JsonObject json) implements ModContainer, ModMetadata, Version {
        public ModMetadata getMetadata() {
            return this;
        }

        public String getId() {
            return id;
        }

        public Version getVersion() {
            return this;
        }

        public String getFriendlyString() {
            return version;
        }
    }

    private FabricLoaderImpl(Path gameDir) throws IOException {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        for (URL url : Collections.list(FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json"))) {
            add(url.openStream());
        }
        Path modsDir = this.gameDir.resolve("mods");
        if (Files.isDirectory(modsDir)) {
            try (Stream<Path> files = Files.list(modsDir)) {
                for (Path jar : files.filter(p -> p.toString().endsWith(".jar")).sorted().toList()) {
                    try (JarFile file = new JarFile(jar.toFile())) {
                        var entry = file.getEntry("fabric.mod.json");
                        if (entry != null) {
                            add(file.getInputStream(entry));
                        }
                    }
                }
            }
        }
    }

    private void add(InputStream in) throws IOException {
        JsonObject json;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String id = json.get("id").getAsString();
        mods.putIfAbsent(id, new Mod(id, json.has("version") ? json.get("version").getAsString() : "0", json));
    }

    /** Starts the loader over a game directory, as the launcher (or a test) does before anything else. */
    public static FabricLoaderImpl start(Path gameDir) {
        try {
            instance = new FabricLoaderImpl(gameDir);
        } catch (IOException e) {
            throw new RuntimeException("Could not read the mods of " + gameDir, e);
        }
        return instance;
    }

    /** The loader started last, or one over the game directory that -Dfabric.gameDir names. */
    public static FabricLoaderImpl get() {
        if (instance == null) {
            start(Path.of(System.getProperty("fabric.gameDir", "run")));
        }
        return instance;
    }

    @Override
    public boolean isModLoaded(String id) {
        // Only ids read from a fabric.mod.json count here, so "minecraft", "java" or
        // "fabricloader" are not loaded unless some file names them; the real loader always lists
        // these built-in mods.
        return mods.containsKey(id);
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    @Override
    public EnvType getEnvironmentType() {
        // This stub always reports the client side, while the real loader reports the side the
        // game was launched as.
        return EnvType.CLIENT;
    }

    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Mod mod : mods.values()) {
            JsonObject entrypoints = mod.json().getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                try {
                    // Each entry must be a plain class name with a no-argument constructor. The
                    // real loader also accepts Class::member references, the object form with an
                    // adapter, and other language adapters.
                    result.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not create entrypoint " + name.getAsString(), e);
                }
            }
        }
        return result;
    }
}
