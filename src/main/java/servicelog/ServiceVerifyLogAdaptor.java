/*
 * A single shared LogAdaptor subclass that passes a fixed name "ServiceVerifyKit" and the value 1
 * to the parent constructor.
 */
package servicelog;

import com.huawei.appgallery.log.LogAdaptor;

public class ServiceVerifyLogAdaptor extends LogAdaptor {
    public static final ServiceVerifyLogAdaptor INSTANCE = new ServiceVerifyLogAdaptor();

    private ServiceVerifyLogAdaptor() {
        super("ServiceVerifyKit", 1);
    }
}
