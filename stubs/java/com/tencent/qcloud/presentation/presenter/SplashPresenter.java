// Stand-in for the Tencent IM demo's presentation layer: decides where the launch screen goes.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.qcloud.presentation.viewfeatures.SplashView;

public class SplashPresenter {
    private final SplashView view;

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    public void start() {
        if (view.isUserLogin()) {
            view.navToHome();
        } else {
            view.navToLogin();
        }
    }
}
