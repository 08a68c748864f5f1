/*
 * Holds one displayable message item: image, title, intro, content, source type, time and author.
 * The static converters copy the fields from ParkMessage objects, one item at a time or a whole
 * list, in order. Every field is set through plain setters and nothing is validated.
 */
package cn.aldevia.park.modules.servicepage.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.message.model.ParkMessage;

import java.util.ArrayList;
import java.util.List;

public class Advertisement {

    private String id;
    private String imgUrl;
    private String linkTitle;
    private String linkIntro;
    private String linkContent;
    /**
     * convertMessage never sets this, so converted items keep 0 here unless a caller sets it
     * later.
     */
    private int imgResource;
    private int contentSource;

    /**
     * message 的时间和作者
     * */
    private String time;
    private String creator;

    @NonNull
    public static Advertisement convertMessage(@NonNull ParkMessage ele) {
        // The local name is parkService, but the object built here is an Advertisement.
        Advertisement parkService = new Advertisement();
        parkService.setId(ele.getMessageId());
        parkService.setImgUrl(ele.getMessageImg());
        parkService.setLinkTitle(ele.getMessageTitle());
        parkService.setLinkIntro(ele.getMessageIntro());
        parkService.setLinkContent(ele.getMessageContent());
        parkService.setContentSource(ele.getContentSource());
        // Time and creator are copied as given, with no formatting.
        parkService.setTime(ele.getTime());
        parkService.setCreator(ele.getCreator());
        return parkService;
    }

    @NonNull
    public static List<Advertisement> convertMessageList(@Nullable List<ParkMessage> list) {
        // The list is created before the null check, so a null input gives an empty list, never
        // null.
        List<Advertisement> parkServiceList = new ArrayList<>();
        if (list != null) {
            // The index loop keeps the input order: element i of the input becomes element i of
            // the result.
            for (int i = 0; i < list.size(); i++) {
                ParkMessage ele = list.get(i);
                parkServiceList.add(convertMessage(ele));
            }
        }
        return parkServiceList;
    }


    /**
     * Fields start as null for strings and 0 for ints until set.
     */
    public Advertisement() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String url) {
        this.imgUrl = url;
    }

    public String getLinkTitle() {
        return this.linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkIntro() {
        return this.linkIntro;
    }

    public void setLinkIntro(String linkIntro) {
        this.linkIntro = linkIntro;
    }

    public String getLinkContent() {
        return this.linkContent;
    }

    public void setLinkContent(String content) {
        this.linkContent = content;
    }

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public int getContentSource() {
        return contentSource;
    }

    public void setContentSource(int contentSource) {
        this.contentSource = contentSource;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }
}
