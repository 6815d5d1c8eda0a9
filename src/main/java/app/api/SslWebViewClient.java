package app.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.common.util.LogUtil;

/**
 * 用于WebView的自定义WebViewClient
 */
public class SslWebViewClient extends WebViewClient {

    public interface PageCallback {
        /**
         * 页面加载开始的回调
         */
        void onLoadStarted();

        /**
         * 页面加载结束的回调
         */
        void onLoadFinished();

        /**
         * 拦截请求的回调
         *
         * @param url 拦截到的请求
         */
        void onResourceRequested(String url);

        /**
         * SSL 错误回调
         *
         * @param message 证书校验失败的主机名
         */
        void  onSslError(String message);
    }

    private PageCallback callback;

    private SSLContext sslContext;

    /**
     * Static, so the static loaders use whichever context the most recently constructed client
     * set. The constructor must assign it before initSslContext.
     */
    private static Context appContext;

    /**
     * 使用回调初始化新的 SslWebViewClient
     *
     * @param callback 回调，用于更新UI而不直接从此对象中改变
     */
    public SslWebViewClient(PageCallback callback, Context context) throws IOException {

        this.callback = callback;
        appContext = context;


        // IOException from missing assets propagates out of the constructor. Key and certificate
        // errors are only logged.
        initSslContext();
    }

    /**
     * 递归检查异常以查看指定的类是否存在的实用程序方法。
     *
     * @param checkClass 检查的 Throwable 类型
     * @param cause      异常执行检查。
     * @return {@code true} 无论输入异常堆栈跟踪中是否找到任何类型的 {@code checkClass}，如果找不到则为 {@code false}。
     */
    public static boolean isCausedBy(
            Class<? extends Throwable> checkClass, Throwable cause) {
        // Walks the cause chain until it reaches null. For example, an SSLHandshakeException
        // wrapping a CertPathValidatorException returns true.
        return checkClass.isInstance(cause) || cause != null
                && isCausedBy(checkClass, cause.getCause());
    }

    /**
     * Reads the asset at SharedValues.primaryValue + "/" + keyStoreFile. With an alias, one
     * AliasKeyManager bound to that key is used. With null, the default factory may offer any key
     * in the store.
     */
    private static KeyManager[] loadKeyManagers(String keyStoreFile, String keyStorePass, String keyStoreCertAlias) throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // 从 PKCS12 文件加载密钥管理组件
        InputStream ksIn = appContext.getResources().getAssets().open(SharedValues.primaryValue + "/" + keyStoreFile);
        KeyStore ks;
        try {
            ks = KeyStore.getInstance("PKCS12");
            ks.load(ksIn, keyStorePass.toCharArray());
        } finally {
            ksIn.close();
        }

        KeyManager[] kms;

        if (keyStoreCertAlias != null) {
            kms = new KeyManager[] { new RallefenParamsBuilder(appContext).new AliasKeyManager(ks, keyStoreCertAlias, keyStorePass) };
        } else {
            KeyManagerFactory kmFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmFactory.init(ks, keyStorePass.toCharArray());
            kms = kmFactory.getKeyManagers();
        }

