/*
 * Result of adding face material: a code, content and msg, all strings.
 */
package cn.aldevia.estate.api.models.smartaccessapi;

public class SmartAccessAddFaceRecognitionMaterial {
    public String code;
    public String content;
    public String msg;
}
