/*
 * String keys that MainActivity hands to ShellApplication's adapter getResourceId to resolve
 * layout and drawable resource ids.
 */
package cn.aldevia.shell.constants;

public class ShellConstants {
    public static final String LAYOUT_ACTIVITY_SPLASH = "LAYOUT_ACTIVITY_SPLASH";
    public static final String LAYOUT_ITEM_TAB = "LAYOUT_ITEM_TAB";

    public static final String DRAWABLE_TAB_HOME = "DRAWABLE_TAB_HOME";
    public static final String DRAWABLE_TAB_PERSONAL = "DRAWABLE_TAB_PERSONAL";
}
