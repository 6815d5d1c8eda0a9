/*
 * Click handler for an address row's delete button: it keeps the adapter, the address and its
 * position, and on click opens a DeleteConfirmDialog over the adapter's activity, so nothing is
 * deleted until the user confirms.
 */
package healthcare.adapter;

import android.view.View;

import com.rallefen.hmpatient.healthcare.bean.AddressItem;

class DeleteClickListener implements android.view.View.OnClickListener {
    final AddressListAdapter adapter;
    final AddressItem item;
    final int position;

    DeleteClickListener(AddressListAdapter addressListAdapter, AddressItem addressItem, int position) {
        this.adapter = addressListAdapter;
        this.item = addressItem;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(this, adapter.activity);
        deleteConfirmDialog.setMessage("确定删除该地址吗？");
        deleteConfirmDialog.show();
    }
}
