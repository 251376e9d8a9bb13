/*
 * Gathers the constant values that the program's components share, split between two nested
 * interfaces: ACTION holds dotted action names, and EXTRA holds key names plus small integer and
 * string codes. There are no methods and no state. Every member is a compile-time constant, so the
 * Java compiler copies each value into every class that reads it, and a changed value only reaches
 * callers that are recompiled. Several pairs of constants hold identical values and cannot be told
 * apart once copied. Any code matching these values with String.equals must use the exact text,
 * because that comparison is case-sensitive.
 */
package melnodex.libs.activity;

/**
 * Used only as a holder for constants. Interface fields are implicitly public, static and final,
 * and nested member interfaces are implicitly static, so members are reached as
 * IntentAction.ACTION.X or IntentAction.EXTRA.X without any instance.
 */
public interface IntentAction {

    /**
     * Each value is a package path, then a segment spelled action (ACTION in the report group),
     * then a class-like final name. The groups follow the package: general screens under
     * melnodex.libs.activity, then team message, statistics, structure and sign-in, then remind,
     * pay, report and album. Every constant name is distinct, but not every value is.
     */
    interface ACTION {


        String ACTION_IMAGEBIG = "melnodex.libs.activity.action.ImageBigActivity";
        String ACTION_GROUPEDIT = "melnodex.libs.activity.action.GroupEditActivity";
        String ACTION_GROUPIMAGE = "melnodex.libs.activity.action.GroupImageActivity";
        String ACTION_REMINDGROUP = "melnodex.libs.activity.action.RemindGroupActivity";
        String ACTION_REMINDGROUPSEARCH = "melnodex.libs.activity.action.RemindGroupSearchActivity";
        String ACTION_REMINDEDIT = "melnodex.libs.activity.action.RemindEditActivity";
        String ACTION_REMINDDATE = "melnodex.libs.activity.action.RemindDateActivity";

        String ACTION_REMINDSEARCH = "melnodex.libs.activity.action.RemindSearchActivity";
        String ACTION_REMINDLIST = "melnodex.libs.activity.action.RemindListActivity";

        String ACTION_MYSELFSETTINGS = "melnodex.libs.activity.action.MyselfSettingsActivity";

        /**
         * Holds exactly the same text as ACTION_HOMETAB below. Either constant can be used, and no
         * comparison against the value can reveal which one a caller chose.
         */
        String ACTION_MAIN = "melnodex.libs.activity.action.HomeTabActivity";

        String ACTION_CONTACTS = "melnodex.libs.activity.action.ContactsActivity";

        String ACTION_MYSELFEDITUSER = "melnodex.libs.activity.action.MyselfEditUserActivity";

        String ACTION_SEARCHGROUP = "melnodex.libs.activity.action.SearchGroupActivity";
        String ACTION_TAGSLIST = "melnodex.libs.activity.action.TagsListActivity";
        String ACTION_TAGSORDER = "melnodex.libs.activity.action.TagsOrderActivity";
        String ACTION_TAGSEDIT = "melnodex.libs.activity.action.TagsEditActivity";
        String ACTION_URLLINK = "melnodex.libs.activity.action.UrlLinkActivity";
        String ACTION_NOTESFILE = "melnodex.libs.activity.action.SujiNotesFileActivity";
        String ACTION_LOGIN = "melnodex.libs.activity.action.LoginActivity";
        String ACTION_FORGETPASSWORD = "melnodex.libs.activity.action.ForgetPasswordActivity";
        /**
         * Same value as ACTION_MAIN above; see that entry.
         */
        String ACTION_HOMETAB = "melnodex.libs.activity.action.HomeTabActivity";

        String ACTION_REGIST = "melnodex.libs.activity.action.RegistActivity";
        String ACTION_REGISTUSERINFO = "melnodex.libs.activity.action.RegistUserinfoActivity";
        String ACTION_REGISTPASSWORD = "melnodex.libs.activity.action.RegistPasswordActivity";
        String ACTION_REGISTCODE = "melnodex.libs.activity.action.RegistCodeActivity";

