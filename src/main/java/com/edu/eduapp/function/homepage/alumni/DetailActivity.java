/*
 * Shows one alumni post in full, with comment, praise and forward tabs. initView reads the post id
 * from the intent and asks AlumniPresenter for details. The detail callback inflates the post
 * layout, fills it, wires its clickable views to onClick and builds the three tab fragments. Later
 * actions (praising, commenting through an EditTextPop, forwarding, opening the original post or
 * the author) act on the dataBean stored there. Comment results come back through newComment,
 * which updates the count and the comment fragment, and on destroy a RefreshDyEvent with the post
 * id is posted on EventBus.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.DetailsPagerAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.DeleteDyEvent;
import com.edu.eduapp.event.RefreshDyEvent;
import com.edu.eduapp.event.RefreshPraiseEvent;
import com.edu.eduapp.function.homepage.alumni.detail.FragmentComment;
import com.edu.eduapp.function.homepage.alumni.detail.FragmentForward;
import com.edu.eduapp.function.homepage.alumni.detail.FragmentPraise;
import com.edu.eduapp.http.bean.AlumniListBean;
import com.edu.eduapp.http.bean.CommentBody;
import com.edu.eduapp.http.bean.CommentList;
import com.edu.eduapp.http.bean.DetailsBean;
import com.edu.eduapp.http.bean.MpMessageBean;
import com.edu.eduapp.http.bean.OriDynamic;
import com.edu.eduapp.popupwindow.EditTextPop;
import com.edu.eduapp.popupwindow.MoreWindow;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.InputUtil;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.ninegrid.NineGridTestLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class DetailActivity extends BaseActivity implements AlumniPresenter.DetailsListener, AlumniPresenter.CommentLisenter {

    /**
     * Intent extra keys; DY_ID carries the post id as a string and is also used when this screen
     * opens itself for an original post.
     */
    public static final String DY_ID = "dynamicId";
    public static final String DY_USER_ID = "userId";
    public static final String DY_MP = "mpManager";
    private String dynamicId = "";
    /**
     * These counter views are found only when detail runs, so they stay null until the details
     * arrive.
     */
    private TextView commentNum;
    private TextView forwardNum;
    private TextView praiseNum;
    @BindView(R.id.title)
    TextView title;
    private AlumniPresenter presenter;
    /**
     * Set at the start of detail; the onClick cases that read it are attached only after that
     * point, and sendMessage checks it for null itself.
     */
    private DetailsBean dataBean;
    /**
     * Kept so newComment can add items to the comment tab.
     */
    private FragmentComment comment;
    private MpMessageBean mpMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The post is loaded again from its id, so the system does not rebuild the old tabs, whose
        // fragments keep their data only in fields.
        super.onCreate(null);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initView() {
        title.setText(R.string.edu_alumni_details);
        presenter = new AlumniPresenter(this, this);
        dynamicId = getIntent().getStringExtra(DY_ID);
        // Without an id no request is made, and the screen shows only its title.
        if (dynamicId == null) {
            showToast(R.string.data_exception);
            return;
        }

        // Dismissed in detail or detailFail.
        showPromptDialog();
        presenter.getDetails(dynamicId, this);
    }

    @OnClick({R.id.img_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.moreOperation:
                AlumniListBean bean = new AlumniListBean();
                bean.setUserId(dataBean.getUserId());
                bean.setId(dataBean.getId());
                bean.setIsMpManger(dataBean.getIsMpManger());
                MoreWindow window = new MoreWindow(this, bean, getSupportFragmentManager());
                window.show(view);
                // Whatever index the window reports, a DeleteDyEvent for this post is posted and
                // the screen closes.
                window.setListener(index -> {
                    EventBus.getDefault().post(new DeleteDyEvent(dataBean.getId()));
                    finish();
                });
                break;
            case R.id.headPortrait:
                Intent headIntent = new Intent(context, UserCenterActivity.class);
                headIntent.putExtra(DY_USER_ID, String.valueOf(dataBean.getUserId()));
                context.startActivity(headIntent);
                break;
            case R.id.forwardNum:
                // Copies the fields the release screen needs into a list bean and opens
                // ReleaseInfoActivity in FORWARD mode.
                AlumniListBean transmitBean = new AlumniListBean();
                transmitBean.setUserId(dataBean.getUserId());
                transmitBean.setId(dataBean.getId());
                transmitBean.setLableName(dataBean.getLableName());
                transmitBean.setLableId(dataBean.getLableId());
                transmitBean.setNickName(dataBean.getNickName());
                transmitBean.setContent(dataBean.getContent());
                transmitBean.setActionType(dataBean.getActionType());
                transmitBean.setOriDynamic(dataBean.getOriDynamic());
                transmitBean.setOriDynamicIsDelete(dataBean.getOriDynamicIsDelete());
                transmitBean.setMpQuoteMsginfo(dataBean.getMpQuoteMsginfo());
                transmitBean.setImage(dataBean.getImage());
                Intent intent = new Intent(context, ReleaseInfoActivity.class);
                intent.putExtra(ReleaseInfoActivity.EXTRA_DY, transmitBean);
                intent.putExtra(ReleaseInfoActivity.EXTRA_TYPE, ReleaseInfoActivity.FORWARD);
                context.startActivity(intent);
                break;
            case R.id.commentNum:
                // Action id and parent id are both the post id, and the position is 0, which makes
                // this a top-level comment on the post.
                CommentBody commentBody = new CommentBody();
                commentBody.setUserId(UserSPUtil.getString(context, "userId"));
                commentBody.setActionId(String.valueOf(dataBean.getId()));
                commentBody.setParentId(String.valueOf(dataBean.getId()));
                commentBody.setPosition(0);
                showInput(commentBody, getString(R.string.edu_alumni_comment));
                break;
            case R.id.praiseNum:
                // The callback's state is the new praised state: true adds one to the count and
                // false removes one, e.g. 3 becomes 4 or 2. setPraise then redraws the icon and
                // the number, and RefreshPraiseEvent(0) is posted.
                presenter.prasie(String.valueOf(dataBean.getId()), 0, (state, position) -> {
                    if (state) {
                        dataBean.setFabulousNum(dataBean.getFabulousNum() + 1);
                    } else {
                        dataBean.setFabulousNum(dataBean.getFabulousNum() - 1);
                    }
                    setPraise(state);
                    EventBus.getDefault().post(new RefreshPraiseEvent(0));
                });
                break;
            case R.id.forwardContent:
            case R.id.forwardLayout:
                // Only an original whose delete flag is 0 opens, in a new DetailActivity given the
                // original's id.
                if (dataBean.getOriDynamicIsDelete() == 0) {
                    Intent forwardIntent = new Intent(context, DetailActivity.class);
                    forwardIntent.putExtra(DY_ID, String.valueOf(dataBean.getOriDynamic().getId()));
                    context.startActivity(forwardIntent);
                }
                break;
            case R.id.orgMp:
                MpMessageBean mpQuoteMsginfo = dataBean.getMpQuoteMsginfo();
                MpUtil.lookSubDetail(context, dataBean.getMpImid(), dataBean.getNickName(), dataBean.getMpType(), mpQuoteMsginfo);
                break;
        }
    }

    @Override
    public void detail(DetailsBean data) {
        this.dataBean = data;
        dismissPromptDialog();
        // Inflating replaces the stub with its layout, so the stub cannot be found again; detail
        // must therefore run only once per screen.
        ViewStub viewStub = findViewById(R.id.details);
        viewStub.inflate();

        ImageView headPortrait = findViewById(R.id.headPortrait);
        GlideUtil.circleHead(headPortrait, context, data.getPhoto());
        // User type 1 shows a badge whose icon MpUtil picks from the post's mp type.
        if (data.getUserType() == 1) {
            ImageView mpType = findViewById(R.id.mpType);
            mpType.setVisibility(View.VISIBLE);
            mpType.setImageResource(MpUtil.getMpType(data.getMpType()));
        }
        headPortrait.setOnClickListener(this::onClick);
        TextView nickName = findViewById(R.id.nickName);
        nickName.setText(data.getNickName());
        TextView location = findViewById(R.id.location);
        // An empty address hides the location but keeps its space (INVISIBLE), while campus,
        // content and label use GONE.
        if (TextUtils.isEmpty(data.getAddress())) {
            location.setVisibility(View.INVISIBLE);
        } else {
            location.setText(data.getAddress());
            location.setOnClickListener(v -> {
                Intent intent = new Intent(context, LocationMapActivity.class);
                intent.putExtra("latitude", Double.valueOf(data.getLatitude()));
                intent.putExtra("longitude", Double.valueOf(data.getLongitude()));
                intent.putExtra("addressName", data.getAddress());
                intent.putExtra("addressDetail", data.getAddressDetail());
                startActivity(intent);
            });
        }
        ImageView moreOperation = findViewById(R.id.moreOperation);
        moreOperation.setOnClickListener(this::onClick);
        TextView campus = findViewById(R.id.campus);
        if (TextUtils.isEmpty(data.getCampusName())) {
            campus.setVisibility(View.GONE);
        } else {
            campus.setText(data.getCampusName());
        }
        TextView content = findViewById(R.id.content);
        if (TextUtils.isEmpty(data.getContent())) {
            content.setVisibility(View.GONE);
        } else {
            content.setMaxLines(1000);
            content.setText(data.getContent());
        }
        NineGridTestLayout nineGridLayout = findViewById(R.id.nineGridLayout);
        // The image field is a comma-separated URL list, e.g. "a.jpg,b.jpg" gives two cells;
        // tapping a cell opens SeePictureActivity at that index.
        if (!TextUtils.isEmpty(data.getImage())) {
            nineGridLayout.setUrlList(new ArrayList<>(Arrays.asList(data.getImage().split(","))));
            nineGridLayout.setListener((index, url, urls, imageViews) -> {
                Intent intent = new Intent(context, SeePictureActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putStringArrayListExtra("picture", (ArrayList<String>) urls);
                intent.putExtra("position", index);
                startActivity(intent);
            });
        }
        TextView label = findViewById(R.id.label);
        if (TextUtils.isEmpty(data.getLableName())) {
            label.setVisibility(View.GONE);
        } else {
            label.setText(data.getLableName());
        }
        TextView time = findViewById(R.id.time);
        time.setText(TimeUtil.getTimeFormatText(data.getCreateDateStemp()));
        commentNum = findViewById(R.id.commentNum);
        commentNum.setText(String.valueOf(data.getCommentNum()));
        commentNum.setOnClickListener(this::onClick);
        praiseNum = findViewById(R.id.praiseNum);
        setPraise(data.getIsFabulous() == 1);
        praiseNum.setOnClickListener(this::onClick);
        forwardNum = findViewById(R.id.forwardNum);
        forwardNum.setText(String.valueOf(data.getForwardNum()));
        forwardNum.setOnClickListener(this::onClick);
        LinearLayout forwardLayout = findViewById(R.id.forwardLayout);
        // The original-post block is shown only for action type 5 and hidden for every other type.
        if (data.getActionType() == 5) {
            forwardLayout.setOnClickListener(this::onClick);
            TextView forwardContent = findViewById(R.id.forwardContent);
            forwardContent.setOnClickListener(this::onClick);
            // A deleted original (flag 1) shows a fixed notice and no images.
            if (data.getOriDynamicIsDelete() == 1) {
                forwardContent.setText(R.string.edu_alumni_content_delete);
            } else {
                UserClickText userClick = new UserClickText(this);
                OriDynamic oriDynamic = data.getOriDynamic();
                String oriNickName = data.getOriDynamic().getNickName() + "：";
                // Plain text is set first so the view can lay it out and report its line count in
                // onPreDraw.
                forwardContent.setText(oriNickName + oriDynamic.getContent());
                forwardContent.setMovementMethod(LinkMovementMethod.getInstance());
                forwardContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the listener runs once; the setText calls below would
                        // otherwise trigger it again.
                        forwardContent.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Beyond two lines, the text is cut at the end of line two, minus one
                        // character, and "..." is added. For example, if line two ends at index
                        // 50, characters 0 to 48 are kept. The nickname part is then rebuilt as a
                        // clickable span, and the rest is appended after the nickname prefix.
                        if (forwardContent.getLineCount() > 2) {
                            int lineEndIndex = forwardContent.getLayout().getLineEnd(1);
                            String text = forwardContent.getText().subSequence(0, lineEndIndex - 1) + "...";
                            SpannableString sp = new SpannableString(oriNickName);
                            userClick.setUserId(String.valueOf(data.getOriDynamic().getUserId()));
                            // The span covers only the nickname, not the trailing "：".
                            sp.setSpan(userClick, 0, data.getOriDynamic().getNickName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            forwardContent.setText(sp);
                            forwardContent.append(text.substring(oriNickName.length()));
                        } else {
                            SpannableString sp = new SpannableString(oriNickName);
                            userClick.setUserId(String.valueOf(data.getOriDynamic().getUserId()));
                            sp.setSpan(userClick, 0, data.getOriDynamic().getNickName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            forwardContent.setText(sp);
                            forwardContent.append(data.getOriDynamic().getContent());
                        }

                        // Returning false cancels this draw pass, so the rebuilt text is drawn
                        // instead of the plain one.
                        return false;
                    }
                });
                NineGridTestLayout forwardNineGridLayout = findViewById(R.id.forwardNineGridLayout);
                if (!TextUtils.isEmpty(oriDynamic.getImage())) {
                    forwardNineGridLayout.setUrlList(new ArrayList<>(Arrays.asList(oriDynamic.getImage().split(","))));
                    forwardNineGridLayout.setListener((index, url, urls, imageViews) -> {
                        Intent intent = new Intent(context, SeePictureActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putStringArrayListExtra("picture", (ArrayList<String>) urls);
                        intent.putExtra("position", index);
                        startActivity(intent);
                    });
                }
            }
        } else {
            forwardLayout.setVisibility(View.GONE);
        }
        LinearLayout forwardMP = findViewById(R.id.forwardMp);
        LinearLayout orgMP = findViewById(R.id.orgMp);
        // A forwarded post shows the original's quoted message in forwardMp, only when the
        // original is not deleted. Any other post shows its own quoted message in orgMp, which is
        // the only one made clickable; a click opens it through MpUtil.lookSubDetail.
        if (data.getActionType() == 5) {
            if (data.getOriDynamicIsDelete() == 0) {
                mpMessage = data.getOriDynamic().getMpQuoteMsginfo();
                if (mpMessage != null) {
                    MpUtil.addView(this, forwardMP, mpMessage, R.layout.alumni_forward_layout_3);
                }
            }
        } else {
            mpMessage = data.getMpQuoteMsginfo();
            if (mpMessage != null) {
                MpUtil.addView(this, orgMP, mpMessage, R.layout.alumni_forward_layout_4);
                orgMP.setOnClickListener(this::onClick);
            }
        }

        ViewPager viewPager = findViewById(R.id.viewPager);
        // A limit of 2 keeps all three tab fragments alive while any tab is shown.
        viewPager.setOffscreenPageLimit(2);
        String[] tabText = {getString(R.string.edu_alumni_comment), getString(R.string.edu_alumni_giveup), getString(R.string.edu_alumni_forward_T)};
        // Fragment order must match tabText: comment, praise, forward.
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        // The comment tab gets the comment list already carried in the details; the other two tabs
        // get only the post id.
        comment = new FragmentComment(data.getCommentList(), dynamicId, data.getIsMpManger(), data.getUserId());
        FragmentForward forward = new FragmentForward(dynamicId);
        FragmentPraise praise = new FragmentPraise(dynamicId);
        fragmentArrayList.add(comment);
        fragmentArrayList.add(praise);
        fragmentArrayList.add(forward);
        DetailsPagerAdapter pagerAdapter = new DetailsPagerAdapter(getSupportFragmentManager(),
                fragmentArrayList, tabText);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void detailFail(String msg) {
        showToast(msg);
        dismissPromptDialog();
    }

    /**
     * The count is read from dataBean, so callers update dataBean before calling this.
     */
    private void setPraise(boolean state) {
        if (state) {
            praiseNum.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.edu_alumni_praise_select), null, null, null);
        } else {
            praiseNum.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.edu_alumni_praise_select_no), null, null, null);
        }
        praiseNum.setText(String.valueOf(dataBean.getFabulousNum()));
    }

    /**
     * Public entry to showInput, letting code outside this class open the comment box with its own
     * body and hint.
     */
    public void reply(CommentBody body, String hint) {
        showInput(body, hint);
    }

    /**
     * Ignored until detail has found the counter view; after that it updates both the view and
     * dataBean.
     */
    public void setCommentNum(int num) {
        if (commentNum != null) {
            commentNum.setText(String.valueOf(num));
            dataBean.setCommentNum(num);
        }
    }

    @Override
    public void newComment(CommentList commentList, int position) {
        dataBean.setCommentNum(dataBean.getCommentNum() + 1);
        commentNum.setText(String.valueOf(dataBean.getCommentNum()));
        if (commentList.getIsReplay() == 0) {
            comment.addComment(commentList);
        } else {
            comment.addReply(commentList, position);
        }
    }

    @Override
    public void commentFail(String msg) {
        showToast(msg);
    }

    /**
     * 弹起评论框
     */
    private void showInput(CommentBody commentBody, String hint) {
        EditTextPop pop = new EditTextPop();
        Bundle bundle = new Bundle();
        // The pop receives the body's parent id under the key actionId.
        bundle.putString("actionId", commentBody.getParentId());
        bundle.putString("hint", hint);
        pop.setArguments(bundle);
        pop.show(getSupportFragmentManager(), "input");
        pop.setOnClickLisenter(new EditTextPop.OnClickLisenter() {
            @Override
            public void sendMessage(String input) {
                InputUtil.hideInput(DetailActivity.this);
                commentBody.setContent(input);
                // The input is stored in the body before this check; without details no request is
                // sent. The result returns through newComment or commentFail.
                if (dataBean == null) return;
                commentBody.setUserType(dataBean.getUserType());
                presenter.commentDynamic(commentBody, DetailActivity.this);
            }

            @Override
            public void getInputView(View view) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy, with the id parsed as a long; nothing is posted when the
        // intent carried no id.
        if (dynamicId != null) {
            EventBus.getDefault().post(new RefreshDyEvent(Long.valueOf(dynamicId)));
        }
    }
}
