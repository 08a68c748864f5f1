/*
 * Contract for the fragment that receives updated house details: id, name, address, city and an
 * integer area.
 */
package cn.aldevia.component.base;

import androidx.annotation.NonNull;

public interface IAssistantHomeInstallFragmentService extends IFragmentService {

    void onUpdateHouseInfo(@NonNull String houseId, @NonNull String houseName, @NonNull String address, @NonNull String city, int area);

}
