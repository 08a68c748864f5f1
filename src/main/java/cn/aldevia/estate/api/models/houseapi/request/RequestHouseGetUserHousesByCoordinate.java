/*
 * Request body that carries a coordinate list for looking up a user's houses; type is a primitive
 * int and is sent as 0 unless set.
 */
package cn.aldevia.estate.api.models.houseapi.request;

import androidx.annotation.NonNull;

import java.util.List;

public class RequestHouseGetUserHousesByCoordinate {
	public List<Double> coordinate;
	public int type;

	public RequestHouseGetUserHousesByCoordinate(@NonNull List<Double> coordinate) {
		this.coordinate = coordinate;
	}
}
