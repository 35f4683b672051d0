/*
 * Lists the user's invoices in a RecyclerView, with one request made on open. The adapter reads
 * the activity's data list and emptyMsg directly. Each successful response replaces the list and
 * keeps the server message, and an empty list shows a single placeholder row carrying that
 * message. A failed request only shows a toast and leaves whatever is displayed.
 */
package com.edu.eduapp.function.homepage.personal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.EmptyHolder;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.InvoiceBean;
import com.edu.eduapp.http.bean.InvoiceBody;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发票：POST app/personalInfo/getInvoice，每行是项目、金额、发票号和开票日期；没有发票时显示服务器的提示。
 */
public class InvoiceActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Shared with the adapter, which indexes it directly; it is cleared on every successful
     * response.
     */
    private final List<InvoiceBean> data = new ArrayList<>();
    /**
     * The message from the latest response; it is shown only while the list is empty.
     */
    private String emptyMsg;
    private InvoiceAdapter adapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void initView() {
        title.setText(R.string.edu_home_invoice);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InvoiceAdapter();
        recyclerview.setAdapter(adapter);
        getInvoice();
    }

    @OnClick(R.id.img_back)
    public void onClick(View view) {
        finish();
    }

    private void getInvoice() {
        InvoiceBody body = new InvoiceBody();
        body.setUserId(UserSPUtil.getString(this, "userId"));
        // Asks only for page 1 with up to 100 entries; no later pages are ever requested.
        body.setPageIndex(1);
        body.setPageSize(100);
        showPromptDialog();
        HttpHelper.getInstance().getInvoice(LanguageUtil.getLanguage(this), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<List<InvoiceBean>>>() {
                    @Override
                    public void onSuccess(Result<List<InvoiceBean>> result) {
                        dismissPromptDialog();
                        // Cleared before the status check, so any status other than 1000 leaves
                        // the list empty.
                        data.clear();
                        if (result.getStatus() == 1000 && result.getResult() != null) {
                            data.addAll(result.getResult());
                        } else if (result.getStatus() != 1002) {
                            showToast(result.getMsg());
                        }
                        // Stored even on success, but the adapter shows it only when the list is
                        // empty.
                        emptyMsg = result.getMsg();
                        // A failed request never gets here, so the list and empty row stay as they
                        // were.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissPromptDialog();
                        showToast(msg);
                    }
                });
    }

    private class InvoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * A value different from the 0 used for invoice rows, so the empty row gets its own
         * layout.
         */
        private static final int EMPTY = -1;

        @Override
        public int getItemViewType(int position) {
            return data.isEmpty() ? EMPTY : 0;
        }

        @Override
        public int getItemCount() {
            // Always at least one row, so the placeholder appears even before the first response
            // arrives.
            return data.isEmpty() ? 1 : data.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == EMPTY) {
                return new EmptyHolder(inflater.inflate(R.layout.empty_no_data_layout, parent, false));
            }
            return new InvoiceHolder(inflater.inflate(R.layout.item_invoice, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EmptyHolder) {
                // With no server message, the placeholder keeps the layout's own text.
                if (!TextUtils.isEmpty(emptyMsg)) {
                    ((EmptyHolder) holder).Tips.setText(emptyMsg);
                }
                return;
            }
            // The empty row appears only when data is empty, so here position is a valid index
            // into data.
            InvoiceBean bean = data.get(position);
            InvoiceHolder vh = (InvoiceHolder) holder;
            vh.title.setText(bean.getTitle());
            vh.amount.setText(bean.getAmount());
            vh.invoiceNo.setText(bean.getInvoiceNo());
            vh.time.setText(bean.getCreateTime());
        }
    }

    /**
     * Static, so a holder keeps no reference to the activity; the four views are looked up once
     * per holder.
     */
    private static class InvoiceHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView amount;
        TextView invoiceNo;
        TextView time;

        InvoiceHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            amount = itemView.findViewById(R.id.amount);
            invoiceNo = itemView.findViewById(R.id.invoiceNo);
            time = itemView.findViewById(R.id.time);
        }
    }
}