        String ACTION_MYSELFEDITTEXT = "melnodex.libs.activity.action.MyselfEditTextActivity";
        /**
         * The value spells MySelf with a capital S, while ACTION_MYSELFEDITTEXT and
         * ACTION_MYSELFEDITSEX next to it use Myself. Since matching is case-sensitive, the text
         * only lines up when taken from this constant, not retyped from its name.
         */
        String ACTION_MYSELFEDITCITY = "melnodex.libs.activity.action.MySelfEditCityActivity";
        String ACTION_MYSELFEDITSEX = "melnodex.libs.activity.action.MyselfEditSexActivity";
        String ACTION_SUJISHARE = "melnodex.libs.activity.action.SujiShareActivity";
        String ACTION_SUJIMODEL = "melnodex.libs.activity.action.SujiShareModelActivity";
        String ACTION_SUJIBURNTIME = "melnodex.libs.activity.action.SujiShareBurnTimeActivity";
        String ACTION_MELNODEX = "melnodex.libs.activity.action.MelnodexActivity";
        /**
         * From here the package path moves under melnodex.libs.team, with one sub-package per area
         * (message, statistics, structure, signin). The constant names keep the flat ACTION_
         * prefix, so a constant's name does not show its package.
         */
        String ACTION_MSGTEAMHELP = "melnodex.libs.team.message.action.MessageTeamHelpActivity";
        String ACTION_MSGTEAMNEWHELP = "melnodex.libs.team.message.action.MessageTeamNewHelpActivity";
        String ACTION_MSGTEAMNEWDETAIL = "melnodex.libs.team.message.action.MessageTeamNewDetailActivity";
        String ACTION_MSGTEAMMEMBER = "melnodex.libs.team.message.action.MessageTeamMemberActivity";
        String ACTION_MSGTEAMSUB = "melnodex.libs.team.message.action.MessageTeamSubActivity";
        String ACTION_MSGRECORDHELP = "melnodex.libs.team.message.action.MessageRecordHelpActivity";

        /**
         * Statistics actions are not all in this block; ACTION_AMOUNTLLIST and the ACTION_MODEL
         * entries further down share the same statistics package.
         */
        String ACTION_RECORDDETAIL = "melnodex.libs.team.statistics.action.StatisticsRecordDetailActivity";
        String ACTION_RECORDCUSTOMER = "melnodex.libs.team.statistics.action.StatisticsRecordCustomerActivity";
        String ACTION_RECORDCONTACT = "melnodex.libs.team.statistics.action.StatisticsRecordContactActivity";
        String ACTION_RECORDLIST = "melnodex.libs.team.statistics.action.StatisticsRecordListActivity";
        String ACTION_RECORDNEWADD = "melnodex.libs.team.statistics.action.StatisticsRecordNewAddActivity";
        String ACTION_RECORDGROUP = "melnodex.libs.team.statistics.action.StatisticsRecordGroupActivity";
        String ACTION_TEAMREPORT = "melnodex.libs.team.statistics.action.StatisticsTeamReportActivity";
        String ACTION_ITEMDETAIL = "melnodex.libs.team.statistics.action.StatisticsItemDetailActivity";

        /**
         * Structure actions span this block and the next one, up to ACTION_STRUCTURESUPER. Both
         * ACTION_STRUCTURESUPER1 and ACTION_STRUCTURESUPER exist, and their values differ only by
         * the 1 before Activity.
         */
        String ACTION_TEAMLIST = "melnodex.libs.team.structure.action.StructureTeamsListActivity";
        String ACTION_TEAMINPUT = "melnodex.libs.team.structure.action.StructureTeamInputActivity";
        String ACTION_TEAMMAIN = "melnodex.libs.team.structure.action.StructureTeamMainActivity";
        String ACTION_TEAMSUBLIST = "melnodex.libs.team.structure.action.StructureTeamSubActivity";
        String ACTION_TEAMSUBNEW = "melnodex.libs.team.structure.action.StructureTeamSubNewActivity";
        String ACTION_TEAMMEMBERLIST = "melnodex.libs.team.structure.action.StructureTeamMemberListActivity";
        String ACTION_TEAMMEMBERINFO = "melnodex.libs.team.structure.action.StructureTeamMemberInfoActivity";
        String ACTION_TEAMSCAN = "melnodex.libs.team.structure.action.StructureTeamScanActivity";
        String ACTION_TEAMINVITE = "melnodex.libs.team.structure.action.StructureTeamInviteActivity";
        String ACTION_TEAMMANAGE = "melnodex.libs.team.structure.action.StructureTeamManageActivity";

