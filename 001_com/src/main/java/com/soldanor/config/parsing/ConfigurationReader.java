package com.soldanor.config.parsing;

import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Reads the list settings of a listener: comma-separated values.
 */
public final class ConfigurationReader {

    static final String FIELD_NAMES = "field_names";
    static final String SCHEMA_NAMES = "schema_names";
    static final String ALLOWED_PATTERNS = "allowed_patterns";
    static final String DENIED_PATTERNS = "denied_patterns";

    /** The values of {@code key} in {@code block}, or <code>null</code> if none. */
    public static ConfigurationList readList(ConfigurationBlock block, String key) {
        String[] values = split(block, key);
        return values == null ? null : new ConfigurationList(java.util.Arrays.asList(values));
    }

    public static String[] readFieldNames(ConfigurationBlock settings) {
        return split(settings, FIELD_NAMES);
    }

    public static String[] readSchemaNames(ConfigurationBlock settings) {
        return split(settings, SCHEMA_NAMES);
    }

    public static Pattern[] readAllowedPatterns(ConfigurationBlock settings) throws ConfigurationValueException {
        return compile(settings, ALLOWED_PATTERNS);
    }

    public static Pattern[] readDeniedPatterns(ConfigurationBlock settings) throws ConfigurationValueException {
        return compile(settings, DENIED_PATTERNS);
    }

    private static String[] split(ConfigurationBlock block, String key) {
        String value = block.getString(key);
        if (value == null) {
            return null;
        }
        ArrayList<String> values = new ArrayList<String>();
        for (String v : value.split(",")) {
            if (!v.trim().isEmpty()) {
                values.add(v.trim());
            }
        }
        return values.toArray(new String[0]);
    }

    private static Pattern[] compile(ConfigurationBlock block, String key) throws ConfigurationValueException {
        String[] values = split(block, key);
        if (values == null) {
            return null;
        }
        Pattern[] patterns = new Pattern[values.length];
        try {
            for (int i = 0; i < values.length; i++) {
                patterns[i] = Pattern.compile(values[i]);
            }
        } catch (PatternSyntaxException e) {
            throw new ConfigurationValueException("Not a pattern: " + key + " = " + e.getPattern());
        }
        return patterns;
    }
}
