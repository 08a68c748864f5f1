/*
 * A line marker for navigation routes that keeps its own texture source, width, colour, line type,
 * display mode and depth mode, each with protected setters and getters. The type, mode and depth
 * getters return enum values as ints. updateNaviLineByLocation passes each position fix to the
 * native line through JniNavi, once for each matching crossing entry, queued on the map's GL
 * thread, and records the last coordinate it applied. The texture path given to the base class is
 * the stored path plus a suffix that names the image's source.
 */
package com.norbetor.android.analysis.navi;

import android.graphics.Color;

import com.norbetor.android.map.geometry.FMGeoCoord;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;

/**
 * 专门用于导航的导航线
 */
public class FMNaviLineMarker extends FMLineMarker {

    /**
     * 引导线贴图路径
     */
    private String texturePath ="pic/line_track.png";
    /**
     * 贴图资源类型
     */
    private TextureResourceType textureType = TextureResourceType.RESOURCE_PIC_ASSETS;

    /**
     * 导航线宽
     */
    private float lineWidth = 2.0f;
    /**
     * 导航线填充颜色
     */
    private int fillColor = Color.parseColor("#33cc61");
    /**
     * 自定义导航线类型
     */
    private FMLineType lineType = FMLineType.FMLINE_TEXTURE_DEFAULT;
    /**
     * 自定义导航线展示模式
     */
    private FMLineMode lineMode = FMLineMode.FMLINE_PLANE;
    /**
     * 导航线深度模式
     */
    private FMLineDepthMode depthMode = FMLineDepthMode.FMLINE_DEPTH_LESS_PASS;


    /**
     * 上一次更新的坐标
     */
    private FMGeoCoord lastUpdateCoord;
    /*
     * 纹理资源类型
     */
    enum TextureResourceType {
        //sd卡资源
        RESOURCE_PIC_SDCARD("_pic_device_sdcard_2015_"),
        //assets中资源
        RESOURCE_PIC_ASSETS("_pic_app_assets_2015_"),
        //Res中资源
        RESOURCE_PIC_RES("_pic_app_res_2015_"),
        //URL中的资源
        RESOURCE_PIC_URL("_pic_url_2015_");

        /**
         * Appended by getTexturePath to say which of the four sources the path refers to.
         */
        private String suffix;

