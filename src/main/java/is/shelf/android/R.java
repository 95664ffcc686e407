package is.shelf.android;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	

	public static final class anim {
		public static final int fade_in = 0x7f040000;
		public static final int fade_out = 0x7f040001;
	}

	public static final class attr {

		public static final int extra_fields = 0x7f010001;
		public static final int show_pictures = 0x7f010000;
		public static final int show_title_bar = 0x7f010002;
		public static final int title_text = 0x7f010003;
		public static final int done_button_text = 0x7f010004;
		public static final int title_bar_background = 0x7f010005;
		public static final int done_button_background = 0x7f010006;
		public static final int multi_select = 0x7f010007;

		public static final int radius_in_meters = 0x7f010008;
		public static final int results_limit = 0x7f010009;
		public static final int search_text = 0x7f01000a;
		public static final int show_search_box = 0x7f01000b;
		public static final int confirm_logout = 0x7f01000c;
		public static final int fetch_user_info = 0x7f01000d;
		public static final int login_text = 0x7f01000e;
		public static final int logout_text = 0x7f01000f;
		public static final int foreground_color = 0x7f010012;
		public static final int is_cropped = 0x7f010011;
		public static final int object_id = 0x7f010013;
		public static final int style = 0x7f010014;
		public static final int preset_size = 0x7f010010;

		public static final int horizontal_alignment = 0x7f010016;
	
		public static final int auxiliary_view_position = 0x7f010015;

	}

	public static final class color {
		public static final int com_facebook_picker_search_bar_background = 0x7f05000a;
		public static final int com_facebook_picker_search_bar_text = 0x7f05000b;
		public static final int com_facebook_blue = 0x7f05000c;
		public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f05000d;
		public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f05000f;
		public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f05000e;
		public static final int com_facebook_loginview_text_color = 0x7f050010;
		public static final int com_facebook_likeview_text_color = 0x7f050011;
		public static final int com_facebook_likebutton_text_color = 0x7f050012;
		public static final int com_facebook_likeboxcountview_border_color = 0x7f050013;
		public static final int com_facebook_likeboxcountview_text_color = 0x7f050014;

		public static final int shelf_primary = 0x7f050000;
		public static final int shelf_secondary = 0x7f050001;
		public static final int shelf_white = 0x7f050002;
		public static final int shelf_grey_lightest = 0x7f050003;
		public static final int shelf_grey = 0x7f050004;
		public static final int shelf_grey_darkest = 0x7f050005;
		public static final int shelf_black = 0x7f050006;
		public static final int primary_color = 0x7f050007;
		public static final int secondary_color = 0x7f050008;
		public static final int tertiary_color = 0x7f050009;
	}

	public static final class dimen {

		public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f080003;
		public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f080002;
		
		public static final int com_facebook_likeboxcountview_caret_height = 0x7f080014;
		public static final int com_facebook_likeboxcountview_caret_width = 0x7f080013;
		public static final int com_facebook_likeboxcountview_border_radius = 0x7f080015;
		public static final int com_facebook_likeboxcountview_border_width = 0x7f080016;
		public static final int com_facebook_likeboxcountview_text_padding = 0x7f080018;
		public static final int com_facebook_likeboxcountview_text_size = 0x7f080017;
		public static final int com_facebook_likebutton_padding_left = 0x7f08000d;
		public static final int com_facebook_likebutton_padding_right = 0x7f08000e;
		public static final int com_facebook_likebutton_padding_top = 0x7f08000f;
		public static final int com_facebook_likebutton_padding_bottom = 0x7f080010;
		public static final int com_facebook_likebutton_compound_drawable_padding = 0x7f080011;
		public static final int com_facebook_likebutton_text_size = 0x7f080012;
		public static final int com_facebook_likeview_edge_padding = 0x7f08000b;
		public static final int com_facebook_likeview_internal_padding = 0x7f08000c;
		public static final int com_facebook_likeview_text_size = 0x7f08000a;
		public static final int com_facebook_loginview_padding_left = 0x7f080004;
		public static final int com_facebook_loginview_padding_right = 0x7f080005;
		public static final int com_facebook_loginview_padding_top = 0x7f080006;
		public static final int com_facebook_loginview_padding_bottom = 0x7f080007;
		public static final int com_facebook_loginview_compound_drawable_padding = 0x7f080008;
		public static final int com_facebook_loginview_text_size = 0x7f080009;
		public static final int com_facebook_picker_place_image_size = 0x7f080000;
		public static final int com_facebook_picker_divider_width = 0x7f080001;
		public static final int com_facebook_profilepictureview_preset_size_small = 0x7f080019;
		public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f08001a;
		public static final int com_facebook_profilepictureview_preset_size_large = 0x7f08001b;
		public static final int com_facebook_tooltip_horizontal_padding = 0x7f08001c;
		
		public static final int activity_horizontal_margin = 0x7f08001d;
		public static final int activity_vertical_margin = 0x7f08001e;
	}

	public static final class drawable {

		public static final int com_facebook_button_blue_focused = 0x7f020002;
		public static final int com_facebook_button_blue_pressed = 0x7f020004;
		public static final int com_facebook_button_check = 0x7f020005;
		public static final int com_facebook_button_check_off = 0x7f020006;
		public static final int com_facebook_button_check_on = 0x7f020007;
		public static final int com_facebook_button_grey_focused = 0x7f020008;
		public static final int com_facebook_button_grey_normal = 0x7f020009;
		public static final int com_facebook_button_grey_pressed = 0x7f02000a;
		public static final int com_facebook_inverse_icon = 0x7f020013;
		public static final int com_facebook_list_divider = 0x7f020014;
		public static final int com_facebook_list_section_header_background = 0x7f020015;
		public static final int com_facebook_picker_item_background = 0x7f020018;
		public static final int com_facebook_picker_list_focused = 0x7f020019;
		public static final int com_facebook_picker_list_longpressed = 0x7f02001a;
		public static final int com_facebook_picker_list_pressed = 0x7f02001b;
		public static final int com_facebook_picker_list_selector = 0x7f02001c;
		public static final int com_facebook_picker_list_selector_background_transition = 0x7f02001d;
		public static final int com_facebook_picker_list_selector_disabled = 0x7f02001e;
		public static final int com_facebook_picker_top_button = 0x7f020020;
		public static final int com_facebook_profile_picture_blank_square = 0x7f020024;
		public static final int com_facebook_tooltip_black_background = 0x7f020025;
		public static final int com_facebook_tooltip_black_bottomnub = 0x7f020026;
		public static final int com_facebook_tooltip_black_topnub = 0x7f020027;
		public static final int com_facebook_tooltip_black_xout = 0x7f020028;
		public static final int com_facebook_tooltip_blue_background = 0x7f020029;
		public static final int com_facebook_tooltip_blue_bottomnub = 0x7f02002a;
		public static final int com_facebook_tooltip_blue_topnub = 0x7f02002b;
		public static final int com_facebook_tooltip_blue_xout = 0x7f02002c;
		public static final int com_facebook_top_background = 0x7f02002d;
		public static final int com_facebook_top_button = 0x7f02002e;
		public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f02002f;
		public static final int default_item_image = 0x7f020031;
		public static final int default_logo = 0x7f020032;
		public static final int tagline = 0x7f02004c;
		public static final int default_tagline = 0x7f020034;
		public static final int default_profile_image = 0x7f020033;
		public static final int ic_launcher = 0x7f020037; 

		


		public static final int like_0 = 0x7f02003c;
		public static final int like_1 = 0x7f02003d;
		public static final int login_section = 0x7f02003e;
		public static final int menu_button_img = 0x7f020040; 
		public static final int slide_left = 0x7f020043;
		public static final int slider_background = 0x7f020045;
		public static final int wheel_background = 0x7f02004e;
		public static final int delete_sign = 0x7f020035;

		public static final int cart = 0x7f020000;
		public static final int trolley = 0x7f02004d;
		public static final int com_facebook_button_like = 0x7f02000b;
		public static final int com_facebook_button_like_background = 0x7f02000c;
		public static final int com_facebook_button_like_background_selected = 0x7f02000d;
		public static final int com_facebook_button_like_icon = 0x7f02000e;
		public static final int com_facebook_place_default_icon = 0x7f020021;
		public static final int share = 0x7f020042;
		public static final int facebook = 0x7f020036;
		public static final int comment = 0x7f020030;
		public static final int star_1 = 0x7f020046;
		public static final int star_2 = 0x7f020047;
		public static final int star_3 = 0x7f020048;
		public static final int star_4 = 0x7f020049;
		public static final int star_5 = 0x7f02004a;
		public static final int slide_right = 0x7f020044;

		public static final int com_facebook_button_blue = 0x7f020001;
		public static final int com_facebook_button_blue_normal = 0x7f020003;
		public static final int com_facebook_button_like_icon_selected = 0x7f02000f;
		public static final int com_facebook_button_like_pressed = 0x7f020010;
		public static final int com_facebook_button_like_selected = 0x7f020011;

		public static final int com_facebook_picker_default_separator_color = 0x7f02004f;
		public static final int com_facebook_picker_magnifier = 0x7f02001f;
		public static final int com_facebook_close = 0x7f020012;
		public static final int com_facebook_loginbutton_silver = 0x7f020016;
		public static final int com_facebook_logo = 0x7f020017;
		public static final int com_facebook_profile_default_icon = 0x7f020022;
		public static final int com_facebook_profile_picture_blank_portrait = 0x7f020023;
		public static final int ic_tab_menu = 0x7f020038;
		public static final int ic_tab_message = 0x7f020039;
		public static final int ic_tab_profile = 0x7f02003a;
		public static final int ic_tab_purchase = 0x7f02003b;
	
	}

	public static final class id {

		public static final int com_facebook_picker_list_view = 0x7f0a003f;
		public static final int com_facebook_picker_activity_circle = 0x7f0a0040;
		public static final int com_facebook_login_activity_progress_bar = 0x7f0a0041;

		public static final int com_facebook_picker_row_activity_circle = 0x7f0a0042;
		public static final int com_facebook_picker_checkbox = 0x7f0a0043;
		public static final int com_facebook_picker_image = 0x7f0a0044;
		public static final int com_facebook_picker_profile_pic_stub = 0x7f0a0045;
		public static final int com_facebook_picker_checkbox_stub = 0x7f0a0047;
		public static final int com_facebook_picker_title = 0x7f0a0046;
		public static final int com_facebook_picker_list_section_header = 0x7f0a0048;
		public static final int com_facebook_picker_top_bar = 0x7f0a0049;
		public static final int com_facebook_picker_done_button = 0x7f0a004a;
		public static final int com_facebook_picker_divider = 0x7f0a004b;
		public static final int com_facebook_picker_title_bar_stub = 0x7f0a004c;
		public static final int com_facebook_picker_title_bar = 0x7f0a004d;
		public static final int picker_subtitle = 0x7f0a004e;
		public static final int com_facebook_search_bar_view = 0x7f0a004f;
		public static final int com_facebook_picker_search_text = 0x7f0a0050;
		public static final int com_facebook_body_frame = 0x7f0a0051;
		public static final int com_facebook_button_xout = 0x7f0a0053;
		public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0a0052;
		public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0a0054;
		public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0a0055;

		public static final int com_facebook_usersettingsfragment_profile_name = 0x7f0a0057;

		public static final int large = 0x7f0a0000;
		public static final int normal = 0x7f0a0001;
		public static final int small = 0x7f0a0002;
		public static final int standard = 0x7f0a0005;

		public static final int top = 0x7f0a0008;
		public static final int bottom = 0x7f0a0006;
		public static final int center = 0x7f0a0009;
		public static final int left = 0x7f0a000a;
		public static final int right = 0x7f0a000b;
		public static final int inline = 0x7f0a0007;
		public static final int button = 0x7f0a0004;
		public static final int box_count = 0x7f0a0003;
		//Shelf
		
		public static final int camera_preview = 0x7f0a001a;
		public static final int camera_button = 0x7f0a001b;
		public static final int pager_title_strip = 0x7f0a0020;
		public static final int pager = 0x7f0a0019;
		public static final int fragment_buy_item_LikeImageButton = 0x7f0a0086;
		public static final int fragment_buy_item_NumberOfLikesTextView = 0x7f0a0089;
		public static final int scrollView1 = 0x7f0a0082;
		public static final int fragment_buy_item_ImageScrollView = 0x7f0a0083;
		public static final int fragment_buy_item_ImageLinearLayout = 0x7f0a0084;
		public static final int activity_buy_item_RelativeLayout = 0x7f0a001c;
		public static final int activity_buy_item_ViewPager = 0x7f0a001f;
		public static final int activity_buy_item_PaginationLayout = 0x7f0a001d;
		public static final int activity_buy_item_showWheelButton = 0x7f0a001e;
		public static final int item_cell_item_upload_button = 0x7f0a002f;
		public static final int itemImageView = 0x7f0a002e;
		public static final int cell_home_categoryButton = 0x7f0a002c;
		public static final int cell_home_categoryTextView = 0x7f0a002b;
		public static final int cell_home_linearLayout = 0x7f0a002d;
		public static final int item_cell_item_description_textview = 0x7f0a0030;
		public static final int itemListView = 0x7f0a007a;
		public static final int itemListViewCellImageView = 0x7f0a0031;
		public static final int itemListViewCellNameTextView = 0x7f0a0032;
		public static final int itemListViewCellDescriptionTextView = 0x7f0a0033;
		public static final int itemListViewCellLikeImageButton = 0x7f0a0034;
		public static final int itemListViewCellNumberOfLikesTextView = 0x7f0a0035;
		public static final int comment_send_cell_SendButton = 0x7f0a0025;
		public static final int comment_send_cell_CommentEditText = 0x7f0a0026;
		public static final int comment_send_cell_rootView = 0x7f0a0024;

		public static final int message_buyer_cell_CommentTextView = 0x7f0a003d;
		public static final int message_buyer_cell_ProfileImageView = 0x7f0a003c;
		public static final int message_buyer_cell_CommentDateTextView = 0x7f0a003e;
		public static final int message_seller_cell_CommentTextView = 0x7f0a0039;
		public static final int message_seller_cell_ProfileImageView = 0x7f0a003a;
		public static final int message_seller_cell_CommentDateTextView = 0x7f0a003b;
		public static final int conversation_cell_profileImageView = 0x7f0a0027;
		public static final int conversation_cell_userName = 0x7f0a0029;
		public static final int conversation_cell_lastVisitTextView = 0x7f0a0028;
		public static final int conversation_cell_lastMessageTextView = 0x7f0a002a;
		public static final int message_send_cell_SendButton = 0x7f0a0037;
		public static final int message_send_cell_CommentEditText = 0x7f0a0038;
		public static final int message_send_cell_rootView = 0x7f0a0036;

		public static final int comment_cell_CommentTextView = 0x7f0a0021;
		public static final int comment_cell_ProfileImageView = 0x7f0a0022;
		public static final int comment_CommentDateTextView = 0x7f0a0023;	
		public static final int gridView = 0x7f0a005c;

		public static final int fragment_home_listView = 0x7f0a005e;
		public static final int fragment_home_swipeContainer = 0x7f0a005d;
		public static final int fragment_message_listView = 0x7f0a0060;
		public static final int fragment_message_swipeContainer = 0x7f0a005f;
		public static final int fragment_purchase_listView = 0x7f0a0081;
		public static final int fragment_purchase_swipeContainer = 0x7f0a0080;
		public static final int fragment_chat_listView = 0x7f0a005a;
		public static final int fragment_chat_swipeContainer = 0x7f0a0059;
		public static final int fragment_display_item_swipeContainer = 0x7f0a005b;
		public static final int fragmeng_new_product_imageGridView = 0x7f0a0076;
		public static final int fragment_profile_swipeContainer = 0x7f0a0078;

		public static final int fragment_buy_item_itemNameTextView = 0x7f0a0085;
		public static final int fragment_buy_item_itemDescription = 0x7f0a0087;
		public static final int fragment_buy_item_itemPriceTextView = 0x7f0a0088;
		public static final int fragment_buy_item_itemPromoPriceTextView = 0x7f0a0072;
		public static final int fragment_comments_listView = 0x7f0a008b;
		public static final int fragment_buy_item_basic_UserLikedGridView = 0x7f0a008a;
		public static final int fragment_description_itemPromoPriceTextView = 0x7f0a008d;
		public static final int fragment_description_itemPriceTextView = 0x7f0a008e;
		public static final int fragment_description_itemName = 0x7f0a008f;
		public static final int fragment_description_Button_Like = 0x7f0a0091;
		public static final int fragment_description_Button_Share = 0x7f0a0093;
		public static final int fragment_description_Share_TextView = 0x7f0a0094;
		public static final int fragment_description_Description_TextView = 0x7f0a0095;
		public static final int fragment_description_likesTextView = 0x7f0a0092;
		public static final int fragment_comments_userLikedGridView = 0x7f0a0096;
		public static final int fragment_description_Price_Container = 0x7f0a008c;
		public static final int fragment_description_Buttons_Container = 0x7f0a0090;
		public static final int linearLayoutCategoryContainer = 0x7f0a006f;
		public static final int linearLayoutQuantityContainer = 0x7f0a0071;
		public static final int linearLayoutPickersContainer = 0x7f0a006e;
		public static final int linearLayoutShareLikeContainer = 0x7f0a0068;

		public static final int fragment_new_product_price_section = 0x7f0a0062;
		public static final int fragment_new_product_videoPreview = 0x7f0a0063;

		public static final int text_view_dollar_symbol_1 = 0x7f0a0064;
		public static final int text_view_dollar_symbol = 0x7f0a0066;
		public static final int fragment_sell_item_facebookShareCheckBox = 0x7f0a0074;
		public static final int fragment_sell_item_instagramShareCheckBox = 0x7f0a0075;
		public static final int itemPriceEditText = 0x7f0a0067;
		public static final int likeButtonImageView = 0x7f0a0069;
		public static final int itemPromoPriceEditText = 0x7f0a0065;
		public static final int itemDeliveryPriceEditText = 0x7f0a006a;
		public static final int itemNameEditText = 0x7f0a0061;
		public static final int shareButtonImageView = 0x7f0a006b;
		public static final int textViewShare = 0x7f0a006c;

		public static final int action_report = 0x7f0a00bd;

		//Shelf

		public static final int ratingImageView = 0x7f0a007d;
		public static final int profileJoinedSinceTextView = 0x7f0a007b;
		public static final int profileIconImageView = 0x7f0a007c;
		public static final int profileNameButton = 0x7f0a007e;
		public static final int profileDescriptionButton = 0x7f0a007f;


		public static final int itemDescriptionEditText = 0x7f0a006d;
		public static final int categoryPicker = 0x7f0a0070;
		public static final int conditionPicker = 0x7f0a0073;

		public static final int backgroundImageView = 0x7f0a0079;
		

		public static final int container = 0x7f0a000c;
		public static final int display_container = 0x7f0a000d;
		public static final int login_rootView = 0x7f0a000e;
		public static final int login_imageView_icon = 0x7f0a000f;
		public static final int login_imageView_tagline = 0x7f0a0010;
		public static final int imageView3 = 0x7f0a0011;
		public static final int emailEditText = 0x7f0a0012;
		public static final int passwordEditText = 0x7f0a0013;
		public static final int forgotPasswordButton = 0x7f0a0015;
		public static final int termsButton = 0x7f0a0014;
		public static final int companyButton = 0x7f0a0016;
		public static final int SHSlider = 0x7f0a0017;	
		public static final int facebookLoginButton = 0x7f0a0018;


		//Facebook
		public static final int com_facebook_usersettingsfragment_login_button = 0x7f0a0058;
		public static final int com_facebook_usersettingsfragment_logo_image = 0x7f0a0056;

		//Slider ID
		public static final int SHSlider_leftButton = 0x7f0a00b2;
		public static final int SHSlider_rightButton = 0x7f0a00b3;
		public static final int SHSlider_imageView = 0x7f0a00b4;
		public static final int SHSlider_leftImageView = 0x7f0a00b5;
		public static final int SHSlider_rightImageView = 0x7f0a00b6;

		//Wheel ID
		public static final int SHWheel = 0x7f0a00b7;
		public static final int SHWheel_squareImageView = 0x7f0a00b8;
		public static final int SHWheel_leftButton = 0x7f0a00b9;
		public static final int SHWheel_buttomButton = 0x7f0a00ba;
		public static final int SHWheel_rightButton = 0x7f0a00bb;
		public static final int SHWheel_topButton = 0x7f0a00bc;

		//Product Layout

		public static final int SHProductLayout = 0x7f0a00a7;
		public static final int SHProductLayout_coverImageView = 0x7f0a00a8;
		public static final int SHProductLayout_descriptionTextView = 0x7f0a00ad;
		public static final int SHProductLayout_likeImageButton = 0x7f0a00aa;
		public static final int SHProductLayout_nameTextView = 0x7f0a00a9;
		public static final int SHProductLayout_numberOfLikesTextView = 0x7f0a00ab;
		public static final int SHProductLayout_priceTextView = 0x7f0a00ac;

		//Profile Layout
		public static final int SHProfileLayout = 0x7f0a00ae;
		public static final int SHProfileLayout_backgroundImageView = 0x7f0a00af;
		public static final int SHProfileLayout_profileImageView = 0x7f0a00b0;
		public static final int SHProfileLayout_profileNameButton = 0x7f0a00b1;

		
		//Payment ID
		public static final int SHPaymentLayout = 0x7f0a00a0;
		public static final int SHPaymentLayout_titleTextView = 0x7f0a00a1;
		public static final int SHPaymentLayout_priceTextView = 0x7f0a00a2;
		public static final int SHPaymentLayout_cardNumberEditText = 0x7f0a00a3;
		public static final int SHPaymentLayout_expiryMonthEditText = 0x7f0a00a4;
		public static final int SHPaymentLayout_expiryYearEditText = 0x7f0a00a5;
		public static final int SHPaymentLayout_CVCEditText = 0x7f0a00a6;
		
		//Address ID
		public static final int SHAddressLayout = 0x7f0a0097;
		public static final int SHAddressLayout_titleTextView = 0x7f0a0098;
		public static final int SHAddressLayout_priceTextView = 0x7f0a0099;
		public static final int SHAddressLayout_realNameEditText = 0x7f0a009a;
		public static final int SHAddressLayout_streetAddressEditText = 0x7f0a009b;
		public static final int SHAddressLayout_cityEditText = 0x7f0a009c;
		public static final int SHAddressLayout_stateEditText = 0x7f0a009d;
		public static final int SHAddressLayout_ZIPEditText = 0x7f0a009e;
		public static final int SHAddressLayout_countryEditText = 0x7f0a009f;
	

		


		public static final int action_edit = 0x7f0a00be;
		public static final int action_save = 0x7f0a00bf;
		public static final int action_sell = 0x7f0a00c0;
		public static final int action_logout = 0x7f0a00c1;


		public static final int SHContructionFragment_textView = 0x7f0a0077;
		
	}

	public static final class layout {


		public static final int com_facebook_usersettingsfragment = 0x7f03001f;
		public static final int activity_tab = 0x7f030004;
		public static final int activity_new_product = 0x7f030003; 
		public static final int activity_login = 0x7f030002;
		public static final int activity_display_item = 0x7f030001;
		public static final int activity_user = 0x7f030005;
		public static final int activity_video_capture = 0x7f030006;
		public static final int activity_view_item_0 = 0x7f030007;

		public static final int cell_item_listview = 0x7f03000d;
		public static final int cell_home_category = 0x7f03000b;
		public static final int fragment_message = 0x7f030023;
		public static final int fragment_pending_page = 0x7f030025;
		public static final int fragment_chat = 0x7f030020;
		public static final int fragment_display_item = 0x7f030021;

		public static final int fragment_view_item_followers = 0x7f03002c;
		public static final int fragment_view_item_description = 0x7f03002b;
		public static final int fragment_view_item_comments = 0x7f03002a;

		public static final int activity_chat = 0x7f030000;
		public static final int cell_comment = 0x7f030008;
		public static final int cell_conversation = 0x7f03000a;

		public static final int cell_comment_input = 0x7f030009;
		public static final int cell_message_input = 0x7f03000e;
		

		public static final int cell_message_receiver = 0x7f03000f;
		public static final int cell_item_gridview = 0x7f03000c; 
		public static final int fragment_home = 0x7f030022;


		public static final int com_facebook_picker_title_bar = 0x7f030019;
		public static final int com_facebook_placepickerfragment = 0x7f03001b;
		public static final int com_facebook_placepickerfragment_list_row = 0x7f03001c;
		public static final int com_facebook_login_activity_layout = 0x7f030012;
		public static final int cell_message_sender = 0x7f030010;
		public static final int com_facebook_picker_list_section_header = 0x7f030017;
		public static final int com_facebook_picker_search_box = 0x7f030018;
		public static final int com_facebook_picker_checkbox = 0x7f030014;
		public static final int com_facebook_picker_image = 0x7f030015;
		public static final int com_facebook_picker_title_bar_stub = 0x7f03001a;
		public static final int com_facebook_picker_activity_circle_row = 0x7f030013;
		
		public static final int com_facebook_friendpickerfragment = 0x7f030011;
		public static final int com_facebook_picker_list_row = 0x7f030016;
		public static final int com_facebook_search_bar_layout = 0x7f03001d;
		public static final int fragment_newl_product_0 = 0x7f030024;
		public static final int fragment_profile = 0x7f030026;
		public static final int fragment_purchase = 0x7f030027;
		public static final int fragment_view_item = 0x7f030029;
		public static final int fragment_user = 0x7f030028;

		//Shelf
	
		//Slider
		public static final int sh_slider = 0x7f030031;
		
		//Wheel
		public static final int sh_wheel = 0x7f030032;
		
		//Product Layout
		public static final int sh_product_layout = 0x7f03002f;
		
		//Profile Layout
		public static final int sh_profile_layout = 0x7f030030;


		public static final int com_facebook_tooltip_bubble = 0x7f03001e;
		
		//Payment Layout
		public static final int sh_payment_layout = 0x7f03002e;
		
		//Address Layout
		public static final int sh_address_layout = 0x7f03002d;
		
	}

	public static final class menu {
		
		//Shelf

		public static final int tab = 0x7f090002;
		public static final int buy_item = 0x7f090000;
		public static final int user = 0x7f090003;
		public static final int sell_item = 0x7f090001;
	}

	public static final class string {

		public static final int com_facebook_dialogloginactivity_ok_button = 0x7f060003;
		public static final int com_facebook_like_button_not_liked = 0x7f060004;
		public static final int com_facebook_like_button_liked = 0x7f060005;
		public static final int com_facebook_loginview_log_out_button = 0x7f060006;
		public static final int com_facebook_loginview_log_in_button = 0x7f060007;
		public static final int com_facebook_loginview_logged_in_as = 0x7f060008;
		public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f060009;
		public static final int com_facebook_loginview_log_out_action = 0x7f06000a;
		public static final int com_facebook_loginview_cancel_action = 0x7f06000b;
		public static final int com_facebook_logo_content_description = 0x7f06000c;
		public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f06000d;
		public static final int com_facebook_usersettingsfragment_logged_in = 0x7f06000e;
		public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f06000f;
		public static final int com_facebook_placepicker_subtitle_format = 0x7f060010;
		public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f060011;
		public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f060012;
		public static final int com_facebook_picker_done_button_text = 0x7f060013;

		public static final int com_facebook_choose_friends = 0x7f060014;

		public static final int com_facebook_internet_permission_error_title = 0x7f060017;
		public static final int com_facebook_internet_permission_error_message = 0x7f060018;
		public static final int com_facebook_requesterror_web_login = 0x7f060019;
		public static final int com_facebook_requesterror_relogin = 0x7f06001a;
		public static final int com_facebook_requesterror_password_changed = 0x7f06001b;
		public static final int com_facebook_requesterror_reconnect = 0x7f06001c;
		public static final int com_facebook_requesterror_permissions = 0x7f06001d;

		public static final int com_facebook_image_download_unknown_error = 0x7f06001f;
		public static final int com_facebook_tooltip_default = 0x7f06001e;
		
		public static final int app_name = 0x7f060000;
		public static final int left_label = 0x7f060001;
		public static final int right_label = 0x7f060002;
		public static final int title_section1 = 0x7f060046;
		public static final int title_section2 = 0x7f060047;
		public static final int title_section3 = 0x7f060048;
		public static final int title_activity_user = 0x7f060045;

		public static final int fb_app_id = 0x7f060020;
		public static final int password_too_short = 0x7f060023;
		public static final int instagram_caption = 0x7f060022;
		public static final int fb_app_not_installed = 0x7f060021;
		public static final int email_not_valid = 0x7f060025;
		public static final int email_sent = 0x7f060024;
		public static final int sd_card_missing = 0x7f060026;
		public static final int user_not_found = 0x7f060027;
		public static final int image_not_found = 0x7f060028;
		public static final int cart_empty = 0x7f060029;
		public static final int credit_card_no_invalid = 0x7f06002a;
		public static final int credit_card_invalid = 0x7f06002b;
		public static final int credit_card_expiry_invalid = 0x7f06002c;

		//Facebook
		public static final int com_facebook_nearby = 0x7f060015;
		public static final int com_facebook_loading = 0x7f060016;
		public static final int purchase_pending_card_token = 0x7f060034;
		public static final int purchase_street_invalid = 0x7f06002f;
		public static final int purchase_city_invalid = 0x7f060030;
		public static final int purchase_postal_invalid = 0x7f060031;
		public static final int purchase_country_invalid = 0x7f060032;
		public static final int purchase_receipient_invalid = 0x7f060033;
		public static final int mobile_verficiaton_title = 0x7f060035;
		public static final int mobile_verficiaton_explaination = 0x7f060036;
		public static final int message_missing_text = 0x7f060044;
		public static final int sms_verification_sent = 0x7f060037;
		public static final int sms_verification_invalid = 0x7f060039;
		public static final int sms_verification_error = 0x7f060038;
		public static final int sms_verification_explaination = 0x7f06003a;
		public static final int sms_verification_format = 0x7f06003b;
		public static final int sms_verification_format_explaination = 0x7f06003c;
		public static final int product_removed_from_cart = 0x7f06003d;
		public static final int product_is_from_owner = 0x7f06003e;
		public static final int product_missing_name = 0x7f06003f;
		public static final int product_missing_price = 0x7f060040;
		public static final int product_missing_cover_image = 0x7f060041;
		public static final int product_not_ready = 0x7f060042;
		public static final int product_uploaded = 0x7f060043;

		public static final int credit_card_cvc_invalid = 0x7f06002d;
		public static final int credit_card_token_failed = 0x7f06002e;
		public static final int feedback_received = 0x7f06004b;


		public static final int STRIPE_PUBLISHABLE_LIVE_KEY = 0x7f060049;
		public static final int STRIPE_PUBLISHABLE_TEST_KEY = 0x7f06004a;

	}

	public static final class style {
		public static final int AppTheme = 0x7f070001;
		public static final int AppBaseTheme = 0x7f070000;
		public static final int TextAppearanceLight = 0x7f070004;
		public static final int TextAppearanceDark = 0x7f070003;
		public static final int EditTextClean = 0x7f070002;
		

		public static final int com_facebook_loginview_default_style = 0x7f070005;
		public static final int com_facebook_loginview_silver_style = 0x7f070006;

		public static final int tooltip_bubble_text = 0x7f070007;
	}

	public static final class styleable {
		public static final int[] com_facebook_friend_picker_fragment = { R.attr.multi_select };

		public static final int com_facebook_friend_picker_fragment_multi_select = 0;
		public static final int[] com_facebook_like_view = { R.attr.foreground_color, R.attr.object_id, R.attr.style,
				R.attr.auxiliary_view_position, R.attr.horizontal_alignment };
		public static final int com_facebook_like_view_foreground_color = 0;
		public static final int com_facebook_like_view_object_id = 1;
		public static final int com_facebook_like_view_style = 2;

		public static final int com_facebook_like_view_auxiliary_view_position = 3;
		public static final int com_facebook_like_view_horizontal_alignment = 4;
		public static final int[] com_facebook_login_view = { R.attr.confirm_logout, R.attr.fetch_user_info,
				R.attr.login_text, R.attr.logout_text };
		public static final int com_facebook_login_view_confirm_logout = 0;
		public static final int com_facebook_login_view_fetch_user_info = 1;
		public static final int com_facebook_login_view_login_text = 2;
		public static final int com_facebook_login_view_logout_text = 3;
		public static final int[] com_facebook_picker_fragment = { R.attr.show_pictures, R.attr.extra_fields, R.attr.show_title_bar, R.attr.title_text,
				R.attr.done_button_text, R.attr.title_bar_background, R.attr.done_button_background };
		public static final int com_facebook_picker_fragment_show_pictures = 0;
		public static final int com_facebook_picker_fragment_show_title_bar = 2;
		public static final int com_facebook_picker_fragment_extra_fields = 1;
		public static final int com_facebook_picker_fragment_title_text = 3;
		public static final int com_facebook_picker_fragment_done_button_text = 4;
		public static final int com_facebook_picker_fragment_title_bar_background = 5;
		public static final int com_facebook_picker_fragment_done_button_background = 6;
		public static final int[] com_facebook_place_picker_fragment = { R.attr.radius_in_meters, R.attr.results_limit, R.attr.search_text,
				R.attr.show_search_box };
		public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
		public static final int com_facebook_place_picker_fragment_results_limit = 1;
		public static final int com_facebook_place_picker_fragment_search_text = 2;
		public static final int com_facebook_place_picker_fragment_show_search_box = 3;
		public static final int[] com_facebook_profile_picture_view = { R.attr.preset_size,
		R.attr.is_cropped };

		public static final int com_facebook_profile_picture_view_preset_size = 0;
		public static final int com_facebook_profile_picture_view_is_cropped = 1;
	}
}
