/*
 * Plain model of one rule made of a field, a symbol and a value.
 */
package cn.aldevia.estate.api.models.sceneapi;

public class SceneActionNoticeRule {
    public String field;
    public String symbol;
    public String value;
}
