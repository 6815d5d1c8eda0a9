// Stand-in for the glasses SDK core: the screen capture granted for one glasses service.
package com.selvovel.glass3.core.lcd;

import android.media.projection.MediaProjection;

public class ProjectionInfo {
    public final int serviceId;
    public final MediaProjection projection;

    public ProjectionInfo(int serviceId, MediaProjection projection) {
        this.serviceId = serviceId;
        this.projection = projection;
    }
}
