/*
 * Input checks and string helpers for login, registration and password change, plus lookups that
 * turn numeric index strings into localized text. Each validation method shows a toast or dialog
 * and returns true when the input is rejected, and returns false when it passes. questionDef and
 * optionDef are read from the application's resources when the class is initialized.
 * BaseApplication's context must therefore exist before this class is first used.
 */
package melnodex.thridpart.utils;

import android.content.Context;
import android.widget.Toast;

import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.libs.dialog.TipOneDialog;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.notes.entity.CRecordWordEntity;
import melnodex.thridpart.notes.http.CNoteHttpPost;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static StringUtils instance;

    /**
     * Filled once during class initialization. getQuestionDef accepts indexes 0 to 2.
     */
    private static String[] questionDef = { //
            BaseApplication.getContext().getResources().getString(R.string.statistics_model_question_def1), //
            BaseApplication.getContext().getResources().getString(R.string.statistics_model_question_def2), //
            BaseApplication.getContext().getResources().getString(R.string.statistics_model_question_def3)};
    /**
     * getOptionDef accepts indexes 0 to 3.
     */
    private static String[] optionDef = { //
            BaseApplication.getContext().getResources().getString(R.string.statistics_model_option_def1), //
            BaseApplication.getContext().getResources().getString(R.string.statistics_model_option_def2), //
            BaseApplication.getContext().getResources().getString(R.string.statistics_model_option_def3), //
            BaseApplication.getContext().getResources().getString(R.string.statistics_model_option_def4)};

    private StringUtils() {
    }

    public static StringUtils getInstance() {
        if (instance == null) {
            instance = new StringUtils();
        }
        return instance;
    }

    /***
     * 判断是否为空
     *
     * @param str
     * @return
     */
    public boolean isEmpty(String str) {
        // Whitespace-only text counts as empty, so "  " returns true.
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the input is rejected. The account is trimmed before its emptiness check,
     * but the password is only checked for null, so an empty password fails on the length check
     * instead.
     */
    public boolean isLogin(Context cx, String account, String psw) {
        if (psw == null || isEmpty(account)) {
            Toast.makeText(cx, R.string.login_info_empty, Toast.LENGTH_SHORT).show();
            return true;
        } else if (psw.length() < 6 || psw.length() > 12) {
            Toast.makeText(cx, R.string.login_psw_length, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            // matches() has to cover the whole string, so the password may contain only ASCII
            // letters and digits; "abc_123" is rejected.
            Pattern mat_temp = Pattern.compile("^[A-Za-z0-9]+");
            Matcher matcher = mat_temp.matcher(psw);
            if (!matcher.matches()) {
                Toast.makeText(cx, R.string.login_psw_matcher, Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /***
     * 判断注册
     *
     * @param cx
     * @param psw_one
     * @param psw_two
     * @return true失败错误 false成功
     */
    public boolean isRegist(Context cx, String psw_one, String psw_two) {
        // Uses the same rules as isLogin, applied to both entries and reported in dialogs. Here
        // whitespace-only passwords count as empty.
        boolean error = true;
        if (isEmpty(psw_one) || isEmpty(psw_two)) {
            new TipOneDialog(cx).showText(R.string.dialog_title_tip, R.string.login_psw_empty).show();
            return error;
        } else if (psw_one.length() < 6 || psw_one.length() > 12
                || psw_two.length() < 6 || psw_two.length() > 12) {
            new TipOneDialog(cx).showText(R.string.dialog_title_tip, R.string.login_psw_length).show();
            return error;
        } else {
            Pattern mat_temp = Pattern.compile("^[A-Za-z0-9]+");
            Matcher matcher_one = mat_temp.matcher(psw_one);
            Matcher matcher_two = mat_temp.matcher(psw_two);
            if (!matcher_one.matches() || !matcher_two.matches()) {
                new TipOneDialog(cx).showText(R.string.dialog_title_tip, R.string.login_psw_matcher).show();
                return error;
            } else if (!psw_one.equals(psw_two)) {
                new TipOneDialog(cx).showText(R.string.dialog_title_tip, R.string.tip_pswequals_msg).show();
                return error;
            } else {
                error = false;
            }
        }
        return error;
    }

    /***
     * 判断修改密码
     *
     * @param cx
     * @param psw_old psw_one psw_two
     * @return true失败错误 false成功
     */
    public boolean isModify(Context cx, String psw_old, String psw_one, String psw_two) {
        boolean error = true;
        // The old password is checked before the new ones, so a wrong old password hides any
        // problems with the new entries.
        if (isEmpty(psw_old)) {
            Toast.makeText(cx, R.string.login_psw_old, Toast.LENGTH_SHORT).show();
            return error;
        } else {
            // The stored password is lowercased and compared with the MD5 of the typed old
            // password, so the letter case of the stored hash does not matter.
            String local_psw = CNoteHttpPost.getInstance().getUserInfo().getPassword().toLowerCase();
            if (!MD5HelperUtils.getInstance().md5(psw_old).equals(local_psw)) {
                Toast.makeText(cx, R.string.login_psw_olderror, Toast.LENGTH_SHORT).show();
                return error;
            }
        }
        if (isEmpty(psw_one) || isEmpty(psw_two)) {
            Toast.makeText(cx, R.string.login_psw_empty, Toast.LENGTH_SHORT).show();
            return error;
        } else if (psw_one.length() < 6 || psw_one.length() > 12
                || psw_two.length() < 6 || psw_two.length() > 12) {
            Toast.makeText(cx, R.string.login_psw_length, Toast.LENGTH_SHORT).show();
            return error;
        } else {
            Pattern mat_temp = Pattern.compile("^[A-Za-z0-9]+");
            Matcher matcher_one = mat_temp.matcher(psw_one);
            Matcher matcher_two = mat_temp.matcher(psw_two);
            if (!matcher_one.matches() || !matcher_two.matches()) {
                Toast.makeText(cx, R.string.login_psw_matcher, Toast.LENGTH_SHORT).show();
                return error;
            } else if (!psw_one.equals(psw_two)) {
                Toast.makeText(cx, R.string.tip_pswequals_msg, Toast.LENGTH_SHORT).show();
                return error;
            } else {
                error = false;
            }
        }
        return error;
    }

    /***
     * 判断是否为管理员
     *
     * @param id_leader
     * @return
     */
    public boolean isLeader(String id_leader) {
        boolean leader = false;
        try {
            // Any positive integer string means leader. "0", "-3", null or "abc" all give false,
            // because parse errors are swallowed.
            int id = Integer.parseInt(id_leader);
            if (id > 0) {
                leader = true;
            }
        } catch (Exception e) {
        }
        return leader;
    }

    public String[] split(String text, String split) {
        String[] strs = null;
        try {
            // String.split treats its argument as a regex, so a separator such as "." or "|" must
            // be escaped. A null text or an invalid pattern returns null.
            strs = text.split(split);
        } catch (Exception e) {
        }
        return strs;
    }

    public boolean isEmpty(CPolicysInfo entity) {
        // The entity itself must be non-null; only its name and expiration time are checked.
        if (isEmpty(entity.getPolicy_name()) || isEmpty(entity.getExpiration_time())) {
            return true;
        }
        return false;
    }

    public String value(Context cx, String index, int rid, int statistic) {
        String[] values = cx.getResources().getStringArray(rid);
        String value;
        try {
            // The index is 1-based: "2" picks values[1]. A non-numeric or out-of-range index falls
            // back to values[statistic], or to "" when statistic is negative, so statistic must be
            // negative or a valid array index.
            value = values[Integer.parseInt(index) - 1];
        } catch (Exception e) {
            value = statistic < 0 ? "" : values[statistic];
        }
        return value;
    }

    /***
     * 将1,2,3形式的序号转为对应文字，以、分隔
     *
     * @param cx
     * @param ids
     * @param rid
     * @param statistic
     * @return
     */
    public String replace(Context cx, String ids, int rid, int statistic) {
        // Example: with ids "1,3" and array {A,B,C}, the loop builds "、A、C", and removing the
        // first separator gives "A、C". Empty ids give "".
        if (!isEmpty(ids)) {
            StringBuilder sb_count = new StringBuilder();
            for (String id : ids.split(",")) {
                sb_count.append("、").append(value(cx, id, rid, statistic));
            }
            return sb_count.toString().replaceFirst("、", "");
        }
        return "";
    }

    /***
     * 问题文本
     *
     * @param index
     * @return
     */
    public String getQuestionDef(int index) {
        // Throws for an index outside 0 to 2.
        return questionDef[index];
    }

    /***
     * 输入选项文本
     *
     * @param index
     * @return
     */
    public String getOptionDef(int index) {
        return optionDef[index];
    }

    /***
     * 是否未调查过
     *
     * @param entity
     * @return
     */
    public boolean isEmpty(CRecordWordEntity.CRecordWord entity) {
        // A null entity, or one with no answer id, counts as not yet surveyed.
        if (entity == null || isEmpty(entity.getAnswer_id())) {
            return true;
        }
        return false;
    }

    public boolean isNotesNumberEmpty(String number) {
        // Only the exact string "0" counts as zero; " 0" is not empty.
        if (isEmpty(number) || "0".equals(number)) {
            return true;
        }
        return false;
    }

    /***
     * 判断该项目没有上传成功
     *
     * @param entity
     * @return
     */
    public boolean isLocalGroup(CIncSyncGroups.CGroupsInfo entity) {
        // A group with no id, or with upload status "2", is treated as not uploaded.
        if (isEmpty(entity.getId()) || "2".equals(entity.getUploda_status())) {
            return true;
        }
        return false;
    }
}
