/*
 * Holds an encryption key and initialisation vector as shared static strings. Instances carry no
 * state of their own, so any two compare equal and share one hash code.
 */
package org.jeecg.common.util.encryption;

import org.jeecg.common.exception.JeecgBootException;

public class EncryptedString {

    public static String key = "";

    public static String iv = "";

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof EncryptedString)) return false;
        final EncryptedString other = (EncryptedString) o;
        // canEqual lets a subclass that overrides it refuse equality, which keeps equals
        // symmetric.
        if (!other.canEqual(this)) return false;
        return true;
    }

    @Override
    public String toString() {
        return JeecgBootException.decodeString("");
    }

    @Override
    public int hashCode() {
        return 1;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof EncryptedString;
    }
}
