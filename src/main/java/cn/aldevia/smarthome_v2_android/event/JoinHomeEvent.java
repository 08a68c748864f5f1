/*
 * Holds one house id, given non-null at construction, in a public mutable field.
 */
package cn.aldevia.smarthome_v2_android.event;

import androidx.annotation.NonNull;

public class JoinHomeEvent
{

    public String houseId;

    public JoinHomeEvent(@NonNull String houseId){
        this.houseId = houseId;
    }

}
