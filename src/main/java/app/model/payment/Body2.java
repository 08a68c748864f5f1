/*
 * Generic response body. Gson reads the "data" object into data as type D and the "list" array
 * into list as elements of type L, and either stays null when its key is absent.
 */
package app.model.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 范型2,根据不同的请求返回对应的data+list数据集合
 */
public class Body2<D,L> implements Serializable{
    @SerializedName("data")
    public D data;

    @SerializedName("list")
    public List<L> list;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public List<L> getList() {
        return list;
    }

    public void setList(List<L> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "Body{" +
                "data=" + data +
                ", list=" + list +
                '}';
    }
}
