/*
 * Binds blood-pressure records into RecyclerView rows the same way the oxygen list does, with two
 * additions. Abnormal rows show a down arrow when resultStatus is 1 and an up arrow for any other
 * non-zero status. The left number joins the systolic and diastolic values as "sp/dp". Tapping the
 * status area of an abnormal row opens a dialog with the record's expNotice, while normal rows
 * have that listener removed. Colors and the dialog context come from the fragment passed to the
 * constructor.
 */
package adapter2

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import adapter.LoadingAdapter
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityUtils
import app.text.isBlank
import androidx.core.content.ContextCompat
import com.rallefen.hmpatient.R
import com.rallefen.hmpatient.common.dialog.HintDialog
import com.rallefen.hmpatient.family.bean.QueryBloodPressureListBean
import org.xutils.common.util.LogUtil
import patientdata.BloodPressureListFragment

class BloodPressureAdapter(view: RecyclerView?, list: ArrayList<*>?, private var context: BloodPressureListFragment) :
    LoadingAdapter<Any>(view, list as ArrayList<Any>?) {

    /**
     * The view parameter is not used; the dialog's only button dismisses it.
     */
    private fun showExpNoticeDialog(view: View, item: QueryBloodPressureListBean.BloodPressureListBean) {
        val dialog = object : HintDialog(context.context) {
            override fun onOkClicked() {
                dismiss()
            }
        }
        dialog.setMessage(item.expNotice)
        dialog.setMessageGravity(Gravity.LEFT)
        dialog.setOkText("知道了")
        dialog.show()
    }

    @SuppressLint("SetTextI18n")
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val item: QueryBloodPressureListBean.BloodPressureListBean =
            items[position] as QueryBloodPressureListBean.BloodPressureListBean
        // A failure at any step is logged and swallowed, and the rest of this row is left unbound.
        try {
            holder.itemView.findViewById<TextView>(R.id.tv_blood_pressure_time)?.text =
                ActivityUtils.formatTime(item.measureTime)
            holder.itemView.findViewById<TextView>(R.id.tv_blood_pressure_warn)?.text = item.resultStatusName
            if (item.resultStatus == 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_blood_pressure_warn_jt)?.visibility = View.GONE
                (holder.itemView.findViewById<TextView>(R.id.tv_blood_pressure_warn)?.setTextColor(ContextCompat.getColor(context.activity, R.color.m10)))
                // Clearing is needed because holders are reused; a recycled abnormal row would
                // otherwise keep opening the previous item's notice.
                holder.itemView.findViewById<LinearLayout>(R.id.ll_blood_pressure_warn)?.setOnClickListener(null)
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_blood_pressure_warn_jt)?.visibility = View.VISIBLE
                // Status 1 gives the down arrow; 2 or any other non-zero code gives the up arrow.
                if (item.resultStatus == 1) {
                    holder.itemView.findViewById<TextView>(R.id.tv_blood_pressure_warn_jt)?.text = "\u2193"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_blood_pressure_warn_jt)?.text = "\u2191"
                }
                (holder.itemView.findViewById<TextView>(R.id.tv_blood_pressure_warn)?.setTextColor(
                    ContextCompat.getColor(context.activity, R.color.t30)
                ))
                holder.itemView.findViewById<LinearLayout>(R.id.ll_blood_pressure_warn)?.setOnClickListener {
                    showExpNoticeDialog(
                        it,
                        item
                    )
                }
            }
            val dpValue: String? = item.dpValue
            // Null or blank text becomes empty, so sp "120" with a missing diastolic value shows
            // "120/". The blank check comes from app.text.isBlank and treats empty or
            // whitespace-only text as blank.
            val dp: String = if (dpValue == null || dpValue.isBlank()) "" else item.dpValue
            val spValue: String? = item.spValue
            val sp: String = if (spValue == null || spValue.isBlank()) "" else item.spValue
            holder.itemView.findViewById<TextView>(R.id.tv_num_left)?.text = "$sp/$dp"
            // The heart rate is shown as given, without the blank check applied to the pressure
            // values.
            holder.itemView.findViewById<TextView>(R.id.tv_num_right)?.text = item.hrValue
        } catch (e: Exception) {
            LogUtil.i("Exception" + e.message)
        }
    }

    override fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_bloodpressure_listdata_item, parent, false)
        // The adapter itself handles row clicks, so LoadingAdapter must implement
        // View.OnClickListener.
        v.setOnClickListener(this)
        return ViewHolder(v)
    }

    inner class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
}
