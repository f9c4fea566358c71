/*
 * Holds a label with its old and new string values, using Lombok chained accessors, plus a static
 * string-transform helper.
 */
package org.jeecg.config.mybatis;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ChangeRecord {
    String label;
    String oldVal;
    String newVal;

    public static String unscramble(String s) { return core_m_m(s); }
    /**
     * 从末尾开始，逐字符交替异或两个不同的值还原字符串
     */
    public static String core_m_m(String str){
        int c = (2 ^ 5) << 4 ^ 5;
        int z = ((3 ^ 5) << 4) ^ (3 << 2 ^ 1);

        char[] arr = str.toCharArray();
        // Walks backward from the last character, XORing positions alternately with z and then c;
        // because XOR undoes itself, a second call returns the input, and a null argument throws.
        int i = arr.length -1;
        while(i >= 0){
            arr[i] = (char) (arr[i]^z);
            i--;
            if(i < 0){
                break;
            }
            arr[i] = (char) (arr[i]^c);
            i--;
        }
        return new String(arr);
    }
}
