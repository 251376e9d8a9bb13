package melnodex.app;

public final class R {

	public static final class string {
		public static final int street = 2131231964;
		public static final int user_name_title = 2131231501;
		public static final int user_name_hint = 2131231502;
		public static final int user_company_title = 2131231503;
		public static final int user_company_hint = 2131231504;
		public static final int user_position_title = 2131231505;
		public static final int user_position_hint = 2131231506;
		public static final int user_city_title = 2131231507;
		public static final int statistics_team_report = 2131231692;
		public static final int statistics_total_amount_detial = 2131231694;
		public static final int statistics_view_model = 2131231696;
		public static final int statistics_visit_custom_num = 2131231688;
		public static final int statistics_week_visit_num = 2131231689;
		public static final int statistics_work_other = 2131231652;
		public static final int statistics_work_record = 2131231653;
		public static final int statistics_work_model = 2131231654;
		public static final int statistics_work_model_to_manage = 2131231655;
		public static final int statistics_work_count = 2131231656;
		public static final int statistics_work_contact_analysis = 2131231657;
		public static final int statistics_work_analysis = 2131231658;
		public static final int statistics_work_report = 2131231659;
		public static final int statistics_work_report_bar = 2131231660;
		public static final int statistics_work_signin = 2131231661;
		public static final int statistics_visit_record = 2131231712;
		public static final int statistics_status_first = 2131231703;
		public static final int statistics_status_start = 2131231705;
		public static final int statistics_status_stop = 2131231706;
		public static final int statistics_work_disxie = 2131231717;
		public static final int statistics_work_notmodel = 2131231736;
		public static final int statistics_work_state = 2131231715;
		public static final int statistics_work_noteam = 2131231756;
		public static final int statistics_super_team_model_list = 2131231764;
		public static final int statistics_text = 2131231932;
		public static final int statistics_team_report_week = 2131231784;
		public static final int statistics_team_report_month = 2131231785;
		public static final int statistics_work_activate = 2131231650;
		public static final int statistics_work_app = 2131231651;
		public static final int workInfo = 2131231950;
		public static final int work_address = 2131231958;
		public static final int work_complany = 2131231972;
		public static final int work_position = 2131231974;

