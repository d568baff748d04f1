/*
 * Keeps a list of rules that each pick out one armor-like item, by its item id plus either its
 * leather colour or a normalized NBT signature, and give it a different look: another armor type,
 * a leather colour and an optional trim. Rules are saved to and loaded from a JSON file in the
 * config directory with Gson. Each change to the list rebuilds an index keyed by item path and
 * bumps a revision counter, which voids the module's single-entry lookup caches. The static
 * applyVisualOverride is the render-time entry point: it finds a rule through getMatchingRule and
 * then builds, or reuses, a replacement stack. getBeforeStack and getAfterStack build preview
 * stacks that are cached on each rule, and beginPreview/endPreview bracket preview drawing so that
 * overrides are skipped on that thread.
 */
package zenvera.x_x.module.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.util.KeyHelper;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as a singleton: the constructor stores itself in instance and loads the saved rules right
 * away.
 */
public final class ArmorChangerModule extends zenvera.x_x.module.Module {
	// ============================================================
	// Constants
	// ============================================================
	private static final Gson GSON = new Gson();
	/**
	 * Used only to write the config file; the plain GSON converts the rule list to a tree and
	 * parses it back.
	 */
	private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String CONFIG_FILE = "armor_changer.json";
	/**
	 * The most recently constructed module; get() returns null until the constructor has run.
	 */
	private static ArmorChangerModule instance;

	/**
	 * The order of this array sets the cycle order in cycleTargetArmorType. Names are compared
	 * case-insensitively with guessArmorType results and are lower-cased into registry paths by
	 * getArmorItemForTypeAndSlot, which turns "Gold" into "golden".
	 */
	public static final String[] ARMOR_TYPES = {"Leather", "Chainmail", "Iron", "Gold", "Diamond", "Netherite", "Turtle"};
	/**
	 * The order here sets the cycle order in cycleTargetArmorType; applyTrimNbt writes a pattern
	 * as "minecraft:" plus the lower-cased name.
	 */
	public static final String[] TRIM_PATTERNS = {"sentry","dune","coast","wild","ward","eye","vex","tide","snout","rib","spire","wayfinder","raiser","shaper","host","silence"};
	public static final Map<String, Integer> TRIM_MATERIAL_COLORS;
	static {
		// The map is immutable and holds 24-bit RGB values. They are used both for nearest-colour
		// matching and to turn a scanned trim material back into a colour.
		TRIM_MATERIAL_COLORS = Map.of("redstone", 0xE72A2A, "lapis", 0x335DC1, "amethyst", 0x9A5CC6, "emerald", 0x17DD62, "gold", 0xECD93F, "diamond", 0x45E2DD, "copper", 0xB05C41, "quartz", 0xE3DFD8, "netherite", 0x343135, "iron", 0xAFAFAF);
	}
	/**
	 * A parallel fixed-order copy of the map keys. Map.of has no defined iteration order, so
	 * getClosestTrimMaterial walks this array to get a stable result; on a tie the earlier entry
	 * wins.
	 */
	private static final String[] TRIM_MATERIAL_NAMES = {"redstone","lapis","amethyst","emerald","gold","diamond","copper","quartz","netherite","iron"};
	/**
	 * Filled by the static block below from TRIM_MATERIAL_COLORS, which the earlier static block
	 * has already set because static initializers run in text order.
	 */
	private static final int[] TRIM_MATERIAL_RGBS = new int[TRIM_MATERIAL_NAMES.length];
	/**
	 * Used when a stack has no numeric display colour, and as the placeholder source colour for
	 * non-leather rules.
	 */
	public static final int DEFAULT_LEATHER_COLOR = 0xA06540;

	static { for (int i = 0; i < TRIM_MATERIAL_NAMES.length; i++) TRIM_MATERIAL_RGBS[i] = TRIM_MATERIAL_COLORS.get(TRIM_MATERIAL_NAMES[i]); }

	// Per-thread preview nesting depth; visual overrides are skipped while it is positive
	private static final ThreadLocal<Integer> PREVIEW_DEPTH = ThreadLocal.withInitial(() -> 0);
	/** Mirrors whether a preview is being rendered; set by {@link #beginPreview()} and {@link #endPreview()}. */
	@Deprecated
	public static boolean renderingPreview = false;

	/**
	 * Nested calls are allowed, and each one needs a matching endPreview before overrides resume
	 * on this thread.
	 */
	public static void beginPreview() {
		PREVIEW_DEPTH.set(PREVIEW_DEPTH.get() + 1);
		renderingPreview = true;
	}

	/**
	 * When the depth reaches zero it removes the thread-local entry instead of storing 0. An
	 * unmatched extra call also lands here and so never drives the depth negative.
	 */
	public static void endPreview() {
		int depth = PREVIEW_DEPTH.get() - 1;
		if (depth <= 0) {
			PREVIEW_DEPTH.remove();
			renderingPreview = false;
		} else {
			PREVIEW_DEPTH.set(depth);
			renderingPreview = true;
		}
	}

	/**
	 * After remove(), get() recreates the initial 0, so outside any preview this returns false.
	 */
	public static boolean isRenderingPreview() {
		Integer depth = PREVIEW_DEPTH.get();
		return depth != null && depth > 0;
	}

	// ============================================================
	// Inner Types
	// ============================================================
	public static final class ArmorRule {
		/**
		 * Eight characters from a random UUID; it is not checked for uniqueness against the other
		 * rules.
		 */
		private String ruleId;
		private String originalItemId;
		private boolean isLeather;
		private int sourceColor = DEFAULT_LEATHER_COLOR;
		private String enchantmentSignature = "none";
		private String attributeSignature = "none";
		private String nbtSignature = "none";
		/**
		 * The held stack's tag in text form, captured at scan time. It is parsed back with
		 * class_2522.method_10718 to rebuild preview stacks, head skins and signatures.
		 */
		private String originalNbtJson;
		private boolean enabled = true;
		private String targetArmorType = "Leather";
		private int targetColor = DEFAULT_LEATHER_COLOR;
		private boolean trimEnabled = false;
		private String trimPattern = "sentry";
		private int trimColor = 0xE72A2A;
		/**
		 * Transient fields are not written by Gson, so after loading initSetting recreates the two
		 * ColorSettings from the stored ints.
		 */
		private transient ColorSetting targetColorSetting;
		private transient ColorSetting trimColorSetting;
		/**
		 * Memoizes getNbtSignature. load() resets it to null so that signatures are derived again
		 * with the current rules.
		 */
		private transient String cachedNbtSignature;
		private transient String cachedTrimMaterialName;
		/**
		 * Integer.MIN_VALUE can never equal a masked 24-bit colour, so the first
		 * getCachedTrimMaterial call always computes.
		 */
		private transient int cachedTrimMaterialColor = Integer.MIN_VALUE;
		private transient net.minecraft.class_1799 cachedBeforeStack;
		private transient net.minecraft.class_1799 cachedAfterStack;
		/**
		 * Fingerprint keys for the two preview stacks; invalidatePreviewCaches resets them
		 * together with the stacks.
		 */
		private transient long cachedBeforeFp = Long.MIN_VALUE;
		private transient long cachedAfterFp = Long.MIN_VALUE;

		/**
		 * Used by Gson. The field initializers above supply the defaults for any key missing from
		 * the JSON.
		 */
		public ArmorRule() {}

