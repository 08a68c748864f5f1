/*
 * Gson model carrying a timer's cron expression as a string.
 */
package cn.aldevia.estate.api.models.sceneapi;

public class SceneTimerParams {
    public String cron;
}
