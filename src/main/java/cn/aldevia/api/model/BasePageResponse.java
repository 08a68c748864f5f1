package cn.aldevia.api.model;

/**
 * Reply envelope whose data is a paged list.
 */
public class BasePageResponse<T> extends BaseStatusResponse<BasePageListResponse<T>> {
}
