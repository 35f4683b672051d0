/*
 * Drives the screen for editing the user's own services. Position 0 is a header with a draggable
 * 5-column grid of chosen services, and each later position is a service category with its own
 * grid, or a single no-data row. The `myService` list is shared state: the header's
 * `EditMySAdapter` and every category's `EditServiceAdapter` work from it, and adding, deleting or
 * dragging in either place changes it. Most changes are followed by a `STATUS` refresh of
 * positions 1 onward, so the category grids redraw their state against `myService`. Entries of
 * type `TIPS` or `EMPTY` are markers, not services, and are skipped when `getServiceData` and
 * `getMyServiceData` collect the result.
 */
package com.edu.eduapp.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.edu.eduapp.R;
import com.edu.eduapp.function.homepage.service.AppHallActivity;
import com.edu.eduapp.function.homepage.service.EditAppHallActivity;
import com.edu.eduapp.http.bean.AllServiceBean;
import com.edu.eduapp.http.bean.MyServiceBean;
import com.edu.eduapp.http.bean.SaveServiceBody;
import com.edu.eduapp.http.bean.ServiceInfoBean;
import com.edu.eduapp.widget.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的应用 编辑
 */
public class EditAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * `EMPTY` serves as a category view type that selects the no-data layout, and as a
     * `MyServiceBean` type marking an empty header list.
     */
    private static final int EMPTY = 200;
    /**
     * `TIPS` marks a non-service entry that `initMyService` and `addMyService` place at index
     * `AppHallActivity.MAX` of `myService`.
     */
    private static final int TIPS = 100;
    /**
     * The three strings are payload keys for partial binds: `STATUS` redraws category state, and
     * the other two apply a staged add or delete to the header.
     */
    private static final String STATUS = "status";
    private static final String ADD_SERVICE = "addService";
    private static final String DELETE_SERVICE = "deleteService";
    private EditAppHallActivity context;
    private LayoutInflater inflater;
    /**
     * Index 0 always holds a blank placeholder for the header. `getItemViewType` forces view type
     * 0 there whatever the bean holds.
     */
    private List<AllServiceBean> data = new ArrayList<>();
    private List<MyServiceBean> myService = new ArrayList<>();
    /**
     * Holds the entries staged by the last `addMyService` call. The `ADD_SERVICE` payload path or
     * the direct path then appends them to `myService`.
     */
    private List<MyServiceBean> addService = new ArrayList<>();
    /**
     * Index removed by the last `deleteMyService`, read by the `DELETE_SERVICE` payload bind. It
     * stays -1 when no match was found.
     */
    private int deletePosition = -1;

    public EditAppAdapter(EditAppHallActivity context) {
        this.context = context;
        data.add(0, new AllServiceBean());
        inflater = LayoutInflater.from(context);
    }
    // ------------------我的应用 编辑模型------------------------
    public void initData(List<AllServiceBean> s) {
        // 初始化服务，位置0为头布局
        if (s == null || s.size() == 0) {
            // Empty input leaves the header plus one bean of view type `EMPTY`, so the no-data row
            // shows under the header.
            data.clear();
            data.add(0, new AllServiceBean());
            AllServiceBean serviceBean = new AllServiceBean();
            serviceBean.setViewType(EMPTY);
            data.add(serviceBean);
            notifyDataSetChanged();
            return;
        }
        data.clear();
        data.add(0, new AllServiceBean());
        // The categories follow the header, and each category's own view type selects its layout.
        data.addAll(s);
        notifyDataSetChanged();
    }

    /**
     * Each call appends to `myService` rather than replacing it, then rebinds the header. Empty
     * input adds one `EMPTY` marker.
     */
    public void initMyService(List<MyServiceBean> d) {
        if (d == null || d.size() == 0) {
            MyServiceBean bean = new MyServiceBean();
            bean.setType(EMPTY);
            myService.add(bean);
            notifyItemChanged(0);
            return;
        }
        // At `MAX` services or more, a `TIPS` marker is inserted into the caller's list at index
        // `MAX`. With `MAX`+2 services, the marker sits before the last two.
        if (d.size() >= AppHallActivity.MAX) {
            MyServiceBean bean = new MyServiceBean();
            bean.setType(TIPS);
            d.add(AppHallActivity.MAX, bean);
        }
        myService.addAll(d);
        notifyItemChanged(0);
    }

    /**
     * Builds the save body in on-screen order. `sortNum` is `i+1` counted over `myService`
     * including markers, so with the marker at index 2 the next service gets sort number 4.
     */
    public List<SaveServiceBody.ServiceArrayBean> getServiceData() {
        List<SaveServiceBody.ServiceArrayBean> serviceArray = new ArrayList<>();
        for (int i = 0; i < myService.size(); i++) {
            if (myService.get(i).getType() != TIPS && myService.get(i).getType() != EMPTY) {
                SaveServiceBody.ServiceArrayBean arrayBean = new SaveServiceBody.ServiceArrayBean();
                arrayBean.setServiceId(myService.get(i).getServiceInfoVO().getId());
                arrayBean.setSortNum(String.valueOf(i + 1));
                serviceArray.add(arrayBean);
            }
        }
        return serviceArray;
    }

    /**
     * Same marker filter as `getServiceData`, but it returns the beans themselves in their current
     * order.
     */
    public List<MyServiceBean> getMyServiceData() {
        List<MyServiceBean> serviceBeans = new ArrayList<>();
        for (int i = 0; i < myService.size(); i++) {
            if (myService.get(i).getType() != TIPS && myService.get(i).getType() != EMPTY) {
                serviceBeans.add(myService.get(i));
            }
        }
        return serviceBeans;
    }

    // ------------------我的应用 编辑模型------------------------

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is the header, 1 is a category grid, and any other value, such as `EMPTY`,
        // gets the no-data layout.
        if (viewType == 0) {
            View inflate = inflater.inflate(R.layout.item_all_service_my_list, parent, false);
            return new HeaderHolder(inflate);
        } else if (viewType == 1) {
            View inflate1 = inflater.inflate(R.layout.item_all_service_list, parent, false);
            return new ServiceHolder(inflate1);
        } else {
            return new RecyclerView.ViewHolder(inflater
                    .inflate(R.layout.item_all_service_no_data, parent, false)) {
            };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder vh = (HeaderHolder) holder;
            vh.titleName.setText(R.string.edu_my_service);
            // The header adapter receives the shared `myService` list.
            vh.myAdapter.init(myService);
        }
        if (holder instanceof ServiceHolder) {
            ServiceHolder vh = (ServiceHolder) holder;
            AllServiceBean bean = data.get(position);
            vh.titleName.setText(bean.getName());
            // Each category's grid shows that category's own services.
            vh.adapter.init(bean.getServiceInfo());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            switch (payloads.get(0).toString()) {
                // Each category adapter recomputes its item state against the current `myService`.
                case STATUS:
                    if (holder instanceof ServiceHolder) {
                        ServiceHolder vh = (ServiceHolder) holder;
                        vh.adapter.upDataStatus(myService);
                    }
                    break;
                // The staged entries reach `myService` here, then the header adapter. The `STATUS`
                // refresh is posted instead of called, because RecyclerView rejects change
                // notifications made while it is binding.
                case ADD_SERVICE:
                    if (holder instanceof HeaderHolder) {
                        HeaderHolder vh = (HeaderHolder) holder;
                        myService.addAll(addService);
                        vh.myAdapter.addData(addService);
                        // 同步状态
                        new Handler().post(() -> notifyItemRangeChanged(1, data.size(), STATUS));
                    }
                    break;
                // `deleteMyService` has already removed the entry from `myService`. This step only
                // removes the same index from the header adapter.
                case DELETE_SERVICE:
                    if (holder instanceof HeaderHolder) {
                        HeaderHolder vh = (HeaderHolder) holder;
                        vh.myAdapter.deleteData(deletePosition);
                        // 同步状态
                        new Handler().post(() -> notifyItemRangeChanged(1, data.size(), STATUS));
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whatever bean sits there.
        if (position == 0) return 0;
        return data.get(position).getViewType();
    }

    /**
     * Implemented by `HeaderHolder` and handed to `ItemDragHelperCallback` with the move listener.
     */
    public interface OnDragVHListener {
        void onItemFinish();

        void onItemSelected();
    }

    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * The header row: a title, a grid of the user's services with drag reordering, and delete
     * callbacks that keep `myService` in step.
     */
    class HeaderHolder extends RecyclerView.ViewHolder implements OnDragVHListener, OnItemMoveListener {

        @BindView(R.id.titleName)
        TextView titleName;
        @BindView(R.id.recyclerview)
        MaxHeightRecyclerView recyclerview;
        EditMySAdapter myAdapter;

        HeaderHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // 我的应用
            GridLayoutManager manager = new GridLayoutManager(context, 5);
            // Ordinary services take 1 of 5 columns, while marker entries take a whole row.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //类型为0的item占1份，其余占满一行（共5份）
                    if (myAdapter.getData().get(position).getType() == 0) return 1;
                    return 5;
                }
            });
            recyclerview.setLayoutManager(manager);
            myAdapter = new EditMySAdapter(context);
            recyclerview.setAdapter(myAdapter);
            // Deletions remove by the index the header adapter reports, keeping both lists
            // aligned. `changeMyService` replaces the contents wholesale.
            myAdapter.setEditLisenter(new EditMySAdapter.EditLisenter() {
                @Override
                public void deleteService(int position) {
                    myService.remove(position);
                    //同步状态
                    new Handler().post(() -> notifyItemRangeChanged(1, data.size(), STATUS));
                }

                @Override
                public void deleteTips(int position) {
                    myService.remove(position);
                    //同步状态
                    new Handler().post(() -> notifyItemRangeChanged(1, data.size(), STATUS));
                }

                @Override
                public void changeMyService(List<MyServiceBean> data) {
                    myService.clear();
                    myService.addAll(data);
                }
            });

            //设置触摸事件
            ItemDragHelperCallback helperCallback = new ItemDragHelperCallback(this,this);
            // Attaches the drag callback, which reports moves through `onItemMove`.
            ItemTouchHelper helper = new ItemTouchHelper(helperCallback);
            helper.attachToRecyclerView(recyclerview);
        }

        /**
         * Moves the entry in `myService` first, then in the header adapter, so both keep the same
         * order, which `getServiceData` uses for sort numbers.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            MyServiceBean item = myService.get(fromPosition);
            myService.remove(fromPosition);
            myService.add(toPosition, item);
            myAdapter.changePosition(fromPosition, toPosition);
        }

        @Override
        public void onItemFinish() {
        }

        @Override
        public void onItemSelected() {

        }
    }

    class ServiceHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.titleName)
        TextView titleName;
        @BindView(R.id.recyclerview)
        RecyclerView recyclerview;
        EditServiceAdapter adapter;

        /**
         * Each category gets its own adapter holding a reference to the shared `myService`, so
         * `STATUS` binds can compare against it.
         */
        ServiceHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // 所有服务
            recyclerview.setLayoutManager(new GridLayoutManager(context, 5));
            adapter = new EditServiceAdapter();
            adapter.setMyService(myService);  // 设置以供匹配状态
            recyclerview.setAdapter(adapter);
            adapter.setEditLisenter(new EditServiceAdapter.EditLisenter() {
                @Override
                public void addMyService(ServiceInfoBean serviceInfoBean) {
                    boolean isTips = false;
                    // Walks backward so that removing `EMPTY` markers does not shift entries not
                    // yet visited. Along the way it notes whether a `TIPS` marker exists.
                    for (int i = myService.size() - 1; i >= 0; i--) {
                        if (myService.get(i).getType()==TIPS){
                            isTips=true;
                        }
                        if (myService.get(i).getType() == EMPTY) {
                            myService.remove(i);
                        }
                    }
                    for (MyServiceBean myServiceBean : myService) {
                        if (myServiceBean.getType() == TIPS) {
                            isTips=true;
                        }
                    }
                    // The new entry carries a copy of the service's id, icon, name, URL and shelf
                    // label.
                    MyServiceBean bean = new MyServiceBean();
                    ServiceInfoBean infoBean = new ServiceInfoBean();
                    infoBean.setId(serviceInfoBean.getId());
                    infoBean.setServiceIcon(serviceInfoBean.getServiceIcon());
                    infoBean.setServiceName(serviceInfoBean.getServiceName());
                    infoBean.setServiceUrl(serviceInfoBean.getServiceUrl());
                    infoBean.setShelfLabel(serviceInfoBean.getShelfLabel());
                    bean.setServiceInfoVO(infoBean);
                    addService.clear();
                    if (isTips){
                        //如果已有tip 只加入服务
                        addService.add(bean);
                    }else{
                        // Without a marker and with exactly `MAX` entries, a `TIPS` marker is
                        // staged before the new service. It then lands at index `MAX`, as in
                        // `initMyService`.
                        if (myService.size() == AppHallActivity.MAX) {
                            MyServiceBean serviceBean = new MyServiceBean();
                            serviceBean.setType(TIPS);
                            addService.add(serviceBean);
                        }
                        addService.add(bean);
                    }

                    // When `getFirstItem()` is true, the `ADD_SERVICE` payload bind appends the
                    // staged entries. Otherwise they are appended here and the header is fully
                    // rebound.
                    if (context.getFirstItem()) {
                        notifyItemChanged(0, ADD_SERVICE);
                    } else {
                        myService.addAll(addService);
                        notifyItemChanged(0);
                        //同步状态
                        notifyItemRangeChanged(1, data.size(), STATUS);
                    }
                }

                @Override
                public void deleteMyService(ServiceInfoBean serviceInfoBean) {
                    int delete = -1;
                    deletePosition = -1;
                    // Finds the first non-`TIPS` entry whose service id matches. Only that one
                    // entry is removed.
                    for (int i = 0; i < myService.size(); i++) {
                        if (myService.get(i).getType()!=TIPS&&myService.get(i).getServiceInfoVO().getId()
                                .equals(serviceInfoBean.getId())) {
                            delete = i;
                            break;
                        }
                    }
                    if (delete < 0) return;
                    deletePosition = delete;
                    // Removed from `myService` before notifying. The payload path therefore only
                    // has to update the header adapter at `deletePosition`.
                    myService.remove(delete);
                    if (context.getFirstItem()) {
                        notifyItemChanged(0, DELETE_SERVICE);
                    } else {
                        notifyItemChanged(0);
                        //同步状态
                        new Handler().post(() -> notifyItemRangeChanged(1, data.size(), STATUS));
                    }
                }
            });
        }
    }
}
