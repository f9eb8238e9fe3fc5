package com.mimedex.quickpayuser;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int fade_out = 0x7f01001c;

    public static int left_to_right = 0x7f01001e;

    public static int right_to_left = 0x7f01002c;

    public static int slide_down = 0x7f01002d;

    public static int slide_up = 0x7f01002e;

    public static int static_animation = 0x7f01002f;

    public static int zoom_in = 0x7f010030;

    public static int zoom_out = 0x7f010031;
  }

  public static final class array {
    private array() {}

    public static int com_google_android_gms_fonts_certs = 0x7f030000;

    public static int com_google_android_gms_fonts_certs_dev = 0x7f030001;

    public static int com_google_android_gms_fonts_certs_prod = 0x7f030002;

    public static int preloaded_fonts = 0x7f030003;
  }

  public static final class color {
    private color() {}

    public static int black = 0x7f060021;

    public static int gray = 0x7f06006d;

    public static int green = 0x7f06006e;

    public static int green_10 = 0x7f06006f;

    public static int green_2 = 0x7f060070;

    public static int green_3 = 0x7f060071;

    public static int green_4 = 0x7f060072;

    public static int green_5 = 0x7f060073;

    public static int green_6 = 0x7f060074;

    public static int green_7 = 0x7f060075;

    public static int green_8 = 0x7f060076;

    public static int green_9 = 0x7f060077;

    public static int pink = 0x7f0602ed;

    public static int red_transparent = 0x7f0602f7;

    public static int transparent_gray = 0x7f060309;

    public static int white = 0x7f06030a;
  }

  public static final class drawable {
    private drawable() {}

    public static int aaaa1111 = 0x7f080029;

    public static int add_money = 0x7f080079;

    public static int airtel = 0x7f08007a;

    public static int avater = 0x7f08007b;

    public static int balance = 0x7f08007e;

    public static int banglalink = 0x7f08007f;

    public static int bank = 0x7f080080;

    public static int bank_selected = 0x7f080081;

    public static int bill_pay = 0x7f080082;

    public static int bkash = 0x7f080083;

    public static int bottom_sheet_background = 0x7f080084;

    public static int boxhosen = 0x7f080085;

    public static int btn_gradient_style = 0x7f08008a;

    public static int call = 0x7f08008f;

    public static int cellfin = 0x7f080091;

    public static int delete = 0x7f0800ab;

    public static int drive_pack = 0x7f0800b1;

    public static int edit_profile_bg = 0x7f0800b2;

    public static int grameenphone = 0x7f0801ae;

    public static int helpline_vector = 0x7f0801af;

    public static int history = 0x7f0801b0;

    public static int home_page_bg = 0x7f0801b1;

    public static int hosen = 0x7f0801b2;

    public static int ic_add_p = 0x7f0801b3;

    public static int ic_back = 0x7f0801b5;

    public static int ic_cancel = 0x7f0801b7;

    public static int ic_contact = 0x7f0801bb;

    public static int ic_discount = 0x7f0801bc;

    public static int ic_div = 0x7f0801bd;

    public static int ic_down_arrow = 0x7f0801be;

    public static int ic_email = 0x7f0801bf;

    public static int ic_empty_box = 0x7f0801c0;

    public static int ic_forward = 0x7f0801c1;

    public static int ic_home = 0x7f0801c2;

    public static int ic_launcher_background = 0x7f0801c4;

    public static int ic_launcher_foreground = 0x7f0801c5;

    public static int ic_lock = 0x7f0801c6;

    public static int ic_logout = 0x7f0801c7;

    public static int ic_name = 0x7f0801cf;

    public static int ic_notification = 0x7f0801d0;

    public static int ic_phone = 0x7f0801d1;

    public static int ic_profile = 0x7f0801d2;

    public static int ic_settings = 0x7f0801d4;

    public static int ic_time = 0x7f0801d5;

    public static int img = 0x7f0801d6;

    public static int img_1 = 0x7f0801d7;

    public static int m_cash = 0x7f0801e3;

    public static int messenger = 0x7f0801ee;

    public static int nagad = 0x7f080214;

    public static int not_found = 0x7f080216;

    public static int payment = 0x7f080223;

    public static int pin = 0x7f080224;

    public static int privacy_policy = 0x7f080225;

    public static int recharge = 0x7f080226;

    public static int robi = 0x7f080227;

    public static int rocket = 0x7f080228;

    public static int round_bg = 0x7f080229;

    public static int satellite = 0x7f08022a;

    public static int send_money = 0x7f08022b;

    public static int signature = 0x7f08022c;

    public static int skitto = 0x7f08022d;

    public static int splash_logo = 0x7f08022e;

    public static int support = 0x7f08022f;

    public static int surecash = 0x7f080230;

    public static int taka = 0x7f080231;

    public static int telegram = 0x7f080232;

    public static int teletalk = 0x7f080233;

    public static int text_bg = 0x7f080235;

    public static int ucash = 0x7f080238;

    public static int upay = 0x7f080239;

    public static int user = 0x7f08023a;

    public static int whatsapp = 0x7f08023b;
  }

  public static final class font {
    private font() {}

    public static int poppins = 0x7f090000;

    public static int poppins_bold = 0x7f090001;

    public static int poppins_medium = 0x7f090002;
  }

  public static final class id {
    private id() {}

    public static int DriveLay = 0x7f0a000d;

    public static int accountEt = 0x7f0a0074;

    public static int addMoneyLay = 0x7f0a008c;

    public static int agentBtn = 0x7f0a008f;

    public static int airtelLay = 0x7f0a0090;

    public static int alapBtn = 0x7f0a0091;

    public static int amberBtn = 0x7f0a0097;

    public static int amountEt = 0x7f0a0098;

    public static int amountTV = 0x7f0a0099;

    public static int animationView = 0x7f0a009c;

    public static int backBtn = 0x7f0a00a7;

    public static int back_btn = 0x7f0a00a8;

    public static int balanceTv = 0x7f0a00a9;

    public static int balanceView = 0x7f0a00aa;

    public static int balance_lay = 0x7f0a00ab;

    public static int banglaBtn = 0x7f0a00ac;

    public static int bankAcountNumberEt = 0x7f0a00ad;

    public static int bankLay = 0x7f0a00ae;

    public static int bankName = 0x7f0a00af;

    public static int bankSelect = 0x7f0a00b0;

    public static int bank_recy = 0x7f0a00b1;

    public static int bankingLay = 0x7f0a00b2;

    public static int billPayLay = 0x7f0a00b8;

    public static int bkashLay = 0x7f0a00b9;

    public static int blLay = 0x7f0a00ba;

    public static int bottomNavigation = 0x7f0a00bd;

    public static int branchEt = 0x7f0a00c2;

    public static int briliantBtn = 0x7f0a00c3;

    public static int btnCancel = 0x7f0a00c9;

    public static int btnLogout = 0x7f0a00ca;

    public static int cancelBtn = 0x7f0a00ce;

    public static int cardView = 0x7f0a00d0;

    public static int card_1 = 0x7f0a00d2;

    public static int card_2 = 0x7f0a00d3;

    public static int card_3 = 0x7f0a00d4;

    public static int card_4 = 0x7f0a00d5;

    public static int cellFinLay = 0x7f0a00d7;

    public static int circularProgressIndicator = 0x7f0a00e4;

    public static int closeBtn = 0x7f0a00e9;

    public static int conPassEt = 0x7f0a00ed;

    public static int conPassTp = 0x7f0a00ee;

    public static int conPinEt = 0x7f0a00ef;

    public static int confirm_btn = 0x7f0a00f0;

    public static int cons_lay = 0x7f0a00f2;

    public static int contPinTp = 0x7f0a00f4;

    public static int contactName = 0x7f0a00f5;

    public static int contactNumber = 0x7f0a00f6;

    public static int contact_img = 0x7f0a00f7;

    public static int countryCodePicker = 0x7f0a0101;

    public static int countryEt = 0x7f0a0102;

    public static int countryTp = 0x7f0a0103;

    public static int country_lay = 0x7f0a0104;

    public static int country_tv = 0x7f0a0105;

    public static int currentEt = 0x7f0a0107;

    public static int currentTp = 0x7f0a0109;

    public static int date_tv = 0x7f0a010f;

    public static int deleteBtn = 0x7f0a0114;

    public static int dialogMessage = 0x7f0a011c;

    public static int dialogTitle = 0x7f0a011d;

    public static int discount_tv = 0x7f0a0125;

    public static int divider = 0x7f0a0127;

    public static int divider2 = 0x7f0a0128;

    public static int divider3 = 0x7f0a0129;

    public static int divider4 = 0x7f0a012a;

    public static int duration_tv = 0x7f0a0134;

    public static int editBtn = 0x7f0a013a;

    public static int editLay = 0x7f0a013b;

    public static int emailEt = 0x7f0a013f;

    public static int emailTp = 0x7f0a0140;

    public static int email_lay = 0x7f0a0141;

    public static int email_tv = 0x7f0a0142;

    public static int errorTextView = 0x7f0a0148;

    public static int et_lay = 0x7f0a0149;

    public static int forgot_pass = 0x7f0a015d;

    public static int fragment_container = 0x7f0a015e;

    public static int gpLay = 0x7f0a016a;

    public static int header = 0x7f0a0171;

    public static int historyNameTv = 0x7f0a0174;

    public static int historyRecycler = 0x7f0a0175;

    public static int imageView = 0x7f0a0181;

    public static int image_slider = 0x7f0a0184;

    public static int img_view = 0x7f0a0188;

    public static int in_out_tv = 0x7f0a018a;

    public static int in_out_tv_1 = 0x7f0a018b;

    public static int in_out_tv_3 = 0x7f0a018c;

    public static int in_out_tv_4 = 0x7f0a018d;

    public static int ins_1 = 0x7f0a0191;

    public static int ins_2 = 0x7f0a0192;

    public static int join_lay = 0x7f0a0198;

    public static int join_tv = 0x7f0a0199;

    public static int l_1 = 0x7f0a019c;

    public static int lay_1 = 0x7f0a019e;

    public static int lay_2 = 0x7f0a019f;

    public static int lay_3 = 0x7f0a01a0;

    public static int lay_4 = 0x7f0a01a1;

    public static int lay_5 = 0x7f0a01a2;

    public static int lay_6 = 0x7f0a01a3;

    public static int loading = 0x7f0a01b1;

    public static int loginTv = 0x7f0a01b2;

    public static int login_anim = 0x7f0a01b3;

    public static int login_btn = 0x7f0a01b4;

    public static int login_lay = 0x7f0a01b5;

    public static int logoutBtn = 0x7f0a01b6;

    public static int mLeft = 0x7f0a01b9;

    public static int mRight = 0x7f0a01ba;

    public static int mcashLay = 0x7f0a01d4;

    public static int messenger = 0x7f0a01d6;

    public static int min_mb_tv = 0x7f0a01d8;

    public static int ms_card = 0x7f0a01e1;

    public static int msgTv = 0x7f0a01e2;

    public static int nagadLay = 0x7f0a01fb;

    public static int nameEt = 0x7f0a01fc;

    public static int nameTV = 0x7f0a01fd;

    public static int nameTp = 0x7f0a01fe;

    public static int nameTv = 0x7f0a01ff;

    public static int name_lay = 0x7f0a0200;

    public static int name_tv = 0x7f0a0201;

    public static int name_tv_2 = 0x7f0a0202;

    public static int newPassEt = 0x7f0a020d;

    public static int newPassTp = 0x7f0a020e;

    public static int noData = 0x7f0a020f;

    public static int no_data = 0x7f0a0212;

    public static int numberEt = 0x7f0a0219;

    public static int numberTv = 0x7f0a021a;

    public static int offerLay = 0x7f0a021c;

    public static int offerNameTv = 0x7f0a021d;

    public static int offer_marquee = 0x7f0a021e;

    public static int offer_tab_lay = 0x7f0a021f;

    public static int offer_view_pager = 0x7f0a0220;

    public static int offline = 0x7f0a0221;

    public static int operator = 0x7f0a0224;

    public static int operatorIcon = 0x7f0a0225;

    public static int operatorNumber = 0x7f0a0226;

    public static int operatorTv = 0x7f0a0227;

    public static int operator_logo = 0x7f0a0228;

    public static int operator_recycler = 0x7f0a0229;

    public static int order_id = 0x7f0a022a;

    public static int passEt = 0x7f0a0235;

    public static int passTp = 0x7f0a0236;

    public static int pay_1 = 0x7f0a023a;

    public static int pay_2 = 0x7f0a023b;

    public static int pay_3 = 0x7f0a023c;

    public static int pay_4 = 0x7f0a023d;

    public static int pay_btn_1 = 0x7f0a023e;

    public static int pay_btn_2 = 0x7f0a023f;

    public static int pay_btn_3 = 0x7f0a0240;

    public static int pay_btn_4 = 0x7f0a0241;

    public static int payment_1 = 0x7f0a0242;

    public static int payment_2 = 0x7f0a0243;

    public static int payment_3 = 0x7f0a0244;

    public static int payment_4 = 0x7f0a0245;

    public static int payment_number_et = 0x7f0a0246;

    public static int personalBtn = 0x7f0a0249;

    public static int phn_lay = 0x7f0a024a;

    public static int phoneEt = 0x7f0a024b;

    public static int phoneTp = 0x7f0a024c;

    public static int phone_tv = 0x7f0a024d;

    public static int pinEt = 0x7f0a024f;

    public static int pinTp = 0x7f0a0250;

    public static int policy_web = 0x7f0a0251;

    public static int postpaidBtn = 0x7f0a0254;

    public static int prepaidBtn = 0x7f0a0256;

    public static int prfIcon = 0x7f0a0258;

    public static int priceLay = 0x7f0a0259;

    public static int priceTv = 0x7f0a025a;

    public static int price_tv = 0x7f0a025b;

    public static int privacyBtn = 0x7f0a025c;

    public static int profileCard = 0x7f0a025d;

    public static int profileImg = 0x7f0a025e;

    public static int rechText = 0x7f0a0263;

    public static int rechargeBtn = 0x7f0a0264;

    public static int rechargeEdit = 0x7f0a0265;

    public static int rechargeLay = 0x7f0a0266;

    public static int recoveryBtn = 0x7f0a0267;

    public static int recyclerView = 0x7f0a0269;

    public static int reg_btn = 0x7f0a026b;

    public static int reg_lay = 0x7f0a026c;

    public static int register_btn = 0x7f0a026d;

    public static int regular_tv = 0x7f0a026e;

    public static int relativeLayout = 0x7f0a026f;

    public static int robiLay = 0x7f0a027a;

    public static int rocketLay = 0x7f0a027b;

    public static int rules_card = 0x7f0a027e;

    public static int selectLay = 0x7f0a02a1;

    public static int selectOperator = 0x7f0a02a2;

    public static int selectText = 0x7f0a02a3;

    public static int serviceName = 0x7f0a02a7;

    public static int skittoLay = 0x7f0a02b1;

    public static int statusTv = 0x7f0a02cb;

    public static int submitBtn = 0x7f0a02cf;

    public static int submit_btn = 0x7f0a02d1;

    public static int supportLay = 0x7f0a02d2;

    public static int sureCashLay = 0x7f0a02d4;

    public static int t_title = 0x7f0a02d5;

    public static int teletalkLay = 0x7f0a02e4;

    public static int textView = 0x7f0a02ec;

    public static int tg = 0x7f0a02fc;

    public static int tg_card = 0x7f0a02fd;

    public static int timeTv = 0x7f0a02ff;

    public static int time_tv = 0x7f0a0300;

    public static int toolbar = 0x7f0a0305;

    public static int transitionID = 0x7f0a0309;

    public static int transition_idEt = 0x7f0a030d;

    public static int type = 0x7f0a0314;

    public static int ucashLay = 0x7f0a0315;

    public static int upayLay = 0x7f0a031a;

    public static int update_btn = 0x7f0a031b;

    public static int update_pass_btn = 0x7f0a031c;

    public static int vector = 0x7f0a031f;

    public static int view = 0x7f0a0321;

    public static int wp = 0x7f0a0330;

    public static int wp_card = 0x7f0a0331;
  }

  public static final class layout {
    private layout() {}

    public static int activity_add_money = 0x7f0d001c;

    public static int activity_banking = 0x7f0d001d;

    public static int activity_bill_pay = 0x7f0d001e;

    public static int activity_bkash = 0x7f0d001f;

    public static int activity_cellfin = 0x7f0d0020;

    public static int activity_drive = 0x7f0d0021;

    public static int activity_edit = 0x7f0d0022;

    public static int activity_intro = 0x7f0d0023;

    public static int activity_login = 0x7f0d0024;

    public static int activity_main = 0x7f0d0025;

    public static int activity_mcash = 0x7f0d0026;

    public static int activity_nagad = 0x7f0d0027;

    public static int activity_pin = 0x7f0d0028;

    public static int activity_recharge = 0x7f0d0029;

    public static int activity_recharge_details = 0x7f0d002a;

    public static int activity_register = 0x7f0d002b;

    public static int activity_rocket = 0x7f0d002c;

    public static int activity_setting = 0x7f0d002d;

    public static int activity_settings = 0x7f0d002e;

    public static int activity_splash = 0x7f0d002f;

    public static int activity_support = 0x7f0d0030;

    public static int activity_sure_cash = 0x7f0d0031;

    public static int activity_ucash = 0x7f0d0032;

    public static int activity_upay = 0x7f0d0033;

    public static int bank_dialog = 0x7f0d0034;

    public static int bank_items = 0x7f0d0035;

    public static int bottom_lay = 0x7f0d0036;

    public static int bottomsheet_operator = 0x7f0d0037;

    public static int custom_alert_dialog = 0x7f0d003a;

    public static int drive_offer_item_lay = 0x7f0d004c;

    public static int forgot_pass_popup = 0x7f0d004e;

    public static int fragment_airtel = 0x7f0d004f;

    public static int fragment_b_l = 0x7f0d0050;

    public static int fragment_dashboard = 0x7f0d0051;

    public static int fragment_gp = 0x7f0d0052;

    public static int fragment_history = 0x7f0d0053;

    public static int fragment_profile = 0x7f0d0054;

    public static int fragment_robi = 0x7f0d0055;

    public static int fragment_skitto = 0x7f0d0056;

    public static int fragment_teletalk = 0x7f0d0057;

    public static int history_item = 0x7f0d0058;

    public static int history_item_popup = 0x7f0d0059;

    public static int item_phone_number = 0x7f0d005b;

    public static int logout_dialog = 0x7f0d0060;

    public static int policy_lay = 0x7f0d009c;

    public static int success_dialog = 0x7f0d00a3;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_foreground = 0x7f0f0001;

    public static int ic_launcher_round = 0x7f0f0002;
  }

  public static final class raw {
    private raw() {}

    public static int loading = 0x7f110028;

    public static int login = 0x7f110029;

    public static int pin_vector = 0x7f11002a;

    public static int success = 0x7f11002b;
  }

  public static final class string {
    private string() {}

    public static int already_have_an_account = 0x7f12001b;

    public static int app_name = 0x7f12001d;

    public static int don_t_have_any_account = 0x7f12003e;

    public static int edit_profile = 0x7f12003f;

    public static int enter_confirm_pin = 0x7f120040;

    public static int enter_email = 0x7f120041;

    public static int enter_password = 0x7f120042;

    public static int enter_phone_number = 0x7f120043;

    public static int enter_pin = 0x7f120044;

    public static int enter_your_division = 0x7f120045;

    public static int enter_your_secret_pin = 0x7f120046;

    public static int firebase_database_url = 0x7f120050;

    public static int forgot_password = 0x7f120051;

    public static int gcm_defaultSenderId = 0x7f120052;

    public static int google_api_key = 0x7f120053;

    public static int google_app_id = 0x7f120054;

    public static int google_crash_reporting_api_key = 0x7f120055;

    public static int google_storage_bucket = 0x7f120056;

    public static int hello_blank_fragment = 0x7f120057;

    public static int loading = 0x7f12005c;

    public static int login = 0x7f12005d;

    public static int or = 0x7f1200c2;

    public static int project_id = 0x7f1200c8;

    public static int registration = 0x7f1200c9;

    public static int secret_pin = 0x7f1200cf;

    public static int submit = 0x7f1200d4;

    public static int tap_for_balance = 0x7f1200d5;

    public static int update = 0x7f1200d6;
  }

  public static final class style {
    private style() {}

    public static int Base_Theme_ExpartExchangeWallet = 0x7f130057;

    public static int Base_Theme_ExpertExchangeWallet = 0x7f130058;

    public static int BottomSheetAnimation = 0x7f13011b;

    public static int BottomSheetDialog = 0x7f13011c;

    public static int CustomAlertDialogTheme = 0x7f130120;

    public static int DialogAnimation = 0x7f130122;

    public static int Modal = 0x7f130137;

    public static int Theme_ExpertExchangeWallet = 0x7f130226;

    public static int YourDialogTheme = 0x7f130456;

    public static int tab_text = 0x7f130457;
  }

  /**
   * Fields from the <code>xml</code> resource type.
   */
  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f150000;

    public static int data_extraction_rules = 0x7f150001;
  }
}
