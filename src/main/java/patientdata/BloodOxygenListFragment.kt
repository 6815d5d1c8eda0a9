/*
 * Shows the current user's blood oxygen records for one pid as a paged list. requestData posts
 * mid, the page number as start, a limit of 15 and pid to the blood oxygen query URL. ListCallback
 * receives the reply, and parseItems pulls bloodOxygenList out of it for the base list. The pid is
 * set before display through newInstance or setPid, or changed later through updatePid.
 */
package patientdata

import adapter.LoadingAdapter
import adapter2.BloodOxygenAdapter
import app.api.ApiConfig
import app.base.PagedListFragment
import com.rallefen.hmpatient.HmApplication
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder
import com.rallefen.hmpatient.common.view.MRecyclerView
import com.rallefen.hmpatient.family.bean.QueryBloodOxygenListBean
import com.rallefen.xutils.mycustom.RequestUtils
import com.rallefen.xutils.mycustom.RallefenParams

class BloodOxygenListFragment : PagedListFragment<QueryBloodOxygenListBean>() {


    /**
     * Stays null until newInstance or setPid supplies one.
     */
    private var pid: String? = null

    companion object Factory {
        fun newInstance(pid: String?): BloodOxygenListFragment {
            val fragment = BloodOxygenListFragment()
            fragment.setPid(pid)
            return fragment
        }

    }

    override fun createAdapter(view: MRecyclerView, list: MutableList<Any?>): LoadingAdapter<*> {
        return BloodOxygenAdapter(view, list as ArrayList<Any>, this)
    }

    override fun requestData() {
        val params = RallefenParams(ApiConfig.queryBloodOxygensUrl, RallefenParamsBuilder(context))
        params.addStr("mid", HmApplication.getUserInfo().mid)
        // start carries the page counter itself, not page times limit, so page 2 is sent as "2".
        params.addStr("start", page.toString())
        params.addStr("limit", "15")
        params.addStr("pid", pid)
        RequestUtils.sendPost(activity, params, ListCallback())
    }

    override fun parseItems(bean: QueryBloodOxygenListBean?):
            MutableList<QueryBloodOxygenListBean.BloodOxygenListBean>? {
        return bean?.bloodOxygenList
    }

    /**
     * Unlike setPid, this reloads through refresh() after storing the new pid, once the list has
     * loaded; a list not yet shown loads with the new pid when it is.
     */
    fun updatePid(pid: String) {
        this.pid = pid
        if (isDataLoaded) refresh()
    }

    /**
     * Only stores the pid without requesting; it takes effect on the next requestData call.
     */
    fun setPid(pid: String?) {
        this.pid = pid
    }

    inner class ListCallback : PagedListFragment<QueryBloodOxygenListBean>.ListRequestListener<QueryBloodOxygenListBean>() {

        /**
         * Adds nothing to the base handling and only forwards the bean.
         */
        override fun onSuccess(bean: QueryBloodOxygenListBean) {
            super.onSuccess(bean)
        }
    }

}
