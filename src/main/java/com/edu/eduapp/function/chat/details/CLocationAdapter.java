/*
 * Shows JsonBean entries as location rows, each with a name, a detail line from getNickName and a
 * select icon shown only for checked entries. Callers fill the adapter with initData, addData or
 * clear. They hear row taps through an AdapterLisenter and read the chosen entry back with
 * sendLocation. The check flag lives on the JsonBean objects themselves, so the holder's click
 * handler, onBindViewHolder and sendLocation share state through jsonList.
 */
package com.edu.eduapp.function.chat.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.http.bean.JsonBean;

import java.util.ArrayList;
import java.util.List;

public class CLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Holds the caller's JsonBean references, not copies, so setCheck in onClick also changes the
     * caller's objects.
     */
    private List<JsonBean> jsonList = new ArrayList<>();

    // only type 0 keeps a single checked item on click
    private int useType = 0;

    public CLocationAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setType(int type) {
        this.useType = type;
    }

    /**
     * Replaces the whole list, whereas addData appends to it; both redraw every row.
     */
    public void initData(List<JsonBean> list) {
        this.jsonList.clear();
        this.jsonList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<JsonBean> list) {
        this.jsonList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        this.jsonList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chat_location_list_item, parent, false);
        return new CLocationAdapter.LocationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocationHolder) {
            JsonBean jsonBean = jsonList.get(position);
            ((LocationHolder) holder).locationName.setText(jsonBean.getName());
            ((LocationHolder) holder).locationDetails.setText(jsonBean.getNickName());
            // INVISIBLE keeps the icon's space, so rows stay aligned whether they are checked or
            // not.
            if (jsonBean.isCheck()) {
                ((LocationHolder) holder).select.setVisibility(View.VISIBLE);
            } else {
                ((LocationHolder) holder).select.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return jsonList.size();
    }

    class LocationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.locationName)
        TextView locationName;
        @BindView(R.id.locationDetails)
        TextView locationDetails;
        @BindView(R.id.select)
        ImageView select;

        LocationHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.item)
        public void onClick(View view) {
            // The listener hears every tap regardless of useType; only the checking below depends
            // on it.
            listener.selectLocation(jsonList.get(getAdapterPosition()));
            if (useType != 0) {
                return;
            }
            // Clearing every flag first leaves exactly one entry checked after a tap. For example,
            // tapping row 2 after row 0 unsets row 0, sets row 2 and redraws both.
            for (JsonBean jsonBean : jsonList) {
                jsonBean.setCheck(false);
            }
            jsonList.get(getAdapterPosition()).setCheck(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first checked entry in list order, or null when no entry is checked.
     */
    public JsonBean sendLocation() {
        for (JsonBean jsonBean : jsonList) {
            if (jsonBean.isCheck()) {
                return jsonBean;
            }
        }
        return null;
    }

    private AdapterLisenter listener;

    public interface AdapterLisenter {
        void selectLocation(JsonBean jsonBean);
    }

    public void setAdapterListener(AdapterLisenter listener) {
        this.listener = listener;
    }
}
