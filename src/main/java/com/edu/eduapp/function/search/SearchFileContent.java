/*
 * Lists the file messages of one chat, fetched once at start from SearchImgVideoContent.messagesOf
 * using the logged-in IM account and the friendId extra. Each row shows the sender-supplied file
 * name, the sender's name and a friendly send time. Tapping a row asks the system to view the
 * message content as a URI. The list is filled before the adapter is attached and never changes,
 * so adapter positions map straight to entries.
 */
package com.edu.eduapp.function.search;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个会话里的文件（消息类型 9），从新到旧：文件名、发送人和时间；点开交给系统打开。extra "friendId"。
 */
public class SearchFileContent extends BaseActivity {

    /**
     * Filled once in initView and read by both the adapter and FileHolder's click handler, which
     * is why FileHolder is an inner class.
     */
    private final List<ChatMessage> data = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.activity_search_chat_content;
    }

    @Override
    protected boolean isConfigRequired() {
        return false;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.title);
        title.setText(R.string.edu_home_chat_file);
        TextView tips = findViewById(R.id.Tips);
        tips.setText(R.string.edu_home_no_content);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        String friendId = getIntent().getStringExtra("friendId");
        data.addAll(SearchImgVideoContent.messagesOf(UserSPUtil.getString(this, "imAccount"), friendId,
                SearchImgVideoContent.TYPE_FILE));
        LinearLayout llEmptyData = findViewById(R.id.ll_empty_data);
        // With no file messages, only the empty-state layout is meaningful and it is made visible.
        llEmptyData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<FileHolder>() {
            @NonNull
            @Override
            public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Reuses the friend-row layout. iv_head holds a fixed icon, tv_name the file name,
                // and tv_information the sender and time.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_item_friend, parent, false);
                return new FileHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull FileHolder holder, int position) {
                ChatMessage message = data.get(position);
                holder.name.setText(fileName(message));
                // The sender's name and the friendly time text are joined with two spaces.
                holder.info.setText(message.getFromUserName() + "  " + TimeUtil.getFriendlyTimeDesc(message.getTimeSend()));
                holder.icon.setImageResource(R.drawable.edu_emo_info);
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
    }

    /**
     * 和聊天气泡一样：发送人给的文件名（geographicStr）。
     */
    private static String fileName(ChatMessage message) {
        // A null file name shows as an empty row title, not the text "null".
        return message.getGeographicStr() == null ? "" : message.getGeographicStr();
    }

    class FileHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView info;

        FileHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_head);
            name = itemView.findViewById(R.id.tv_name);
            info = itemView.findViewById(R.id.tv_information);
            itemView.setOnClickListener(v -> {
                // getAdapterPosition can return -1 while the layout is changing, so taps outside
                // the data range are ignored.
                int position = getAdapterPosition();
                if (position < 0 || position >= data.size()) {
                    return;
                }
                ChatMessage message = data.get(position);
                // The message content is used directly as the URI to view.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getContent()));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    showToast(R.string.data_exception);
                }
            });
        }
    }
}