		public ArmorRule(String originalItemId, boolean isLeather, int sourceColor, String enchantmentSignature, String attributeSignature, String nbtSignature) {
			this.ruleId = UUID.randomUUID().toString().substring(0, 8);
			this.originalItemId = originalItemId;
			this.isLeather = isLeather;
			// Drops any alpha byte, so 0xFFA06540 is stored as 0xA06540 and matches
			// getOriginalColor's masked value.
			this.sourceColor = sourceColor & 0x00FFFFFF;
			this.enchantmentSignature = enchantmentSignature == null ? "none" : enchantmentSignature;
			this.attributeSignature = attributeSignature == null ? "none" : attributeSignature;
			this.nbtSignature = nbtSignature == null ? "none" : nbtSignature;
			this.cachedNbtSignature = this.nbtSignature;
			this.enabled = true;
			// The target starts as the source's own type and colour. A fresh rule therefore
			// changes nothing on screen: buildVisualArmorReplacement returns null when the types
			// are equal and trim is off.
			this.targetArmorType = guessArmorType(originalItemId);
			this.targetColor = this.sourceColor;
			this.trimEnabled = false;
			this.trimPattern = "sentry";
			this.trimColor = 0xE72A2A;
			this.initSetting();
		}

		/**
		 * Idempotent. Once a setting exists it becomes the source of truth, and the colour getters
		 * copy its value back into the serialized ints.
		 */
		public void initSetting() {
			if (this.targetColorSetting == null) this.targetColorSetting = new ColorSetting("Target Color", new Color(this.targetColor & 0x00FFFFFF));
			if (this.trimColorSetting == null) this.trimColorSetting = new ColorSetting("Trim Color", new Color(this.trimColor & 0x00FFFFFF));
		}

		/**
		 * Called by every visual setter and by markSaveDirty so that getBeforeStack/getAfterStack
		 * rebuild on their next call.
		 */
		void invalidatePreviewCaches() {
			this.cachedBeforeStack = null;
			this.cachedAfterStack = null;
			this.cachedBeforeFp = Long.MIN_VALUE;
			this.cachedAfterFp = Long.MIN_VALUE;
		}

		public ColorSetting getTargetColorSetting() {
			this.initSetting();
			return this.targetColorSetting;
		}

		public ColorSetting getTrimColorSetting() {
			this.initSetting();
			return this.trimColorSetting;
		}

		public String getRuleId() { return this.ruleId; }
		public String getOriginalItemId() { return this.originalItemId; }
		public boolean isLeather() { return this.isLeather; }
		public int getSourceColor() { return this.sourceColor & 0x00FFFFFF; }
		public String getEnchantmentSignature() { return this.enchantmentSignature == null ? "none" : this.enchantmentSignature; }
		public String getAttributeSignature() { return this.attributeSignature == null ? "none" : this.attributeSignature; }

		/**
		 * Resolution order: the cached value, then a signature recomputed from the saved tag text,
		 * then the stored signature string normalized, and last "enchantments|attributes". The
		 * last branch is reached only when nbtSignature is null or empty, since the default "none"
		 * is handled by normalizeStoredNbtSignature.
		 */
		public String getNbtSignature() {
			if (this.cachedNbtSignature != null) return this.cachedNbtSignature;
			String recomputed = this.recomputeNbtSignatureFromSavedNbt();
			if (recomputed != null) {
				this.cachedNbtSignature = recomputed;
				return this.cachedNbtSignature;
			}
			if (this.nbtSignature != null && !this.nbtSignature.isEmpty()) {
				this.cachedNbtSignature = normalizeStoredNbtSignature(this.nbtSignature, this.originalItemId);
				return this.cachedNbtSignature;
			}
			this.cachedNbtSignature = (this.enchantmentSignature == null ? "none" : this.enchantmentSignature)
					+ "|" + (this.attributeSignature == null ? "none" : this.attributeSignature);
			return this.cachedNbtSignature;
		}

		/**
		 * Builds a stack of the original item, or of field_8575 when the id does not resolve,
		 * loads the saved tag into it and signs it with the same getNbtSignature used on live
		 * stacks, so both sides are computed alike. Any parse or registry failure returns null so
		 * that the caller falls back.
		 */
		private String recomputeNbtSignatureFromSavedNbt() {
			if (this.originalNbtJson == null || this.originalNbtJson.isEmpty()) return null;
			try {
				net.minecraft.class_1792 item = resolveItem(this.originalItemId);
				net.minecraft.class_1799 stack = new net.minecraft.class_1799(item == net.minecraft.class_1802.field_8162 ? net.minecraft.class_1802.field_8575 : item);
				stack.method_7980(net.minecraft.class_2522.method_10718(this.originalNbtJson));
				return ArmorChangerModule.getNbtSignature(stack);
			} catch (Exception e) { return null; }
		}

		public boolean isEnabled() { return this.enabled; }
		public void setEnabled(boolean enabled) { this.enabled = enabled; this.invalidatePreviewCaches(); }
		public boolean isTrimEnabled() { return this.trimEnabled; }
		public void setTrimEnabled(boolean trimEnabled) { this.trimEnabled = trimEnabled; this.invalidatePreviewCaches(); }
		/**
		 * Null or empty reads as "sentry", so callers always get a usable pattern name.
		 */
		public String getTrimPattern() { return this.trimPattern != null && !this.trimPattern.isEmpty() ? this.trimPattern : "sentry"; }

		public void setTrimPattern(String pattern) {
			this.trimPattern = pattern != null && !pattern.isEmpty() ? pattern : "sentry";
			this.invalidatePreviewCaches();
		}

		/**
		 * An unknown current pattern is treated as index 0, so the next value is "dune". The last
		 * entry wraps around: "silence" at index 15 gives (15+1)%16 = 0, which is "sentry".
		 */
		public void cycleTrimPattern() {
			String cur = this.getTrimPattern().toLowerCase(java.util.Locale.ROOT);
			int idx = 0;
			for (int i = 0; i < TRIM_PATTERNS.length; i++) {
				if (TRIM_PATTERNS[i].equalsIgnoreCase(cur)) { idx = i; break; }
			}
			this.trimPattern = TRIM_PATTERNS[(idx + 1) % TRIM_PATTERNS.length];
			this.invalidatePreviewCaches();
		}

		/**
		 * Copies the ColorSetting value back into trimColor so that edits made through the setting
		 * reach the serialized field; save() calls this for that reason.
		 */
		public int getTrimColor() {
			this.initSetting();
			this.trimColor = this.trimColorSetting.getArgb() & 0x00FFFFFF;
			return this.trimColor;
		}

		/**
		 * Also clears the trim-material memo and pushes the new colour into the ColorSetting;
		 * otherwise the next getTrimColor would read the old setting back.
		 */
		public void setTrimColor(int color) {
			this.trimColor = color & 0x00FFFFFF;
			this.cachedTrimMaterialName = null;
			this.cachedTrimMaterialColor = Integer.MIN_VALUE;
			this.initSetting();
			this.trimColorSetting.set(new Color(this.trimColor));
			this.invalidatePreviewCaches();
		}

		/**
		 * Memoizes the nearest trim material for the current colour. It recomputes whenever the
		 * colour read from the setting differs from the one cached.
		 */
		public String getCachedTrimMaterial() {
			int color = this.getTrimColor();
			if (this.cachedTrimMaterialName != null && this.cachedTrimMaterialColor == color) return this.cachedTrimMaterialName;
			this.cachedTrimMaterialName = getClosestTrimMaterial(color);
			this.cachedTrimMaterialColor = color;
			return this.cachedTrimMaterialName;
		}

