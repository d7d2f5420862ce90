package co.caldevo.mobile.library;

public final class R {
	public static final class attr {
		public static final int ambientEnabled=0x7f0100e0;
		public static final int buttonSize=0x7f0100fd;
		public static final int cameraBearing=0x7f0100d1;
		public static final int cameraTargetLat=0x7f0100d2;
		public static final int cameraTargetLng=0x7f0100d3;
		public static final int cameraTilt=0x7f0100d4;
		public static final int cameraZoom=0x7f0100d5;
		public static final int circleCrop=0x7f0100cf;
		public static final int colorScheme=0x7f0100fe;
		public static final int imageAspectRatio=0x7f0100ce;
		public static final int imageAspectRatioAdjust=0x7f0100cd;
		public static final int liteMode=0x7f0100d6;
		public static final int mapType=0x7f0100d0;
		public static final int scopeUris=0x7f0100ff;
		public static final int uiCompass=0x7f0100d7;
		public static final int uiMapToolbar=0x7f0100df;
		public static final int uiRotateGestures=0x7f0100d8;
		public static final int uiScrollGestures=0x7f0100d9;
		public static final int uiTiltGestures=0x7f0100da;
		public static final int uiZoomControls=0x7f0100db;
		public static final int uiZoomGestures=0x7f0100dc;
		public static final int useViewLifecycle=0x7f0100dd;
		public static final int zOrderOnTop=0x7f0100de;
	}
	public static final class color {
		public static final int common_action_bar_splitter=0x7f0d001d;
		public static final int common_google_signin_btn_text_dark=0x7f0d008a;
		public static final int common_google_signin_btn_text_dark_default=0x7f0d001e;
		public static final int common_google_signin_btn_text_dark_disabled=0x7f0d001f;
		public static final int common_google_signin_btn_text_dark_focused=0x7f0d0020;
		public static final int common_google_signin_btn_text_dark_pressed=0x7f0d0021;
		public static final int common_google_signin_btn_text_light=0x7f0d008b;
		public static final int common_google_signin_btn_text_light_default=0x7f0d0022;
		public static final int common_google_signin_btn_text_light_disabled=0x7f0d0023;
		public static final int common_google_signin_btn_text_light_focused=0x7f0d0024;
		public static final int common_google_signin_btn_text_light_pressed=0x7f0d0025;
		public static final int common_plus_signin_btn_text_dark=0x7f0d008c;
		public static final int common_plus_signin_btn_text_dark_default=0x7f0d0026;
		public static final int common_plus_signin_btn_text_dark_disabled=0x7f0d0027;
		public static final int common_plus_signin_btn_text_dark_focused=0x7f0d0028;
		public static final int common_plus_signin_btn_text_dark_pressed=0x7f0d0029;
		public static final int common_plus_signin_btn_text_light=0x7f0d008d;
		public static final int common_plus_signin_btn_text_light_default=0x7f0d002a;
		public static final int common_plus_signin_btn_text_light_disabled=0x7f0d002b;
		public static final int common_plus_signin_btn_text_light_focused=0x7f0d002c;
		public static final int common_plus_signin_btn_text_light_pressed=0x7f0d002d;
		public static final int place_autocomplete_prediction_primary_text=0x7f0d0054;
		public static final int place_autocomplete_prediction_primary_text_highlight=0x7f0d0055;
		public static final int place_autocomplete_prediction_secondary_text=0x7f0d0056;
		public static final int place_autocomplete_search_hint=0x7f0d0057;
		public static final int place_autocomplete_search_text=0x7f0d0058;
		public static final int place_autocomplete_separator=0x7f0d0059;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f0a0015;
		public static final int activity_vertical_margin=0x7f0a0055;
		public static final int place_autocomplete_button_padding=0x7f0a007b;
		public static final int place_autocomplete_powered_by_google_height=0x7f0a007c;
		public static final int place_autocomplete_powered_by_google_start=0x7f0a007d;
		public static final int place_autocomplete_prediction_height=0x7f0a007e;
		public static final int place_autocomplete_prediction_horizontal_margin=0x7f0a007f;
		public static final int place_autocomplete_prediction_primary_text=0x7f0a0080;
		public static final int place_autocomplete_prediction_secondary_text=0x7f0a0081;
		public static final int place_autocomplete_progress_horizontal_margin=0x7f0a0082;
		public static final int place_autocomplete_progress_size=0x7f0a0083;
		public static final int place_autocomplete_separator_start=0x7f0a0084;
		public static final int text_size_medium=0x7f0a0085;
		public static final int text_size_small=0x7f0a0086;
		public static final int widget_size=0x7f0a0087;
	}
	public static final class drawable {
		public static final int btn_g_plus=0x7f02006b;
		public static final int btn_g_plus_white_disabled=0x7f02006c;
		public static final int btn_g_plus_white_focus=0x7f02006d;
		public static final int btn_g_plus_white_normal=0x7f02006e;
		public static final int btn_g_plus_white_pressed=0x7f02006f;
		public static final int common_full_open_on_phone=0x7f02007a;
		public static final int common_google_signin_btn_icon_dark=0x7f02007b;
		public static final int common_google_signin_btn_icon_dark_disabled=0x7f02007c;
		public static final int common_google_signin_btn_icon_dark_focused=0x7f02007d;
		public static final int common_google_signin_btn_icon_dark_normal=0x7f02007e;
		public static final int common_google_signin_btn_icon_dark_pressed=0x7f02007f;
		public static final int common_google_signin_btn_icon_light=0x7f020080;
		public static final int common_google_signin_btn_icon_light_disabled=0x7f020081;
		public static final int common_google_signin_btn_icon_light_focused=0x7f020082;
		public static final int common_google_signin_btn_icon_light_normal=0x7f020083;
		public static final int common_google_signin_btn_icon_light_pressed=0x7f020084;
		public static final int common_google_signin_btn_text_dark=0x7f020085;
		public static final int common_google_signin_btn_text_dark_disabled=0x7f020086;
		public static final int common_google_signin_btn_text_dark_focused=0x7f020087;
		public static final int common_google_signin_btn_text_dark_normal=0x7f020088;
		public static final int common_google_signin_btn_text_dark_pressed=0x7f020089;
		public static final int common_google_signin_btn_text_light=0x7f02008a;
		public static final int common_google_signin_btn_text_light_disabled=0x7f02008b;
		public static final int common_google_signin_btn_text_light_focused=0x7f02008c;
		public static final int common_google_signin_btn_text_light_normal=0x7f02008d;
		public static final int common_google_signin_btn_text_light_pressed=0x7f02008e;
		public static final int common_ic_googleplayservices=0x7f02008f;
		public static final int common_plus_signin_btn_icon_dark=0x7f020090;
		public static final int common_plus_signin_btn_icon_dark_disabled=0x7f020091;
		public static final int common_plus_signin_btn_icon_dark_focused=0x7f020092;
		public static final int common_plus_signin_btn_icon_dark_normal=0x7f020093;
		public static final int common_plus_signin_btn_icon_dark_pressed=0x7f020094;
		public static final int common_plus_signin_btn_icon_light=0x7f020095;
		public static final int common_plus_signin_btn_icon_light_disabled=0x7f020096;
		public static final int common_plus_signin_btn_icon_light_focused=0x7f020097;
		public static final int common_plus_signin_btn_icon_light_normal=0x7f020098;
		public static final int common_plus_signin_btn_icon_light_pressed=0x7f020099;
		public static final int common_plus_signin_btn_text_dark=0x7f02009a;
		public static final int common_plus_signin_btn_text_dark_disabled=0x7f02009b;
		public static final int common_plus_signin_btn_text_dark_focused=0x7f02009c;
		public static final int common_plus_signin_btn_text_dark_normal=0x7f02009d;
		public static final int common_plus_signin_btn_text_dark_pressed=0x7f02009e;
		public static final int common_plus_signin_btn_text_light=0x7f02009f;
		public static final int common_plus_signin_btn_text_light_disabled=0x7f0200a0;
		public static final int common_plus_signin_btn_text_light_focused=0x7f0200a1;
		public static final int common_plus_signin_btn_text_light_normal=0x7f0200a2;
		public static final int common_plus_signin_btn_text_light_pressed=0x7f0200a3;
		public static final int ic_color_square=0x7f0200b8;
		public static final int ic_facebook=0x7f0200b9;
		public static final int ic_launcher=0x7f0200bc;
		public static final int ic_play_store=0x7f0200bd;
		public static final int ic_twitter=0x7f0200be;
		public static final int ic_weather_broken_clouds=0x7f0200bf;
		public static final int ic_weather_clear_sky_day=0x7f0200c0;
		public static final int ic_weather_clear_sky_night=0x7f0200c1;
		public static final int ic_weather_few_clouds_day=0x7f0200c2;
		public static final int ic_weather_few_clouds_night=0x7f0200c3;
		public static final int ic_weather_mist=0x7f0200c4;
		public static final int ic_weather_rain_day=0x7f0200c5;
		public static final int ic_weather_rain_night=0x7f0200c6;
		public static final int ic_weather_scattered_clouds=0x7f0200c7;
		public static final int ic_weather_shower_rain=0x7f0200c8;
		public static final int ic_weather_snow=0x7f0200c9;
		public static final int ic_weather_thunderstorm=0x7f0200ca;
		public static final int places_ic_clear=0x7f0200dc;
		public static final int places_ic_search=0x7f0200dd;
		public static final int powered_by_google_dark=0x7f0200de;
		public static final int powered_by_google_light=0x7f0200df;
	}
	public static final class id {
		public static final int activity_share_facebook_like=0x7f0f0072;
		public static final int activity_share_google_plus=0x7f0f0074;
		public static final int activity_share_like=0x7f0f0073;
		public static final int activity_share_rate_us=0x7f0f0076;
		public static final int activity_share_twitter=0x7f0f0075;
		public static final int adjust_height=0x7f0f0027;
		public static final int adjust_width=0x7f0f0028;
		public static final int auto=0x7f0f0034;
		public static final int dark=0x7f0f0035;
		public static final int dialog_title=0x7f0f00a1;
		public static final int dialog_weather_city_preference_radio_auto=0x7f0f0078;
		public static final int dialog_weather_city_preference_radio_set_city=0x7f0f0079;
		public static final int dialog_weather_city_preference_text_field=0x7f0f007a;
		public static final int hybrid=0x7f0f0029;
		public static final int icon_only=0x7f0f0031;
		public static final int light=0x7f0f0036;
		public static final int none=0x7f0f000f;
		public static final int normal=0x7f0f000b;
		public static final int place_autocomplete_clear_button=0x7f0f009b;
		public static final int place_autocomplete_powered_by_google=0x7f0f009d;
		public static final int place_autocomplete_prediction_primary_text=0x7f0f009f;
		public static final int place_autocomplete_prediction_secondary_text=0x7f0f00a0;
		public static final int place_autocomplete_progress=0x7f0f009e;
		public static final int place_autocomplete_search_button=0x7f0f0099;
		public static final int place_autocomplete_search_input=0x7f0f009a;
		public static final int place_autocomplete_separator=0x7f0f009c;
		public static final int preference_premium_category_button=0x7f0f00a2;
		public static final int satellite=0x7f0f002a;
		public static final int standard=0x7f0f0032;
		public static final int terrain=0x7f0f002b;
		public static final int wide=0x7f0f0033;
		public static final int widget_layout_image=0x7f0f00a3;
	}
	public static final class integer {
		public static final int google_play_services_version=0x7f100007;
	}
	public static final class layout {
		public static final int activity_share=0x7f03001c;
		public static final int dialog_weather_city_preference=0x7f03001e;
		public static final int fragment_settings=0x7f030021;
		public static final int phone_preference=0x7f030032;
		public static final int place_autocomplete_fragment=0x7f030033;
		public static final int place_autocomplete_item_powered_by_google=0x7f030034;
		public static final int place_autocomplete_item_prediction=0x7f030035;
		public static final int place_autocomplete_progress=0x7f030036;
		public static final int preference_category=0x7f030037;
		public static final int preference_color_list=0x7f030038;
		public static final int preference_color_list_row=0x7f030039;
		public static final int preference_premium_category=0x7f03003a;
		public static final int preference_widget_radio_button=0x7f03003c;
		public static final int watch_preference=0x7f030042;
		public static final int widget_layout=0x7f030043;
	}
	public static final class string {
		public static final int app_id=0x7f090042;
		public static final int app_name=0x7f090043;
		public static final int auth_google_play_services_client_facebook_display_name=0x7f090044;
		public static final int auth_google_play_services_client_google_display_name=0x7f090045;
		public static final int common_google_play_services_api_unavailable_text=0x7f090013;
		public static final int common_google_play_services_enable_button=0x7f090014;
		public static final int common_google_play_services_enable_text=0x7f090015;
		public static final int common_google_play_services_enable_title=0x7f090016;
		public static final int common_google_play_services_install_button=0x7f090017;
		public static final int common_google_play_services_install_text_phone=0x7f090018;
		public static final int common_google_play_services_install_text_tablet=0x7f090019;
		public static final int common_google_play_services_install_title=0x7f09001a;
		public static final int common_google_play_services_invalid_account_text=0x7f09001b;
		public static final int common_google_play_services_invalid_account_title=0x7f09001c;
		public static final int common_google_play_services_network_error_text=0x7f09001d;
		public static final int common_google_play_services_network_error_title=0x7f09001e;
		public static final int common_google_play_services_notification_ticker=0x7f09001f;
		public static final int common_google_play_services_restricted_profile_text=0x7f090020;
		public static final int common_google_play_services_restricted_profile_title=0x7f090021;
		public static final int common_google_play_services_sign_in_failed_text=0x7f090022;
		public static final int common_google_play_services_sign_in_failed_title=0x7f090023;
		public static final int common_google_play_services_unknown_issue=0x7f090024;
		public static final int common_google_play_services_unsupported_text=0x7f090025;
		public static final int common_google_play_services_unsupported_title=0x7f090026;
		public static final int common_google_play_services_update_button=0x7f090027;
		public static final int common_google_play_services_update_text=0x7f090028;
		public static final int common_google_play_services_update_title=0x7f090029;
		public static final int common_google_play_services_updating_text=0x7f09002a;
		public static final int common_google_play_services_updating_title=0x7f09002b;
		public static final int common_google_play_services_wear_update_text=0x7f09002c;
		public static final int common_open_on_phone=0x7f09002d;
		public static final int common_signin_button_text=0x7f09002e;
		public static final int common_signin_button_text_long=0x7f09002f;
		public static final int place_autocomplete_clear_button=0x7f090030;
		public static final int place_autocomplete_search_hint=0x7f090031;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f0b000b;
		public static final int AppTheme=0x7f0b00c3;
	}
	public static final class xml {
		public static final int appwidget_watch=0x7f070001;
	}
	public static final class styleable {
		public static final int[] LoadingImageView = {
			0x7f0100cd, 0x7f0100ce, 0x7f0100cf
		};
		public static final int LoadingImageView_circleCrop=2;
		public static final int LoadingImageView_imageAspectRatio=1;
		public static final int LoadingImageView_imageAspectRatioAdjust=0;
		public static final int[] MapAttrs = {
			0x7f0100d0, 0x7f0100d1, 0x7f0100d2, 0x7f0100d3,
			0x7f0100d4, 0x7f0100d5, 0x7f0100d6, 0x7f0100d7,
			0x7f0100d8, 0x7f0100d9, 0x7f0100da, 0x7f0100db,
			0x7f0100dc, 0x7f0100dd, 0x7f0100de, 0x7f0100df,
			0x7f0100e0
		};
		public static final int MapAttrs_ambientEnabled=16;
		public static final int MapAttrs_cameraBearing=1;
		public static final int MapAttrs_cameraTargetLat=2;
		public static final int MapAttrs_cameraTargetLng=3;
		public static final int MapAttrs_cameraTilt=4;
		public static final int MapAttrs_cameraZoom=5;
		public static final int MapAttrs_liteMode=6;
		public static final int MapAttrs_mapType=0;
		public static final int MapAttrs_uiCompass=7;
		public static final int MapAttrs_uiMapToolbar=15;
		public static final int MapAttrs_uiRotateGestures=8;
		public static final int MapAttrs_uiScrollGestures=9;
		public static final int MapAttrs_uiTiltGestures=10;
		public static final int MapAttrs_uiZoomControls=11;
		public static final int MapAttrs_uiZoomGestures=12;
		public static final int MapAttrs_useViewLifecycle=13;
		public static final int MapAttrs_zOrderOnTop=14;
		public static final int[] SignInButton = {
			0x7f0100fd, 0x7f0100fe, 0x7f0100ff
		};
		public static final int SignInButton_buttonSize=0;
		public static final int SignInButton_colorScheme=1;
		public static final int SignInButton_scopeUris=2;
	}
}
