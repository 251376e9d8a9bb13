/*
 * Builds the form-parameter maps for the app's HTTP requests and holds the signed-in user's
 * session data that those maps draw on. A lazily created single instance keeps one CUserInfo, set
 * through reset, and one shared HashMap. Nearly every put method clears that map, writes its own
 * keys, then calls addCommonBaseParams to append platform, userid, user_id and synctoken taken
 * from the stored user. Each call returns and then reuses the same map object, so a caller has to
 * finish sending or copy the returned map before making the next put call. The login, version and
 * profile builders skip the common keys and add only platform themselves.
 */
package melnodex.thridpart.notes.http;

import android.os.Build;

import com.google.gson.Gson;

import melnodex.libs.pay.PayInfo;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CFamilyInfo;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CModelQuestion;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.notes.bean.CRecordAnswer;
import melnodex.thridpart.notes.bean.CRecordAnswerMembers;
import melnodex.thridpart.notes.bean.CRecordUserReport;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.bean.CSignInConfig;
import melnodex.thridpart.notes.bean.CSignInList;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.notes.bean.CStructureRequest;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.bean.CWorkExtraData;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.bean.CWorkModel;
import melnodex.thridpart.notes.entity.ActionTagsListEntity;
import melnodex.thridpart.notes.entity.CRecordWordEntity;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.notes.entity.WatchUserEntity;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.PinyinUtils;
import melnodex.thridpart.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求参数
 */
public class CNoteHttpPost {
    /**
     * Single shared instance. It stays null until the first getInstance call.
     */
    private static CNoteHttpPost instance = null;

    /** 获取单例 */
    public static CNoteHttpPost getInstance() {
        // Creates the instance on first use. Every later call returns the same object, so the
        // session user and the parameter map below are shared by all callers.
        if (instance == null)instance = new CNoteHttpPost();
        return instance;
    }
    /** 用户信息 */
    private CUserInfo mUserInfo = new CUserInfo();
    /** 请求参数 */
    private Map<String, String> mParams = new HashMap<>();
    /** 工作报告1图标 */
    private String mZyImageUrl;
    /** 工作报告2图标 */
    private String mWorkImageUrl;
    /** GSON */
    private Gson mGson = new Gson();

    /** 构建函数 */
    private CNoteHttpPost()  {
    };

    /**
     * 清空
     * @param user_id 用户ID
     * @param sync_token 更新标签
     */
    public void reset(String user_id, String sync_token) {
    }

    /**
     * 清空
     * @param user_info 用户信息
     */
    public void reset(CUserInfo user_info) {
        // Replaces the session user wholesale, and every getter below reads from this object. A
        // null here makes the getters return empty strings, but canUseMore, canUseLock,
        // checkSyncToken and the common-parameter builders dereference it directly.
        mUserInfo = user_info;
    }

    /** 获取用户ID */
    public String getUserID() {
        // Returns an empty string rather than null when no user object is set, so callers can
        // compare or concatenate without their own null check.
        return mUserInfo == null ? "" : mUserInfo.getId();
    }

    /** 获取昵称 */
    public String getRealName() {
        return mUserInfo == null ? "" : mUserInfo.getRealname();
    }

    /** 获取用户名 */
    public String getUserName() {
        return mUserInfo == null ? "" : mUserInfo.getUsername();
    }

    /** 获取同步标签 */
    public String getSyncToken() {
        // Uses the same null guard as the other getters. Callers building requests use
        // addCommonBaseParams instead, which reads the token itself.
        return mUserInfo == null ? "" : mUserInfo.getSyncToken();
    }
    /** 获取环信UUID */
    public String getHxUuid() {
        return mUserInfo == null ? "" : mUserInfo.getHx_uuid();
    }
    /** 获取二维码 */
    public String getVisitingCard()
    {
        return mUserInfo == null ? "" : mUserInfo.getVisiting_card();
    }
    /** experience 第一位为1时可使用更多功能 */
    public boolean canUseMore()
    {
        // Reads the comma-separated experience flags. For example "1,0" yields true here, while
        // "0", an empty value or a single flag with no comma such as "1" yields false.
        String experience = mUserInfo.getExperience();
        if(StringUtils.getInstance().isEmpty(experience)||"0".equals(experience))return false;
        if(experience.contains(","))
        {
            String[] experienceArray = experience.split(",");
            // Only the first comma-separated field decides, so "1,1" and "1,0" both pass.
            return "1".equals(experienceArray[0]);
        }
        return false;
    }
    /** experience 第二位为1时可使用加锁功能 */
    public boolean canUseLock()
    {
        String experience = mUserInfo.getExperience();
        if(StringUtils.getInstance().isEmpty(experience)||"0".equals(experience))return false;
        if(experience.contains(","))
        {
            String[] experienceArray = experience.split(",");
            // The second field decides. For example "0,1" yields true and "1,0" yields false.
            return "1".equals(experienceArray[1]);
        }
        return false;
    }
    /** 返回用户信息 */
    public CUserInfo getUserInfo() {return mUserInfo;}

    /** 验证SyncToken是否一致 */
    public boolean checkSyncToken(String sync_token) {
        // A stored token that is null never matches, even when sync_token is also null. Otherwise
        // the comparison is exact and case-sensitive.
        return mUserInfo.getSyncToken() != null && mUserInfo.getSyncToken().equals(sync_token);
    }

    /**
     * 设置图片路径，工作报告1
     * @param zyImageUrl 工作图片地址
     */
    public void setZyImageUrl(String zyImageUrl){
        // Held only in memory on the singleton. Nothing in this class reads it when building
        // request parameters.
        mZyImageUrl = zyImageUrl;
    }

    /**
     * 获取图片路径，工作报告1
     */
    public String getZyImageUrl(){
        return mZyImageUrl;
    }

    /**
     * 设置图片路径，工作报告2
     * @param workImageUrl 工作图片地址
     */
    public void setWorkImageUrl(String workImageUrl){
        // Same as the first image URL: stored on the singleton for other code to read back through
        // the getter.
        mWorkImageUrl = workImageUrl;
    }

    /**
     * 获取图片路径，工作报告2
     */
    public String getWorkImageUrl(){
        return mWorkImageUrl;
    }

    /**
     * 添加基础参数【不包含user_id】
     */
    private Map<String, String> addCommonBaseParams() {
        // Uses the session user's own ID for both userid and user_id. This path dereferences
        // mUserInfo without the null guard the getters use, so a user must already have been set
        // through reset.
        return addCommonBaseParams(mUserInfo.getId());
    }

    /**
     * 添加基础参数【包含user_id】
     */
    private Map<String, String> addCommonBaseParams(String user_id){
        // These four entries are written after the caller's own keys, so they replace any
        // same-named key a put method added earlier.
        mParams.put("platform", "android");//平台
        // userid always comes from the session user, while user_id comes from the argument. The
        // two differ only when a builder passes another ID, as putTemplate1, putTemplateList,
        // putUserReport and the putAnswer variants can.
        mParams.put("userid", dealwith(mUserInfo.getId()));//用户ID
        mParams.put("user_id", dealwith(user_id));//用户ID
        // A null session token is sent as an empty string rather than being left out.
        mParams.put("synctoken", dealwith(mUserInfo.getSyncToken()));//同步标签
        return mParams;
    }
    /**
     * 判断是不是空字符串
     * @param str 字符串
     */
    private boolean isEmpty(String str) {
        // Treats whitespace-only text as empty, so "  " counts as empty. Optional keys guarded by
        // this check are then left out of the map instead of being sent blank.
        return  str == null || str.trim().length() == 0;
    }

    /**
     * 当字符串为NULL时，返回空字符串
     * @param str 字符串
     */
    private String dealwith(String str){return str == null ? "" : str;}

