package lanvatec.adapter;

import app.activity.PermissionActivity;
import app.api.PhoneCallUtil;

/**
 * Makes the call only once the permission is granted.
 */
class PhoneCallCallback implements PermissionActivity.PermissionCallback {
    final ConsultClickListener clickListener;

    PhoneCallCallback(ConsultClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onGranted() {
        // Dials the phone number of the item whose row was tapped.
        PhoneCallUtil.callPhone(clickListener.adapter.activity, clickListener.bean.getTelNo(), null);
    }
}
