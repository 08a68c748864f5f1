/*
 * Turns an API Information record into a ParkMessage.
 */
package cn.aldevia.park.api.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.informationapi.Information;
import cn.aldevia.park.modules.info.model.ParkMessage;

public class ParkMessageConverter extends EntityConverter<Information, ParkMessage> {
    @NonNull
    @Override
    public ParkMessage convert(@NonNull Information information) {
        // The first constructor argument is always 0. The other four, in order, are title, intro,
        // content and time; the rest go in through setters below.
        ParkMessage parkMessage = new ParkMessage(0, information.messageTitle, information.messageIntro, information.messageContent, information.time);
        parkMessage.setCreator(information.creator);
        // The read flag is copied as sent by the API, not computed here.
        parkMessage.setRead(information.isRead);
        parkMessage.setContentSource(information.contentSource);
        parkMessage.setMessageId(information.messageId);
        parkMessage.setMessageImg(information.messageImg);
        return parkMessage;
    }
}