		public static final int structure_title_contacts = 2131231537;
		public static final int structure_title_allphone = 2131231538;
		public static final int structure_title_allteam = 2131231539;
		public static final int structure_title_allchat = 2131231540;
		public static final int structure_allteam_create = 2131231541;
		public static final int structure_contacts_address = 2131231542;
		public static final int structure_create_teamname   = 2131231543;
		public static final int structure_create_remark = 2131231544;
		public static final int structure_newadd_sacn   = 2131231545;
		public static final int structure_newadd_sacn_hint = 2131231546;
		public static final int structure_newadd_team   = 2131231547;
		public static final int structure_newadd_chat   = 2131231548;
		public static final int structure_newadd_customer = 2131231549;
		public static final int structure_newadd_create = 2131231550;
		public static final int structure_phonebook_improt = 2131231551;
		public static final int structure_phonebook_flag = 2131231552;
		public static final int structure_phonebook_empty = 2131231553;
		public static final int structure_manager = 2131231554;
		public static final int structure_create_join  = 2131231555;
		public static final int structure_member_management = 2131231556;
		public static final int structure_member_invisible_title = 2131231557;
		public static final int structure_team_chat  = 2131231559;
		public static final int structure_team_work  = 2131231560;
		public static final int structure_team_request = 2131231561;
		public static final int structure_team_next = 2131231562;
		public static final int structure_team_content = 2131231563;
		public static final int structure_team_owner = 2131231564;
		public static final int structure_team_ownersuper = 2131231565;
		public static final int structure_team_help = 2131231566;
		public static final int structure_record_help = 2131231567;
		public static final int structure_record_readall = 2131231568;
		public static final int structure_newmember_help = 2131231569;
		public static final int structure_invite_watch = 2131231570;
		public static final int structure_invite_watch_hint = 2131231571;
		public static final int structure_invite_sms = 2131231572;
		public static final int structure_invite_sms_hint = 2131231573;
		public static final int structure_invite_link = 2131231574;
		public static final int structure_invite_description = 2131231575;
		public static final int structure_invite_scan = 2131231576;
		public static final int structure_invite_scan_hint = 2131231577;
		public static final int structure_teamsub_create = 2131231578;
		public static final int structure_teamsub_settings = 2131231579;
		public static final int structure_teamsub_description = 2131231580;
		public static final int structure_teamsub_choose = 2131231581;
		public static final int structure_teamsub_prev = 2131231582;
		public static final int structure_teamsub_exit = 2131231583;
		public static final int structure_managr_team_system = 2131231584;
		public static final int structure_manager_transfer = 2131231586;
		public static final int structure_manage_member_leader = 2131231585;
		public static final int structure_manage_disband_team = 2131231587;
		public static final int structure_subteam_invatation = 2131231588;
		public static final int structure_disband_team = 2131231593;
		public static final int structure_transfer_team = 2131231592;
		public static final int structure_super_team = 2131231591;
		public static final int structure_team_system = 2131231590;
		public static final int structure_team_jieshao = 2131231589;
		public static final int structure_affiliated_team = 2131231596;
		public static final int structure_member_title = 2131231595;
		public static final int structure_member_info = 2131231594;
		public static final int structure_cancel_super_team =2131231606;
		public static final int structure_cencel_super_content =2131231607;
		public static final int structure_set_super_team =2131231608;
		public static final int structure_set_super_content =2131231609;
		public static final int structure_super_still_exist =2131231610;
		public static final int structure_help_subset =2131231618;
		public static final int structure_help_leader = 2131231611;
		public static final int structure_help_request= 2131231615;
		public static final int structure_help_disagree= 2131231620;
		public static final int structure_help_look= 2131231617;
		public static final int structure_help_createtime= 2131231613;
		public static final int structure_help_name = 2131231612;
		public static final int structure_help_remark = 2131231614;
		public static final int structure_help_agree = 2131231619;
		public static final int structure_help_super = 2131231621;
		public static final int structure_help_reject = 2131231622;
		public static final int structure_help_prev = 2131231616;
		public static final int structure_subset_choose = 2131231623;
		public static final int structure_subset_failure = 2131231624;
		public static final int structure_super_exist_content = 2131231625;
		public static final int structure_sub_leader = 2131231626;
		public static final int structure_applycation_submit = 2131231630;
		public static final int structure_applycation_submit_content = 2131231631;
		public static final int structure_super_failure = 2131231629;
		public static final int structure_sure_exit = 2131231627;
		public static final int structure_detail_splash_applytrain = 2131231644;
		public static final int structure_detail_splash_instruction  = 2131231645;
		public static final int structure_detail_splash_getmore = 2131231640;
		public static final int structure_detail_splash_teammore = 2131231641;
		public static final int structure_detail_splash_teammore1 = 2131231642;
		public static final int structure_detail_splash_train = 2131231643;
		public static final int structure_homepage_add_link = 2131231637;
		public static final int structure_model_creator_authed = 2131231638;
		public static final int structure_model_creator_unauth = 2131231639;
		public static final int structure_team_number_is_full = 2131231635;
		public static final int structure_list_none = 2131231633;
		public static final int structure_team_title = 2131231634;
		public static final int structure_transfer_empty = 2131231632;
		public static final int structure_create_error =2131231558;
		public static final int structure_agree_protocol_tip = 2131231646;
		public static final int structure_code_hint = 2131231648;
		public static final int structure_code_join_success = 2131231649;
		public static final int structure_homepage_link = 2131231636;
		public static final int structure_information_consume_tip = 2131231647;
		public static final int tags_list= 2131232087;
		public static final int warranty_add = 2131231990;
		public static final int warranty_detail = 2131231989;
		public static final int sure_delete = 2131232027;
		public static final int structure_type = 2131231597;
		public static final int structure_manage = 2131231598;
		public static final int structure_join_chat = 2131231599;
		public static final int structure_set_chat_permission = 2131231600;
		public static final int structure_delete_member = 2131231601;
		public static final int structure_private_letter = 2131231602;
		public static final int structure_select_super_team = 2131231603;
		public static final int structure_sure_delete_member = 2131231604;
		public static final int structure_delete_detail = 2131231605;
		public static final int structure_cancel_super_team1 = 2131231628;