    /**
     * 当字符串为NULL时，返回默认字符串
     * @param str 字符串
     * @param defau 默认字符串
     */
    private String dealwith(String str,String defau){return str != null ? str : defau;}
    /**
     * 打印日志
     * @param KEY_OPCATEGORY 操作类别
     * @param KEY_REMARK 操作备注
     * @param KEY_DEVICEDESC 操作设备信息
     */
    public Map<String,String> putSendLog(String opcategory, String remark)
    {
        // Each builder starts by clearing the shared map so keys from the previous request do not
        // carry over. This also empties the map returned by the last call.
        mParams.clear();
        mParams.put("opcategory",opcategory);
        mParams.put("remark",remark);
        // The device description is the model and OS release joined by one space, so model "M1"
        // with release "11" gives "M1 11". String.valueOf turns a null model into the text "null".
        mParams.put("devicedesc",new StringBuilder(String.valueOf(Build.MODEL)).append(" ").append(Build.VERSION.RELEASE).toString());
        /** 添加基础参数 */
        return addCommonBaseParams();
    }
    /**
     * 检查更新
     * @param KEY_USERID 用户ID
     * @param KEY_PLATFORM 平台【ios/android】
     */
    public Map<String,String> putCheckVersion(String user_id){
        mParams.clear();
        // The version check sends only userid and platform. No sync token or user_id is attached
        // because addCommonBaseParams is not called.
        mParams.put("userid",dealwith(user_id));
        mParams.put("platform", "android");
        return mParams;
    }
    /**
     * 登录
     * @param KEY_USERNAME 用户名【注册账号】
     * @param KEY_PASSWORD 密码
     * @param KEY_PLATFORM 平台【ios/android】
     */
    public Map<String,String> putLogin(String username, String password,String token){
        // Login builds its own four keys and never reads mUserInfo, so it works before any session
        // user is set. Null arguments become empty strings.
        mParams.clear();
        mParams.put("username", dealwith(username));
        mParams.put("password", dealwith(password));
        mParams.put("token",dealwith(token));
        mParams.put("platform", "android");
        return mParams;
    }

    /**
     * 注册
     * @param KEY_USERNAME 用户名【注册账号】
     * @param KEY_PLATFORM 平台【ios/android】
     */
    public Map<String,String> putVerify(String username){
        // Like login, this sends only the username and platform, with no common session keys.
        mParams.clear();
        mParams.put("username", dealwith(username));
        mParams.put("platform", "android");
        return mParams;
    }

    /**
     * 用户详情
     * @param KEY_USERID 用户ID
     * @param KEY_PLATFORM 平台【ios/android】
     */
    public Map<String,String> putUserinfo(String user_id){
        mParams.clear();
        // The profile is requested by the passed ID. Only that ID and platform are sent, with no
        // sync token.
        mParams.put("userid",dealwith(user_id));
        mParams.put("platform", "android");
        return mParams;
    }
    /**
     * 修改用户信息
     * @param KEY_USERID 用户ID
     * @param KEY_SEX 性别
     * @param KEY_REALNAME 名字
     * @param KEY_HEADURL 头像路径
     * @param KEY_COMPANY 公司
     * @param KEY_POSITION 职位
     * @param KEY_CITYCODE 城市
     * @param KEY_BIRTHDAY 生日
     * @param KEY_SYNCTOKEN 同步标签
     * @param KEY_PLATFORM 平台【ios/android】
     */
    public Map<String,String> putEdituser(CUserInfo user){
        // Profile fields come from the passed user, with null replaced by empty text.
        mParams.clear();
        mParams.put("userid",dealwith(user.getId()));
        mParams.put("realname",dealwith(user.getRealname()));
        mParams.put("head_url",dealwith(user.getHead_url()));
        mParams.put("sex",dealwith(user.getSex()));
        mParams.put("birthday",dealwith(user.getBirthday()));
        mParams.put("city_code",dealwith(user.getCity_code()));
        mParams.put("company",dealwith(user.getCompany()));
        mParams.put("position",dealwith(user.getPosition()));
        mParams.put("visiting_card",dealwith(user.getVisiting_card()));
        // synctoken is read from the stored session user rather than the passed one, and it is not
        // passed through dealwith like the other keys.
        mParams.put("synctoken",mUserInfo.getSyncToken());
        mParams.put("platform","android");
        return mParams;
    }

    /**
     * 修改密码
     * @param KEY_USERID 用户ID
     * @param KEY_PASSWORD 密码
     * @param KEY_PLATFORM 平台【ios/android】
     */
    public Map<String,String> putResetpassword(String userid, String password){
        mParams.clear();
        mParams.put("userid",userid);
        mParams.put("password", password);
        // The sync token is added only when the session holds a non-blank one. userid and password
        // go in exactly as passed.
        if (!isEmpty(mUserInfo.getSyncToken())) {
            mParams.put("synctoken", mUserInfo.getSyncToken());
        }
        mParams.put("platform", "android");
        return mParams;
    }

    /**
     * 获取团队成员数
     * @param KEY_ISME 自己也同步
     */
    public Map<String,String> putMemberCount(int isme){
        mParams.clear();
        // The int flag is sent as decimal text, so 1 becomes "1".
        mParams.put("isme",String.valueOf(isme));
        return addCommonBaseParams();
    }

    /**
     * 添加或更新记录
     * @param KEY_USERID 用户ID
     * @param KEY_SYNCTOKEN 同步标签
     * @param KEY_PLATFORM 平台【ios/android】
     */
    public Map<String,String> putNotesUpdate(CIncSyncNotes.CNotesInfo notes){
        mParams.clear();
        // Core content fields are always present, with null replaced by empty text, so the server
        // receives every one of these keys.
        mParams.put("data_type",dealwith(notes.getData_type()));
        mParams.put("notes",dealwith(notes.getNotes()));
        mParams.put("photos", dealwith(notes.getPhotos()));
        mParams.put("picture_size", dealwith(notes.getPicture_size()));
        mParams.put("audio_url", dealwith(notes.getAudio_url()));
        mParams.put("audio_length", dealwith(notes.getAudio_length()));
        mParams.put("url_path", dealwith(notes.getUrl_path()));
        mParams.put("url_img",dealwith(notes.getUrl_img()));
        mParams.put("url_title",dealwith(notes.getUrl_title()));
        // Display flags fall back to fixed defaults when null: rl becomes "1", and further down
        // is_boldface and is_title become "0" and group_type (read from getType) becomes "1".
        mParams.put("rl",dealwith(notes.getRl(),"1"));
        mParams.put("idx",dealwith(notes.getIdx()));
        mParams.put("local_create_time",dealwith(notes.getLocal_create_time()));
        mParams.put("local_update_time",dealwith(notes.getLocal_update_time()));
        mParams.put("insert_time",dealwith(notes.getInsert_time()));
        mParams.put("is_boldface",dealwith(notes.getIs_boldface(),"0"));
        mParams.put("is_title",dealwith(notes.getIs_title(),"0"));
        // Identifiers and the group name are attached only when non-blank. A note without an ID is
        // sent with no recordid key at all.
        if (!isEmpty(notes.getId())) mParams.put("recordid", notes.getId());
        if (!isEmpty(notes.getGroup_id())) mParams.put("group_id", notes.getGroup_id());
        if (!isEmpty(notes.getGroup_name())) mParams.put("name",notes.getGroup_name());
        if (!isEmpty(notes.getCustomer_id())) mParams.put("customerid",notes.getCustomer_id());
        // Only reminder notes, whose data_type is "7", carry the serialized reminder. For every
        // other type the reminder object is ignored.
        if ("7".equals(notes.getData_type()))//提醒
        {
            try {
                // Uses the shared Gson instance. Any exception is swallowed, so a failing reminder
                // just leaves the remind key out while the rest of the request is still built.
                String remind_json = mGson.toJson(notes.getRemind_info());
                if (!isEmpty(remind_json)) mParams.put("remind",remind_json);
            }
            catch (Exception e){}
        }
        // The log remark is prefixed with the session user's ID and an underscore. For example,
        // user "42" with remark "moved" sends "42_moved".
        if(!isEmpty(notes.getLog_remark()))mParams.put("log_remark",new StringBuilder(String.valueOf(mUserInfo.getId())).append("_").append(notes.getLog_remark()).toString());
        mParams.put("content_size",dealwith(notes.getContent_size()));
        mParams.put("icenter",dealwith(notes.getIcenter()));
        mParams.put("iproject",dealwith(notes.getIproject()));
        mParams.put("ilock",dealwith(notes.getIlock()));
        mParams.put("ippt",dealwith(notes.getIppt()));
        mParams.put("ilinktype",dealwith(notes.getIlinktype()));
        mParams.put("more_notes",dealwith(notes.getMore_notes()));
        mParams.put("group_type",dealwith(notes.getType(),"1"));
        mParams.put("icooperate_off",dealwith(notes.getIcooperate_off()));
        mParams.put("cooperate_goupid",dealwith(notes.getCooperate_goupid()));
        return addCommonBaseParams();
    }

