/*
 * Response type that reuses every field of Home without adding any.
 */
package cn.aldevia.api.model.homeapi.response;

import cn.aldevia.api.model.homeapi.Home;

public class ResponseHomeDetail extends Home {
}
