package com.google.android.gms.ads;

public final class R {
    public static final class style {
        public static final int Theme_IAPTheme = 2131427572;
    }

    public static final class string {
        public static final int accept = 2131361811;
        public static final int auth_google_play_services_client_facebook_display_name =
                2131361813;
        public static final int auth_google_play_services_client_google_display_name =
                2131361814;
        public static final int common_google_play_services_api_unavailable_text = 2131361832;
        public static final int common_google_play_services_enable_button = 2131361833;
        public static final int common_google_play_services_enable_text = 2131361834;
        public static final int common_google_play_services_enable_title = 2131361835;
        public static final int common_google_play_services_install_button = 2131361836;
        public static final int common_google_play_services_install_text_phone = 2131361837;
        public static final int common_google_play_services_install_text_tablet = 2131361838;
        public static final int common_google_play_services_install_title = 2131361839;
        public static final int common_google_play_services_invalid_account_text = 2131361840;
        public static final int common_google_play_services_invalid_account_title = 2131361841;
        public static final int common_google_play_services_network_error_text = 2131361842;
        public static final int common_google_play_services_network_error_title = 2131361843;
        public static final int common_google_play_services_notification_ticker = 2131361844;
        public static final int common_google_play_services_restricted_profile_text =
                2131361845;
        public static final int common_google_play_services_restricted_profile_title =
                2131361846;
        public static final int common_google_play_services_sign_in_failed_text =
                2131361847;
        public static final int common_google_play_services_sign_in_failed_title =
                2131361848;
        public static final int common_google_play_services_unknown_issue = 2131361849;
        public static final int common_google_play_services_unsupported_text = 2131361850;
        public static final int common_google_play_services_unsupported_title = 2131361851;
        public static final int common_google_play_services_update_button = 2131361852;
        public static final int common_google_play_services_update_text = 2131361853;
        public static final int common_google_play_services_update_title = 2131361854;
        public static final int common_google_play_services_updating_text = 2131361855;
        public static final int common_google_play_services_updating_title = 2131361856;
        public static final int common_google_play_services_wear_update_text = 2131361857;
        public static final int common_open_on_phone = 2131361858;
        public static final int common_signin_button_text = 2131361859;
        public static final int common_signin_button_text_long = 2131361860;
        public static final int create_calendar_message = 2131361861;
        public static final int create_calendar_title = 2131361862;
        public static final int decline = 2131361863;
        public static final int place_autocomplete_clear_button = 2131361866;
        public static final int place_autocomplete_search_hint = 2131361867;
        public static final int store_picture_message = 2131361869;
        public static final int store_picture_title = 2131361870;
    }

    public static final class raw {
    }

    public static final class layout {
        public static final int place_autocomplete_fragment = 2130903084;
        public static final int place_autocomplete_item_powered_by_google = 2130903085;
        public static final int place_autocomplete_item_prediction = 2130903086;
        public static final int place_autocomplete_progress = 2130903087;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296260;
    }

    public static final class id {
        public static final int adjust_height = 2131230748;
        public static final int adjust_width = 2131230749;
        public static final int auto = 2131230761;
        public static final int dark = 2131230762;
        public static final int hybrid = 2131230750;
        public static final int icon_only = 2131230758;
        public static final int light = 2131230763;
        public static final int none = 2131230734;
        public static final int normal = 2131230730;
        public static final int place_autocomplete_clear_button = 2131230854;
        public static final int place_autocomplete_powered_by_google = 2131230856;
        public static final int place_autocomplete_prediction_primary_text = 2131230858;
        public static final int place_autocomplete_prediction_secondary_text =
                2131230859;
        public static final int place_autocomplete_progress = 2131230857;
        public static final int place_autocomplete_search_button = 2131230852;
        public static final int place_autocomplete_search_input = 2131230853;
        public static final int place_autocomplete_separator = 2131230855;
        public static final int satellite = 2131230751;
        public static final int standard = 2131230759;
        public static final int terrain = 2131230752;
        public static final int wide = 2131230760;
        public static final int wrap_content = 2131230739;
    }

