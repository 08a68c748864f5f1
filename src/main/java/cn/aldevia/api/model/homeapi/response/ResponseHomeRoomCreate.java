/*
 * Response type that reuses every field of HomeRoom without adding any.
 */
package cn.aldevia.api.model.homeapi.response;

import cn.aldevia.api.model.homeapi.HomeRoom;

public class ResponseHomeRoomCreate extends HomeRoom {
}
