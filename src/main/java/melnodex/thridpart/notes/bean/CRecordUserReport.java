/*
 * Holds one user's report on records for a team and template: counts for this month, this week and
 * last week, totals of answers and questions, and a list of questions. Each question has its
 * options, and each option has its own total. All counts are kept as strings. The questions list
 * and each question's options list start empty rather than null, but the setters can replace them
 * with null.
 */
package melnodex.thridpart.notes.bean;

import java.util.ArrayList;
import java.util.List;

public class CRecordUserReport {
    private String owner_id;		// 负责人UserID
    private String total;			// 答案总数
    private String count;			// 问题数
    private String team_id;			// 团队ID
    private String team_name;		// 团队名称
    private String template_id;		// 模板ID
    private String date;			// 查询的日期
    private String user_id;			// 查询的用户ID
    private String this_month;		// 用户这个月的信息记录数
    private String this_week;		// 用户这周的信息记录数
    private String prev_week;		// 用户上周的信息记录数
    /**
     * Starts as an empty list, so callers can iterate without a null check unless
     * setQuestions(null) has been called.
     */
    private List<CRecordQuestionsInfo> questions = new ArrayList<>();

    public String getTeam_id() { return team_id; }

    public void setTeam_id(String team_id) { this.team_id = team_id; }

    public String getTemplate_id() { return template_id; }

    public void setTemplate_id(String template_id) { this.template_id = template_id; }

    public String getTeam_name() { return team_name; }

    public void setTeam_name(String team_name) { this.team_name = team_name; }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getUser_id() { return user_id; }

    public void setUser_id(String user_id) { this.user_id = user_id; }

    public String getThis_month() { return this_month; }

    public void setThis_month(String this_month) { this.this_month = this_month; }

    public String getThis_week() { return this_week; }

    public void setThis_week(String this_week) { this.this_week = this_week; }

    public String getPrev_week() { return prev_week; }

    public void setPrev_week(String prev_week) { this.prev_week = prev_week; }

    public List<CRecordQuestionsInfo> getQuestions() { return questions; }

    public void setQuestions(List<CRecordQuestionsInfo> questions) { this.questions = questions; }

    public String getOwner_id() { return owner_id; }

    public void setOwner_id(String owner_id) { this.owner_id = owner_id; }

    public String getTotal() { return total; }

    public void setTotal(String total) { this.total = total; }

    public String getCount() { return count; }

    public void setCount(String count) { this.count = count; }

    /**
     * Non-static inner class, so creating one in code needs an enclosing report instance, as in
     * report.new CRecordQuestionsInfo().
     */
    public class CRecordQuestionsInfo {
        String question;        // 问题
        /**
         * Starts empty, like questions in the outer class.
         */
        List<CRecordOptionsInfo> options = new ArrayList<>();

        public String getQuestion() { return question; }

        public void setQuestion(String question) { this.question = question; }

        public List<CRecordOptionsInfo> getOptions() { return options; }

        public void setOptions(List<CRecordOptionsInfo> options) { this.options = options; }

    }

    /**
     * Also a non-static inner class. Its total is the count for this one option, while the
     * report-level total is the count of all answers.
     */
    public class CRecordOptionsInfo {
        String option;              // 选项
        String total;               // 此选项的总数

        public String getOption() { return option; }

        public void setOption(String option) { this.option = option; }

        public String getTotal() { return total; }

        public void setTotal(String total) { this.total = total; }
    }

}