		/**
		 * Falls back to the type guessed from the original item when the stored type is null or
		 * empty.
		 */
		public String getTargetArmorType() {
			if (this.targetArmorType != null && !this.targetArmorType.isEmpty()) return this.targetArmorType;
			return guessArmorType(this.originalItemId);
		}

		public void setTargetArmorType(String type) {
			this.targetArmorType = type == null ? "Leather" : type;
			this.invalidatePreviewCaches();
		}

		public int getTargetColor() {
			this.initSetting();
			this.targetColor = this.targetColorSetting.getArgb() & 0x00FFFFFF;
			return this.targetColor;
		}

		public void setTargetColor(int targetColor) {
			this.targetColor = targetColor & 0x00FFFFFF;
			this.initSetting();
			this.targetColorSetting.set(new Color(this.targetColor));
			this.invalidatePreviewCaches();
		}

		public String getSourceHex() { return String.format("%06X", this.getSourceColor()); }
		public String getTargetHex() { return String.format("%06X", this.getTargetColor()); }

		/**
		 * Also counts any path containing "head" or "skull", so heads and skulls are offered the
		 * Turtle type in cycleTargetArmorType.
		 */
		public boolean isHelmetSlot() {
			if (this.originalItemId == null) return false;
			String id = ArmorChangerModule.itemPathOf(this.originalItemId);
			return id.endsWith("_helmet") || id.endsWith("_cap") || id.contains("head") || id.contains("skull") || id.equals("turtle_helmet");
		}

		/**
		 * Used by scanAndAddHeldItem to find an existing rule, and unlike findMatchingRule it
		 * ignores the enabled flag. Leather matches on exact source colour. Other items match on
		 * signature, and heads may also match by a case-insensitive owner name.
		 */
		public boolean matchesStack(net.minecraft.class_1799 stack) {
			if (stack == null || stack.method_7960()) return false;
			net.minecraft.class_2960 id = net.minecraft.class_7923.field_41178.method_10221(stack.method_7909());
			if (id == null || !ArmorChangerModule.itemIdMatches(this.originalItemId, id)) return false;
			boolean stackLeather = ArmorChangerModule.isLeatherArmor(stack);
			if (this.isLeather != stackLeather) return false;
			if (this.isLeather) return this.sourceColor == ArmorChangerModule.getOriginalColor(stack);
			String stackSig = ArmorChangerModule.getNbtSignature(stack);
			if (this.getNbtSignature().equals(stackSig)) return true;
			if (ArmorChangerModule.isHeadItem(stack) && ArmorChangerModule.headOwnerNamesMatch(this, stack)) return true;
			return false;
		}

		/**
		 * Builds the candidate list on each call: "Head" or "Elytra" comes first for those items,
		 * then ARMOR_TYPES, with Turtle left out for non-helmet slots. For example, an
		 * iron_chestplate currently set to "Iron" gets [Leather, Chainmail, Iron, Gold, Diamond,
		 * Netherite], so it moves to Gold; Netherite wraps to Leather.
		 */
		public void cycleTargetArmorType() {
			String cur = this.getTargetArmorType();
			boolean helmet = this.isHelmetSlot();
			java.util.List<String> types = new java.util.ArrayList<>(ARMOR_TYPES.length + 2);
			String path = ArmorChangerModule.itemPathOf(this.originalItemId);
			if (path.contains("head") || path.contains("skull")) types.add("Head");
			else if ("elytra".equalsIgnoreCase(path)) types.add("Elytra");
			for (String t : ARMOR_TYPES) {
				if ("Turtle".equalsIgnoreCase(t) && !helmet) continue;
				types.add(t);
			}
			int idx = 0;
			for (int i = 0; i < types.size(); i++) {
				if (types.get(i).equalsIgnoreCase(cur)) { idx = i; break; }
			}
			this.targetArmorType = types.get((idx + 1) % types.size());
			this.invalidatePreviewCaches();
		}

		/**
		 * Mixes every setting that changes the rendered stack into one long by XOR: target colour
		 * in bits 32 to 55, trim colour in the low 24 bits, then the trim flag, the pattern hash
		 * shifted by 8, the type hash and the enabled bit. It serves only as a cache key.
		 */
		long visualFingerprint() {
			long fp = (this.getTargetColor() & 0x00FFFFFFL) << 32;
			fp ^= (this.getTrimColor() & 0x00FFFFFFL);
			fp ^= this.isTrimEnabled() ? 0x100000000L : 0L;
			fp ^= ((long) this.getTrimPattern().hashCode()) << 8;
			fp ^= this.getTargetArmorType().hashCode();
			fp ^= this.isEnabled() ? 1L : 0L;
			return fp;
		}

		/**
		 * Works on the path with or without a namespace and decides by prefix, so
		 * "minecraft:golden_boots" gives "Gold". Anything not recognized, such as a pumpkin, falls
		 * through to "Leather".
		 */
		static String guessArmorType(String itemId) {
			if (itemId == null) return "Leather";
			String path = ArmorChangerModule.itemPathOf(itemId);
			if (path.startsWith("leather_")) return "Leather";
			if (path.startsWith("chainmail_")) return "Chainmail";
			if (path.startsWith("iron_")) return "Iron";
			if (path.startsWith("golden_")) return "Gold";
			if (path.startsWith("diamond_")) return "Diamond";
			if (path.startsWith("netherite_")) return "Netherite";
			if (path.equals("turtle_helmet")) return "Turtle";
			if (path.contains("head") || path.contains("skull")) return "Head";
			if (path.equals("elytra")) return "Elytra";
			return "Leather";
		}
	}

	// ============================================================
	// Module state
	// ============================================================
	private List<ArmorRule> rules = new ArrayList<>();
	/**
	 * Maps a lower-cased item path without namespace to the rules for that path, letting
	 * findMatchingRule check only rules for the stack's item.
	 */
	private Map<String, List<ArmorRule>> rulesByItemPath = Map.of();
	/**
	 * Incremented by every rebuildIndex; the match and replacement caches are valid only while
	 * their stored revision equals it.
	 */
	private int rulesRevision;
	private boolean saveDirty;
	/**
	 * True only when the index holds at least one rule, which lets applyVisualOverride return
	 * early.
	 */
	private boolean hasRulesFlag;
	/**
	 * cachedMatch* remembers the last getMatchingRule input by reference identity, together with
	 * the revision it was computed at.
	 */
	private net.minecraft.class_1799 cachedMatchStack;
	private ArmorRule cachedMatchRule;
	private int cachedMatchRevision = -1;
	/**
	 * cachedRep* is the same kind of single-entry cache for getVisualArmorReplacement.
	 * cachedRepNull records that the last answer was null so that null can be cached too.
	 */
	private net.minecraft.class_1799 cachedRepInput;
	private net.minecraft.class_1799 cachedRepOutput;
	private boolean cachedRepNull;
	private long cachedRepFp;
	private int cachedRepRevision = -1;
	/**
	 * Caches the last non-leather signature, keyed by both the stack and its tag object.
	 */
	private net.minecraft.class_1799 cachedNbtSigStack;
	private net.minecraft.class_2487 cachedNbtSigNbt;
	private String cachedNbtSigValue;

	/**
	 * Loads from disk in the constructor, so the saved rules and enabled state are in place before
	 * the first render call.
	 */
	public ArmorChangerModule() {
		super("ArmorChanger", Category.ITEMS, KeyHelper.KEY_NONE);
		instance = this;
		this.load();
	}

	public static ArmorChangerModule get() { return instance; }

