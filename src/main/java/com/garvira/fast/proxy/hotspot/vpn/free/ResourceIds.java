/*
 * Holds a fixed table of named integer identifiers as public static final int fields, with no
 * methods and no instance state, so other code only ever reads them. Most fields get their value
 * from a literal at the declaration; the rest are declared blank and are filled in once by the
 * static initializer at the bottom when the class is first initialized. Taken together, the values
 * form one unbroken run from 2131361792 to 2131362368, rising by one per field in declaration
 * order. Declaration order follows the character codes of the names, so the numbers can be worked
 * out from a name's sorted position.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/**
 * Being final, the class cannot be subclassed, so a lookup such as ResourceIds.zoom always reads
 * this one declaration. No two of the 577 fields share a value, because the run from 2131361792 to
 * 2131362368 has exactly 577 steps. Code that compares an incoming int against these fields can
 * therefore tell every entry apart. A value added or edited by hand must stay unused, or two names
 * would stop being distinguishable.
 */
public final class ResourceIds {
    /**
     * ALT opens the run at 2131361792, and each later field adds one. The all-capital names come
     * first because capital letters have lower character codes than lowercase ones. TOP_START ends
     * that block at 2131361801, and accessibility_action_clickable_span follows at 2131361802.
     */
    public static final int ALT = 2131361792;
    public static final int BOTTOM_END = 2131361793;
    public static final int BOTTOM_START = 2131361794;
    public static final int CTRL = 2131361795;
    public static final int FUNCTION = 2131361796;
    public static final int META = 2131361797;
    public static final int SHIFT = 2131361798;
    public static final int SYM = 2131361799;
    public static final int TOP_END = 2131361800;
    public static final int TOP_START = 2131361801;
    public static final int accessibility_action_clickable_span = 2131361802;
    /**
     * The numeric suffixes sort as text, not as numbers. _0 is 2131361803, _1 is 2131361804, and
     * _10 through _19 come next at 2131361805 to 2131361814. So _2 lands at 2131361815, twelve
     * past _0 rather than two. Code that computes a member of this family as _0 plus its suffix
     * would land on the wrong field; each one has to be named directly.
     */
    public static final int accessibility_custom_action_0 = 2131361803;
    public static final int accessibility_custom_action_1 = 2131361804;
    public static final int accessibility_custom_action_10 = 2131361805;
    public static final int accessibility_custom_action_11 = 2131361806;
    public static final int accessibility_custom_action_12 = 2131361807;
    public static final int accessibility_custom_action_13 = 2131361808;
    public static final int accessibility_custom_action_14 = 2131361809;
    public static final int accessibility_custom_action_15 = 2131361810;
    public static final int accessibility_custom_action_16 = 2131361811;
    public static final int accessibility_custom_action_17 = 2131361812;
    public static final int accessibility_custom_action_18 = 2131361813;
    public static final int accessibility_custom_action_19 = 2131361814;
    public static final int accessibility_custom_action_2 = 2131361815;
    public static final int accessibility_custom_action_20 = 2131361816;
    public static final int accessibility_custom_action_21 = 2131361817;
    public static final int accessibility_custom_action_22 = 2131361818;
    public static final int accessibility_custom_action_23 = 2131361819;
    public static final int accessibility_custom_action_24 = 2131361820;
    public static final int accessibility_custom_action_25 = 2131361821;
    public static final int accessibility_custom_action_26 = 2131361822;
    public static final int accessibility_custom_action_27 = 2131361823;
    public static final int accessibility_custom_action_28 = 2131361824;
    public static final int accessibility_custom_action_29 = 2131361825;
    public static final int accessibility_custom_action_3 = 2131361826;
    public static final int accessibility_custom_action_30 = 2131361827;
    public static final int accessibility_custom_action_31 = 2131361828;
    public static final int accessibility_custom_action_4 = 2131361829;
    public static final int accessibility_custom_action_5 = 2131361830;
    public static final int accessibility_custom_action_6 = 2131361831;
    public static final int accessibility_custom_action_7 = 2131361832;
    public static final int accessibility_custom_action_8 = 2131361833;
    public static final int accessibility_custom_action_9 = 2131361834;
    /**
     * action0 (2131361835) comes before action_bar (2131361836) because the digit '0' has code 48
     * and the underscore has code 95. The same rule puts every plain run of letters and digits
     * ahead of a sibling name that continues with an underscore.
     */
    public static final int action0 = 2131361835;
    public static final int action_bar = 2131361836;
    public static final int action_bar_activity_content = 2131361837;
    public static final int action_bar_container = 2131361838;
    public static final int action_bar_root = 2131361839;
    public static final int action_bar_spinner = 2131361840;
    public static final int action_bar_subtitle = 2131361841;
    public static final int action_bar_title = 2131361842;
    public static final int action_container = 2131361843;
    public static final int action_context_bar = 2131361844;
    public static final int action_divider = 2131361845;
    public static final int action_image = 2131361846;
    public static final int action_menu_divider = 2131361847;
    public static final int action_menu_presenter = 2131361848;
    public static final int action_mode_bar = 2131361849;
    public static final int action_mode_bar_stub = 2131361850;
    public static final int action_mode_close_button = 2131361851;
    public static final int action_text = 2131361852;
    public static final int actions = 2131361853;
    public static final int activity_chooser_view_content = 2131361854;
    /**
     * ad_external_link (2131361855) sorts before add (2131361860) because '_' (95) has a lower
     * code than 'd' (100). The five ad_ names therefore take the five values just before add.
     */
    public static final int ad_external_link = 2131361855;
    public static final int ad_launch = 2131361856;
    public static final int ad_remaining = 2131361857;
    public static final int ad_skip_time = 2131361858;
    public static final int ad_text = 2131361859;
    public static final int add = 2131361860;
    public static final int agreeButton = 2131361861;
    public static final int album = 2131361862;
    public static final int alertTitle = 2131361863;
    public static final int alert_dialog_horizontal_separator = 2131361864;
    public static final int all = 2131361865;
    public static final int always = 2131361866;
    public static final int and = 2131361867;
    public static final int app_title = 2131361868;
    public static final int artist = 2131361869;
    public static final int async = 2131361870;
    public static final int auto = 2131361871;
    public static final int barrier = 2131361872;
    /**
     * This is a blank final, so it is not a constant variable. Other classes read it at run time
     * instead of having the number compiled in, and their first read triggers this class's static
     * initializer. Its value, 2131361873, is set in the static block below and fills the gap
     * between barrier (2131361872) and basic_controls (2131361874), keeping the run unbroken.
     */
    public static final int basicTitleTextView;
    public static final int basic_controls = 2131361874;
    public static final int beginning = 2131361875;
    public static final int blocking = 2131361876;
    public static final int bottom = 2131361877;
    /**
     * Blank finals such as bottomButton (2131361878) and bottomPriceTextView (2131361880) are not
     * constant expressions. They cannot be used as case labels in a switch, or anywhere else the
     * language requires a compile-time constant. Their literal neighbour bottomFirstLine
     * (2131361879) can be used that way. Code that branches on these must use if-else comparisons
     * instead.
     */
    public static final int bottomButton;
    public static final int bottomFirstLine = 2131361879;
    public static final int bottomPriceTextView;
    public static final int bottom_bar_background = 2131361881;
    public static final int bottom_bar_left = 2131361882;
    public static final int bottom_space = 2131361883;
    public static final int browser_actions_header_text = 2131361884;
    public static final int browser_actions_menu_item_icon = 2131361885;
    public static final int browser_actions_menu_item_text = 2131361886;
    public static final int browser_actions_menu_items = 2131361887;
    public static final int browser_actions_menu_view = 2131361888;
    public static final int buttonPanel = 2131361889;
    public static final int cancelTextView;
    public static final int cancel_action = 2131361891;
    public static final int cancel_button = 2131361892;
    public static final int center = 2131361893;
    public static final int centerSpace = 2131361894;
    public static final int center_horizontal = 2131361895;
    public static final int center_vertical = 2131361896;
    public static final int center_view = 2131361897;
    public static final int center_view_background = 2131361898;
    public static final int chains = 2131361899;
    public static final int chat_window_button = 2131361900;
    public static final int chat_window_progress = 2131361901;
    public static final int chat_window_status_container = 2131361902;
    public static final int chat_window_status_text = 2131361903;
    public static final int chat_window_view = 2131361904;
    public static final int chat_window_web_view = 2131361905;
    public static final int chat_window_web_view_popup = 2131361906;
    public static final int check = 2131361907;
    public static final int checkbox = 2131361908;
    public static final int checkbox_view = 2131361909;
    public static final int checked = 2131361910;
    public static final int chip = 2131361911;
    public static final int chip_group = 2131361912;
    public static final int chronometer = 2131361913;
    public static final int clear_text = 2131361914;
    public static final int clickable_item_layout = 2131361915;
    public static final int clip_horizontal = 2131361916;
    public static final int clip_vertical = 2131361917;
    /**
     * closeButton (2131361918) and closeImageView (2131361919) are two consecutive blank finals.
     * Their values sit between clip_vertical (2131361917) and collapseActionView (2131361920). The
     * pair shows that a gap left in the literal declarations can be more than one wide, and every
     * gap is filled from the static block.
     */
    public static final int closeButton;
    public static final int closeImageView;
    public static final int collapseActionView = 2131361920;
    public static final int confirm_button = 2131361921;
    public static final int connection_fail_button = 2131361922;
    public static final int connection_fail_context = 2131361923;
    public static final int connection_fail_icon = 2131361924;
    public static final int connection_fail_title = 2131361925;
    public static final int container = 2131361926;
    public static final int content = 2131361927;
    public static final int contentPanel = 2131361928;
    public static final int contentText = 2131361929;
    public static final int contentTextView = 2131361930;
    public static final int continueButton = 2131361931;
    public static final int coordinator = 2131361932;
    /**
     * countryRecyclerView (2131361933) comes ahead of country_icon (2131361934) because 'R' (82)
     * has a lower code than '_' (95). Any capital letter after a shared stem places the camel-case
     * name before the underscore-separated one.
     */
    public static final int countryRecyclerView = 2131361933;
    public static final int country_icon = 2131361934;
    public static final int country_icon_image_view = 2131361935;
    public static final int country_item_container = 2131361936;
    public static final int country_list_header = 2131361937;
    public static final int country_name = 2131361938;
    public static final int country_selection_signal = 2131361939;
    public static final int country_selection_status = 2131361940;
    public static final int country_selection_status_container = 2131361941;
    public static final int currentRegionIconImageView;
    public static final int currentRegionTextView;
    public static final int custom = 2131361944;
    public static final int customPanel = 2131361945;
    public static final int cut = 2131361946;
    public static final int date_picker_actions = 2131361947;
    public static final int decor_content_parent = 2131361948;
    public static final int default_activity_button = 2131361949;
    public static final int design_bottom_sheet = 2131361950;
    public static final int design_menu_item_action_area = 2131361951;
    public static final int design_menu_item_action_area_stub = 2131361952;
    public static final int design_menu_item_text = 2131361953;
    public static final int design_navigation_view = 2131361954;
    public static final int detailArrowTextView;
    public static final int detailTextView;
    public static final int dialogCardView = 2131361957;
    public static final int dialog_button = 2131361958;
    public static final int dimensions = 2131361959;
    public static final int direct = 2131361960;
    public static final int disableHome = 2131361961;
    public static final int disagreeButton = 2131361962;
    public static final int disconnectTextView;
    public static final int dot = 2131361964;
    public static final int drawerLayout;
    public static final int dropdown_menu = 2131361966;
    public static final int edit_query = 2131361967;
    public static final int emailEditText;
    public static final int emailTextInputLayout;
    public static final int embedded_transport_controls = 2131361970;
    public static final int end = 2131361971;
    public static final int end_padder = 2131361972;
    public static final int enterAlways = 2131361973;
    public static final int enterAlwaysCollapsed = 2131361974;
    public static final int exitUntilCollapsed = 2131361975;
    /**
     * The names from exo_ad_overlay to exo_vr take 24 consecutive values, 2131361976 through
     * 2131361999. Values in a shared-prefix family are contiguous only because no other name sorts
     * between them, not because of any grouping rule. A new name that sorts inside the family
     * would shift every later number.
     */
    public static final int exo_ad_overlay = 2131361976;
    public static final int exo_artwork = 2131361977;
    public static final int exo_buffering = 2131361978;
    public static final int exo_content_frame = 2131361979;
    public static final int exo_controller = 2131361980;
    public static final int exo_controller_placeholder = 2131361981;
    public static final int exo_duration = 2131361982;
    public static final int exo_error_message = 2131361983;
    public static final int exo_ffwd = 2131361984;
    public static final int exo_next = 2131361985;
    public static final int exo_overlay = 2131361986;
    public static final int exo_pause = 2131361987;
    public static final int exo_play = 2131361988;
    public static final int exo_position = 2131361989;
    public static final int exo_prev = 2131361990;
    public static final int exo_progress = 2131361991;
    public static final int exo_progress_placeholder = 2131361992;
    public static final int exo_repeat_toggle = 2131361993;
    public static final int exo_rew = 2131361994;
    public static final int exo_shuffle = 2131361995;
    public static final int exo_shutter = 2131361996;
    public static final int exo_subtitles = 2131361997;
    public static final int exo_track_selection_view = 2131361998;
    public static final int exo_vr = 2131361999;
    public static final int expand_activities_button = 2131362000;
    public static final int expanded_menu = 2131362001;
    public static final int extra_controls = 2131362002;
    public static final int fade = 2131362003;
    public static final int faq_text_view = 2131362004;
    /**
     * The feature names alternate IconImageView and TextView, because 'I' (73) sorts before 'T'
     * (84) within each digit. feature1IconImageView is 2131362005 and feature1TextView is
     * 2131362006, through feature6TextView at 2131362016. The text field for feature n is
     * therefore always one past its icon field, and the icon field for n+1 is two past the icon
     * for n.
     */
    public static final int feature1IconImageView = 2131362005;
    public static final int feature1TextView = 2131362006;
    public static final int feature2IconImageView = 2131362007;
    public static final int feature2TextView = 2131362008;
    public static final int feature3IconImageView = 2131362009;
    public static final int feature3TextView = 2131362010;
    public static final int feature4IconImageView = 2131362011;
    public static final int feature4TextView = 2131362012;
    public static final int feature5IconImageView = 2131362013;
    public static final int feature5TextView = 2131362014;
    public static final int feature6IconImageView = 2131362015;
    public static final int feature6TextView = 2131362016;
    public static final int ffwd = 2131362017;
    public static final int fill = 2131362018;
    public static final int fill_horizontal = 2131362019;
    public static final int fill_vertical = 2131362020;
    public static final int filled = 2131362021;
    public static final int filter_chip = 2131362022;
    public static final int fit = 2131362023;
    public static final int fitToContents = 2131362024;
    public static final int fixed = 2131362025;
    public static final int fixed_height = 2131362026;
    public static final int fixed_width = 2131362027;
    public static final int forever = 2131362028;
    public static final int forgetPasswordTextView;
    public static final int full_transport_controls = 2131362030;
    public static final int fullscreen = 2131362031;
    public static final int gdprWebView = 2131362032;
    public static final int ghost_view = 2131362033;
    public static final int ghost_view_holder = 2131362034;
    public static final int globalRecyclerView;
    public static final int globalSwitchView;
    public static final int gone = 2131362037;
    public static final int gradientView;
    /**
     * grayStar1 to grayStar5 hold 2131362039 to 2131362043. yellowStar1 to yellowStar5 sit far
     * away near the end of the table, at 2131362363 to 2131362367, so the offset between a gray
     * star and its same-numbered yellow star is 324. Code that pairs them has to read both fields
     * rather than add a fixed step to one.
     */
    public static final int grayStar1 = 2131362039;
    public static final int grayStar2 = 2131362040;
    public static final int grayStar3 = 2131362041;
    public static final int grayStar4 = 2131362042;
    public static final int grayStar5 = 2131362043;
    public static final int group_divider = 2131362044;
    public static final int groups = 2131362045;
    public static final int headerConstraintLayout = 2131362046;
    public static final int headerContainer;
    public static final int headerImageView;
    /**
     * height_250 (2131362049) and height_280 (2131362050) come before height_50 (2131362051) and
     * height_90 (2131362052) because '2' sorts before '5' and '9' as text. The value order does
     * not follow the size in the name, so code should not compare these ids to rank heights.
     */
    public static final int height_250 = 2131362049;
    public static final int height_280 = 2131362050;
    public static final int height_50 = 2131362051;
    public static final int height_90 = 2131362052;
    public static final int hideable = 2131362053;
    public static final int home = 2131362054;
    public static final int homeAsUp = 2131362055;
    public static final int icon = 2131362056;
    public static final int iconImageView = 2131362057;
    public static final int icon_group = 2131362058;
    public static final int ifRoom = 2131362059;
    public static final int illustrationImageView;
    public static final int image = 2131362061;
    public static final int info = 2131362062;
    public static final int invisible = 2131362063;
    public static final int invisible_region_type_text_view = 2131362064;
    public static final int italic = 2131362065;
    public static final int item_touch_helper_previous_elevation = 2131362066;
    public static final int labeled = 2131362067;
    public static final int largeLabel = 2131362068;
    public static final int left = 2131362069;
    public static final int leftSpace = 2131362070;
    public static final int leftTopSpace = 2131362071;
    public static final int line1 = 2131362072;
    public static final int line3 = 2131362073;
    public static final int lineView = 2131362074;
    public static final int listMode = 2131362075;
    public static final int list_item = 2131362076;
    public static final int liveChatButton;
    public static final int loadingProgressBar = 2131362078;
    public static final int loadingView;
    public static final int loginImageView;
    public static final int loginLabelTextView;
    public static final int loginTextView;
    public static final int mainLayoutContainer = 2131362083;
    public static final int mainVPNImageView;
    public static final int main_text = 2131362085;
    public static final int mapView;
    public static final int masked = 2131362087;
    public static final int match_view = 2131362088;
    public static final int media_actions = 2131362089;
    public static final int message = 2131362090;
    public static final int messageTextView = 2131362091;
    public static final int middle = 2131362092;
    public static final int mini = 2131362093;
    public static final int minimal_fullscreen = 2131362094;
    public static final int minimal_fullscreen_view = 2131362095;
    public static final int minimal_transport_controls = 2131362096;
    public static final int month_grid = 2131362097;
    public static final int month_navigation_bar = 2131362098;
    public static final int month_navigation_fragment_toggle = 2131362099;
    public static final int month_navigation_next = 2131362100;
    public static final int month_navigation_previous = 2131362101;
    public static final int month_title = 2131362102;
    /**
     * The names from mtrl_calendar_day_selector_frame to mtrl_picker_title_text take 20
     * consecutive values, 2131362103 through 2131362122. They sit between multiply's neighbour
     * month_title (2131362102) and multiply (2131362123), because 'mt' sorts after 'mo' and before
     * 'mu'.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131362103;
    public static final int mtrl_calendar_days_of_week = 2131362104;
    public static final int mtrl_calendar_frame = 2131362105;
    public static final int mtrl_calendar_main_pane = 2131362106;
    public static final int mtrl_calendar_months = 2131362107;
    public static final int mtrl_calendar_selection_frame = 2131362108;
    public static final int mtrl_calendar_text_input_frame = 2131362109;
    public static final int mtrl_calendar_year_selector_frame = 2131362110;
    public static final int mtrl_card_checked_layer_id = 2131362111;
    public static final int mtrl_child_content_container = 2131362112;
    public static final int mtrl_internal_children_alpha_tag = 2131362113;
    public static final int mtrl_picker_fullscreen = 2131362114;
    public static final int mtrl_picker_header = 2131362115;
    public static final int mtrl_picker_header_selection_text = 2131362116;
    public static final int mtrl_picker_header_title_and_selection = 2131362117;
    public static final int mtrl_picker_header_toggle = 2131362118;
    public static final int mtrl_picker_text_input_date = 2131362119;
    public static final int mtrl_picker_text_input_range_end = 2131362120;
    public static final int mtrl_picker_text_input_range_start = 2131362121;
    public static final int mtrl_picker_title_text = 2131362122;
    public static final int multiply = 2131362123;
    /**
     * nativeAdContainer (2131362124) is a blank final set in the static block. It comes just
     * before the native_ literals that start at native_cta (2131362125), because 'A' (65) sorts
     * ahead of '_' (95).
     */
    public static final int nativeAdContainer;
    public static final int native_cta = 2131362125;
    public static final int native_main_image = 2131362126;
    public static final int native_media_layout = 2131362127;
    public static final int native_media_view = 2131362128;
    public static final int native_outer_view = 2131362129;
    public static final int native_privacy_information_icon_image = 2131362130;
    public static final int native_privacy_information_icon_layout = 2131362131;
    public static final int native_text = 2131362132;
    public static final int native_title = 2131362133;
    public static final int navigation_header_container = 2131362134;
    public static final int never = 2131362135;
    public static final int next = 2131362136;
    public static final int noScroll = 2131362137;
    public static final int none = 2131362138;
    public static final int normal = 2131362139;
    public static final int notConnectedShadeView;
    public static final int notification_background = 2131362141;
    public static final int notification_content = 2131362142;
    public static final int notification_image = 2131362143;
    public static final int notification_main_column = 2131362144;
    public static final int notification_main_column_container = 2131362145;
    public static final int notification_title = 2131362146;
    public static final int off = 2131362147;
    public static final int on = 2131362148;
    public static final int one = 2131362149;
    public static final int openSidebarButton;
    public static final int optimal_location = 2131362151;
    public static final int outline = 2131362152;
    public static final int overflow_hide = 2131362153;
    public static final int overflow_show = 2131362154;
    public static final int packed = 2131362155;
    public static final int parallax = 2131362156;
    public static final int parent = 2131362157;
    public static final int parentPanel = 2131362158;
    public static final int parent_matrix = 2131362159;
    public static final int passwordEditText;
    public static final int passwordTextInputLayout;
    public static final int password_toggle = 2131362162;
    public static final int pause = 2131362163;
    public static final int peekHeight = 2131362164;
    public static final int percent = 2131362165;
    public static final int pin = 2131362166;
    public static final int premiumContainer;
    public static final int premiumTitleTextView;
    public static final int prev = 2131362169;
    public static final int privacyPolicyTextView;
    public static final int privacyTextView;
    public static final int progress = 2131362172;
    public static final int progressBar;
    public static final int progress_bar = 2131362174;
    public static final int progress_circular = 2131362175;
    public static final int progress_horizontal = 2131362176;
    public static final int radio = 2131362177;
    public static final int readMoreButton = 2131362178;
    public static final int recyclerView;
    public static final int refreshButton = 2131362180;
    /**
     * The nine fields from regionImageView to regionTextView are blank finals holding 2131362181
     * to 2131362189. regionTitleTextView right after them is a literal at 2131362190. Within one
     * family, some members can therefore be switch case labels and some cannot. Each field's form
     * has to be checked before it is used in a constant context.
     */
    public static final int regionImageView;
    public static final int regionLayout;
    public static final int regionListLayout;
    public static final int regionListLoadingProgressBar;
    public static final int regionListShadeView;
    public static final int regionSwitchButton;
    public static final int regionSwitchButtonImageView;
    public static final int regionSwitchView;
    public static final int regionTextView;
    public static final int regionTitleTextView = 2131362190;
    public static final int region_selected_image_view = 2131362191;
    public static final int region_speed_level_image_view = 2131362192;
    /**
     * region_title_text_view (2131362193) and regionTitleTextView (2131362190) spell the same
     * words but are distinct values three apart. A lookup with one of them will never match an
     * element registered under the other.
     */
    public static final int region_title_text_view = 2131362193;
    public static final int region_type_text_view = 2131362194;
    public static final int renewsDateTextView;
    public static final int renewsOnTextView = 2131362196;
    public static final int resetTextView;
    public static final int restoreTextView;
    public static final int rew = 2131362199;
    public static final int right = 2131362200;
    public static final int rightBottomSpace = 2131362201;
    public static final int right_icon = 2131362202;
    public static final int right_side = 2131362203;
    public static final int rippleImageView;
    public static final int rootView = 2131362205;
    public static final int rounded = 2131362206;
    public static final int save_non_transition_alpha = 2131362207;
    public static final int save_overlay_view = 2131362208;
    public static final int scale = 2131362209;
    public static final int screen = 2131362210;
    public static final int scroll = 2131362211;
    public static final int scrollIndicatorDown = 2131362212;
    public static final int scrollIndicatorUp = 2131362213;
    public static final int scrollView = 2131362214;
    public static final int scrollable = 2131362215;
    public static final int search_badge = 2131362216;
    public static final int search_bar = 2131362217;
    public static final int search_button = 2131362218;
    public static final int search_close_btn = 2131362219;
    public static final int search_edit_frame = 2131362220;
    public static final int search_go_btn = 2131362221;
    public static final int search_mag_icon = 2131362222;
    public static final int search_plate = 2131362223;
    public static final int search_src_text = 2131362224;
    public static final int search_voice_btn = 2131362225;
    public static final int select_dialog_listview = 2131362226;
    public static final int selected = 2131362227;
    /**
     * selectedBackgroundView (2131362228) and selectedLineView (2131362229) are blank finals
     * placed right after the literal selected (2131362227). Their capitals sort before
     * seperateLine (2131362230) because the fourth letters 'e' and 'p' already order them.
     */
    public static final int selectedBackgroundView;
    public static final int selectedLineView;
    public static final int seperateLine = 2131362230;
    public static final int settingRecyclerView;
    public static final int settings = 2131362232;
    public static final int shadowBackgroundView = 2131362233;
    public static final int shortcut = 2131362234;
    public static final int showCustom = 2131362235;
    public static final int showHome = 2131362236;
    public static final int showTitle = 2131362237;
    /**
     * sideBar, sideBarBottomVipButton and sideBarRecyclerView are blank finals at 2131362238 to
     * 2131362240. sideBarVipButtonImageView at 2131362241 is a literal, and the underscore names
     * side_bar_item_* follow from 2131362242. In the static block, the three blank ones must each
     * be assigned exactly once, or the class will not compile.
     */
    public static final int sideBar;
    public static final int sideBarBottomVipButton;
    public static final int sideBarRecyclerView;
    public static final int sideBarVipButtonImageView = 2131362241;
    public static final int side_bar_item_icon_image_view = 2131362242;
    public static final int side_bar_item_text_view = 2131362243;
    public static final int side_bar_items_button = 2131362244;
    public static final int signOutImageView;
    public static final int signUpLabelTextView;
    public static final int signUpTextView;
    public static final int skipCollapsed = 2131362248;
    public static final int slide = 2131362249;
    public static final int smallLabel = 2131362250;
    public static final int snackbar_action = 2131362251;
    public static final int snackbar_text = 2131362252;
    public static final int snap = 2131362253;
    public static final int snapMargins = 2131362254;
    public static final int space1 = 2131362255;
    public static final int space2 = 2131362256;
    public static final int space3 = 2131362257;
    public static final int spacer = 2131362258;
    public static final int specialRecyclerView;
    public static final int specialSwitchView;
    public static final int spherical_gl_surface_view = 2131362261;
    public static final int splitLine = 2131362262;
    public static final int split_action_bar = 2131362263;
    public static final int spread = 2131362264;
    public static final int spread_inside = 2131362265;
    public static final int src_atop = 2131362266;
    public static final int src_in = 2131362267;
    public static final int src_over = 2131362268;
    public static final int standard = 2131362269;
    public static final int start = 2131362270;
    /**
     * statusImageView, statusLayout and statusTextView are blank finals at 2131362271 to
     * 2131362273. They precede status_bar_latest_event_content (2131362274) because their capitals
     * sort below the underscore.
     */
    public static final int statusImageView;
    public static final int statusLayout;
    public static final int statusTextView;
    public static final int status_bar_latest_event_content = 2131362274;
    public static final int status_bar_util_fake_status_bar_view = 2131362275;
    public static final int status_bar_util_translucent_view = 2131362276;
    public static final int stretch = 2131362277;
    public static final int sub_text = 2131362278;
    public static final int submenuarrow = 2131362279;
    public static final int submit_area = 2131362280;
    public static final int subscribeButton;
    public static final int subscribeDetailContainer;
    public static final int subscribePriceTextView;
    public static final int subscribeTextView;
    public static final int subtitle = 2131362285;
    public static final int subtitle_text_view = 2131362286;
    /**
     * surfaceView (2131362287) and surface_view (2131362288) are separate ids one apart, and the
     * same holds for textureView (2131362314) and texture_view (2131362315). Picking the wrong
     * spelling compiles without error but refers to a different value.
     */
    public static final int surfaceView = 2131362287;
    public static final int surface_view = 2131362288;
    public static final int switch_view = 2131362289;
    public static final int tabMode = 2131362290;
    public static final int tag_accessibility_actions = 2131362291;
    public static final int tag_accessibility_clickable_spans = 2131362292;
    public static final int tag_accessibility_heading = 2131362293;
    public static final int tag_accessibility_pane_title = 2131362294;
    public static final int tag_screen_reader_focusable = 2131362295;
    public static final int tag_transition_group = 2131362296;
    public static final int tag_unhandled_key_event_manager = 2131362297;
    public static final int tag_unhandled_key_listeners = 2131362298;
    public static final int termServiceTextView;
    public static final int termsOfServiceTextView;
    public static final int test_checkbox_android_button_tint = 2131362301;
    public static final int test_checkbox_app_button_tint = 2131362302;
    public static final int text = 2131362303;
    public static final int text2 = 2131362304;
    public static final int textEnd = 2131362305;
    public static final int textSpacerNoButtons = 2131362306;
    public static final int textSpacerNoTitle = 2131362307;
    public static final int textStart = 2131362308;
    public static final int text_input_end_icon = 2131362309;
    public static final int text_input_start_icon = 2131362310;
    public static final int textinput_counter = 2131362311;
    public static final int textinput_error = 2131362312;
    public static final int textinput_helper_text = 2131362313;
    public static final int textureView = 2131362314;
    public static final int texture_view = 2131362315;
    public static final int time = 2131362316;
    public static final int time_current = 2131362317;
    public static final int time_end = 2131362318;
    public static final int time_interpunct = 2131362319;
    public static final int title = 2131362320;
    public static final int titleDividerNoCustom = 2131362321;
    public static final int titleImageView = 2131362322;
    public static final int titleLayout = 2131362323;
    public static final int titleTextView;
    public static final int titleVipImageView;
    public static final int title_bar = 2131362326;
    public static final int title_bar_left = 2131362327;
    public static final int title_bar_right = 2131362328;
    public static final int title_template = 2131362329;
    public static final int title_text = 2131362330;
    public static final int title_text_view = 2131362331;
    /**
     * toolBar (2131362332) and toolbar (2131362333) differ only in the case of one letter. 'B'
     * (66) sorts before 'b' (98), so toolBar gets the lower value. Both are blank finals, while
     * toolbarCloseButton (2131362334) is a literal. Case has to match exactly when choosing
     * between them.
     */
    public static final int toolBar;
    public static final int toolbar;
    public static final int toolbarCloseButton = 2131362334;
    public static final int top = 2131362335;
    public static final int topImage = 2131362336;
    public static final int topPanel = 2131362337;
    public static final int top_space = 2131362338;
    public static final int touch_outside = 2131362339;
    public static final int transition_current_scene = 2131362340;
    public static final int transition_layout_save = 2131362341;
    public static final int transition_position = 2131362342;
    public static final int transition_scene_layoutid_cache = 2131362343;
    public static final int transition_transform = 2131362344;
    public static final int unchecked = 2131362345;
    public static final int uniform = 2131362346;
    public static final int unlabeled = 2131362347;
    public static final int up = 2131362348;
    public static final int useLogo = 2131362349;
    public static final int video_decoder_gl_surface_view = 2131362350;
    public static final int viewPager;
    public static final int view_offset_helper = 2131362352;
    public static final int vipButton;
    public static final int vipInfoTipsTextView = 2131362354;
    public static final int vipTipsContainer = 2131362355;
    public static final int vipTipsImageView = 2131362356;
    public static final int vipTipsTextView = 2131362357;
    public static final int visible = 2131362358;
    public static final int when_playing = 2131362359;
    public static final int withText = 2131362360;
    public static final int wrap = 2131362361;
    public static final int wrap_content = 2131362362;
    /**
     * The yellowStar fields hold 2131362363 to 2131362367, each exactly 324 above the
     * same-numbered grayStar field. They fall near the end only because 'y' sorts late.
     */
    public static final int yellowStar1 = 2131362363;
    public static final int yellowStar2 = 2131362364;
    public static final int yellowStar3 = 2131362365;
    public static final int yellowStar4 = 2131362366;
    public static final int yellowStar5 = 2131362367;
    /**
     * zoom closes the run at 2131362368, which is 576 above ALT's 2131361792. That gives 577
     * values for the 577 fields in the table. A new literal placed after it without a matching
     * value step would break the one-per-field spacing that the sorted order otherwise predicts.
     */
    public static final int zoom = 2131362368;

