/*
 * Request body that serializes as a bare JSON array of strings, because the class is itself an
 * ArrayList filled with a copy of the given collection.
 */
package cn.aldevia.estate.api.models.informationapi.request;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

public class RequestInformationSetInformationRead extends ArrayList<String> {
	public RequestInformationSetInformationRead(@NonNull Collection<? extends String> collection) {
		super(collection);
	}
}