	/**
	 * Never returns null. The input comes back unchanged while a preview is rendering on this
	 * thread, when the module is absent, disabled or has no rules, when the stack is empty, or
	 * when the item is not a class_1738, not a head and not field_8833.
	 */
	public static net.minecraft.class_1799 applyVisualOverride(net.minecraft.class_1799 stack) {
		if (isRenderingPreview()) return stack;
		ArmorChangerModule module = get();
		if (module == null || !module.isEnabled() || !module.hasRulesFlag || stack == null || stack.method_7960()) return stack;
		if (!(stack.method_7909() instanceof net.minecraft.class_1738)
			&& !isHeadItem(stack)
			&& stack.method_7909() != net.minecraft.class_1802.field_8833)
			return stack;
		net.minecraft.class_1799 replacement = module.getVisualArmorReplacement(stack);
		return replacement != null ? replacement : stack;
	}

	/**
	 * Returns the backing list, not a copy; adding or removing through it does not rebuild
	 * rulesByItemPath.
	 */
	public java.util.List<ArmorRule> getRules() { return this.rules; }

	/**
	 * Linear search by id; returns the first match, or null for a null id.
	 */
	public ArmorRule getRuleById(String ruleId) {
		if (ruleId == null) return null;
		for (ArmorRule r : this.rules) if (ruleId.equals(r.getRuleId())) return r;
		return null;
	}

	/**
	 * Rebuilds the index and writes the file at once, even when no rule had that id.
	 */
	public void removeRule(String ruleId) {
		if (ruleId == null) return;
		this.rules.removeIf(r -> ruleId.equals(r.getRuleId()));
		this.onRulesMutated(true);
	}

	// ============================================================
	// Static helpers
	// ============================================================
	public static boolean isArmorPiece(net.minecraft.class_1799 stack) {
		// Accepts class_1738 items, the field_8575 and field_8833 items, and any item whose
		// registry path has an armor-like suffix or contains "head" or "skull".
		if (stack == null || stack.method_7960()) return false;
		net.minecraft.class_1792 item = stack.method_7909();
		if (item instanceof net.minecraft.class_1738) return true;
		if (item == net.minecraft.class_1802.field_8575 || item == net.minecraft.class_1802.field_8833) return true;
		net.minecraft.class_2960 id = net.minecraft.class_7923.field_41178.method_10221(item);
		if (id == null) return false;
		String path = id.method_12832();
		return path.endsWith("_helmet") || path.endsWith("_chestplate") || path.endsWith("_leggings") || path.endsWith("_boots")
				|| path.endsWith("_cap") || path.endsWith("_tunics") || path.endsWith("_pants")
				|| path.contains("head") || path.contains("skull");
	}

	/**
	 * Either the item is a class_4057 or its registry path starts with "leather_".
	 */
	public static boolean isLeatherArmor(net.minecraft.class_1799 stack) {
		if (stack == null || stack.method_7960()) return false;
		net.minecraft.class_1792 item = stack.method_7909();
		if (item instanceof net.minecraft.class_4057) return true;
		net.minecraft.class_2960 id = net.minecraft.class_7923.field_41178.method_10221(item);
		return id != null && id.method_12832().startsWith("leather_");
	}

	/**
	 * Returns the display colour masked to 24 bits, or DEFAULT_LEATHER_COLOR when the stack is
	 * empty or has no numeric colour entry.
	 */
	public static int getOriginalColor(net.minecraft.class_1799 stack) {
		if (stack == null || stack.method_7960()) return DEFAULT_LEATHER_COLOR;
		net.minecraft.class_2487 display = stack.method_7941("display");
		if (display != null && display.method_10573("color", 99)) return display.method_10550("color") & 0x00FFFFFF;
		return DEFAULT_LEATHER_COLOR;
	}

	/**
	 * Produces a sorted, comma-joined list of "path=level" entries, such as
	 * "protection=4,unbreaking=3", with the namespace dropped. Sorting keeps the string stable
	 * whatever order the map iterates in.
	 */
	public static String getEnchantmentSignature(net.minecraft.class_1799 stack) {
		if (stack == null || stack.method_7960()) return "none";
		java.util.Map<net.minecraft.class_1887, Integer> map = net.minecraft.class_1890.method_8222(stack);
		if (map.isEmpty()) return "none";
		java.util.List<String> entries = new java.util.ArrayList<>(map.size());
		for (java.util.Map.Entry<net.minecraft.class_1887, Integer> entry : map.entrySet()) {
			net.minecraft.class_2960 id = net.minecraft.class_7923.field_41176.method_10221(entry.getKey());
			if (id != null) entries.add(id.method_12832() + "=" + entry.getValue());
		}
		java.util.Collections.sort(entries);
		return String.join(",", entries);
	}

	/**
	 * Returns the AttributeModifiers list as text, or "none" when there is no tag or no such list.
	 */
	public static String getAttributeSignature(net.minecraft.class_1799 stack) {
		if (stack == null || stack.method_7960() || !stack.method_7985()) return "none";
		net.minecraft.class_2487 nbt = stack.method_7969();
		if (nbt == null || !nbt.method_10573("AttributeModifiers", 9)) return "none";
		return nbt.method_10554("AttributeModifiers", 10).toString();
	}

	/**
	 * Heads are signed by their skin or owner and ignore all other tag content. Other items are
	 * signed by their tag minus the volatile keys that signatureFromArmorNbt strips.
	 */
	public static String getNbtSignature(net.minecraft.class_1799 stack) {
		if (stack == null || stack.method_7960()) return "none";
		if (isHeadItem(stack)) return getHeadTextureSignature(stack);
		if (!stack.method_7985()) return "none";
		net.minecraft.class_2487 nbt = stack.method_7969();
		if (nbt == null || nbt.method_33133()) return "none";
		return signatureFromArmorNbt(nbt);
	}

	/**
	 * Recognizes a fixed set of head items plus any registry path containing "head" or "skull".
	 */
	public static boolean isHeadItem(net.minecraft.class_1799 stack) {
		if (stack == null || stack.method_7960()) return false;
		net.minecraft.class_1792 item = stack.method_7909();
		if (item == net.minecraft.class_1802.field_8575
			|| item == net.minecraft.class_1802.field_8398
			|| item == net.minecraft.class_1802.field_8791
			|| item == net.minecraft.class_1802.field_8470
			|| item == net.minecraft.class_1802.field_8681
			|| item == net.minecraft.class_1802.field_8712
			|| item == net.minecraft.class_1802.field_41304)
			return true;
		net.minecraft.class_2960 id = net.minecraft.class_7923.field_41178.method_10221(item);
		if (id == null) return false;
		String path = id.method_12832();
		return path.contains("head") || path.contains("skull");
	}

	public static String getHeadTextureSignature(net.minecraft.class_1799 stack) {
		if (stack == null || stack.method_7960() || !stack.method_7985()) return "head:none";
		return getHeadTextureSignature(stack.method_7969());
	}

