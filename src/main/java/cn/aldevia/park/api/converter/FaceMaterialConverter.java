/*
 * Turns a smart-access face recognition material from the API into the app's FaceMaterial, copying
 * four fields.
 */
package cn.aldevia.park.api.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.EntityConverter;
import cn.aldevia.estate.api.models.smartaccessapi.SmartAccessFaceRecognitionMaterial;
import cn.aldevia.park.modules.servicepage.model.FaceMaterial;

public class FaceMaterialConverter extends EntityConverter<SmartAccessFaceRecognitionMaterial, FaceMaterial> {
    @Nullable
    @Override
    public FaceMaterial convert(@NonNull SmartAccessFaceRecognitionMaterial smartAccessFaceRecognitionMaterial) {
        FaceMaterial faceMaterial = new FaceMaterial();
        faceMaterial.setId(smartAccessFaceRecognitionMaterial.id);
        // The person id is stored as its string form through String.valueOf.
        faceMaterial.setPersonId(String.valueOf(smartAccessFaceRecognitionMaterial.personId));
        faceMaterial.setProjectId(smartAccessFaceRecognitionMaterial.projectId);
        // The API's imageUrl becomes the picture field.
        faceMaterial.setPicture(smartAccessFaceRecognitionMaterial.imageUrl);
        return faceMaterial;
    }
}