    /**
     * 设置行动标签
     */
    public Map<String,String> putActionTagsADD(ActionTagsListEntity.CActionTagsList tag){
        mParams.clear();
        // The tag's own ID is sent under the status key. customerid is added only when the tag
        // carries one.
        mParams.put("status",tag.getId());
        if(!isEmpty(tag.getCustomerID()))mParams.put("customerid",tag.getCustomerID());
        return addCommonBaseParams();
    }

    /**
     * 获取标签列表
     */
    public Map<String,String> putActionTagsList(){
        // Adds no fields of its own, so the request carries only the four common keys.
        // putGroupHomeInfo, putImportContactList and putMiniapps work the same way.
        mParams.clear();
        return addCommonBaseParams();
    }


    /**
     * 添加标签
     */
    public Map<String,String> putTagsList(String id,String name){
        mParams.clear();
        // Either value may be left out. With both blank, only the common keys are sent.
        if(!isEmpty(id))mParams.put("id",id);
        if(!isEmpty(name))mParams.put("name",name);
        return addCommonBaseParams();
    }

    /**
     * 增量同步数据
     * @param KEY_DATATYPE 是否全部同步
     * @param KEY_SYSTIME 同步时间
     */
    public Map<String,String> putIncSyncData(String datatype,String systime){
        mParams.clear();
        // Blank datatype or systime values are left out rather than sent empty.
        if(!isEmpty(datatype))mParams.put("datatype",datatype);
        if(!isEmpty(systime))mParams.put("systime",systime);
        return addCommonBaseParams();
    }

    /**
     * 增量同步数据
     * @param KEY_DATATYPE 是否全部同步
     * @param KEY_SYSTIME 同步时间
     * @param KEY_PAGE 页数索引
     */
    public Map<String,String> putIncSyncData(String datatype,String systime,String page){
        mParams.clear();
        // Same keys as the two-argument version, plus an optional page index that is also omitted
        // when blank.
        if(!isEmpty(datatype))mParams.put("datatype",datatype);
        if(!isEmpty(systime))mParams.put("systime",systime);
        if(!isEmpty(page))mParams.put("page",page);
        return addCommonBaseParams();
    }

    /**
     * 编辑记录集
     * @param KEY_ID 记录集ID
     * @param KEY_GROUPNAME 记录集名字
     * @param KEY_CUSTOMERID 客户ID
     */
    public Map<String,String> putGroupEdit(String group_id, String name, String customerid, String type){
        mParams.clear();
        // id and customerid become empty text when null, and type falls back to "1".
        mParams.put("id",dealwith(group_id));
        mParams.put("name",name);
        mParams.put("type",dealwith(type,"1"));
        mParams.put("customerid",dealwith(customerid));
        return addCommonBaseParams();
    }

    /**
     * 删除便签
     * @param KEY_RECORDID 便签记录ID
     */
    public Map<String,String> putDelRecord(String noteID){
        mParams.clear();
        mParams.put("recordid",dealwith(noteID));
        return addCommonBaseParams();
    }

    /**
     * 发送小记分享
     */
    public Map<String,String>  putShareHistory(ShareHistoryEntity.ShareRequest share){
        mParams.clear();
        // Every share field except type and visiting_card is optional and omitted when blank. type
        // defaults to "1".
        if(!isEmpty(share.getGroup_id()))mParams.put("group_id",dealwith(share.getGroup_id()));
        mParams.put("type",dealwith(share.getType(),"1"));
        if(!isEmpty(share.getRecordids()))mParams.put("recordids",share.getRecordids());
        if(!isEmpty(share.getShow_card()))mParams.put("show_card",share.getShow_card());
        if(!isEmpty(share.getDstatus()))mParams.put("dstatus",share.getDstatus());
        if(!isEmpty(share.getRemark()))mParams.put("remark",share.getRemark());
        if(!isEmpty(share.getTime_type()))mParams.put("time_type",share.getTime_type());
        if(!isEmpty(share.getViewtype()))mParams.put("viewtype",share.getViewtype());
        mParams.put("visiting_card",dealwith(share.getVisiting_card()));
        return addCommonBaseParams();
    }

    /**
     * 获取小记分享
     */
    public Map<String,String> putGroupInfo(String group_id){
        mParams.clear();
        mParams.put("group_id",dealwith(group_id));
        return addCommonBaseParams();
    }

    /**
     * 记录归档
     */
    public Map<String,String> putAchiveCustomer(CArchiveRequest archive){
        mParams.clear();
        // ids and itype are copied as given. customerid is optional.
        mParams.put("ids",archive.getGroupID());
        mParams.put("itype",archive.getIType());
        if(!isEmpty(archive.getCustomerID()))mParams.put("customerid",archive.getCustomerID());
        // A non-blank customer name adds the full contact profile below. Without a name, only ids,
        // itype and the optional customerid are sent.
        if(!isEmpty(archive.getCustomerName()))
        {
            mParams.put("name",archive.getCustomerName());
            // The first array entry is sent as pinyin and the second as short_pinyin. Both indices
            // are read, so the utility must return at least two entries.
            String[] py = PinyinUtils.getInstance().pinyin(archive.getCustomerName());
            mParams.put("pinyin",py[0]);
            mParams.put("short_pinyin",py[1]);

            // sex falls back to "3" when the archive leaves it null. The other profile fields
            // become empty text.
            mParams.put("sex",dealwith(archive.getSex(),"3"));
            mParams.put("card_pic",dealwith(archive.getCardPic()));
            mParams.put("customer_pic",dealwith(archive.getCustomerPic()));
            mParams.put("position",dealwith(archive.getPosition()));
            mParams.put("company",dealwith(archive.getCompany()));
            mParams.put("labels",dealwith(archive.getLabels()));
            mParams.put("address",dealwith(archive.getAddress()));
            mParams.put("emails",dealwith(archive.getEmails()));
            mParams.put("phones",dealwith(archive.getPhones()));
            mParams.put("cards",dealwith(archive.getCards()));
            mParams.put("policys",dealwith(archive.getPolicys()));
            mParams.put("familys",dealwith(archive.getFamilys()));
            mParams.put("comments",dealwith(archive.getRemark()));
        }
        return addCommonBaseParams();
    }

