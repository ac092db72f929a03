/*
 * Normalizes phone numbers and classifies them by number prefix.
 */
package cs.cs.cleanmaster.util;

import android.text.TextUtils;

/**
 * 电话号码工具
 */
public class PhoneUtil {

    /**
     * 去掉空格、横线等符号和 +86/0086 国家码，例如 "+86 138-0013-8000" 得 "13800138000"。
     */
    public static String format(String phone) {
        if (TextUtils.isEmpty(phone)) return phone;
        // Keeps only digits and plus signs; input with neither becomes an empty string, e.g. "abc"
        // gives "".
        String number = phone.replaceAll("[^0-9+]", "");
        if (number.startsWith("+86")) {
            number = number.substring(3);
        } else if (number.startsWith("0086")) {
            number = number.substring(4);
        }
        return number;
    }

    /**
     * 按号段给出运营商，0 开头为固话。
     */
    public static String getMobileType(String number) {
        if (TextUtils.isEmpty(number)) return "未知";
        // Patterns are tried in order and the first match wins; mobile patterns need 11 digits: a
        // 1, two prefix digits, then 8 more.
        if (number.matches("1(3[4-9]|47|5[0-27-9]|65|7[28]|8[2-478]|9[578])\\d{8}")) return "移动";
        if (number.matches("1(3[0-2]|45|5[56]|6[67]|7[156]|8[56]|96)\\d{8}")) return "联通";
        if (number.matches("1(33|49|53|62|7[347]|8[019]|9[0139])\\d{8}")) return "电信";
        // The 170 prefix isn't in any earlier pattern, so it reaches here.
        if (number.matches("170\\d{8}")) return "虚拟运营商";
        if (number.matches("0\\d{9,11}")) return "固话";
        return "未知";
    }
}
