package com.soldanor.runtime;

/**
 * A text shown as it is, such as a version or a host, that can be cut at a character.
 */
public final class VersionFormatter {

    private final String value;

    public VersionFormatter(String value) {
        this.value = value;
    }

    /**
     * @return the text of {@code version}, or {@code null} for {@code null}.
     */
    public static String format(Object version) {
        return version == null ? null : version.toString();
    }

    public String getValue() {
        return value;
    }

    public int indexOf(int ch) {
        return value.indexOf(ch);
    }

    public VersionFormatter substring(int beginIndex, int endIndex) {
        return new VersionFormatter(value.substring(beginIndex, endIndex));
    }

    @Override
    public String toString() {
        return value;
    }
}