    /**
     * 添加联系人
     */
    public Map<String,String> putAddCustomer(CIncSyncCustomers.CCustomerInfo customer){
        // A local Gson instance serializes the policy, family and property lists below.
        Gson gson = new Gson();
        mParams.clear();
        mParams.put("itype",dealwith(customer.getItype()));
        mParams.put("name",dealwith(customer.getName()));
        mParams.put("pinyin",dealwith(customer.getPinyin()));
        mParams.put("short_pinyin",dealwith(customer.getShort_pinyin()));
        mParams.put("sex",dealwith(customer.getSex()));
        mParams.put("card_pic",dealwith(customer.getCard_pic()));
        mParams.put("customer_pic",dealwith(customer.getCustomer_pic()));
        mParams.put("birthday",dealwith(customer.getBirthday()));
        mParams.put("position",dealwith(customer.getPosition()));
        mParams.put("company",dealwith(customer.getCompany()));
        mParams.put("labels",dealwith(customer.getLabels()));
        mParams.put("address",dealwith(customer.getAddress()));
        mParams.put("emails",dealwith(customer.getEmails()));
        mParams.put("phones",dealwith(customer.getPhones()));
        mParams.put("cards",dealwith(customer.getCards()));
        mParams.put("comments",dealwith(customer.getComments()));
        // A non-empty policy list is serialized to JSON. Otherwise the customer's pre-encoded
        // policy string from get_policys is sent, so an empty list and a null list both fall
        // through to that string.
        List<CPolicysInfo> list_policys = customer.getPolicys();
        if(list_policys!=null && list_policys.size()!=0)
        {
            mParams.put("policys",dealwith(gson.toJson(list_policys)));
        }
        else
        {
            mParams.put("policys",dealwith(customer.get_policys()));
        }
        // Family members follow the same rule: a non-empty list becomes JSON, and anything else
        // falls back to the stored string form.
        List<CFamilyInfo> list_familys = customer.getFamilys();
        if(list_familys!=null && list_familys.size()!=0)
        {
            mParams.put("familys",dealwith(gson.toJson(list_familys)));
        }
        else
        {
            mParams.put("familys",dealwith(customer.get_familys()));
        }
        // Properties are always serialized from the object, with no string fallback.
        mParams.put("propertys",dealwith(gson.toJson(customer.getPropertys())));
        return addCommonBaseParams();
    }

    /**
     * 更新联系人
     */
    public Map<String,String> putUpdateCustomer(CIncSyncCustomers.CCustomerInfo customer){
        Gson gson = new Gson();
        mParams.clear();
        mParams.put("userid",dealwith(customer.getUserid()));
        // The customer is addressed by its own ID under customerid. The remaining keys mirror
        // putAddCustomer's profile fields.
        mParams.put("customerid",dealwith(customer.getId()));
        mParams.put("customer_pic",dealwith(customer.getCustomer_pic()));
        mParams.put("name",dealwith(customer.getName()));
        mParams.put("pinyin",dealwith(customer.getPinyin()));
        mParams.put("short_pinyin",dealwith(customer.getShort_pinyin()));
        mParams.put("birthday",dealwith(customer.getBirthday()));
        mParams.put("position",dealwith(customer.getPosition()));
        mParams.put("sex",dealwith(customer.getSex()));
        mParams.put("company",dealwith(customer.getCompany()));
        mParams.put("labels",dealwith(customer.getLabels()));
        mParams.put("emails",dealwith(customer.getEmails()));
        mParams.put("cards",dealwith(customer.getCards()));
        mParams.put("address",dealwith(customer.getAddress()));
        mParams.put("phones",dealwith(customer.getPhones()));
        mParams.put("card_pic",dealwith(customer.getCard_pic()));
        mParams.put("comments",dealwith(customer.getComments()));
        // Unlike putAddCustomer, the three list fields are always serialized from the lists, with
        // no fallback to the pre-encoded strings.
        mParams.put("familys",dealwith(gson.toJson(customer.getFamilys())));
        mParams.put("propertys",dealwith(gson.toJson(customer.getPropertys())));
        mParams.put("policys",dealwith(gson.toJson(customer.getPolicys())));
        return addCommonBaseParams();
    }

    /**
     * 删除便签
     */
    public Map<String,String> putDeleteNotes(String id){
        mParams.clear();
        // Sends the ID under id, whereas putDelRecord uses recordid for its ID.
        mParams.put("id",dealwith(id));
        return addCommonBaseParams();
    }

    /**
     * 删除联系人
     */
    public Map<String,String> putDeleteCustomer(String customer_id){
        mParams.clear();
        // Only the customer ID is added, with null replaced by empty text.
        mParams.put("customerid",dealwith(customer_id));
        return addCommonBaseParams();
    }

    /**
     * 置顶联系人
     */
    public Map<String,String> putCustomerStick(String customerId){
        mParams.clear();
        // The customer ID is copied without null substitution.
        mParams.put("customerid",customerId);
        return addCommonBaseParams();
    }

    /**
     * 移动联系人到Itype目录
     */
    public Map<String,String> putCustomerIType(String customerId, String itype){
        mParams.clear();
        mParams.put("customerid",customerId);
        // The target directory type travels under itype next to the customer ID.
        mParams.put("itype", itype);
        return addCommonBaseParams();
    }

    /**
     * 重命名联系人
     */
    public Map<String,String> putCustomerName(String customerId, String name){
        mParams.clear();
        mParams.put("customerid",customerId);
        // The new name is stored as given, together with the customer ID.
        mParams.put("name", name);
        return addCommonBaseParams();
    }

    /**
     * 获取管理团队
     */
    public Map<String,String> putIcs(String userid){
        mParams.clear();
        mParams.put("userid",userid);
        return addCommonBaseParams();
    }

    /**
     * 获取记录集
     */
    public Map<String,String> putGroupHomeInfo(){
        // No request fields of its own beyond the common keys.
        mParams.clear();
        return addCommonBaseParams();
    }

    /**
     * 获取提醒记录集
     */
    public Map<String,String> putCheckleader(String check){
        mParams.clear();
        // ischeck defaults to "1" when the argument is null.
        mParams.put("ischeck", dealwith(check,"1"));
        return addCommonBaseParams();
    }

    /**
     * 批量移动恢复操作
     */
    public Map<String,String> putBatchRecord(String ids,String to_groupIds){
        mParams.clear();
        // The destination group IDs go out under to_group_id. Either key is skipped when blank.
        if(!isEmpty(ids))mParams.put("ids",ids);
        if(!isEmpty(to_groupIds))mParams.put("to_group_id",to_groupIds);
        return addCommonBaseParams();
    }

    /**
     * 团队成员
     */
    public Map<String,String> putMemberList(String userid,String isme){
        mParams.clear();
        // The passed ID is sent as myUserid, separate from the userid and user_id common keys.
        mParams.put("myUserid",userid);
        mParams.put("isme",isme);
        return addCommonBaseParams();
    }

    /**
     * 用户列表
     */
    public Map<String,String> putUserList(String page,String isme,String keywords){
        mParams.clear();
        // page, isme and keywords are stored as given, without null substitution.
        mParams.put("page",page);
        mParams.put("isme",isme);
        mParams.put("keywords",keywords);
        return addCommonBaseParams();
    }

    /**
     * 删除团队用户
     */
    public Map<String,String> putRemoveTeam(String memberid){
        mParams.clear();
        // The member to remove is identified only by memberid.
        mParams.put("memberid",memberid);
        return addCommonBaseParams();
    }

    /**
     * 添加提醒
     */
    public Map<String,String> putRemindADD(CRemindInfo remind){
        mParams.clear();
        // Every reminder field is sent, with null replaced by empty text, so the server always
        // receives the full set of keys.
        mParams.put("id",dealwith(remind.getId()));//提醒ID
        mParams.put("title",dealwith(remind.getTitle()));//标题
        mParams.put("remark",dealwith(remind.getRemark()));//内容
        mParams.put("customer_id",dealwith(remind.getCustomer_id()));//记录ID
        mParams.put("idx",dealwith(remind.getIdx()));//索引
        mParams.put("remind_date",dealwith(remind.getRemind_date()));//提醒日期
        mParams.put("remind_time",dealwith(remind.getRemind_time()));//提醒时间
        mParams.put("remind_cycle",dealwith(remind.getRemind_cycle()));//提醒周期
        mParams.put("remind_way",dealwith(remind.getRemind_way()));//提醒方式
        mParams.put("finish",dealwith(remind.getFinish()));//是否完成
        mParams.put("create_time",dealwith(remind.getCreate_time()));
        mParams.put("update_time",dealwith(remind.getUpdate_time()));
        mParams.put("data_type",dealwith(remind.getData_type()));
        mParams.put("url",dealwith(remind.getUrl()));//地址
        mParams.put("file_size",dealwith(remind.getFile_size()));//图片大小
        mParams.put("url_title",dealwith(remind.getUrl_title()));//地址标题
        mParams.put("url_img",dealwith(remind.getUrl_img()));//地址图片
        mParams.put("url_content",dealwith(remind.getUrl_content()));//地址内容
        mParams.put("content_size",dealwith(remind.getContent_size()));//地址大小
        mParams.put("address",dealwith(remind.getAddress()));//定位地址
        return addCommonBaseParams();
    }

