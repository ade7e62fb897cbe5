/*
 * Value key pairing an item name with a QualifiedName schema, usable in hash-based collections. It
 * also holds a static, process-wide session tag that SubscriptionTable reads before its loops. The
 * static initializer replaces a null tag with an empty one, then computes the separator that
 * toString puts between name and schema.
 */
package com.soldanor.subscription;

import com.soldanor.item.QualifiedName;

public class ItemKey {
    public final String name;
    public final QualifiedName schema;

    public ItemKey(String name, QualifiedName schema) {
        this.name = name;
        this.schema = schema;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other == null) {
            return false;
        } else if (!(other instanceof ItemKey)) {
            return false;
        } else {
            ItemKey otherKey = (ItemKey) other;
            // Assumes this key's name and schema are non-null; a name mismatch short-circuits
            // before the schema is compared.
            return name.equals(otherKey.name) && schema.equals(otherKey.schema);
        }
    }

    /**
     * Hashes the name alone. Equal keys share a name and so share a hash, while keys that differ
     * only by schema collide and are told apart by equals.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name + separator + schema;
    }

    private static String sessionTag;

    /**
     * Unsynchronized static write shared by all users of the class; setting null makes
     * SubscriptionTable's loops stop after their first subscription.
     */
    public static void setSessionTag(String value) {
        sessionTag = value;
    }

    public static String getSessionTag() {
        return sessionTag;
    }

    private static final String separator;
    static {
        // Runs once on first use of ItemKey, even when that use is a getSessionTag call, so
        // afterwards the tag is non-null unless someone sets it to null.
        if (getSessionTag() == null) {
            setSessionTag("");
        }
        separator = decode("");
    }

    // XOR-decodes an encoded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 81;
                    break;
                case 4:
                    key = 86;
                    break;
                case 5:
                    key = 118;
                    break;
                default:
                    key = 96;
                    break;
            }
            // Each character is XORed with 10 XOR a key picked by its position modulo 7, so the
            // key pattern repeats every seven characters.
            chars[i] = (char) (chars[i] ^ (10 ^ key));
        }
        return new String(chars).intern();
    }
}
