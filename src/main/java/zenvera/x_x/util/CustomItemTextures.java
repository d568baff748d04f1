/*
 * Builds per-item texture and model overrides inside the mod's resource pack from PNG variants
 * kept under the config folder. Variant ids are the PNG file names in the variants folder, listed
 * after a fixed "default" entry that stands for the vanilla look. applyOverrides first deletes the
 * PNGs and item model JSONs it may have generated before, then handles each selected item in one
 * of two ways. In model mode it copies a vanilla item model as-is. Otherwise it copies the chosen
 * PNG to a private per-item path and writes an item model pointing at it. Vanilla models are read
 * from the pack held by VanillaResourcePackHolder, and a failure on one item only skips that item.
 */
package zenvera.x_x.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zenvera.x_x.config.ConfigManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

public final class CustomItemTextures {
	
	private static final String VARIANTS_FOLDER = "custom_textures";
	/**
	 * The variants folder uses a pack-like layout under the config folder, so getVariantsDir
	 * resolves to config/custom_textures/assets/minecraft/textures/item/custom_textures.
	 */
	private static final String VARIANTS_SUBFOLDER = "assets/minecraft/textures/item/custom_textures";
	
	private static final String ACTIVE_ITEM_TEXTURES_SUBFOLDER = "assets/minecraft/textures/item";
	private static final String ACTIVE_BLOCK_TEXTURES_SUBFOLDER = "assets/minecraft/textures/block";
	private static final String ACTIVE_ENTITY_TEXTURES_SUBFOLDER = "assets/minecraft/textures/entity";
	private static final String ACTIVE_ITEM_MODELS_SUBFOLDER = "assets/minecraft/models/item";
	
	private CustomItemTextures() {}
	
	public static Path getConfigDir() {
		return ConfigManager.getConfigDir();
	}
	
	public static Path getPackRoot() {
		return XxResourcePack.getPackRoot();
	}
	
	public static Path getVariantsDir() {
		return getConfigDir().resolve(VARIANTS_FOLDER).resolve(VARIANTS_SUBFOLDER);
	}
	
	/**
	 * IO errors are swallowed, so callers cannot rely on either folder existing afterwards.
	 */
	public static void ensureFolderExists() {
		try {
			Files.createDirectories(getVariantsDir());
			// Also make sure the resource pack exists
			XxResourcePack.ensurePackExists();
		} catch (IOException ignored) {}
	}
	
	/**
	 * A missing folder yields just ["default"]. Otherwise the PNG ids follow in case-insensitive
	 * order: files "Sword.png", "axe.PNG", ".png" and "notes.txt" give [default, axe, Sword].
	 * ".png" strips to an empty id and is dropped, and the text file fails the extension check.
	 */
	public static List<String> getAllTextureIds() {
		List<String> out = new ArrayList<>();
		out.add("default");
		Path variants = getVariantsDir();
		if (!Files.isDirectory(variants)) return out;
		try (Stream<Path> list = Files.list(variants)) {
			list.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
					.map(p -> {
						String name = p.getFileName().toString();
						return name.substring(0, name.length() - ".png".length());
					})
					.filter(id -> !id.isEmpty())
					.sorted(String.CASE_INSENSITIVE_ORDER)
					.forEach(out::add);
		} catch (IOException ignored) {}
		return out;
	}
	
	/**
	 * Only "default" is renamed; any other id is shown as the raw file name.
	 */
	public static String getDisplayName(String textureId) {
		if ("default".equals(textureId)) return "Vanilla";
		return textureId;
	}
	
