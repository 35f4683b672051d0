/*
 * Keeps a copy of the car list and runs in one of two modes: normal rows from initData, or one
 * placeholder row after setEmpty. The empty flag drives both getItemViewType and getItemCount, so
 * it is always set before notifying. Deleting goes from the row button to a NoTitleDialog shown on
 * the given FragmentManager, then to DeleteLisenter. The adapter never removes the car itself, so
 * the caller reloads through initData or setEmpty.
 */
package com.edu.eduapp.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.dialog.NoTitleDialog;
import com.edu.eduapp.http.bean.MyCarBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车辆：每行一个车牌和“删除”，删除先弹确认框，确认后交给 DeleteLisenter。
 * setEmpty 后只有一行空数据提示（此时 getItemCount 为 1，调用方另行计数）。
 */
public class CarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the placeholder row; car rows use 0.
     */
    private static final int EMPTY = -1;

    private FragmentManager manager;
    private List<MyCarBean> data = new ArrayList<>();
    private boolean empty;
    private String emptyMsg;
    private DeleteLisenter deleteLisenter;

    public CarAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public void setDeleteLisenter(DeleteLisenter deleteLisenter) {
        this.deleteLisenter = deleteLisenter;
    }

    public void initData(List<MyCarBean> list) {
        empty = false;
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setEmpty(String msg) {
        empty = true;
        emptyMsg = msg;
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return empty ? EMPTY : 0;
    }

    @Override
    public int getItemCount() {
        return empty ? 1 : data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == EMPTY) {
            return new EmptyHolder(inflater.inflate(R.layout.empty_no_data_layout, parent, false));
        }
        return new CarHolder(inflater.inflate(R.layout.item_my_car, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            // A blank message leaves the tip view's existing text in place.
            if (!TextUtils.isEmpty(emptyMsg)) {
                ((EmptyHolder) holder).Tips.setText(emptyMsg);
            }
        } else {
            ((CarHolder) holder).carNumber.setText(data.get(position).getCarNumber());
        }
    }

    class CarHolder extends RecyclerView.ViewHolder {
        TextView carNumber;

        CarHolder(@NonNull View itemView) {
            super(itemView);
            carNumber = itemView.findViewById(R.id.carNumber);
            itemView.findViewById(R.id.delete).setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A click while the position is unknown (-1), or beyond the data, is ignored.
                if (position < 0 || position >= data.size()) {
                    return;
                }
                // The bean and position are read at tap time and passed unchanged to the listener
                // once the right-hand button is confirmed.
                MyCarBean bean = data.get(position);
                NoTitleDialog dialog = new NoTitleDialog();
                Bundle bundle = new Bundle();
                bundle.putString("text", v.getContext().getString(R.string.edu_is_confirm_delete));
                dialog.setArguments(bundle);
                dialog.setRightLisenter(() -> {
                    if (deleteLisenter != null) {
                        deleteLisenter.delete(bean, position);
                    }
                });
                // The dialog is added under the tag "deleteCar" in the given FragmentManager.
                dialog.show(manager, "deleteCar");
            });
        }
    }

    public interface DeleteLisenter {
        void delete(MyCarBean bean, int position);
    }
}