        String ACTION_TEAMCREATE = "melnodex.libs.team.structure.action.StructureTeamCreateActivity";
        String ACTION_TEAMCOMMIT = "melnodex.libs.team.structure.action.StructureTeamCommitActivity";
        String ACTION_TEAMTRANSFER = "melnodex.libs.team.structure.action.StructureTeamTransferActivity";
        String ACTION_TEAMHOMEPAGE = "melnodex.libs.team.structure.action.StructureHomepageActivity";
        String ACTION_STRUCTUREPHONEBOOK = "melnodex.libs.team.structure.action.StructurePhoneBookActivity";
        String ACTION_STRUCTURESUPER1 = "melnodex.libs.team.structure.action.StructureSuperTeam1Activity";
        String ACTION_TEAMDETAILSPLASH = "melnodex.libs.team.structure.action.StructureDetailSplashActivity";
        String ACTION_TEAMMYSELF = "melnodex.libs.team.structure.action.StructureMyselfActivity";
        String ACTION_STRUCTURESUPER = "melnodex.libs.team.structure.action.StructureSuperTeamActivity";
        /**
         * This value ends in a BOARDCAST_ segment instead of a class-like name, as does
         * ACTION_SYNCTOKEN. Unlike its neighbours, it cannot be read as a screen name, so it has
         * to be matched verbatim.
         */
        String ACTION_CALLPHONE = "melnodex.libs.activity.action.BOARDCAST_CALLPHONE";
        String ACTION_SIGNINLIST = "melnodex.libs.team.signin.action.SignInListActivity";
        String ACTION_SIGNINDETAIL = "melnodex.libs.team.signin.action.SignInDetailActivity";
        String ACTION_SIGNINTODAY = "melnodex.libs.team.signin.action.SignInTodayActivity";
        /**
         * Shares the BOARDCAST_ form described at ACTION_CALLPHONE and sits in the general
         * activity package, even though it appears among team constants.
         */
        String ACTION_SYNCTOKEN = "melnodex.libs.activity.action.BOARDCAST_SYNCTOKEN";
        String ACTION_AMOUNTLLIST = "melnodex.libs.team.statistics.action.StatisticsAmountListActivity";
        String ACTION_AMOUNTDETAIL = "melnodex.libs.team.statistics.action.StatisticsAmountDetailActivity";
        String ACTION_MODELSTATUS = "melnodex.libs.team.statistics.action.StatisticsModelStatusActivity";
        String ACTION_MODELCREATE = "melnodex.libs.team.statistics.action.StatisticsModelCreateActivity";
        String ACTION_MODELEDIT = "melnodex.libs.team.statistics.action.StatisticsModelEditActivity";
        String ACTION_MODELSUBTEAM = "melnodex.libs.team.statistics.action.StatisticsModelSubTeamActivity";
        String ACTION_MODELOPTIONEDIT = "melnodex.libs.team.statistics.action.StatisticsModelOptionEditActivity";
        String ACTION_MODELDETAIL = "melnodex.libs.team.statistics.action.StatisticsModelDetailActivity";
        String ACTION_MODELINPUT = "melnodex.libs.team.statistics.action.StatisticsModelInputActivity";
        String ACTION_MODELADD = "melnodex.libs.team.statistics.action.StatisticsModelAddActivity";
        String ACTION_MODELMANAGER = "melnodex.libs.team.statistics.action.StatisticsModelManagerActivity";
        String ACTION_MODELAUTH = "melnodex.libs.team.statistics.action.StatisticsModelAuthActivity";