    /**
     * 删除提醒
     */
    public Map<String,String> putRemindDel(String ids){
        mParams.clear();
        mParams.put("ids",dealwith(ids));
        return addCommonBaseParams();
    }

    /**
     * 签到表
     */
    public Map<String,String> putSignInADD(CSignInList signin){
        mParams.clear();
        // All sign-in sheet fields are sent, with null turned into empty text.
        mParams.put("team_name",dealwith(signin.getTeam_name()));//团队
        mParams.put("photos",dealwith(signin.getPhotos()));//签到地址
        mParams.put("people_num",dealwith(signin.getPeople_num()));//签到人员
        mParams.put("attendance_num",dealwith(signin.getAttendance_num()));//已签到人员
        mParams.put("defaulter",dealwith(signin.getDefaulter()));//未签到人员
        mParams.put("sign_time",dealwith(signin.getSign_time()));//签到时间
        mParams.put("remarks",dealwith(signin.getRemarks()));//备注
        mParams.put("create_time",dealwith(signin.getCreate_time()));//创建时间
        mParams.put("update_time",dealwith(signin.getUpdate_time()));//更新时间
        return addCommonBaseParams();
    }

    /**
     * 签到记录
     */
    public Map<String,String> putSignInList(int page,int pagesize){
        mParams.clear();
        // Both numbers are sent as decimal text, so 2 and 20 become "2" and "20".
        mParams.put("page",String.valueOf(page));
        mParams.put("pagesize",String.valueOf(pagesize));
        return addCommonBaseParams();
    }

    /**
     * 设置团队应到人数
     */
    public Map<String,String> putSignInConfig(CSignInConfig config){
        mParams.clear();
        // Team name and default headcount are each sent only when non-blank. With both blank, only
        // the common keys remain.
        if(!isEmpty(config.getTeam_name()))mParams.put("team_name",config.getTeam_name());
        if(!isEmpty(config.getDefault_num()))mParams.put("default_num",config.getDefault_num());
        return addCommonBaseParams();
    }

    /**
     * 导入通讯录
     */
    public Map<String,String> putImportContact(String customer_list){
        mParams.clear();
        // The contact list arrives already encoded as one string and is sent under customers.
        mParams.put("customers",dealwith(customer_list));
        return addCommonBaseParams();
    }

    //----------------------------------------------------------------------------------------//
    //--------------------------------Http请求池【空间管理器】-------------------------------------------------//
    //----------------------------------------------------------------------------------------//

    /**
     * 导入通讯录
     */
    public Map<String,String> putImportContactList(){
        mParams.clear();
        return addCommonBaseParams();
    }


    //---------------------------------------------------------------------------------------//
    //--------------------------------Http请求池【空间团队构架】-------------------------------------------------//
    //---------------------------------------------------------------------------------------//
    /**
     * 创建团队
     * @param KEY_PID 依赖关系
     * @param KEY_TEAMNAME 团队名字
     * @param KEY_TEAMREMARK 团队备注
     * @param KEY_USERNAME 成员名字
     * @param KEY_HEADURL 成员头像
     */
    public Map<String,String> putTeamCreate(CStructureRequest request){
        mParams.clear();
        // The creator's name and avatar come from the session user, not from the request object.
        mParams.put("user_name",dealwith(mUserInfo.getRealname()));//昵称
        mParams.put("head_url",dealwith(mUserInfo.getHead_url()));//头像
        mParams.put("pid",dealwith(request.getPid()));//依赖关系
        mParams.put("team_name",dealwith(request.getTeam_name()));//名称
        mParams.put("team_remark",dealwith(request.getTeam_remark()));//备注
        return addCommonBaseParams();
    }

    /**
     * 团队详情
     */
    public Map<String,String> putTeamMember(String team_id,String member_id){
        mParams.clear();
        mParams.put("team_id",dealwith(team_id));
        // member_id is optional. When it is blank, the request names the team only.
        if(!isEmpty(member_id))mParams.put("member_id",member_id);
        return addCommonBaseParams();
    }

    /**
     * 成员详情
     * @param KEY_TEAM_ID 团队ID
     * @param KEY_USER_NAME 团队成员名字
     * @param KEY_HEAD_URL 团队成员头像
     * @param KEY_REALNAME 团队成员昵称
     * @param KEY_HOMEPAGE 首页地址
     * @param KEY_HOMEPAGE_TITLE 首页标签
     */
    public Map<String,String> putTeamEdit(String team_id, CStructureInfo.CStructureMember member){
        mParams.clear();
        mParams.put("team_id",dealwith(team_id));
        mParams.put("user_name",dealwith(member.getUser_name()));//用户
        // Avatar and realname are sent only when non-blank. homepage and homepage_title are copied
        // as given.
        if(!isEmpty(member.getHead_url()))mParams.put("head_url",member.getHead_url());//头像
        if(!isEmpty(member.getRealname()))mParams.put("realname",member.getRealname());//昵称
        mParams.put("homepage",member.getHomepage());//首页
        mParams.put("homepage_title",member.getHomepage_title());//标签
        return addCommonBaseParams();
    }

    /**
     * 团队邀请
     */
    public Map<String,String> putTeamInvite(String id){
        mParams.clear();
        // The invitation marks its source as "app". realname takes the session user's nickname,
        // user_name takes the realname, and the passed id travels in remark.
        mParams.put("ref","app");
        mParams.put("realname",dealwith(mUserInfo.getNickname()));//昵称
        mParams.put("user_name",dealwith(mUserInfo.getRealname()));//昵称
        mParams.put("head_url",dealwith(mUserInfo.getHead_url()));//头像
        mParams.put("remark",dealwith(id));
        return addCommonBaseParams();
    }

    /**
     * 获取用户详情
     * @param KEY_TARGETID 用户ID
     */
    public Map<String,String> putTeamUserinfo(String targetid){
        mParams.clear();
        // The target user's ID goes under target_userid, so it does not collide with the common
        // userid key.
        mParams.put("target_userid",dealwith(targetid));
        return addCommonBaseParams();
    }
    /**
     * 添加子节点，
     * pid:上级团队id,
     * team_ids:下级id，多个以逗号隔开
     */
    public Map<String,String> putTeamSub(String pid,String team_ids){
        mParams.clear();
        // pid is the parent team. team_ids may list several child team IDs separated by commas and
        // is sent unchanged.
        mParams.put("pid",dealwith(pid));
        mParams.put("team_ids",dealwith(team_ids));
        return addCommonBaseParams();
    }
    /**
     * 添加父节点，
     *  pid:上级团队id,
     *  team_id:下级id
     */
    public Map<String,String> putTeamSuper(String pid, String team_id){
        mParams.clear();
        mParams.put("pid", dealwith(pid));
        mParams.put("team_id", dealwith(team_id));
        return addCommonBaseParams();
    }
    /**
     * 通过或拒绝审核
     *  msg_id 消息ID
     *  audit  1=通过   2=拒绝
     */
    public Map<String,String> putTeamAudit(String msg_id, String audit){
        mParams.clear();
        // audit carries the decision as documented above. The value is not checked here.
        mParams.put("msg_id", dealwith(msg_id));
        mParams.put("audit", dealwith(audit));
        return addCommonBaseParams();
    }

    /**
     * 转让主管
     */
    public Map<String,String> putTeamTeansfer(String team_id, String in_userid){
        mParams.clear();
        // The team and the receiving user's ID are sent, with null turned into empty text.
        mParams.put("team_id",dealwith(team_id));
        mParams.put("in_userid",dealwith(in_userid));
        return addCommonBaseParams();
    }

