package org.jeecg.common.ai;

public interface IAiChatClient {
    /**
     * Varargs: callers may pass zero messages, giving an empty array.
     */
    String multiCompletions(String prompt, String... messages);
}