        /**
         * This identifier starts with ATION_. References must use that exact spelling, because the
         * compiler resolves constants by name.
         */
        String ATION_MODELDEFAULT = "melnodex.libs.team.statistics.action.StatisticsModelDefaultActivity";
        String ACTION_SIGNINEDITNAME = "melnodex.libs.team.signin.action.SignInEditNameActivity";
        String ACTION_SIGNINEDITTEXT = "melnodex.libs.team.signin.action.SignInEditTextActivity";
        String ACTION_SIGNINLISTMORE = "melnodex.libs.team.signin.action.SignInListMoreActivity";

        String ACTION_ARCHIVE = "melnodex.libs.activity.action.ArchiveActivity";
        String ACTION_ARCHIVECREATE = "melnodex.libs.activity.action.ArchiveCreateActivity";
        String ACTION_ARCHIVEEDITNAME = "melnodex.libs.activity.action.ArchiveEditNameActivity";
        String ACTION_ARCHIVESEX = "melnodex.libs.activity.action.ArchiveSexActivity";
        String ACTION_ARCHIVESEARCH = "melnodex.libs.activity.action.ArchiveSearchActivity";
        String ACTION_ARCHIVECONTACTS = "melnodex.libs.activity.action.ArchiveContactsActivity";
        String ACTION_ARCHIVEGROUP = "melnodex.libs.activity.action.ArchiveGroupActivity";
        String ACTION_MYSELFPSW = "melnodex.libs.activity.action.MyselfPasswordActivity";
        String ACTION_CUSTOMERDETAIL = "melnodex.libs.activity.action.CustomerDetailActivity";
        String ACTION_CUSTOMEREDIT = "melnodex.libs.activity.action.CustomerEditActivity";
        String ACTION_CUSTOMERSELECT = "melnodex.libs.activity.action.CustomerSelectActivity";
        String ACTION_CUSTOMERPOLICYS = "melnodex.libs.activity.action.CustomerPolicysActivity";
        String ACTION_CAMERA = "melnodex.libs.activity.action.CameraActivity";

        String ACTION_SUJINOTES = "melnodex.libs.activity.action.SujiNotesActivity";
        String ACTION_SUJISTATISTIC = "melnodex.libs.activity.action.SujiNotesStatisticActivity";
        String ACTION_SUJICREATE = "melnodex.libs.activity.action.SujiCreateActivity";
        String ACTION_SUJILINKEDIT = "melnodex.libs.activity.action.SujiLinkEditActivity";
        String ACTION_SUJIEDITTEXT = "melnodex.libs.activity.action.SujiEditTextActivity";
        /**
         * The value ends with ActivityNew rather than Activity, so it is a separate action from
         * ACTION_SUJIEDITTEXT. A receiver set up for one does not match the other.
         */
        String ACTION_SUJIEDITTEXTNEW = "melnodex.libs.activity.action.SujiEditTextActivityNew";
        String ACTION_SUJIEDITTEXTLINK = "melnodex.libs.activity.action.SujiEditTextLinkActivity";
        String ACTION_SUJIEDITTEXTMORE = "melnodex.libs.activity.action.SujiEditTextMoreActivity";
        String ACTION_USERHEADER = "melnodex.libs.activity.action.UserHeaderActivity";
        String ACTION_MYSELFABOUT = "melnodex.libs.activity.action.MyselfAboutActivity";
        String ACTION_MYSELFACCOUNT = "melnodex.libs.activity.action.MyselfAccountActivity";
        String ACTION_MYSELFSETCARD = "melnodex.libs.activity.action.MyselfSetCardNewActivity";
        String ACTION_SUJIINSERTAUDIO = "melnodex.libs.activity.action.SujiInsertAudioActivity";
        String ACTION_PICTUREBIGGER = "melnodex.libs.activity.action.PictureBiggerActivity";
        /**
         * The value ends in RemindReceiver and sits in a remind package, unlike the
         * Activity-suffixed names around it.
         */
        String ACTION_REMINDRECEIVER = "melnodex.libs.remind.action.RemindReceiver";
        String ACTION_TWOCODE = "melnodex.libs.activity.action.TwoCodeActivity";
        String ACTION_WEBVIEW = "melnodex.libs.activity.action.WebViewActivity";
        /**
         * Both pay entries use a melnodex.libs.pay package. As elsewhere, the constant name
         * (PAYTIME, PAYCHECK) does not repeat the final class-like name in the value.
         */
        String ACTION_PAYTIME = "melnodex.libs.pay.action.PayChooseTypeActivity";
        String ACTION_PAYCHECK = "melnodex.libs.pay.action.PayResultActivity";
        String ACTION_JIXINSEARCH =  "melnodex.libs.activity.action.JixinSearchActivity";
        String ACTION_SUJIBIGIMAGE =  "melnodex.libs.activity.action.SujiBigImageActivity";
        String ACTION_CUSTOMERCARD = "melnodex.libs.activity.action.CustomerCardActivity";
        String ACTION_BATCHPROCESS = "melnodex.libs.activity.action.BatchProcessActivity";
        String ACTION_SUJIGROUPSEARCH = "melnodex.libs.activity.action.SujiGroupSearchActivity";
        String ACTION_SUJICOMMENTADD = "melnodex.libs.activity.action.SujiCommentAddActivity";
        String ACTION_SUJICOMMENTLIST = "melnodex.libs.activity.action.SujiCommentListActivity";
        String ACTION_SUJIONEKEY = "melnodex.libs.activity.action.SujiOnekeyActivity";
        String ACTION_ARCHIVESETTINGS = "melnodex.libs.activity.action.ArchiveSettingsActivity";
        String ACTION_GROUPSETTING = "melnodex.libs.activity.action.GroupSettingsActivity";
        String ACTION_WATCHBIND = "melnodex.libs.activity.action.WatchBindActivity";
        String ACTION_SHOWCARDS = "melnodex.libs.activity.action.ShowCardsActivity";

