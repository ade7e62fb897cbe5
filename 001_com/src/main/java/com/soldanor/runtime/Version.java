package com.soldanor.runtime;

import java.util.Objects;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Version {

    private static final String label;

    private static final String tag;

    /**
     * The value of this {@code Version}.
     */
    private final String value;


    /**
     * Pattern checked by {@link #matchesStrict()}.
     */
    private static final Pattern strictPattern;

    /**
     * Pattern checked by {@link #matchesLoose()}.
     */
    private static final Pattern loosePattern;

    static {
        String[] strings = new String[4];
        int count = decode("", 25, 125, strings, 0);
        decode("", 19, 121, strings, count);
        label = strings[2];
        tag = strings[1];
        strictPattern = Pattern.compile(strings[3]);
        loosePattern = Pattern.compile(strings[0]);
    }

    /**
     * Constructor from value.
     *
     * @param value  the value.
     */
    public Version(String value) {
        assert value != null;
        this.value = value;
    }

    /**
     * Getter for the value.
     *
     * @return the value.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Return true iff the {@code value} field is valid according to {@link #strictPattern}.
     *
     * @return true iff the value is valid.
     */
    public boolean matchesStrict() {
        Matcher matcher = strictPattern.matcher(this.value);
        if(matcher.find()) {
            try {
                Integer.parseInt(matcher.group(1));
                Integer.parseInt(matcher.group(2));
                Integer.parseInt(matcher.group(3));
                return true;
            }
            catch(NumberFormatException e) {
                assert false;
                throw e;
            }
        }
        return false;
    }

    /**
     * Return true iff the {@code value} field is valid according to {@link #loosePattern}.
     *
     * @return true iff the value is valid.
     */
    public boolean matchesLoose() {
        Matcher matcher = loosePattern.matcher(this.value);
        if(matcher.find()) {
            try {
                Integer.parseInt(matcher.group(1));
                if(matcher.group(3) != null) {
                    Integer.parseInt(matcher.group(3));
                    if(matcher.group(5) != null) {
                        Integer.parseInt(matcher.group(5));
                    }
                }
                return true;
            }
            catch(NumberFormatException e) {
                assert false;
                throw e;
            }
        }
        return false;
    }

    /**
     * Return true iff {@code other} is greater than this version.
     *
     * @param other  another {@code Version} object.
     *
     * @return true iff {@code other} is greater.
     */
    public boolean isGreaterThan(Version other) {
        return compareGreater(other.value, this.value);
    }

    /**
     * Return true iff {@code other} is greater than this version.
     *
     * @param other  another version.
     *
     * @return true iff {@code other} is greater.
     */
    public boolean isGreaterThan(String other) {
        return compareGreater(other, this.value);
    }

    /**
     * Return true iff {@code other} is less than this version.
     *
     * @param other  another {@code Version} object.
     *
     * @return true iff {@code other} is smaller.
     */
    public boolean isLessThan(Version other) {
        return compareLess(other.value, this.value);
    }

    /**
     * Return true iff {@code other} is less than this version.
     *
     * @param other  another version.
     *
     * @return true iff {@code other} is smaller.
     */
    public boolean isLessThan(String other) {
        return compareLess(other, this.value);
    }

    /**
     * Return true iff this version is not greater than {@code other}.
     *
     * @param other  another {@code Version} object.
     *
     * @return true if this version is not greater.
     */
    public boolean isAtMost(Version other) {
        return ! compareLess(other.value, this.value);
    }

    /**
     * Return true iff this version is not greater than {@code other}.
     *
     * @param other  another version.
     *
     * @return true if this version is not greater.
     */
    public boolean isAtMost(String other) {
        return ! compareLess(other, this.value);
    }

    /**
     * Return true iff this version is the same as {@code other}.
     *
     * @param other  another {@code Version} object.
     *
     * @return true if this version represents the same value.
     */
    public boolean isSameAs(Version other) {
        return this.value.equals(other.value);
    }

    /**
     * Return true iff this version is the same as {@code other}.
     *
     * @param other  another version.
     *
     * @return true if this version represents the same value.
     */
    public boolean isSameAs(String other) {
        return this.value.equals(other);
    }

    /**
     * Compare two versions token by token and determine {@code a > b}; also true when {@code b}
     * runs out of tokens first.
     *
     * @param a  the first version.
     * @param b  the second version.
     *
     * @return the comparison result.
     */
    private static boolean compareGreater(String a, String b) {
        try {
            if(a == null) {
                return false;
            }
            StringTokenizer A = new StringTokenizer(a, "");
            StringTokenizer B = new StringTokenizer(b, "");
            loop: while(A.hasMoreTokens()) {
                if(!B.hasMoreTokens()) {
                    return true;
                }
                int a_tok = Integer.parseInt(A.nextToken());
                int b_tok = Integer.parseInt(B.nextToken());
                if(a_tok == b_tok) {
                    continue loop;
                }
                else {
                    return (a_tok > b_tok);
                }
            }
            return false;
        }
        catch(NumberFormatException e) {
            return false;
        }
    }

    /**
     * Compare two versions token by token and determine {@code a < b}; also true when {@code a}
     * runs out of tokens first.
     *
     * @param a  the first version.
     * @param b  the second version.
     *
     * @return the comparison result.
     */
    private static boolean compareLess(String a, String b) {
        try {
            StringTokenizer A = new StringTokenizer(a, "");
            StringTokenizer B = new StringTokenizer(b, "");
            loop: while(A.hasMoreTokens()) {
                if(!B.hasMoreTokens()) {
                    return false;
                }
                int a_tok = Integer.parseInt(A.nextToken());
                int b_tok = Integer.parseInt(B.nextToken());
                if(a_tok == b_tok) {
                    continue loop;
                }
                else {
                    return (a_tok < b_tok);
                }
            }
            return B.hasMoreTokens();
        }
        catch(NumberFormatException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return getValue();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Version))
            return false;
        Version other = (Version) obj;
        return Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        return prime * result + ((value == null) ? 0 : value.hashCode());
    }

    /**
     * Decodes the length-prefixed chunks of {@code blob} into {@code out}, starting at
     * {@code index}; returns the next free index.
     */
    private static int decode(String blob, int length, int mask, String[] out, int index) {
        if (blob.isEmpty()) { java.util.Arrays.fill(out, index, out.length, ""); return out.length; }
        int position = -1;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (mask ^ key(i)));
            }
            out[index++] = new String(chars).intern();
            position += length;
            if (position >= blob.length()) {
                return index;
            }
            length = blob.charAt(position);
        }
    }

    private static int key(int position) {
        switch (position % 7) {
            case 0:
                return 58;
            case 1:
                return 6;
            case 2:
                return 29;
            case 3:
                return 5;
            case 4:
                return 70;
            case 5:
                return 59;
            default:
                return 69;
        }
    }

}
