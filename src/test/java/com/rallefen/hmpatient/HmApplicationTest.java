/*
 * Checks the state that the application's onCreate leaves behind: the app context, the API
 * endpoints, the key store values, the broadcast action names, the version code and the RxJava
 * error handler. It also checks the hostname verifier that the request builder hands out.
 */
package com.rallefen.hmpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.xutils.otherutils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.ApiConfig;
import app.api.SharedValues;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Robolectric builds the manifest's application and runs its onCreate before each test, so the
 * statics asserted here are already set.
 */
@RunWith(RobolectricTestRunner.class)
public class HmApplicationTest {

    @Test
    public void onCreateSetsUpEndpointsStoresAndActions() {
        HmApplication application = (HmApplication) RuntimeEnvironment.getApplication();
        // getAppContext returns the very application instance Robolectric created.
        assertSame(application, HmApplication.getAppContext());
        assertEquals("https://localhost:18443/http/mem/memberlogin.action", ApiConfig.LOGIN_URL);
        assertEquals("https://localhost:18443", SharedValues.secondaryValue);
        assertEquals(application.getString(R.string.keyStore), SharedValues.primaryValue);
        assertEquals(application.getString(R.string.keyStorePwd), RallefenParamsBuilder.keyStorePassword);
        // The action name is formed from the package name plus a fixed suffix.
        assertEquals(application.getPackageName() + ".action.im.login.state", app.videocall.BroadcastActions.loginStateAction);
        assertEquals(1, DeviceUtils.getVersionCode());
        // onCreate installs an error handler, so RxJava does not fall back to its default
        // handling.
        assertNotNull(RxJavaPlugins.getErrorHandler());
    }

    @Test
    public void requestsAcceptOnlyTheBackendsOwnHost() {
        javax.net.ssl.HostnameVerifier verifier = new RallefenParamsBuilder(RuntimeEnvironment.getApplication()).getHostnameVerifier();
        // The verifier accepts the bare host of the configured base URL.
        assertTrue(verifier.verify("localhost", null));
        // a name that is only a piece of "https://localhost:18443"
        assertFalse(verifier.verify("local", null));
    }
}