        //REPORT
        String REPORT_JOINLIST = "melnodex.libs.report.ACTION.ReportJoinListActivity";
        /**
         * Report values use an uppercase ACTION segment where every other group uses lowercase
         * action. Because String.equals is case-sensitive, a value rebuilt with the other casing
         * matches none of these.
         */
        String REPORT_PROJECT_SELECT = "melnodex.libs.report.ACTION.ReportProjectSelectActivity";
        String REPORT_AUTH = "melnodex.libs.report.ACTION.ReportAuthActivity";
        String REPORT_DATESELECT = "melnodex.libs.report.ACTION.ReportDateSelectActivity";
        String REPORT_PROJECT_ANSWER = "melnodex.libs.report.ACTION.ReportProjectAnswerActivity";
        String REPORT_ANSWER_CALENDAR = "melnodex.libs.report.ACTION.ReportAnswerCalendarActivity";
        String REPORT_ANSWER_WORK= "melnodex.libs.report.ACTION.ReportAnswerWorkActivity";
        String REPORT_ANSWER_DOCUMENTS= "melnodex.libs.report.ACTION.ReportAnswerDocumentsActivity";
        String REPORT_ANSWER_ASSETS= "melnodex.libs.report.ACTION.ReportAnswerAssetsActivity";
        String REPORT_DETAILWORK= "melnodex.libs.report.ACTION.ReportDetailWorkActivity";
        String REPORT_MEMBER= "melnodex.libs.report.ACTION.ReportMemberActivity";
        String REPORT_DEFINED= "melnodex.libs.report.ACTION.ReportDefinedActivity";
        String REPORT_PROJECT= "melnodex.libs.report.ACTION.ReportProjectActivity";
        //ALBUM
        String ACTION_ALBUMBUCKET = "melnodex.libs.loader.album.action.AlbumBucketsActivity";
        /**
         * Album values live under melnodex.libs.loader.album, a deeper path than the other groups.
         * The matching key names (ALBUM_BUCKET and so on) are in EXTRA.
         */
        String ACTION_ALBUMFILE = "melnodex.libs.loader.album.action.AlbumFileActivity";
        String ACTION_ALBUMBIGPIC = "melnodex.libs.loader.album.action.AlbumBigPicActivity";
        String ACTION_ALBUMGRID = "melnodex.libs.loader.album.action.AlbumGridActivity";
    }

