/*
 * Builds a text query one term at a time. The constructor starts it with a field, a token, an
 * extra token when not is true, and a value. Each call to or, and, or not appends a connector
 * token and then another value. Values go through appendValue, which wraps them in double quotes
 * unless addQuote is false, and every chained method returns the same builder. toString closes the
 * query with a final token on a copy, so the builder can still be used afterwards.
 */
package org.jeecg.common.es;

import org.jeecg.config.shiro.s.LlII;

public class QueryStringBuilder {

    StringBuilder sb;
    /**
     * addQuote defaults to true, so a value abc is written as "abc".
     */
    public QueryStringBuilder(String field, String value, boolean not) {
        this(field, value, not, true);
    }
    public QueryStringBuilder(String field, String value, boolean not, boolean addQuote) {
        this.sb = createBuilder(field, value, not, addQuote);
    }
    public QueryStringBuilder or(String value) {
        return or(value, true);
    }
    public QueryStringBuilder or(String value, boolean addQuote) {
        this.sb.append(LlII.core_m_F(""));

        return appendTerm(value, addQuote);
    }
    public QueryStringBuilder and(String value) {
        return and(value, true);
    }

    public QueryStringBuilder and(String value, boolean addQuote) {
        this.sb.append(LlII.core_m_F(""));

        return appendTerm(value, addQuote);
    }

    public QueryStringBuilder not(String value) {
        return not(value, true);
    }

    public QueryStringBuilder not(String value, boolean addQuote) {
        this.sb.append(LlII.core_m_F(""));

        return appendTerm(value, addQuote);
    }
    private QueryStringBuilder appendTerm(String value, boolean addQuote) {
        return appendValue(this.sb, value, addQuote);
    }

    private QueryStringBuilder appendValue(StringBuilder builder, String value, boolean addQuote) {
        if(addQuote) {
            builder.append('"');
        }
        builder.append(value);
        if(addQuote) {
            builder.append('"');
        }

        return this;
    }
    /**
     * It is public and called from the constructor, so overriding it changes how every query
     * starts. It fills a fresh builder, not sb.
     */
    public StringBuilder createBuilder(String field, String value, boolean not, boolean addQuote) {
        StringBuilder b = new StringBuilder(field).append(LlII.core_m_F(""));
        if(not) b.append(LlII.core_m_F(""));
        this.appendValue(b, value, addQuote);
        return b;
    }

    @Override
    public String toString() {
        // sb is copied before the closing token is added, so toString leaves sb unchanged and can
        // be called repeatedly or between added terms.
        return new StringBuilder(this.sb).append(LlII.core_m_F("")).toString();
    }

    public static String core_m_m(String s) { return unscramble(s); }
    public static String unscramble(String ciphertext) {
        // 解密算法：从末尾起交替按两个密钥异或
        char[] cs = new char[ciphertext.length()];
        // Walks from the last character backwards, XORing that one with h and the one before it
        // with k, pair by pair. The keys here differ from the ones in Base, so the two unscramble
        // methods give different output for the same input.
        for (int i = cs.length - 1, k = 4 << 3 ^ 5, h = (2 ^ 5) << 4 ^ (2 << 2 ^ 3); i >= 0; i--) {
            cs[i] = (char) (ciphertext.charAt(i) ^ h);
            if (--i < 0) break;
            cs[i] = (char) (ciphertext.charAt(i) ^ k);
        }
        return new String(cs);
    }
}
