/*
 * Shows the comments of one alumni dynamic in a RecyclerView. Each comment row holds its own
 * nested list of replies, and a single placeholder row stands in when there are no comments. The
 * `list` field is the shared state: `addComment` and `addReply` change it and notify the adapter,
 * and the holders read it by adapter position when a comment or reply is tapped or long-pressed.
 * Tapping someone else's comment or reply builds a `CommentBody` for the `ReplyUserLisenter`. A
 * long press opens a `ReportPopupWindow`, whose success callback forwards the new comment count
 * and marks the comment deleted or removes the reply. The listener has to be set through
 * `setReplyUserLisenter` before any of these click paths run, because they call it without a
 * check.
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
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.function.homepage.alumni.MpUtil;
import com.edu.eduapp.function.homepage.alumni.UserCenterActivity;
import com.edu.eduapp.http.bean.CommentBody;
import com.edu.eduapp.http.bean.CommentList;
import com.edu.eduapp.http.bean.DetailsComment;
import com.edu.eduapp.popupwindow.ReportPopupWindow;
import com.edu.eduapp.utils.ExpressionUtil;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 校友圈动态详情评论
 */
public class DCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows on screen. Each entry's content type is also its view type, and a lone entry of type 0
     * is the empty-state row.
     */
    List<DetailsComment> list;
    private Context context;
    private LayoutInflater inflater;
    private String dyId;

    /**
     * `isManager` and `userId` are not read by this adapter itself. They are only handed to each
     * `ReportPopupWindow` it opens.
     */
    private int isManager;
    private long userId;
    /**
     * Set through `setLife` and passed on to `ReportPopupWindow`. It stays null until `setLife` is
     * called.
     */
    private LifecycleOwner lifecycleOwner;

    public DCommentAdapter(Context context, List<DetailsComment> list, String dyId,
                           int isManger, long userId) {
        this.context = context;
        this.list = list;
        this.isManager = isManger;
        this.userId = userId;
        // With a null or empty input, the adapter swaps in a fresh list holding one
        // `DetailsComment` of content type 0. The adapter then shows one empty-state row instead
        // of nothing, and the caller's list is no longer referenced.
        if (list == null || list.size() == 0) {
            this.list = new ArrayList<>();
            DetailsComment no = new DetailsComment();
            no.setContentType(0);
            this.list.add(no);
        }
        inflater = LayoutInflater.from(context);
        this.dyId = dyId;
    }

    public void setLife(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Gives the new comment an empty reply list, so binding and `addReply` always find a non-null
     * list for it.
     */
    public void addComment(DetailsComment comment) {
        //正常增加评论
        comment.setReplayList(new ArrayList<>());
        // If the first row is the type-0 placeholder, it is replaced and the whole list is
        // refreshed, because that row changes view type. Otherwise the comment is appended: with 3
        // comments it lands at index 3, and only that insertion is announced.
        if (list.get(0).getContentType() == 0) {
            list.remove(0);
            list.add(comment);
            notifyDataSetChanged();
        } else {
            int start = list.size();
            list.add(comment);
            notifyItemInserted(start);
        }
    }

    /**
     * Appends a reply to the comment at `position`, creating its reply list if it has none. It
     * then rebinds that row so the nested adapter receives the longer list through `initData`.
     */
    public void addReply(CommentList commentList, int position) {
        List<CommentList> replayList = list.get(position).getReplayList();
        if (replayList == null) {
            replayList = new ArrayList<>();
            replayList.add(commentList);
            list.get(position).setReplayList(replayList);
        } else {
            replayList.add(commentList);
        }
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 gets the empty-state layout; every other content type value gets the comment
        // row layout.
        if (viewType == 0) {
            View inflate = inflater.inflate(R.layout.empty_no_data_layout, parent, false);
            return new EmptyHolder(inflate);
        } else {
            View inflate = inflater.inflate(R.layout.item_fragment_comment, parent, false);
            return new ItemHolder(inflate);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getContentType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only comment rows need binding; the empty-state row shows its layout as inflated.
        if (holder instanceof ItemHolder) {
            ItemHolder vh = (ItemHolder) holder;
            DetailsComment eduDynamicComment = list.get(position);
            GlideUtil.circleHead(vh.headPortrait, context, eduDynamicComment.getPhoto());
            vh.mpType.setImageResource(MpUtil.getMpType(eduDynamicComment.getMpType()));
            vh.name.setText(eduDynamicComment.getCommentName());
            vh.time.setText(TimeUtil.getTimeFormatText(eduDynamicComment.getCreateTimeStemp()));
            // Hands this comment's reply list to the row's nested adapter, which draws the replies
            // under the comment.
            vh.adapter.initData(eduDynamicComment.getReplayList());
            // An `isDeleted` value of 0 shows the text run through `ExpressionUtil`; any other
            // value shows the deleted-comment string.
            if(eduDynamicComment.getIsDeleted()==0){
                vh.content.setText(ExpressionUtil.getContent(eduDynamicComment.getContent()));
            }else{
                vh.content.setText(R.string.edu_alumni_comment_isdelete);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Without payloads the full bind runs. The "deleteComment" payload, sent from the
        // long-press path, only redraws the content text and leaves avatar, name and replies as
        // they were.
        if (payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            switch (payloads.get(0).toString()) {
                case "deleteComment":
                    if (holder instanceof ItemHolder) {
                        ItemHolder vh = (ItemHolder) holder;
                        if(list.get(position).getIsDeleted()==0){
                            vh.content.setText(ExpressionUtil.getContent(list.get(position).getContent()));
                        }else{
                            vh.content.setText(R.string.edu_alumni_comment_isdelete);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * One comment row plus its nested reply list. The holder is itself the click and long-click
     * listener for avatar, name and content.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView headPortrait, mpType;
        TextView name, time, content;
        RecyclerView recyclerview;
        commentAdapter adapter;

        ItemHolder(@NonNull View itemView) {
            super(itemView);
            headPortrait = itemView.findViewById(R.id.headPortrait);
            mpType = itemView.findViewById(R.id.mpType);
            headPortrait.setOnClickListener(this);
            name = itemView.findViewById(R.id.name);
            name.setOnClickListener(this);
            time = itemView.findViewById(R.id.time);
            content = itemView.findViewById(R.id.content);
            content.setOnClickListener(this);
            content.setOnLongClickListener(this);
            recyclerview = itemView.findViewById(R.id.recyclerview);
            adapter = new commentAdapter();
            // Vertical layout with horizontal scrolling switched off, for the replies under one
            // comment.
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            recyclerview.setLayoutManager(manager);
            recyclerview.setItemAnimator(null);
            recyclerview.setFocusableInTouchMode(false); // 防止占用焦点
            recyclerview.requestFocus();
            recyclerview.setAdapter(adapter);
            // Callbacks from the nested reply adapter. Their `position` argument is the reply's
            // index within this row's reply list, not a row of this adapter.
            adapter.setOnClick(new commentAdapter.onClick() {
                @Override
                public void CommentOnClick(int position, View view) {
                    // 评论
                    CommentList list;
                    // Finds the tapped reply through this row's current adapter position and the
                    // reply index. Any failure, such as a missing row, a null reply list or an
                    // index out of range, shows a data-exception toast and stops.
                    try {
                        list = DCommentAdapter.this.list.get(getAdapterPosition()).getReplayList().get(position);
                    } catch (Exception e) {
                        ToastUtil.show(R.string.data_exception);
                        return;
                    }
                    // A tap on one's own reply does nothing. A reply body is only built when the
                    // stored `userId` differs from the reply author's id.
                    String myId = UserSPUtil.getString(context, "userId");
                    if (!myId.equals(String.valueOf(list.getCommentUserId()))) {
                        CommentBody body = new CommentBody();
                        // The reply is sent for the dynamic, as every other comment path does, while
                        // the parent id is the reply that was tapped.
                        body.setActionId(String.valueOf(dyId));
                        body.setParentId(String.valueOf(list.getId()));
                        body.setUserId(myId);
                        body.setReplayNickname(list.getCommentName());
                        body.setReplayUserId(list.getCommentUserId());
                        // Records this comment row's adapter position in the body, next to the ids
                        // of the reply being answered.
                        body.setPosition(getAdapterPosition());
                        // Hint text such as "<reply string> Alice", built from the resource text,
                        // one space and the author's name.
                        String placeholder = context.getString(R.string.edu_alumni_reply) + " " + list.getCommentName();
                        lisenter.reply(body, placeholder);
                    }
                }

                @Override
                public void onLongClick(int position, View view) {
                    //长按评论删除
                    CommentList list;
                    try {
                        list = DCommentAdapter.this.list.get(getAdapterPosition()).getReplayList().get(position);
                    } catch (Exception e) {
                        ToastUtil.show(R.string.data_exception);
                        return;
                    }

                    // Long-pressing a reply opens the popup for that reply, with the manager flag
                    // and user id given to the constructor.
                    ReportPopupWindow window = new ReportPopupWindow(context, lifecycleOwner, list, isManager, userId);
                    window.setLisenter(new ReportPopupWindow.Lisenter() {
                        @Override
                        public void success(int commentNum) {
                            lisenter.setCommentNumber(commentNum);
                            // Removes the reply from the backing list and from the nested adapter
                            // at the same index, so the two stay aligned for later taps.
                            DCommentAdapter.this.list.get(getAdapterPosition()).getReplayList().remove(position);
                            adapter.delete(position);
                        }
                    });
                    window.show(view);
                }

                // A name tapped inside a reply opens that user's center with the id the nested
                // adapter supplies.
                @Override
                public void TextOnClick(String userId) {
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    intent.putExtra("userId", userId);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // `getAdapterPosition` is -1 while the row is detached, so `list.get` throws here. The
            // catch turns that, and any other failure, into a toast.
            try {
                DetailsComment comment = list.get(getAdapterPosition());
                switch (v.getId()) {
                    case R.id.content:
                        String myId = UserSPUtil.getString(context, "userId");
                        // Only someone else's comment that is not deleted can be answered. Its id
                        // becomes the parent id of the reply body.
                        if (!myId.equals(String.valueOf(comment.getCommentUserId()))) {
                            if (comment.getIsDeleted() == 1) {
                                return;
                            }
                            CommentBody body = new CommentBody();
                            body.setActionId(String.valueOf(dyId));
                            body.setParentId(String.valueOf(comment.getId()));
                            body.setUserId(myId);
                            body.setReplayNickname(comment.getCommentName());
                            body.setReplayUserId(comment.getCommentUserId());
                            body.setPosition(getAdapterPosition());
                            String placeholder = context.getString(R.string.edu_alumni_reply) + " " + comment
                                    .getCommentName();
                            lisenter.reply(body, placeholder);
                        }
                        break;
                    // Avatar and name both open the comment author's user center.
                    case R.id.headPortrait:
                    case R.id.name:
                        Intent intent = new Intent(context, UserCenterActivity.class);
                        intent.putExtra("userId", String.valueOf(comment.getCommentUserId()));
                        context.startActivity(intent);
                        break;
                }
            } catch (Exception e) {
                ToastUtil.show(R.string.data_exception);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            try {
                // A deleted comment swallows the long press without opening a popup.
                DetailsComment contentComment = list.get(getAdapterPosition());
                if (contentComment.getIsDeleted() == 1) {
                    return true;
                }
                // The popup takes a `CommentList`, so only the comment's id and author id are
                // copied into a new one.
                CommentList comment = new CommentList();
                comment.setId(contentComment.getId());
                comment.setCommentUserId(contentComment.getCommentUserId());
                ReportPopupWindow window = new ReportPopupWindow(context, lifecycleOwner, comment, isManager, userId);
                window.setLisenter(new ReportPopupWindow.Lisenter() {
                    @Override
                    public void success(int commentNum) {
                        // After success the comment is only flagged as deleted, not removed. The
                        // row and its replies stay, and the payload bind swaps just the text for
                        // the deleted string.
                        contentComment.setIsDeleted(1);
                        lisenter.setCommentNumber(commentNum);
                        notifyItemChanged(getAdapterPosition(), "deleteComment");
                    }
                });
                window.show(v);
            } catch (Exception e) {
                ToastUtil.show(R.string.data_exception);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * Set through `setReplyUserLisenter`. Both the reply taps and the delete callbacks call it
     * directly.
     */
    public ReplyUserLisenter lisenter;

    public void setReplyUserLisenter(ReplyUserLisenter lisenter) {
        this.lisenter = lisenter;
    }

    // 用户回复监听
    public interface ReplyUserLisenter {
        /**
         * Receives the prepared body and the hint text for the reply input.
         */
        void reply(CommentBody body, String placeholder);

        /**
         * Receives the comment count reported by the popup after a successful delete.
         */
        void setCommentNumber(int commentNumber);
    }
}
