/*
 * Declares the presenter and view contract for loading an installer's device points for a house
 * and for changing that house's installer status, with each outcome sent back to the view as a
 * Result<Boolean>.
 */
package cn.aldevia.smarthome_v2_android.ui.assistant.contact;

import androidx.annotation.NonNull;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;

public interface AssistantHomeInstallContact {

    interface Presenter extends BaseContract.BasePresenter {

        void getInstallerDevicePoints(@NonNull String houseId);

        void changeInstallerHouseStatus(@NonNull String houseId, int status);

    }

    interface View extends BaseContract.BaseView {


        void getInstallerDevicePointsResult(Result<Boolean> result);

        void changeInstallerHouseStatusResult(Result<Boolean> result);
    }
}
