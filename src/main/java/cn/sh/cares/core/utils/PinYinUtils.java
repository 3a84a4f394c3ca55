package cn.sh.cares.core.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.springframework.util.CollectionUtils;

/**
 * 拼音工具类
 * 
 * 
 */
public class PinYinUtils {

    /**
     * Shared by every call and configured once in the static block below.
     */
    static HanyuPinyinOutputFormat OUTPUT_FORMAT = new HanyuPinyinOutputFormat();

    static {
        OUTPUT_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 设置输出的音调
        OUTPUT_FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V); // 设置'v'的输出形式。
    }

    /**
     * 将指定的'汉字'转换为其对应的一个或多个拼音. 如果'汉字'无法转换为拼音,将'汉字'视为拼音,直接返回 ,
     * 如果'汉字'转换为成拼音异常,视参数IfNullThrowException为决定是否抛出一个运行时异常
     * 
     * @param character
     *            一个汉字字符
     * @param ifNullThrowException
     *            如果无法转换为拼音是否抛出异常
     * @return 当前汉字对应的拼音,最差情况以当前汉字作为拼音
     */
    public static String[] toPinYin(char character, boolean ifNullThrowException) {
        String[] result = null;
        try {
            // Returns every reading of a character with several pronunciations, and null for
            // characters without pinyin such as Latin letters or digits.
            result = PinyinHelper.toHanyuPinyinStringArray(character, OUTPUT_FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // When the flag is false the exception is swallowed and the character itself becomes
            // the result.
            if (ifNullThrowException) {
                throw new RuntimeException(e);
            }
        }
        // The result is never null or empty: a character without pinyin is returned as its own
        // one-element array. pinyin4j 2.5.1 answers such characters with an empty array, not null.
        if (result == null || result.length == 0) {
            result = new String[] { String.valueOf(character) };
        }
        return result;
    }

    /**
     * 将指定的'汉字'转换为其对应的一个或多个拼音. 如果'汉字'无法转换为拼音,将'汉字'视为拼音,直接返回 ,
     * 如果'汉字'转换为成拼音异常,不抛出异常
     * 
     * @param character
     *            一个汉字字符
     * @return 当前汉字对应的拼音,最差情况以当前汉字作为拼音
     */
    public static String[] toPinYin(char character) {
        return toPinYin(character, false);
    }

    /**
     * 'characters'所有的'汉字'转换为其对应的一个或多个拼音. 如果'汉字'无法转换为拼音,将'汉字'视为拼音,直接返回 ,
     * 如果'汉字'转换为成拼音异常,视参数ifNullThrowException为是否抛出一个运行时异常
     * 
     * @param characters
     *            一串汉字字符串
     * @param ifNullThrowException
     *            如果无法转换为拼音是否抛出异常
     * @return 当前汉字对应的拼音,最差情况以当前汉字作为拼音
     */
    public static List<String[]> toPinYin(String characters, boolean ifNullThrowException) {
        // Input that StringUtils.isBlank rejects gives an empty list rather than null.
        if (StringUtils.isBlank(characters)) {
            return Collections.emptyList();
        }
        // Works per char, so a character outside the Basic Multilingual Plane arrives as two
        // surrogates, each converted on its own.
        char[] characterArray = characters.toCharArray();
        List<String[]> result = new ArrayList<String[]>(characterArray.length);
        for (char character : characterArray) {
            result.add(toPinYin(character, ifNullThrowException));
        }
        // Callers cannot add or remove entries; the list has one array per input char, in input
        // order.
        return Collections.unmodifiableList(result);
    }

    /**
     * 'characters'所有的'汉字'转换为其对应的一个或多个拼音. 如果'汉字'无法转换为拼音,将'汉字'视为拼音,直接返回 ,
     * 如果'汉字'转换为成拼音异常,不抛出异常
     * 
     * @param characters
     *            一串汉字字符串
     * @return 当前汉字对应的拼音,最差情况以当前汉字作为拼音
     */
    public static List<String[]> toPinYin(String characters) {
        return toPinYin(characters, false);
    }

    /**
     * 将所有'汉字'转换为第一顺位拼音 如果'汉字'无法转换为拼音,将'汉字'视为拼音,直接返回 , 如果'汉字'转换为成拼音异常,视参数ifNullThrowException为是否抛出一个运行时异常
     * 
     * @param characters
     *            一串汉字字符串
     * @param ifNullThrowException
     *            如果无法转换为拼音是否抛出异常
     * @return 当前汉字对应的拼音顺位
     */
    public static List<String> toPinYinOfFirst(String characters, boolean ifNullThrowException) {
        List<String[]> pinYinList = toPinYin(characters, ifNullThrowException);
        if (CollectionUtils.isEmpty(pinYinList)) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<String>(pinYinList.size());
        for (String[] pinYin : pinYinList) {
            if (result != null) {
                // Keeps only the first reading, so a character with several readings yields
                // whichever one the library lists first.
                result.add(pinYin[0]);
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * 将所有'汉字'转换为第一顺位拼音 如果'汉字'无法转换为拼音,将'汉字'视为拼音,直接返回 , 如果'汉字'转换为成拼音异常,不抛出异常
     * 
     * @param characters
     *            一串汉字字符串
     * @return 当前汉字对应的拼音顺位
     */
    public static List<String> toPinYinOfFirst(String characters) {
        return toPinYinOfFirst(characters, false);
    }
}
