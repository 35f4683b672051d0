/*
 * Renders a chat as a ListView over a caller-owned list of ChatMessage, building every row from
 * scratch in bind. A row is an optional time line, then either a centred tip or an avatar,
 * optional nickname, bubble and send state. Scrolling to the top by hand shows a progress header
 * and asks the RefreshListener for older messages, and the refreshing flag blocks repeats until
 * headerRefreshingCompleted. Bubble taps go to type-specific openers, with Downloader fetching
 * missing files and ChatMessageDao recording them, while long presses build an action menu. Group
 * invitations round-trip through openInviteConfirm and setInviteHandled, which reuse the download
 * flag as "handled".
 */
package com.edu.eduapp.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.edu.eduapp.function.chat.details.SingleImagePreviewActivity;
import com.edu.eduapp.function.chat.forward.ForwardActivity;
import com.edu.eduapp.function.chat.invite.InviteConfirmActivity;
import com.edu.eduapp.function.chat.preview.ChatPreviewActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.utils.HtmlUtils;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.xmpp.audio_x.VoicePlayer;
import com.edu.eduapp.xmpp.base.CoreManager;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.bean.assistant.GroupAssistantDetail;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.db.dao.ChatMessageDao;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.downloader.DownloadListener;
import com.edu.eduapp.xmpp.downloader.Downloader;
import com.edu.eduapp.xmpp.downloader.FailReason;
import com.edu.eduapp.xmpp.xmpp.XmppMessageHandler;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.List;

/**
 * 聊天消息列表。数据是调用方的 List（setData 保存的是同一个引用），数据变了由调用方 notify。
 * 滑到顶部时（setNeedRefresh(true) 之后）回调 setRefreshListener 加载更早的消息，加载完调用 headerRefreshingCompleted。
 * <p>
 * 每行：超过 5 分钟显示时间；提示类消息（撤回、群通知等）居中显示；其他消息左右分开显示头像和气泡，
 * 自己发的显示发送状态（发送中 / 失败可点重发 / 已读）。
 * 点图片、视频打开预览；点名片看对方资料；点通话记录回拨；长按气泡弹出 复制 / 转发 / 回复 / 撤回 / 删除。
 */
public class ChatContentView extends ListView {

    /**
     * 列表用途：单聊、群聊（显示昵称）、与自己的其他设备聊天。
     */
    public enum ChatListType {
        SINGLE, GROUP, DEVICE
    }

    /**
     * 5 * 60 = 300, compared directly with differences of getTimeSend, so it is five minutes when
     * timeSend counts seconds.
     */
    private static final long TIME_GAP = 5 * 60;
    /**
     * Values of getMessageState: FAILED offers a resend, SENDING shows progress.
     */
    private static final int FAILED = 2;
    private static final int SENDING = 0;
    /**
     * 聊天页用它打开邀请确认页（916），确认后的 RESULT_OK 交给 setInviteHandled。
     */
    public static final int REQUEST_CODE_INVITE_CONFIRM = 16;

