// Stand-in for net.minecraftforge.common.ForgeConfigSpec (Forge 47): a set of commented, validated config values built with a Builder.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Puts a valid value (the default when missing or invalid) and its comment at every path; returns how many things changed. */
    public int correct(CommentedConfig config) {
        int changes = 0;
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            Object fixed = value.corrector.apply(raw);
            if (fixed != raw) {
                config.set(value.path, fixed);
                changes++;
            }
            if (value.comment != null && !value.comment.equals(config.getComment(value.path))) {
                config.setComment(value.path, value.comment);
                changes++;
            }
        }
        return changes;
    }

    /** Takes each value's current (validated) content from the config, so ConfigValue.get() returns it. */
    public void acceptConfig(CommentedConfig config) {
        for (ConfigValue<?> value : values) {
            value.load(value.corrector.apply(config.get(value.path)));
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String pendingComment;

        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            List<? extends T> def = List.copyOf(defaultValue);
            UnaryOperator<Object> corrector = raw -> {
                if (!(raw instanceof List<?> list)) return new ArrayList<>(def);
                List<Object> kept = new ArrayList<>();
                for (Object element : list) {
                    if (elementValidator.test(element)) kept.add(element);
                }
                return kept.size() == list.size() ? raw : kept;
            };
            return add(new ConfigValue<>(path, def, pendingComment, corrector));
        }

        private <V> ConfigValue<V> add(ConfigValue<V> value) {
            for (ConfigValue<?> existing : values) {
                if (existing.path.equals(value.path)) throw new IllegalArgumentException("Config value already defined: " + value.path);
            }
            values.add(value);
            pendingComment = null;
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final UnaryOperator<Object> corrector;
        private volatile T loaded;

        ConfigValue(String path, T defaultValue, String comment, UnaryOperator<Object> corrector) {
            this.path = Arrays.asList(path.split("\\."));
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.corrector = corrector;
        }

        @SuppressWarnings("unchecked")
        private void load(Object value) {
            this.loaded = (T) value;
        }

        public T get() {
            T value = loaded;
            // This falls back to the default before any config is accepted, unlike Forge, which
            // throws IllegalStateException when a value is read before its config is loaded.
            return value != null ? value : defaultValue;
        }
    }
}
