/*
 * Declares how the user screens, their presenter and the repository talk: the presenter reads
 * input through the UserView getters and answers through its show methods, while repository work
 * reports back through UserActionCallback.
 */
package com.eldero.android.product.base.user.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

/**
 * 用户登录，注册相关MVP
 */
public class UserContract {

    public interface UserPresenter extends BasePresenter<UserView> {

        void sendResetCode();

        void login(String type);

        void authorizeThirdParty(String platformName, String type);

        void submitRegistration(String type, boolean register);

        void sendRegisterCode();
    }

    public interface UserView extends BaseView {

        void showCodeResult(String message);

        void showError(String message);

        String getAccount();

        String getPassword();

        String getNickname();

        String getVerifyCode();

        void showPhoneError();

        void showSuccess();
    }

    /**
     * onUserLoaded may receive null, because the repository's register, code and password-login
     * requests all report success that way.
     */
    public interface UserActionCallback {

        void onUserLoaded(UserInfo user);

        void onError(String error);
    }

}