    public static final class dimen {
        public static final int place_autocomplete_button_padding = 2131165284;
        public static final int place_autocomplete_powered_by_google_height =
                2131165285;
        public static final int place_autocomplete_powered_by_google_start = 2131165286;
        public static final int place_autocomplete_prediction_height = 2131165287;
        public static final int place_autocomplete_prediction_horizontal_margin =
                2131165288;
        public static final int place_autocomplete_prediction_primary_text =
                2131165289;
        public static final int place_autocomplete_prediction_secondary_text =
                2131165290;
        public static final int place_autocomplete_progress_horizontal_margin =
                2131165291;
        public static final int place_autocomplete_progress_size = 2131165292;
        public static final int place_autocomplete_separator_start = 2131165293;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131099688;
        public static final int common_google_signin_btn_text_dark = 2131099763;
        public static final int common_google_signin_btn_text_dark_default = 2131099689;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099690;
        public static final int common_google_signin_btn_text_dark_focused = 2131099691;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099692;
        public static final int common_google_signin_btn_text_light = 2131099764;
        public static final int common_google_signin_btn_text_light_default = 2131099693;
        public static final int common_google_signin_btn_text_light_disabled = 2131099694;
        public static final int common_google_signin_btn_text_light_focused = 2131099695;
        public static final int common_google_signin_btn_text_light_pressed = 2131099696;
        public static final int common_plus_signin_btn_text_dark = 2131099765;
        public static final int common_plus_signin_btn_text_dark_default = 2131099697;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131099698;
        public static final int common_plus_signin_btn_text_dark_focused = 2131099699;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131099700;
        public static final int common_plus_signin_btn_text_light = 2131099766;
        public static final int common_plus_signin_btn_text_light_default = 2131099701;
        public static final int common_plus_signin_btn_text_light_disabled = 2131099702;
        public static final int common_plus_signin_btn_text_light_focused = 2131099703;
        public static final int common_plus_signin_btn_text_light_pressed = 2131099704;
        public static final int place_autocomplete_prediction_primary_text = 2131099727;
        public static final int place_autocomplete_prediction_primary_text_highlight =
                2131099728;
        public static final int place_autocomplete_prediction_secondary_text =
                2131099729;
        public static final int place_autocomplete_search_hint = 2131099730;
        public static final int place_autocomplete_search_text = 2131099731;
        public static final int place_autocomplete_separator = 2131099732;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837605;
        public static final int common_google_signin_btn_icon_dark = 2130837606;
        public static final int common_google_signin_btn_icon_dark_disabled =
                2130837607;
        public static final int common_google_signin_btn_icon_dark_focused =
                2130837608;
        public static final int common_google_signin_btn_icon_dark_normal =
                2130837609;
        public static final int common_google_signin_btn_icon_dark_pressed =
                2130837610;
        public static final int common_google_signin_btn_icon_light = 2130837611;
        public static final int common_google_signin_btn_icon_light_disabled =
                2130837612;
        public static final int common_google_signin_btn_icon_light_focused =
                2130837613;
        public static final int common_google_signin_btn_icon_light_normal =
                2130837614;
        public static final int common_google_signin_btn_icon_light_pressed =
                2130837615;
        public static final int common_google_signin_btn_text_dark = 2130837616;
        public static final int common_google_signin_btn_text_dark_disabled =
                2130837617;
        public static final int common_google_signin_btn_text_dark_focused =
                2130837618;
        public static final int common_google_signin_btn_text_dark_normal =
                2130837619;
        public static final int common_google_signin_btn_text_dark_pressed =
                2130837620;
        public static final int common_google_signin_btn_text_light = 2130837621;
        public static final int common_google_signin_btn_text_light_disabled =
                2130837622;
        public static final int common_google_signin_btn_text_light_focused =
                2130837623;
        public static final int common_google_signin_btn_text_light_normal =
                2130837624;
        public static final int common_google_signin_btn_text_light_pressed =
                2130837625;
        public static final int common_ic_googleplayservices = 2130837626;
        public static final int common_plus_signin_btn_icon_dark = 2130837627;
        public static final int common_plus_signin_btn_icon_dark_disabled =
                2130837628;
        public static final int common_plus_signin_btn_icon_dark_focused =
                2130837629;
        public static final int common_plus_signin_btn_icon_dark_normal =
                2130837630;
        public static final int common_plus_signin_btn_icon_dark_pressed =
                2130837631;
        public static final int common_plus_signin_btn_icon_light = 2130837632;
        public static final int common_plus_signin_btn_icon_light_disabled =
                2130837633;
        public static final int common_plus_signin_btn_icon_light_focused =
                2130837634;
        public static final int common_plus_signin_btn_icon_light_normal =
                2130837635;
        public static final int common_plus_signin_btn_icon_light_pressed =
                2130837636;
        public static final int common_plus_signin_btn_text_dark = 2130837637;
        public static final int common_plus_signin_btn_text_dark_disabled =
                2130837638;
        public static final int common_plus_signin_btn_text_dark_focused =
                2130837639;
        public static final int common_plus_signin_btn_text_dark_normal =
                2130837640;
        public static final int common_plus_signin_btn_text_dark_pressed =
                2130837641;
        public static final int common_plus_signin_btn_text_light = 2130837642;
        public static final int common_plus_signin_btn_text_light_disabled =
                2130837643;
        public static final int common_plus_signin_btn_text_light_focused =
                2130837644;
        public static final int common_plus_signin_btn_text_light_normal =
                2130837645;
        public static final int common_plus_signin_btn_text_light_pressed =
                2130837646;
        public static final int places_ic_clear = 2130837657;
        public static final int places_ic_search = 2130837658;
        public static final int powered_by_google_dark = 2130837659;
        public static final int powered_by_google_light = 2130837660;
    }