		public static final int xlistview_footer_hint_normal = 2131232023;
		public static final int user_icon = 2131232029;
		public static final int weichat= 2131232033;
		public static final int weichat_hint =2131232035;

		public static final int team_title_name =2131231819;
		public static final int team_title_trends =2131231820;
		public static final int team_title_change =2131231821;
		public static final int team_title_manager = 2131231427;
		public static final int team_code_join = 2131231428;
		public static final int team_code_request = 2131231429;
		public static final int tean_create_title=2131231430;
		public static final int team_myself_create =2131231433;
		public static final int team_myself_leader =2131231434;
		public static final int team_myself_info =2131231435;
		public static final int team_create_info = 2131231431;
		public static final int team_code_title = 2131231432;
		public static final int team_exit_leader = 2131231436;
		public static final int team_tip_exit = 2131231437;
		public static final int team_tip_dissolve = 2131231438;
		public static final int team_tip_remove = 2131231439;
		public static final int team_protocol_title = 2131231440;
		public static final int team_protocol_title1 = 2131231441;
		public static final int team_get_detail = 2131231442;
		public static final int team_get_code = 2131231443;
		public static final int team_begain_text= 2131232049;
		public static final int team_join_txt= 2131232052;
		public static final int team_info= 2131232062;

		public static final int tip_phoneerror = 2131231407;
		public static final int tip_phoneerror_msg = 2131231408;
		public static final int tip_servererror_msg = 2131231409;
		public static final int tip_phonecommit = 2131231410;
		public static final int tip_phonecommit_msg = 2131231411;
		public static final int tip_phoneexist_msg = 2131231412;
		public static final int tip_codelogin_msg = 2131231417;
		public static final int tip_forgetphone_msg = 2131231418;
		public static final int tip_forgetexist_msg = 2131231419;
		public static final int tip_phonecode_msg = 2131231413;
		public static final int tip_verifycode_msg = 2131231414;
		public static final int tip_pswequals_msg = 2131231415;
		public static final int tip_pswlength_msg = 2131231416;
		public static final int tip_no_permisson_for_lock = 2131231421;
		public static final int tip_bind_failed = 2131231422;
		public static final int tip_please_complete_audio = 2131231420;
		public static final int tip_group_not_exist = 2131231423;
		public static final int tip_setting_permission = 2131231424;
		public static final int tip_delete_failed_for_lock = 2131231425;
		public static final int tip_no_team_permission = 2131231426;

		public static final int team_manager_jiesan = 2131231846;
		public static final int team_manager_exitteam = 2131231847;


		public static final int team_manager_transfer = 2131231848;
		public static final int team_scan_info = 2131231849;
		public static final int team_scan_desc = 2131231851;
		public static final int team_scan_copy = 2131231852;
		public static final int team_scan_commit = 2131231853;

		public static final int team_manager_inputname = 2131231854;
		public static final int team_manager_inputremark = 2131231855;
		public static final int team_manager_inputempty = 2131231856;


		public static final int team_manager_homepage = 2131231858;
		public static final int team_manager_please_set_homepage = 2131231857;

		public static final int txtedit_lock_tips =2131231922;

		public static final int work_create_subteam = 2131231860;
		public static final int work_create_newteam = 2131231861;
		public static final int work_create_qrcode = 2131231862;
		public static final int work_create_personal_homepage = 2131231863;

		public static final int work_create_model = 2131231859;
		public static final int work_create_model_title = 2131231864;
		public static final int work_create_model_zdy = 2131231865;
		public static final int work_network_error = 2131231866;

