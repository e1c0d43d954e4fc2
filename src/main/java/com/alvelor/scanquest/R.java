package com.alvelor.scanquest;

public final class R {
    public static final class attr {
        public static final int brushColor=0x7f010000;
    }
    public static final class color {
        public static final int brown=0x7f050000;
        public static final int darkgreen=0x7f050001;
        public static final int lightblue=0x7f050002;
        public static final int lightgreen=0x7f050003;
        public static final int orange=0x7f050004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int about1=0x7f020000;
        public static final int about2=0x7f020001;
        public static final int action=0x7f020002;
        public static final int all1=0x7f020003;
        public static final int all2=0x7f020004;
        public static final int answer_box=0x7f020005;
        public static final int answer_edittext_highlight=0x7f020006;
        public static final int back=0x7f020007;
        public static final int black=0x7f020008;
        public static final int blue=0x7f020009;
        public static final int blue_blue_gradient=0x7f02000a;
        public static final int blue_white_gradient=0x7f02000b;
        public static final int branded=0x7f02000c;
        public static final int bringback=0x7f02000d;
        public static final int brown=0x7f02000e;
        public static final int btn_challenge_approval=0x7f02000f;
        public static final int btn_challenge_reset=0x7f020010;
        public static final int btn_checkin=0x7f020011;
        public static final int btn_reset=0x7f020012;
        public static final int btn_save=0x7f020013;
        public static final int btn_task_complete=0x7f020014;
        public static final int check=0x7f020015;
        public static final int checkin=0x7f020016;
        public static final int complete1=0x7f020017;
        public static final int complete2=0x7f020018;
        public static final int content_bg=0x7f020019;
        public static final int create_own1=0x7f02001a;
        public static final int create_own2=0x7f02001b;
        public static final int darkgreen=0x7f02001c;
        public static final int darkorange=0x7f02001d;
        public static final int draw=0x7f02001e;
        public static final int droidsplash=0x7f02001f;
        public static final int edittext_highlight=0x7f020020;
        public static final int eraser=0x7f020021;
        public static final int fb=0x7f020022;
        public static final int footer=0x7f020023;
        public static final int grey=0x7f020024;
        public static final int header_bg=0x7f020025;
        public static final int home_640_1136=0x7f020026;
        public static final int home_droid=0x7f020027;
        public static final int ic_launcher=0x7f020028;
        public static final int ic_tab_challenges=0x7f020029;
        public static final int ic_tab_challenges_gray=0x7f02002a;
        public static final int ic_tab_challengeselector=0x7f02002b;
        public static final int ic_tab_home=0x7f02002c;
        public static final int ic_tab_home_gray=0x7f02002d;
        public static final int ic_tab_homeselector=0x7f02002e;
        public static final int ic_tab_points=0x7f02002f;
        public static final int ic_tab_points_gray=0x7f020030;
        public static final int ic_tab_pointsselector=0x7f020031;
        public static final int incomplete1=0x7f020032;
        public static final int incomplete2=0x7f020033;
        public static final int info=0x7f020034;
        public static final int instructions=0x7f020035;
        public static final int item_selector=0x7f020036;
        public static final int lightblue=0x7f020037;
        public static final int lightgreen=0x7f020038;
        public static final int list_divider=0x7f020039;
        public static final int minus=0x7f02003a;
        public static final int multiple_choice=0x7f02003b;
        public static final int none=0x7f02003c;
        public static final int notepad=0x7f02003d;
        public static final int notepad_header_fade1=0x7f02003e;
        public static final int notepad_header_fade2=0x7f02003f;
        public static final int notepad_line=0x7f020040;
        public static final int paper=0x7f020041;
        public static final int paper_fade=0x7f020042;
        public static final int photo=0x7f020043;
        public static final int plus=0x7f020044;
        public static final int ptsprize_list_divider=0x7f020045;
        public static final int question=0x7f020046;
        public static final int red=0x7f020047;
        public static final int retake=0x7f020048;
        public static final int roundedcorner=0x7f020049;
        public static final int save_answer=0x7f02004a;
        public static final int scan_code=0x7f02004b;
        public static final int scan_quest_icon=0x7f02004c;
        public static final int scan_start=0x7f02004d;
        public static final int self_guide1=0x7f02004e;
        public static final int self_guide2=0x7f02004f;
        public static final int sq_logo=0x7f020050;
        public static final int sq_watermark=0x7f020051;
        public static final int take_photo=0x7f020052;
        public static final int team_name2=0x7f020053;
        public static final int text_selector=0x7f020054;
        public static final int timerpaper=0x7f020055;
        public static final int times_up=0x7f020056;
        public static final int twitter=0x7f020057;
        public static final int uncheck=0x7f020058;
        public static final int upcoming=0x7f020059;
        public static final int yellow=0x7f02005a;
    }
    public static final class id {
        public static final int about=0x7f090104;
        public static final int aboutchallengetitle=0x7f090102;
        public static final int aboutheaderimage=0x7f090101;
        public static final int abouthomeimage=0x7f090100;
        public static final int action_settings=0x7f090182;
        public static final int activity_camera=0x7f09010c;
        public static final int activity_challenge=0x7f09010f;
        public static final int activity_photo=0x7f090143;
        public static final int activity_points=0x7f09014f;
        public static final int activity_scan=0x7f090161;
        public static final int approvalteamname=0x7f09010b;
        public static final int approvaltitle=0x7f09010a;
        public static final int arrowicon=0x7f090175;
        public static final int backimage=0x7f090105;
        public static final int btnBlack=0x7f090128;
        public static final int btnBlue=0x7f09012b;
        public static final int btnBrown=0x7f09012f;
        public static final int btnDrawFb=0x7f090136;
        public static final int btnDrawReset=0x7f090135;
        public static final int btnDrawSave=0x7f090134;
        public static final int btnDrawTw=0x7f090137;
        public static final int btnErase=0x7f090132;
        public static final int btnGreen=0x7f09012c;
        public static final int btnGrey=0x7f090129;
        public static final int btnLightBlue=0x7f09012e;
        public static final int btnLightGreen=0x7f09012d;
        public static final int btnOrange=0x7f090130;
        public static final int btnPhotoFb=0x7f09014c;
        public static final int btnPhotoTw=0x7f09014d;
        public static final int btnRed=0x7f09012a;
        public static final int btnYellow=0x7f090131;
        public static final int button_about=0x7f09016a;
        public static final int button_aboutback=0x7f090103;
        public static final int button_all=0x7f090113;
        public static final int button_approve=0x7f090109;
        public static final int button_back=0x7f090107;
        public static final int button_reset=0x7f090108;
        public static final int button_checkin=0x7f09011b;
        public static final int button_checkinback=0x7f090119;
        public static final int button_complete=0x7f090114;
        public static final int button_create=0x7f09016c;
        public static final int button_createback=0x7f09011f;
        public static final int button_incomplete=0x7f090115;
        public static final int button_instructions=0x7f090167;
        public static final int button_logoimage=0x7f090110;
        public static final int button_photoback=0x7f090146;
        public static final int button_plus=0x7f090169;
        public static final int button_retakephoto=0x7f09014b;
        public static final int button_savechallenge=0x7f090171;
        public static final int button_savemultianswer=0x7f090142;
        public static final int button_self=0x7f09016b;
        public static final int button_startscan=0x7f090166;
        public static final int button_takephoto=0x7f09014e;
        public static final int button_taskcomplete=0x7f090172;
        public static final int button_teamname_ok=0x7f09017f;
        public static final int button_timesup_ok=0x7f090181;
        public static final int button_upcoming=0x7f090168;
        public static final int cameraPreview=0x7f09010d;
        public static final int challengetitle=0x7f090111;
        public static final int challengewebview=0x7f09016f;
        public static final int checkinchallengetitle=0x7f090118;
        public static final int checkinheaderimage=0x7f090117;
        public static final int checkinimage=0x7f090116;
        public static final int checkinwebview=0x7f09011a;
        public static final int create=0x7f090120;
        public static final int createchallengetitle=0x7f09011e;
        public static final int createheaderimage=0x7f09011d;
        public static final int createhomeimage=0x7f09011c;
        public static final int defaultimage=0x7f090162;
        public static final int demo=0x7f09016d;
        public static final int draw_button_back=0x7f090124;
        public static final int drawlayout=0x7f090121;
        public static final int drawtitle=0x7f090123;
        public static final int drawview=0x7f090126;
        public static final int drawwebview=0x7f090138;
        public static final int drwbackground=0x7f090125;
        public static final int edtChallengeAnswer=0x7f090170;
        public static final int edtTeamName=0x7f09017d;
        public static final int headerimage=0x7f090106;
        public static final int homeimage=0x7f090122;
        public static final int instructionheader=0x7f090139;
        public static final int instructions=0x7f09013a;
        public static final int list=0x7f09015f;
        public static final int list2=0x7f090160;
        public static final int list_view=0x7f090173;
        public static final int listicon=0x7f090174;
        public static final int multi_button_back=0x7f09013e;
        public static final int multianswerbackground=0x7f090140;
        public static final int multichallengetitle=0x7f09013d;
        public static final int multiheaderimage=0x7f09013c;
        public static final int multihomeimage=0x7f09013b;
        public static final int multiwebview=0x7f09013f;
        public static final int photoanswer=0x7f090149;
        public static final int photobackground=0x7f090148;
        public static final int photochallengetitle=0x7f090145;
        public static final int photoimage=0x7f090144;
        public static final int photowebview=0x7f090147;
        public static final int picture=0x7f090177;
        public static final int pointstitle=0x7f090156;
        public static final int pts_button_approve=0x7f090150;
        public static final int ptsbg2=0x7f090152;
        public static final int ptsbg3=0x7f090154;
        public static final int ptsconfirmednumber=0x7f09015a;
        public static final int ptsconfirmedtext=0x7f090159;
        public static final int ptsheader1=0x7f090151;
        public static final int ptsheader2=0x7f090153;
        public static final int ptsheader3=0x7f090155;
        public static final int ptsprizes=0x7f09015b;
        public static final int ptsscannednumber=0x7f09015e;
        public static final int ptsscannedtext=0x7f09015d;
        public static final int ptsteamname=0x7f090157;
        public static final int questimage=0x7f090164;
        public static final int questlabel=0x7f090165;
        public static final int relativechallengebuttons=0x7f090112;
        public static final int relativedrawbuttons=0x7f090133;
        public static final int relativedrawpencils=0x7f090127;
        public static final int relativepoints=0x7f090158;
        public static final int relativepoints2=0x7f09015c;
        public static final int relativequestimage=0x7f090163;
        public static final int relativesavechallenge=0x7f09014a;
        public static final int relativesavemulti=0x7f090141;
        public static final int splashimage=0x7f09017b;
        public static final int splashscreen=0x7f09017a;
        public static final int sqlogo=0x7f09010e;
        public static final int teamerror=0x7f09017e;
        public static final int teamnameimage=0x7f09017c;
        public static final int timer=0x7f090179;
        public static final int timesupimage=0x7f090180;
        public static final int title=0x7f090176;
        public static final int version=0x7f09016e;
        public static final int widget77=0x7f090178;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_about_large=0x7f030001;
        public static final int activity_approval=0x7f030002;
        public static final int activity_approval_large=0x7f030003;
        public static final int activity_camera=0x7f030004;
        public static final int activity_challenge=0x7f030005;
        public static final int activity_challenge_large=0x7f030006;
        public static final int activity_challenge_small=0x7f030007;
        public static final int activity_check_in=0x7f030008;
        public static final int activity_check_in_large=0x7f030009;
        public static final int activity_create_your_own=0x7f03000a;
        public static final int activity_create_your_own_large=0x7f03000b;
        public static final int activity_draw=0x7f03000c;
        public static final int activity_draw_large=0x7f03000d;
        public static final int activity_instructions=0x7f03000e;
        public static final int activity_instructions_large=0x7f03000f;
        public static final int activity_multiple_choice=0x7f030010;
        public static final int activity_multiple_choice_large=0x7f030011;
        public static final int activity_photo=0x7f030012;
        public static final int activity_photo_large=0x7f030013;
        public static final int activity_points=0x7f030014;
        public static final int activity_points_large=0x7f030015;
        public static final int activity_points_small=0x7f030016;
        public static final int activity_scan=0x7f030017;
        public static final int activity_scan_large=0x7f030018;
        public static final int activity_scan_small=0x7f030019;
        public static final int activity_trivia=0x7f03001a;
        public static final int activity_trivia_large=0x7f03001b;
        public static final int approval_list_item=0x7f03001c;
        public static final int list_item=0x7f03001d;
        public static final int main=0x7f03001e;
        public static final int main_large=0x7f03001f;
        public static final int mainmedium=0x7f030020;
        public static final int mainsmall=0x7f030021;
        public static final int ptsprize_list_item=0x7f030022;
        public static final int splashscreen=0x7f030023;
        public static final int team_name_dialog=0x7f030024;
        public static final int times_up_dialog=0x7f030025;
    }
    public static final class menu {
        public static final int about=0x7f080000;
        public static final int approval=0x7f080001;
        public static final int camera_test=0x7f080002;
        public static final int challenge=0x7f080003;
        public static final int challenge_details=0x7f080004;
        public static final int check_in=0x7f080005;
        public static final int create_your_own=0x7f080006;
        public static final int draw=0x7f080007;
        public static final int instructions=0x7f080008;
        public static final int main=0x7f080009;
        public static final int multiple_choice=0x7f08000a;
        public static final int photo=0x7f08000b;
        public static final int points=0x7f08000c;
        public static final int scan=0x7f08000d;
        public static final int tab_group=0x7f08000e;
        public static final int tab_group_activity1=0x7f08000f;
        public static final int tab_group_activity2=0x7f080010;
    }
    public static final class string {
        public static final int Challenges=0x7f060000;
        public static final int Points=0x7f060001;
        public static final int Scan=0x7f060002;
        public static final int action_settings=0x7f060003;
        public static final int app_name=0x7f060004;
        public static final int com_crashlytics_android_build_id=0x7f060005;
        public static final int hello_world=0x7f060006;
        public static final int title_activity_about=0x7f060007;
        public static final int title_activity_approval=0x7f060008;
        public static final int title_activity_camera_test=0x7f060009;
        public static final int title_activity_challenge=0x7f06000a;
        public static final int title_activity_challenge_details=0x7f06000b;
        public static final int title_activity_check_in=0x7f06000c;
        public static final int title_activity_create_your_own=0x7f06000d;
        public static final int title_activity_draw=0x7f06000e;
        public static final int title_activity_instructions=0x7f06000f;
        public static final int title_activity_multiple_choice=0x7f060010;
        public static final int title_activity_photo=0x7f060011;
        public static final int title_activity_points=0x7f060012;
        public static final int title_activity_scan=0x7f060013;
        public static final int title_activity_tab_group=0x7f060014;
        public static final int title_activity_tab_group_activity1=0x7f060015;
        public static final int title_activity_tab_group_activity2=0x7f060016;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class styleable {
        /** Attributes that can be used with a BrushView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #BrushView_brushColor com.alvelor.scanquest:brushColor}</code></td><td></td></tr>
           </table>
           @see #BrushView_brushColor
         */
        public static final int[] BrushView = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.alvelor.scanquest.R.attr#brushColor}
          attribute's value can be found in the {@link #BrushView} array.
          @attr name com.alvelor.scanquest:brushColor
        */
        public static final int BrushView_brushColor = 0;
    };
}
