/*
 * Binds blood-sugar records into RecyclerView rows, showing the tiName text, the result value, the
 * status text and the formatted measure time. Only the first row shows the line_top view. A
 * non-zero resultStatus reveals an arrow (down for 1, up otherwise) and recolors the status with
 * t30. It also makes ll_blood_warn open a dialog with the record's expNotice. Status 0 hides the
 * arrow, clears that listener and uses t10. The fragment supplies the dialog context and the
 * activity for colors.
 */
package adapter2

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import adapter.LoadingAdapter
import androidx.recyclerview.widget.RecyclerView
import app.api.ActivityUtils
import androidx.core.content.ContextCompat
import com.rallefen.hmpatient.R
import com.rallefen.hmpatient.common.dialog.HintDialog
import com.rallefen.hmpatient.family.bean.QueryBloodSugarListBean
import org.xutils.common.util.LogUtil
import patientdata.BloodSugarListFragment

class BloodSugarAdapter(view: RecyclerView?, list: ArrayList<*>?, private var context: BloodSugarListFragment) :
    LoadingAdapter<Any>(view, list as ArrayList<Any>?) {

    /**
     * Shows a left-aligned HintDialog with the record's expNotice; OK only dismisses it, and the
     * view argument is unused.
     */
    private fun showExpNoticeDialog(view: View, item: QueryBloodSugarListBean.BloodSugarListBean) {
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

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val item: QueryBloodSugarListBean.BloodSugarListBean =
            items[position] as QueryBloodSugarListBean.BloodSugarListBean
        try {
            // Both branches must run because holders are recycled: a holder first bound at
            // position 0 and reused at position 5 would otherwise keep line_top visible. The !!
            // makes a layout without line_top throw; the catch logs it and the row stays unbound.
            if (position == 0) {
                holder.itemView.findViewById<View>(R.id.line_top)!!.visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<View>(R.id.line_top)!!.visibility = View.GONE
            }
            holder.itemView.findViewById<TextView>(R.id.tv_food_time)?.text = item.tiName
            holder.itemView.findViewById<TextView>(R.id.tv_result_num)?.text =
                item.resultNum
            holder.itemView.findViewById<TextView>(R.id.tv_warn_text)?.text = item.resultStatusName
            if (item.resultStatus == 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_blood_warn_jt)?.setVisibility(View.GONE)
                // Removing the listener keeps a reused holder from opening a previous abnormal
                // item's notice.
                holder.itemView.findViewById<LinearLayout>(R.id.ll_blood_warn)?.setOnClickListener(null)
                (holder.itemView.findViewById<TextView>(R.id.tv_warn_text)?.setTextColor(ContextCompat.getColor(context.activity, R.color.t10)))
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_blood_warn_jt)?.setVisibility(View.VISIBLE)
                if (item.resultStatus == 1) {
                    holder.itemView.findViewById<TextView>(R.id.tv_blood_warn_jt)?.text = "\u2193"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_blood_warn_jt)?.text = "\u2191"
                }
                (holder.itemView.findViewById<TextView>(R.id.tv_warn_text)?.setTextColor(
                    ContextCompat.getColor(context.activity, R.color.t30)
                ))
                holder.itemView.findViewById<LinearLayout>(R.id.ll_blood_warn)?.setOnClickListener {
                    showExpNoticeDialog(
                        it,
                        item
                    )
                }
            }
            // The date is set last, so any earlier failure in the try skips it as well.
            holder.itemView.findViewById<TextView>(R.id.tv_create_date)?.text =
                ActivityUtils.formatTime(item.measureTime)
        } catch (e: Exception) {
            LogUtil.i("Exception" + e.message)
        }
    }

    override fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_bloodsugar_listdata, parent, false)
        // Registers the adapter as the click listener, so LoadingAdapter must implement
        // View.OnClickListener.
        v.setOnClickListener(this)
        return ViewHolder(v)
    }

    inner class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
}
