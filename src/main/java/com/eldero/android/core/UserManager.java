/*
 * Logs out the saved user through UserRepository, using that user's type. When no user is saved,
 * it only clears the login JSON that IoUtils keeps.
 */
package com.eldero.android.core;

import com.eldero.android.product.base.user.mvp.UserInfo;
import com.eldero.android.product.base.user.mvp.UserRepository;
import com.eldero.android.util.IoUtils;

/**
 * 应用登录用户的统一注销
 */
public class UserManager {

    public static void logout() {
        UserRepository repository = new UserRepository();
        UserInfo user = repository.getSavedUser();
        if (user != null) {
            repository.logout(user.getType());
        } else {
            IoUtils.clear();
        }
    }
}
