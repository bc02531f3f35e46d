/*
 * Presenter for login, registration, password reset and third-party sign-in: each public method
 * reads fields from the attached view, checks the account format where needed, calls
 * UserRepository and turns the callback into a view update. submitUser chains steps: a successful
 * password registration or reset logs in at once with the view's current account and password. A
 * third-party authorization feeds its profile into submitUser instead. Successful logins and
 * third-party registrations set the shared userChanged flag.
 */
package com.eldero.android.product.base.user.mvp;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.fenghj.android.utilslibrary.Utils;
import com.fenghj.android.utilslibrary.ValidateUtils;
import com.eldero.android.platform.base.BasePresenterImpl;
import com.eldero.android.product.R;

public class UserPresenterImpl extends BasePresenterImpl<UserContract.UserView> implements UserContract.UserPresenter {

    /**
     * Set to true after a successful login or third-party registration; being static, it is shared
     * by every presenter instance.
     */
    public static boolean userChanged = false;

    private UserRepository repository;

    public UserPresenterImpl() {
        super();
        repository = new UserRepository();
    }

    @Override
    public void sendResetCode() {
        // Unlike sendRegisterCode, the account goes to the repository without a format check; an
        // empty message tells showCodeResult the request succeeded.
        String account = view.getAccount();
        repository.requestResetCode(account, new UserContract.UserActionCallback() {
            @Override
            public void onUserLoaded(UserInfo user) {
                view.showCodeResult("");
            }

            @Override
            public void onError(String error) {
                view.showCodeResult(error);
            }
        });
    }

    /**
     * register true uses the registration URL and false the password-reset URL; fromThirdParty
     * decides whether success saves the given user locally or logs in with the view's fields.
     */
    public void submitUser(final UserInfo user, final String type, final boolean register, final boolean fromThirdParty) {
        repository.register(user, register, new UserContract.UserActionCallback() {
            @Override
            public void onUserLoaded(UserInfo result) {
                if (fromThirdParty) {
                    userChanged = true;
                    // The repository passes null as result, so the UserInfo given to submitUser is
                    // what gets stored.
                    repository.saveUser(user);
                    view.showSuccess();
                } else {
                    if (register) {
                        ToastUtils.show(R.string.user_register_success);
                    } else {
                        ToastUtils.show(R.string.user_updatepass_success);
                    }
                    // login rereads account and password from the view, so those fields must still
                    // hold the credentials just submitted.
                    login(type);
                }
            }

            @Override
            public void onError(String error) {
                if (register) {
                    view.showError(error);
                } else {
                    // Reset failures show a fixed string rather than the server message.
                    view.showError(Utils.getContext().getString(R.string.user_updatepass_fail));
                }
            }
        });
    }

    @Override
    public void login(final String type) {
        String account = view.getAccount();
        final String password = view.getPassword();

        // Type "0" requires the account to pass isEmail and type "1" to pass isMobile; any other
        // type skips the format check and goes straight to the repository.
        if ("0".equals(type) && !ValidateUtils.isEmail(account)) {//  手机号登录
            view.showPhoneError();
        } else {
            if ("1".equals(type) && !ValidateUtils.isMobile(account)) { // 帐号登录
                view.showPhoneError();
                return;
            }

            repository.login(account, password, type, new UserContract.UserActionCallback() {
                @Override
                public void onUserLoaded(UserInfo user) {
                    userChanged = true;
                    view.showSuccess();
                }

                @Override
                public void onError(String error) {
                    view.showError(error);
                }
            });
        }

    }

    @Override
    public void authorizeThirdParty(String platformName, final String type) {
        repository.authorizeThirdParty(platformName, type, new UserContract.UserActionCallback() {
            @Override
            public void onUserLoaded(UserInfo user) {
                // The authorized profile is submitted as a third-party registration, so success
                // saves it instead of logging in again.
                submitUser(user, type, true, true);
            }

            @Override
            public void onError(String error) {
                view.showError(error);
            }
        });
    }

    @Override
    public void submitRegistration(String type, boolean register) {
        String account = view.getAccount();
        String password = view.getPassword();
        String name = view.getNickname();
        String code = view.getVerifyCode();

        if ("0".equals(type) && !ValidateUtils.isEmail(account)) {//  手机号登录
            view.showPhoneError();
            return;
        } else if ("1".equals(type) && !ValidateUtils.isMobile(account)) { // 帐号登录
            view.showPhoneError();
            return;
        }

        UserInfo userInfo = new UserInfo();
        userInfo.setType(type);
        userInfo.setLoginid(account);
        userInfo.setPassword(password);
        userInfo.setName(name);
        // The account fills both the login id and the email, whatever the type.
        userInfo.setEmail(account);
        userInfo.setCode(code);
        submitUser(userInfo, type, register, false);
    }

    @Override
    public void sendRegisterCode() {
        String account = view.getAccount();
        // Only an account in mobile format may request a code.
        if (!ValidateUtils.isMobile(account)) {
            view.showPhoneError();
            return;
        }
        repository.requestRegisterCode(account, new UserContract.UserActionCallback() {
            @Override
            public void onUserLoaded(UserInfo user) {
                view.showCodeResult("");
            }

            @Override
            public void onError(String error) {
                view.showCodeResult(error);
            }
        });
    }
}
