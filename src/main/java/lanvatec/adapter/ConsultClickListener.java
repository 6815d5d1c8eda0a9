/*
 * Click handler for one referral row's call button: unless CommonUtils reports a too-fast repeat
 * click, it asks the adapter's activity for a permission with request code 0x3f2 and a
 * PhoneCallCallback bound to this listener.
 */
package lanvatec.adapter;

import android.view.View;

import com.rallefen.hmpatient.lanvatec.bean.HosDirectBean;
import com.rallefen.xutils.otherutils.CommonUtils;

class ConsultClickListener implements View.OnClickListener {
    final DirectListAdapter adapter;

    final HosDirectBean bean;

    /**
     * Holds the adapter and row bean so PhoneCallCallback can later read the activity and the
     * telephone number.
     */
    ConsultClickListener(DirectListAdapter adapter, HosDirectBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            adapter.activity.requestPermission(new PhoneCallCallback(this), 0x3f2);
        }
    }

}
