/*
 * Displays the app hall as a list whose first row is always a header with the user's own services
 * in a nested grid, followed by one row per service category with its own five-column grid. The
 * data list keeps a placeholder bean at index 0 that only reserves the header slot, so adapter
 * positions and list indexes line up. myService holds the header's items, and initMyService
 * refreshes only row 0. getItemViewType returns 0 for the header and each bean's own view type
 * otherwise. onCreateViewHolder maps 0 to the header, 1 to a category row and any other value to a
 * no-data row.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.edu.eduapp.R;
import com.edu.eduapp.function.homepage.service.AppHallActivity;
import com.edu.eduapp.http.bean.AllServiceBean;
import com.edu.eduapp.http.bean.MyServiceBean;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

/*
 * 应用大厅页面
 * {@link com.edu.eduapp.function.homepage.service.AppHallActivity}
 * */
public class AppHallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private FragmentManager manager;
    private LayoutInflater inflater;

    public AppHallAdapter(Context context, FragmentManager manager) {
        this.manager = manager;
        this.context = context;
        // The placeholder makes the header row exist before any data arrives. Its contents are
        // never read, because position 0 is forced to view type 0.
        data.add(0, new AllServiceBean());
        inflater = LayoutInflater.from(context);
    }

    public void initData(List<AllServiceBean> list) {
        // When the list is null or empty, the list becomes two rows: the header and one bean with
        // view type 200. Since 200 is neither 0 nor 1, onCreateViewHolder gives it the no-data
        // layout.
        if (list == null || list.size() == 0) {
            data.clear();
            data.add(0, new AllServiceBean());
            AllServiceBean bean = new AllServiceBean();
            bean.setViewType(200);
            data.add(bean);
            // The row count changes, so the whole list is redrawn.
            notifyDataSetChanged();
        } else {
            data.clear();
            data.add(0, new AllServiceBean());
            // Categories fill positions 1..n, and each one's getViewType picks its layout.
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Index 0 is always the header placeholder, and category beans follow it.
     */
    private List<AllServiceBean> data = new ArrayList<>();
    /**
     * Items of the header grid are passed whole to the nested adapter each time the header is
     * bound.
     */
    private List<MyServiceBean> myService = new ArrayList<>();

    public void initMyService(List<MyServiceBean> list) {
        myService.clear();
        // A null list becomes a single type-200 bean, which the span lookup stretches across all
        // five columns. An empty, non-null list leaves myService empty.
        if (list == null) {
            MyServiceBean bean = new MyServiceBean();
            bean.setType(200);
            myService.add(bean);
            notifyItemChanged(0);//暂无数据
        } else {
            // When the list has at least MAX items and the user is logged in, a type-100 bean is
            // inserted into the caller's own list at index MAX. With exactly MAX items it lands at
            // the end; with more items it comes before the extra ones.
            if (list.size() >= AppHallActivity.MAX) {
                if (!UserSPUtil.notLogin(context)) {
                    MyServiceBean bean = new MyServiceBean();
                    bean.setType(100);
                    list.add(AppHallActivity.MAX, bean);
                }
            }
            myService.addAll(list);
            // Only the header row is rebound, which passes the new myService to its nested
            // adapter.
            notifyItemChanged(0);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_all_service_my_list, parent, false);
            return new HeaderHolder(view);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.item_all_service_list, parent, false);
            return new ServiceHolder(view);
        } else {
            // The no-data row binds nothing, so an anonymous holder with no fields is enough.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_all_service_no_data, parent, false)) {
            };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder holder1 = (HeaderHolder) holder;
            holder1.titleName.setText(R.string.edu_my_service);
            holder1.myAdapter.init(myService);
        }
        if (holder instanceof ServiceHolder) {
            ServiceHolder holder1 = (ServiceHolder) holder;
            // Because the placeholder occupies index 0, the adapter position indexes data
            // directly.
            AllServiceBean bean = data.get(position);
            holder1.titleName.setText(bean.getName());
            //其他的全部服务
            holder1.adapter.init(bean.getServiceInfo());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return data.get(position).getViewType();
    }

    class ServiceHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.titleName)
        TextView titleName;
        @BindView(R.id.recyclerview)
        RecyclerView recyclerview;

        ServiceListAdapter adapter;

        ServiceHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Each category shows its services five per row.
            recyclerview.setLayoutManager(new GridLayoutManager(context, 5));
            adapter = new ServiceListAdapter(manager);
            recyclerview.setAdapter(adapter);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.titleName)
        TextView titleName;
        @BindView(R.id.recyclerview)
        MaxHeightRecyclerView recyclerview;

        MyServiceListAdapter myAdapter;

        HeaderHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            GridLayoutManager manager = new GridLayoutManager(context, 5);
            // Type-0 items take one column each, and any other type (such as 100 or 200) takes all
            // five, filling its own row. If the position is outside myService, the lookup falls
            // back to one column.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        MyServiceBean bean = myService.get(position);
                        if (bean.getType() == 0) {
                            return 1;
                        }
                        return 5;
                    } catch (Exception e) {
                        return 1;
                    }

                }
            });
            recyclerview.setLayoutManager(manager);
            // The local GridLayoutManager named manager shadows the field, so the FragmentManager
            // is reached through AppHallAdapter.this.
            myAdapter = new MyServiceListAdapter(AppHallAdapter.this.manager, context);
            recyclerview.setAdapter(myAdapter);
        }
    }
}
