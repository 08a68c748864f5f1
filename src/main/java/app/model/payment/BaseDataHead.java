/*
 * Response envelope for replies that carry only a "head" object; Gson skips any "body" key because
 * no field maps to it.
 */
package app.model.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 返回数据仅有head属性
 */
public class BaseDataHead implements Serializable{
    @SerializedName("head")
    public Head head;

    public Head getHead() {
        return head;
    }
    public void setHead(Head head) {
        this.head = head;
    }

    @Override
    public String toString() {
        return "BaseDataHead{" +
                "head=" + head +
                '}';
    }
}
