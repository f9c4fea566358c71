/*
 * Jackson deserializer that turns JSON text into a Date by trying each pattern in DATE_FORMATS in
 * order and returning the first successful parse. Blank or missing text gives null, and text that
 * no pattern accepts raises an IOException naming the value.
 */
package org.jeecg.common.deser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jeecg.common.log.Base;

public class DateDeserializer extends JsonDeserializer<Date> {
    private static final String[] DATE_FORMATS = new String[]{Base.unscramble(""), "yyyy-MM-dd"};

    @Override
    public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String dateStr = p.getText();
        if (dateStr == null || dateStr.trim().isEmpty()) {
            return null;
        }

        for (String format : DATE_FORMATS) {
            try {
                // A new SimpleDateFormat is made per attempt because that class is not
                // thread-safe. parse accepts trailing characters, so yyyy-MM-dd also matches
                // longer text such as 2024-03-05 10:00.
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                return sdf.parse(dateStr);
            } catch (Exception ignored) {
                // 尝试下一个格式
            }
        }

        throw new IOException("日期格式不支持: " + dateStr);
    }
}
