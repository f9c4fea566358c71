/*
 * Declares one operation that turns a prompt plus any number of message strings into a single
 * string result.
 */
package org.jeecg.common.ai;

public interface IAiChatClient {
    /**
     * Callers may pass no messages, which arrive as an empty array.
     */
    String multiCompletions(String prompt, String... messages);
}
