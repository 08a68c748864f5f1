/*
 * Adds a second Intent, for the house identification list page.
 */
package cn.aldevia.component.base;

import android.content.Intent;

/**
 * 房屋认证页面
 */
public interface IHouseIdentifyActivityService extends IActivityService {

    Intent createHouseIdentifyListIntent();
}