	/**
	 * All three maps are keyed by item id and any of them may be null. They give the variant id,
	 * the item whose vanilla model to copy, and whether model mode is on.
	 */
	public static void applyOverrides(Map<String, String> itemToTexture,
									  Map<String, String> itemToModelSource,
									  Map<String, Boolean> itemToUseModelMode) {
		ensureFolderExists();
		Path textureRootDir = getPackRoot().resolve("assets/minecraft/textures");
		Path itemDir = getPackRoot().resolve(ACTIVE_ITEM_TEXTURES_SUBFOLDER);
		Path blockDir = getPackRoot().resolve(ACTIVE_BLOCK_TEXTURES_SUBFOLDER);
		Path entityDir = getPackRoot().resolve(ACTIVE_ENTITY_TEXTURES_SUBFOLDER);
		Path modelItemDir = getPackRoot().resolve(ACTIVE_ITEM_MODELS_SUBFOLDER);

		try {
			// Deletes PNGs directly inside item, block and item/item_switch, so overrides from an
			// earlier call do not linger. This runs even when nothing is selected, which resets
			// the pack to vanilla.
			for (Path dir : new Path[] { itemDir, blockDir, itemDir.resolve("item_switch") }) {
				if (!Files.exists(dir)) continue;
				try (Stream<Path> list = Files.list(dir)) {
					list.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
							.forEach(p -> { try { Files.delete(p); } catch (IOException ignored) {} });
				}
			}
			// Unlike the folders above, the entity folder is walked recursively, so PNGs in its
			// subfolders are removed too.
			if (Files.exists(entityDir)) {
				try (Stream<Path> walk = Files.walk(entityDir)) {
					walk.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
						.forEach(p -> { try { Files.delete(p); } catch (IOException ignored) {} });
				}
			}
			if (Files.exists(modelItemDir)) {
				try (Stream<Path> list = Files.list(modelItemDir)) {
					list.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json"))
						.forEach(p -> { try { Files.delete(p); } catch (IOException ignored) {} });
				}
			}

			// The work set is every item with a texture entry plus every item whose model-mode
			// flag is true.
			Set<String> itemIds = new HashSet<>();
			if (itemToTexture != null) itemIds.addAll(itemToTexture.keySet());
			if (itemToUseModelMode != null) {
				for (Map.Entry<String, Boolean> modeEntry : itemToUseModelMode.entrySet()) {
					if (modeEntry.getValue() != null && modeEntry.getValue()) itemIds.add(modeEntry.getKey());
				}
			}
			// Returns only after the cleanup, so an empty selection still clears old overrides.
			if (itemIds.isEmpty()) return;
			Files.createDirectories(itemDir);
			Files.createDirectories(blockDir);
			Files.createDirectories(modelItemDir);
			boolean blankFireworkStarOverlay = false;
			for (String itemId : itemIds) {
				if (itemId == null || itemId.isEmpty()) continue;
				// Lowercases the id and turns every character outside a-z, 0-9 and _ into _. For
				// example, "minecraft:Diamond_Sword" becomes "minecraft_diamond_sword".
				String safeItemId = itemId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
				if (safeItemId.isEmpty()) continue;
				boolean useModelMode = itemToUseModelMode != null && itemToUseModelMode.getOrDefault(itemId, false);
				// Model mode wins over any texture entry for the same item.
				if (useModelMode) {
					// With no configured source, the item's own vanilla model is copied.
					String modelSourceItem = itemId;
					if (itemToModelSource != null) {
						String configured = itemToModelSource.get(itemId);
						if (configured != null && !configured.isEmpty()) modelSourceItem = configured;
					}
					String sourceModelId = modelSourceItem.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
					if (sourceModelId.isEmpty()) continue;
					copyItemModelJsonToOverride(sourceModelId, safeItemId, modelItemDir);
					continue;
				}
				String textureId = itemToTexture == null ? null : itemToTexture.get(itemId);
				// A missing, empty or "default" variant writes nothing, so after the cleanup the
				// item shows vanilla.
				if (textureId == null || textureId.isEmpty() || "default".equals(textureId)) continue;
				Path source = getVariantsDir().resolve(textureId + ".png");
				if (!Files.isRegularFile(source)) continue;
				// Private texture path per item, so each item gets its own PNG
				String privateTexturePath = "item/" + "item_switch" + "/" + safeItemId;
				// The result is assets/minecraft/textures/item/item_switch/<id>.png, which sits
				// inside the folder the cleanup clears.
				Path privateTextureOutput = textureRootDir.resolve(privateTexturePath + ".png");
				Path privateParent = privateTextureOutput.getParent();
				// An optional companion "<variant>_aligned.png" is copied beside it as
				// "<id>_aligned.png". Model texture entries whose name ends in _aligned are
				// pointed at that copy.
				Path alignedSource = getVariantsDir().resolve(textureId + "_aligned.png");
				boolean hasAlignedVariant = Files.isRegularFile(alignedSource);
				try {
					if (privateParent != null) Files.createDirectories(privateParent);
					Files.copy(source, privateTextureOutput, StandardCopyOption.REPLACE_EXISTING);
					if (hasAlignedVariant) {
						Path alignedOut = textureRootDir.resolve(privateTexturePath + "_aligned.png");
						Files.copy(alignedSource, alignedOut, StandardCopyOption.REPLACE_EXISTING);
					}
				} catch (IOException e) {
					// this item gets no override; the others still do
					continue;
				}
				// Reached only when the copies succeeded, so a model never references a missing
				// private PNG.
				writeTextureModeItemModelJson(itemId, safeItemId, privateTexturePath, hasAlignedVariant, modelItemDir);
				if ("firework_star".equals(safeItemId)) blankFireworkStarOverlay = true;
			}
			// Written once after the loop: a blank 16 by 16 PNG named firework_star_overlay.png in
			// the pack's item folder.
			if (blankFireworkStarOverlay) {
				writeBlankItemTexture(itemDir.resolve("firework_star_overlay.png"));
			}
		} catch (IOException ignored) {}
	}
	