    /**
     * Mixes two kinds of members. String keys are mostly lowercase words joined by underscores.
     * Codes are either ints or short numeric strings. Codes from different families reuse the same
     * values, so a code alone does not show which family it belongs to.
     */
    interface EXTRA {
        /**
         * The DRAG_ codes span 0 to 6 but are not a one-to-one list. DRAG_NODO and DRAG_TITLE are
         * both 0, and DRAG_OUTTIME and DRAG_CONTENT are both 1. A switch cannot give two equal
         * constants separate case labels, because Java rejects duplicate case values at compile
         * time.
         */
        int DRAG_NODO = 0;
        int DRAG_OUTTIME = 1;
        int DRAG_CONTENT = 1;

        int DRAG_TITLE = 0;
        /**
         * DRAG_TODAY through DRAG_DONE are consecutive from 2 to 6, so each value in that range
         * names exactly one constant. For example, 3 is only DRAG_7DAY, whereas 0 and 1 each name
         * two.
         */
        int DRAG_TODAY = 2;
        int DRAG_7DAY = 3;
        int DRAG_FURTHER = 4;
        int DRAG_NODATE = 5;
        int DRAG_DONE = 6;

        /**
         * These finish codes are Strings, not ints. Comparing them with a number requires parsing
         * first, and the text "1" is also held by UPLOAD_SUCCESS and TYPE_PICTEXT.
         */
        String FINISH_NODO = "0";
        String FINISH_DONE = "1";

        /**
         * Key names follow from here. Most values are the constant name in lowercase, for example
         * SETTINGS_TYPE gives settings_type. The ones that break this rule are noted where they
         * occur.
         */
        String SETTINGS_TYPE = "settings_type";
        String HOMEPAGE = "homepage";
        String REMIND_DATE = "remind_date";
        String REMIND_TIME = "remind_time";
        String REMIND_CODE = "remind_code";
        String REMIND_TITLE = "remind_title";
        String TAGS_NAME = "tags_name";
        String TAGS_ID = "tags_id";
        String URL_PATH = "url_path";
        String NOTES_TEXTUAL = "notes_textual";
        String NOTES_ID = "notes_id";
        String NOTES_KEYWORDS = "notes_keywords";
        String NOTES_MORE = "notes_more";
        String SHARE_ID = "share_id";
        String TARGET_ID = "target_id";
        String TARGET_NAME = "target_name";
        String TARGET_NICK = "target_nick";
        String HELP_TYPE = "help_type";
        String HELP_NAME = "help_name";
        String HELP_URL = "help_url";
        String HELP_MODE = "help_mode";
        String VERIFY_PHONE = "verify_phone";
        String VERIFY_CODE = "verify_code";
        String TEMPLATE_ID = "template_id";
        String TEMPLATE_TYPE = "template_type";
        String TEMPLATE_INFO = "template_info";

        String HELP_JIXIN = "help_jixin";
        String CALENDAR_YEAR = "calendar_year";
        String CALENDAR_MONTH = "calendar_month";
        String LOGIN_INCSYN = "login_incsyn";
        String NOTIFICATION = "notification";
        /**
         * Despite the ACTION_ prefix, this lives in EXTRA and holds the plain word chat, as
         * ACTION_INVITE holds invite. The values do not follow the name-to-lowercase rule and are
         * unrelated to the dotted values in ACTION.
         */
        String ACTION_CHAT = "chat";
        String ACTION_INVITE = "invite";
        String VERIFY_USERID = "verify_userid";

        String INPUT_DATA = "input_data";
        String INPUT_TYPE = "input_type";

        /**
         * The OCR_ keys together with OCR_REMARK form one set of keys, each ending in a different
         * word (card, name, company, position, tel, addr, email, remark).
         */
        String OCR_CARD = "ocr_card";
        String OCR_NAME = "ocr_name";
        String OCR_COMPANY = "ocr_company";
        String OCR_POSITION = "ocr_position";
        String OCR_TEL = "ocr_tel";
        String OCR_ADDR = "ocr_addr";
        String OCR_EMAIL = "ocr_email";

        String OCR_REMARK = "ocr_remark";