    /**
     * Never null, because setData substitutes an empty list, so getCount and the isEmpty checks
     * need no null test.
     */
    private List<ChatMessage> data = new ArrayList<>();
    private final ChatAdapter adapter = new ChatAdapter();
    private ChatListType chatListType = ChatListType.SINGLE;
    private String toUserId;
    /**
     * Set by setSubscribe and read only when building the long-press menu.
     */
    private boolean subscribe;
    private ChatBottomView chatBottomView;
    private MessageEventListener listener;
    private RefreshListener refreshListener;
    /**
     * Filled by addOnScrollListener; the view keeps the real scroll listener to itself and
     * forwards each event here.
     */
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private boolean needRefresh = true;
    /**
     * True from the moment a load is requested until headerRefreshingCompleted, so one gesture
     * cannot fire several loads.
     */
    private boolean refreshing;
    private final ProgressBar header;
    /**
     * onScroll also fires on layout passes while idle; recording the state lets only a user drag
     * or fling start a load.
     */
    private int lastScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public ChatContentView(Context context) {
        this(context, null);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setSelector(android.R.color.transparent);
        setCacheColorHint(Color.TRANSPARENT);
        // Scrolling is driven by explicit setSelection calls rather than by transcript mode.
        setTranscriptMode(TRANSCRIPT_MODE_DISABLED);
        header = new ProgressBar(context);
        int padding = dp(8);
        header.setPadding(0, padding, 0, padding);
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setGravity(Gravity.CENTER);
        // The bar sits in a wrapper, so hiding it collapses the header row while the header stays
        // registered.
        headerLayout.addView(header, new LinearLayout.LayoutParams(dp(40), dp(40)));
        header.setVisibility(GONE);
        // Not selectable; as the only header it takes adapter position 0, so message i sits at
        // position i plus getHeaderViewsCount.
        addHeaderView(headerLayout, null, false);
        setAdapter(adapter);
        // Calls the superclass because this is the only real listener; an outside
        // setOnScrollListener call would replace it and stop header loading, so callers use
        // addOnScrollListener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                lastScrollState = scrollState;
                for (OnScrollListener l : scrollListeners) {
                    l.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem 0 means the header row is on screen, i.e. the list is at the
                // very top; an empty list never starts a load.
                if (firstVisibleItem == 0 && needRefresh && !refreshing && refreshListener != null
                        && lastScrollState != SCROLL_STATE_IDLE && !data.isEmpty()) {
                    refreshing = true;
                    header.setVisibility(VISIBLE);
                    refreshListener.onHeaderRefreshing();
                }
                for (OnScrollListener l : scrollListeners) {
                    l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private int dp(float dp) {
        // Truncates to whole pixels: dp(8) at density 2.75 gives 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 公众号的聊天：不能回复和撤回。
     */
    public void setSubscribe() {
        subscribe = true;
    }

    public void setChatListType(ChatListType type) {
        chatListType = type;
        // Redraws because the list type decides nickname lines and read marks.
        adapter.notifyDataSetChanged();
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setData(List<ChatMessage> data) {
        // Keeps the caller's reference, so later edits to that list show after a notify call.
        this.data = data == null ? new ArrayList<>() : data;
        adapter.notifyDataSetChanged();
    }

    public void setChatBottomView(ChatBottomView chatBottomView) {
        this.chatBottomView = chatBottomView;
    }

    public void setMessageEventListener(MessageEventListener listener) {
        this.listener = listener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * 是否还能下拉加载更早的消息。
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void headerRefreshingCompleted() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新；scrollToEnd 时滚到最后一条。
     */
    public void notifyDataSetInvalidated(boolean scrollToEnd) {
        adapter.notifyDataSetChanged();
        if (scrollToEnd && !data.isEmpty()) {
            // Adds the header row: with one header and 20 messages this selects position 20, the
            // last message.
            setSelection(getHeaderViewsCount() + data.size() - 1);
        }
    }

    /**
     * 刷新并滚到第 position 条消息（搜索聊天记录时定位用）。
     */
    public void notifyDataSetInvalidated(int position) {
        adapter.notifyDataSetChanged();
        // An out-of-range position still refreshes but does not move the list.
        if (position >= 0 && position < data.size()) {
            setSelection(getHeaderViewsCount() + position);
        }
    }

    /**
     * 在顶部加入了 count 条更早的消息：保持原来看到的消息不动。
     */
    public void notifyDataSetAddedItemsToTop(int count) {
        // Records the first visible position and its pixel offset, then shifts the position by
        // count after the refresh. With first 5, offset -30 and 20 new messages, position 25 is
        // shown at -30, which is the same message in the same place.
        int first = getFirstVisiblePosition();
        View top = getChildAt(0);
        int offset = top == null ? 0 : top.getTop();
        adapter.notifyDataSetChanged();
        setSelectionFromTop(first + count, offset);
    }

    /**
     * 当前是否停在列表底部（新消息到来时据此决定是否滚到底）。
     */
    public boolean shouldScrollToBottom() {
        // getCount includes the header, so this is true when the last or second-to-last row is
        // visible; with 21 rows the last visible position must be at least 19.
        return getLastVisiblePosition() >= getCount() - 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch down resets the bottom input area, while the super call keeps normal
        // scrolling and clicks.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && chatBottomView != null) {
            chatBottomView.reset();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 提示消息（居中小字）；916 邀请申请不是提示，显示成气泡，群主点开去确认。
     */
    private static boolean isTip(int type) {
        // TYPE_TIP, TYPE_BACK and the range 900 to 999 count as tips, except 916, which takes the
        // bubble path.
        return type == XmppMessageHandler.TYPE_TIP || type == XmppMessageHandler.TYPE_BACK || (type >= 900 && type < 1000 && type != 916);
    }

    private class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when older messages are added on top.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored; each call builds a new row, so no view state outlives a
            // refresh.
            return bind(position);
        }
    }

    /**
     * position is the data index without the header; the menu's delete and recall actions report
     * the same index.
     */
    private View bind(int position) {
        Context context = getContext();
        ChatMessage message = data.get(position);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(12), dp(6), dp(12), dp(6));
        // A tap on the row outside the avatar and bubble is reported as onEmptyTouch.
        root.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEmptyTouch();
            }
        });

        long time = message.getTimeSend();
        long previous = position > 0 ? data.get(position - 1).getTimeSend() : 0;
        // The first message always gets a time line. Later ones get one only when more than
        // TIME_GAP from the previous message in either direction: 1000 then 1400 differ by 400 and
        // get a line, while 1000 then 1200 do not.
        if (position == 0 || Math.abs(time - previous) > TIME_GAP) {
            TextView timeView = new TextView(context);
            timeView.setText(TimeUtil.getFriendlyTimeDesc(time));
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            timeView.setTextColor(Color.parseColor("#999999"));
            timeView.setGravity(Gravity.CENTER);
            root.addView(timeView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        if (isTip(message.getType())) {
            TextView tip = new TextView(context);
            tip.setText(HtmlUtils.addSmileysToMessage(message.getContent(), false));
            tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tip.setTextColor(Color.parseColor("#999999"));
            tip.setGravity(Gravity.CENTER);
            tip.setPadding(0, dp(4), 0, dp(4));
            tip.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTipMessageClick(message);
                }
            });
            root.addView(tip, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Tips return early, so they get no avatar, state or long-press menu.
            return root;
        }

        boolean mine = message.isMySend();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // END pushes own messages to the right, START keeps others on the left.
        row.setGravity(mine ? Gravity.END : Gravity.START);

        ImageView avatar = new ImageView(context);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(40), dp(40));
        try {
            // A failed avatar load leaves the image empty instead of failing the whole row.
            AvatarHelper.getInstance().displayAvatar(message.getFromUserId(), avatar);
        } catch (Exception ignored) {
        }
        avatar.setOnClickListener(v -> {
            if (listener == null) return;
            if (mine) {
                listener.onMyAvatarClick();
            } else {
                listener.onFriendAvatarClick(message.getFromUserId());
            }
        });
        // Returning true consumes the long press so the click does not also fire; on own avatars
        // it does nothing else.
        avatar.setOnLongClickListener(v -> {
            if (listener != null && !mine) {
                listener.LongAvatarClick(message);
            }
            return true;
        });

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(mine ? Gravity.END : Gravity.START);
        column.setPadding(dp(8), 0, dp(8), 0);
        // Nicknames show only for other senders in group chats.
        if (chatListType == ChatListType.GROUP && !mine) {
            TextView name = new TextView(context);
            name.setText(message.getFromUserName());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(Color.parseColor("#999999"));
            name.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNickNameClick(message.getFromUserName());
                }
            });
            column.addView(name);
        }
        View bubble = bubble(context, message, mine);
        bubble.setOnClickListener(v -> onBubbleClick(message));
        bubble.setOnLongClickListener(v -> {
            showMenu(message, position);
            return true;
        });
        column.addView(bubble);

        View state = state(context, message, mine);
        // Zero width with weight 1 lets the column take the space left beside the avatar and
        // state.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        // Own rows are added as state, column, avatar so the avatar ends up on the right; others
        // are added as avatar, column.
        if (mine) {
            if (state != null) {
                row.addView(state);
            }
            row.addView(column, columnParams);
            row.addView(avatar, avatarParams);
        } else {
            row.addView(avatar, avatarParams);
            row.addView(column, columnParams);
        }
        root.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return root;
    }

    private View bubble(Context context, ChatMessage message, boolean mine) {
        int type = message.getType();
        // 阅后即焚的图片不在列表里显示，只显示"[图片]"，点开后在 SingleImagePreviewActivity 看一次
        if ((type == 2 && !message.getIsReadDel()) || type == 5) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setMaxWidth(dp(140));
            image.setMaxHeight(dp(180));
            image.setMinimumWidth(dp(60));
            image.setMinimumHeight(dp(60));
            image.setBackgroundColor(Color.parseColor("#EEEEEE"));
            Object source = message.getContent();
            // An existing local copy is loaded in preference to the content address.
            if (!TextUtils.isEmpty(message.getFilePath()) && new File(message.getFilePath()).exists()) {
                source = new File(message.getFilePath());
            }
            try {
                Glide.with(context).load(source).into(image);
            } catch (Exception ignored) {
            }
            return image;
        }
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(mine ? Color.WHITE : Color.parseColor("#333333"));
        text.setPadding(dp(10), dp(8), dp(10), dp(8));
        text.setMaxWidth(dp(240));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(6));
        background.setColor(mine ? Color.parseColor("#008BFF") : Color.WHITE);
        text.setBackground(background);
        text.setText(content(context, message));
        return text;
    }

    private CharSequence content(Context context, ChatMessage message) {
        int type = message.getType();
        // Fallback label from ChatMessage.getSimpleContent, used by every case except 1.
        String simple = ChatMessage.getSimpleContent(context, type, message.getContent());
        switch (type) {
            case 1:
                return HtmlUtils.addSmileysToMessage(message.getContent(), false);
            case 94:
                return replyQuote(context, message) + HtmlUtils.addSmileysToMessage(message.getContent(), false);
            case 3:
                // The ▶ mark shows while VoicePlayer reports this packet id as playing; playVoice
                // triggers the redraws that add and clear it.
                return simple + " " + message.getTimeLen() + "″"
                        + (TextUtils.equals(VoicePlayer.instance().getVoiceMsgId(), message.getPacketId()) ? " ▶" : "");
            case 4:
            case 9:
                return simple + " " + (TextUtils.isEmpty(message.getGeographicStr()) ? "" : message.getGeographicStr());
            case 8:
            case 15:
                return simple + " " + (message.getContent() == null ? "" : message.getContent());
            case 6:
                return simple + (message.getTimeLen() > 0 ? " " + message.getTimeLen() + "″" : "");
            case 916:
                return simple + " " + inviteText(message);
            default:
                return simple;
        }
    }

    /**
     * 回复消息引用的原消息（objectId 里是原消息的 JSON），显示为 "「名字：内容」" 一行。
     */
    private String replyQuote(Context context, ChatMessage message) {
        // An empty objectId means no quote. Otherwise, a quoted sender "A" with simple content
        // "hi" gives "「A：hi」" followed by a newline.
        if (TextUtils.isEmpty(message.getObjectId())) {
            return "";
        }
        try {
            ChatMessage quoted = new Gson().fromJson(message.getObjectId(), ChatMessage.class);
            if (quoted == null) {
                return "";
            }
            return "「" + (quoted.getFromUserName() == null ? "" : quoted.getFromUserName()) + "："
                    + ChatMessage.getSimpleContent(context, quoted.getType(), quoted.getContent()) + "」\n";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 邀请进群需群主确认（916）的说明：邀请理由。
     */
    private String inviteText(ChatMessage message) {
        JSONObject json = parseJson(message.getObjectId());
        String reason = json == null ? null : json.getString("reason");
        // Empty when the JSON is missing, unreadable or has no reason.
        return TextUtils.isEmpty(reason) ? "" : reason;
    }

    /**
     * Null for empty or malformed text, so callers need only a null check.
     */
    private static JSONObject parseJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return JSONObject.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    private View state(Context context, ChatMessage message, boolean mine) {
        // Others' messages get no state view, and bind then adds nothing.
        if (!mine) {
            return null;
        }
        TextView state = new TextView(context);
        state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        state.setGravity(Gravity.CENTER_VERTICAL);
        // A failed own message shows a red "!" whose tap asks the listener to resend.
        if (message.getMessageState() == FAILED) {
            state.setText("!");
            state.setTextColor(Color.parseColor("#FF4D4F"));
            state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            state.setPadding(dp(6), 0, dp(6), 0);
            state.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSendAgain(message);
                }
            });
        } else if (message.getMessageState() == SENDING) {
            // File types still uploading show getUploadSchedule as a percentage, e.g. 40 shows
            // "40%".
            boolean uploading = ChatMessage.isFileType(message.getType()) && !message.isUpload();
            state.setText(uploading ? message.getUploadSchedule() + "%" : "发送中");
            state.setTextColor(Color.parseColor("#999999"));
        } else if (chatListType != ChatListType.GROUP && message.isSendRead()) {
            state.setText("已读");
            state.setTextColor(Color.parseColor("#999999"));
        } else {
            // Sent but unread, or read in a group, shows no state.
            return null;
        }
        return state;
    }

    private void onBubbleClick(ChatMessage message) {
        int type = message.getType();
        // Read-and-delete images use their own one-time viewer, never the shared preview.
        if (type == 2 && message.getIsReadDel()) {
            openReadDelImage(message);
        } else if (type == 2 || type == 6) {
            openPreview(message);
        } else if (type == 8) {
            // For type 8 the objectId is treated as a user id and opened like an avatar tap.
            if (listener != null && !TextUtils.isEmpty(message.getObjectId())) {
                listener.onFriendAvatarClick(message.getObjectId());
            }
        } else if (type == XmppMessageHandler.TYPE_INVITE_VOICE || type == XmppMessageHandler.TYPE_CANCEL_VOICE || type == 104
                || type == XmppMessageHandler.TYPE_INVITE_VIDEO || type == XmppMessageHandler.TYPE_CANCEL_VIDEO || type == 114) {
            if (listener != null) {
                // 语音通话记录按 103，视频通话记录按 113 回拨
                listener.onCallListener(type == XmppMessageHandler.TYPE_INVITE_VOICE ? XmppMessageHandler.TYPE_CANCEL_VOICE
                        : type == XmppMessageHandler.TYPE_INVITE_VIDEO ? XmppMessageHandler.TYPE_CANCEL_VIDEO : type);
            }
        } else {
            switch (type) {
                case 3:
                    playVoice(message);
                    break;
                case 4:
                    openLocation(message);
                    break;
                case 5:
                    openGif(message);
                    break;
                case 9:
                    openFile(message);
                    break;
                case 15:
                    openShare(message);
                    break;
                case 916:
                    openInviteConfirm(message);
                    break;
            }
            // Only this branch reports onMessageClick; images, videos, type 8 and call records do
            // not.
            if (listener != null) {
                listener.onMessageClick(message);
            }
        }
    }

    private String loginUserId() {
        User self = CoreManager.getSelf(getContext());
        // Null when no user is signed in; markDownloaded and openInviteConfirm then skip their
        // database lookups.
        return self == null ? null : self.getUserId();
    }

    /**
     * 播放或停止语音；本地没有文件时先下载。
     */
    private void playVoice(ChatMessage message) {
        // Tapping the message that is already playing stops it, so the bubble works as a toggle.
        if (TextUtils.equals(VoicePlayer.instance().getVoiceMsgId(), message.getPacketId())) {
            VoicePlayer.instance().stop();
            return;
        }
        String path = message.getFilePath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            VoicePlayer.instance().play(message.getPacketId(), path, adapter::notifyDataSetChanged);
            // Redraws at once to show the ▶ mark; the callback passed to play redraws again later.
            adapter.notifyDataSetChanged();
            return;
        }
        // Without a local file the voice is downloaded first and played when the download
        // completes.
        download(message, filePath -> {
            VoicePlayer.instance().play(message.getPacketId(), filePath, adapter::notifyDataSetChanged);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * 文件：已下载的用系统应用打开，否则下载到本地。
     */
    private void openFile(ChatMessage message) {
        String path = message.getFilePath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            viewFile(new File(path));
            return;
        }
        ToastUtil.show("开始下载");
        // The first tap only downloads; once filePath is set, a later tap opens the file.
        download(message, filePath -> ToastUtil.show("已下载到 " + filePath));
    }

    private void viewFile(File file) {
        String name = file.getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority is the package name plus ".fileProvider", which must match the app's
            // FileProvider declaration; the opening app gets read permission.
            intent.setDataAndType(androidx.core.content.FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".fileProvider", file), mime == null ? "*/*" : mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(intent);
        } catch (Exception e) {
            // When no app can open the file or no URI can be built, the user is told where the
            // file is.
            ToastUtil.show("文件在 " + file.getAbsolutePath());
        }
    }

    private interface Downloaded {
        /**
         * Receives the local path once the file is available.
         */
        void onDownloaded(String filePath);
    }

    /**
     * 下载消息的文件（content 是服务器地址），完成后记下本地路径。
     */
    private void download(ChatMessage message, Downloaded done) {
        // content holds the download address; without it nothing is fetched.
        if (TextUtils.isEmpty(message.getContent())) {
            ToastUtil.show("文件不存在");
            return;
        }
        Downloader.getInstance().addDownload(message.getContent(), new DownloadListener() {
            @Override
            public void onStarted(String uri, View view) {
            }

            @Override
            public void onFailed(String uri, FailReason failReason, View view) {
                ToastUtil.show("下载失败");
            }

            @Override
            public void onComplete(String uri, String filePath, View view) {
                // Records the path on the in-memory message before the callback, so later taps
                // find the file locally.
                message.setFilePath(filePath);
                markDownloaded(message);
                done.onDownloaded(filePath);
            }

            @Override
            public void onCancelled(String uri, View view) {
            }
        });
    }

    /**
     * 记为已下载（916 借它记为已处理）：列表里的消息和本地库。
     */
    private void markDownloaded(ChatMessage message) {
        // The in-memory flag is always set; the database row is updated only when both the current
        // user and the peer are known.
        message.setDownload(true);
        String me = loginUserId();
        if (me != null && toUserId != null) {
            ChatMessageDao.getInstance().updateMessageDownloadState(me, toUserId, message.get_id(), true, message.getFilePath());
        }
    }

    /**
     * 位置：用地图应用打开（location_x 纬度，location_y 经度，objectId 地址）。
     */
    private void openLocation(ChatMessage message) {
        // With x 30.5, y 114.3 and address "Library", the URI is
        // "geo:30.5,114.3?q=30.5,114.3(Library)".
        String label = TextUtils.isEmpty(message.getObjectId()) ? "" : "(" + message.getObjectId() + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("geo:" + message.getLocation_x() + ","
                + message.getLocation_y() + "?q=" + message.getLocation_x() + "," + message.getLocation_y() + label));
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            // With no map app, the address is shown instead, or a notice when there is no address.
            ToastUtil.show(TextUtils.isEmpty(message.getObjectId()) ? "没有可用的地图应用" : message.getObjectId());
        }
    }

    /**
     * 阅后即焚的图片：下载到本地后在 SingleImagePreviewActivity 打开（禁止截屏、不能保存），
     * 关闭时它发出 MessageEventClickFire，聊天页删除这条消息。
     */
    private void openReadDelImage(ChatMessage message) {
        String path = message.getFilePath();
        // The same opener serves an existing local file and a finished download.
        Downloaded open = filePath -> {
            Intent intent = new Intent(getContext(), SingleImagePreviewActivity.class);
            intent.putExtra("image_uri", message.getContent());
            intent.putExtra("image_path", filePath);
            intent.putExtra("isReadDel", true);
            intent.putExtra("DEL_PACKEDID", message.getPacketId());
            getContext().startActivity(intent);
        };
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            open.onDownloaded(path);
        } else {
            download(message, open);
        }
    }

    private void openGif(ChatMessage message) {
        Intent intent = new Intent(getContext(), SingleImagePreviewActivity.class);
        intent.putExtra("image_uri", message.getContent());
        // The local path is passed only when the file exists; the viewer always gets the address
        // in image_uri.
        if (!TextUtils.isEmpty(message.getFilePath()) && new File(message.getFilePath()).exists()) {
            intent.putExtra("image_path", message.getFilePath());
        }
        getContext().startActivity(intent);
    }

    /**
     * 分享的服务页（15）：objectId 是页面地址，content 是服务名。
     */
    private void openShare(ChatMessage message) {
        if (TextUtils.isEmpty(message.getObjectId())) {
            return;
        }
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, message.getObjectId());
        intent.putExtra(WebViewActivity.EXTRA_NAME, message.getContent());
        getContext().startActivity(intent);
    }

    /**
     * 群主收到的邀请确认（916）：打开确认页；已确认过的（download 记为已处理）不再打开。
     */
    private void openInviteConfirm(ChatMessage message) {
        // Skips invitations the user sent and those already marked handled.
        if (message.isMySend() || message.isDownload()) {
            return;
        }
        JSONObject json = parseJson(message.getObjectId());
        if (json == null) {
            return;
        }
        String roomJid = json.getString("roomJid");
        String me = loginUserId();
        // When the room is not found locally, roomId is null and the current user is passed as
        // creator.
        Friend room = me == null ? null : FriendDao.getInstance().getFriend(me, roomJid);
        // The page is started for result from the view's context, which must be an Activity; the
        // result comes back under REQUEST_CODE_INVITE_CONFIRM.
        Intent intent = new Intent(getContext(), InviteConfirmActivity.class);
        intent.putExtra("roomJid", roomJid);
        intent.putExtra("roomId", room == null ? null : room.getRoomId());
        intent.putExtra("roomCreator", room == null ? me : room.getRoomCreateUserId());
        intent.putExtra("reason", json.getString("reason"));
        intent.putExtra("userIds", json.getString("userIds"));
        intent.putExtra("userNames", json.getString("userNames"));
        intent.putExtra("codeStr", json.getString("deptIds"));
        intent.putExtra("codeName", json.getString("deptNames"));
        intent.putExtra("inviteUserId", message.getFromUserId());
        intent.putExtra("inviteUserName", message.getFromUserName());
        intent.putExtra("messageId", message.getPacketId());
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE_INVITE_CONFIRM);
    }

    /**
     * 邀请确认页确认后带回的 messageId：把这条 916 消息记为已处理（本地库和列表）。
     */
    public void setInviteHandled(String messageId) {
        // Stops at the first message with that packet id; an unknown id changes nothing.
        for (ChatMessage m : data) {
            if (TextUtils.equals(messageId, m.getPacketId())) {
                markDownloaded(m);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void openPreview(ChatMessage message) {
        ArrayList<ChatMessage> media = new ArrayList<>();
        int index = 0;
        // Collects every previewable image and video in list order and finds the tapped one by
        // identity. For text, image A, video B, image C, tapping C sends A, B, C with position 2.
        for (ChatMessage m : data) {
            // 阅后即焚的图片不进普通预览
            if ((m.getType() == 2 && !m.getIsReadDel()) || m.getType() == 6) {
                if (m == message) {
                    index = media.size();
                }
                media.add(m);
            }
        }
        Intent intent = new Intent(getContext(), ChatPreviewActivity.class);
        intent.putParcelableArrayListExtra("chatList", media);
        intent.putExtra("position", index);
        intent.putExtra("fromUserId", toUserId);
        getContext().startActivity(intent);
    }

    private void showMenu(ChatMessage message, int position) {
        if (listener != null) {
            listener.onMessageLongClick(message);
        }
        // items and actions are filled in step, so the dialog's which index picks the matching
        // action.
        List<String> items = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        int type = message.getType();
        // Copy is offered for types 1 and 94 and copies the raw content, without the quote line.
        if (type == 1 || type == 94) {
            items.add("复制");
            actions.add(() -> {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", message.getContent()));
                    ToastUtil.show("已复制");
                }
            });
        }
        // Forwarding is left out for read-and-delete messages, type 3 and failed sends.
        if (!message.getIsReadDel() && type != 3 && message.getMessageState() != FAILED) {
            items.add("转发");
            actions.add(() -> {
                Intent intent = new Intent(getContext(), ForwardActivity.class);
                intent.putExtra("messageId", message.getPacketId());
                intent.putExtra("fromUserId", toUserId);
                getContext().startActivity(intent);
            });
        }
        if (!subscribe) {
            items.add("回复");
            actions.add(() -> {
                if (chatBottomView != null) {
                    // The input area switches to reply mode before the listener learns which
                    // message is quoted.
                    chatBottomView.setReplay();
                }
                if (listener != null) {
                    listener.onMessageReplay(message);
                }
            });
        }
        // Recall needs an own message in state 1, in a chat that is not a subscription.
        if (!subscribe && message.isMySend() && message.getMessageState() == 1) {
            items.add("撤回");
            actions.add(() -> {
                if (listener != null) {
                    listener.onMessageBack(message, position);
                }
            });
        }
        items.add("删除");
        actions.add(() -> {
            // Deletion goes out as a broadcast limited to this app's package and carries the data
            // index; the list itself is not changed here.
            Intent intent = new Intent("com.edu.chengyichat_message_delete");
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("CHAT_REMOVE_MESSAGE_POSITION", position);
            getContext().sendBroadcast(intent);
        });
        new AlertDialog.Builder(getContext())
                .setItems(items.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    /**
     * 下拉加载更早的消息。
     */
    public interface RefreshListener {
        void onHeaderRefreshing();
    }

    /**
     * 消息列表里的点击。
     */
    public interface MessageEventListener {
        void onMessageClick(ChatMessage chatMessage);

        void onMessageLongClick(ChatMessage chatMessage);

        void onMyAvatarClick();

        void onFriendAvatarClick(String fromUserId);

        void LongAvatarClick(ChatMessage chatMessage);

        void onNickNameClick(String name);

        void onTipMessageClick(ChatMessage message);

        void onMessageReplay(ChatMessage message);

        void onSendAgain(ChatMessage message);

        /**
         * position is the data index of the message, without the header.
         */
        void onMessageBack(ChatMessage chatMessage, int position);

        /**
         * Receives the call type after the invite types are mapped to their cancel types.
         */
        void onCallListener(int callType);

        /**
         * Fired for taps on a row outside its avatar and bubble.
         */
        void onEmptyTouch();

        void clickGroupAssistant(GroupAssistantDetail groupAssistantDetail);
    }
}
