/*
 * Renders each comment as one span-built line in a single TextView. Three kinds of tap go to one
 * onClick callback. A tap on a nickname span reports that user's id, a tap elsewhere on the line
 * reports the row position, and a long press reports the position too. One tap on a name fires
 * both the span and the TextView listener, so the holder's spanClicked flag links them and the
 * span tap wins.
 */
package com.edu.eduapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.http.bean.CommentList;
import com.edu.eduapp.utils.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态下面的评论/回复列表：每行“昵称：内容”或“昵称 回复 昵称：内容”，昵称可点（打开其主页）。
 * 点一行是回复它，长按是删除/举报。列表是自己的副本：调用方改动自己的列表后用 addDate / delete 同步。
 */
public class commentAdapter extends RecyclerView.Adapter<commentAdapter.CommentHolder> {

    /**
     * Positions passed to the callback index into this list.
     */
    private final List<CommentList> data = new ArrayList<>();
    private onClick onClick;

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }

    public void initData(List<CommentList> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and animates only the new row, so existing rows keep their positions.
     */
    public void addDate(CommentList comment) {
        data.add(comment);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Out-of-range positions are ignored, so a stale index does nothing instead of throwing.
     */
    public void delete(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alumni_comment, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        CommentList comment = data.get(position);
        Context context = holder.itemView.getContext();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Ids go through String.valueOf because TextOnClick takes a String.
        appendName(builder, holder, comment.getCommentName(), String.valueOf(comment.getCommentUserId()), context);
        // Only isReplay == 1 adds the reply word and the second name; any other value renders as a
        // plain comment.
        if (comment.getIsReplay() == 1) {
            builder.append(" ").append(context.getString(R.string.edu_alumni_reply)).append(" ");
            appendName(builder, holder, comment.getReplayNickname(), String.valueOf(comment.getReplayUserId()), context);
        }
        builder.append("：");
        // Null content is treated as empty text before ExpressionUtil.getContent processes it.
        builder.append(ExpressionUtil.getContent(comment.getContent() == null ? "" : comment.getContent()));
        holder.commentText.setText(builder);
    }

    private void appendName(SpannableStringBuilder builder, CommentHolder holder, String name, String userId, Context context) {
        String text = name == null ? "" : name;
        // The span covers exactly the name just appended; for example, appending 'Ann' after 5
        // characters spans offsets 5 to 8.
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Set before the callback so the TextView click that follows this span tap is
                // skipped once.
                holder.spanClicked = true;
                if (onClick != null) {
                    onClick.TextOnClick(userId);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.themeColor));
                // Removes the default link underline so the name shows as colored text only.
                ds.setUnderlineText(false);
            }
        }, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    class CommentHolder extends RecyclerView.ViewHolder {
        TextView commentText;
        /**
         * 点在昵称上时 TextView 自己的点击也会触发，用它跳过那一次。
         */
        boolean spanClicked;

        CommentHolder(@NonNull View itemView) {
            super(itemView);
            commentText = itemView.findViewById(R.id.commentText);
            // LinkMovementMethod lets the ClickableSpans receive touches; the transparent
            // highlight hides the pressed-span background.
            commentText.setMovementMethod(LinkMovementMethod.getInstance());
            commentText.setHighlightColor(Color.TRANSPARENT);
            commentText.setOnClickListener(v -> {
                if (spanClicked) {
                    // Consumes the flag so only the click paired with the span tap is skipped.
                    spanClicked = false;
                    return;
                }
                int position = getAdapterPosition();
                if (position >= 0 && onClick != null) {
                    onClick.CommentOnClick(position, v);
                }
            });
            commentText.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (position >= 0 && onClick != null) {
                    onClick.onLongClick(position, v);
                }
                // Returning true marks the long press as handled, so no ordinary click follows it.
                return true;
            });
        }
    }

    public interface onClick {
        void CommentOnClick(int position, View v);

        void onLongClick(int position, View v);

        void TextOnClick(String userId);
    }
}