        private TextureResourceType(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    /**
     * A pair of start and end group ids, both 0 by default. updateNaviLineByLocation compares a
     * fix's group id against them to choose which crossings to update.
     */
    public static class Across {
        /**
         * 起点groupId
         */
        public int start = 0;
        /**
         * 终点groupId
         */
        public int end = 0;

        public Across(){
            this.start = 0;
            this.end = 0;
        }
        public Across(int start,int end){
            this.start = start;
            this.end = end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setStart(int start) {
            this.start = start;
        }

        @Override
        public String toString() {
            return "Across{" +
                    "start=" + start +
                    ", end=" + end +
                    '}';
        }
    }


    protected FMNaviLineMarker(long handle) {
        super(handle);
    }

    /**
     * 用于导航线创建的构造方法
     *
     * @param segments 封装导航线，用于绘制 可能跨groupid
     */
    protected FMNaviLineMarker(ArrayList<FMSegment> segments) {
        super(segments);
        lastUpdateCoord = null;
    }

    /**
     * 获取across位置信息
     *
     * @return across集合
     */
    protected ArrayList<Across> getAcrosss() {
        // Returns the base class's list itself, so a caller's changes alter the line's crossings.
        return acrosses;
    }

    /**
     * 通过定位更新导航线使之动态化
     *
     * @param coord 定位坐标
     */
     protected synchronized void updateNaviLineByLocation(final FMGeoCoord coord) {
        final long[] handlesInGaodeMarker = getHandlesInGaodeMarker();
        if (handlesInGaodeMarker.length == 0)return;
        // Copies the handles so the queued runnables use the values from this call, even if the
        // base array changes later.
        final long[] handles = new long[handlesInGaodeMarker.length];
        System.arraycopy(handlesInGaodeMarker,0,handles,0,handles.length);

        ArrayList<FMSegment> segments = getSegments();
        if (segments.size() == 0) return;
        // Route direction comes from the group ids of the first and last segments. Ascending ids
        // send forward flag true; equal or descending ids take the else branch with false.
        if (segments.get(0).getGroupId() < segments.get(segments.size() - 1).getGroupId()) {
            for (int i = 0;i<this.acrosses.size();i++) {
                // Both checks run for every crossing. A crossing whose start group is below the
                // fix's group is updated with true, true, and one whose start and end both equal
                // the fix's group is updated with true, false. For example, with crossings {1,2}
                // and {2,3} and a fix on group 2, only index 0 is updated, with true, true.
                if (coord.getGroupId() > acrosses.get(i).start) {
                    final int acrossIndex = i;
                    map.batchExecuteInGLThread(new Runnable() {
                        @Override
                        public void run() {
                            JniNavi.updateNaviLineByLocation(handles, coord.getGroupId(), coord.getCoord(), acrossIndex, true, true);
                        }
                    });
                }
                if (coord.getGroupId() == acrosses.get(i).start && coord.getGroupId() == acrosses.get(i).end) {
                    final int acrossIndex = i;
                    map.batchExecuteInGLThread(new Runnable() {
                        @Override
                        public void run() {
                            JniNavi.updateNaviLineByLocation(handles, coord.getGroupId(), coord.getCoord(), acrossIndex, true, false);
                        }
                    });

                }
            }
        } else {
            for (int i = 0;i<this.acrosses.size();i++) {
                // Mirrors the ascending case. A crossing whose start group is above the fix's
                // group gets false, true, and one whose start and end both equal it gets false,
                // false.
                if (coord.getGroupId() < acrosses.get(i).start) {
                    final int acrossIndex = i;
                    map.batchExecuteInGLThread(new Runnable() {
                        @Override
                        public void run() {
                            JniNavi.updateNaviLineByLocation(handles, coord.getGroupId(), coord.getCoord(), acrossIndex, false, true);
                        }
                    });
                } else if(coord.getGroupId() == acrosses.get(i).start && coord.getGroupId() == acrosses.get(i).end){
                    final int acrossIndex = i;
                    map.batchExecuteInGLThread(new Runnable() {
                        @Override
                        public void run() {
                            JniNavi.updateNaviLineByLocation(handles, coord.getGroupId(), coord.getCoord(), acrossIndex, false, false);
                        }
                    });

                }
            }
        }
        // Recorded once the updates are queued, and also when no crossing matched.
        lastUpdateCoord = coord;
        map.updateMap();
    }

    /**
     * 用于获取导航线随变化过程中的最后坐标
     */
     protected FMGeoCoord getUpdateNaviLineByLocation() {
        return lastUpdateCoord;
    }

    /**
     * 从sd卡中设置导航线的贴图
     *
     * @param sdFilePath 图片路径
     */
    protected void setNaviTextureImageFromSdcard(String sdFilePath){
        // Null or empty paths are ignored, keeping the previous texture and its source type.
        if (sdFilePath == null || sdFilePath.equals("")) return;
        textureType = TextureResourceType.RESOURCE_PIC_SDCARD;
        texturePath = sdFilePath;
    }

    /**
     * 从assets文件中加载贴图
     * 不设置使用SDK默认
     *
     * @param assetsFileName 图片名称
     */
    protected void setNaviTextureImageFromAssets(String assetsFileName){
        if (assetsFileName == null || assetsFileName.equals("")) return;
        textureType = TextureResourceType.RESOURCE_PIC_ASSETS;
        texturePath = assetsFileName;
    }

    /**
     * 从res文件中加载贴图
     * 不设置使用SDK默认
     *
     * @param resID res资源id
     */
    protected void setNaviTextureImageFromRes(int resID) {
        // Zero is rejected as no resource. Any other id is stored as its decimal string under the
        // RES source type.
        if (resID == 0 ) return;
        textureType = TextureResourceType.RESOURCE_PIC_RES;
        texturePath = String.valueOf(resID);
    }

    @Override
    protected String getTexturePath() {
        // An empty path is only logged; the returned value still ends with the source suffix. By
        // default it is "pic/line_track.png" followed by the assets suffix.
        if (texturePath == null || "".equals(texturePath)) {
            FMLog.le("FMLineMarker#getTexturePath", "can't find texture resource..");
        }
        return texturePath + textureType.getSuffix();
    }

    @Override
    protected ArrayList<FMSegment> getDrawSegments() {
        // Returns the base class's draw-segment list directly, not a copy.
        return mDrawSegments;
    }

    @Override
    protected long[] getHandlesInGaodeMarker() {
        // Returns the base class's handle array itself, which is why updateNaviLineByLocation
        // copies it before queuing work.
        return mHandlesInGaodeMarker;
    }

    /**
     * 设置导航线宽
     *
     * @param pLineWidth 导航线宽
     */
    protected void setNaviLineWidth(float pLineWidth){
        this.lineWidth = pLineWidth;
    }
    protected float getNaviLineWidth(){
        return this.lineWidth;
    }

    /**
     * 设置导航线填充颜色
     *
     * @param pFillColor 导航线填充颜色
     */
    protected void setNaviLineFillColor(int pFillColor){
        this.fillColor = pFillColor;
    }
    protected int getNaviLineFillColor(){
        return this.fillColor;
    }

    /**
     * 设置导航线类型
     *
     * @param pLineType 线路类型
     */
    protected void setNaviLineType(FMLineType pLineType){
        this.lineType = pLineType;
    }
    protected int getNaviLineType(){
        // Returns the int from getValue rather than the enum itself, as the mode and depth getters
        // below also do.
        return this.lineType.getValue();
    }

    /**
     * 设置导航线展示模式
     *
     * @param pLineMode 线路展示模式
     */
    protected void setNaviLineMode(FMLineMode pLineMode){
        this.lineMode = pLineMode;
    }
    protected int getNaviLineMode(){
        return this.lineMode.getValue();
    }

    /**
     * 设置导航线深度模式
     *
     * @param mode 导航线深度模式
     */
    protected void setNaviDepthMode(FMLineDepthMode mode){
        this.depthMode = mode;
    }

    protected int getNaviDepthMode(){
        return this.depthMode.getValue();
    }
}
