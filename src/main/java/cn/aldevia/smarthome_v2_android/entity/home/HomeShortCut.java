package cn.aldevia.smarthome_v2_android.entity.home;

/**
 * Plain holder for one shortcut: icon resource id, text and unit.
 */
public class HomeShortCut {

    public int iconRes;
    public String text;
    public String unit;
    public HomeShortCut(int iconRes, String text, String unit) {
        this.iconRes = iconRes;
        this.text = text;
        this.unit = unit;
    }
}
