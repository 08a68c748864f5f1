/*
 * Converts a page of API information into ParkMessageData, carrying over the total and unread
 * counts and converting each list element with ParkMessageConverter.
 */
package cn.aldevia.message.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.informationapi.InformationData;
import cn.aldevia.message.model.ParkMessageData;

public class ParkMessageDataConverter extends EntityConverter<InformationData, ParkMessageData> {

    @NonNull
    @Override
    public ParkMessageData convert(@NonNull InformationData informationData) {
        ParkMessageData parkMessageData = new ParkMessageData();
        parkMessageData.setCount(informationData.count);
        parkMessageData.setUnreadCount(informationData.unreadCount);
        // The element converter is fetched from the EntityConverter registry, so
        // ParkMessageConverter must be registered before this runs, as MessageAppDelegate does.
        parkMessageData.setList(EntityConverter.getConverter(ParkMessageConverter.class).convertList(informationData.list));
        return parkMessageData;
    }
}
