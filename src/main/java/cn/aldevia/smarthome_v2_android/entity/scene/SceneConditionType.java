/*
 * Holds the icon, title and content resource ids for one choice of condition kind, with -1 marking
 * an id that was not given.
 */
package cn.aldevia.smarthome_v2_android.entity.scene;

public class SceneConditionType {
    /**
     * Only the title is set here; icon and content keep the -1 from the field initializers, which
     * run before this body.
     */
    public SceneConditionType(int title) {
        mTitle = title;
    }

    public SceneConditionType(int iconId, int title, int content) {
        mIconId = iconId;
        mTitle = title;
        mContent = content;
    }

    private int   mIconId  = -1;
    private int   mTitle   = -1;
    private int   mContent = -1;


    public int getIconId() {
        return mIconId;
    }

    public void setIconId(int iconId) {
        mIconId = iconId;
    }

    public int getTitle() {
        return mTitle;
    }

    public void setTitle(int title) {
        mTitle = title;
    }

    public int getContent() {
        return mContent;
    }

    public void setContent(int content) {
        mContent = content;
    }
}
