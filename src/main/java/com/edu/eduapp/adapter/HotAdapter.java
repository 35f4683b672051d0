/*
 * Feeds a RecyclerView list of hot posts and service-account posts, where each HotContent row's
 * hotType picks its view: a loading spinner, an empty placeholder or a content row. The adapter
 * starts with a single loading row. loading, setEmpty, clear, initData and addData replace or
 * extend the shared data list, then redraw the whole list. Content rows show a title, a time, an
 * optional picture and the account name with a badge chosen by mpType. Tapping the name opens the
 * account page; tapping elsewhere opens the post, as a web page when it has a url or as a detail
 * screen otherwise.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.edu.eduapp.R;
import com.edu.eduapp.function.chat.SeeMoreInfoActivity;
import com.edu.eduapp.function.homepage.service.LookSubscribeActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.bean.SeeMoreBean;
import com.edu.eduapp.utils.NetworkUtils;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点、服务号适配器
 */

public class HotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list in display order; each entry's hotType is also its view type.
     */
    private final List<HotContent> data;
    private final Context context;

    /**
     * Starts with one LOADING placeholder so the list shows a spinner before any data arrives.
     */
    public HotAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
        HotContent hotContent = new HotContent();
        hotContent.setHotType(HotContent.LOADING);
        data.add(hotContent);
    }

    /**
     * Drops all rows and shows the single spinner row again.
     */
    public void loading() {
        data.clear();
        HotContent hotContent = new HotContent();
        hotContent.setHotType(HotContent.LOADING);
        data.add(hotContent);
        notifyDataSetChanged();
    }

    /**
     * Replaces everything with one EMPTY row, which onCreateViewHolder inflates with the no-data
     * layout.
     */
    public void setEmpty() {
        data.clear();
        HotContent hotContent = new HotContent();
        hotContent.setHotType(HotContent.EMPTY);
        data.add(hotContent);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows with list, so any LOADING or EMPTY placeholder disappears. addData only
     * appends, so a placeholder still present stays in front of the new rows.
     */
    public void initData(List<HotContent> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<HotContent> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * EMPTY (-4000) and LOADING (-5000) get their own layouts; every other value, including the
     * default CONTENT, gets the content layout.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getHotType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Placeholder rows need no fields, so a bare anonymous ViewHolder wraps the inflated view,
        // and onBindViewHolder skips it because it is not a HotspotHolder.
        if (viewType == HotContent.EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_service_hotspot_empty, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        } else if (viewType == HotContent.LOADING) {
            View view = LayoutInflater.from(context).inflate(R.layout.service_loading_progress_bar, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_service_hotspot_content, parent, false);
            return new HotspotHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HotspotHolder) {
            HotspotHolder hotspotHolder = (HotspotHolder) holder;
            HotContent hotContent = data.get(position);
            hotspotHolder.title.setText(hotContent.getTitle());
            hotspotHolder.releaseTime.setText(TimeUtil.getNoticeTime(hotContent.getTimeSend()));
            // Holders are recycled between rows with and without a picture. Each branch therefore
            // resets line count, gravity, image visibility and row height: two lines and a
            // wrapping height without a picture, three lines and a fixed height with one.
            if (TextUtils.isEmpty(hotContent.getImg())) {
                //无图时文字垂直居中
                hotspotHolder.title.setMaxHeight(2);
                hotspotHolder.title.setLines(2);
                hotspotHolder.title.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                hotspotHolder.image.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotHolder.layout_item.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                hotspotHolder.layout_item.setLayoutParams(params);
            } else {
                hotspotHolder.title.setMaxHeight(3);
                hotspotHolder.title.setLines(3);
                hotspotHolder.title.setGravity(Gravity.TOP | Gravity.START);
                hotspotHolder.image.setVisibility(View.VISIBLE);
                //设置绑定图片显示模式
                RequestOptions options = new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(14))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//缓存模式
                        .fallback(R.drawable.empty_no_data)//url 为空显示图片
                        .placeholder(R.drawable.empty_no_data)//加载中显示图片
                        .error(R.drawable.empty_no_data)//错误显示图片
                        .skipMemoryCache(false);//使用内存缓存
                // Glide loads the image URL with the options above; while the load runs or if it
                // fails, empty_no_data is shown.
                Glide.with(context)
                        .asDrawable()
                        .load(hotContent.getImg())
                        .apply(options)
                        .into(hotspotHolder.image);
                // Image rows get a fixed 80dp height; the text-only branch above resets the height
                // to WRAP_CONTENT.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotHolder.layout_item.getLayoutParams();
                params.height = DisplayUtil.dip2px(context, 80f);
                hotspotHolder.layout_item.setLayoutParams(params);
            }
            hotspotHolder.bm.setText(hotContent.getMpNme());
            Drawable mpTypeFirst = null;
            // Badge beside the account name: mpType 3 and 5 each have their own drawable, while 4
            // and any other value share edu_subscribe2.
            if (hotContent.getMpType() == 3) {
                mpTypeFirst = ResourcesCompat.getDrawable(context.getResources(), R.drawable.edu_subscribe1, null);
            } else if (hotContent.getMpType() == 4) {
                mpTypeFirst = ResourcesCompat.getDrawable(context.getResources(), R.drawable.edu_subscribe2, null);
            } else if (hotContent.getMpType() == 5) {
                mpTypeFirst = ResourcesCompat.getDrawable(context.getResources(), R.drawable.edu_subscribe, null);
            } else {
                mpTypeFirst = ResourcesCompat.getDrawable(context.getResources(), R.drawable.edu_subscribe2, null);
            }
            if (mpTypeFirst != null) {
                // setCompoundDrawables draws nothing unless the drawable has bounds, so a 30x30
                // pixel box is set first, and the badge is placed after the name.
                mpTypeFirst.setBounds(0, 0, 30, 30);
                hotspotHolder.bm.setCompoundDrawables(null, null, mpTypeFirst, null);
            }
            // The last row hides its divider. Because addData redraws the whole list, the old last
            // row gets its divider back when it is bound again.
            if (position == data.size() - 1) {
                hotspotHolder.dividingLine.setVisibility(View.GONE);
            } else {
                hotspotHolder.dividingLine.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inner class, so onClick can read the adapter's data and context.
     */
    class HotspotHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.releaseTime)
        TextView releaseTime;
        @BindView(R.id.bm)
        TextView bm;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.dividingLine)
        FrameLayout dividingLine;
        @BindView(R.id.layout_item)
        LinearLayout layout_item;

        HotspotHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            //设置文字显示3行的高度
            float lineSpacingExtra = title.getLineSpacingExtra();
            int textHeight = (int) ((title.getLineHeight() * 3) + lineSpacingExtra * 2F);
            title.setHeight(textHeight);
            // The whole row and the account name both report to onClick, which tells them apart by
            // view id.
            itemView.setOnClickListener(this);
            bm.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // With no network it calls NetworkUtils.intent and stops before opening anything.
                if (!NetworkUtils.isNet(context)) {
                    NetworkUtils.intent(context);
                    return;
                }
                // getAdapterPosition can return NO_POSITION (-1) during a layout change; data.get
                // then throws, and the catch below only logs the message.
                HotContent hotContent = data.get(getAdapterPosition());
                if (v.getId() == R.id.bm) {
                    // Tapping the account name opens its subscription page with mpId passed as
                    // imAccount, unless UserSPUtil.notAllowAccessTo returns true.
                    if (UserSPUtil.notAllowAccessTo(context)) {
                        return;
                    }
                    Intent intent = new Intent(context, LookSubscribeActivity.class);
                    intent.putExtra("imAccount", hotContent.getMpId());
                    context.startActivity(intent);
                } else {
                    // A post without a url opens SeeMoreInfoActivity with its fields packed into a
                    // SeeMoreBean. A post with a url opens WebViewActivity with its title and url.
                    if (TextUtils.isEmpty(hotContent.getUrl())) {
                        SeeMoreBean seeMoreBean = new SeeMoreBean();
                        seeMoreBean.setInfoTitle(hotContent.getTitle());
                        seeMoreBean.setSubscribeIM(hotContent.getMpId());
                        seeMoreBean.setSubscribeName(hotContent.getMpNme());
                        seeMoreBean.setSubscribeType(hotContent.getMpType());
                        seeMoreBean.setInfoTime(hotContent.getTimeSend());
                        seeMoreBean.setInfoUrl(hotContent.getUrl());
                        seeMoreBean.setInfoContent(hotContent.getSub());
                        seeMoreBean.setInfoPicture(hotContent.getImg());
                        Intent intent = new Intent(context, SeeMoreInfoActivity.class);
                        intent.putExtra("infoBean", seeMoreBean);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("name", data.get(getAdapterPosition()).getTitle());
                        intent.putExtra("url", data.get(getAdapterPosition()).getUrl());
                        context.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                Log.e("cc", "onClick: 点击热点数据异常 " + e.getMessage());
            }
        }
    }
}
