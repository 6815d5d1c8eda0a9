/*
 * Binds blood-oxygen records from the list given to LoadingAdapter into RecyclerView rows.
 * createItemViewHolder inflates the row layout. bindItemViewHolder then casts the item at that
 * position to BloodOxygenListBean and fills in the formatted time, the status text, the oxygen
 * value and the pulse value. When resultStatus is not 0, the status area becomes clickable and
 * opens showExpNoticeDialog with the record's expNotice. The fragment passed to the constructor
 * supplies both the dialog's context and the activity used to resolve colors.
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
import androidx.core.content.ContextCompat
import com.rallefen.hmpatient.R
import com.rallefen.hmpatient.common.dialog.HintDialog
import com.rallefen.hmpatient.family.bean.QueryBloodOxygenListBean
import org.xutils.common.util.LogUtil
import patientdata.BloodOxygenListFragment

class BloodOxygenAdapter(view: RecyclerView?, list: ArrayList<*>?, private var context: BloodOxygenListFragment) :
    LoadingAdapter<Any>(view, list as ArrayList<Any>?) {

    /**
     * Builds a one-button HintDialog with a left-aligned message whose OK handler only dismisses
     * it; the view argument is not read.
     */
    private fun showExpNoticeDialog(view: View, item: QueryBloodOxygenListBean.BloodOxygenListBean) {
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
        // A holder that is not this adapter's ViewHolder throws ClassCastException here, before
        // the try block can catch it.
        holder as ViewHolder
        val item: QueryBloodOxygenListBean.BloodOxygenListBean =
            items[position] as QueryBloodOxygenListBean.BloodOxygenListBean
        // Any exception inside is logged by its message and swallowed, so binding stops at the
        // failing step and the later fields of this row keep whatever they held.
        try {
            holder.itemView.findViewById<TextView>(R.id.tv_blood_spo_time)?.text =
                ActivityUtils.formatTime(item.measureTime)
            holder.itemView.findViewById<TextView>(R.id.tv_blood_spo_warn)?.text = item.resultStatusName
            if (item.resultStatus == 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_blood_spo_warn_jt)?.setVisibility(View.GONE)
                (holder.itemView.findViewById<TextView>(R.id.tv_blood_spo_warn)?.setTextColor(ContextCompat.getColor(context.activity, R.color.m10)))
                // Rows are recycled, so the listener must be cleared; otherwise a normal reading
                // could still open the dialog of an abnormal item bound earlier to the same view.
                holder.itemView.findViewById<LinearLayout>(R.id.ll_blood_spo_warn)?.setOnClickListener(null)
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_blood_spo_warn_jt)?.setVisibility(View.VISIBLE)
                (holder.itemView.findViewById<TextView>(R.id.tv_blood_spo_warn)?.setTextColor(
                    ContextCompat.getColor(context.activity, R.color.t30)
                ))
                holder.itemView.findViewById<LinearLayout>(R.id.ll_blood_spo_warn)?.setOnClickListener {
                    showExpNoticeDialog(
                        it,
                        item
                    )
                }
            }
            holder.itemView.findViewById<TextView>(R.id.tv_num_left)?.text = item.boValue
            holder.itemView.findViewById<TextView>(R.id.tv_num_right)?.text = item.pulserateValue
        } catch (e: Exception) {
            LogUtil.i("Exception" + e.message)
        }
    }

    override fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_bloodspo_listdata_item, parent, false)
        // Registers the adapter itself as the row's click listener, which requires LoadingAdapter
        // to implement View.OnClickListener.
        v.setOnClickListener(this)
        return ViewHolder(v)
    }

    inner class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
}
