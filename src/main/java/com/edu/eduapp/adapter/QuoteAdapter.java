/*
 * Shows a list of message entries in a RecyclerView, either as selectable quote rows or as a
 * single no-data placeholder. Callers fill the list with initData or addData, or switch to the
 * placeholder with setEmpty. Before the next rebind they set the selected id and the search text,
 * which binding reads. Binding highlights the search text in each title and shows the radio mark
 * only on the entry whose id matches the selection. Tapping a row posts a QuoteEvent with that
 * entry, then a FinishQuoteEvent, on the default EventBus.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.edu.eduapp.R;
import com.edu.eduapp.event.FinishQuoteEvent;
import com.edu.eduapp.event.QuoteEvent;
import com.edu.eduapp.http.bean.MpMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MpMessageBean> data = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private String id;
    private String searchText = "";

    public QuoteAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify the list, so the mark moves only on rows bound after this call; a refresh
     * such as initData makes it visible.
     */
    public void setSelect(String id) {
        this.id = id;
    }

    /**
     * Also does not notify, so the highlight applies from the next bind onward.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }


    public void initData(List<MpMessageBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<MpMessageBean> data1) {
        data.addAll(data1);
        notifyDataSetChanged();
    }

    public void setEmpty() {
        data.clear();
        MpMessageBean cardBean = new MpMessageBean();
        // View type 0 makes onCreateViewHolder use the empty layout, and onBindViewHolder returns
        // before reading this bean's blank title or id.
        cardBean.viewType = 0;
        data.add(cardBean);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View root = inflater.inflate(R.layout.empty_no_data_layout, parent, false);
            return new EmptyHolder(root);
        }
        View root = inflater.inflate(R.layout.item_mp_quote_layout, parent, false);
        return new QuoteHolderView(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MpMessageBean bean = data.get(position);
        if (!(holder instanceof QuoteHolderView)) {
            return;
        }
        QuoteHolderView quoteHolderView = (QuoteHolderView) holder;
        if (TextUtils.isEmpty(searchText)) {
            quoteHolderView.title.setText(bean.getTitle());
        } else {
            // Each literal occurrence of the search text is wrapped in a blue font tag, then the
            // whole title is parsed as HTML. For example, title "math test" with search "math"
            // becomes "<font color='#008BFF'>math</font> test".
            String msg = bean.getTitle().replace(searchText, "<font color='#008BFF'>" + searchText + "</font>");
            quoteHolderView.title.setText(Html.fromHtml(msg));
        }
        // Only the entry whose _id equals the selected id shows the radio; an empty or unset
        // selection hides it on every row.
        if (!TextUtils.isEmpty(id) && id.equals(bean.get_id())) {
            quoteHolderView.radio.setVisibility(View.VISIBLE);
        } else {
            quoteHolderView.radio.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class QuoteHolderView extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.radio)
        ImageView radio;

        QuoteHolderView(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position picks the entry at tap time, and the quote event is posted
            // before the finish event.
            EventBus.getDefault().post(new QuoteEvent(data.get(getAdapterPosition())));
            EventBus.getDefault().post(new FinishQuoteEvent());
        }
    }
}