    /**
     * 删除团队成员
     */
    public Map<String,String> putTeamDelete(String team_id, String d_user_id){
        mParams.clear();
        // The member to remove is sent as d_user_id alongside the team ID.
        mParams.put("team_id", dealwith(team_id));
        mParams.put("d_user_id", dealwith(d_user_id));
        return addCommonBaseParams();
    }

    /**
     * 修改团队，
     * team_type=0,修改团队名字传 team_name,
     * team_type=1 修改描述传team_remark,
     * team_type=2 修改是否可见 member_invisible
     */
    public Map<String,String> putTeamInput(String team_id, String team_value, int team_type){
        mParams.clear();
        mParams.put("id", dealwith(team_id));
        // team_type decides which single key carries team_value. For example, team_type 1 with
        // "Sales" sends id plus team_remark="Sales". Any type other than 0, 1 or 2 sends only id
        // and the common keys.
        switch (team_type){
            case 0:
                mParams.put("team_name", dealwith(team_value));
                break;
            case 1:
                mParams.put("team_remark", dealwith(team_value));
                break;
            case 2:
                mParams.put("member_invisible",dealwith(team_value));//修改是否可见  0否，1是
                break;
        }
        return addCommonBaseParams();
    }

    /**
     * 审核通讯录列表
     * type=1 为审核，type=2为调整团队，
     * msg_id：type=1为消息ID，type=2为团队ID
     */
    public Map<String,String> putTeamCheck(String message_id, String type){
        mParams.clear();
        // msg_id holds a message ID when type is "1" and a team ID when type is "2".
        mParams.put("msg_id", dealwith(message_id));
        mParams.put("type", dealwith(type));
        return addCommonBaseParams();
    }

    //---------------------------------------------------------------------------------------//
    //--------------------------------Http请求池【空间信息发布】-------------------------------------------------//
    //---------------------------------------------------------------------------------------//

    /**
     * 信息发布-模板保存
     */
    public Map<String,String> putModel(CWorkModel model){
        mParams.clear();
        // release_flag is copied as given, without null substitution. The other header fields
        // become empty text, and range defaults to "1".
        mParams.put("release_flag",model.getRelease_flag());//1.工作日志 2.信息采集和签到签退
        mParams.put("team_id",dealwith(model.getTeam_id()));//团队id
        mParams.put("name",dealwith(model.getTemplate_name()));//模板名字
        mParams.put("type",dealwith(model.getType()));// 1：简单问答
        mParams.put("url_label",dealwith(model.getUrl_label()));//url标记
        mParams.put("url_address",dealwith(model.getUrl_address()));//url地址
        mParams.put("range",dealwith(model.getRange(),"1"));//范围，（1仅自己可见，2所有人可见）
        mParams.put("remark",dealwith(model.getRemark()));//表头内容
        mParams.put("authenticator_id",dealwith(model.getAuthenticator_id()));//重复签到
        mParams.put("question",dealwith(model.getQuestion()));//信息采集表头、1、文字、图片、组图；2、签到、定位、识别二维码，
        // extra_data and template_id are added only when non-blank. extraData2json is called
        // twice, once for the test and once for the stored value.
        if(!isEmpty(model.extraData2json()))mParams.put("extra_data",model.extraData2json());//数据Json
        if(!isEmpty(model.getTemplate_id()))mParams.put("template_id",model.getTemplate_id());//模板ID
        try
        {
            // Builds the questions value as nested JSON shaped like
            // {"questions":[{"question","extra_data":{...},"options":[...]}]}. Any exception
            // inside, such as a null question or option list, is logged and the key is left out,
            // while the other parameters are still returned.
            List<CWorkJson.CWorkQuestion> list_question = model.getQuestions();
            JSONArray json_questions_array = new JSONArray();
            CWorkJson.CWorkQuestion work_question;
            for(Iterator<CWorkJson.CWorkQuestion>  question_iter = list_question.iterator();question_iter.hasNext();)
            {
                work_question = question_iter.next();
                JSONObject json_questions =  new JSONObject();
                json_questions.put("question",dealwith(work_question.getQuestion()));
                CWorkJson.CWorkQuestionData extra_data = work_question.getExtra_data();
                // extra_data is attached to a question only when the question has one.
                if(extra_data!=null)
                {
                    JSONObject json_extradata = new JSONObject();
                    json_extradata.put("time",dealwith(extra_data.getTime()));
                    json_extradata.put("end_time",dealwith(extra_data.getEnd_time()));
                    json_extradata.put("address",dealwith(extra_data.getAddress()));
                    json_extradata.put("url_address",dealwith(extra_data.getUrl_address()));
                    json_extradata.put("url_label",dealwith(extra_data.getUrl_label()));
                    String[] str_pics = extra_data.getPic();
                    // Pictures become a JSON array only when at least one exists. Otherwise pic is
                    // omitted from that question's extra data.
                    if(str_pics!=null && str_pics.length!=0)
                    {
                        JSONArray json_pics = new JSONArray();
                        for(String str : str_pics)
                        {
                            json_pics.put(str);
                        }
                        json_extradata.put("pic",json_pics);
                    }
                    json_extradata.put("contact",dealwith(extra_data.getContact()));
                    json_extradata.put("remark",dealwith(extra_data.getRemark()));
                    json_extradata.put("share",dealwith(extra_data.getShare()));
                    json_extradata.put("user_number",dealwith(extra_data.getUser_number()));
                    json_questions.put("extra_data",json_extradata);
                }
                List<CWorkJson.CWorkQuestion.OptionsItem> list_options = work_question.getOptions();
                CWorkJson.CWorkQuestion.OptionsItem option;
                JSONArray json_option_array = new JSONArray();
                // Each option becomes one JSON object with option, type, url and user_id, kept in
                // list order.
                for(Iterator<CWorkJson.CWorkQuestion.OptionsItem> options_iter = list_options.iterator();options_iter.hasNext();)
                {
                    option = options_iter.next();
                    JSONObject json_option = new JSONObject();
                    json_option.put("option",dealwith(option.getOption()));
                    json_option.put("type",dealwith(option.getType()));
                    json_option.put("url",dealwith(option.getUrl()));
                    String user_id = option.getUser_id();
                    // An option without its own user_id, as judged by StringUtils.isEmpty, is
                    // stamped with the session user's ID, so every option sent names a user.
                    if(StringUtils.getInstance().isEmpty(user_id))user_id = getUserID();
                    json_option.put("user_id",user_id);
                    json_option_array.put(json_option);
                }
                json_questions.put("options",json_option_array);
                json_questions_array.put(json_questions);
            }
            JSONObject json_questionGroup = new JSONObject();
            json_questionGroup.put("questions",json_questions_array);
            // The whole structure is flattened to one JSON string and stored under questions.
            mParams.put("questions",dealwith(json_questionGroup.toString()));
        }
        catch (Exception e)
        {
            // Only the exception message is logged. The method then still adds the common keys and
            // returns the partly filled map.
            LogUtils.e(e.getMessage());
        }
        return addCommonBaseParams();
    }

    /**
     * 信息发布-模板列表
     * @param KEY_PLATFORM 平台
     * @param KEY_TEAMID 团队ID
     * @param KEY_USERID 用户ID
     * @param KEY_STATUS 1.模板曾经是否创建 0.已删除 2.已创建 3.文件删除
     * @param KEY_PARENT 1.模板文件ID  2.文件创建人  第一次传0  默认为0
     * @param KEY_VERSION 1.较新版本  默认为0
     */
    public Map<String,String> putTemplate1(String team_id, String status, String module, String user_id, String version){
        mParams.clear();
        // status, parent (taken from module) and version are each optional and omitted when blank.
        if(!isEmpty(status))mParams.put("status",status);
        if(!isEmpty(module))mParams.put("parent",module);
        if(!isEmpty(version))mParams.put("version",version);
        mParams.put("team_id", dealwith(team_id));//团队id
        // A non-blank user_id replaces the session user's ID in the common user_id key. userid
        // still names the session user.
        return !isEmpty(user_id) ? addCommonBaseParams(user_id) : addCommonBaseParams();
    }

