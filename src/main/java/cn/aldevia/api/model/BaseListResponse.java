package cn.aldevia.api.model;

import java.util.List;

/**
 * Common list payload: total count and the items of this page.
 */
public class BaseListResponse<T> {
    public int count;
    public List<T> list;
}
