/*
 * Turns an API InformationData page into ParkMessageData, copying the counts and converting its
 * nested list.
 */
package cn.aldevia.park.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.informationapi.InformationData;
import cn.aldevia.park.modules.info.model.ParkMessageData;

public class ParkMessageDataConverter extends EntityConverter<InformationData, ParkMessageData> {
    @NonNull
    @Override
    public ParkMessageData convert(@NonNull InformationData informationData) {
        ParkMessageData parkMessageData = new ParkMessageData();
        parkMessageData.setCount(informationData.count);
        parkMessageData.setUnreadCount(informationData.unreadCount);
        // Each item in the nested list goes through ParkMessageConverter; the list conversion is
        // delegated to EntityConverter.
        parkMessageData.setList(EntityConverter.getConverter(ParkMessageConverter.class).convertList(informationData.list));
        return parkMessageData;
    }
}
