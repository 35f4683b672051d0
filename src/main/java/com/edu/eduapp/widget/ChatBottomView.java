/*
 * Inflates the chat input layout into itself and wires every control to a ChatBottomListener,
 * ignoring actions while no listener is set. The input row switches between a text field and a
 * hold-to-talk button, and for public accounts it swaps with a menu bar. The emoji and "more"
 * panels exclude each other and the keyboard. Typing toggles send and more buttons, throttles
 * typing notifications and detects "@" in groups. Voice messages are recorded with one reused
 * VoiceRecorder, driven by press, drag and release on the record button. Hosts configure it
 * through setGroup, setEquipment, setPublicChatMenu and fillRoomMenu before use.
 */
package com.edu.eduapp.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.edu.eduapp.R;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.common.CommonPersist;
import com.edu.eduapp.function.chat.tools.EmojiManagerActivity;
import com.edu.eduapp.function.other.WebViewActivity;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.xmpp.audio_x.VoiceRecorder;
import com.edu.eduapp.xmpp.bean.PublicMenu;
import com.edu.eduapp.xmpp.bean.collection.Collectiion;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 聊天页底部的输入栏：文字输入和发送、按住录音、表情面板（常用表情和收藏的表情）、
 * 更多面板（相册、拍摄、语音通话、视频通话、位置、名片、文件），公众号聊天时的菜单栏。
 * 所有操作通过 {@link ChatBottomListener} 交给聊天页。
 */
public class ChatBottomView extends LinearLayout {

    /**
     * Request code passed with the RECORD_AUDIO permission prompt in startRecord.
     */
    private static final int REQUEST_RECORD_AUDIO = 0x3a1;
    /**
     * 两次"正在输入"通知的最短间隔（毫秒）。
     */
    private static final long INPUT_STATE_INTERVAL = 3000;
    /**
     * 录音时手指上移超过这个距离（像素）松开即取消。
     */
    private static final int CANCEL_DISTANCE = 150;

    /**
     * Fixed emoji strings; fillEmojis puts them into the grid once, and a tap inserts the string
     * at the cursor.
     */
    private static final String[] EMOJIS = {
            "😀", "😁", "😂", "😊", "😍", "😘", "😜", "😎",
            "😭", "😡", "😱", "😴", "🤔", "🙏", "👍", "👎",
            "👏", "💪", "🎉", "❤", "🌹", "☕", "🍺", "🎂"};

    private EditText mChatEdit;
    private TextView mRecordButton;
    private ImageView mVoiceSwitch;
    private ImageView mMenuSwitch;
    private ImageView mEmojiButton;
    private ImageView mMoreButton;
    private Button mSendButton;
    private View mInputRow;
    private View mPublicMenuBar;
    private LinearLayout mPublicMenuItems;
    private View mEmojiPanel;
    private GridLayout mEmojiGrid;
    private LinearLayout mCollectionList;
    private View mMorePanel;
    private View mMoreAudio;
    private View mMoreVideo;

    private ChatBottomListener mListener;
    /**
     * One recorder for the view's lifetime; its recording state decides whether cancel and move
     * events do anything.
     */
    private final VoiceRecorder mRecorder = new VoiceRecorder();
    private boolean mVoiceMode;
    /**
     * Set by setReplay and cleared by resetReplay or by the delete key on an empty field; it only
     * affects that delete-key handling.
     */
    private boolean mReplay;
    private boolean mGroup;
    /**
     * elapsedRealtime of the last onInputState call; 0 means none has been sent yet.
     */
    private long mLastInputState;

    public ChatBottomView(Context context) {
        this(context, null);
    }

