/*
 * Converts text into two lowercase keys, the full pinyin spelling and the string of first letters,
 * using pinyin4j with tones removed. Each character is converted on its own and appended to both
 * keys in turn.
 */
package melnodex.thridpart.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换拼音工具，依赖 pinyin4j
 */
public class PinyinUtils {

    private static PinyinUtils instance = null;

    /**
     * Lowercase with no tone marks or numbers, so a character yields "ming" rather than "ming2".
     */
    private HanyuPinyinOutputFormat mOutputFormat = null;

    private PinyinUtils() {
        mOutputFormat = new HanyuPinyinOutputFormat();
        mOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    /**
     * 获取汉字全拼和首字母拼音
     */
    public String[] pinyin(String words) {
        // Null or blank text gives "#" for both keys.
        if (words == null || words.trim().length() == 0) {
            return new String[]{"#", "#"};
        }
        StringBuilder sb_head = new StringBuilder();
        StringBuilder sb_full = new StringBuilder();
        for (char item : words.toCharArray()) {
            // Characters up to 128 are copied lowercased into both keys, so "Li明" gives "liming"
            // and "lim".
            if (item <= 128) {
                String tmp = String.valueOf(item).toLowerCase();
                sb_full.append(tmp);
                sb_head.append(tmp);
            } else {
                String tmp = toPinyin(item);
                sb_full.append(tmp);
                // Only the first letter of the pinyin, or of the character itself when it has
                // none, goes into the initials.
                sb_head.append(tmp.substring(0, 1));
            }
        }
        String[] array = new String[2];
        array[0] = sb_full.toString();
        array[1] = sb_head.toString();
        return array;
    }

    private String toPinyin(char item) {
        String pinyin;
        try {
            // For characters with several readings, only the first is used. Characters without a
            // reading come back unchanged, and a format error gives "#".
            String[] temp = PinyinHelper.toHanyuPinyinStringArray(item, mOutputFormat);
            if (temp == null) {
                pinyin = String.valueOf(item);
            } else {
                pinyin = temp[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
            pinyin = "#";
        }
        return pinyin;
    }

}
