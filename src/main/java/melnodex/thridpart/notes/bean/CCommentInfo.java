/*
 * Holds one comment on a note as the server sends it, plus an optional reply. Only publish and
 * reply can be changed after the object is filled; everything else is read-only.
 */
package melnodex.thridpart.notes.bean;

/**
 * 定义速记评论实体类
 */
public class CCommentInfo {

    private String _id;          //评论在服务器的id
    private String recordid;     //所评论的记事id
    private String content;      //评论内容
    private String created_at;   //评论时间
    private String befrom;       //来源 0:App用户 其他:微信用户
    private String head_url;     //App用户头像
    private String realname;     //App用户姓名
    private String wx_head_url;  //微信用户头像
    private String wx_name;      //微信用户昵称
    private String publish;      //是否公开 0:未公开 1:公开
    private Reply reply;         //回复

    /**
     * Reads _id; the accessor spells Id with a capital I, unlike the field.
     */
    public String get_Id() { return _id; }

    public String getRecordid() { return recordid; }

    public String getContent() { return content; }

    public String getCreated_at() { return created_at; }

    public String getBefrom() { return befrom; }

    public String getHead_url() { return head_url; }

    public String getRealname() { return realname; }

    public String getWx_head_url() { return wx_head_url; }

    public String getWx_name() { return wx_name; }

    public String getPublish() { return publish; }

    public void setPublish(String publish) { this.publish = publish; }

    public Reply getReply() { return reply; }

    public void setReply(Reply reply) { this.reply = reply; }

    /**
     * 对评论的回复
     */
    public class Reply {

        /**
         * Reply is an inner class that is not static, so it can only be built through an enclosing
         * comment, e.g. comment.new Reply().
         */
        private String content;  //回复内容

        public String getContent() { return content; }

        public void setContent(String content) { this.content = content; }
    }
}