	/**
	 * Checks in this order: a string SkullOwner gives "head:name:X"; a compound SkullOwner first
	 * tries the first texture Value, giving "head:" plus the value, and then its Name; everything
	 * else gives "head:none".
	 */
	public static String getHeadTextureSignature(net.minecraft.class_2487 nbt) {
		if (nbt == null || nbt.method_33133()) return "head:none";
		if (nbt.method_10573("SkullOwner", 8)) {
			String name = nbt.method_10558("SkullOwner");
			return name.isEmpty() ? "head:none" : "head:name:" + name;
		}
		if (!nbt.method_10573("SkullOwner", 10)) return "head:none";
		net.minecraft.class_2487 owner = nbt.method_10562("SkullOwner");
		if (owner.method_10573("Properties", 10)) {
			net.minecraft.class_2487 props = owner.method_10562("Properties");
			if (props.method_10573("textures", 9)) {
				net.minecraft.class_2499 textures = props.method_10554("textures", 10);
				if (!textures.isEmpty()) {
					net.minecraft.class_2487 tex = textures.method_10602(0);
					if (tex.method_10573("Value", 8)) {
						String value = tex.method_10558("Value");
						if (!value.isEmpty()) return "head:" + value;
					}
				}
			}
		}
		if (owner.method_10573("Name", 8)) {
			String name = owner.method_10558("Name");
			if (!name.isEmpty()) return "head:name:" + name;
		}
		return "head:none";
	}

	/**
	 * Works on a copy so the live tag is untouched. It strips Damage, Trim, RepairCost,
	 * AttributeModifiers and display.color, so wear, repairs, re-trimming and dyeing don't break a
	 * match. For example, {Damage:5,display:{color:1}} signs as "none".
	 */
	private static String signatureFromArmorNbt(net.minecraft.class_2487 nbt) {
		net.minecraft.class_2487 copy = nbt.method_10553();
		copy.method_10551("Damage");
		copy.method_10551("Trim");
		copy.method_10551("RepairCost");
		copy.method_10551("AttributeModifiers");
		if (copy.method_10573("display", 10)) {
			net.minecraft.class_2487 display = copy.method_10562("display");
			display.method_10551("color");
			if (display.method_33133()) copy.method_10551("display");
		}
		return copy.method_33133() ? "none" : stableNbtString(copy);
	}

