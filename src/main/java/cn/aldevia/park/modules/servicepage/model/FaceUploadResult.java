/*
 * Plain holder for an upload's message, result code and image url.
 */
package cn.aldevia.park.modules.servicepage.model;

public class FaceUploadResult {
    public String content;
    public String code;
    public String url;
}
