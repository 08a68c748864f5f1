/*
 * Status response whose payload is itself a list response of face images, so the items sit one
 * level deeper.
 */
package cn.aldevia.estate.api.models.smartaccessapi.response;

import cn.aldevia.api.model.BaseListResponse;
import cn.aldevia.api.model.BaseStatusResponse;
import cn.aldevia.estate.api.models.smartaccessapi.SmartAccessFaceRecognitionMaterial;

public class ResponseSmartAccessGetFaceRecognitionMaterials extends BaseStatusResponse<BaseListResponse<SmartAccessFaceRecognitionMaterial>> {
}