        return kms;
    }

    /**
     * 加载 keystore 及 TrustManager.
     */
    private void initSslContext() throws IOException {
        // If any security exception is caught, sslContext stays null. fetchResponse then fails
        // inside its own catch and returns an empty response.
        try {
            TrustManager[] tms = loadTrustManagers("truststore.bks", RallefenParamsBuilder.keyStorePassword);
            KeyManager[] kms = loadKeyManagers("client.p12", RallefenParamsBuilder.keyStorePassword, null);

            sslContext = SSLContext.getInstance("TLS");
            // The client certificate comes from client.p12 and the trust anchors from
            // truststore.bks. Both stores are opened with the same password.
            sslContext.init(kms, tms, new SecureRandom());

        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(e.getMessage());
        } catch (KeyManagementException e) {
            LogUtil.e(e.getMessage());
        } catch (CertificateException e) {
            LogUtil.e(e.getMessage());
        } catch (KeyStoreException e) {
            LogUtil.e(e.getMessage());
        } catch (UnrecoverableKeyException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 加载 Trust Manager
     *
     * @param trustStoreFile 信任库文件名称
     * @param trustStorePass 信任库文件密码
     * @return {@code TrustManager} 的数组。
     */
    private static TrustManager[] loadTrustManagers(String trustStoreFile,
                                                    String trustStorePass) throws IOException, KeyStoreException,
            CertificateException, NoSuchAlgorithmException {

        // 装载信任库
        InputStream tsIn = appContext.getResources().getAssets().open(SharedValues.primaryValue + "/" + trustStoreFile);
        // The truststore must be in BKS format, while the client store is PKCS12.
        KeyStore ts;
        try {
            ts = KeyStore.getInstance("bks");
            ts.load(tsIn, trustStorePass.toCharArray());
        } finally {
            tsIn.close();
        }

        // 加载TrustManager
        TrustManagerFactory tmFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmFactory.init(ts);
        return tmFactory.getTrustManagers();
    }

    /**
     * 获取给定URL中的资源
     *
     * @param url URL
     * @return {@code WebResourceResponse} 表示响应的类
     */
    private WebResourceResponse fetchResponse(Uri url) {
        URL request;
        StringBuilder sb = new StringBuilder().append("GET: ");
        sb.append(url.toString());

        try {
            request = new URL(url.toString());

            // 打开请求的连接
            HttpsURLConnection connection = (HttpsURLConnection) request
                    .openConnection();

            // Set our custom SSL context
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            // The hostname is accepted only when it is the host of SharedValues.secondaryValue.
            // Every other host fails the connection.
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // verify host name. Return true if hostname is acceptable
                    LogUtil.i("HostnameVerifier:" + hostname);
                    if(!hostname.equalsIgnoreCase(Uri.parse(SharedValues.secondaryValue).getHost())){
                        LogUtil.i("HostnameVerifier:false");
                        return false;
                    }
                    else {
                        LogUtil.i("HostnameVerifier:true");
                        return true;
                    }

                }
            });
            // Open the input stream
            InputStream inputstream = connection.getInputStream();

            String mime = connection.getContentType();
            String encoding = null;

            if (mime != null) {
                // 去掉 mime 类型中的参数部分
                if (mime.contains(";")) {
                    // Keeps only the media type. For example, "text/html; charset=utf-8" becomes
                    // "text/html".
                    for (String param : mime.split(";")) {
                        param = param.trim();
                        if (param.regionMatches(true, 0, "charset=", 0, 8)) {
                            encoding = param.substring(8).replace("\"", "").trim();
                        }
                    }
                    mime = mime.split(";")[0].trim();
                }

                // 使用响应所提供的内容类型
                sb = new StringBuilder().append("Mime: ");
                sb.append(mime);

                // Invoke callback for the new request
                callback.onResourceRequested(url.toString());

                // 返回响应
                return new WebResourceResponse(mime, encoding,
                        inputstream);
            }

            // 没有找到任何内容类型
            inputstream.close();
            connection.disconnect();
            return new WebResourceResponse(null, null, null);

        } catch (SSLHandshakeException sslHandshakeException) {
            // SSL握手失败
            if (isCausedBy(CertPathValidatorException.class,
                    sslHandshakeException)) {
                // 证书链校验失败
                callback.onSslError(url.getHost());
            }
            LogUtil.e(sslHandshakeException.getLocalizedMessage());

        } catch (Exception exception) {
            LogUtil.e(exception.getLocalizedMessage());

        }
        return new WebResourceResponse(null, null, null);
    }

    /**
     * Callback executed when page has finished loading
     *
     * @param view WebView that encountered the callback
     * @param url  URL that is being loaded
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs the base implementation before notifying the callback, here and in onPageStarted.
        super.onPageFinished(view, url);
        callback.onLoadFinished();
    }

    /**
     * Callback executed when page has started loading
     *
     * @param view WebView that encountered the callback
     * @param url  URL to be loaded
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onLoadStarted();
    }

    /**
     * Callback for API level 21 and above (with request properties)
     *
     * @param view WebView that encountered the callback
     * @param request request the WebView is trying to make
     * @return Custom response that was created, an empty response if the request failed, or null
     *         for non-HTTPS or non-GET requests left to the WebView
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        // On API 21+, every HTTPS GET request is fetched here. Page loads therefore use the client
        // certificate and the custom trust store.
        LogUtil.i("shouldInterceptRequest:" + request.getUrl());
        if (!"https".equalsIgnoreCase(request.getUrl().getScheme())
                || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
           return fetchResponse(request.getUrl());
    }

}