		public static final int suji_group_settings = 2131231069;
		public static final int suji_title_create = 2131231059;
		public static final int suji_title_input = 2131231060;
		public static final int suji_title_edit = 2131231061;
		public static final int suji_text_relate = 2131231062;
		public static final int suji_text_dissave = 2131231063;
		public static final int suji_text_editgroup = 2131231064;
		public static final int suji_title_info = 2131231065;
		public static final int suji_title_settings = 2131231066;
		public static final int suji_title_setted = 2131231067;
		public static final int suji_text_nodata = 2131231068;
		public static final int suji_create_editname = 2131231070;
		public static final int suji_create_resave = 2131231071;
		public static final int suji_create_link= 2131231072;
		public static final int suji_batch_copy= 2131231074;
		public static final int suji_batch_move= 2131231073;

		public static final int suji_batch_delete= 2131231075;
		public static final int suji_batch_save= 2131231076;
		public static final int suji_batch_ppt= 2131231077;
		public static final int suji_batch_number_9= 2131231078;
		public static final int suji_batch_notes_local= 2131231079;
		public static final int suji_batch_success= 2131231080;
		public static final int suji_batch_failure= 2131231081;
		public static final int suji_batch_choose= 2131231082;
		public static final int suji_network_error= 2131231084;
		public static final int suji_create_remind= 2131231085;
		public static final int suji_create_file= 2131231086;
		public static final int suji_create_audio_len= 2131231087;
		public static final int suji_create_audiotxt= 2131231096;
		public static final int suji_create_audiotxt_edit= 2131231098;
		public static final int suji_create_audiotxt_null= 2131231097;
		public static final int suji_file_unknow= 2131231088;
		public static final int suji_file_openother = 2131231089;
		public static final int suji_file_download = 2131231090;
		public static final int suji_file_open = 2131231091;
		public static final int suji_create_edittitle = 2131231092;
		public static final int suji_create_ocrtext = 2131231093;
		public static final int suji_create_ocrtext_edit = 2131231095;
		public static final int suji_create_ocrtext_null = 2131231094;
		public static final int suji_title_link = 2131231083;
		public static final int suji_link_create_bind = 2131231113;
		public static final int suji_edit_new_title_share = 2131231114;
		public static final int suji_batch_ppt_star = 2131231117;
		public static final int suji_batch_ppt_cancel_star = 2131231118;
		public static final int suji_link_upload = 2131231101;
		public static final int suji_link_edit_article = 2131231099;
		public static final int suji_link_edit_link = 2131231100;
		public static final int suji_link_input_title_to_create = 2131231102;
		public static final int suji_link_input_keyword_to_search = 2131231103;
		public static final int suji_link_bind_outside = 2131231105;
		public static final int suji_link_bind_jixin = 2131231106;
		public static final int suji_link_external_link = 2131231107;
		public static final int suji_link_paste_link = 2131231108;
		public static final int suji_link_inner_group = 2131231109;
		public static final int suji_link_super_link = 2131231110;
		public static final int suji_edit_new_change_to_link = 2131231111;
		public static final int suji_edit_new_change_to_ball = 2131231112;
		public static final int suji_edit_other = 2131231116;
		public static final int suji_more_title = 2131231115;

		public static final int team_scan_code = 2131231850;
		public static final int warranty_list = 2131232059;
	}

