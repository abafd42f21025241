// Stand-in for Forge's ForgeConfigSpec, not part of the mod.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgeConfigSpec {
    private final List<DoubleValue> values;
    public Path file;

    private ForgeConfigSpec(List<DoubleValue> values) {
        this.values = values;
    }

    /** Reads the file: a missing file or key, or a value out of its range, keeps the default. */
    public void load() throws IOException {
        String text = Files.exists(file) ? Files.readString(file) : "";
        for (DoubleValue value : values) {
            // Only flat lines of key = number are read here, not full TOML as Forge reads.
            Matcher line = Pattern.compile("(?m)^" + value.path + " *= *(-?\\d+(\\.\\d*)?) *$").matcher(text);
            double read = line.find() ? Double.parseDouble(line.group(1)) : Double.NaN;
            value.value = read >= value.min && read <= value.max ? read : value.defaultValue;
        }
    }

    public void save() {
        StringBuilder text = new StringBuilder();
        for (DoubleValue value : values) {
            text.append("# ").append(value.comment).append('\n').append(value.path).append(" = ").append(value.value).append('\n');
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<DoubleValue> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            DoubleValue value = new DoubleValue(path, comment, defaultValue, min, max);
            values.add(value);
            comment = "";
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class DoubleValue {
        private final String path;
        private final String comment;
        private final double defaultValue, min, max;
        private double value;

        private DoubleValue(String path, String comment, double defaultValue, double min, double max) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        /**
         * This gives the default before any load, whereas Forge's value throws until its config is
         * loaded.
         */
        public Double get() {
            return value;
        }

        public void set(Double value) {
            this.value = value;
        }
    }
}