    /***
     * 信息发布-模板复制
     * @param KEY_TEAMID 团队ID
     * @param KEY_TEMPLATEID 模板ID
     * @param KEY_TEAM_MEMBER_ID 成员ID（用户ID，按逗号隔开）
     */
    public Map<String,String> putTemplate(String team_id,String template_id,String user_ids){
        mParams.clear();
        mParams.put("team_id", dealwith(team_id));//团队ID
        mParams.put("template_id", dealwith(template_id));//模板ID
        // Member IDs are sent under team_member_id only when given.
        if(!isEmpty(user_ids))mParams.put("team_member_id", user_ids);//成员id
        return addCommonBaseParams();
    }

    /**
     * 信息发布-模板删除
     * @param KEY_TEAMID 团队ID
     * @param KEY_TEMPLATEID 模板ID
     * @param KEY_STATUS
     */
    public Map<String,String> putTemplateStatus(String team_id,String template_id,String status){
        mParams.clear();
        mParams.put("team_id", dealwith(team_id));//团队ID
        mParams.put("template_id", dealwith(template_id));//模板ID
        mParams.put("status", dealwith(status));//模板删除
        return addCommonBaseParams();
    }

    /**
     * 信息发布-团队消息列表
     * @param KEY_PLATFORM 平台
     * @param KEY_TEAMID 团队ID
     * @param KEY_USERID 用户ID
     * @param KEY_DATA_TYPE 消息类型（ 1、收件，2、发件，3、通知，4、提醒，5、批示，6、审核）
     */
    public Map<String,String> putMessage(String data_type,String team_id){
        mParams.clear();
        mParams.put("data_type",dealwith(data_type));//转发类型
        // team_id is optional, while data_type is always present, as empty text when null.
        if(!isEmpty(team_id))mParams.put("team_id",team_id);//团队id
        return addCommonBaseParams();
    }
    /**
     * 信息发布-模板问题保存，多选答案保存
     * @param KEY_TEAMID 团队ID
     * @param KEY_TEMPLATEID 模板ID
     * @param KEY_QUESTION 保存的问题
     * @param KEY_OPTIONS 保存的存案
     */
    public Map<String,String> putAnswer( CModelQuestion question)
    {
        mParams.clear();
        mParams.put("team_id", dealwith(question.getTeam_id()));
        mParams.put("template_id", dealwith(question.getTemplate_id()));
        mParams.put("Multiselect",dealwith(question.getMultiselect()));//答案
        mParams.put("question", dealwith(question.getQuestion()));//问题
        mParams.put("options", dealwith(question.getOptions()));//答案
        // The question is wrapped in a CWorkExtraData and a CWorkModel so that CWorkModel's
        // extra-data JSON encoding can be reused.
        String extra_data_json = new CWorkModel(new CWorkExtraData(question)).extraData2json();
        mParams.put("extra_data",dealwith(extra_data_json));//答案
        return addCommonBaseParams();
    }


    /**
     * 信息发布-获取数据
     * @param KEY_TEAMID 团队ID
     * @param KEY_TEMPLATEID 模板ID
     * @param KEY_OPTIONS 保存的存案
     * @param KEY_QUESTION 问题
     */
    public Map<String,String> putAnswer( CRecordAnswer answer)
    {
        mParams.clear();
        mParams.put("team_id", dealwith(answer.getTeam_id()));
        mParams.put("template_id", dealwith(answer.getTemplate_id()));
        mParams.put("page_size", dealwith(answer.getPage_size()));
        mParams.put("page_index", dealwith(answer.getPage_index()));
        if(!isEmpty(answer.getQuestion()))mParams.put("question", answer.getQuestion());//问题
        if(!isEmpty(answer.getOptions()))mParams.put("option", answer.getOptions());//答案
        if(!isEmpty(answer.getDate()))mParams.put("date", answer.getDate());//时间
        if(!isEmpty(answer.getComment_flag()))mParams.put("comment_flag", answer.getComment_flag());//评论标记
        // The queried user defaults to the session user when the answer's user_id is null. Only
        // null triggers the default, so an empty string is sent as is.
        return addCommonBaseParams(dealwith(answer.getUser_id(),getUserID()));
    }

    /**
     * 信息发布-获取数据【首页消息】
     * @param KEY_TEAMID 团队ID
     * @param KEY_TEMPLATEID 模板ID
     * @param KEY_USERID   用户ID
     * @param KEY_ANSWER_ID 答案ID
     * @param KEY_OPTIONS 保存的存案
     * @param KEY_QUESTION 问题
     */
    public Map<String,String> putAnswer( CRecordAnswer answer, boolean hasId)
    {
        mParams.clear();
        // With hasId, a single answer is fetched by answer_id and the paging and filter keys are
        // skipped. Without it, the request pages through answers with optional question, option
        // and date filters.
        if(hasId)
        {
            mParams.put("answer_id", dealwith(answer.getAnswer_id()));
        }
        else
        {
            mParams.put("page_size", dealwith(answer.getPage_size()));
            mParams.put("page_index", dealwith(answer.getPage_index()));
            if(!isEmpty(answer.getQuestion()))mParams.put("question", answer.getQuestion());//问题
            if(!isEmpty(answer.getOptions()))mParams.put("option", answer.getOptions());//答案
            if(!isEmpty(answer.getDate()))mParams.put("date", answer.getDate());//时间
        }
        mParams.put("team_id", dealwith(answer.getTeam_id()));
        mParams.put("template_id", dealwith(answer.getTemplate_id()));
        return addCommonBaseParams(dealwith(answer.getUser_id(),getUserID()));
    }

    /**
     * 信息发布-工作报告-报告详情
     * @param KEY_TEAMID 团队ID
     * @param KEY_TEMPLATEID 模板ID
     * @param KEY_DATE 日期
     * @param KEY_USERID   用户ID
     */
    public Map<String,String> putUserReport( CRecordUserReport report)
    {
        mParams.clear();
        mParams.put("team_id", dealwith(report.getTeam_id()));
        mParams.put("template_id", dealwith(report.getTemplate_id()));
        mParams.put("date", dealwith(report.getDate()));
        // user_id comes from the report, and a null becomes empty text rather than the session
        // user's ID.
        return addCommonBaseParams(dealwith(report.getUser_id()));
    }

    /**
     * 信息发布-统计表-答案
     * @param KEY_TEAMID 团队ID
     * @param KEY_TEMPLATEID 模用ID
     * @param KEY_QUESTION 问题
     * @param KEY_OPTION 答案
     * @param KEY_DATE 时间
     */
    public Map<String,String> putAnswerMembers( CRecordAnswerMembers members)
    {
        mParams.clear();
        mParams.put("team_id", dealwith(members.getTeam_id()));
        mParams.put("template_id", dealwith(members.getTemplate_id()));
        // The filters are checked with StringUtils.isEmpty rather than the local isEmpty. Each is
        // sent only when set.
        if(!StringUtils.getInstance().isEmpty(members.getQuestion()))mParams.put("question", dealwith(members.getQuestion()));
        if(!StringUtils.getInstance().isEmpty(members.getOption()))mParams.put("option", dealwith(members.getOption()));
        if(!StringUtils.getInstance().isEmpty(members.getDate()))mParams.put("date", dealwith(members.getDate()));
        return addCommonBaseParams();
    }


    /**
     * 团队消息已读
     */
    public Map<String,String> putRead(String data_type, String ids){
        mParams.clear();
        mParams.put("data_type", dealwith(data_type));
        // The id key is left out when ids is blank, so only data_type and the common keys are
        // sent.
        if(!isEmpty(ids))mParams.put("id", ids);
        return addCommonBaseParams();
    }

    /**
     * 团队消息删除
     */
    public Map<String,String> putDelete(String msg_ids){
        mParams.clear();
        // The passed string is sent unchanged under msg_id.
        mParams.put("msg_id", dealwith(msg_ids));
        return addCommonBaseParams();
    }

