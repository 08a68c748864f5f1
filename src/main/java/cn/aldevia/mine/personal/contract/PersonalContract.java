/*
 * Declares the model-view-presenter pair for a profile editing screen. The view reads and shows
 * the form fields and the avatar. The presenter loads and saves the profile, runs the avatar
 * capture, pick and crop steps, and opens the birthday and gender pickers.
 */
package cn.aldevia.mine.personal.contract;

import android.content.Intent;

import cn.aldevia.base.contract.BaseContract;
import cn.aldevia.user.UserInfo;

public interface PersonalContract {

    interface PersonalView extends BaseContract.BaseView{

        String getNickname();
        int getGender();
        String getBirthday();
        String getAvatarUrl();

        void setAvatar(String imageLocal);
        void setBirthday(String date);
        void setGender(String gender);
        void setNickname(String nickname);
        void showUserInfo(UserInfo userInfo);
    }


    interface PersonalPresenter extends BaseContract.BasePresenter{

        void getUserInfo();
        void uploadAvatar();
        void updateUserInfo();
        void selectPicture();
        void selectDate();
        void selectGender();

        void dealCapture();
        void dealPick(Intent data);
        void dealCrop();

    }





}
