/*
 * Shows a list of MpBean entries, each with a circular avatar, a type badge and a name, and opens
 * a page when one is tapped. addData appends to the adapter's own list and redraws everything,
 * while setType decides which page a tap opens. The first row is handled apart on tap: it ignores
 * its bean's id and opens a fixed target instead.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.edu.eduapp.function.homepage.alumni.ReleaseInfoActivity;
import com.edu.eduapp.function.homepage.alumni.UserCenterActivity;
import com.edu.eduapp.http.bean.MpBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.ArrayList;
import java.util.List;

public class MpListAdapter extends RecyclerView.Adapter<MpListAdapter.MpHolderView> {

    private Context context;
    private List<MpBean> data = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * 0 sends taps to ReleaseInfoActivity; any other value sends them to UserCenterActivity.
     */
    private int type = 0;

    public MpListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Items are copied into the adapter's own list, so later changes to the argument do not reach
     * the adapter; a null argument throws.
     */
    public void addData(List<MpBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public MpHolderView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_mp_list_layout, viewGroup, false);
        return new MpHolderView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MpHolderView mpHolderView, int i) {
        MpBean bean = data.get(i);
        GlideUtil.loadCircle(mpHolderView.headPortrait, context, bean.getAvatar());
        // Only 3, 4 and 5 get a badge; any other value sets resource 0, which clears a badge left
        // over from a recycled row. Example: mpType 4 shows edu_subscribe2.
        int mpType = bean.getMpType();
        switch (mpType) {
            case 3:
                mpHolderView.mpType.setImageResource(R.drawable.edu_subscribe1);
                break;
            case 4:
                mpHolderView.mpType.setImageResource(R.drawable.edu_subscribe2);
                break;
            case 5:
                mpHolderView.mpType.setImageResource(R.drawable.edu_subscribe);
                break;
            default:
                mpHolderView.mpType.setImageResource(0);
                break;
        }
        mpHolderView.name.setText(bean.getMpName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Not static, so the click handler can read the adapter's type, context and data.
     */
    class MpHolderView extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.headPortrait)
        ImageView headPortrait;
        @BindView(R.id.mpType)
        ImageView mpType;
        @BindView(R.id.name)
        TextView name;

        MpHolderView(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // At position 0, type 0 gives ReleaseInfoActivity with DyType 1000 and no mp_id, and
            // any other type gives UserCenterActivity with the userId stored in UserSPUtil. Every
            // other row passes its bean's getMpImId, either as mp_id with DyType 3000 or as
            // userId.
            if (type == 0) {
                if (getAdapterPosition() == 0) {
                    Intent intent = new Intent(context, ReleaseInfoActivity.class);
                    intent.putExtra("DyType", 1000);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ReleaseInfoActivity.class);
                    intent.putExtra("DyType", 3000);
                    intent.putExtra("mp_id", data.get(getAdapterPosition()).getMpImId());
                    context.startActivity(intent);
                }

            } else {
                Intent intent = new Intent(context, UserCenterActivity.class);
                if (getAdapterPosition() == 0) {
                    intent.putExtra("userId", UserSPUtil.getString(context, "userId"));
                    context.startActivity(intent);
                } else {
                    intent.putExtra("userId", data.get(getAdapterPosition()).getMpImId());
                    context.startActivity(intent);
                }
            }
        }
    }

}
