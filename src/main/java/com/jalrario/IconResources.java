/*
 * Keeps the ids of the shortcut-bar icon variants in static fields named after the drawables, so a
 * name built at runtime from a menu config number can be turned into an id by reflection on
 * MainMenu.
 */
package com.jalrario;

/**
 * Shortcut-bar icons looked up by name through reflection (AppUtils.getDrawableId).
 */
public final class IconResources {

    /**
     * Only a holder of constants, so no instances.
     */
    private IconResources() {
    }

    /**
     * "icon_main_menu_y_" + config number.
     * The numbers are the menu config numbers the code names (MainActivity, MainPageActivity,
     * MainMoreMoudleActivity, RemoteControlView, ResponseParser, WinfoService); the server sends the
     * configs, so a number not listed here finds no field and the caller clears the icon.
     */
    public static final class MainMenu {
        /**
         * A lookup for config number 12 builds "icon_main_menu_y_12" and finds that field. The
         * match is exact, so a renamed field finds nothing. The list holds the same 34 numbers as
         * AppResources.Drawables, so a number with a plain and a selector icon there also has a
         * shortcut-bar icon here.
         */
        public static final int icon_main_menu_y_2 = R.drawable.icon_main_menu_y_2;
        public static final int icon_main_menu_y_4 = R.drawable.icon_main_menu_y_4;
        public static final int icon_main_menu_y_6 = R.drawable.icon_main_menu_y_6;
        public static final int icon_main_menu_y_10 = R.drawable.icon_main_menu_y_10;
        public static final int icon_main_menu_y_11 = R.drawable.icon_main_menu_y_11;
        public static final int icon_main_menu_y_12 = R.drawable.icon_main_menu_y_12;
        public static final int icon_main_menu_y_13 = R.drawable.icon_main_menu_y_13;
        public static final int icon_main_menu_y_18 = R.drawable.icon_main_menu_y_18;
        public static final int icon_main_menu_y_19 = R.drawable.icon_main_menu_y_19;
        public static final int icon_main_menu_y_20 = R.drawable.icon_main_menu_y_20;
        public static final int icon_main_menu_y_22 = R.drawable.icon_main_menu_y_22;
        public static final int icon_main_menu_y_23 = R.drawable.icon_main_menu_y_23;
        public static final int icon_main_menu_y_24 = R.drawable.icon_main_menu_y_24;
        public static final int icon_main_menu_y_26 = R.drawable.icon_main_menu_y_26;
        public static final int icon_main_menu_y_27 = R.drawable.icon_main_menu_y_27;
        public static final int icon_main_menu_y_28 = R.drawable.icon_main_menu_y_28;
        public static final int icon_main_menu_y_30 = R.drawable.icon_main_menu_y_30;
        public static final int icon_main_menu_y_31 = R.drawable.icon_main_menu_y_31;
        public static final int icon_main_menu_y_33 = R.drawable.icon_main_menu_y_33;
        public static final int icon_main_menu_y_34 = R.drawable.icon_main_menu_y_34;
        public static final int icon_main_menu_y_35 = R.drawable.icon_main_menu_y_35;
        public static final int icon_main_menu_y_36 = R.drawable.icon_main_menu_y_36;
        public static final int icon_main_menu_y_39 = R.drawable.icon_main_menu_y_39;
        public static final int icon_main_menu_y_47 = R.drawable.icon_main_menu_y_47;
        public static final int icon_main_menu_y_48 = R.drawable.icon_main_menu_y_48;
        public static final int icon_main_menu_y_54 = R.drawable.icon_main_menu_y_54;
        public static final int icon_main_menu_y_55 = R.drawable.icon_main_menu_y_55;
        public static final int icon_main_menu_y_56 = R.drawable.icon_main_menu_y_56;
        public static final int icon_main_menu_y_57 = R.drawable.icon_main_menu_y_57;
        public static final int icon_main_menu_y_58 = R.drawable.icon_main_menu_y_58;
        public static final int icon_main_menu_y_61 = R.drawable.icon_main_menu_y_61;
        public static final int icon_main_menu_y_62 = R.drawable.icon_main_menu_y_62;
        public static final int icon_main_menu_y_64 = R.drawable.icon_main_menu_y_64;
        public static final int icon_main_menu_y_66 = R.drawable.icon_main_menu_y_66;
    }
}