	/**
	 * Copies the JSON verbatim, so it keeps the source item's texture references. If the source
	 * has no vanilla model or reading fails, nothing is written and the target keeps its vanilla
	 * model.
	 */
	private static void copyItemModelJsonToOverride(String sourceModelItemId, String targetItemId, Path modelItemDir) {
		try (InputStream in = openVanillaItemModelStream(sourceModelItemId)) {
			if (in == null) return;
			Files.copy(in, modelItemDir.resolve(targetItemId + ".json"), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception ignored) {}
	}
	
	/**
	 * Looks up minecraft:models/item/<id>.json. It returns null when no pack is registered, the
	 * resource is absent or opening throws. The caller must close a returned stream.
	 */
	private static InputStream openVanillaItemModelStream(String sourceModelItemId) {
		if (sourceModelItemId == null || sourceModelItemId.isEmpty()) return null;
		class_3262 pack = VanillaResourcePackHolder.get();
		if (pack == null) return null;
		class_2960 id = class_2960.method_43902("minecraft", "models/item/" + sourceModelItemId + ".json");
		try {
			class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, id);
			if (supplier == null) return null;
			return supplier.get();
		} catch (Exception ignored) {
			return null;
		}
	}
	
	/**
	 * Starts from the item's vanilla model, or from a bare "minecraft:item/generated" model when
	 * none can be read. The result is written as <safeItemId>.json.
	 */
	private static void writeTextureModeItemModelJson(String itemId,
													  String safeItemId,
													  String texturePath,
													  boolean hasAlignedVariant,
													  Path modelItemDir) {
		JsonObject modelJson = readVanillaItemModelJson(itemId);
		if (modelJson == null) {
			modelJson = new JsonObject();
			modelJson.addProperty("parent", "minecraft:item/generated");
		}
		boolean forceGeneratedParent = false;
		if (modelJson.has("parent")) {
			try {
				String parent = modelJson.get("parent").getAsString();
				if (parent != null && !parent.isEmpty()) {
					String normalizedParent = parent.toLowerCase(Locale.ROOT).trim();
					// Matches "builtin/entity" and any namespaced form such as
					// "minecraft:builtin/entity", after lowercasing and trimming. Such a model is
					// replaced by a generated one holding only layer0 and particle.
					if ("builtin/entity".equals(normalizedParent) || normalizedParent.endsWith(":builtin/entity")) {
						forceGeneratedParent = true;
					}
				}
			} catch (Exception ignored) {}
		}
		if (forceGeneratedParent) {
			JsonObject generatedModel = new JsonObject();
			generatedModel.addProperty("parent", "minecraft:item/generated");
			modelJson = generatedModel;
		}
		JsonObject textures;
		if (modelJson.has("textures") && modelJson.get("textures").isJsonObject()) {
			textures = modelJson.getAsJsonObject("textures");
		} else {
			textures = new JsonObject();
			modelJson.add("textures", textures);
		}
		String namespacedBase = "minecraft:" + texturePath;
		if (forceGeneratedParent) {
			textures.addProperty("layer0", namespacedBase);
			textures.addProperty("particle", namespacedBase);
			try {
				Files.createDirectories(modelItemDir);
				Files.writeString(modelItemDir.resolve(safeItemId + ".json"), modelJson.toString() + "\n", StandardCharsets.UTF_8);
			} catch (Exception ignored) {}
			return;
		}
		boolean replacedAnyConcreteTexture = false;
		// Redirects every concrete texture to the private PNG while skipping "#" references. For
		// example, {"layer0":"minecraft:item/x","layer1":"#layer0"} gets layer0 =
		// "minecraft:item/item_switch/<id>", and layer1 is left alone.
		for (Map.Entry<String, JsonElement> e : new ArrayList<>(textures.entrySet())) {
			if (e.getValue() == null || !e.getValue().isJsonPrimitive()) continue;
			String value = e.getValue().getAsString();
			if (value == null || value.isEmpty()) continue;
			if (value.startsWith("#")) continue;
			String mapped = mapToPrivateTexturePath(value, texturePath, hasAlignedVariant);
			textures.addProperty(e.getKey(), mapped);
			replacedAnyConcreteTexture = true;
		}
		// When every entry was a reference or none existed, layer0 is set so the model still shows
		// the custom PNG.
		if (!replacedAnyConcreteTexture) {
			textures.addProperty("layer0", namespacedBase);
		}
		// Particle is added only when absent; an existing concrete particle was already remapped
		// above.
		if (!textures.has("particle")) {
			textures.addProperty("particle", namespacedBase);
		}
		try {
			Files.createDirectories(modelItemDir);
			Files.writeString(modelItemDir.resolve(safeItemId + ".json"), modelJson.toString() + "\n", StandardCharsets.UTF_8);
		} catch (Exception ignored) {}
	}
	
