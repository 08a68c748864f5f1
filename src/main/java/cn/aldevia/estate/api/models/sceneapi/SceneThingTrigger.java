/*
 * Gson model of one scene trigger; a timer trigger reads cron from parms, a tml trigger names a
 * thing and an event.
 */
package cn.aldevia.estate.api.models.sceneapi;

import com.google.gson.annotations.SerializedName;

/**
 * type: timer (parms.cron) or tml (event of a thing).
 */
public class SceneThingTrigger {
    /**
     * Kept when the JSON has no type key.
     */
    public String type = "tml";
    public String event;
    public String xnms;
    @SerializedName("thing_id")
    public String thingId;
    @SerializedName("product_id")
    public String productId;
    public String mac;
    @SerializedName("thing_state")
    public int thingState;
    public SceneTimerParams parms;
    public SceneExtra extra;
}
