/*
 * Feeds a banner carousel that looks endless. getItemCount reports Integer.MAX_VALUE, and every
 * position is reduced modulo the data size to pick a bean. Beans come from initBannerList (two
 * local drawables with no image URL) or from initBanner (a list supplied by the caller). Binding
 * chooses among three looks: a local drawable with no footer, a remote image with a coloured
 * titled footer, and a remote image with no footer. A click opens the bean's detail URL in
 * WebViewActivity, and a long click opens BannerDownDialog with the image URL.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.dialog.BannerDownDialog;
import com.edu.eduapp.function.homepage.FragmentService;
import com.edu.eduapp.function.homepage.FragmentServiceNew;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.bean.BannerData;
import com.edu.eduapp.http.bean.bannerBean;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.bannerHolder> {
    private List<bannerBean> data = new ArrayList<>();
    private Context context;
    private FragmentManager manager;
    /**
     * The same corner radius is passed to GlideUtil for the image and used for the footer's bottom
     * corners.
     */
    private int radius = 25;
    /**
     * When set, this gives every bound item's viewGroup an explicit width and height.
     */
    private BannerData bannerData;

    public BannerAdapter(Context context, FragmentManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * This method does not call any notify method, so the views reflect these two entries only
     * when a later notify or a fresh bind happens.
     */
    public void initBannerList() {
        data.clear();
        bannerBean bean = new bannerBean();
        bean.setDrawable(FragmentService.BANNER_LIST[0]);
        data.add(bean);
        bannerBean bean1 = new bannerBean();
        bean1.setDrawable(FragmentService.BANNER_LIST[1]);
        data.add(bean1);
    }

    public void setData(BannerData bannerData) {
        this.bannerData = bannerData;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<bannerBean> getData() {
        return data;
    }

    public void initBanner(List<bannerBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public bannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_banner_item, parent, false);
        return new bannerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull bannerHolder holder, int position) {
        bannerBean bannerBean;
        // Both branches pick the same bean, since 0 % size is 0. With three banners, position 7
        // maps to 7 % 3 = 1.
        if (position == 0) {
            bannerBean = data.get(position);
        } else {
            bannerBean = data.get(position % data.size());
        }
        String url = bannerBean.getImgUrl();
        int drawable = bannerBean.getDrawable();

        if (bannerData != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The int cast truncates any fractional size toward zero.
            layoutParams.width = (int) bannerData.getWidth();
            layoutParams.height = (int) bannerData.getHeight();
            holder.viewGroup.setLayoutParams(layoutParams);
        }

        // An empty URL marks a local default banner, which is drawn from its drawable resource id.
        if (TextUtils.isEmpty(url)) {//默认的banner，没有从接口拿到
            holder.banner_bottom.setVisibility(View.GONE);//隐藏底部
            GlideUtil.emptyLoadBanner(holder.bannerImg, context, drawable, radius);
        } else {
            // The footer is shown only when both a foot colour and a title are present.
            if (!TextUtils.isEmpty(bannerBean.getFootColor()) && !TextUtils.isEmpty(bannerBean.getTitle())) {//从接口拿的banner
                holder.banner_bottom.setVisibility(View.VISIBLE);//显示底部
                holder.banner_title.setText(bannerBean.getTitle());

                GradientDrawable gradientDrawable2 = new GradientDrawable();
                // Color.parseColor expects strings such as #RRGGBB and throws on anything it
                // cannot parse.
                gradientDrawable2.setColor(Color.parseColor(bannerBean.getFootColor()));
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left. The footer therefore has square top corners and rounded bottom
                // corners that match the image.
                gradientDrawable2.setCornerRadii(new float[]{0, 0, 0, 0,
                        radius, radius, radius, radius}); //设置圆角矩形的四个角的半径

                holder.banner_color.setBackground(gradientDrawable2);

                // The details label appears only when there is a URL for onClick to open.
                if (TextUtils.isEmpty(bannerBean.getDetailUrl())) {//没有详情链接，隐藏详情
                    holder.banner_details.setVisibility(View.GONE);
                } else {
                    holder.banner_details.setVisibility(View.VISIBLE);
                }
                GlideUtil.notEmptyLoadBanner(holder.bannerImg, context, url, radius);
            } else {//从接口拿的banner，没有底部
                holder.banner_bottom.setVisibility(View.GONE);//隐藏底部
                // Holders are recycled, so the title and colour from an earlier footer binding are
                // cleared here.
                holder.banner_title.setText("");
                holder.banner_color.setImageResource(0);
                GlideUtil.loadingRound(holder.bannerImg, context, url, radius);
            }
        }
    }

    /**
     * Builds a rectangle with a fill colour and a stroke. A four-value radius array is expanded
     * into x/y pairs, so {4, 4, 0, 0} rounds the top-left and top-right corners by 4. Any other
     * length leaves the corners square, and any exception returns a plain new GradientDrawable.
     */
    public static GradientDrawable createRectangleDrawable(int backgroundColor, int framColor, int framSize, float[] radiusSize) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(backgroundColor);//背景色
            gradientDrawable.setStroke(framSize, framColor);//描框大小和颜色
            //四个角的半径样式 一定要8个值哈~
            if (radiusSize != null && radiusSize.length == 4) {
                gradientDrawable.setCornerRadii(new float[]{radiusSize[0], radiusSize[0], radiusSize[1],
                        radiusSize[1], radiusSize[2], radiusSize[2], radiusSize[3], radiusSize[3]});
            }
            return gradientDrawable;
        } catch (Exception e) {
            //降级方案 出现异常返回自定义无色drawable
            return new GradientDrawable();
        }
    }

    public class bannerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView bannerImg;
        LinearLayout viewGroup;
        FrameLayout banner_bottom;
        ImageView banner_color;
        TextView banner_title, banner_details;

        bannerHolder(@NonNull View itemView) {
            super(itemView);
            bannerImg = itemView.findViewById(R.id.bannerImg);
            viewGroup = itemView.findViewById(R.id.viewGroup);
            banner_bottom = itemView.findViewById(R.id.banner_bottom);
            banner_color = itemView.findViewById(R.id.banner_color);
            banner_title = itemView.findViewById(R.id.banner_title);
            banner_details = itemView.findViewById(R.id.banner_details);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this::onLongClick);
        }

        @Override
        public void onClick(View v) {
            // Stops the modulo below from dividing by zero when there are no banners.
            if (data.size() == 0) return;
            try {
                // Any exception here, including one from an unusable adapter position, is caught
                // below and shown as a data_exception toast.
                String url = data.get(getAdapterPosition() % data.size()).getDetailUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("name", data.get(getAdapterPosition() % data.size()).getTitle());
                intent.putExtra("url", url);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show(R.string.data_exception);
                Log.d("cc", "onClick: " + e.getMessage());
            }
        }

        /**
         * Returns true so the long press is consumed and onClick does not also fire. It also sets
         * the static FragmentServiceNew.hidden flag after showing the dialog.
         */
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            String imgUrl;
            if (position == 0) {
                imgUrl = data.get(position).getImgUrl();
            } else {
                imgUrl = data.get(position % data.size()).getImgUrl();
            }
            BannerDownDialog dialog = new BannerDownDialog();
            Bundle args = new Bundle();
            args.putString("url", imgUrl);
            dialog.setArguments(args);
            dialog.show(manager, "BannerDownDialog");
            FragmentServiceNew.hidden = true;
            return true;
        }
    }

    @Override
    public int getItemCount() {
        // The huge count lets the carousel keep scrolling. The bean to show is always chosen by
        // position modulo data size.
        return Integer.MAX_VALUE;
    }
}
