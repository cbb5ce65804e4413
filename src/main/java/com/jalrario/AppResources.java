/*
 * Keeps resource ids in static fields named after the resources, so code that builds a name at
 * runtime can turn it into an id by reflection on the nested holder class. Drawables pairs every
 * menu config number with a plain icon and a selector icon. Styleables fixes the order of each
 * custom view's attributes, which the views read by index.
 */
package com.jalrario;

/**
 * Resource ids looked up by name through reflection (AppUtils.getDrawableId/getResourceId take
 * the holder class) and the attribute arrays of the app's custom views.
 */
public final class AppResources {

    /**
     * Only a holder of constants, so no instances.
     */
    private AppResources() {
    }

    /**
     * Menu icons by config number: "icon_main_menu_" + num and "selector_icon_main_menu_" + num.
     * The numbers are the menu config numbers the code names (MainActivity, MainPageActivity,
     * MainMoreMoudleActivity, RemoteControlView, ResponseParser, WinfoService); the server sends the
     * configs, so a number not listed here finds no field and the caller clears the icon.
     */
    public static final class Drawables {
        /**
         * A lookup matches the field name exactly, so "icon_main_menu_" + 12 reaches only a field
         * spelled icon_main_menu_12. Renaming a field here hides its icon without any error.
         */
        public static final int icon_main_menu_2 = R.drawable.icon_main_menu_2;
        public static final int icon_main_menu_4 = R.drawable.icon_main_menu_4;
        public static final int icon_main_menu_6 = R.drawable.icon_main_menu_6;
        public static final int icon_main_menu_10 = R.drawable.icon_main_menu_10;
        public static final int icon_main_menu_11 = R.drawable.icon_main_menu_11;
        public static final int icon_main_menu_12 = R.drawable.icon_main_menu_12;
        public static final int icon_main_menu_13 = R.drawable.icon_main_menu_13;
        public static final int icon_main_menu_18 = R.drawable.icon_main_menu_18;
        public static final int icon_main_menu_19 = R.drawable.icon_main_menu_19;
        public static final int icon_main_menu_20 = R.drawable.icon_main_menu_20;
        public static final int icon_main_menu_22 = R.drawable.icon_main_menu_22;
        public static final int icon_main_menu_23 = R.drawable.icon_main_menu_23;
        public static final int icon_main_menu_24 = R.drawable.icon_main_menu_24;
        public static final int icon_main_menu_26 = R.drawable.icon_main_menu_26;
        public static final int icon_main_menu_27 = R.drawable.icon_main_menu_27;
        public static final int icon_main_menu_28 = R.drawable.icon_main_menu_28;
        public static final int icon_main_menu_30 = R.drawable.icon_main_menu_30;
        public static final int icon_main_menu_31 = R.drawable.icon_main_menu_31;
        public static final int icon_main_menu_33 = R.drawable.icon_main_menu_33;
        public static final int icon_main_menu_34 = R.drawable.icon_main_menu_34;
        public static final int icon_main_menu_35 = R.drawable.icon_main_menu_35;
        public static final int icon_main_menu_36 = R.drawable.icon_main_menu_36;
        public static final int icon_main_menu_39 = R.drawable.icon_main_menu_39;
        public static final int icon_main_menu_47 = R.drawable.icon_main_menu_47;
        public static final int icon_main_menu_48 = R.drawable.icon_main_menu_48;
        public static final int icon_main_menu_54 = R.drawable.icon_main_menu_54;
        public static final int icon_main_menu_55 = R.drawable.icon_main_menu_55;
        public static final int icon_main_menu_56 = R.drawable.icon_main_menu_56;
        public static final int icon_main_menu_57 = R.drawable.icon_main_menu_57;
        public static final int icon_main_menu_58 = R.drawable.icon_main_menu_58;
        public static final int icon_main_menu_61 = R.drawable.icon_main_menu_61;
        public static final int icon_main_menu_62 = R.drawable.icon_main_menu_62;
        public static final int icon_main_menu_64 = R.drawable.icon_main_menu_64;
        public static final int icon_main_menu_66 = R.drawable.icon_main_menu_66;

