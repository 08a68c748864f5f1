/*
 * Maps one Information API model into the app's ParkMessage, copying title, intro, content and
 * time through the constructor and creator, read flag, content source, message id and image
 * through setters. ParkMessageDataConverter runs it for each list element, so a field added here
 * shows up in every converted page.
 */
package cn.aldevia.message.converter;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.informationapi.Information;
import cn.aldevia.message.model.ParkMessage;

public class ParkMessageConverter extends EntityConverter<Information,ParkMessage> {


    @NonNull
    @Override
    public ParkMessage convert(@NonNull Information information) {
        ParkMessage parkMessage = new ParkMessage(
                0,
                information.messageTitle,
                information.messageIntro,
                information.messageContent,
                information.time);
        // Setters copy the remaining fields unchanged, with no defaults for missing values.
        parkMessage.setCreator(information.creator);
        parkMessage.setRead(information.isRead);
        parkMessage.setContentSource(information.contentSource);
        parkMessage.setMessageId(information.messageId);
        parkMessage.setMessageImg(information.messageImg);

        return parkMessage;
    }
}
