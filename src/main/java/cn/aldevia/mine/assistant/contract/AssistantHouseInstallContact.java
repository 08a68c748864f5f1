/*
 * Pairs a view that receives the outcome of an installer house status change with a presenter that
 * starts that change for a house id and a status code.
 */
package cn.aldevia.mine.assistant.contract;

import androidx.annotation.NonNull;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.base.contract.Result;

public interface AssistantHouseInstallContact {
    interface View extends BaseContract.BaseView {
        void changeInstallerHouseStatusResult(Result<Boolean> booleanResult);
    }

    interface Presenter extends BaseContract.BasePresenter {
        void changeInstallerHouseStatus(@NonNull String houseId,int status);
    }
}
