/*
 * Keeps integer counts keyed by string in a map that starts as a ConcurrentHashMap, so several
 * threads can update entries without outside locking; setErrMap can replace it with any Map.
 * equals, hashCode and toString all read the map through getErrMap, so two contexts are equal
 * exactly when their maps hold equal entries or both maps are null. A static character transform,
 * with a forwarding alias, sits alongside.
 */
package org.jeecg.common.flow.context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ErrorMapContext {

    /**
     * Created with the object so callers can put counts straight away without a null check.
     */
    Map<String, Integer> errMap = new ConcurrentHashMap<>();

    @Override
    public int hashCode() {
        // A null map gives 59 + 43 = 102; otherwise the result is 59 plus the map's own
        // content-based hash, which keeps it consistent with equals.
        Object $errMap = this.getErrMap();
        return 59 + ($errMap == null ? 43 : $errMap.hashCode());
    }

    public Map<String, Integer> getErrMap() {
        return this.errMap;
    }

    public void setErrMap(Map<String, Integer> errMap) {
        this.errMap = errMap;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ErrorMapContext)) {
            return false;
        } else {
            ErrorMapContext other = (ErrorMapContext)o;
            // Asking the other object's canEqual keeps equality symmetric if a subclass narrows
            // what it will match.
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$errMap = this.getErrMap();
                Object other$errMap = other.getErrMap();
                if (this$errMap == null) {
                    if (other$errMap != null) {
                        return false;
                    }
                } else if (!this$errMap.equals(other$errMap)) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public String toString() {
        return "ErrorMapContext(errMap=" + this.getErrMap() + ")";
    }

    protected boolean canEqual(Object other) {
        return other instanceof ErrorMapContext;
    }

    /**
     * Forwards unchanged to core_m_m.
     */
    public static String core_m_B(String s) { return core_m_m(s); }
    /**
     * XORs the characters from the end, alternating between two keys.
     */
    public static String core_m_m(String str1) {
        int unusedKey = 4 << 4 ^ (2 ^ 5) << 1;
        int length = str1.length();
        char[] charArray = new char[length];
        int secondKey = 5 << 3 ^ (3 ^ 5);
        int firstKey = 5 << 4 ^ 1 << 1;
        // Walks from the last index down, XOR-ing that character with firstKey and the one before
        // it with secondKey, then repeats; for "abc", index 2 uses firstKey, 1 uses secondKey, 0
        // uses firstKey. The break stops odd-length input after index 0, and null input throws
        // NullPointerException at length().
        for (int i = length - 1; i >= 0; ) {
            charArray[i] = (char) (str1.charAt(i) ^ firstKey);
            i--;
            if (i < 0) break;
            charArray[i] = (char) (str1.charAt(i) ^ secondKey);
            i--;
        }
        return new String(charArray);
    }

}
