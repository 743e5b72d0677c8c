/*
 * Holds resource ids as static ints grouped by resource type, using the nested-class layout of
 * Android's R class. Code refers to them as, for example, AppResources.string.app_name.
 */
package com.solnora.tower;

/**
 * Resource ids of the app.
 */
public final class AppResources {
    /**
     * Private constructors here and in each nested class keep these holders from being
     * instantiated.
     */
    private AppResources() {
    }

    /**
     * String resources.
     */
    public static final class string {
        /**
         * The fields are not final, so they are not compile-time constants and cannot serve as
         * switch case labels.
         */
        public static int app_name = 2131492867;

        private string() {
        }
    }

    /**
     * Drawable resources.
     */
    public static final class drawable {
        public static int ic_launcher_background = 2131165191;
        public static int ic_launcher_foreground = 2131165192;
        public static int ic_launcher_monochrome = 2131165193;
        public static int ic_stat_tower = 2131165194;

        private drawable() {
        }
    }

    /**
     * Launcher icons.
     */
    public static final class mipmap {
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_round = 2131427329;

        private mipmap() {
        }
    }

    /**
     * Application theme styles.
     */
    public static final class style {
        public static int Theme_Tower = 2131558409;

        private style() {
        }
    }
}
