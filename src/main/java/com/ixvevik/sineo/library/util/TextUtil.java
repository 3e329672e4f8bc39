/*
 * Helpers for text input and display: regex checks for phone numbers and ID lengths, InputFilters
 * that reject emoji or strip spaces, builders that return SpannableStrings with size, color,
 * strike-through or click spans, and small string cleanups. The two filters are shared static
 * instances handed out by getEmojiFilter and getTrimFilter. Span helpers take start inclusive and
 * end exclusive, and setSpan throws if either lies outside the string.
 */
package com.ixvevik.sineo.library.util;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.ixvevik.sineo.library.bean.NameColorBean;
import com.ixvevik.sineo.library.listeners.ActionCallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 文本处理工具
 */
public class TextUtil {

    /**
     * Eleven digits starting with 1; isPhone uses the same pattern written inline.
     */
    public static String PHONE_REGEX = "^1[0-9]{10}$";
    private static InputFilter EMOJI_FILTER = new InputFilter() {
        Pattern emojiPattern = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned,
                                   int i2, int i3) {
            // The whole incoming chunk is searched: if any character falls in the pattern's
            // ranges, returning "" drops the entire insertion, while null accepts it unchanged, so
            // a paste of "ab" plus one emoji is rejected as a whole.
            Matcher emojiMatcher = emojiPattern.matcher(charSequence);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    private static String[] CHINESE_MONTHS = new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
    private static InputFilter TRIM_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned,
                                   int i2, int i3) {
            if (!TextUtils.isEmpty(charSequence)) {
                // Trims both ends, then removes every ASCII space inside, so pasting " a b "
                // inserts "ab"; empty input returns null and is kept as is.
                String text = charSequence.toString().trim().replace(" ", "");
                return text;
            }
            return null;
        }
    };

    /**
     * 正则匹配
     */
    public static boolean matchesRegex(String regex, String value) {
        // The pattern is compiled on each call, and matches() requires the whole value to match,
        // not a substring.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

    /**
     * 设置字符串中部分文字的字体大小
     *
     * @param value
     * @param scale
     * @param start
     * @param end
     * @return
     */
    public static SpannableString spanRelativeSize(String value, float scale, int start, int end) {
        // end is exclusive, so scale 0.5 with start 0 and end 1 on "¥99" halves only the first
        // character.
        SpannableString str = new SpannableString(value);
        // 设置字体大小 （一倍字体/二倍字体）
        str.setSpan(new RelativeSizeSpan(scale), start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * @param value
     * @param colorStart
     * @param colorEnd
     * @param color
     * @param scaleStart
     * @param scaleEnd
     * @param scale
     * @return
     */
    public static SpannableString spanColorAndSize(String value, int colorStart, int colorEnd, int color, int scaleStart, int scaleEnd, float scale) {
        // Size and color ranges are independent; both styles apply where they overlap.
        SpannableString str = new SpannableString(value);
        // 设置字体大小 （一倍字体/二倍字体）
        str.setSpan(new RelativeSizeSpan(scale), scaleStart, scaleEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(color), colorStart, colorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * 检测输入是否为手机号码
     *
     * @param phone
     * @return
     */
    public static boolean isPhone(String phone) {
        // The length test rejects null, empty and wrong-length input before the regex runs, so a
        // ten-digit string fails early.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            return false;
        }

        return matchesPattern("^1[0-9]{10}$", phone);
    }

    /**
     * 检查验证码是否为4位
     */
    public static boolean isFourChars(String str) {
        return !TextUtils.isEmpty(str) && str.length() == 4;
    }

    /**
     * 号码中间4位隐藏处理
     *
     * @param source
     * @return
     */
    public static String maskPhone(String source) {
        String result = "";
        try {
            // Keeps the first three characters and everything from index 7, hiding four:
            // "12345678901" becomes "123****8901"; null or input shorter than 7 characters throws
            // inside the try and yields an empty string.
            result = source.substring(0, 3) + "****" + source.substring(7);
        } catch (Exception ex) {
        }
        ;
        return result;
    }

    public static InputFilter getEmojiFilter() {
        return EMOJI_FILTER;
    }

    /**
     * 过滤文件名中的字符
     *
     * @param name
     * @return
     */
    public static String sanitizeFileName(String name)
            throws PatternSyntaxException {
        // Removes / : * ? < > | double quote, newline and tab, then trims, so "a:b?.txt " becomes
        // "ab.txt".
        name = Pattern.compile("[/\\:*?<>|\"\n\t]").matcher(name).replaceAll(
                "").trim();
        return name;
    }

    /**
     * 正则匹配
     *
     * @param regex
     * @param value
     * @return
     */
    public static boolean matchesPattern(String regex, String value) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

    /**
     * @param content
     * @param start
     * @param end
     * @param color
     * @param callback
     * @return
     */
    public static SpannableString spanClickable(String content, int start, int end, int color, final ActionCallback callback) {
        SpannableString str = new SpannableString(content);
        // The click fires only when the TextView's movement method dispatches span clicks, as
        // LinkMovementMethod does; callback may be null, and click tracking runs after it either
        // way.
        str.setSpan(new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                if (callback != null) {
                    callback.onAction();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);


            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        str.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return str;
    }

    /**
     * 高亮颜色
     */
    public static SpannableString spanColor(String content, int color, int start, int end) {
        SpannableString str = new SpannableString(content);
        str.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    public static void setMonthText(TextView textView, int month, int currentMonth) {
        // currentMonth is 1-based and picks the Chinese month name, with month appended:
        // currentMonth 3 and month 15 give "三月15"; above 12, setText is skipped but the color is
        // still set.
        if (CHINESE_MONTHS.length >= currentMonth) {
            textView.setText(CHINESE_MONTHS[currentMonth - 1] + month);
        }
        textView.setTextColor(Color.BLACK);
    }

    public static InputFilter getTrimFilter() {
        return TRIM_FILTER;
    }

    /**
     * 是否包含XML中不允许的字符
     */
    public static boolean containsInvalidChar(String source) {
        // Scans UTF-16 chars one by one and returns true at the first one isValidXmlChar rejects;
        // an empty string returns false.
        final int len = source.length();
        for (int i = 0; i < len; i++) {
            char ch = source.charAt(i);
            if (!isValidXmlChar(ch)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isValidXmlChar(char ch){
        return ch == 0x9 || ch == 0xA || ch == 0xD || (ch >= 0x20 && ch <= 0xD7FF)
                || (ch >= 0xE000 && ch <= 0xFFFD) || (ch >= 0x10000 && ch <= 0x10FFFF);
    }

    /**
     *  把后台返回的 文字内容和颜色对添加都对应的位置中去
     * @param builder
     * @param colorNameList
     */
    public static void appendColoredNames(SpannableStringBuilder builder, ArrayList<NameColorBean> colorNameList){

        if(null==colorNameList)
            return;

        // Items are appended in list order; each has its own try, and append comes last, so an
        // item whose color Color.parseColor rejects, such as "red1", is skipped entirely while
        // later items still append.
        for(NameColorBean item:colorNameList){
            try {
                SpannableString spannableName = new SpannableString(item.getName());

                // 颜色
                if(!TextUtils.isEmpty(item.getColor())) {
                    int color = Color.parseColor(item.getColor());
                    spannableName.setSpan(new ForegroundColorSpan(color), 0, spannableName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // 如果中划线
                if(item.getLine()) {
                    spannableName.setSpan(new StrikethroughSpan(), 0, spannableName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                builder.append(spannableName);
            }catch (Exception e){

            }
        }

    }

    /**
     * 身份证号判断
     * 只检查是否为18位
     * @param idCard  身份证号码
     * @return
     */
    public static boolean isIdCard(String idCard){
       // Only length is checked: any 18-character string passes, digits or not.
       return  !TextUtils.isEmpty(idCard) && idCard.length()==18;
    }

}
