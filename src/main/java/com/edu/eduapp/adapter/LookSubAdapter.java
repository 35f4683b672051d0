/*
 * Feeds the subscription-account detail list: a header row with the account's avatar, badge, name,
 * description and follow button, then its message rows, and optionally a footer. Each
 * SubMsgListBean's viewType picks HEARER (100), FOOTER (200) or, for any other value, a content
 * row. The header row is bound from the separately held user, not from data. Callers rebuild data
 * with refreshHeader or attentionData and extend it with the other list methods, each redrawing
 * the whole list. The header button hands the account id to an AdapterListener set by the caller.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.content.Intent;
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
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.custom.RatioRoundImageView;
import com.edu.eduapp.function.chat.SeeMoreInfoActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.http.bean.SeeMoreBean;
import com.edu.eduapp.http.bean.SubMsgListBean;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

public class LookSubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes stored in SubMsgListBean.viewType; any bean whose viewType is neither 100
     * nor 200 is drawn as a content row.
     */
    private static final int HEARER = 100;
    private static final int FOOTER = 200;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Account shown in the header row. It must be set before the header is bound, because
     * onBindViewHolder reads it without a null check.
     */
    private User user;
    private final List<SubMsgListBean> data = new ArrayList<>();

    private AdapterListener listener;

    public LookSubAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

    }

    /**
     * Resets the list to just the header for this user; message rows are added afterwards by the
     * append methods.
     */
    public void refreshHeader(User user) {
        data.clear();
        this.user = user;
        SubMsgListBean subMsgListBean = new SubMsgListBean();
        subMsgListBean.viewType = HEARER;
        data.add(subMsgListBean);
        notifyDataSetChanged();
    }

    /**
     * The header sits at position 0 after refreshHeader or attentionData, so only that row is
     * redrawn, which updates the follow button text.
     */
    public void refreshStatus(User user) {
        this.user = user;
        notifyItemChanged(0);
    }

    /**
     * Appends list and then a footer row without clearing. After refreshHeader this gives header,
     * messages, footer, for example five rows for three messages.
     */
    public void noAttentionData(List<SubMsgListBean> list){
        data.addAll(list);
        SubMsgListBean subMsgListBean = new SubMsgListBean();
        subMsgListBean.viewType = FOOTER;
        data.add(subMsgListBean);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the list as a header followed by list. user keeps the value last set, so the header
     * shows that account.
     */
    public void attentionData(List<SubMsgListBean> list){
        data.clear();
        SubMsgListBean header =new SubMsgListBean();
        header.viewType =HEARER;
        data.add(header);
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends message rows at the end; if a footer was added earlier, the new rows come after it.
     */
    public void attentionAddData(List<SubMsgListBean> list){
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends one footer row, drawn with the footer layout, after the current rows.
     */
    public void setEmpty() {
        SubMsgListBean subMsgListBean = new SubMsgListBean();
        subMsgListBean.viewType = FOOTER;
        data.add(subMsgListBean);
        notifyDataSetChanged();
    }

    /**
     * Appends the rows as given, adding no header or footer.
     */
    public void init(List<SubMsgListBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEARER) {
            View view = inflater.inflate(R.layout.item_adapter_lookheader, parent, false);
            return new HeaderHolder(view);
        } else if (viewType == FOOTER) {
            View view = inflater.inflate(R.layout.item_adapter_lookfooter, parent, false);
            return new FooterHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_adapter_lookcontent, parent, false);
            return new ContentHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            AvatarHelper.getInstance().subscribeAvatar(user.getUserId(), headerHolder.subIcon);
            // mpType 3, 4 and 5 each set a badge image; any other value leaves dept showing
            // whatever it had before.
            switch (user.getMpType()) {
                case 3:
                    headerHolder.dept.setImageResource(R.drawable.edu_subscribe1);
                    break;
                case 4:
                    headerHolder.dept.setImageResource(R.drawable.edu_subscribe2);
                    break;
                case 5:
                    headerHolder.dept.setImageResource(R.drawable.edu_subscribe);
                    break;
                default:
                    break;
            }
            headerHolder.subName.setText(user.getNickName());
            headerHolder.subContent.setText(user.getDescription());
            headerHolder.subMain.setText(user.getAccountSubject());
            // Friends status 2 gives the edu_join_subscribe text and the enter callback; anything
            // else, including no friends record, gives edu_attention_sub and the attention
            // callback, matching onClick below.
            if (user.getFriends() != null && user.getFriends().getStatus() == 2) {
                headerHolder.joinOrSub.setText(R.string.edu_join_subscribe);
            } else {
                headerHolder.joinOrSub.setText(R.string.edu_attention_sub);
            }
        } else if (holder instanceof ContentHolder) {
            ContentHolder contentHolder = (ContentHolder) holder;
            SubMsgListBean subMsgListBean = data.get(position);
            contentHolder.title.setText(subMsgListBean.getTitle());
            // Subtitle and picture are hidden when empty and made visible again otherwise, so a
            // recycled row does not keep another message's state.
            if(TextUtils.isEmpty(subMsgListBean.getSub())) {
                contentHolder.content.setVisibility(View.GONE);
            }else{
                contentHolder.content.setText(subMsgListBean.getSub());
                contentHolder.content.setVisibility(View.VISIBLE);
            }
            if(TextUtils.isEmpty(subMsgListBean.getImg())){
                contentHolder.picture.setVisibility(View.GONE);
            }else{
                contentHolder.picture.setVisibility(View.VISIBLE);
                AvatarHelper.getInstance().displayUrl(subMsgListBean.getImg(),contentHolder.picture);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).viewType;
    }

    /**
     * Must be set before the header button is tapped; otherwise onClick throws on the null
     * listener and the catch shows the data_exception toast.
     */
    public void setAdapterListener(AdapterListener listener) {
        this.listener = listener;
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.subIcon)
        ImageView subIcon;
        @BindView(R.id.dept)
        ImageView dept;
        @BindView(R.id.subName)
        TextView subName;
        @BindView(R.id.subContent)
        TextView subContent;
        @BindView(R.id.subMain)
        TextView subMain;
        @BindView(R.id.joinOrSub)
        TextView joinOrSub;

        HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.joinOrSub)
        public void onClick() {
            try {
                if (user.getFriends() != null && user.getFriends().getStatus() == 2) {
                    listener.enter(user.getUserId());
                } else {
                    listener.attention(user.getUserId());
                }
            } catch (Exception e) {
                ToastUtil.show(R.string.data_exception);
            }
        }
    }

    public class ContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.picture)
        RatioRoundImageView picture;

        ContentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // Same routing as the hot list: no url opens SeeMoreInfoActivity with a
                // SeeMoreBean, a url opens WebViewActivity. subscribeType is set to 4 here instead
                // of being read from the bean.
                SubMsgListBean bean = data.get(getAdapterPosition());
                if (TextUtils.isEmpty(bean.getUrl())) {
                    SeeMoreBean seeMoreBean = new SeeMoreBean();
                    seeMoreBean.setInfoTitle(bean.getTitle());
                    seeMoreBean.setSubscribeName(bean.getMpNme());
                    seeMoreBean.setSubscribeIM(bean.getMpId());
                    seeMoreBean.setSubscribeType(4);
                    seeMoreBean.setInfoTime(bean.getTimeSend());
                    seeMoreBean.setInfoUrl(bean.getUrl());
                    seeMoreBean.setInfoContent(bean.getSub());
                    seeMoreBean.setInfoPicture(bean.getImg());
                    Intent intent = new Intent(context, SeeMoreInfoActivity.class);
                    intent.putExtra("infoBean", seeMoreBean);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("name", bean.getTitle());
                    intent.putExtra("url", bean.getUrl());
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // A bad position, for example -1 during a layout change, ends up here and shows a
                // toast instead of crashing.
                ToastUtil.show(R.string.data_exception);
            }
        }
    }

    /**
     * Has no bound fields; it only displays the footer layout.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Header button callbacks, each given the account's user id: enter when the friends status is
     * 2, attention otherwise.
     */
    public interface AdapterListener {

        void enter(String userId);

        void attention(String userId);

    }
}
