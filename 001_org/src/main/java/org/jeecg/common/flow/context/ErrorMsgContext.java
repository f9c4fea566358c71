/*
 * Collects error message text in a StringBuffer, whose methods are synchronized, so several
 * threads can append to one context; the buffer is created with the object and can be swapped
 * through setErrorMsgBuffer. equals, hashCode and toString all read it through getErrorMsgBuffer.
 * StringBuffer keeps Object's identity-based equals and hashCode, so two contexts compare equal
 * only when they hold the same buffer instance or both hold null, not when their text matches.
 */
package org.jeecg.common.flow.context;

public class ErrorMsgContext {

    /**
     * XORs the characters from the end, alternating between two keys.
     */
    public static String core_m_m(String str1) {
        int unusedKey = (2 ^ 5) << 4 ^ (3 ^ 5) << 1;
        int length = str1.length();
        char[] charArray = new char[length];
        int secondKey = (2 ^ 5) << 3 ^ (2 ^ 5);
        int firstKey = (2 ^ 5) << 4 ^ 5 << 1;
        // Pairs characters from the end: the last uses firstKey, the one before it secondKey, and
        // so on; the break stops odd-length input once index 0 is written.
        for (int i = length - 1; i >= 0; ) {
            charArray[i] = (char) (str1.charAt(i) ^ firstKey);
            i--;
            if (i < 0) break;
            charArray[i] = (char) (str1.charAt(i) ^ secondKey);
            i--;
        }
        return new String(charArray);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ErrorMsgContext)) {
            return false;
        } else {
            ErrorMsgContext other = (ErrorMsgContext)o;
            // Checking the other side's canEqual keeps the comparison symmetric when a subclass
            // restricts matches.
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$errorMsgBuffer = this.getErrorMsgBuffer();
                Object other$errorMsgBuffer = other.getErrorMsgBuffer();
                if (this$errorMsgBuffer == null) {
                    if (other$errorMsgBuffer != null) {
                        return false;
                    }
                } else if (!this$errorMsgBuffer.equals(other$errorMsgBuffer)) {
                    return false;
                }

                return true;
            }
        }
    }

    public void setErrorMsgBuffer(StringBuffer errorMsgBuffer) {
        this.errorMsgBuffer = errorMsgBuffer;
    }

    @Override
    public String toString() {
        return "ErrorMsgContext(errorMsgBuffer=" + this.getErrorMsgBuffer() + ")";
    }

    protected boolean canEqual(Object other) {
        return other instanceof ErrorMsgContext;
    }

    @Override
    public int hashCode() {
        // A null buffer gives 59 + 43 = 102; otherwise 59 plus the buffer's identity hash, in line
        // with equals.
        Object $errorMsgBuffer = this.getErrorMsgBuffer();
        return 59 + ($errorMsgBuffer == null ? 43 : $errorMsgBuffer.hashCode());
    }

    /**
     * Shared appendable text; toString prints its current contents.
     */
    StringBuffer errorMsgBuffer = new StringBuffer();

    public StringBuffer getErrorMsgBuffer() {
        return errorMsgBuffer;
    }

}
