package heartrate.tools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow for the ECG filters whose native library (EcgHeartRateLibrary) does not exist on
 * this host: the library is not loaded, and the instrumented native filters leave the samples as
 * they are. Tests that run collection use it with instrumentedPackages = "heartrate.tools".
 */
@Implements(EcgFilterTools.class)
public class ShadowEcgFilterTools {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
