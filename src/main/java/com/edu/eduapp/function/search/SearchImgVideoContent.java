/*
 * Shows the images and videos of one single chat as a four-column grid of thumbnails. initView
 * fills the shared data list once through messagesOf and binds an inline adapter over it. A tap
 * passes the holder's current position to open, which either starts an external video player or
 * builds an image-only list for SeePictureActivity, so paging there skips videos.
 */
package com.edu.eduapp.function.search;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.function.homepage.alumni.SeePictureActivity;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个会话里的图片（消息类型 2）和视频（类型 6），从新到旧排成四列。
 * 点图片全屏看（可左右翻到本会话的其他图片），点视频交给系统播放。extra "friendId"。
 */
public class SearchImgVideoContent extends BaseActivity {

    /**
     * Message type codes compared with ChatMessage.getType in messagesOf, the adapter and open.
     */
    static final int TYPE_IMAGE = 2;
    static final int TYPE_VIDEO = 6;
    static final int TYPE_FILE = 9;

    /**
     * Filled once in initView and not changed afterwards, so adapter positions and the indexes
     * used in open stay in step.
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

    /**
     * 本会话里指定类型的全部消息，从新到旧。
     */
    static List<ChatMessage> messagesOf(String ownerId, String friendId, int... types) {
        List<ChatMessage> result = new ArrayList<>();
        // The largest long and int are passed as the last two arguments, so those limits are as
        // wide as their types allow. A null answer yields an empty list.
        List<ChatMessage> all = ChatMessageDao.getInstance().getSingleChatMessages(ownerId, friendId, Long.MAX_VALUE, Integer.MAX_VALUE);
        if (all == null) {
            return result;
        }
        for (ChatMessage message : all) {
            for (int type : types) {
                // Empty content is dropped because the content is used as the image or video
                // address. The break stops after the first matching type, so a message is added
                // once even if a type is passed twice, e.g. types {2, 6, 2}.
                if (message.getType() == type && !TextUtils.isEmpty(message.getContent())) {
                    result.add(message);
                    break;
                }
            }
        }
        return result;
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.title);
        title.setText(R.string.edu_home_chat_img_video);
        TextView tips = findViewById(R.id.Tips);
        tips.setText(R.string.edu_home_no_content);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        String friendId = getIntent().getStringExtra("friendId");
        // The owner is the stored "imAccount". A missing friendId extra arrives as null and is
        // handed on unchanged.
        data.addAll(messagesOf(UserSPUtil.getString(this, "imAccount"), friendId, TYPE_IMAGE, TYPE_VIDEO));
        LinearLayout llEmptyData = findViewById(R.id.ll_empty_data);
        llEmptyData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                // Cells are square: the height is a quarter of the parent width, matching the four
                // columns, e.g. 1080 px gives 270 px. An unmeasured parent has width 0, so 90 dp
                // is used instead, e.g. 270 px at density 3.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : (int) (90 * getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(2, 2, 2, 2);
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(imageView) {
                };
                // Set once per holder and read at click time, so a recycled holder opens the item
                // it now shows. An unbound holder gives -1, which open rejects.
                imageView.setOnClickListener(v -> open(holder.getAdapterPosition()));
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ChatMessage message = data.get(position);
                ImageView imageView = (ImageView) holder.itemView;
                if (message.getType() == TYPE_VIDEO) {
                    AvatarHelper.getInstance().asyncDisplayOnlineVideoThumb(message.getContent(), imageView);
                } else {
                    GlideUtil.loadPicture(imageView, SearchImgVideoContent.this, message.getContent());
                }
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
    }

    private void open(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        ChatMessage message = data.get(position);
        if (message.getType() == TYPE_VIDEO) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(message.getContent()), "video/*");
            try {
                // Any failure to start, such as no app handling the intent, shows a toast instead
                // of crashing.
                startActivity(intent);
            } catch (Exception e) {
                showToast(R.string.data_exception);
            }
            return;
        }
        // Only images are collected, so index counts images, not grid positions. For data [image
        // A, video V, image B], tapping B at position 2 gives pictures [A, B] and index 1. The
        // tapped message is found by identity.
        ArrayList<String> pictures = new ArrayList<>();
        int index = 0;
        for (ChatMessage item : data) {
            if (item.getType() == TYPE_IMAGE) {
                if (item == message) {
                    index = pictures.size();
                }
                pictures.add(item.getContent());
            }
        }
        Intent intent = new Intent(this, SeePictureActivity.class);
        intent.putStringArrayListExtra("picture", pictures);
        intent.putExtra("position", index);
        startActivity(intent);
    }
}
