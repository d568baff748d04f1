// Stand-in for Minecraft's PostEffectProcessor (class_279): the passes its post-effect JSON names, read through the resource manager; rendering records them with their uniforms into the framebuffer. It implements x_x's accessor, as Mixin makes it.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import zenvera.x_x.mixin.PostEffectProcessorAccessor;

public class class_279 implements AutoCloseable, PostEffectProcessorAccessor {
    private final List<class_283> field_1497 = new ArrayList<>();
    private final class_276 target;
    private final class_2960 id;

    public class_279(class_1060 textureManager, class_3300 resourceManager, class_276 target, class_2960 id) throws IOException {
        this.target = target;
        this.id = id;
        class_3298 resource = resourceManager.method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
        try (InputStream in = resource.method_14482()) {
            for (JsonElement pass : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("passes")) {
                field_1497.add(new class_283(new class_280(pass.getAsJsonObject().get("name").getAsString())));
            }
        }
    }

    @Override
    public List<class_283> x_x$getPasses() {
        return field_1497;
    }

    /**
     * Ignored here; Minecraft resizes the effect's own framebuffers to this size.
     */
    public void method_1259(int width, int height) {
    }

    public void method_1258(float tickDelta) {
        target.draw(id + " " + field_1497);
    }

    @Override
    public void close() {
    }
}
