package com.callalin.npaccount.unityres;

public final class R {

    public static final class attr {
        public static final int cardBackgroundColor = 2130772132;
        public static final int cardCornerRadius = 2130772133;
        public static final int cardElevation = 2130772134;
        public static final int cardMaxElevation = 2130772135;
        public static final int cardPreventCornerOverlap = 2130772137;
        public static final int cardUseCompatPadding = 2130772136;
        public static final int contentPadding = 2130772138;
        public static final int contentPaddingBottom = 2130772142;
        public static final int contentPaddingLeft = 2130772139;
        public static final int contentPaddingRight = 2130772140;
        public static final int contentPaddingTop = 2130772141;
    }

    public static final class color {
        public static final int cardview_dark_background = 2131623955;
        public static final int cardview_light_background = 2131623956;
        public static final int cardview_shadow_end_color = 2131623957;
        public static final int cardview_shadow_start_color = 2131623958;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131428882;
        public static final int cardview_default_elevation = 2131428883;
        public static final int cardview_default_radius = 2131428884;
    }

    public static final class drawable {
        public static final int icon = 2130837809;
        public static final int tfa_notif_icon = 2130837893;
    }

    public static final class mipmap {
        public static final int icon = 2130903040;
        public static final int tfa_notif_icon = 2130903041;
    }

    public static final class string {
        public static final int app_id = 2131231120;
        public static final int app_name = 2131231121;
        public static final int daum_client_id = 2131231133;
        public static final int fb_app_id = 2131231136;
        public static final int gplus_app_id = 2131231137;
        public static final int hello_world = 2131231138;
        public static final int menu_settings = 2131231140;
    }

    public static final class style {
        public static final int Base_CardView = 2131493034;
        public static final int CardView = 2131493022;
        public static final int CardView_Dark = 2131493082;
        public static final int CardView_Light = 2131493083;
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardUseCompatPadding, R.attr.cardPreventCornerOverlap, R.attr.contentPadding, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop, R.attr.contentPaddingBottom};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
    }
}
