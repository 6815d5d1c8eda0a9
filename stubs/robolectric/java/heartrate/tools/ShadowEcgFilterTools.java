// Stand-in for the ECG SDK's native filters (heartrate.tools.EcgFilterTools, whose library
// EcgHeartRateLibrary is not in the first commit and does not exist on this host): a Robolectric
// shadow, registered for every test and the start command in src/test/resources/robolectric.properties
// (with instrumentedPackages=heartrate.tools). The library is not loaded, and the instrumented native
// filters leave the samples as they are.
package heartrate.tools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EcgFilterTools.class)
public class ShadowEcgFilterTools {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
