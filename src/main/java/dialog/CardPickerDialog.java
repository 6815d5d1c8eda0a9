/*
 * Bottom-anchored dialog that lists a patient's cards as type:number rows. It reports which row
 * was tapped, or that the add icon was pressed, and closes itself in both cases. The cards are
 * copied into the dialog's own list, which the inner adapter reads. The list view's single-choice
 * state decides which row is drawn in green with a check icon.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.lanvatec.bean.queryCardsBean;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import androidx.core.content.ContextCompat;

public class CardPickerDialog extends Dialog {

	private Context context;

	private ArrayList<queryCardsBean.CardsBean> cards = new ArrayList<queryCardsBean.CardsBean>();

	private ListView listView;

	private ImageView addButton;

	private OnCardSelectedListener selectListener;

	private OnAddClickListener addListener;

	private CardListAdapter listAdapter;

	/**
	 * context must be an Activity, because initView casts it to read the display width. Both
	 * listeners are called without null checks.
	 */
	public CardPickerDialog(Context context, OnCardSelectedListener selectListener, OnAddClickListener addListener, ArrayList<queryCardsBean.CardsBean> list) {
		super(context, R.style.HMDialogStyleBottom);
		this.context = context;
		// addAll copies the entries, so later adds or removes on the caller's list do not show
		// here. A null list throws.
		cards.addAll(list);
		this.selectListener = selectListener;
		this.addListener = addListener;
		initView();
	}

	private void initView(){
		setContentView(R.layout.dialog_change_card);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		// The window is made as wide as the display and as tall as its content, so it fills the
		// bottom edge.
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = display.getWidth();
		window.setAttributes(params);

		listView = (ListView)findViewById(R.id.lv_droplist);
		listAdapter = new CardListAdapter(context, cards, listView);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is also an index into the caller's list, because the copy keeps its
				// order.
				selectListener.onSelected(position);
				dismiss();
			}
		});

		addButton = (ImageView) findViewById(R.id.iv_add_patient);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addListener.onAddClick();
				dismiss();
			}
		});
	}

	/**
	 * Reads the dialog's card list directly and asks the list view which row is checked, so the
	 * highlight follows the ListView's single-choice state.
	 */
	class CardListAdapter extends BaseAdapter {

		private Context context;
		private ListView listView;
		private ArrayList<queryCardsBean.CardsBean> cards;

		public CardListAdapter(Context mContext, ArrayList<queryCardsBean.CardsBean> cards, ListView listView) {
			super();
			context = mContext;
			this.cards = cards;
			this.listView = listView;
		}

		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CardItemHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_change_card_dialog_item, null);
				holder = new CardItemHolder();
				x.view().inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (CardItemHolder) convertView.getTag();
			}

			// Both branches set the colour and the icon, because a recycled row may still carry
			// the previous row's checked look.
			if (listView.isItemChecked(position)){
				holder.nameText.setTextColor(ContextCompat.getColor(CardPickerDialog.this.context, R.color.green));
				holder.checkIcon.setVisibility(View.VISIBLE);
			}else{
				holder.nameText.setTextColor(ContextCompat.getColor(CardPickerDialog.this.context, R.color.tblack));
				holder.checkIcon.setVisibility(View.GONE);
			}

			// For example, a card with type name A and number 123 shows as A:123.
			holder.nameText.setText(cards.get(position).getCardTypeName() + ":" + cards.get(position).getCardNo());
			return convertView;
		}

		class CardItemHolder {

			@ViewInject(R.id.tv_name_dialog_item)
			TextView nameText;

			@ViewInject(R.id.iv_check_droplist)
			ImageView checkIcon;
		}
	}

	public interface OnCardSelectedListener {
		void onSelected(int index);
	}

	public interface OnAddClickListener {
		void onAddClick();
	}
}
