/*
 * Lets a user compose and publish an alumni dynamic in one of three modes chosen by the EXTRA_TYPE
 * intent extra: an original post, a post that quotes a public-account message (MP), or a forward
 * of an existing dynamic. For original and MP posts, the local photo paths in mPhotoList are
 * compressed on a background thread unless the picker reported originals. The resulting files go
 * back to the main thread through a Handler, get uploaded, and the returned URL string is passed
 * to release(), which saves the dynamic over HTTP. Forwards skip photos and go straight to
 * forward(). Label and location choices arrive as EventBus events from other screens. Unfinished
 * original posts can be kept as a draft in shared preferences and are restored when the screen
 * opens again.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.AdapterPicture;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.dialog.NoTitleDialog;
import com.edu.eduapp.event.FinishMpListEvent;
import com.edu.eduapp.event.QuoteEvent;
import com.edu.eduapp.event.RefreshEvent;
import com.edu.eduapp.event.selectLabelEvent;
import com.edu.eduapp.function.chat.PicformatUtil;
import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.http.bean.AlumniListBean;
import com.edu.eduapp.http.bean.ForContentBean;
import com.edu.eduapp.http.bean.ForwardBody;
import com.edu.eduapp.http.bean.MpMessageBean;
import com.edu.eduapp.http.bean.Result;
import com.edu.eduapp.http.bean.SaveDynamic;
import com.edu.eduapp.utils.LanguageUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.picture.UploadPicture;
import com.edu.eduapp.utils.share_data.AlumniCacheUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.EditTextWithScrollView;
import com.edu.eduapp.widget.ninegrid.NineGridTestLayout;
import com.edu.eduapp.widget.photopicker.PhotoPagerAdapter;
import com.edu.eduapp.widget.photopicker.SelectModel;
import com.edu.eduapp.widget.photopicker.intent.PhotoPickerIntent;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;

public class ReleaseInfoActivity extends BaseActivity {

    /**
     * Request code for the photo picker, matched in onActivityResult; preview results use the
     * separate literal code 50000.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 1;
    /**
     * Mode values read from the EXTRA_TYPE extra; any missing extra falls back to ORIGINAL.
     */
    public static final int ORIGINAL = 1000;
    public static final int FORWARD = 2000;
    public static final int MP = 3000;
    public static final String EXTRA_TYPE = "DyType";
    public static final String EXTRA_DY = "dynamic";
    public static final String MP_ID = "mp_id"; // 公众号的id

    @BindView(R.id.left_btn)
    TextView left_btn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_btn)
    TextView right_btn;
    @BindView(R.id.content)
    EditTextWithScrollView content;
    @BindView(R.id.contentNum)
    TextView contentNum;
    @BindView(R.id.picture)
    RecyclerView recyclerView;
    @BindView(R.id.label)
    TextView label;
    @BindView(R.id.location)
    TextView location;

    /**
     * Only found after the MP ViewStub is inflated, so it stays null in the other modes and setMp
     * checks for that.
     */
    private TextView mp_content;// 公众号相关内容

    private MpMessageBean mpMessageBean;

    // 设置九宫格适配器
    AdapterPicture adapterPicture;
    private Gson gson = new Gson();

    /**
     * Decides title, photo grid, draft handling and which request the publish button sends; it is
     * set once in initView.
     */
    private int type = ORIGINAL;

    /**
     * Local file paths of the chosen photos, shared by the grid adapter, the picker, compression,
     * upload and the draft.
     */
    List<String> mPhotoList = new ArrayList<>();

    // 标签、经纬度和地址名称
    private selectLabelEvent eventLabel, eventLocation;

    // 图片是否压缩
    private boolean isCompress = false;

    /**
     * The dynamic being forwarded; it is only set in FORWARD mode, and forward() refuses to send
     * without it.
     */
    private AlumniListBean bean;

    private AlumniPresenter presenter;

    // 转发时转发原评论一起的数据
    private String forContent = "";


    @Override
    protected int setLayout() {
        return R.layout.activity_release_info;
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Created on the main thread during construction, so this callback runs there and can touch
     * views. It receives the file list built by compress() and starts the upload; a failure hides
     * the progress dialog the publish click opened.
     */
    private Handler handler = new Handler(msg -> {
        try {
            List<File> fileList = (List<File>) msg.obj;
            uploadPictures(fileList);
        } catch (Exception e) {
            Log.d(TAG, "handleMessage: " + e.getMessage());
            showToast(R.string.data_exception);
            dismissPromptDialog();
        }
        return false;
    });

    @Override
    protected void initView() {
        // The counter shows only the current length against 600, for example 42 characters shows
        // "42/600"; no limit is enforced in this watcher.
        presenter = new AlumniPresenter(this, this);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contentNum.setText(s.length() + "/600");
            }
        });
        left_btn.setText(R.string.cancel);
        type = getIntent().getIntExtra(EXTRA_TYPE, ORIGINAL);
        right_btn.setText(R.string.edu_alumni_publish);
        if (type == ORIGINAL || type == MP) {// 发布
            // 创建九宫格Adapter
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            // Posted so the RecyclerView has been measured before its width is read; a 1080 px
            // wide grid gives 360 px cells. The adapter is first created here, so code that runs
            // earlier must check it for null.
            recyclerView.post(() -> {
                int spanWidth = recyclerView.getWidth() / 3;
                adapterPicture = new AdapterPicture(spanWidth);
                recyclerView.setAdapter(adapterPicture);
                // 设置数据
                adapterPicture.addData(mPhotoList);
                // Removing from mPhotoList and pushing the list again keeps the grid and the list
                // to be uploaded the same.
                adapterPicture.setOnDeleteLisenter(position -> {
                    mPhotoList.remove(position);
                    adapterPicture.addData(mPhotoList);
                });
            });
            title.setText(R.string.edu_alumni_publish_dynamics);

            // The mp_item view comes from the stub and is not in the @OnClick list, so it is wired
            // to onClick by hand to reach the mp_item case.
            if (type == MP) {
                ViewStub viewStub = findViewById(R.id.mp_model);
                viewStub.inflate();

                findViewById(R.id.mp_item).setOnClickListener(this::onClick);
                mp_content = findViewById(R.id.mp_content);
            } else {
                // 从预存里边取数据
                getInfo();
            }

        } else if (type == FORWARD) {// 转发
            title.setText(R.string.forward);
            content.setHint(R.string.edu_alumni_forward);
            recyclerView.setVisibility(View.GONE);
            // Forward mode shows the quoted dynamic read-only: the label is disabled and hidden
            // when the source has none.
            AlumniListBean b = (AlumniListBean) getIntent().getSerializableExtra(EXTRA_DY);
            if (b != null) {
                bean = b;
                label.setEnabled(false);
                if (TextUtils.isEmpty(b.getLableName())) {
                    label.setVisibility(View.GONE);
                } else {
                    label.setText(b.getLableName());
                }
                ViewStub viewStub = findViewById(R.id.forward);
                viewStub.inflate();

                TextView forwardContent = findViewById(R.id.forwardContent);

                StringBuilder sb = new StringBuilder();
                String pictureContent = "";
                MpMessageBean mpQuoteMessage = null;
                // Action type 1 is a plain dynamic and type 5 is a forward of one; for type 5 the
                // quoted text, pictures and MP quote come from the original dynamic unless it was
                // deleted, in which case a grey placeholder is shown instead. Other action types
                // show no quoted content.
                if (b.getActionType() == 1) {// 转发动态
                    sb.append(b.getNickName()).append("：").append(b.getContent());
                    pictureContent = b.getImage();
                    getForList(String.valueOf(b.getId()));// 获取转发列表
                    forwardContent.setText(sb.toString());
                    mpQuoteMessage = b.getMpQuoteMsginfo();
                } else if (b.getActionType() == 5) {// 转发转发的动态
                    getForList(String.valueOf(b.getId()));// 获取转发列表
                    int delete = b.getOriDynamicIsDelete();
                    if (delete == 0) {
                        sb.append(b.getOriDynamic().getNickName()).append("：").append(b.getOriDynamic().getContent());
                        forwardContent.setText(sb.toString());
                        pictureContent = b.getOriDynamic().getImage();
                        mpQuoteMessage = b.getOriDynamic().getMpQuoteMsginfo();
                    } else {
                        forwardContent.setText(R.string.edu_alumni_content_delete);
                        forwardContent.setTextColor(getResources().getColor(R.color.alumni_gay));
                    }
                }

                // Pictures are stored as one comma-separated string, so "a,b" becomes two grid
                // entries.
                if (!TextUtils.isEmpty(pictureContent)) {
                    List<String> list = new ArrayList<>(Arrays.asList(pictureContent.split(",")));
                    NineGridTestLayout nineGridTestLayout = findViewById(R.id.nineGridLayout);
                    nineGridTestLayout.setUrlList(list);
                }

                if (mpQuoteMessage != null) {
                    // 发现页-动态详情(评论、转发)
                    LinearLayout mpGroup = findViewById(R.id.forwardMp);
                    MpUtil.addView(this, mpGroup, mpQuoteMessage, R.layout.alumni_forward_layout_release);
                }
            }
        }
    }

    @OnClick({R.id.left_btn, R.id.right_btn, R.id.label, R.id.location})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Forward and MP posts keep no drafts, so cancel leaves at once; original posts go
                // through the save-draft dialog.
                if (type == FORWARD || type == MP) {
                    finish();
                    return;
                }
                // 退出编辑，保存为草稿
                showDialog();
                break;
            case R.id.right_btn:
                // 发布
                if (type == FORWARD) {
                    forward();
                    return;
                }
                // A post needs at least one photo or non-blank text; whitespace-only text with no
                // photos is rejected.
                if (mPhotoList.size() == 0 && TextUtils.isEmpty(content.getText().toString().trim())) {
                    showToast(R.string.edu_alumni_release_tip);
                    return;
                }
                if (mPhotoList.size() == 0) {// 没有照片
                    release("");
                } else {
                    // The progress dialog opened here is hidden by the upload callbacks or by the
                    // Handler's error path, and release() then shows its own.
                    showPromptDialog(getString(R.string.edu_pic_loading));
                    if (!isCompress) {// 开始压缩
                        compress();
                    } else {
                        // 上传文件
                        uploadPictures(getFileList(mPhotoList));
                    }
                }
                break;
            case R.id.label:
                // 选择标签
                Intent label = new Intent(this, AddLabelActivity.class);
                // The current label and location texts are passed on so the picker screens can
                // preselect them; their results come back as selectLabelEvent through EventBus,
                // not through onActivityResult.
                label.putExtra("label", this.label.getText().toString().trim());
                startActivity(label);
                break;
            case R.id.location:
                // 选择位置
                Intent location = new Intent(this, AddLocationActivity.class);
                location.putExtra("location", this.location.getText().toString().trim());
                startActivity(location);
                break;
            case R.id.mp_item:
                Intent intent = new Intent(this, QuoteMpActivity.class);
                // The previously quoted message id is passed so the quote screen can mark it; its
                // choice returns as a QuoteEvent.
                intent.putExtra(MP_ID, getIntent().getStringExtra(MP_ID));
                if (mpMessageBean != null) {
                    intent.putExtra("select_id", mpMessageBean.get_id());
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 调起系统相册-以下是选择图片数据的代码 可复制，用于其它地方的创建和使用
     */
    final void selectPhoto() {
        // Multi-select with the camera enabled, preloaded with the current paths so the picker
        // returns the full new selection.
        PhotoPickerIntent intent = new PhotoPickerIntent(ReleaseInfoActivity.this);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true); // 是否显示拍照
        intent.setSelectedPaths((ArrayList<String>) mPhotoList); // 已选中的照片
        startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
    }

    // 处理选择图片和预览图片返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns the whole selection, so the list is replaced rather than appended to.
        if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == RESULT_OK) {
            if (data != null) {
                isCompress = data.getBooleanExtra("select_result_Original", false);
                ArrayList<String> result = data.getStringArrayListExtra("select_result");
                if (result != null) {
                    mPhotoList.clear();
                    mPhotoList.addAll(result);
                    // 刷新九宫格布局
                    adapterPicture.addData(mPhotoList);
                } else {
                    showToast(R.string.data_exception);
                }
            } else {
                ToastUtil.show(R.string.c_photo_album_failed);
            }

        }
        // The preview screen returns JSON items; an edited photo contributes its resultPath, an
        // unchanged one its original path. Any parse or null failure falls into the catch and
        // leaves the old list in place.
        if (resultCode == RESULT_OK && requestCode == 50000) {
            try {
                String resultList = data.getStringExtra("preview_result");
                List<PhotoPagerAdapter.Item> items = JSON.parseArray(resultList, PhotoPagerAdapter.Item.class);
                List<String> result = new ArrayList<>(items.size());
                for (PhotoPagerAdapter.Item item : items) {
                    if (item.changed) {
                        result.add(item.resultPath);
                    } else {
                        result.add(item.path);
                    }
                }
                // 刷新九宫图
                mPhotoList = result;
                adapterPicture.addData(result);
            } catch (Exception e) {
                showToast(R.string.data_exception);
            }
        }
    }

    /**
     * 开始压缩照片
     */
    private void compress() {
        // The File list is built on the calling thread, and the worker thread fills a separate
        // list that it hands over only through the Handler message.
        List<File> files = getFileList(mPhotoList);
        List<File> list = new ArrayList<>();
        // 开始压缩
        new Thread(() -> {
            for (File file : files) {
                try {
                    String filePath = file.getName().toLowerCase();
                    // Only files whose names end in jpg, jpeg, png or webp (any case) are
                    // considered; anything else is uploaded unchanged.
                    boolean isHandle = filePath.endsWith("jpg") || filePath.endsWith("jpeg") || filePath.endsWith("png") || filePath.endsWith("webp");
                    if (!isHandle) {
                        list.add(file);
                        continue;
                    }
                    // GIFs are kept as they are, since compressing them through Luban would not
                    // keep them as GIFs.
                    boolean isGif = PicformatUtil.isGif(file.getPath());
                    if (isGif) {
                        list.add(file);
                    } else {
                        // Luban compresses into a new file, which replaces the original in the
                        // upload list; any exception keeps the original, so the list always has
                        // one entry per photo in the same order.
                        File outFile = Luban.with(context).load(file).get(file.getPath());
                        list.add(outFile);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "run: 压缩失败! " + e.getMessage());
                    list.add(file);
                }
            }
            // 获取压缩文件列表
            Message message = new Message();
            message.obj = list;
            handler.sendMessage(message);
        }).start();
    }

    /**
     * 获取文件列表
     *
     * @param images 图片路径列表
     * @return 文件列表
     */
    private List<File> getFileList(List<String> images) {
        List<File> list = new ArrayList<>();
        for (String path : images) {
            list.add(new File(path));
        }
        return list;
    }

    /**
     * 上传照片
     *
     * @param list 待上传的图片文件列表
     */
    private void uploadPictures(List<File> list) {
        UploadPicture uploadPicture = new UploadPicture(this);
        // The upload address comes from the shared server configuration.
        uploadPicture.ReUploadPic(coreManager.getConfig().alumni_new_picture, list, new UploadPicture.UploadLisenter() {
            @Override
            public void showLoading() {
            }

            @Override
            public void uploadSuccess(List<UploadPicture.DataBean> list) {
                dismissPromptDialog();
                StringBuilder stringBuilder = new StringBuilder();
                for (UploadPicture.DataBean dataBean : list) {
                    // Each uploaded photo becomes "originalUrl-thumbnailUrl", and entries are
                    // joined with commas after the trailing comma is dropped, so two photos give
                    // "o1-t1,o2-t2".
                    stringBuilder.append(dataBean.getOUrl() + "-" + dataBean.getTUrl());
                    stringBuilder.append(",");
                }
                release(stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString());
            }

            @Override
            public void uploadFail(String message) {
                dismissPromptDialog();
                showToast(message);
            }

        });
    }

    /**
     * 发布动态
     */
    private void release(String image) {
        showPromptDialog(getString(R.string.edu_release_info));
        SaveDynamic saveDynamic = new SaveDynamic();
        // Location fields are sent only when a location was chosen; choosing the hide option sets
        // eventLocation back to null.
        if (eventLocation != null) {
            saveDynamic.setLatitude(eventLocation.getLatitude());
            saveDynamic.setLongitude(eventLocation.getLongitude());
            saveDynamic.setAddress(eventLocation.getAddressName());
            saveDynamic.setAddressDetail(eventLocation.getAddressDetail());
        }

        // 正常的发布动态
        saveDynamic.setContent(content.getText().toString().trim());
        saveDynamic.setImage(image);
        if (eventLabel != null) saveDynamic.setLableId(eventLabel.getTypeID());

        // The user id is read from the saved user preferences, not from the dynamic.
        saveDynamic.setUserId(UserSPUtil.getString(this, "userId"));

        // MP posts are sent with user type "1" plus the account id and the quoted message; all
        // other posts use "0".
        if (type == MP) {
            saveDynamic.setUserType("1");
            saveDynamic.setMpImid(getIntent().getStringExtra(MP_ID));
            saveDynamic.setMpQuoteMsginfo(mpMessageBean);
        } else {
            saveDynamic.setUserType("0");
        }

        HttpHelper.getInstance().saveDynamic(LanguageUtil.getLanguage(this), saveDynamic)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        dismissPromptDialog();
                        // Status 1000 counts as success: the draft is cleared, listeners are told
                        // to refresh and to close the MP list, and the screen closes. Any other
                        // status just shows the server message and keeps the input.
                        if (result.getStatus() == 1000) {

                            AlumniCacheUtil.clear(ReleaseInfoActivity.this);

                            EventBus.getDefault().post(new RefreshEvent(0));
                            EventBus.getDefault().post(new FinishMpListEvent());
                            finish();
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissPromptDialog();
                        showToast(msg);
                    }
                });

    }

    // 转发
    private void forward() {
        if (bean == null) {
            // 数据异常
            showToast(R.string.data_exception);
            return;
        }
        String text = content.getText().toString().trim();
        // Unlike an original post, a forward must have text of its own, because it has no photos.
        if (TextUtils.isEmpty(text)) {// 转发时内容不能为空
            showToast(R.string.edu_alumni_forward_text_not);
            return;
        }
        showPromptDialog();
        ForwardBody body = new ForwardBody();
        body.setUserId(UserSPUtil.getString(context, "userId"));
        body.setActionId(String.valueOf(bean.getId()));
        body.setContent(text);
        // The label is taken from the forwarded dynamic, since the label view is disabled in this
        // mode.
        body.setLableId(String.valueOf(bean.getLableId()));
        if (eventLocation != null) {
            body.setLatitude(eventLocation.getLatitude());
            body.setLongitude(eventLocation.getLongitude());
            body.setAddress(eventLocation.getAddressName());
            body.setAddressDetail(eventLocation.getAddressDetail());
        }

        HttpHelper.getInstance().forwardDynamic(LanguageUtil.getLanguage(context), body)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(this))
                .subscribe(new CallBack<Result<Boolean>>() {
                    @Override
                    public void onSuccess(Result<Boolean> result) {
                        dismissPromptDialog();
                        // Success needs both status 1000 and a true result; otherwise the server
                        // message is shown.
                        if (result.getStatus() == 1000 && result.getResult()) {
                            EventBus.getDefault().post(new RefreshEvent(0));
                            finish();
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissPromptDialog();
                        showToast(msg);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLocation(selectLabelEvent event) {
        // State 0 carries a label and state 1 a location; other states are ignored. getInfo also
        // calls this method to redraw restored draft choices.
        if (event.getState() == 0) {// 标签
            eventLabel = event;
            // Choosing "不显示" blanks the text and drops the choice, so nothing is sent for it.
            if ("不显示".equals(event.getTypeName())) {
                label.setText("");
                eventLabel = null;
            } else {
                label.setText(event.getTypeName());
            }
        } else if (event.getState() == 1) {// 位置
            eventLocation = event;
            // As with labels, picking the hide option clears the location text and drops the
            // choice so nothing is sent.
            if ("不显示".equals(event.getAddressName())) {
                location.setText("");
                eventLocation = null;
            } else {
                location.setText(event.getAddressName());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMp(QuoteEvent event) {
        // The chosen message is stored in every mode, but the title is only shown when the MP view
        // exists.
        mpMessageBean = event.getBean();
        if (mp_content != null) {
            mp_content.setText(mpMessageBean.getTitle());
            mp_content.setVisibility(View.VISIBLE);
        }
    }

    private void getForList(String id) {
        // Each earlier forward adds " //@nickname：content", so two entries give " //@A：x //@B：y".
        // The content check skips the update when the view is no longer bound.
        presenter.getForContentList(id, list -> {
            if (content != null) {
                StringBuilder sb = new StringBuilder();
                for (ForContentBean b : list) {
                    sb.append(" //@").append(b.getNickname()).append("：").append(b.getContent());
                }
                forContent = sb.toString();
                content.setHint(forContent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In forward mode Back closes normally; in the other modes showDialog decides, and for MP
        // it simply finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && type != FORWARD) {
            // 退出编辑，保存为草稿
            showDialog();
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 对话框，询问是否保存到草稿箱
     */
    public void showDialog() {
        if (type == FORWARD || type == MP) {
            finish();
            return;
        }
        // A blank draft closes without asking; isNull also clears any stored draft as it checks.
        if (isNull()) {
            finish();
            return;
        }
        NoTitleDialog dialog = new NoTitleDialog();
        Bundle bundle = new Bundle();
        bundle.putString("text", getString(R.string.edu_alumni_draft));
        bundle.putString("left", getString(R.string.no_save));
        bundle.putString("right", getString(R.string.save));
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "draft");
        // Saving writes the draft before closing; declining clears any earlier draft so it is not
        // restored next time.
        dialog.setRightLisenter(() -> {
            // 保存草稿
            saveInfo();
            finish();
        });
        dialog.setLeftLisenter(() -> {
            // 不保留
            AlumniCacheUtil.clear(this);
            finish();
        });
    }

    /**
     * 保存信息
     */
    private void saveInfo() {
        try {
            // Clearing first matters because label and location are only written when set, so an
            // old value would otherwise survive.
            AlumniCacheUtil.clear(this);
            SharedPreferences.Editor editor = AlumniCacheUtil.getShare(this);
            editor.putString("content", content.getText().toString().trim());
            // Photos are stored as a JSON array of local paths; the files themselves are not
            // copied.
            editor.putString("picture", gson.toJson(mPhotoList));
            if (eventLabel != null) {
                editor.putString("label", gson.toJson(eventLabel));
            }
            if (eventLocation != null) {
                editor.putString("location", gson.toJson(eventLocation));
            }
            editor.apply();
        } catch (Exception e) {
            Log.e(TAG, "saveInfo: 保存信息异常！" + e.getMessage());
        }
    }

    /**
     * 获取缓存信息
     */
    public void getInfo() {
        try {
            String contentStr = AlumniCacheUtil.getString(this, "content");
            content.setText(contentStr);
            String picture = AlumniCacheUtil.getString(this, "picture");
            // Gson reads the JSON array into a plain List, which holds the path strings.
            List<String> list = gson.fromJson(picture, List.class);
            if (list != null && list.size() != 0) {
                // 检查照片是否完好
                for (int i = list.size() - 1; i >= 0; i--) {
                    File file = new File(list.get(i));
                    if (!file.exists()) {
                        list.remove(i);
                    }
                }

                mPhotoList.clear();
                mPhotoList.addAll(list);
                // The adapter is built in a posted task after layout and adds mPhotoList itself
                // then; this delayed push refreshes it again if it exists after 2000 ms.
                new Handler().postDelayed(() -> {
                    if (adapterPicture != null) { // 适配器可能尚未创建
                        adapterPicture.addData(mPhotoList);
                    }
                }, 2000);
            }
            String label = AlumniCacheUtil.getString(this, "label");
            // Restored choices are passed through setLocation so their texts show and the hide
            // option is handled the same way as a live choice.
            eventLabel = gson.fromJson(label, selectLabelEvent.class);
            if (eventLabel != null) {
                setLocation(eventLabel);
            }
            String location = AlumniCacheUtil.getString(this, "location");
            eventLocation = gson.fromJson(location, selectLabelEvent.class);
            if (eventLocation != null) {
                setLocation(eventLocation);
            }

        } catch (Exception e) {
            Log.e(TAG, "getInfo: 拿取缓存信息异常！" + e.getMessage());
        }
    }

    /**
     * 检查数据是否为空
     *
     * @return 是否为空
     */
    public boolean isNull() {
        // Here the text is checked without trimming, so whitespace alone counts as content and
        // leads to the save prompt.
        if (TextUtils.isEmpty(content.getText().toString()) && mPhotoList.size() == 0 && eventLabel == null && eventLocation == null) {
            AlumniCacheUtil.clear(this);
            return true;
        }
        return false;
    }
}