	/**
	 * Drops the namespace and folders, then tests the file name. "minecraft:item/bow_aligned"
	 * gives "bow_aligned", which is true; "item/aligned_bow" is false.
	 */
	private static boolean textureReferencePathEndsWithAligned(String value) {
		if (value == null || value.isEmpty()) return false;
		String v = value.trim();
		int colon = v.indexOf(':');
		if (colon >= 0) v = v.substring(colon + 1);
		int slash = v.lastIndexOf('/');
		String file = slash >= 0 ? v.substring(slash + 1) : v;
		return file.endsWith("_aligned");
	}
	
	/**
	 * An _aligned reference maps to the private _aligned copy only when that copy exists. Every
	 * other reference maps to the base private texture.
	 */
	private static String mapToPrivateTexturePath(String originalValue, String texturePath, boolean hasAlignedVariant) {
		String namespacedBase = "minecraft:" + texturePath;
		boolean keepAligned = textureReferencePathEndsWithAligned(originalValue);
		if (keepAligned) {
			if (hasAlignedVariant) return "minecraft:" + texturePath + "_aligned";
			return namespacedBase;
		}
		return namespacedBase;
	}
	
	/**
	 * Uses the same sanitizing as applyOverrides. It returns null when the model is absent or the
	 * parsed JSON is not an object, since the thrown exception is caught.
	 */
	private static JsonObject readVanillaItemModelJson(String itemId) {
		if (itemId == null || itemId.isEmpty()) return null;
		String safeItemId = itemId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
		if (safeItemId.isEmpty()) return null;
		try (InputStream in = openVanillaItemModelStream(safeItemId)) {
			if (in == null) return null;
			try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return JsonParser.parseReader(reader).getAsJsonObject();
			}
		} catch (Exception ignored) {
			return null;
		}
	}
	
	/**
	 * Writes a new 16 by 16 image to output; the image is closed by try-with-resources and write
	 * errors are ignored.
	 */
	private static void writeBlankItemTexture(Path output) {
		try (class_1011 blank = new class_1011(16, 16, true)) {
			blank.method_4314(output);
		} catch (IOException ignored) {}
	}

	/**
	 * Only requests the reload; when it runs is decided by DeferredResourceReload.
	 */
	public static void reloadClientResources() {
		DeferredResourceReload.request();
	}
}
