/*
 * Shows blood sugar records for one pid as a paged list, and keeps the parent
 * BloodSugarPatientDataFragment's table header in step with the data. requestData posts mid, the
 * page number as start, a limit of 15 and pid. Before the base handling runs, ListCallback shows
 * or hides the parent header depending on whether the first page has entries, and parseItems takes
 * bloodSugarList from the reply. There is no updatePid here; the parent sets the pid and calls
 * refresh.
 */
package patientdata

import adapter.LoadingAdapter
import adapter2.BloodSugarAdapter
import app.api.ApiConfig
import app.base.PagedListFragment
import com.rallefen.hmpatient.HmApplication
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder
import com.rallefen.hmpatient.common.view.MRecyclerView
import com.rallefen.hmpatient.family.bean.QueryBloodSugarListBean
import com.rallefen.xutils.mycustom.RequestUtils
import com.rallefen.xutils.mycustom.RallefenParams

class BloodSugarListFragment : PagedListFragment<QueryBloodSugarListBean>() {

    private var pid: String? = null
    /**
     * This is the parent whose header this list toggles, and newInstance sets it. While it is
     * null, the header is left alone.
     */
    var bloodSugarFragment: BloodSugarPatientDataFragment? = null

    companion object Factory {
        fun newInstance(bloodSugarPatientDataFragment: BloodSugarPatientDataFragment, pid: String?): BloodSugarListFragment {
            val fragment = BloodSugarListFragment()
            fragment.setPid(pid)
            fragment.bloodSugarFragment = bloodSugarPatientDataFragment
            return fragment
        }
    }

    override fun createAdapter(view: MRecyclerView, list: MutableList<Any?>): LoadingAdapter<*> {
        return BloodSugarAdapter(view, list as ArrayList<Any>, this)
    }

    override fun requestData() {
        val params = RallefenParams(ApiConfig.queryBloodSugarsUrl, RallefenParamsBuilder(context))
        params.addStr("mid", HmApplication.getUserInfo().mid)
        params.addStr("start", page.toString())
        params.addStr("limit", "15")
        params.addStr("pid", pid)
        RequestUtils.sendPost(activity, params, ListCallback())
    }

    override fun parseItems(bean: QueryBloodSugarListBean?):
            MutableList<QueryBloodSugarListBean.BloodSugarListBean>? {
        return bean?.bloodSugarList
    }

    fun setPid(pid: String?) {
        this.pid = pid
    }

    inner class ListCallback : PagedListFragment<QueryBloodSugarListBean>.ListRequestListener<QueryBloodSugarListBean>() {

        /**
         * bean may be null here. In that case, and on any page after the first, the header keeps
         * its current state and the base handler still runs.
         */
        override fun onSuccess(bean: QueryBloodSugarListBean?) {
            // On the first page, show the table header only when there are entries
            if (page == 1 && bean != null) {
                // For example, a first page with 0 items hides the header, and one with 3 items
                // shows it.
                if (bean.bloodSugarList.size > 0) {
                    val fragment = bloodSugarFragment
                    fragment?.setHeaderVisible(true)

                } else {
                    val fragment = bloodSugarFragment
                    fragment?.setHeaderVisible(false)
                }
            }

            // Runs after the header change, including for null beans.
            super.onSuccess(bean)
        }
    }

}
