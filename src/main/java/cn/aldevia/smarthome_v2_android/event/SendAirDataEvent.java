/*
 * Holds temperature, humidity and pm25 as public nullable strings, each null until a caller
 * assigns it.
 */
package cn.aldevia.smarthome_v2_android.event;

import androidx.annotation.Nullable;

public class SendAirDataEvent {

    public @Nullable
    String temperature;
    public @Nullable String humidity;
    public @Nullable String pm25;

}