    public static final class attr {
        public static final int adSize = 2130771999;
        public static final int adSizes = 2130772000;
        public static final int adUnitId = 2130772001;
        public static final int ambientEnabled = 2130772163;
        public static final int buttonSize = 2130772184;
        public static final int cameraBearing = 2130772148;
        public static final int cameraTargetLat = 2130772149;
        public static final int cameraTargetLng = 2130772150;
        public static final int cameraTilt = 2130772151;
        public static final int cameraZoom = 2130772152;
        public static final int circleCrop = 2130772146;
        public static final int colorScheme = 2130772185;
        public static final int imageAspectRatio = 2130772145;
        public static final int imageAspectRatioAdjust = 2130772144;
        public static final int liteMode = 2130772153;
        public static final int mapType = 2130772147;
        public static final int scopeUris = 2130772186;
        public static final int uiCompass = 2130772154;
        public static final int uiMapToolbar = 2130772162;
        public static final int uiRotateGestures = 2130772155;
        public static final int uiScrollGestures = 2130772156;
        public static final int uiTiltGestures = 2130772157;
        public static final int uiZoomControls = 2130772158;
        public static final int uiZoomGestures = 2130772159;
        public static final int useViewLifecycle = 2130772160;
        public static final int zOrderOnTop = 2130772161;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = { 2130771999, 2130772000, 2130772001 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = { 2130772144, 2130772145, 2130772146 };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = { 2130772147, 2130772148, 2130772149, 2130772150, 2130772151, 2130772152,
                2130772153, 2130772154, 2130772155, 2130772156, 2130772157, 2130772158, 2130772159, 2130772160,
                2130772161, 2130772162, 2130772163 };
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] SignInButton = { 2130772184, 2130772185, 2130772186 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
