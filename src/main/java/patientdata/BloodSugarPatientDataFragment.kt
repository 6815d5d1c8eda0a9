/*
 * Hosts the blood sugar list inside fl_content under a table header, and passes pid changes down
 * to it. lazyLoad creates the child list once, and on later calls pushes the pid to it and
 * refreshes it. updatePid stores the pid and reuses lazyLoad. The child calls setHeaderVisible
 * after its first page arrives.
 */
package patientdata

import android.view.View
import android.widget.LinearLayout
import app.base.LazyLoadFragment
import com.rallefen.hmpatient.R

class BloodSugarPatientDataFragment : LazyLoadFragment() {

    private var pid: String? = null
    /**
     * Null until the first lazyLoad; after that the same child is reused.
     */
    private var listFragment: BloodSugarListFragment? = null

    companion object Factory {
        fun newInstance(pid: String?):BloodSugarPatientDataFragment {
            val fragment = BloodSugarPatientDataFragment()
            fragment.setPid(pid)
            return fragment
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bloodsugar_patientdata
    }

    /**
     * The first call creates the list fragment and commits it into fl_content. Later calls hand
     * the current pid to that existing list and refresh it.
     */
    override fun lazyLoad() {
        if (listFragment != null) {
            listFragment?.setPid(pid)
            listFragment?.refresh()
        } else {
            listFragment = BloodSugarListFragment.newInstance(this,pid)
            childFragmentManager.beginTransaction()
                    .replace(R.id.fl_content, listFragment!!)
                    .commit()
        }
    }

    fun updatePid(pid: String) {
        this.pid = pid
        // Calls lazyLoad directly, so the child is created or refreshed at once.
        lazyLoad()
    }

    /**
     * Looks up ll_bloodsugar_header on each call. It does nothing while the fragment's view is
     * null.
     */
    fun setHeaderVisible(visible: Boolean) {
        if (visible) {
            val layout = view?.findViewById<LinearLayout>(R.id.ll_bloodsugar_header)
            layout?.visibility = View.VISIBLE
        } else {
            val layout = view?.findViewById<LinearLayout>(R.id.ll_bloodsugar_header)
            layout?.visibility = View.GONE
        }
    }

    /**
     * Only stores the pid; unlike updatePid, it does not load.
     */
    fun setPid(pid: String?) {
        this.pid = pid
    }
}
