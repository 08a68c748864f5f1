/*
 * Modify-scene response, read as a Scene with no extra fields.
 */
package cn.aldevia.estate.api.models.sceneapi.response;

import cn.aldevia.estate.api.models.sceneapi.Scene;

public class ResponseSceneModifyScene extends Scene {
}