        /**
         * These are the same 34 config numbers as the plain icons above, so each number listed
         * finds both a plain and a selector icon.
         */
        public static final int selector_icon_main_menu_2 = R.drawable.selector_icon_main_menu_2;
        public static final int selector_icon_main_menu_4 = R.drawable.selector_icon_main_menu_4;
        public static final int selector_icon_main_menu_6 = R.drawable.selector_icon_main_menu_6;
        public static final int selector_icon_main_menu_10 = R.drawable.selector_icon_main_menu_10;
        public static final int selector_icon_main_menu_11 = R.drawable.selector_icon_main_menu_11;
        public static final int selector_icon_main_menu_12 = R.drawable.selector_icon_main_menu_12;
        public static final int selector_icon_main_menu_13 = R.drawable.selector_icon_main_menu_13;
        public static final int selector_icon_main_menu_18 = R.drawable.selector_icon_main_menu_18;
        public static final int selector_icon_main_menu_19 = R.drawable.selector_icon_main_menu_19;
        public static final int selector_icon_main_menu_20 = R.drawable.selector_icon_main_menu_20;
        public static final int selector_icon_main_menu_22 = R.drawable.selector_icon_main_menu_22;
        public static final int selector_icon_main_menu_23 = R.drawable.selector_icon_main_menu_23;
        public static final int selector_icon_main_menu_24 = R.drawable.selector_icon_main_menu_24;
        public static final int selector_icon_main_menu_26 = R.drawable.selector_icon_main_menu_26;
        public static final int selector_icon_main_menu_27 = R.drawable.selector_icon_main_menu_27;
        public static final int selector_icon_main_menu_28 = R.drawable.selector_icon_main_menu_28;
        public static final int selector_icon_main_menu_30 = R.drawable.selector_icon_main_menu_30;
        public static final int selector_icon_main_menu_31 = R.drawable.selector_icon_main_menu_31;
        public static final int selector_icon_main_menu_33 = R.drawable.selector_icon_main_menu_33;
        public static final int selector_icon_main_menu_34 = R.drawable.selector_icon_main_menu_34;
        public static final int selector_icon_main_menu_35 = R.drawable.selector_icon_main_menu_35;
        public static final int selector_icon_main_menu_36 = R.drawable.selector_icon_main_menu_36;
        public static final int selector_icon_main_menu_39 = R.drawable.selector_icon_main_menu_39;
        public static final int selector_icon_main_menu_47 = R.drawable.selector_icon_main_menu_47;
        public static final int selector_icon_main_menu_48 = R.drawable.selector_icon_main_menu_48;
        public static final int selector_icon_main_menu_54 = R.drawable.selector_icon_main_menu_54;
        public static final int selector_icon_main_menu_55 = R.drawable.selector_icon_main_menu_55;
        public static final int selector_icon_main_menu_56 = R.drawable.selector_icon_main_menu_56;
        public static final int selector_icon_main_menu_57 = R.drawable.selector_icon_main_menu_57;
        public static final int selector_icon_main_menu_58 = R.drawable.selector_icon_main_menu_58;
        public static final int selector_icon_main_menu_61 = R.drawable.selector_icon_main_menu_61;
        public static final int selector_icon_main_menu_62 = R.drawable.selector_icon_main_menu_62;
        public static final int selector_icon_main_menu_64 = R.drawable.selector_icon_main_menu_64;
        public static final int selector_icon_main_menu_66 = R.drawable.selector_icon_main_menu_66;
    }

    /**
     * Attribute arrays for obtainStyledAttributes; each widget reads the entries by index, in the
     * order listed here.
     */
    public static final class Styleables {
        /** 0 minimum text size (dimension). */
        public static final int[] AutoScaleTextView = {
                R.attr.autoScaleMinTextSize
        };
        /**
         * 0 stroke width (dimension), 1 first colour (color), 2 inset (integer), 3 text size
         * (dimension), 4 second colour (color), 5 frame delay in ms (integer).
         */
        public static final int[] CircleProgressBar = {
                R.attr.circleStrokeWidth, R.attr.circleFirstColor, R.attr.circleInset,
                R.attr.circleTextSize, R.attr.circleSecondColor, R.attr.circleFrameDelay
        };
        /**
         * 0 end angle, 1 step, 2 title (string), 3 max, 4 min, 5 ratio, 6 rate (integer),
         * 7 subtitle (string), 8 start angle; the others are float.
         */
        public static final int[] DashboardView = {
                R.attr.dashboardEndAngle, R.attr.dashboardStep, R.attr.dashboardTitle,
                R.attr.dashboardMax, R.attr.dashboardMin, R.attr.dashboardRatio,
                R.attr.dashboardRate, R.attr.dashboardSubtitle, R.attr.dashboardStartAngle
        };
        /** 0 label (string), 1 text (string). */
        public static final int[] LabelTextView = {
                R.attr.labelViewLabel, R.attr.labelViewText
        };
        /**
         * 0 position (enum: 0 left_top, 1 right_top, 2 right_bottom, 3 left_bottom), 1 radius
         * (dimension).
         */
        public static final int[] ArcMenu = {
                R.attr.arcMenuPosition, R.attr.arcMenuRadius
        };
    }
}
