package org.jeecg.common.es;

import org.jeecg.config.shiro.s.LlII;

public class QueryStringBuilder {

    StringBuilder sb;
    public QueryStringBuilder(String f, String f0, boolean f1) {
        this(f, f0, f1, true);
    }
    public QueryStringBuilder(String f, String f0, boolean f1, boolean f2) {
        this.sb = createBuilder(f, f0, f1, f2);
    }
    public QueryStringBuilder or(String f) {
        return or(f, true);
    }
    public QueryStringBuilder or(String f, boolean f0) {
        this.sb.append(LlII.core_m_F(""));

        return appendTerm(f, f0);
    }
    public QueryStringBuilder and(String f) {
        return and(f, true);
    }

    public QueryStringBuilder and(String f, boolean f0) {
        this.sb.append(LlII.core_m_F(""));

        return appendTerm(f, f0);
    }

    public QueryStringBuilder not(String f) {
        return not(f, true);
    }

    public QueryStringBuilder not(String f, boolean f0) {
        this.sb.append(LlII.core_m_F(""));

        return appendTerm(f, f0);
    }
    private QueryStringBuilder appendTerm(String f, boolean f0) {
        return appendValue(this.sb, f, f0);
    }

    private QueryStringBuilder appendValue(StringBuilder f, String f0, boolean f1) {
        if(f1) {
            f.append('"');
        }
        f.append(f0);
        if(f1) {
            f.append('"');
        }

        return this;
    }
    public StringBuilder createBuilder(String f, String f0, boolean f1, boolean f2) {
        StringBuilder b = new StringBuilder(f).append(LlII.core_m_F(""));
        if(f1) b.append(LlII.core_m_F(""));
        this.appendValue(b, f0, f2);
        return b;
    }

    @Override
    public String toString() {
        return new StringBuilder(this.sb).append(LlII.core_m_F("")).toString();
    }

    public static String core_m_m(String s) { return unscramble(s); }
    public static String unscramble(String ciphertext) {
        // 解密算法：从末尾起交替按两个密钥异或
        char[] cs = new char[ciphertext.length()];
        for (int i = cs.length - 1, k = 4 << 3 ^ 5, h = (2 ^ 5) << 4 ^ (2 << 2 ^ 3); i >= 0; i--) {
            cs[i] = (char) (ciphertext.charAt(i) ^ h);
            if (--i < 0) break;
            cs[i] = (char) (ciphertext.charAt(i) ^ k);
        }
        return new String(cs);
    }
}
