/*
 * Backs an editable list of the user's services with three row kinds, chosen by each bean's type:
 * service rows (0), a single tip divider (100) and a no-data row (200). init, addData, deleteData,
 * changePosition and the row click all change the shared data list. Deletions then apply one rule:
 * a list of MAX + 1 items or fewer loses its divider, and a longer list has changeLine move it to
 * index MAX. The EditLisenter is told which positions were removed and gets the reshaped list, so
 * it must be set before any deletion or divider move runs.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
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
import com.edu.eduapp.function.homepage.service.AppHallActivity;
import com.edu.eduapp.http.bean.MyServiceBean;
import com.edu.eduapp.http.bean.ShelfLabelBean;
import com.edu.eduapp.utils.GlideUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The bean type doubles as the RecyclerView view type, so adding a new row kind means touching
 * getItemViewType, onCreateViewHolder and onBindViewHolder together.
 */
public class EditMySAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Replaced by the parent's context on every onCreateViewHolder call; binding then formats
     * strings and loads icons with it.
     */
    private Context mContext;

    /**
     * 数据
     */
    private List<MyServiceBean> data = new ArrayList<>();

    EditMySAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);

    }

    /**
     * 判断分割线的放置的位置
     */
    public void init(List<MyServiceBean> beans) {
        // Starts from an empty list, so init replaces the contents rather than merging.
        data.clear();
        // Type-200 beans are stripped from the caller's own list, not a copy, so the caller sees
        // them gone after this returns.
        Iterator<MyServiceBean> iterator = beans.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType() == 200) {
                iterator.remove();
            }
        }
        //判断是否为空
        if (beans.size() == 0) {
            MyServiceBean bean = new MyServiceBean();
            bean.setType(200);
            data.add(bean);
            notifyDataSetChanged();
            return;
        }
        // Only the first divider found is dropped; if MAX were 4, five beans with one divider
        // would leave four service rows and no divider.
        if (beans.size() <= AppHallActivity.MAX + 1) {
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).getType() == 100) {
                    beans.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        } else {
            changeLine();
        }
        data.addAll(beans);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers that change it must also notify the adapter.
     */
    public List<MyServiceBean> getData() {
        return data;
    }

    /**
     * 添加数据
     */
    void addData(List<MyServiceBean> beans) {
        // Returning right after data.remove keeps the for-each loop from stepping on past the
        // change.
        for (MyServiceBean bean : data) {
            if (bean.getType() == 200) {
                data.remove(bean);
                data.addAll(beans);
                notifyDataSetChanged();
                return;
            }
        }
        // The size is read before appending, so it is the first new index; with 3 rows and 2
        // added, the insert is reported at 3 with a count of 2.
        int unUseSize = data.size();
        // Unlike deleteData, this path never moves the divider.
        data.addAll(beans);
        notifyItemRangeInserted(unUseSize, beans.size());
    }

    /**
     * 移除数据
     */
    void deleteData(int position) {
        // Negative positions, such as -1 for a row that is no longer laid out, are ignored.
        if(position<0){
            return;
        }
        data.remove(position);
        notifyItemRemoved(position);
        //判断是否为空
        if (data.size() == 0) {
            MyServiceBean bean = new MyServiceBean();
            bean.setType(200);
            data.add(bean);
            // The no-data row is inserted where the last row was removed, so the list never shows
            // zero rows.
            notifyItemInserted(0);
            return;
        }
        if (data.size() <= AppHallActivity.MAX + 1) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getType() == 100) {
                    data.remove(i);
                    // deleteTips receives the divider's index as it was before removal.
                    lisenter.deleteTips(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        } else {
            changeLine();
        }
    }

    /**
     * 改变位置
     */
    void changePosition(int fromPosition, int toPosition) {
        MyServiceBean bean = data.get(fromPosition);
        data.remove(fromPosition);
        data.add(toPosition, bean);
        notifyItemMoved(fromPosition, toPosition);
        // The Handler is bound to the calling thread's Looper, so this must run on a thread that
        // has one. changeLine then re-places the divider one second after the move, not during it.
        new Handler().postDelayed(() -> changeLine(), 1000);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Type 0 is a service row, 100 the divider, and any other type, including 200, gets the
        // no-data layout with an anonymous holder that binds nothing.
        if (viewType == 0) {
            return new ViewHolder(inflater.inflate(R.layout.item_all_service_list_edit, parent, false));
        } else if (viewType == 100) {
            return new HolderServiceTip(inflater.inflate(R.layout.item_used_service_ps, parent, false));
        } else {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_my_service_no_data, parent, false)) {
            };
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The divider text is formatted with MAX, so it follows that constant without further
        // changes.
        if (holder instanceof HolderServiceTip) {
            ((HolderServiceTip) holder).maxNum.setText(mContext.getString(R.string.edu_my_service_max_tips_edit,
                    AppHallActivity.MAX));
        } else if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            vh.editStatus.setImageResource(R.drawable.edu_service_delete);
            // Every service row assumes getServiceInfoVO() is non-null.
            GlideUtil.circleService(vh.servcieIcon, mContext, data.get(position).getServiceInfoVO().getServiceIcon());
            vh.servcieName.setText(data.get(position).getServiceInfoVO().getServiceName());
            // The label text is read only when hasLabel is 1; any other value hides the label
            // view.
            if (data.get(position).getServiceInfoVO().getHasLabel() == 1) {
                //展示标签
                vh.status.setVisibility(View.VISIBLE);
                ShelfLabelBean shelfLabel = data.get(position).getServiceInfoVO().getShelfLabel();
                vh.status.setText(shelfLabel.getName());
            } else {
                //隐藏标签
                vh.status.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any stored type other than 0 or 100 falls into the no-data branch when rows are created.
        return data.get(position).getType();
    }

    /**
     * 设置所有服务和常用服务界面的变化
     */
    private void changeLine() {
        // Lists shorter than MAX + 1 have no index MAX to hold a divider.
        if (data.size() < AppHallActivity.MAX + 1) {
            return;
        }
        // When index MAX is not already the divider, the existing divider is removed and a fresh
        // one inserted at MAX. If no divider exists, nothing is removed before the insert.
        if (data.get(AppHallActivity.MAX).getType() != 100) {
            int position = -1;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getType() == 100) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) data.remove(position);
            MyServiceBean tips = new MyServiceBean();
            tips.setType(100);
            data.add(AppHallActivity.MAX, tips);
            // A full refresh is used because the removed and inserted positions can differ.
            notifyDataSetChanged();
            // The listener gets the live list itself, after the divider is in place.
            lisenter.changeMyService(data);
        }
    }

    /**
     * Carries an old and new index for a moved item.
     */
    public interface OnItemMoveListener {
        void onItemMove(int oldPosition, int newPosition);
    }

    /**
     * 所有服务item
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.servcieIcon)
        ImageView servcieIcon;
        @BindView(R.id.servcieName)
        TextView servcieName;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.editStatus)
        ImageView editStatus;

        /**
         * ButterKnife binds the four views before the click listener is set up.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Tapping a service row deletes it and then applies the same empty and divider rules
            // as deleteData. Here the divider's removal is reported through deleteService, not
            // deleteTips.
            itemView.setOnClickListener(view -> {
                try {
                    data.remove(getAdapterPosition());
                    lisenter.deleteService(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                    if (data.size() == 0) {
                        MyServiceBean bean = new MyServiceBean();
                        bean.setType(200);
                        data.add(bean);
                        notifyItemInserted(0);
                        return;
                    }
                    if (data.size() <= AppHallActivity.MAX + 1) {
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getType() == 100) {
                                data.remove(i);
                                lisenter.deleteService(i);
                                notifyItemRemoved(i);
                                break;
                            }
                        }
                    } else {
                        changeLine();
                    }
                } catch (Exception e) {
                    Log.d("cc", "ViewHolder: " + e.getMessage());
                }
            });
        }
    }

    private EditLisenter lisenter;

    /**
     * deleteService and deleteTips receive indices as they stood before the matching
     * notifyItemRemoved; changeMyService receives the adapter's live list.
     */
    public interface EditLisenter {
        void deleteService(int pos);

        void deleteTips(int pos);

        void changeMyService(List<MyServiceBean> data);
    }

    void setEditLisenter(EditLisenter lisenter) {
        this.lisenter = lisenter;
    }
}