    //---------------------------------------------------------------------------------------//
    //--------------------------------Http请求池【空间在线支付】-------------------------------------------------//
    //---------------------------------------------------------------------------------------//
    /**
     * 提交校验码
     */
    public Map<String,String> putCheck(String check_code){
        mParams.clear();
        // The check code is sent under code.
        mParams.put("code", dealwith(check_code));
        return addCommonBaseParams();
    }

    /**
     * 获取二维码地址
     */
    public Map<String,String> putPay(PayInfo info){
        mParams.clear();
        // Only the order type and data type are read from PayInfo.
        mParams.put("order_type", dealwith(info.getOrder_type()));
        mParams.put("data_type", dealwith(info.getData_type()));
        return addCommonBaseParams();
    }

    /**
     * 获取检测二维码状态
     */
    public Map<String,String> putPayCheck(String order_num){
        mParams.clear();
        // The order number is sent under order_no.
        mParams.put("order_no", dealwith(order_num));
        return addCommonBaseParams();
    }

    /**
     * 获取模板列表
     */
    public Map<String,String> putTemplateList(String team_id,String relation_id){
        mParams.clear();
        mParams.put("team_id", dealwith(team_id));
        // relation_id takes the place of user_id in the common keys, while userid stays the
        // session user.
        return addCommonBaseParams(relation_id);
    }

    /**
     * 通讯录加好友
     */
    public Map<String,String> putRelation(String customer_id,String relation_id){
        mParams.clear();
        mParams.put("customerid", dealwith(customer_id));
        // Both the customer and the relation ID are sent, with null turned into empty text.
        mParams.put("relationid", dealwith(relation_id));
        return addCommonBaseParams();
    }

    /**
     * 获取回复列表&&删除回复
     */
    public Map<String,String> putRecordWord(String answer_id,String comment_id){
        mParams.clear();
        // A blank comment_id means list mode, in which answer_id is sent. Otherwise it is delete
        // mode: the first argument goes out as sender_id together with comment_id.
        if(isEmpty(comment_id))
        {
            mParams.put("answer_id", dealwith(answer_id));
        }
        else
        {
            mParams.put("sender_id", dealwith(answer_id));
            mParams.put("comment_id", dealwith(comment_id));
        }
        return addCommonBaseParams();
    }


    /**
     * 添加回复
     */
    public Map<String,String> putRecordWord(CRecordWordEntity.CRecordWord record_word){
        mParams.clear();
        // Every reply field is sent, with null turned into empty text.
        mParams.put("answer_id", dealwith(record_word.getAnswer_id()));
        mParams.put("sender_id", dealwith(record_word.getSender_id()));
        mParams.put("sender_name", dealwith(record_word.getSender_name()));
        mParams.put("sender_head_photo", dealwith(record_word.getSender_head_photo()));
        mParams.put("comment", dealwith(record_word.getComment()));
        return addCommonBaseParams();
    }

    /**
     * 绑定微信
     */
    public Map<String,String> putWatch(WatchUserEntity user,String username){
        mParams.clear();
        // Each account field is sent only when non-blank. The nickname goes under name rather than
        // nickname.
        if(!isEmpty(username))mParams.put("username", username);
        if(!isEmpty(user.getOpenid()))mParams.put("openid", user.getOpenid());
        if(!isEmpty(user.getNickname()))mParams.put("name", user.getNickname());
        if(!isEmpty(user.getSex()))mParams.put("sex", user.getSex());
        if(!isEmpty(user.getProvince()))mParams.put("province", user.getProvince());
        if(!isEmpty(user.getCity()))mParams.put("city", user.getCity());
        if(!isEmpty(user.getUnionid()))mParams.put("unionid", user.getUnionid());
        if(!isEmpty(user.getHeadimgurl()))mParams.put("headimgurl", user.getHeadimgurl());
        return addCommonBaseParams();
    }


    /**
     * 获取评论列表
     */
    public Map<String,String> putComment(String groupid,String page,String pagesize){
        mParams.clear();
        // Paging values are sent as given text, with null turned into empty text.
        mParams.put("group_id", dealwith(groupid));
        mParams.put("page", dealwith(page));
        mParams.put("pagesize", dealwith(pagesize));
        return addCommonBaseParams();
    }

    /**
     * 添加评论
     */
    public Map<String,String> putAddComment(String recordid,String comment){
        mParams.clear();
        // The comment text goes under content, the same key putAddReply uses.
        mParams.put("recordid", dealwith(recordid));
        mParams.put("content", dealwith(comment));
        return addCommonBaseParams();
    }

    /**
     * 公开
     */
    public Map<String,String> putPublishComment(String group_id,String publish){
        mParams.clear();
        // The comment, publish and reply requests here address their target through the _id key.
        mParams.put("_id", dealwith(group_id));
        mParams.put("publish", dealwith(publish));
        return addCommonBaseParams();
    }

    /**
     * 删除评论
     */
    public Map<String,String> putDeleteComment(String group_id){
        mParams.clear();
        mParams.put("_id", dealwith(group_id));
        return addCommonBaseParams();
    }


    /**
     * 添加回复
     */
    public Map<String,String> putAddReply(String recordid,String reply){
        mParams.clear();
        mParams.put("_id", dealwith(recordid));
        mParams.put("content", dealwith(reply));
        return addCommonBaseParams();
    }

    /**
     * 更新权限
     */
    public Map<String,String> putTemplateAuth(String team_id,String template_id,String range){
        mParams.clear();
        mParams.put("team_id", dealwith(team_id));
        mParams.put("template_id",dealwith(template_id));
        // The range value is sent under the key flag.
        mParams.put("flag", dealwith(range));
        return addCommonBaseParams();
    }

    /**
     * 获取更新成员
     */
    public Map<String,String> putAnswerMembers(String team_id,String template_id,String question)
    {

        mParams.clear();
        mParams.put("team_id",dealwith(team_id));
        mParams.put("template_id",dealwith(template_id));
        mParams.put("question",dealwith(question));
        // version is fixed at "1" for this request.
        mParams.put("version","1");
        return addCommonBaseParams();
    }

    /**
     * 获取对应模版
     */
    public Map<String,String> putCalendarShare(String team_id,String template_id,String data,String type)
    {

        mParams.clear();
        mParams.put("team_id",dealwith(team_id));
        mParams.put("template_id",dealwith(template_id));
        // The data argument is sent under the question key.
        mParams.put("question",dealwith(data));
        mParams.put("type",dealwith(type));
        return addCommonBaseParams();
    }


    /**
     * 升级成微信笔记
     */
    public Map<String,String> putNotes(CIncSyncGroups.CGroupsInfo cIncSyncGroups){
        mParams.clear();
        mParams.put("id",dealwith(cIncSyncGroups.getId()));
        mParams.put("name",dealwith(cIncSyncGroups.getName()));
        mParams.put("cooperate_goupid",dealwith(cIncSyncGroups.getCooperate_goupid()));//第三方CODE
        // type defaults to "5" and icooperate_off to "1" when the group leaves them null.
        mParams.put("type",dealwith(cIncSyncGroups.getType(),"5"));
        mParams.put("icooperate_off",dealwith(cIncSyncGroups.getIcooperate_off(),"1"));
        mParams.put("customerid",dealwith(cIncSyncGroups.getCustomer_id()));
        return addCommonBaseParams();
    }


    /**
     * 按第三方CODE请求笔记
     */
    public Map<String,String> putNotes(String cooperate_goupid){
        mParams.clear();
        // Notes are requested by the third-party code alone.
        mParams.put("cooperate_goupid",dealwith(cooperate_goupid));
        return addCommonBaseParams();
    }

    /**
     * 获取小程序列表
     */
    public Map<String,String> putMiniapps(){
        mParams.clear();
        return addCommonBaseParams();
    }

    /**
     * 获取小程序页面
     */
    public Map<String,String> putMiniapp(String appid,String group_id){
        mParams.clear();
        // Both the app ID and the group ID are sent, with null turned into empty text.
        mParams.put("appid",dealwith(appid));
        mParams.put("group_id",dealwith(group_id));
        return addCommonBaseParams();
    }
}
