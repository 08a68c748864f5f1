/*
 * Generic response envelope that Gson fills from the JSON keys "head" and "body". D types the
 * body's data and L types its list elements, and because it is Serializable an operation can put a
 * whole result into a Bundle.
 */
package app.model.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 请求返回数据的通用Bean对象，head+body
 */
public class BaseData<D, L>  implements Serializable{
    @SerializedName("head")
    public Head head;
    @SerializedName("body")
    public Body2<D, L> body;
    public void setHead(Head head) {
        this.head = head;
    }

    public Head getHead() {
        return head;
    }
    public Body2<D, L> getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "BaseData{" +
                "head=" + head +
                ", body=" + body +
                '}';
    }

    public void setBody(Body2<D, L> body) {
        this.body = body;
    }
}
