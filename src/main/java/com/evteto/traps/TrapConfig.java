/*
 * Declares every trap setting on one ForgeConfigSpec builder and mirrors each value into a public
 * static field that gameplay code reads directly. onLoad copies spec values into those fields
 * whenever Forge fires a config event for this mod. The string-based list/get/set API finds
 * entries by reflection: configValues scans the private static ConfigValue constants and keys each
 * by its path. setConfigEntry then parses, range-checks and saves a value, and refreshes the
 * mirror fields by matching each key to a static field of the same name. The refresh therefore
 * works only if every define name matches its mirror field's name exactly.
 */
package com.evteto.traps;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = EvteToTraps.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TrapConfig {
    public static final String COMMON_CONFIG_FILE = "evteto-traps-common.toml";

    /**
     * Every define call must run before SPEC is built at the bottom of the constants, and static
     * initializers run in textual order, so a new entry has to be declared above SPEC to become
     * part of it.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * No push() is used, so each path is a single segment and the key seen by configValues is just
     * the define name, here "placerOpacity", which is also the mirror field's name.
     */
    private static final ForgeConfigSpec.DoubleValue PLACER_OPACITY = BUILDER
            .comment("Opacity used when rendering a trap to the player who placed it.")
            .defineInRange("placerOpacity", 1.0D, 0.0D, 1.0D);

    private static final ForgeConfigSpec.DoubleValue OTHER_PLAYER_OPACITY = BUILDER
            .comment("Opacity used when rendering a trap with no known owner team to players other than the placer.")
            .defineInRange("otherPlayerOpacity", 0.05D, 0.0D, 1.0D);

    private static final ForgeConfigSpec.DoubleValue ENEMY_TRAP_OPACITY = BUILDER
            .comment("Opacity used when rendering a trap owned by an enemy team. 0.05 is 95% transparent.")
            .defineInRange("enemyTrapOpacity", 0.05D, 0.0D, 1.0D);

    private static final ForgeConfigSpec.BooleanValue ENABLE_HIGH_RES = BUILDER
            .comment("Use the 512x512 trap textures instead of the 16x16 textures.")
            .define("enableHighRes", false);

    /**
     * The upper bound 20 * 60 is 1200 ticks, so a trap can stay revealed for at most about one
     * minute; 0 is allowed.
     */
    private static final ForgeConfigSpec.IntValue REVEALED_TICKS = BUILDER
            .comment("How long a triggered trap should be fully visible to everyone. 20 ticks is about one second.")
            .defineInRange("revealedTicks", 100, 0, 20 * 60);

    private static final ForgeConfigSpec.DoubleValue LAVA_TRIGGER_RANGE = BUILDER
            .comment("Lava trap trigger range.")
            .defineInRange("lavaTriggerRange", 1.0D, 0.25D, 64.0D);

    private static final ForgeConfigSpec.DoubleValue LIGHTNING_TRIGGER_RANGE = BUILDER
            .comment("Lightning trap trigger range.")
            .defineInRange("lightningTriggerRange", 2.0D, 0.25D, 64.0D);

    private static final ForgeConfigSpec.IntValue LIGHTNING_COOLDOWN_TICKS = BUILDER
            .comment("Lightning trap cooldown. 20 ticks is about one second.")
            .defineInRange("lightningCooldownTicks", 100, 1, 20 * 60 * 60);

    private static final ForgeConfigSpec.IntValue LIGHTNING_USES = BUILDER
            .comment("Lightning trap uses before it disappears.")
            .defineInRange("lightningUses", 10, 1, 1000);

    private static final ForgeConfigSpec.DoubleValue LIGHTNING_DAMAGE = BUILDER
            .comment("Damage assigned to EvteTo trap lightning. Vanilla lightning is still used for visuals and fire behavior.")
            .defineInRange("lightningDamage", 5.0D, 0.0D, 100.0D);

    private static final ForgeConfigSpec.DoubleValue POISON_TRIGGER_RANGE = BUILDER
            .comment("Poison trap trigger range.")
            .defineInRange("poisonTriggerRange", 1.0D, 0.25D, 64.0D);

    private static final ForgeConfigSpec.DoubleValue POISON_RADIUS = BUILDER
            .comment("Poison trap lingering cloud radius.")
            .defineInRange("poisonRadius", 3.0D, 0.25D, 64.0D);

    private static final ForgeConfigSpec.IntValue POISON_DURATION_TICKS = BUILDER
            .comment("Poison effect duration applied by the trap.")
            .defineInRange("poisonDurationTicks", 160, 1, 20 * 60 * 10);

    private static final ForgeConfigSpec.IntValue POISON_AMPLIFIER = BUILDER
            .comment("Poison effect amplifier. 0 is Poison I.")
            .defineInRange("poisonAmplifier", 0, 0, 10);

    private static final ForgeConfigSpec.IntValue POISON_CLOUD_DURATION_TICKS = BUILDER
            .comment("How long the poison trap keeps reapplying a team-safe lingering cloud.")
            .defineInRange("poisonCloudDurationTicks", 100, 1, 20 * 60 * 10);

    private static final ForgeConfigSpec.IntValue POISON_COOLDOWN_TICKS = BUILDER
            .comment("Poison trap cooldown. 20 ticks is about one second.")
            .defineInRange("poisonCooldownTicks", 300, 1, 20 * 60 * 60);

    private static final ForgeConfigSpec.IntValue POISON_USES = BUILDER
            .comment("Poison trap uses before it disappears.")
            .defineInRange("poisonUses", 10, 1, 1000);

    private static final ForgeConfigSpec.DoubleValue BLAZE_TRIGGER_RANGE = BUILDER
            .comment("Blaze trap trigger range.")
            .defineInRange("blazeTriggerRange", 20.0D, 0.25D, 128.0D);

    private static final ForgeConfigSpec.IntValue BLAZE_COOLDOWN_TICKS = BUILDER
            .comment("Blaze trap cooldown. 20 ticks is about one second.")
            .defineInRange("blazeCooldownTicks", 40, 1, 20 * 60 * 60);

    private static final ForgeConfigSpec.IntValue BLAZE_USES = BUILDER
            .comment("Blaze trap uses before it disappears.")
            .defineInRange("blazeUses", 10, 1, 1000);

    private static final ForgeConfigSpec.DoubleValue BLAZE_FIREBALL_VELOCITY = BUILDER
            .comment("Blaze trap small-fireball velocity.")
            .defineInRange("blazeFireballVelocity", 0.18D, 0.01D, 2.0D);

    private static final ForgeConfigSpec.DoubleValue BLAZE_FIREBALL_DAMAGE = BUILDER
            .comment("Damage assigned to EvteTo trap fireballs.")
            .defineInRange("blazeFireballDamage", 5.0D, 0.0D, 100.0D);

    private static final ForgeConfigSpec.DoubleValue KNOCK_TRIGGER_RANGE = BUILDER
            .comment("Knock trap trigger range.")
            .defineInRange("knockTriggerRange", 1.0D, 0.25D, 64.0D);

    private static final ForgeConfigSpec.DoubleValue KNOCK_RADIUS = BUILDER
            .comment("Knock trap effect radius.")
            .defineInRange("knockRadius", 5.0D, 0.25D, 64.0D);

    private static final ForgeConfigSpec.DoubleValue KNOCK_STRENGTH = BUILDER
            .comment("Knock trap horizontal push strength.")
            .defineInRange("knockStrength", 2.0D, 0.0D, 16.0D);

    private static final ForgeConfigSpec.DoubleValue KNOCK_VERTICAL_BOOST = BUILDER
            .comment("Extra upward motion added by the knock trap.")
            .defineInRange("knockVerticalBoost", 0.25D, 0.0D, 4.0D);

    private static final ForgeConfigSpec.DoubleValue KNOCK_DAMAGE = BUILDER
            .comment("Direct damage dealt by the knock trap.")
            .defineInRange("knockDamage", 0.0D, 0.0D, 100.0D);

    private static final ForgeConfigSpec.IntValue KNOCK_COOLDOWN_TICKS = BUILDER
            .comment("Knock trap cooldown. 20 ticks is about one second.")
            .defineInRange("knockCooldownTicks", 300, 1, 20 * 60 * 60);

    private static final ForgeConfigSpec.IntValue KNOCK_USES = BUILDER
            .comment("Knock trap uses before it disappears.")
            .defineInRange("knockUses", 5, 1, 1000);

    private static final ForgeConfigSpec.DoubleValue ALARM_TRIGGER_RANGE = BUILDER
            .comment("Alarm trap trigger range.")
            .defineInRange("alarmTriggerRange", 3.0D, 0.25D, 128.0D);

    private static final ForgeConfigSpec.IntValue ALARM_COOLDOWN_TICKS = BUILDER
            .comment("Alarm trap cooldown. 1200 ticks is 60 seconds.")
            .defineInRange("alarmCooldownTicks", 20 * 60, 1, 20 * 60 * 60);

    private static final ForgeConfigSpec.IntValue ALARM_USES = BUILDER
            .comment("Alarm trap uses before it disappears.")
            .defineInRange("alarmUses", 10, 1, 1000);

    private static final ForgeConfigSpec.DoubleValue ALARM_FIREWORK_VELOCITY = BUILDER
            .comment("Alarm trap firework launch velocity.")
            .defineInRange("alarmFireworkVelocity", 0.9D, 0.05D, 4.0D);

    private static final ForgeConfigSpec.DoubleValue CART_TRIGGER_RANGE = BUILDER
            .comment("Cart trap line-of-sight trigger range.")
            .defineInRange("cartTriggerRange", 20.0D, 0.25D, 128.0D);

    private static final ForgeConfigSpec.DoubleValue CART_ACTIVE_SCAN_RANGE = BUILDER
            .comment("How far around players the server scans for armed cart traps.")
            .defineInRange("cartActiveScanRange", 96.0D, 16.0D, 512.0D);

    private static final ForgeConfigSpec.DoubleValue CART_SPEED = BUILDER
            .comment("Cart trap rolling speed once triggered.")
            .defineInRange("cartSpeed", 0.175D, 0.01D, 4.0D);

    private static final ForgeConfigSpec.DoubleValue CART_HEALTH = BUILDER
            .comment("Cart trap starting health. Later damage behavior spends this health as impact damage.")
            .defineInRange("cartHealth", 120.0D, 1.0D, 1000.0D);

    private static final ForgeConfigSpec.DoubleValue CART_WALL_DAMAGE = BUILDER
            .comment("Damage taken by the cart trap when it hits a blocked space and turns.")
            .defineInRange("cartWallDamage", 6.0D, 0.0D, 1000.0D);

    /**
     * The key is spelled "TNTFuseDelay" with capitals because updateRuntimeField looks up a field
     * by that exact name, and the mirror field is declared as TNTFuseDelay.
     */
    private static final ForgeConfigSpec.IntValue TNT_FUSE_DELAY = BUILDER
            .comment("Fuse delay applied to normal vanilla TNT when it is primed. 20 ticks is about one second; vanilla TNT is 80 ticks.")
            .defineInRange("TNTFuseDelay", 20, 1, 20 * 60 * 10);

    /**
     * Built once, after all defines; setConfigEntry queries this spec's ValueSpec for range
     * checks.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Mirror fields start with the same defaults as the matching define calls, so code reading
     * them before the first config event sees the spec's default values. They are overwritten by
     * onLoad and by reloadRuntimeFieldsFromConfig.
     */
    public static double placerOpacity = 1.0D;
    public static double otherPlayerOpacity = 0.05D;
    public static double enemyTrapOpacity = 0.05D;
    public static boolean enableHighRes = false;
    public static int revealedTicks = 100;
    public static double lavaTriggerRange = 1.0D;
    public static double lightningTriggerRange = 2.0D;
    public static int lightningCooldownTicks = 100;
    public static int lightningUses = 10;
    public static double lightningDamage = 5.0D;
    public static double poisonTriggerRange = 1.0D;
    public static double poisonRadius = 3.0D;
    public static int poisonDurationTicks = 160;
    public static int poisonAmplifier = 0;
    public static int poisonCloudDurationTicks = 100;
    public static int poisonCooldownTicks = 300;
    public static int poisonUses = 10;
    public static double blazeTriggerRange = 20.0D;
    public static int blazeCooldownTicks = 40;
    public static int blazeUses = 10;
    public static double blazeFireballVelocity = 0.18D;
    public static double blazeFireballDamage = 5.0D;
    public static double knockTriggerRange = 1.0D;
    public static double knockRadius = 5.0D;
    public static double knockStrength = 2.0D;
    public static double knockVerticalBoost = 0.25D;
    public static double knockDamage = 0.0D;
    public static int knockCooldownTicks = 300;
    public static int knockUses = 5;
    public static double alarmTriggerRange = 3.0D;
    public static int alarmCooldownTicks = 20 * 60;
    public static int alarmUses = 10;
    public static double alarmFireworkVelocity = 0.9D;
    public static double cartTriggerRange = 20.0D;
    public static double cartActiveScanRange = 96.0D;
    public static double cartSpeed = 0.175D;
    public static double cartHealth = 120.0D;
    public static double cartWallDamage = 6.0D;
    public static int TNTFuseDelay = 20;

    private TrapConfig() {
    }

    /**
     * Forge's ModConfigEvent covers both initial load and later reloads, so the fields follow file
     * edits too. Each value is copied by hand here, so a new entry needs a line in this method as
     * well as a field.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        placerOpacity = PLACER_OPACITY.get();
        otherPlayerOpacity = OTHER_PLAYER_OPACITY.get();
        enemyTrapOpacity = ENEMY_TRAP_OPACITY.get();
        enableHighRes = ENABLE_HIGH_RES.get();
        revealedTicks = REVEALED_TICKS.get();
        lavaTriggerRange = LAVA_TRIGGER_RANGE.get();
        lightningTriggerRange = LIGHTNING_TRIGGER_RANGE.get();
        lightningCooldownTicks = LIGHTNING_COOLDOWN_TICKS.get();
        lightningUses = LIGHTNING_USES.get();
        lightningDamage = LIGHTNING_DAMAGE.get();
        poisonTriggerRange = POISON_TRIGGER_RANGE.get();
        poisonRadius = POISON_RADIUS.get();
        poisonDurationTicks = POISON_DURATION_TICKS.get();
        poisonAmplifier = POISON_AMPLIFIER.get();
        poisonCloudDurationTicks = POISON_CLOUD_DURATION_TICKS.get();
        poisonCooldownTicks = POISON_COOLDOWN_TICKS.get();
        poisonUses = POISON_USES.get();
        blazeTriggerRange = BLAZE_TRIGGER_RANGE.get();
        blazeCooldownTicks = BLAZE_COOLDOWN_TICKS.get();
        blazeUses = BLAZE_USES.get();
        blazeFireballVelocity = BLAZE_FIREBALL_VELOCITY.get();
        blazeFireballDamage = BLAZE_FIREBALL_DAMAGE.get();
        knockTriggerRange = KNOCK_TRIGGER_RANGE.get();
        knockRadius = KNOCK_RADIUS.get();
        knockStrength = KNOCK_STRENGTH.get();
        knockVerticalBoost = KNOCK_VERTICAL_BOOST.get();
        knockDamage = KNOCK_DAMAGE.get();
        knockCooldownTicks = KNOCK_COOLDOWN_TICKS.get();
        knockUses = KNOCK_USES.get();
        alarmTriggerRange = ALARM_TRIGGER_RANGE.get();
        alarmCooldownTicks = ALARM_COOLDOWN_TICKS.get();
        alarmUses = ALARM_USES.get();
        alarmFireworkVelocity = ALARM_FIREWORK_VELOCITY.get();
        cartTriggerRange = CART_TRIGGER_RANGE.get();
        cartActiveScanRange = CART_ACTIVE_SCAN_RANGE.get();
        cartSpeed = CART_SPEED.get();
        cartHealth = CART_HEALTH.get();
        cartWallDamage = CART_WALL_DAMAGE.get();
        TNTFuseDelay = TNT_FUSE_DELAY.get();
    }

    /**
     * Values and types are read live from each ConfigValue. Sorting uses String's natural order,
     * which is case sensitive, so "TNTFuseDelay" comes before every lowercase key such as
     * "alarmCooldownTicks".
     */
    public static List<ConfigEntry> listConfigEntries() {
        return configValues().entrySet().stream()
                .map(entry -> new ConfigEntry(
                        entry.getKey(),
                        String.valueOf(entry.getValue().get()),
                        valueType(entry.getValue().get())
                ))
                .sorted(Comparator.comparing(ConfigEntry::key))
                .toList();
    }

    /**
     * Unknown keys yield an empty Optional here, while setConfigEntry throws for the same input.
     */
    public static Optional<ConfigEntry> getConfigEntry(final String key) {
        ForgeConfigSpec.ConfigValue<?> value = configValues().get(key);
        if (value == null) {
            return Optional.empty();
        }

        return Optional.of(new ConfigEntry(key, String.valueOf(value.get()), valueType(value.get())));
    }

    /**
     * Steps run in a fixed order: look up the key, parse the text into the current value's type,
     * check the spec's range, then set and save, and finally refresh every mirror field. A failure
     * at any step throws before anything is written.
     */
    public static ConfigEntry setConfigEntry(final String key, final String rawValue) {
        ForgeConfigSpec.ConfigValue<?> configValue = configValues().get(key);
        if (configValue == null) {
            throw new IllegalArgumentException("Unknown EvteTo Traps config key: " + key);
        }

        // Parsing follows the current value's class. For "knockUses" (currently Integer 5), "7"
        // becomes 7, while "7.5" makes Integer.parseInt throw NumberFormatException, itself an
        // IllegalArgumentException.
        Object parsedValue = parseConfigValue(configValue.get(), rawValue);
        // The ValueSpec at this entry's path tests the parsed value against the range given at
        // definition. For example, "poisonAmplifier" set to 11 fails the 0..10 range, so the call
        // throws and nothing is saved.
        if (!SPEC.getSpec().<ForgeConfigSpec.ValueSpec>get(configValue.getPath()).test(parsedValue)) {
            throw new IllegalArgumentException("Value out of range: " + rawValue);
        }
        // Refreshing right after saving lets trap code see the new value at once instead of
        // waiting for a config event.
        setConfigValue(configValue, parsedValue);
        reloadRuntimeFieldsFromConfig();
        // The returned entry is read back from the config value, so it shows the stored value
        // rather than the raw text.
        return new ConfigEntry(key, String.valueOf(configValue.get()), valueType(configValue.get()));
    }

    /**
     * Every entry is pushed into the static field named after its key; entries whose key names no
     * field are skipped by updateRuntimeField.
     */
    public static void reloadRuntimeFieldsFromConfig() {
        configValues().forEach((key, configValue) -> updateRuntimeField(key, configValue.get()));
    }

    /**
     * Resolves COMMON_CONFIG_FILE against Forge's config directory and returns it as an absolute
     * path string.
     */
    public static String configFilePath() {
        return FMLPaths.CONFIGDIR.get().resolve(COMMON_CONFIG_FILE).toAbsolutePath().toString();
    }

    /**
     * Rebuilt on every call. Only static fields whose type is ConfigValue or a subclass
     * (DoubleValue, IntValue, BooleanValue) qualify, so BUILDER, SPEC and the primitive mirror
     * fields are excluded. getDeclaredFields has no guaranteed order, which is why
     * listConfigEntries sorts its output.
     */
    private static Map<String, ForgeConfigSpec.ConfigValue<?>> configValues() {
        Map<String, ForgeConfigSpec.ConfigValue<?>> entries = new LinkedHashMap<>();
        for (Field field : TrapConfig.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || !ForgeConfigSpec.ConfigValue.class.isAssignableFrom(field.getType())) {
                continue;
            }

            try {
                field.setAccessible(true);
                ForgeConfigSpec.ConfigValue<?> value = (ForgeConfigSpec.ConfigValue<?>) field.get(null);
                // Path segments are joined with "."; with the single-segment paths defined here,
                // the key equals the define name.
                String key = String.join(".", value.getPath());
                entries.put(key, value);
            } catch (IllegalAccessException exception) {
                // A reflection failure while collecting entries is rethrown unchecked, naming the
                // field, so no caller has to handle IllegalAccessException.
                throw new IllegalStateException("Unable to read EvteTo Traps config field " + field.getName(), exception);
            }
        }
        return entries;
    }

    /**
     * The current value's class selects the parser, so the stored type never changes. Other types
     * fall through to an exception; no String entries are defined in this class, but a String
     * value would pass through unchanged.
     */
    private static Object parseConfigValue(final Object currentValue, final String rawValue) {
        if (currentValue instanceof Boolean) {
            // Boolean.parseBoolean alone would turn any text other than "true" into false, so this
            // check makes input like "yes" fail instead. The comparison ignores case, so "TRUE" is
            // accepted.
            if ("true".equalsIgnoreCase(rawValue) || "false".equalsIgnoreCase(rawValue)) {
                return Boolean.parseBoolean(rawValue);
            }
            throw new IllegalArgumentException("Expected true or false");
        }

        if (currentValue instanceof Integer) {
            return Integer.parseInt(rawValue);
        }

        if (currentValue instanceof Double) {
            return Double.parseDouble(rawValue);
        }

        if (currentValue instanceof String) {
            return rawValue;
        }

        // Reached only for value classes not handled above; valueType supplies the simple class
        // name for the message.
        throw new IllegalArgumentException("Unsupported config value type: " + valueType(currentValue));
    }

    /**
     * The raw ConfigValue type lets an Object be passed to set; type correctness rests on
     * parseConfigValue producing the same class as the current value.
     */
    @SuppressWarnings("unchecked")
    private static void setConfigValue(final ForgeConfigSpec.ConfigValue configValue, final Object value) {
        configValue.set(value);
        // save writes the changed value back to the config file.
        configValue.save();
    }

    /**
     * Looks up a declared field whose name equals the key and assigns the value reflectively, with
     * the boxed Integer, Double or Boolean unboxed into the primitive field. Non-static matches
     * are skipped, and a key with no field of that name is silently ignored, so such an entry is
     * not mirrored by this path.
     */
    private static void updateRuntimeField(final String key, final Object value) {
        try {
            Field runtimeField = TrapConfig.class.getDeclaredField(key);
            if (!Modifier.isStatic(runtimeField.getModifiers())) {
                return;
            }

            runtimeField.setAccessible(true);
            runtimeField.set(null, value);
        } catch (final NoSuchFieldException ignored) {
        } catch (final IllegalAccessException exception) {
            // Only IllegalAccessException is rethrown, as an unchecked exception naming the key.
            throw new IllegalStateException("Unable to update EvteTo Traps runtime config field " + key, exception);
        }
    }

    /**
     * Returns the simple class name, for example "Double", "Integer" or "Boolean"; null gives
     * "unknown".
     */
    private static String valueType(final Object value) {
        return value == null ? "unknown" : value.getClass().getSimpleName();
    }

    /**
     * value holds the String.valueOf form of the live value, for example "0.05" for
     * enemyTrapOpacity's default, and type holds the name from valueType.
     */
    public record ConfigEntry(String key, String value, String type) {
    }
}
