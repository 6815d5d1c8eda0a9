package patientdata

import adapter.LoadingAdapter
import adapter2.BloodPressureAdapter
import app.api.ApiConfig
import app.base.PagedListFragment
import com.rallefen.hmpatient.HmApplication
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder
import com.rallefen.hmpatient.common.view.MRecyclerView
import com.rallefen.hmpatient.family.bean.QueryBloodPressureListBean
import com.rallefen.xutils.mycustom.RequestUtils
import com.rallefen.xutils.mycustom.RallefenParams

/**
 * Each request pages the list 15 records at a time for the current pid. setPid does not load
 * anything, while updatePid reloads a list that has loaded.
 */
class BloodPressureListFragment : PagedListFragment<QueryBloodPressureListBean>() {

    private var pid: String? = null

    companion object Factory {
        fun newInstance(pid: String?): BloodPressureListFragment {
            val fragment = BloodPressureListFragment()
            fragment.setPid(pid)
            return fragment
        }

    }

    override fun createAdapter(view: MRecyclerView, list: MutableList<Any?>): LoadingAdapter<*> {
        // The adapter takes an ArrayList, so this cast throws ClassCastException if the base class
        // passes any other MutableList.
        return BloodPressureAdapter(view, list as ArrayList<Any>, this)
    }

    override fun requestData() {
        val params = RallefenParams(ApiConfig.queryBloodPressuresUrl, RallefenParamsBuilder(context))
        params.addStr("mid", HmApplication.getUserInfo().mid)
        // start carries the current page number, not a record offset.
        params.addStr("start", page.toString())
        params.addStr("limit", "15")
        params.addStr("pid", pid)
        RequestUtils.sendPost(activity, params, ListCallback())
    }

    override fun parseItems(bean: QueryBloodPressureListBean?):
            MutableList<QueryBloodPressureListBean.BloodPressureListBean>? {
        // A null response yields a null item list rather than an empty one.
        return bean?.bloodPressureList
    }

    /**
     * Replaces the patient id, then calls refresh() so the next request uses the new pid, once the
     * list has loaded; a list not yet shown loads with the new pid when it is.
     */
    fun updatePid(pid: String) {
        this.pid = pid
        if (isDataLoaded) refresh()
    }

    fun setPid(pid: String?) {
        this.pid = pid
    }

    inner class ListCallback : PagedListFragment<QueryBloodPressureListBean>.ListRequestListener<QueryBloodPressureListBean>() {

        override fun onSuccess(bean: QueryBloodPressureListBean) {
            super.onSuccess(bean)
        }
    }

}