    static {
        // The static block runs once, when the class is initialized, and sets each of the 78 blank
        // finals declared above exactly once. Statements here only assign literals and never read
        // another field, so their order inside the block does not change any result. A blank final
        // left unassigned, or assigned twice, is a compile error. basicTitleTextView gets
        // 2131361873, the one number missing between its declared neighbours.
        basicTitleTextView = 2131361873;
        bottomButton = 2131361878;
        bottomPriceTextView = 2131361880;
        cancelTextView = 2131361890;
        closeButton = 2131361918;
        closeImageView = 2131361919;
        currentRegionIconImageView = 2131361942;
        currentRegionTextView = 2131361943;
        detailArrowTextView = 2131361955;
        detailTextView = 2131361956;
        disconnectTextView = 2131361963;
        drawerLayout = 2131361965;
        emailEditText = 2131361968;
        emailTextInputLayout = 2131361969;
        forgetPasswordTextView = 2131362029;
        globalRecyclerView = 2131362035;
        globalSwitchView = 2131362036;
        gradientView = 2131362038;
        headerContainer = 2131362047;
        headerImageView = 2131362048;
        illustrationImageView = 2131362060;
        liveChatButton = 2131362077;
        loadingView = 2131362079;
        loginImageView = 2131362080;
        loginLabelTextView = 2131362081;
        loginTextView = 2131362082;
        // mainVPNImageView (2131362084) fills the slot between main_text's predecessor
        // mainLayoutContainer (2131362083) and main_text (2131362085). The capitals in "VPN" sort
        // below '_', which places it ahead of main_text.
        mainVPNImageView = 2131362084;
        mapView = 2131362086;
        nativeAdContainer = 2131362124;
        notConnectedShadeView = 2131362140;
        openSidebarButton = 2131362150;
        passwordEditText = 2131362160;
        passwordTextInputLayout = 2131362161;
        premiumContainer = 2131362167;
        premiumTitleTextView = 2131362168;
        privacyPolicyTextView = 2131362170;
        privacyTextView = 2131362171;
        // progressBar gets 2131362173, one past the literal progress (2131362172) and one before
        // the literal progress_bar (2131362174). The two bar names are therefore adjacent but not
        // equal.
        progressBar = 2131362173;
        recyclerView = 2131362179;
        regionImageView = 2131362181;
        regionLayout = 2131362182;
        regionListLayout = 2131362183;
        regionListLoadingProgressBar = 2131362184;
        regionListShadeView = 2131362185;
        regionSwitchButton = 2131362186;
        regionSwitchButtonImageView = 2131362187;
        regionSwitchView = 2131362188;
        regionTextView = 2131362189;
        renewsDateTextView = 2131362195;
        resetTextView = 2131362197;
        restoreTextView = 2131362198;
        rippleImageView = 2131362204;
        selectedBackgroundView = 2131362228;
        selectedLineView = 2131362229;
        settingRecyclerView = 2131362231;
        sideBar = 2131362238;
        sideBarBottomVipButton = 2131362239;
        sideBarRecyclerView = 2131362240;
        signOutImageView = 2131362245;
        signUpLabelTextView = 2131362246;
        signUpTextView = 2131362247;
        specialRecyclerView = 2131362259;
        specialSwitchView = 2131362260;
        statusImageView = 2131362271;
        statusLayout = 2131362272;
        statusTextView = 2131362273;
        subscribeButton = 2131362281;
        subscribeDetailContainer = 2131362282;
        subscribePriceTextView = 2131362283;
        subscribeTextView = 2131362284;
        termServiceTextView = 2131362299;
        termsOfServiceTextView = 2131362300;
        // titleTextView gets 2131362324 and titleVipImageView gets 2131362325. Both sit between
        // titleLayout (2131362323) and title_bar (2131362326) and are distinct from
        // title_text_view (2131362331).
        titleTextView = 2131362324;
        titleVipImageView = 2131362325;
        // These two assignments give toolBar 2131362332 and toolbar 2131362333, matching their
        // declaration order, where the capital 'B' sorts first.
        toolBar = 2131362332;
        toolbar = 2131362333;
        viewPager = 2131362351;
        // vipButton gets 2131362353, which falls between the literals view_offset_helper
        // (2131362352) and vipInfoTipsTextView (2131362354). With this last assignment, every gap
        // in the literal run is filled.
        vipButton = 2131362353;
    }
}