        /**
         * The INPUT_ codes run from 0 to 10 with every number used once. The deprecated entries
         * keep their numbers, so giving 5 or 8 to a new mode would clash with any code that still
         * passes the old value.
         */
        int INPUT_DEFAULT = 0;
        int INPUT_KEYBOARD = 1;
        int INPUT_AUDIO = 2;
        int INPUT_ALBUM = 3;
        int INPUT_CAMERA = 4;
        /**
         * Any reference to this field draws a deprecation warning from the compiler, but the value
         * 5 stays taken in the sequence.
         */
        @Deprecated
        int INPUT_AUDIO1 = 5;
        int INPUT_EMOJI = 6;
        int INPUT_ADD = 7;
        /**
         * Deprecated like INPUT_AUDIO1. Its value 8 still sits between INPUT_ADD (7) and
         * INPUT_MORE (9).
         */
        @Deprecated
        int INPUT_RECORD = 8;
        int INPUT_MORE = 9;
        /**
         * This is the highest INPUT_ code at 10, so a range check over the valid input modes spans
         * 0 to 10 inclusive.
         */
        int INPUT_CLOSE = 10;

        String CARD_MODE = "card_mode";
        String CARD_PATH = "card_path";

        String BATCH_TYPE = "batch_type";
        String BATCH_GROUP = "batch_group";
        String BATCH_SERVER = "batch_server";

        String WATCH_BIND = "watch_bind";

        String GROUP_NAME = "group_name";
        String GROUP_TEXT = "group_text";
        String GROUP_REMIND = "group_remind";
        String GROUP_SERVER = "group_server";
        String GROUP_SETTINGS = "group_settings";

        /**
         * The album keys are read alongside the ALBUM actions in ACTION. ALBUM_POSITION and
         * ALBUM_TYPE are only names here; this file fixes no value range for them.
         */
        String ALBUM_BUCKET = "album_bucket";
        String ALBUM_FILE = "album_file";
        String ALBUM_POSITION = "album_position";
        String ALBUM_TYPE = "album_type";
        String ALBUM_BACK = "album_back";
        String ALBUM_UPDATE = "album_update";

        String FILE_NAME = "file_name";
        String FILE_PATH = "file_path";
        String FILE_SIZE = "file_size";

        String EXIT_TYPE = "exit_type";
        String LOGIN_FLAG = "login_flag";
        String RECORD = "record";
        String LINK_TYPE = "link_type";

        /**
         * The TEAM_ keys come in parent and child pairs: TEAM_P_ID with TEAM_C_ID, and TEAM_P_NAME
         * with TEAM_C_NAME. Each pair differs only by the p or c in its text.
         */
        String IS_LEADER = "is_leader";
        String TEAM_TYPE = "team_type";
        String TEAM_NAME = "team_name";
        String TEAM_ID = "team_id";
        String TEAM_ACTION = "team_action";
        String TEAM_INDEX = "team_index";
        String TEAM_INFO = "team_info";
        String TEAM_OWNER_ID = "team_owner_id";
        String TEAM_OPTIONS = "team_options";
        String TEAM_COUNT = "team_count";
        String TEAM_QUESTION = "team_question";
        String TEAM_P_ID = "team_p_id";
        String TEAM_C_ID = "team_c_id";
        String TEAM_P_NAME = "team_p_name";
        String TEAM_C_NAME = "team_c_name";
        String SIGNIN_TYPE = "signin_type";
        String SIGNIN_TEXT = "signin_text";

        String SIGNIN_INFO = "signin_info";
        String TIME_TYPE = "time_type";