    public ChatBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls in initView can find them.
        LayoutInflater.from(context).inflate(R.layout.chat_bottom_bar, this, true);
        initView();
    }

    private void initView() {
        mInputRow = findViewById(R.id.chat_bottom_input_row);
        mChatEdit = findViewById(R.id.chat_bottom_edit);
        mRecordButton = findViewById(R.id.chat_bottom_record);
        mVoiceSwitch = findViewById(R.id.chat_bottom_voice_switch);
        mMenuSwitch = findViewById(R.id.chat_bottom_menu_switch);
        mEmojiButton = findViewById(R.id.chat_bottom_emoji);
        mMoreButton = findViewById(R.id.chat_bottom_more);
        mSendButton = findViewById(R.id.chat_bottom_send);
        mPublicMenuBar = findViewById(R.id.chat_bottom_public_menu);
        mPublicMenuItems = findViewById(R.id.chat_bottom_public_menu_items);
        mEmojiPanel = findViewById(R.id.chat_bottom_emoji_panel);
        mEmojiGrid = findViewById(R.id.chat_bottom_emoji_grid);
        mCollectionList = findViewById(R.id.chat_bottom_collection);
        mMorePanel = findViewById(R.id.chat_bottom_more_panel);
        mMoreAudio = findViewById(R.id.chat_more_audio);
        mMoreVideo = findViewById(R.id.chat_more_video);

        mChatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 群聊里新输入的 "@" 打开选人
                if (mGroup && count == 1 && s.charAt(start) == '@' && mListener != null) {
                    mListener.sendAt();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText("") after sending, which swaps the
                // send button back to the more button. Throttle example: a notice at 10000 ms,
                // edits at 11000 and 12500 ms are skipped, and an edit at 13001 ms sends again
                // because 3001 > 3000.
                boolean hasText = s.length() > 0;
                mSendButton.setVisibility(hasText ? VISIBLE : GONE);
                mMoreButton.setVisibility(hasText ? GONE : VISIBLE);
                if (hasText && mListener != null) {
                    long now = SystemClock.elapsedRealtime();
                    if (mLastInputState == 0 || now - mLastInputState > INPUT_STATE_INTERVAL) {
                        mLastInputState = now;
                        mListener.onInputState();
                    }
                }
            }
        });
        // 回复状态下在空输入框里按删除键取消回复
        mChatEdit.setOnKeyListener((v, keyCode, event) -> {
            // Matching only ACTION_DOWN keeps the key's UP event from cancelling twice. Returning
            // true consumes the delete, since there is nothing to delete anyway.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && mChatEdit.getText().length() == 0 && mReplay) {
                mReplay = false;
                if (mListener != null) {
                    mListener.cancelReplay();
                }
                return true;
            }
            return false;
        });
        // Focusing the field brings up the keyboard, so the panels are closed to avoid showing
        // both.
        mChatEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hidePanels();
            }
        });

        mSendButton.setOnClickListener(v -> {
            // Whitespace-only text is ignored and left in the field. The field is cleared before
            // the callback, so the listener gets the trimmed text.
            String text = mChatEdit.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            mChatEdit.setText("");
            if (mListener != null) {
                mListener.clickBottomSend(text);
            }
        });
        mVoiceSwitch.setOnClickListener(v -> setVoiceMode(!mVoiceMode));
        mEmojiButton.setOnClickListener(v -> togglePanel(mEmojiPanel));
        mMoreButton.setOnClickListener(v -> togglePanel(mMorePanel));
        mMenuSwitch.setOnClickListener(v -> showPublicMenu(true));
        // Leaves the public menu bar and shows the normal input row again.
        findViewById(R.id.chat_bottom_keyboard_switch).setOnClickListener(v -> showPublicMenu(false));
        mRecordButton.setOnTouchListener(this::onRecordTouch);

        findViewById(R.id.chat_more_photo).setOnClickListener(v -> {
            if (mListener != null) mListener.clickPhoto();
        });
        findViewById(R.id.chat_more_camera).setOnClickListener(v -> {
            if (mListener != null) mListener.clickCamera();
        });
        mMoreAudio.setOnClickListener(v -> {
            if (mListener != null) mListener.clickAudio();
        });
        mMoreVideo.setOnClickListener(v -> {
            if (mListener != null) mListener.clickVideoChat();
        });
        findViewById(R.id.chat_more_location).setOnClickListener(v -> {
            if (mListener != null) mListener.clickLocation();
        });
        findViewById(R.id.chat_more_card).setOnClickListener(v -> {
            if (mListener != null) mListener.clickCard();
        });
        findViewById(R.id.chat_more_file).setOnClickListener(v -> {
            if (mListener != null) mListener.clickFile();
        });

        fillEmojis();
    }

    public void setChatBottomListener(ChatBottomListener listener) {
        mListener = listener;
    }

    public EditText getmChatEdit() {
        return mChatEdit;
    }

    /**
     * 和自己的其他设备聊天时没有音视频通话。
     */
    public void setEquipment(boolean equipment) {
        // true hides both call entries and false shows both, so the last of setEquipment, setGroup
        // or setPublicChatMenu decides.
        mMoreAudio.setVisibility(equipment ? GONE : VISIBLE);
        mMoreVideo.setVisibility(equipment ? GONE : VISIBLE);
    }

    /**
     * 群聊：输入 "@" 时选择要提醒的成员；群里不能发起一对一的音视频通话。
     */
    public void setGroup(boolean group) {
        // Passes group to setEquipment, so setGroup(false) shows the call entries again even after
        // an earlier setEquipment(true); call order matters.
        mGroup = group;
        setEquipment(group);
    }

    /**
     * 公众号聊天：底部先显示菜单栏，可以切换回输入框。
     */
    public void setPublicChatMenu() {
        // Shows the menu toggle instead of the voice toggle, hides calls, and starts on the menu
        // bar.
        mMenuSwitch.setVisibility(VISIBLE);
        mVoiceSwitch.setVisibility(GONE);
        setEquipment(true);
        showPublicMenu(true);
    }

    /**
     * 填充公众号菜单：有二级菜单的点开后选择，其余直接打开链接。
     */
    public void fillRoomMenu(List<PublicMenu> menus) {
        // Previous items are always removed. A null list leaves an empty bar and does not switch
        // to menu mode; a non-null list shows the menu bar.
        mPublicMenuItems.removeAllViews();
        if (menus == null) {
            return;
        }
        for (PublicMenu menu : menus) {
            TextView item = new TextView(getContext());
            item.setText(menu.getName());
            item.setGravity(android.view.Gravity.CENTER);
            item.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
            item.setOnClickListener(v -> onPublicMenuClick(menu));
            // Zero width with weight 1 splits the bar equally, for example three menus get a third
            // each.
            mPublicMenuItems.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        showPublicMenu(true);
    }

    private void onPublicMenuClick(PublicMenu menu) {
        // A non-empty sub-list opens a chooser dialog where which is the index into subMenus;
        // otherwise the item opens its own URL.
        final List<PublicMenu> subMenus = menu.getMenuList();
        if (subMenus != null && !subMenus.isEmpty()) {
            String[] names = new String[subMenus.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = subMenus.get(i).getName();
            }
            new AlertDialog.Builder(getContext())
                    .setTitle(menu.getName())
                    .setItems(names, (dialog, which) -> openMenuUrl(subMenus.get(which)))
                    .show();
        } else {
            openMenuUrl(menu);
        }
    }

    private void openMenuUrl(PublicMenu menu) {
        // Items without a URL do nothing; the name is passed along as the page title extra.
        if (TextUtils.isEmpty(menu.getUrl())) {
            return;
        }
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, menu.getUrl());
        intent.putExtra(WebViewActivity.EXTRA_NAME, menu.getName());
        getContext().startActivity(intent);
    }

    private void showPublicMenu(boolean show) {
        // The menu bar and the input row are never visible together; showing the menu also closes
        // panels and the keyboard.
        mPublicMenuBar.setVisibility(show ? VISIBLE : GONE);
        mInputRow.setVisibility(show ? GONE : VISIBLE);
        if (show) {
            hidePanels();
            hideKeyboard();
        }
    }

    /**
     * 收起表情和更多面板，隐藏软键盘。
     */
    public void reset() {
        hidePanels();
        hideKeyboard();
    }

    /**
     * 开始回复一条消息（由消息列表调用）。
     */
    public void setReplay() {
        // Switches back to text mode so the reply can be typed.
        mReplay = true;
        setVoiceMode(false);
    }

    /**
     * 回复已发出或取消。
     */
    public void resetReplay() {
        mReplay = false;
    }

    /**
     * 放弃正在进行的录音（离开页面时）。
     */
    public void recordCancel() {
        // Does nothing when no recording is running, so it is safe to call on every page exit and
        // touch cancel.
        if (mRecorder.isRecording()) {
            mRecorder.cancel();
            mRecordButton.setText(R.string.chat_hold_to_talk);
        }
    }

    private void hidePanels() {
        mEmojiPanel.setVisibility(GONE);
        mMorePanel.setVisibility(GONE);
    }

    private void hideKeyboard() {
        if (getContext() instanceof Activity) {
            InputUtil.hideInput((Activity) getContext());
        }
        mChatEdit.clearFocus();
    }

    private void togglePanel(View panel) {
        // Visibility is read before hidePanels. So tapping "more" while emoji is open gives show =
        // true and swaps panels, while tapping an already-open panel gives show = false and just
        // closes it.
        boolean show = panel.getVisibility() != VISIBLE;
        hidePanels();
        if (show) {
            if (panel == mEmojiPanel) {
                // Opening emoji leaves voice mode and rebuilds the saved list each time, so
                // changes made in EmojiManagerActivity appear on the next open.
                setVoiceMode(false);
                fillCollections();
            }
            hideKeyboard();
            panel.setVisibility(VISIBLE);
        }
    }

    private void setVoiceMode(boolean voiceMode) {
        mVoiceMode = voiceMode;
        mRecordButton.setVisibility(voiceMode ? VISIBLE : GONE);
        mChatEdit.setVisibility(voiceMode ? GONE : VISIBLE);
        mVoiceSwitch.setImageResource(voiceMode ? R.drawable.chat_keyboard : R.drawable.chat_voice);
        // In voice mode send is hidden and more is shown whatever the text. On leaving it, the
        // buttons change only if the field has text, since empty text already means more is
        // visible.
        if (voiceMode) {
            reset();
            mSendButton.setVisibility(GONE);
            mMoreButton.setVisibility(VISIBLE);
        } else if (mChatEdit.getText().length() > 0) {
            mSendButton.setVisibility(VISIBLE);
            mMoreButton.setVisibility(GONE);
        }
    }

    private void fillEmojis() {
        for (String emoji : EMOJIS) {
            TextView item = new TextView(getContext());
            item.setText(emoji);
            item.setTextSize(22);
            item.setGravity(android.view.Gravity.CENTER);
            item.setPadding(4, 8, 4, 8);
            item.setOnClickListener(v -> {
                // getSelectionStart is -1 when the field has no selection, so the emoji is then
                // inserted at position 0.
                int start = Math.max(mChatEdit.getSelectionStart(), 0);
                mChatEdit.getText().insert(start, emoji);
            });
            // Zero width with column weight 1f makes the columns share the grid width equally.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            mEmojiGrid.addView(item, params);
        }
    }

    /**
     * 收藏的表情：第一个（type 7）是"添加"，打开表情管理；GIF 按动画表情发送，其余按图片发送。
     */
    private void fillCollections() {
        mCollectionList.removeAllViews();
        // 64 dp truncated to pixels, for example 192 px at density 3.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        // Reads the shared CommonPersist.emojis list as it is at this moment, so the panel
        // reflects it only as of the last open.
        for (Collectiion collection : CommonPersist.emojis) {
            ImageView item = new ImageView(getContext());
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.setPadding(4, 4, 4, 4);
            if (collection.getType() == 7) {
                item.setImageResource(R.drawable.chat_emoji_add);
                item.setContentDescription(getContext().getString(R.string.chat_emoji_add));
                item.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), EmojiManagerActivity.class)));
            } else {
                final String url = collection.getUrl();
                GlideUtil.loadNetPic(item, url, R.drawable.default_picture_background, R.drawable.default_picture_background);
                item.setOnClickListener(v -> {
                    if (mListener == null || TextUtils.isEmpty(url)) {
                        return;
                    }
                    // Case-insensitive check, so "a.GIF" is sent with sendGif; any other ending
                    // goes to sendCollection.
                    if (url.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                        mListener.sendGif(url);
                    } else {
                        mListener.sendCollection(url);
                    }
                });
            }
            mCollectionList.addView(item, new LinearLayout.LayoutParams(size, size));
        }
    }

    private boolean onRecordTouch(View v, MotionEvent event) {
        // getY is relative to the button, so negative values mean above its top edge. Returning
        // true on ACTION_DOWN is what makes this view receive the later move and up events.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecorder.isRecording()) {
                    // For example, y = -200 is less than -150, so the hint reads release-to-cancel
                    // and releasing there cancels instead of sending.
                    mRecordButton.setText(event.getY() < -CANCEL_DISTANCE
                            ? R.string.chat_release_to_cancel : R.string.chat_release_to_send);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Also runs when nothing was started, for example after a permission denial;
                // finishRecord then ignores the negative count from stop().
                if (event.getY() < -CANCEL_DISTANCE) {
                    recordCancel();
                } else {
                    finishRecord();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                recordCancel();
                return true;
        }
        return false;
    }

    private void startRecord() {
        // Without the permission it only asks for it and returns, so the user has to press again
        // after granting.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (getContext() instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) getContext(),
                        new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            }
            ToastUtil.show(R.string.chat_no_record_permission);
            return;
        }
        if (mListener != null) {
            // Stops any playing voice message first so it is not picked up in the new recording.
            mListener.stopVoicePlay();
        }
        File dir = new File(MyApplication.getInstance().mAppDir, "voice");
        // A random UUID with dashes removed names an .amr file in the app directory's voice
        // folder.
        File file = new File(dir, UUID.randomUUID().toString().replaceAll("-", "") + ".amr");
        if (mRecorder.start(file)) {
            mRecordButton.setText(R.string.chat_release_to_send);
        } else {
            ToastUtil.show(R.string.record_failed);
        }
    }

    private void finishRecord() {
        // The label is reset before anything else, so it is right even when the recording is
        // dropped.
        mRecordButton.setText(R.string.chat_hold_to_talk);
        int seconds = mRecorder.stop();
        if (seconds < 0) {
            return;
        }
        File file = mRecorder.getFile();
        // Anything under one second, or a missing file, is deleted and reported as too short
        // instead of sent.
        if (seconds < 1 || file == null) {
            if (file != null) {
                file.delete();
            }
            ToastUtil.show(R.string.chat_record_too_short);
            return;
        }
        if (mListener != null) {
            mListener.sendVoice(file.getAbsolutePath(), seconds);
        }
    }

    /**
     * 输入栏的操作。
     */
    public interface ChatBottomListener {
        /**
         * 群聊里输入了 "@"，选择要提醒的成员。
         */
        void sendAt();

        void sendAtMessage(String content);

        void sendText(String content);

        void sendGif(String url);

        /**
         * 发送收藏的表情（已在服务器上的图片地址）。
         */
        void sendCollection(String content);

        /**
         * timeLen is the whole seconds returned by the recorder, at least 1 when called from
         * finishRecord.
         */
        void sendVoice(String filePath, int timeLen);

        /**
         * Called at the start of every voice recording, before the file is created.
         */
        void stopVoicePlay();

        void clickPhoto();

        void clickCamera();

        void clickAudio();

        /**
         * Receives the trimmed, non-empty text after the input field has been cleared.
         */
        void clickBottomSend(String content);

        void clickVideoChat();

        void clickLocation();

        void clickCard();

        void clickFile();

        /**
         * 正在输入（最多每 3 秒一次）。
         */
        void onInputState();

        /**
         * 回复状态下在空输入框里按了删除键。
         */
        void cancelReplay();
    }
}
