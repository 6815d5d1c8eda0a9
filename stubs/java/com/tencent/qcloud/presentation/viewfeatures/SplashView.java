// Stand-in for the Tencent IM demo's presentation layer: what the launch screen offers its presenter.
package com.tencent.qcloud.presentation.viewfeatures;

public interface SplashView {
    boolean isUserLogin();

    void navToHome();

    void navToLogin();
}
