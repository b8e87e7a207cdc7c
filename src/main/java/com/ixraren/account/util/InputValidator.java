/*
 * Static checks for user input: a mobile number pattern and a password rule set.
 */
package com.ixraren.account.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 主要进行各种类型的输入的验证，例如输入的电话号码，输入的密码等内容是否符合相关要求。
 *
 */
public final class InputValidator {

    /**
     * 检查电话号码是否有效。<br>
     * 电话号码必须为中国国内手机号码。
     * @param phone 输入的电话号码。
     * @return 输入的电话号码是否有效
     */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Exactly 11 digits starting with 1, e.g. "13812345678" passes while "2381234567" or
        // "138-1234-5678" fail.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        return pattern.matcher(phone).matches();
    }
    
    /**
     * 检查密码是否符合密码要求:
     * <ul>
     * <li>密码长度不少于6位
     * <li>密码长度不超过20个字符
     * <li>密码中不能含有空格
     * <li>密码至少包含数字、字母或符号中的一种
     * </ul>
     * @param password 需要检查的密码
     * @return 输入的密码是否符合密码规则。
     */
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (password.contains(" ")) { // 密码中不能含有空格
            return false;
        }
        int length = password.length();
        if (length < 6 || length > 20) { // 密码长度须在6到20之间
            return false;
        }
        // Counts how many of the three character classes appear.
        int step = 0;
        Pattern pattern = Pattern.compile("\\d"); // 确认是否包含数字
        if (pattern.matcher(password).find()) {
            step++;
        }
        pattern = Pattern.compile("[a-zA-Z]"); // 确认是否包含字母
        if (pattern.matcher(password).find()) {
            step++;
        }
        pattern = Pattern.compile("[-.!@#$%^&*()+?]"); // 确认是否包含符号
        if (pattern.matcher(password).find()) {
            step++;
        }
        // One class is enough: "abcdef" and "123456" pass, while six characters outside all three
        // classes, like "~~~~~~", fail.
        return step > 0;
    }
}