        String ADDRESS = "address";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        /**
         * ISSEND, IMAGEPATH and IMAGEURL hold camelCase text (isSend, imagePath, imageUrl) instead
         * of the lowercase-with-underscores form. A key typed from the usual pattern, such as
         * image_path, would not match.
         */
        String ISSEND = "isSend";
        String IMAGEPATH = "imagePath";
        String IMAGEURL = "imageUrl";
        String ANSWER_ID = "answer_id";
        String SHARE_TITLE = "share_title";
        String SHARE_KEY = "share_key";
        String REPORT_DATESTART = "report_datestart";
        String REPORT_DATEEND = "report_dateend";
        // TYPE
        String TYPE_PICTEXT = "1";
        /**
         * The TYPE_ codes are numeric strings covering 1 to 8, 10 to 12, 100 and 101. They compare
         * as text, so "01" would not equal TYPE_PICTEXT's "1".
         */
        String TYPE_PIC = "2";
        String TYPE_TEXT = "3";
        String TYPE_AUDIO = "4";
        String TYPE_ACTION = "5";
        String TYPE_LINK = "6";
        String TYPE_REMIND = "7";
        String TYPE_FILE = "8";
        /**
         * This value and TYPE_GROUP's are words, not digits, so Integer.parseInt on them throws
         * NumberFormatException. Code that parses type codes must treat these two separately.
         */
        String TYPE_CUSTOMER = "type_customer";
        String TYPE_GROUP = "type_group";
        String TYPE_OCR = "10";
        String TYPE_LINKWEB = "11";
        String TYPE_SEPARATER = "12";
        /**
         * PRE_TYPE holds a key name (pre_type), not a type code, even though it sits among the
         * codes.
         */
        String PRE_TYPE = "pre_type";
        /**
         * TYPE_NAME (100) and TYPE_TAKEPIC (101) sit above the 1 to 12 block, so they never share
         * text with a lower TYPE_ code.
         */
        String TYPE_NAME = "100";
        String TYPE_TAKEPIC = "101";

        //UPLOAD
        String UPLOAD_SUCCESS = "1";
        /**
         * The upload status codes reuse the texts 1, 2 and 3, which also belong to TYPE_PICTEXT,
         * TYPE_PIC and TYPE_TEXT (and, for 1, FINISH_DONE). A stored "2" means UPLOAD_FAILURE or
         * TYPE_PIC only by where it is read.
         */
        String UPLOAD_FAILURE = "2";
        String UPLOAD_LOADING = "3";

        String PAY_RESULT = "pay_result";
        String ARCHIVE_REQUEST = "archive_request";
        String ARCHIVE_RESULT = "archive_result";
        String ARCHIVE_SETTINGS = "archive_settings";
        String ARCHIVE_FLAGS = "archive_flags";

        /**
         * The key text repeats the constant's own spelling (archive_cstomerid,
         * archive_cstomername, archive_cstomersex). The writer and reader of a value stay in step
         * only if both use the constant rather than retyping the text.
         */
        String ARCHIVE_CSTOMERID = "archive_cstomerid";
        String ARCHIVE_GROUPID = "archive_groupid";
        String ARCHIVE_CSTOMERNAME = "archive_cstomername";
        String ARCHIVE_HEADERURL = "archive_headerurl";
        String ARCHIVE_CSTOMERSEX = "archive_cstomersex";
        String EASEUI_NAME = "easeui_name";
        String EASEUI_CID = "easeui_cid";
        String EASEUI_TYPE = "easeui_type";

        String CARDS_IMAGEURL = "cards_imageurl";

        /**
         * The remaining keys return to the lowercase-name rule, for example REMIND_LOCALID gives
         * remind_localid. The extra spaces after some equals signs do not affect the values.
         */
        String SUJI_DELETE = "suji_delete";
        String CREATE_TIME = "create_time";
        String UPDATE_TIME = "update_time";
        String REMIND_LOCALID =  "remind_localid";
        String TARGET_URL =  "target_url";
        String TARGET_OWNER =  "target_owner";
        String REMIND_TYPE =  "remind_type";
        String TEMPLATE_NAME =  "template_name";
        /**
         * The GROUP_ keys are split between this block and the earlier GROUP_NAME to
         * GROUP_SETTINGS block. Together they are ten distinct texts that all start with group_.
         */
        String GROUP_TYPE =  "group_type";
        String GROUP_SHARE =  "group_share";
        String GROUP_LOCAL =  "group_local";
        String GROUP_CREATE =  "group_create";
        String GROUP_CUSTOMER =  "group_customer";
        /**
         * SEARCH_TYPE and SEARCH_WORDS pair a mode with the search text. Their values follow the
         * same lowercase rule as the other keys.
         */
        String SEARCH_TYPE = "search_type";
        String SEARCH_WORDS = "search_words";

    }
}
