// Stand-in for Forge's config spec: typed keys with defaults, kept in a TOML file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Reads the file itself, whereas in Forge the spec has no such method and the loader hands it
     * the parsed file.
     */
    public void load(Path file) {
        CommentedConfig read = Files.exists(file) ? TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR) : null;
        this.file = file;
        boolean corrected = read == null;
        for (ConfigValue<?> value : values) {
            corrected |= !value.load(read == null ? null : read.get(value.path));
        }
        if (corrected) {
            save();
        }
    }

    public UnmodifiableConfig getSpec() {
        Config spec = Config.inMemoryUniversal();
        values.forEach(value -> spec.set(value.path, new ValueSpec(value.checker)));
        return spec;
    }

    private void save() {
        if (file == null) {
            throw new IllegalStateException("Cannot save config value before config is loaded.");
        }
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.value);
            if (value.comment != null) {
                out.setComment(value.path, value.comment);
            }
        }
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(key, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(key, defaultValue, ranged(min, max), raw -> raw instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(key, defaultValue, ranged(min, max), raw -> (raw instanceof Integer || raw instanceof Long)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max ? ((Number) raw).intValue() : null));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private String ranged(Object min, Object max) {
            return (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Function<Object, T> checker;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(String key, T defaultValue, String comment, Function<Object, T> checker) {
            this.path = List.of(key.split("\\."));
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.checker = checker;
        }

        private boolean load(Object raw) {
            T checked = raw == null ? null : checker.apply(raw);
            value = checked == null ? defaultValue : checked;
            return checked != null;
        }

        public T get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public void save() {
            spec.save();
        }

        public List<String> getPath() {
            return path;
        }
    }

    public static class ValueSpec {
        private final Function<Object, ?> checker;

        private ValueSpec(Function<Object, ?> checker) {
            this.checker = checker;
        }

        public boolean test(Object value) {
            return checker.apply(value) != null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String key, Boolean defaultValue, String comment, Function<Object, Boolean> checker) {
            super(key, defaultValue, comment, checker);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String key, Double defaultValue, String comment, Function<Object, Double> checker) {
            super(key, defaultValue, comment, checker);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String key, Integer defaultValue, String comment, Function<Object, Integer> checker) {
            super(key, defaultValue, comment, checker);
        }
    }
}
