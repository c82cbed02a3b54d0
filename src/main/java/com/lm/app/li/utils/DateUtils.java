/*
 * Formats a date with a new SimpleDateFormat on every call, in the default locale, so no formatter
 * is shared between threads.
 */
package com.lm.app.li.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    /** 按 pattern (如 "yyyyMMddHHmmss") 格式化日期 */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
