/*
 * Binds a user's saved addresses into a RecyclerView and wires each row's edit and delete actions.
 * Edit opens AddOrEditAddActivity for the row's address id. Delete goes through
 * DeleteClickListener and DeleteConfirmDialog, which call back into deleteAddress only after the
 * user confirms. deleteAddress posts the delete request and, on a successful response, asks the
 * owning ChooseAddressActivity to reload its list, so rows refresh from the server rather than by
 * local removal.
 */
package healthcare.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.LoadingAdapter;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ActivityUtils;
import app.api.ApiConfig;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.dialog.LoadingDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.healthcare.activity.AddOrEditAddActivity;
import com.rallefen.hmpatient.healthcare.activity.ChooseAddressActivity;
import com.rallefen.hmpatient.healthcare.bean.AddressBean;
import com.rallefen.hmpatient.healthcare.bean.AddressItem;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddressListAdapter extends LoadingAdapter {
    /**
     * Package-private so DeleteClickListener can use it as the dialog context; it is also the
     * request context and the target of the reload call.
     */
    ChooseAddressActivity activity;
    /**
     * The list given to the constructor, indexed by position in bindItemViewHolder; elements are
     * cast to AddressItem, so any other element type throws ClassCastException.
     */
    private List addresses;
    /**
     * Created on the first request start and reused afterwards, shared by every delete request
     * this adapter sends.
     */
    private LoadingDialog loadingDialog;

    public AddressListAdapter(RecyclerView recyclerView, ArrayList arrayList, ChooseAddressActivity activity) {
        super(recyclerView, arrayList);
        this.activity = activity;
        addresses = arrayList;
    }

    /**
     * Sends the delete for one address id together with the logged-in user's mid;
     * HmApplication.getUserInfo() must be non-null or building the params throws.
     */
    final void deleteAddress(String addrmangeId, int pos) {
        RallefenParams params = new RallefenParams(ApiConfig.deleteTdAddrUrl, new RallefenParamsBuilder(activity));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("addrmangeId", addrmangeId);
        RequestUtils.sendPost(activity, params, new MRequestListener<AddressBean>(activity) {
            @Override
            public void finished() {
                // Dismisses the dialog when the request ends; the null check covers the case where
                // onStart never created it.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                // Builds the dialog once; later calls find it non-null and skip both creation and
                // show().
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity, R.style.loadingDialog) {
                    };
                    loadingDialog.show();
                }
            }

            @Override
            public void onSuccessed(AddressBean addressBean) {
                // Dismissed here too, so the dialog goes away as soon as a response arrives,
                // whichever order finished() runs in.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The server reports logical success through status: on true the whole list is
                // reloaded through the activity instead of removing the row locally, on false the
                // server's error message is toasted.
                if (addressBean.isStatus()) {
                    ToastUtils.toast(activity, "删除成功");
                    activity.loadAddresses();
                } else {
                    ToastUtils.toast(activity, addressBean.getErrMsg());
                }
            }

        });
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        AddressViewHolder addressViewHolder = (AddressViewHolder) holder;
        final AddressItem address = (AddressItem) addresses.get(pos);
        // The positional prefix goes through MyTextUtils.disposeStr, then the detail address is
        // appended as is, with no separator.
        addressViewHolder.nameText.setText(MyTextUtils.disposeStr(address.getPositAddr()) + address.getAddr());
        addressViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes flag 1 and this row's address id to AddOrEditAddActivity, then applies
                // the shared enter transition.
                Intent intent = new Intent(activity, AddOrEditAddActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("addrmangeId", address.getAddrmangeId());
                CommonUtils.startActivity(activity, intent);
                ActivityUtils.overrideEnterTransition(activity);
            }
        });
        // A fresh DeleteClickListener per bind captures this row's item and position, so a
        // recycled view acts on the address it currently shows.
        addressViewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, address, pos));
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_addresslist_item, parent, false);
        // Row taps go to the adapter itself; no onClick is defined here, so the handling comes
        // from LoadingAdapter.
        view.setOnClickListener(this);
        return new AddressViewHolder(view);
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tv_address_name)
        private TextView nameText;
        @ViewInject(R.id.tv_edit_additem)
        private TextView editButton;
        @ViewInject(R.id.tv_delete_additem)
        private TextView deleteButton;

        public AddressViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
