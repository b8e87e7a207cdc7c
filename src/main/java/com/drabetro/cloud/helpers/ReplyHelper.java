package com.drabetro.cloud.helpers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

/** Reads the comment server's refusals. */
public class ReplyHelper {
    /**
     * The message for a comment refused for its words: the refusal is JSON {@code {"sensitive_words": [...]}};
     * "" when it names none. Throws when the refusal is not of that form.
     */
    public static String parseSensitiveWords(String info) throws Exception {
        // A refusal that is not a JSON object throws to the caller, as the method's contract says.
        JSONArray words = JSON.parseObject(info).getJSONArray("sensitive_words");
        if (words == null || words.isEmpty()) {
            return "";
        }
        StringBuilder message = new StringBuilder();
        for (Object word : words) {
            // The separator goes only between words, so ["a", "b"] becomes "含有敏感词：a、b".
            message.append(message.length() == 0 ? "" : "、").append(word);
        }
        return "含有敏感词：" + message;
    }
}
