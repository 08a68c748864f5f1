package cn.aldevia.api.model;

/**
 * List payload of a paged query (see RequestPageQuery).
 */
public class BasePageListResponse<T> extends BaseListResponse<T> {
    public int page;
    public int size;
}
