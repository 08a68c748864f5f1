package cn.aldevia.estate.api.models.bandapi.response;

/**
 * Reply of the band service: it reports success as status or state 200.
 */
public class BandBaseResponse<T> {
    public int status;
    public int state;
    public int code;
    public String msg;
    public T data;
}