	/**
	 * Recurses into nested compounds with their keys sorted, so key order never changes the
	 * result. Lists and other elements use their own toString, so the order of list entries still
	 * counts.
	 */
	private static String stableNbtString(net.minecraft.class_2487 nbt) {
		java.util.List<String> keys = new java.util.ArrayList<>(nbt.method_10541());
		java.util.Collections.sort(keys);
		StringBuilder sb = new StringBuilder(64);
		sb.append('{');
		for (int i = 0; i < keys.size(); i++) {
			if (i > 0) sb.append(',');
			String key = keys.get(i);
			sb.append(key).append(':');
			net.minecraft.class_2520 element = nbt.method_10580(key);
			if (element instanceof net.minecraft.class_2487 compound) sb.append(stableNbtString(compound));
			else if (element != null) sb.append(element.toString());
		}
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Reads a stored signature as tag text and signs it again with the current rules; signatures
	 * that start with "head:" and "none" pass through. Text that does not parse is returned
	 * unchanged.
	 */
	private static String normalizeStoredNbtSignature(String stored, String itemId) {
		if (stored == null || stored.isEmpty() || "none".equals(stored)) return "none";
		if (stored.startsWith("head:")) return stored;
		try {
			net.minecraft.class_2487 parsed = net.minecraft.class_2522.method_10718(stored);
			net.minecraft.class_1792 item = resolveItem(itemId);
			if (item == net.minecraft.class_1802.field_8575 || (itemId != null && (itemPathOf(itemId).contains("head") || itemPathOf(itemId).contains("skull"))))
				return getHeadTextureSignature(parsed);
			return signatureFromArmorNbt(parsed);
		} catch (Exception e) { return stored; }
	}

	/**
	 * Picks the material at the smallest squared RGB distance. For 0xFF0000, redstone scores
	 * 24²+42²+42² = 4104, which beats copper at 79²+92²+65² = 18930.
	 */
	public static String getClosestTrimMaterial(int rgb) {
		int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
		String bestMaterial = TRIM_MATERIAL_NAMES[0]; int bestDist = Integer.MAX_VALUE;
		for (int i = 0; i < TRIM_MATERIAL_NAMES.length; i++) {
			int value = TRIM_MATERIAL_RGBS[i];
			int dr = r - ((value >> 16) & 0xFF), dg = g - ((value >> 8) & 0xFF), db = b - (value & 0xFF);
			int dist = dr * dr + dg * dg + db * db;
			if (dist < bestDist) { bestDist = dist; bestMaterial = TRIM_MATERIAL_NAMES[i]; }
		}
		return bestMaterial;
	}

	/**
	 * Does nothing unless trim is on. Otherwise it writes a Trim compound with the lower-cased
	 * pattern and the material nearest to the rule's trim colour, replacing any existing Trim.
	 */
	public static void applyTrimNbt(net.minecraft.class_1799 stack, ArmorRule rule) {
		if (stack == null || stack.method_7960() || rule == null || !rule.isTrimEnabled()) return;
		net.minecraft.class_2487 trimNbt = new net.minecraft.class_2487();
		trimNbt.method_10582("pattern", "minecraft:" + rule.getTrimPattern().toLowerCase(java.util.Locale.ROOT));
		trimNbt.method_10582("material", "minecraft:" + rule.getCachedTrimMaterial());
		stack.method_7948().method_10566("Trim", trimNbt);
	}

	// ============================================================
	// Rule management
	// ============================================================
	public ArmorRule scanAndAddHeldItem(net.minecraft.class_1657 player) {
		// When a rule already matches the held item, that rule is returned and nothing is added.
		// Otherwise a new rule is built from the item's id, leather colour, signatures and tag
		// text, and it is saved at once.
		if (player == null) return null;
		net.minecraft.class_1799 held = player.method_6047();
		if (!isArmorPiece(held)) return null;
		net.minecraft.class_2960 id = net.minecraft.class_7923.field_41178.method_10221(held.method_7909());
		if (id == null) return null;
		String itemId = id.toString();
		for (ArmorRule rule : this.rules) if (rule.matchesStack(held)) return rule;
		boolean leather = isLeatherArmor(held);
		// Leather rules key on the real dye colour; non-leather rules store the default colour and
		// key on the signature instead, whose value is "none" for leather.
		int srcColor = leather ? getOriginalColor(held) : DEFAULT_LEATHER_COLOR;
		String enchantSig = getEnchantmentSignature(held);
		String attrSig = getAttributeSignature(held);
		String nbtSig = leather ? "none" : getNbtSignature(held);
		String nbtJson = null;
		// The full tag text is kept for preview stacks, head skins and later recomputation of the
		// signature.
		if (held.method_7985() && held.method_7969() != null) nbtJson = held.method_7969().toString();
		ArmorRule rule = new ArmorRule(itemId, leather, srcColor, enchantSig, attrSig, nbtSig);
		rule.originalNbtJson = nbtJson;
		// Copies an existing trim into the rule, with the namespace removed ("minecraft:coast"
		// becomes "coast"). Trim is switched on only when a pattern is present, and an unknown
		// material keeps the default trim colour.
		if (held.method_7985() && held.method_7969() != null && held.method_7969().method_10573("Trim", 10)) {
			net.minecraft.class_2487 trimCompound = held.method_7969().method_10562("Trim");
			if (trimCompound.method_10573("pattern", 8)) {
				String pat = trimCompound.method_10558("pattern");
				int colon = pat.indexOf(':');
				if (colon >= 0) pat = pat.substring(colon + 1);
				rule.setTrimPattern(pat);
				rule.setTrimEnabled(true);
			}
			if (trimCompound.method_10573("material", 8)) {
				String mat = trimCompound.method_10558("material");
				int colon = mat.indexOf(':');
				if (colon >= 0) mat = mat.substring(colon + 1);
				Integer colorInt = TRIM_MATERIAL_COLORS.get(mat.toLowerCase(java.util.Locale.ROOT));
				if (colorInt != null) rule.setTrimColor(colorInt);
			}
		}
		this.rules.add(rule);
		this.onRulesMutated(true);
		return rule;
	}

	// ============================================================
	// Lookups & visual replacement
	// ============================================================
	public ArmorRule getMatchingRule(net.minecraft.class_1799 stack) {
		// The cache compares the stack by reference. A stack changed in place keeps its old answer
		// until the revision changes or a different stack is looked up.
		if (!this.isEnabled() || stack == null || stack.method_7960() || this.rules.isEmpty()) return null;
		if (stack == this.cachedMatchStack && this.cachedMatchRevision == this.rulesRevision) return this.cachedMatchRule;
		ArmorRule rule = this.findMatchingRule(stack);
		this.cachedMatchStack = stack;
		this.cachedMatchRule = rule;
		this.cachedMatchRevision = this.rulesRevision;
		return rule;
	}

	/**
	 * Checks only the rules indexed under the stack's path, retrying with a lower-cased path. The
	 * first enabled candidate in list order that passes wins: leather by exact colour, others by
	 * signature, or for heads by owner name.
	 */
	private ArmorRule findMatchingRule(net.minecraft.class_1799 stack) {
		if (!isArmorPiece(stack)) return null;
		net.minecraft.class_2960 id = net.minecraft.class_7923.field_41178.method_10221(stack.method_7909());
		if (id == null) return null;
		String path = id.method_12832();
		List<ArmorRule> candidates = this.rulesByItemPath.get(path);
		if (candidates == null && path != null) candidates = this.rulesByItemPath.get(path.toLowerCase(java.util.Locale.ROOT));
		if (candidates == null || candidates.isEmpty()) return null;
		boolean leather = isLeatherArmor(stack);
		if (leather) {
			int color = getOriginalColor(stack);
			for (ArmorRule rule : candidates) {
				if (rule == null || !rule.isEnabled() || !rule.isLeather()) continue;
				if (!itemIdMatches(rule.getOriginalItemId(), id)) continue;
				if (rule.getSourceColor() == color) return rule;
			}
			return null;
		}
		String nbtSig = getNbtSignatureCached(stack);
		for (ArmorRule rule : candidates) {
			if (rule == null || !rule.isEnabled() || rule.isLeather()) continue;
			if (!itemIdMatches(rule.getOriginalItemId(), id)) continue;
			if (rule.getNbtSignature().equals(nbtSig) || (isHeadItem(stack) && headOwnerNamesMatch(rule, stack))) return rule;
		}
		return null;
	}

	/**
	 * The rule's owner name comes from its saved tag, or failing that from a "head:name:"
	 * signature; the names are compared case-insensitively.
	 */
	private static boolean headOwnerNamesMatch(ArmorRule rule, net.minecraft.class_1799 stack) {
		String stackName = extractHeadOwnerName(stack.method_7969());
		if (stackName == null) return false;
		String ruleName = null;
		if (rule.originalNbtJson != null && !rule.originalNbtJson.isEmpty()) {
			try { ruleName = extractHeadOwnerName(net.minecraft.class_2522.method_10718(rule.originalNbtJson)); } catch (Exception ignored) {}
		}
		if (ruleName == null) { String sig = rule.getNbtSignature(); if (sig != null && sig.startsWith("head:name:")) ruleName = sig.substring("head:name:".length()); }
		return ruleName != null && ruleName.equalsIgnoreCase(stackName);
	}

	/**
	 * Only names are extracted; a texture-only SkullOwner yields null.
	 */
	private static String extractHeadOwnerName(net.minecraft.class_2487 nbt) {
		if (nbt == null || nbt.method_33133()) return null;
		if (nbt.method_10573("SkullOwner", 8)) { String name = nbt.method_10558("SkullOwner"); return name.isEmpty() ? null : name; }
		if (!nbt.method_10573("SkullOwner", 10)) return null;
		net.minecraft.class_2487 owner = nbt.method_10562("SkullOwner");
		if (owner.method_10573("Name", 8)) { String name = owner.method_10558("Name"); return name.isEmpty() ? null : name; }
		return null;
	}

	/**
	 * Keyed on both the stack reference and the tag reference, so swapping in a new tag object
	 * forces a recompute.
	 */
	private String getNbtSignatureCached(net.minecraft.class_1799 stack) {
		net.minecraft.class_2487 nbt = stack.method_7969();
		if (stack == this.cachedNbtSigStack && nbt == this.cachedNbtSigNbt && this.cachedNbtSigValue != null) return this.cachedNbtSigValue;
		String sig = getNbtSignature(stack);
		this.cachedNbtSigStack = stack; this.cachedNbtSigNbt = nbt; this.cachedNbtSigValue = sig;
		return sig;
	}

	/**
	 * Returns a colour only for enabled rules whose target type is Leather, and null otherwise.
	 */
	public Integer getCustomColorForStack(net.minecraft.class_1799 stack) {
		ArmorRule rule = this.getMatchingRule(stack);
		if (rule == null || !rule.isEnabled()) return null;
		if (!"Leather".equalsIgnoreCase(rule.getTargetArmorType())) return null;
		return rule.getTargetColor();
	}

	/**
	 * The fingerprint is part of the cache key because editing a rule's ColorSetting does not bump
	 * rulesRevision; a changed colour or type therefore still rebuilds the stack.
	 */
	public net.minecraft.class_1799 getVisualArmorReplacement(net.minecraft.class_1799 stack) {
		ArmorRule rule = this.getMatchingRule(stack);
		if (rule == null || !rule.isEnabled()) return null;
		long fp = rule.visualFingerprint();
		if (stack == this.cachedRepInput && this.cachedRepRevision == this.rulesRevision && fp == this.cachedRepFp)
			return this.cachedRepNull ? null : this.cachedRepOutput;
		net.minecraft.class_1799 replacement = this.buildVisualArmorReplacement(stack, rule);
		this.cachedRepInput = stack; this.cachedRepOutput = replacement; this.cachedRepNull = (replacement == null); this.cachedRepFp = fp; this.cachedRepRevision = this.rulesRevision;
		return replacement;
	}

	/**
	 * Same type: only a trim change needs a new stack, so the original is copied and re-dyed when
	 * it is leather. Different type: the item for the target type and slot is built, the source
	 * tag is carried over with its dye colour (for non-leather targets) and SkullOwner (for
	 * non-head targets) removed, and leather targets are dyed. When the target has no item for the
	 * slot, such as Turtle on a chestplate, the original is copied.
	 */
	private net.minecraft.class_1799 buildVisualArmorReplacement(net.minecraft.class_1799 stack, ArmorRule rule) {
		String targetType = rule.getTargetArmorType();
		if (targetType == null || targetType.isEmpty()) return null;
		net.minecraft.class_1792 item = stack.method_7909();
		net.minecraft.class_2960 itemId = net.minecraft.class_7923.field_41178.method_10221(item);
		String itemPath = itemId != null ? itemId.method_12832() : "";
		// The type is read from the live stack's path, for example "diamond_boots" gives
		// "Diamond".
		String currentType = ArmorRule.guessArmorType(itemPath);
		net.minecraft.class_1799 replacement;
		if (currentType.equalsIgnoreCase(targetType)) {
			if (!rule.isTrimEnabled()) return null;
			replacement = stack.method_7972();
			if (replacement.method_7909() instanceof net.minecraft.class_4057 || "Leather".equalsIgnoreCase(targetType))
				replacement.method_7911("display").method_10569("color", rule.getTargetColor());
		} else {
			net.minecraft.class_1304 slot = resolveSlot(item, itemPath);
			if (slot == null) return null;
			net.minecraft.class_1792 replacementItem = getArmorItemForTypeAndSlot(targetType, slot);
			if (replacementItem != null && replacementItem != net.minecraft.class_1802.field_8162) {
				replacement = new net.minecraft.class_1799(replacementItem);
				// A head target takes the rule's saved tag so that its skin is shown, rather than
				// the current stack's tag.
				if (replacementItem == net.minecraft.class_1802.field_8575 && rule.originalNbtJson != null && !rule.originalNbtJson.isEmpty()) {
					try { replacement.method_7980(net.minecraft.class_2522.method_10718(rule.originalNbtJson)); } catch (Exception ignored) {}
				} else if (stack.method_7985() && stack.method_7969() != null) {
					net.minecraft.class_2487 nbt = stack.method_7969().method_10553();
					if (!(replacementItem instanceof net.minecraft.class_4057) && nbt.method_10545("display")) {
						net.minecraft.class_2487 display = nbt.method_10562("display");
						display.method_10551("color");
						if (display.method_33133()) nbt.method_10551("display");
					}
					if (replacementItem != net.minecraft.class_1802.field_8575) nbt.method_10551("SkullOwner");
					replacement.method_7980(nbt);
				}
				if (replacementItem instanceof net.minecraft.class_4057)
					replacement.method_7911("display").method_10569("color", rule.getTargetColor());
			} else {
				replacement = stack.method_7972();
			}
		}
		if (rule.isTrimEnabled()) applyTrimNbt(replacement, rule);
		return replacement;
	}

	/**
	 * Builds the rule's original item from its saved tag and leather colour. It is cached per rule
	 * by a fingerprint of source colour, tag text and item id, and the same instance is returned
	 * on each call, so callers copy it before changing it. An item that does not resolve gives
	 * field_8037, which is not cached.
	 */
	public static net.minecraft.class_1799 getBeforeStack(ArmorRule rule) {
		if (rule == null) return net.minecraft.class_1799.field_8037;
		long fp = (rule.getSourceColor() & 0x00FFFFFFL) ^ (((long) (rule.originalNbtJson == null ? 0 : rule.originalNbtJson.hashCode())) << 16) ^ (rule.getOriginalItemId() == null ? 0 : rule.getOriginalItemId().hashCode());
		if (rule.cachedBeforeStack != null && rule.cachedBeforeFp == fp) return rule.cachedBeforeStack;
		net.minecraft.class_1792 item = resolveItem(rule.getOriginalItemId());
		if (item == net.minecraft.class_1802.field_8162) return net.minecraft.class_1799.field_8037;
		net.minecraft.class_1799 stack = new net.minecraft.class_1799(item);
		if (rule.originalNbtJson != null && !rule.originalNbtJson.isEmpty()) {
			try { stack.method_7980(net.minecraft.class_2522.method_10718(rule.originalNbtJson)); } catch (Exception ignored) {}
		}
		if (rule.isLeather()) stack.method_7911("display").method_10569("color", rule.getSourceColor());
		rule.cachedBeforeStack = stack; rule.cachedBeforeFp = fp;
		return stack;
	}

	/**
	 * A class_1738 reports its own slot; other items are placed by path suffix, with elytra on
	 * field_6174 and any unknown path defaulting to field_6169.
	 */
	private static net.minecraft.class_1304 resolveSlot(net.minecraft.class_1792 item, String itemId) {
		if (item instanceof net.minecraft.class_1738 armor) return armor.method_7685();
		String path = itemPathOf(itemId);
		if (path.contains("head") || path.contains("skull")) return net.minecraft.class_1304.field_6169;
		if (path.endsWith("_helmet") || path.endsWith("_cap")) return net.minecraft.class_1304.field_6169;
		if (path.endsWith("_chestplate") || path.endsWith("_tunics")) return net.minecraft.class_1304.field_6174;
		if (path.endsWith("_leggings") || path.endsWith("_pants")) return net.minecraft.class_1304.field_6172;
		if (path.endsWith("_boots")) return net.minecraft.class_1304.field_6166;
		if ("elytra".equals(path)) return net.minecraft.class_1304.field_6174;
		return net.minecraft.class_1304.field_6169;
	}

	/**
	 * Builds from the rule alone rather than a live stack, with a fingerprint that also covers the
	 * saved tag text. On the type-change path only head targets get the saved tag, so other
	 * carried-over data such as enchantments is not shown.
	 */
	public static net.minecraft.class_1799 getAfterStack(ArmorRule rule) {
		if (rule == null) return net.minecraft.class_1799.field_8037;
		long fp = rule.visualFingerprint() ^ (((long) (rule.originalNbtJson == null ? 0 : rule.originalNbtJson.hashCode())) << 20);
		if (rule.cachedAfterStack != null && rule.cachedAfterFp == fp) return rule.cachedAfterStack;
		String targetType = rule.getTargetArmorType();
		net.minecraft.class_1792 origItem = resolveItem(rule.getOriginalItemId());
		if (origItem == net.minecraft.class_1802.field_8162) return net.minecraft.class_1799.field_8037;
		String origType = ArmorRule.guessArmorType(rule.getOriginalItemId());
		net.minecraft.class_1799 stack;
		if (origType.equalsIgnoreCase(targetType)) {
			// Copies the cached before-stack so that the dye and trim applied here don't leak into
			// it.
			stack = getBeforeStack(rule).method_7972();
			if (origItem instanceof net.minecraft.class_4057 || rule.isLeather() || "Leather".equalsIgnoreCase(targetType))
				stack.method_7911("display").method_10569("color", rule.getTargetColor());
		} else {
			net.minecraft.class_1304 slot = resolveSlot(origItem, rule.getOriginalItemId());
			net.minecraft.class_1792 replacement = getArmorItemForTypeAndSlot(targetType, slot);
			// A missing item for the slot keeps the original item, so the preview still shows
			// something.
			if (replacement == null || replacement == net.minecraft.class_1802.field_8162) replacement = origItem;
			stack = new net.minecraft.class_1799(replacement);
			if (replacement == net.minecraft.class_1802.field_8575 && rule.originalNbtJson != null && !rule.originalNbtJson.isEmpty()) {
				try { stack.method_7980(net.minecraft.class_2522.method_10718(rule.originalNbtJson)); } catch (Exception ignored) {}
			}
			if (replacement instanceof net.minecraft.class_4057)
				stack.method_7911("display").method_10569("color", rule.getTargetColor());
		}
		if (rule.isTrimEnabled()) applyTrimNbt(stack, rule);
		rule.cachedAfterStack = stack; rule.cachedAfterFp = fp;
		return stack;
	}

	/**
	 * Examples: ("Gold", field_6174) gives minecraft:golden_chestplate, ("Turtle", field_6169)
	 * gives field_8090, and "Head" on any slot other than field_6169 gives null. A registry miss,
	 * which shows up as field_8162, also gives null.
	 */
	public static net.minecraft.class_1792 getArmorItemForTypeAndSlot(String type, net.minecraft.class_1304 slot) {
		if (slot == null || type == null) return null;
		String prefix = type.toLowerCase(java.util.Locale.ROOT);
		if ("head".equals(prefix)) return slot == net.minecraft.class_1304.field_6169 ? net.minecraft.class_1802.field_8575 : null;
		if ("elytra".equals(prefix)) return slot == net.minecraft.class_1304.field_6174 ? net.minecraft.class_1802.field_8833 : null;
		String slotName = switch (slot) {
			case field_6169 -> "helmet"; case field_6174 -> "chestplate"; case field_6172 -> "leggings"; case field_6166 -> "boots"; default -> "";
		};
		if (slotName.isEmpty()) return null;
		if ("turtle".equals(prefix)) return slot == net.minecraft.class_1304.field_6169 ? net.minecraft.class_1802.field_8090 : null;
		if ("gold".equals(prefix)) prefix = "golden";
		net.minecraft.class_2960 targetId = new net.minecraft.class_2960("minecraft", prefix + "_" + slotName);
		net.minecraft.class_1792 item = net.minecraft.class_7923.field_41178.method_10223(targetId);
		return item != net.minecraft.class_1802.field_8162 ? item : null;
	}

	// ============================================================
	// Persistence
	// ============================================================
	public void markSaveDirty() { this.saveDirty = true; this.clearLookupCaches(); for (ArmorRule rule : this.rules) if (rule != null) rule.invalidatePreviewCaches(); }
	/**
	 * Writes only when markSaveDirty has run since the last successful save.
	 */
	public void flushSaveIfNeeded() { if (this.saveDirty) this.save(); }

	/**
	 * load() applies the file's enabled flag, so the state read beforehand is restored afterwards.
	 */
	public void reloadDataFromDisk() {
		boolean enabled = this.isEnabled();
		this.load();
		this.setEnabledSilently(enabled);
	}

	/**
	 * First pulls each ColorSetting value into the serialized ints. Write failures are swallowed
	 * and leave saveDirty set, so flushSaveIfNeeded will try again.
	 */
	public void save() {
		for (ArmorRule rule : this.rules) if (rule != null) { rule.getTargetColor(); rule.getTrimColor(); }
		JsonObject root = new JsonObject();
		root.addProperty("enabled", this.isEnabled());
		root.add("rules", GSON.toJsonTree(this.rules));
		try {
			Path dir = ConfigManager.getConfigDir();
			Files.createDirectories(dir);
			Files.writeString(dir.resolve(CONFIG_FILE), PRETTY_GSON.toJson(root) + "\n");
			this.saveDirty = false;
		} catch (Exception ignored) {}
	}

	/**
	 * Reads the config-dir file, or else the relative path config/x_x. When neither exists it only
	 * rebuilds the index. On any read or parse error the current rules are kept and the config-dir
	 * file is copied to a .bak sibling.
	 */
	private void load() {
		try {
			Path file = ConfigManager.getConfigDir().resolve(CONFIG_FILE);
			if (!Files.isRegularFile(file)) {
				Path legacy = Path.of("config", "x_x", CONFIG_FILE);
				if (!Files.isRegularFile(legacy)) { this.rebuildIndex(); return; }
				file = legacy;
			}
			JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
			if (root.has("enabled")) this.setEnabledSilently(root.get("enabled").getAsBoolean());
			if (root.has("rules") && root.get("rules").isJsonArray()) {
				// The TypeToken keeps the element type for Gson. Null array entries stay in the
				// list and are skipped below and by rebuildIndex.
				List<ArmorRule> list = GSON.fromJson(root.get("rules"), new TypeToken<List<ArmorRule>>() {}.getType());
				if (list != null) {
					this.rules = list;
					// Recreates the transient settings and forces getNbtSignature to recompute
					// against the loaded data.
					for (ArmorRule rule : this.rules) if (rule != null) { rule.initSetting(); rule.cachedNbtSignature = null; }
				}
			}
		} catch (Exception e) {
			// a file that can't be read is kept beside, so the next save doesn't destroy its rules
			Path file = ConfigManager.getConfigDir().resolve(CONFIG_FILE);
			try { Files.copy(file, file.resolveSibling(CONFIG_FILE + ".bak"), java.nio.file.StandardCopyOption.REPLACE_EXISTING); } catch (Exception ignored) {}
		}
		this.rebuildIndex();
	}

	/**
	 * Every caller in this class passes true, so changes are written to disk at once.
	 */
	private void onRulesMutated(boolean persistImmediately) {
		this.rebuildIndex();
		if (persistImmediately) this.save();
		else this.markSaveDirty();
	}

	/**
	 * Keys drop the namespace and are lower-cased, so "minecraft:iron_helmet" and "iron_helmet"
	 * share one bucket; itemIdMatches then checks the namespace when the rule has one.
	 */
	private void rebuildIndex() {
		if (this.rules == null || this.rules.isEmpty()) { this.rulesByItemPath = Map.of(); this.hasRulesFlag = false; }
		else {
			Map<String, List<ArmorRule>> map = new HashMap<>();
			for (ArmorRule rule : this.rules) {
				if (rule == null || rule.getOriginalItemId() == null) continue;
				String key = itemPathOf(rule.getOriginalItemId()).toLowerCase(java.util.Locale.ROOT);
				map.computeIfAbsent(key, k -> new ArrayList<>(2)).add(rule);
			}
			this.rulesByItemPath = map; this.hasRulesFlag = !map.isEmpty();
		}
		// Bumping the revision makes the stored revisions of the cached entries stale, and the
		// explicit clear also drops their references.
		this.rulesRevision++; this.clearLookupCaches();
	}

	/**
	 * Resets all three single-entry caches to their empty sentinels.
	 */
	private void clearLookupCaches() {
		this.cachedMatchStack = null; this.cachedMatchRule = null; this.cachedMatchRevision = -1;
		this.cachedRepInput = null; this.cachedRepOutput = null; this.cachedRepNull = false; this.cachedRepFp = 0L; this.cachedRepRevision = -1;
		this.cachedNbtSigStack = null; this.cachedNbtSigNbt = null; this.cachedNbtSigValue = null;
	}

	// ============================================================
	// Item helpers
	// ============================================================
	private static net.minecraft.class_1792 resolveItem(String itemId) {
		// An id without a colon gets the "minecraft" namespace. Null, empty or unparseable ids
		// give field_8162.
		if (itemId == null || itemId.isEmpty()) return net.minecraft.class_1802.field_8162;
		net.minecraft.class_2960 id = itemId.indexOf(':') >= 0
			? net.minecraft.class_2960.method_12829(itemId)
			: new net.minecraft.class_2960("minecraft", itemId);
		if (id == null) return net.minecraft.class_1802.field_8162;
		return net.minecraft.class_7923.field_41178.method_10223(id);
	}

	/**
	 * Strips everything up to the first colon: "minecraft:iron_helmet" becomes "iron_helmet".
	 */
	private static String itemPathOf(String itemId) {
		if (itemId == null) return "";
		int colon = itemId.indexOf(':');
		return colon >= 0 ? itemId.substring(colon + 1) : itemId;
	}

	/**
	 * A rule id with a namespace must equal the full stack id; one without is compared to the path
	 * only. Both comparisons ignore case.
	 */
	private static boolean itemIdMatches(String ruleItemId, net.minecraft.class_2960 stackId) {
		if (ruleItemId == null || stackId == null) return false;
		int colon = ruleItemId.indexOf(':');
		if (colon >= 0) return ruleItemId.equalsIgnoreCase(stackId.toString());
		return ruleItemId.equalsIgnoreCase(stackId.method_12832());
	}
}