	public static final class style {
		public static final int AppTheme=0x7f0a0000;
		public static final int AppTheme_ECECEC=0x7f0a0001;
		public static final int AppTheme_FFFFFF=0x7f0a0002;
		public static final int AppTheme_Animation = 0x7f0a0003;
		public static final int FullScreen=0x7f0a0004;
		public static final int activityAnimation=0x7f0a0005;
		public static final int dialog=0x7f0a0006;
		public static final int loading_small=0x7f0a0007;
		public static final int Theme_CustomDialog = 0x7f0a0008;
		public static final int Theme_picker = 0x7f0a0009;
		public static final int Widget_EditText_White=0x7f0a000a;
		public static final int text_boughtAdd_title = 0x7f0a000b;
		public static final int text_boughtAdd_content = 0x7f0a000c;
		public static final int popwindow_style = 0x7f0a000d;
		public static final int LoadPbStyle = 0x7f0a000e;
		public static final int LoadPbStyleTitle =0x7f0a000f;
		public static final int ImageTranslucentTheme=0x7f0a0010;
		public static final int RadioButtonStyle=0x7f0a0011;
		public static final int RadioButtonBar=0x7f0a0012;
		public static final int DialogStyle=0x7f0a0013;
		public static final int DialogStyle_Black=0x7f0a0014;
		public static final int CheckBox_Notes=0x7f0a0016;
		public static final int PopupWindoAlphaStye=0x7f0a0015;

	}
	public static final class styleable {
		public static final int[] ContactsItemView = { 0x7f010004, 0x7f010005 };
		/**
		 * <attr name="name" />
		 */
		public static final int ContactsItemView_name = 0;
		/**
		 * <attr name="line" />
		 */
		public static final int ContactsItemView_line = 1;

		public static final int[] UserItemView = { 0x7f010016, 0x7f010017,
				0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b ,0x7f01001c};

		/**
		 * <attr name="title" />
		 */
		public static final int UserItemView_title = 0;

		/**
		 * <attr name="icon" />
		 */
		public static final int UserItemView_icon = 1;

		/**
		 * <attr name="info" />
		 */
		public static final int UserItemView_info = 2;

		/**
		 * <attr name="hint" />
		 */
		public static final int UserItemView_hint = 3;

		/**
		 * <attr name="type" />
		 */
		public static final int UserItemView_type = 4;

		/**
		 * <attr name="arrow" />
		 */
		public static final int UserItemView_arrow = 5;

		/**
		 * <attr name="bate" />
		 */
		public static final int UserItemView_bate = 6;

		//NotesImageView
		public static final int[] NotesImagView = new int[]{0x7f010003};
		public static final int NotesImagView_isLeft=0;

		public static final int[] CacheImageView = new int[]{
			0x7f010000,0x7f010001, 0x7f010002
		};
		public static final int CacheImageView_circleType=0;
		public static final int CacheImageView_errorImage=1;
		public static final int CacheImageView_defaultImage=2;

		public static final int[] ReportFormView = new int[]{
			0x7f01001d, 0x7f01001e, 0x7f01001f
		};
		public static final int ReportFormView_leftTitle = 0;
		public static final int ReportFormView_leftTitleColor = 1;
		public static final int ReportFormView_centerData = 2;

		public static final int[] ReportItemView = new int[]{
			0x7f010020, 0x7f010021, 0x7f010022};
		public static final int ReportItemView_rp_title = 0 ;
		public static final int ReportItemView_rp_content = 1 ;
		public static final int ReportItemView_rp_type = 2;
		public static final int[] CropImageView = new int[] {
			0x7f010006,0x7f010007,0x7f010008,0x7f010009,0x7f01000a,0x7f01000b,0x7f01000c,
			0x7f01000d,0x7f01000e,0x7f01000f,0x7f010010,0x7f010011,0x7f010012,
			0x7f010013,0x7f010014,0x7f010015
		};
		public static final int CropImageView_imgSrc = 0;
		public static final int CropImageView_cropMode = 1;
		public static final int CropImageView_backgroundColor = 2;
		public static final int CropImageView_overlayColor = 3;
		public static final int CropImageView_frameColor = 4;
		public static final int CropImageView_handleColor = 5;
		public static final int CropImageView_guideColor = 6;
		public static final int CropImageView_guideShowMode = 7;
		public static final int CropImageView_handleShowMode = 8;
		public static final int CropImageView_handleSize = 9;
		public static final int CropImageView_touchPadding = 10;
		public static final int CropImageView_minFrameSize = 11;
		public static final int CropImageView_frameStrokeWeight = 12;
		public static final int CropImageView_guideStrokeWeight = 13;
		public static final int CropImageView_cropEnabled = 14;
		public static final int CropImageView_initialFrameScale = 15;
	}
}
