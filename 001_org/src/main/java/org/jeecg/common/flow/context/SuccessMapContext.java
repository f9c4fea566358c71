/*
 * Keeps integer counts keyed by string in a map that starts as a ConcurrentHashMap, so concurrent
 * updates need no outside locking; setSuccessMap may replace it with any Map. equals, hashCode and
 * toString go through getSuccessMap, so two contexts are equal when their maps hold equal entries
 * or both are null. A static character transform is bundled in the same class.
 */
package org.jeecg.common.flow.context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SuccessMapContext {

    /**
     * Created with the object so counts can be written at once without a null check.
     */
    Map<String, Integer> successMap = new ConcurrentHashMap<>();

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SuccessMapContext)) {
            return false;
        } else {
            SuccessMapContext other = (SuccessMapContext)o;
            // Deferring to the other object's canEqual keeps equality symmetric for subclasses
            // that narrow matches.
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$successMap = this.getSuccessMap();
                Object other$successMap = other.getSuccessMap();
                if (this$successMap == null) {
                    if (other$successMap != null) {
                        return false;
                    }
                } else if (!this$successMap.equals(other$successMap)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof SuccessMapContext;
    }

    @Override
    public int hashCode() {
        // A null map gives 59 + 43 = 102; otherwise 59 plus the map's content hash, matching
        // equals.
        Object $successMap = this.getSuccessMap();
        return 59 + ($successMap == null ? 43 : $successMap.hashCode());
    }

    @Override
    public String toString() {
        return "SuccessMapContext(successMap=" + this.getSuccessMap() + ")";
    }

    /**
     * XORs the characters from the end, alternating between two keys.
     */
    public static String core_m_m(String str1) {
        int unusedKey = 1 << 3 ^ 2;
        int length = str1.length();
        char[] charArray = new char[length];
        int secondKey = 2 << 3 ^ 2;
        int firstKey = (3 ^ 5) << 4 ^ (3 ^ 5) << 1;
        // From the last index downward, characters alternate between firstKey and secondKey, so
        // for a four-character string indices 3 and 1 use firstKey and 2 and 0 use secondKey; the
        // break ends odd-length input after index 0.
        for (int i = length - 1; i >= 0; ) {
            charArray[i] = (char) (str1.charAt(i) ^ firstKey);
            i--;
            if (i < 0) break;
            charArray[i] = (char) (str1.charAt(i) ^ secondKey);
            i--;
        }
        return new String(charArray);
    }

    public Map<String, Integer> getSuccessMap() {
        return this.successMap;
    }

    public void setSuccessMap(Map<String, Integer> successMap) {
        this.successMap = successMap;
    }
}
