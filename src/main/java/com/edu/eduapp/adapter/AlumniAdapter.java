/*
 * Feeds a RecyclerView with AlumniListBean rows and turns each row's type into one of four
 * layouts. The layouts are a user header, an empty-state message, a login prompt, or a feed post
 * with text, pictures, counters, a nested comment list and an optional forwarded post. Public
 * methods replace, append, remove or patch rows and then send the matching notify call. Patches
 * pass a string payload, so the payload onBindViewHolder redraws only counters or comments instead
 * of the whole row. Holder clicks open other screens, call AlumniPresenter, or hand off to the
 * AdapterListener and FriendListener the host sets. Comments are sent through showInput and the
 * presenter, which then calls back into newComment or commentFail.
 */
package com.edu.eduapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.function.chat.ChatActivity;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.function.homepage.alumni.AlumniPresenter;
import com.edu.eduapp.function.homepage.alumni.DetailActivity;
import com.edu.eduapp.function.homepage.alumni.LocationMapActivity;
import com.edu.eduapp.function.homepage.alumni.MpUtil;
import com.edu.eduapp.function.homepage.alumni.ReleaseInfoActivity;
import com.edu.eduapp.function.homepage.alumni.SeePictureActivity;
import com.edu.eduapp.function.homepage.alumni.UserCenterActivity;
import com.edu.eduapp.function.homepage.cantact.HeadPortraitActivity;
import com.edu.eduapp.http.bean.AlumniListBean;
import com.edu.eduapp.http.bean.AlumniUserBean;
import com.edu.eduapp.http.bean.CommentBody;
import com.edu.eduapp.http.bean.CommentList;
import com.edu.eduapp.http.bean.ForwardUserList;
import com.edu.eduapp.http.bean.MpMessageBean;
import com.edu.eduapp.http.bean.OriDynamic;
import com.edu.eduapp.http.bean.RefreshDyBean;
import com.edu.eduapp.popupwindow.EditTextPop;
import com.edu.eduapp.popupwindow.MoreWindow;
import com.edu.eduapp.popupwindow.ReportPopupWindow;
import com.edu.eduapp.utils.GlideUtil;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.ninegrid.NineGridTestLayout;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlumniAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AlumniPresenter.CommentLisenter {
    /**
     * Row type codes compared with AlumniListBean.getType(); any other value is drawn as a feed
     * post.
     */
    public static final int HEADER = -1000;
    public static final int EMPTY = -2000;
    private static final int LOGIN = -3000;
    private LayoutInflater inflater;
    private List<AlumniListBean> data = new ArrayList<>();
    private Context context;
    private LifecycleOwner lifecycleOwner;
    /**
     * One pool shared by every post's nested comment list, so comment rows recycled in one post
     * can be reused in another.
     */
    private RecyclerView.RecycledViewPool viewPool;
    private AlumniPresenter presenter;
    /**
     * Collapsed length of a post's text in lines; longer text gets the showAll toggle, and
     * expanded text is capped at 100 lines.
     */
    private static final int MAX_LINE = 5;
    /**
     * An empty value means no highlighting; set by refreshText and read only during a full bind.
     */
    private String searchText = "";//搜索文本内容
    /**
     * Payload keys passed to notifyItemChanged and matched in the payload bind; each one selects a
     * partial redraw of a post row.
     */
    private static final String ADD_COMMENT = "addComment", PRAISE = "prasie", C_PRAISE = "cancel_prasie", DELETE_COMMENT = "deleteComment", REFRESH_COMMENT = "refreshComment";
    /**
     * Written by the comment delete callback just before it posts DELETE_COMMENT, and read when
     * that payload is bound, so the two steps must stay in this order.
     */
    private int deletePosition = 0;//被删除评论的位置
    /**
     * Header rows bound with this payload hide addFriend and change nothing else.
     */
    private static final String HINT_ADD = "hintAdd";//隐藏添加好友按钮
    /**
     * Must be set before a post's input box opens or a post is deleted from the more-operations
     * window, because both call it directly.
     */
    private AdapterListener listener;
    private FriendListener friendListener;
    /**
     * Needed by showInput and by MoreWindow; set it through setManager before any post can be
     * tapped.
     */
    private FragmentManager manager;

    public AlumniAdapter(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        // One presenter serves the praise and comment requests of every row.
        presenter = new AlumniPresenter(context, lifecycleOwner);
        inflater = LayoutInflater.from(context);
        viewPool = new RecyclerView.RecycledViewPool();
    }

    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * The old list is emptied, and then the caller's list itself becomes the adapter's data. Later
     * appends and removals made here therefore change that same list object. A full refresh
     * follows.
     */
    public void init(List<AlumniListBean> data) {
        this.data.clear();
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<AlumniListBean> list) {
        // Items appended after the old end are announced as inserted from the old size, e.g. 10
        // rows plus 5 new gives range (10, 5).
        int size = data.size();
        data.addAll(list);
        notifyItemRangeInserted(size, list.size());
    }

    //删除普通动态
    public void deleteDy(long dynamicId) {
        // Linear search for the first row with this id; when none matches nothing changes, and any
        // exception is logged rather than thrown.
        int pos = -1;
        try {
            for (int i = 0; i < data.size(); i++) {
                if (dynamicId == data.get(i).getId()) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                data.remove(pos);
                notifyItemRemoved(pos);
            }
        } catch (Exception e) {
            Log.d("删除动态异常", "deleteDy: " + e.getMessage());
        }
    }

    //刷新指定的动态（点赞及评论）
    public void refreshDy(long dynamicId, RefreshDyBean bean) {
        // Same lookup as deleteDy. Counts, praise flag and comment list are copied into the row's
        // bean, and the REFRESH_COMMENT payload redraws only those parts.
        int pos = -1;
        try {
            for (int i = 0; i < data.size(); i++) {
                if (dynamicId == data.get(i).getId()) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                AlumniListBean middle = data.get(pos);
                middle.setCommentNum(bean.getCommentNum());
                middle.setForwardNum(bean.getForwardNum());
                middle.setFabulousNum(bean.getFabulousNum());
                middle.setIsFabulous(bean.getIsFabulous());
                middle.setCommentList(bean.getCommentList());
                notifyItemChanged(pos, REFRESH_COMMENT);
            }
        } catch (Exception e) {
            Log.d("刷新动态异常", "deleteDy: " + e.getMessage());
        }
    }

    //设置高亮文本
    public void refreshText(String content) {
        // No notify here; the new highlight appears only when a row is next bound in full.
        searchText = content;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces every row with a single EMPTY row carrying the tips text; its height stays 0, so
     * the empty layout keeps its own height.
     */
    public void setEmpty(String tips) {
        data.clear();
        AlumniListBean middle = new AlumniListBean();
        middle.setType(EMPTY);
        middle.setTips(tips);
        data.add(middle);
        notifyDataSetChanged();
    }

    //头部的动态数减一并刷新
    public void deleteData() {
        // Assumes row 0 is the header and carries a user bean; the count drops by one, e.g. 12 to
        // 11, and the whole list is redrawn.
        AlumniUserBean bean = data.get(0).getUserBean();
        bean.setDynamicNumber(bean.getDynamicNumber() - 1);
        notifyDataSetChanged();
    }

    /****
     * 设置空白布局
     * tips 空白视图内的文字
     * height 空白布局的总高
     *
     * */
    public void setEmpty(String tips, int height) {
        // Unlike the one-argument form, this appends the EMPTY row after the existing rows, e.g.
        // below a header. The height becomes that row's height in pixels in onBindViewHolder.
        AlumniListBean middle = new AlumniListBean();
        middle.setType(EMPTY);
        middle.setTips(tips);
        middle.setHeight(height);
        data.add(middle);
        notifyDataSetChanged();
    }

    /**
     * Copies the given rows, if any, and always ends the list with a LOGIN row, so a null or empty
     * list gives just the login prompt.
     */
    public void setLoginView(List<AlumniListBean> data) {
        this.data.clear();
        if (data != null && !data.isEmpty()) this.data.addAll(data);
        AlumniListBean middle = new AlumniListBean();
        middle.setType(LOGIN);
        this.data.add(middle);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View view = inflater.inflate(R.layout.item_alumni_main_header, parent, false);
            return new HeaderHolder(view);
        } else if (viewType == EMPTY) {
            View view = inflater.inflate(R.layout.empty_no_data_layout, parent, false);
            return new EmptyHolder(view);
        } else if (viewType == LOGIN) {
            View view = inflater.inflate(R.layout.item_alumni_main_login_tip, parent, false);
            return new LoginHolder(view);
        } else {
            // Every type other than the three codes gets the post layout, and its nested comment
            // list joins the shared viewPool.
            View view = inflater.inflate(R.layout.item_alumni_main_list, parent, false);
            itemHolder holder = new itemHolder(view);
            holder.recyclerview.setRecycledViewPool(viewPool);
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Types come straight from the bean, so the bean decides which holder onCreateViewHolder
        // builds for this position.
        return data.get(position).getType();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlumniListBean bean = data.get(position);
        if (holder instanceof EmptyHolder) {
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            emptyHolder.Tips.setText(bean.getTips());
            // A height of 0 means none was given, and the layout keeps its current params; any
            // other value fixes the empty view's height, e.g. 600 gives a 600-pixel block.
            if (bean.getHeight() != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.height = bean.getHeight();
                emptyHolder.ll_empty_data.setLayoutParams(params);
            }

        }
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            AlumniUserBean middle = bean.getUserBean();
            GlideUtil.circleHead(headerHolder.userHeader, context, middle.getPhoto());
            headerHolder.userName.setText(middle.getNickName());
            if (TextUtils.isEmpty(middle.getSign())) {
                headerHolder.userSign.setVisibility(View.GONE);
            } else {
                headerHolder.userSign.setVisibility(View.VISIBLE);
                headerHolder.userSign.setText(middle.getSign());
            }

            // User type 0 shows the person block with addFriend and chat; any other type shows
            // mp_status and the mp_type icon instead.
            if (middle.getUserType() == 0) {
                headerHolder.otherUser.setVisibility(View.VISIBLE);
                headerHolder.mp_status.setVisibility(View.GONE);
                headerHolder.mp_type.setVisibility(View.GONE);
                // The viewer's own profile hides both buttons. It is found by comparing the stored
                // userId string with the header's numeric id as text, e.g. "42" against 42.
                if (UserSPUtil.getString(context, "userId").equals(String.valueOf(middle.getUserId()))) {
                    headerHolder.addFriend.setVisibility(View.GONE);
                    headerHolder.chat.setVisibility(View.GONE);
                } else {
                    // Both buttons follow the flags on every bind.
                    headerHolder.addFriend.setVisibility(middle.getIsAddFrends() == 0 ? View.GONE : View.VISIBLE);
                    headerHolder.chat.setVisibility(middle.getIsMessage() == 0 ? View.GONE : View.VISIBLE);
                }
            } else {
                headerHolder.otherUser.setVisibility(View.GONE);
                headerHolder.mp_status.setVisibility(View.VISIBLE);
                headerHolder.mp_type.setVisibility(View.VISIBLE);
                // isFrends 0 shows the follow text; any other value, including the 2 set by
                // attentionStatus, shows the joined text.
                if (middle.getIsFrends() == 0) {
                    headerHolder.mp_status.setText(R.string.edu_attention_sub);
                } else {
                    headerHolder.mp_status.setText(R.string.edu_join_subscribe);
                }
                headerHolder.mp_type.setImageResource(MpUtil.getMpType(middle.getMpType()));
            }
            String continue_s = context.getString(R.string.edu_alumni_user_all_list);
            // The post count follows the label in full-width parentheses, e.g. label（12）.
            headerHolder.allInfo.setText(continue_s + "（" + middle.getDynamicNumber() + "）");
        }

        if (holder instanceof itemHolder) {
            itemHolder itemHolder = (itemHolder) holder;
            GlideUtil.circleHead(itemHolder.headPortrait, context, bean.getPhoto());

            if (bean.getUserType() == 0) {
                itemHolder.mpType.setVisibility(View.GONE);
            } else {
                itemHolder.mpType.setVisibility(View.VISIBLE);
                itemHolder.mpType.setImageResource(MpUtil.getMpType(bean.getMpType()));
            }

            itemHolder.nickName.setText(bean.getNickName());
            if (TextUtils.isEmpty(bean.getAddress())) {
                itemHolder.location.setVisibility(View.INVISIBLE);
            } else {
                itemHolder.location.setVisibility(View.VISIBLE);
                itemHolder.location.setText(bean.getAddress());
            }
            if (TextUtils.isEmpty(bean.getCampusName())) {
                itemHolder.campus.setVisibility(View.GONE);
            } else {
                itemHolder.campus.setVisibility(View.VISIBLE);
                itemHolder.campus.setText(bean.getCampusName());
            }

            //初始默认不显示全文按钮
            itemHolder.showAll.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getContent())) {
                itemHolder.content.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(searchText)) {
                    // Both the search text and the content are HTML-escaped before the plain
                    // replace, so the search matches the escaped content. For example, a<b finds
                    // a&lt;b, and each exact, case-sensitive hit is wrapped in a blue font tag.
                    String encodedSearch = TextUtils.htmlEncode(searchText);
                    String actionText = "<font color='" + "#008BFF" + "'>" + encodedSearch + "</font>";
                    String html = TextUtils.htmlEncode(bean.getContent()).replace(encodedSearch, actionText);
                    itemHolder.content.setText(Html.fromHtml(html));
                } else {
                    itemHolder.content.setText(bean.getContent());
                }

                // For action type 5 the forward user list is appended as " //@name：text" pieces
                // after the post text; e.g. three entries add the second and the third.
                if (bean.getActionType() == 5) {
                    List<ForwardUserList> forwardUserList = bean.getForwardUserList();
                    if (forwardUserList != null) {
                        // The first entry is skipped without changing the bean's own list, so a
                        // rebind shows the same chain.
                        StringBuilder builder = new StringBuilder();
                        // Math.min keeps the sublist valid for an empty list: subList(0, 0)
                        // appends nothing.
                        for (ForwardUserList list : forwardUserList.subList(Math.min(1, forwardUserList.size()), forwardUserList.size())) {
                            builder.append(" //@").append(list.getNickname()).append("：").append(list.getContent());
                        }
                        itemHolder.content.append(builder.toString());
                    }
                }

                // The line count is only known after layout, so it is checked in a one-shot
                // pre-draw listener that removes itself. A recycled row may still carry a line
                // limit, so it is lifted before measuring.
                itemHolder.content.setMaxLines(Integer.MAX_VALUE);
                itemHolder.content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        //判断总行数是否大于MAX_LINE
                        if (itemHolder.content.getLineCount() <= MAX_LINE) {
                            //不超过MAX_LINE行，不显示全文
                            itemHolder.showAll.setVisibility(View.GONE);
                            itemHolder.content.setEllipsize(null);
                        } else {
                            itemHolder.showAll.setVisibility(View.VISIBLE);
                            itemHolder.showAll.setText(bean.isShowAllContent() ? R.string.edu_alumni_retract_text : R.string.edu_alumni_full_text);
                            // Expanded posts get a 100-line cap and collapsed ones MAX_LINE, both
                            // read from the bean, so a recycled row shows each post's own state.
                            itemHolder.content.setMaxLines(bean.isShowAllContent() ? 100 : MAX_LINE);
                        }
                        itemHolder.content.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Returning false cancels this draw pass, so the next pass uses the new
                        // line limit and button state.
                        return false;
                    }
                });
            } else {
                itemHolder.content.setVisibility(View.GONE);
                itemHolder.showAll.setVisibility(View.GONE);
            }


            // The image field is a comma-separated URL list, e.g. "a.jpg,b.jpg" gives two grid
            // cells; an empty field clears the grid so a recycled row shows no old pictures.
            if (TextUtils.isEmpty(bean.getImage())) {
                itemHolder.nineGridLayout.setUrlList(null);
                itemHolder.nineGridLayout.setVisibility(View.GONE);
            } else {
                ArrayList<String> data = new ArrayList<>(Arrays.asList(bean.getImage().split(",")));
                itemHolder.nineGridLayout.setVisibility(View.VISIBLE);
                itemHolder.nineGridLayout.setUrlList(data);
            }
            if (TextUtils.isEmpty(bean.getLableName())) {
                itemHolder.label.setVisibility(View.GONE);
            } else {
                itemHolder.label.setText(bean.getLableName());
                itemHolder.label.setVisibility(View.VISIBLE);
            }

            itemHolder.time.setText(TimeUtil.getTimeFormatText(bean.getCreateDateStemp()));

            // Praise flag 0 draws the unselected icon and any other value the selected one; the
            // payload bind repeats the same rule.
            if (bean.getIsFabulous() == 0) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.edu_alumni_praise_select_no);
                itemHolder.praiseNum.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.edu_alumni_praise_select);
                itemHolder.praiseNum.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            }

            itemHolder.praiseNum.setText(String.valueOf(bean.getFabulousNum()));
            itemHolder.commentNum.setText(String.valueOf(bean.getCommentNum()));
            itemHolder.forwardNum.setText(String.valueOf(bean.getForwardNum()));

            // The nested comment adapter is cleared or refilled on every bind because the holder
            // is reused across posts.
            if (bean.getCommentList() == null || bean.getCommentList().size() == 0) {
                itemHolder.adapter.clear();
                itemHolder.dividing.setVisibility(View.GONE);
            } else {
                itemHolder.adapter.initData(bean.getCommentList());
                itemHolder.dividing.setVisibility(View.VISIBLE);
            }

            //设置转发布局（空与非空）
            if (bean.getActionType() == 5) {
                itemHolder.forwardLayout.setVisibility(View.VISIBLE);
                // A deleted original shows only the fixed text, and the forward grid is cleared
                // and hidden.
                if (bean.getOriDynamicIsDelete() == 1) { //该动态已经被删除
                    itemHolder.forwardContent.setText(R.string.edu_alumni_content_delete);
                    itemHolder.forwardNineGridLayout.setUrlList(null);
                    itemHolder.forwardNineGridLayout.setVisibility(View.GONE);
                } else {
                    OriDynamic oriDynamic = bean.getOriDynamic();
                    // userName includes the full-width colon, so it is one character longer than
                    // the nickname; e.g. "Tom：" has 4 characters while the span below covers only
                    // 0 to 3.
                    String userName = bean.getOriDynamic().getNickName() + "：";
                    itemHolder.forwardContent.setText(userName + oriDynamic.getContent());


                    //处理@人，字体添加颜色问题及转发内容超出容器内容的问题
                    itemHolder.forwardContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            itemHolder.forwardContent.getViewTreeObserver().removeOnPreDrawListener(this);
                            // With more than two lines, getLineEnd(1) gives the end offset of the
                            // second line. The text up to one character before it is kept and
                            // "..." is added; e.g. end 40 keeps characters 0 to 38.
                            if (itemHolder.forwardContent.getLineCount() > 2) {
                                int line = itemHolder.forwardContent.getLayout().getLineEnd(1);
                                String content = itemHolder.forwardContent.getText().subSequence(0, line - 1) + "...";
                                SpannableString ss = new SpannableString(userName);
                                // The holder's single clickable span is pointed at this post's
                                // original author before it is attached, so tapping the name opens
                                // that user.
                                itemHolder.clickText.setUserId(String.valueOf(bean.getOriDynamic().getUserId()));
                                ss.setSpan(itemHolder.clickText, 0, bean.getOriDynamic().getNickName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                itemHolder.forwardContent.setText(ss);
                                // The shortened string still begins with userName, so only the
                                // part after it is appended as plain text.
                                itemHolder.forwardContent.append(content.substring(userName.length()));
                            } else {
                                SpannableString ss = new SpannableString(userName);
                                itemHolder.clickText.setUserId(String.valueOf(bean.getOriDynamic().getUserId()));
                                ss.setSpan(itemHolder.clickText, 0, bean.getOriDynamic().getNickName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                itemHolder.forwardContent.setText(ss);
                                // With two lines or fewer, the full original content follows the
                                // clickable name unchanged.
                                itemHolder.forwardContent.append(bean.getOriDynamic().getContent());
                            }
                            return false;
                        }
                    });

                    // Same comma-split rule as the post's own pictures, applied to the original's
                    // images.
                    if (TextUtils.isEmpty(oriDynamic.getImage())) {
                        itemHolder.forwardNineGridLayout.setUrlList(null);
                        itemHolder.forwardNineGridLayout.setVisibility(View.GONE);
                    } else {
                        ArrayList<String> data = new ArrayList<>(Arrays.asList(oriDynamic.getImage().split(",")));
                        itemHolder.forwardNineGridLayout.setVisibility(View.VISIBLE);
                        itemHolder.forwardNineGridLayout.setUrlList(data);
                    }
                }
            } else {
                // Posts that are not forwards clear the forward grid too, so a reused holder drops
                // pictures left by an earlier forwarded post.
                itemHolder.forwardNineGridLayout.setUrlList(null);
                itemHolder.forwardLayout.setVisibility(View.GONE);
            }
            //移除订阅
            itemHolder.forwardMp.removeAllViews();
            itemHolder.orgMp.removeAllViews();
            //设置订阅号消息卡片 (引用订阅号)
            if (bean.getActionType() == 5) { //转发动态
                if (bean.getOriDynamicIsDelete() == 0) {
                    // A forwarded post's card comes from the original and goes into forwardMp; any
                    // other post puts its own card into orgMp. Each uses its own layout.
                    MpMessageBean mpMessageBean = bean.getOriDynamic().getMpQuoteMsginfo();
                    if (mpMessageBean != null) {
                        MpUtil.addView(context, itemHolder.forwardMp, mpMessageBean, R.layout.alumni_forward_layout_3);
                    }
                }
            } else {
                //原动态
                MpMessageBean mpMessageBean = bean.getMpQuoteMsginfo();
                if (mpMessageBean != null) {
                    MpUtil.addView(context, itemHolder.orgMp, mpMessageBean, R.layout.alumni_forward_layout_4);
                }
            }

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is read; an empty list falls back to super, which runs the full
        // bind above.
        if (payloads.size() != 0) {
            if (holder instanceof itemHolder) {
                itemHolder middle = (itemHolder) holder;
                AlumniListBean bean = data.get(position);
                String action = payloads.get(0).toString();
                int actionId = -1;
                // Payload strings map to small ids; an unknown string leaves -1, and no case below
                // runs.
                switch (action) {
                    case PRAISE:
                        actionId = 0;
                        break;
                    case C_PRAISE:
                        actionId = 1;
                        break;
                    case ADD_COMMENT:
                        actionId = 2;
                        break;
                    case DELETE_COMMENT:
                        actionId = 3;
                        break;
                    case REFRESH_COMMENT:
                        actionId = 4;
                        break;
                }
                switch (actionId) {
                    // Praise and cancel redraw the same way, from the bean that prasie has already
                    // updated.
                    case 0:
                    case 1:
                        //点赞
                        if (bean.getIsFabulous() == 0) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.edu_alumni_praise_select_no);
                            middle.praiseNum.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                        } else {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.edu_alumni_praise_select);
                            middle.praiseNum.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                        }
                        middle.praiseNum.setText(String.valueOf(bean.getFabulousNum()));
                        break;
                    case 2:
                        // newComment appended the comment at the end of the bean's list, so the
                        // last entry is the one added to the nested adapter.
                        CommentList comment = bean.getCommentList().get(bean.getCommentList().size() - 1);
                        middle.dividing.setVisibility(View.VISIBLE);
                        middle.adapter.addDate(comment);
                        middle.commentNum.setText(String.valueOf(bean.getCommentNum()));
                        break;
                    case 3:
                        // The size is read before the delete, so a count of 1 means the last
                        // comment is going and the divider hides; deletePosition was stored by the
                        // long-click callback.
                        if (middle.adapter.getItemCount() == 1) {
                            middle.dividing.setVisibility(View.GONE);
                        }
                        middle.adapter.delete(deletePosition);
                        break;
                    // REFRESH_COMMENT from refreshDy redraws all three counters and reloads the
                    // nested list.
                    case 4:
                        if (bean.getIsFabulous() == 0) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.edu_alumni_praise_select_no);
                            middle.praiseNum.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                        } else {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.edu_alumni_praise_select);
                            middle.praiseNum.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                        }
                        middle.praiseNum.setText(String.valueOf(bean.getFabulousNum()));
                        middle.commentNum.setText(String.valueOf(bean.getCommentNum()));
                        middle.forwardNum.setText(String.valueOf(bean.getForwardNum()));

                        if (bean.getCommentList() == null || bean.getCommentList().size() == 0) {
                            middle.adapter.clear();
                            middle.dividing.setVisibility(View.GONE);
                        } else {
                            middle.adapter.initData(bean.getCommentList());
                            middle.dividing.setVisibility(View.VISIBLE);
                        }
                        break;

                }
            }
            if (holder instanceof HeaderHolder) {
                // Header rows react only to HINT_ADD, hiding addFriend without a full rebind.
                if (HINT_ADD.equals(payloads.get(0).toString())) {
                    HeaderHolder middle = (HeaderHolder) holder;
                    middle.addFriend.setVisibility(View.GONE);
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Header row holder; its click handler reads the user bean stored on the row at the holder's
     * current position.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.userHeader)
        ImageView userHeader;
        @BindView(R.id.mp_type)
        ImageView mp_type;
        @BindView(R.id.mp_status)
        TextView mp_status;
        @BindView(R.id.userName)
        TextView userName;
        @BindView(R.id.userSign)
        TextView userSign;
        @BindView(R.id.otherUser)
        LinearLayout otherUser;
        @BindView(R.id.addFriend)
        TextView addFriend;
        @BindView(R.id.chat)
        TextView chat;
        @BindView(R.id.allInfo)
        TextView allInfo;

        HeaderHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.userHeader, R.id.addFriend, R.id.chat, R.id.mp_status})
        public void OnClick(View view) {
            // Every branch works on the user bean at the holder's current position; any exception
            // thrown in a branch ends in the data_exception toast.
            try {
                AlumniUserBean bean = data.get(getAdapterPosition()).getUserBean();
                switch (view.getId()) {
                    case R.id.userHeader:
                        Intent header = new Intent(context, HeadPortraitActivity.class);
                        header.putExtra("picture", bean.getPhoto());
                        context.startActivity(header);
                        break;

                    case R.id.addFriend:
                        friendListener.addFriends(bean);
                        break;

                    case R.id.chat:
                        // A header with both roomId and roomJid opens the group chat. A local
                        // group record is looked up by the viewer's imAccount and the room JID,
                        // and one with the room flag is created when absent.
                        if (!TextUtils.isEmpty(bean.getRoomId()) && !TextUtils.isEmpty(bean.getRoomJid())) {
                            String userId = UserSPUtil.getString(context, "imAccount");
                            Friend friend = FriendDao.getInstance().getFriend(userId, bean.getRoomJid());
                            if (friend == null) {
                                friend = new Friend();
                                friend.setOwnerId(userId);
                                friend.setUserId(bean.getRoomJid());
                                // Without a room name, the title is the comefrom text followed by
                                // the user's nickname.
                                if (TextUtils.isEmpty(bean.getRoomName())) {
                                    friend.setNickName(context.getString(R.string.edu_alumni_comefrom) + bean.getNickName());
                                } else {
                                    friend.setNickName(bean.getRoomName());
                                }
                                friend.setDescription("");
                                friend.setRoomFlag(1);//群组标志
                                friend.setRoomId(bean.getRoomId());
                                friend.setRoomCreateUserId(userId);
                                friend.setTimeSend(TimeUtils.sk_time_current_time());
                                friend.setStatus(FriendDao.STATUS_ALUMNI_ROOM);
                                FriendDao.getInstance().createOrUpdateFriend(friend);
                            }
                            Intent intent = new Intent(context, MucChatActivity.class);
                            intent.putExtra("userId", friend.getUserId());
                            intent.putExtra("nickName", friend.getNickName());
                            context.startActivity(intent);
                        } else {
                            // Without a room, a direct chat needs an imId and a non-zero userId;
                            // otherwise a toast shows and the listener is not called.
                            if (friendListener != null) {
                                if (TextUtils.isEmpty(bean.getImId()) || bean.getUserId() == 0) {
                                    ToastUtil.show(R.string.data_exception);
                                    return;
                                }
                                friendListener.friendImId(bean);
                            }
                        }
                        break;

                    case R.id.mp_status:
                        // isFrends 0 asks the listener to follow. Otherwise a public friend record
                        // is created if missing, read back, and passed to ChatActivity.
                        if (bean.getIsFrends() == 0) {
                            friendListener.followMp(bean);
                        } else {
                            String userId = UserSPUtil.getString(context, "imAccount");
                            Friend friend = FriendDao.getInstance().getFriend(userId, bean.getImId());
                            if (friend == null) {
                                User user = new User();
                                user.setUserId(bean.getImId());
                                user.setNickName(bean.getNickName());
                                user.setMpType(bean.getMpType());
                                user.setDescription(bean.getSign());
                                FriendDao.getInstance().createPublicFriend(user, userId);
                                friend = FriendDao.getInstance().getFriend(userId, bean.getImId());
                            }
                            Intent chat = new Intent(context, ChatActivity.class);
                            chat.putExtra("friend", friend);
                            context.startActivity(chat);
                        }
                        break;
                }
            } catch (Exception e) {
                ToastUtil.show(R.string.data_exception);
            }
        }
    }


    /**
     * Post row holder; it implements OnTouchListener only for its nested comment list.
     */
    public class itemHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        @BindView(R.id.headPortrait)
        ImageView headPortrait;
        @BindView(R.id.mpType)
        ImageView mpType;
        @BindView(R.id.orgMp)
        LinearLayout orgMp;
        @BindView(R.id.forwardMp)
        LinearLayout forwardMp;
        @BindView(R.id.nickName)
        TextView nickName;
        @BindView(R.id.location)
        TextView location;
        @BindView(R.id.campus)
        TextView campus;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.showAll)
        TextView showAll;
        @BindView(R.id.nineGridLayout)
        NineGridTestLayout nineGridLayout;
        @BindView(R.id.label)
        TextView label;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.commentNum)
        TextView commentNum;
        @BindView(R.id.praiseNum)
        TextView praiseNum;
        @BindView(R.id.forwardNum)
        TextView forwardNum;
        @BindView(R.id.commmentLayout)
        LinearLayout dividing;
        @BindView(R.id.recyclerview)
        RecyclerView recyclerview;
        @BindView(R.id.forwardLayout)
        LinearLayout forwardLayout;
        @BindView(R.id.forwardContent)
        TextView forwardContent;
        @BindView(R.id.forwardNineGridLayout)
        NineGridTestLayout forwardNineGridLayout;

        /**
         * Nested comment adapter owned by this holder and refilled on every bind.
         */
        commentAdapter adapter;

        /**
         * One clickable name span reused by every bind; its user id is reset before each attach.
         */
        UserClickText clickText;

        itemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Both picture grids open the same viewer with the tapped index.
            nineGridLayout.setListener(this::onItemPictureClick);
            forwardNineGridLayout.setListener(this::onItemPictureClick);

            adapter = new commentAdapter();

            // The comment list scrolls only vertically, has no item animator, and reports touches
            // back through onTouch.
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            recyclerview.setLayoutManager(manager);
            recyclerview.setItemAnimator(null);
            recyclerview.setFocusableInTouchMode(false);
            recyclerview.requestFocus();
            recyclerview.setOnTouchListener(this);
            recyclerview.setAdapter(adapter);
            adapter.setOnClick(new commentAdapter.onClick() {
                @Override
                public void CommentOnClick(int position, View view) {
                    // Checks access, then takes the tapped comment of the post at this holder's
                    // position; a stale position or a missing list shows a toast instead.
                    if (UserSPUtil.notAllowAccessTo(context)) return;
                    CommentList comment;
                    try {
                        comment = data.get(getAdapterPosition()).getCommentList().get(position);
                    } catch (Exception e) {
                        ToastUtil.show(R.string.data_exception);
                        return;
                    }
                    // y is the screen bottom of the tapped comment, used later to scroll it above
                    // the input box.
                    int listY = getCoordinateY(view);
                    int y = listY + view.getHeight();
                    String userId = UserSPUtil.getString(context, "userId");
                    // Tapping one's own comment does nothing; otherwise the reply body carries the
                    // post id, the comment id as parent, and the replied user.
                    if (userId.equals(String.valueOf(comment.getCommentUserId()))) return;
                    CommentBody body = new CommentBody();
                    body.setActionId(String.valueOf(data.get(getAdapterPosition()).getId()));
                    body.setParentId(String.valueOf(comment.getId()));
                    body.setUserId(userId);
                    body.setReplayNickname(comment.getCommentName());
                    body.setReplayUserId(comment.getCommentUserId());
                    // The position saved now is the row that newComment updates when the reply
                    // succeeds.
                    body.setPosition(getAdapterPosition());
                    body.setUserType(data.get(getAdapterPosition()).getUserType());
                    String hint = context.getString(R.string.edu_alumni_reply) + " " + comment.getCommentName();
                    showInput(body, hint, y);
                }

                @Override
                public void onLongClick(int position, View view) {
                    if (UserSPUtil.notAllowAccessTo(context)) return;
                    CommentList comment;
                    try {
                        comment = data.get(getAdapterPosition()).getCommentList().get(position);
                    } catch (Exception e) {
                        ToastUtil.show(R.string.data_exception);
                        return;
                    }
                    ReportPopupWindow windows = new ReportPopupWindow(context, lifecycleOwner, comment, data.get(getAdapterPosition()).getIsMpManger(), data.get(getAdapterPosition()).getUserId());
                    windows.setLisenter(commentNumber -> {
                        // deletePosition must be set before the notify below, because the
                        // DELETE_COMMENT bind reads it to remove the same item from the nested
                        // adapter.
                        deletePosition = position;
                        AlumniListBean middle = data.get(getAdapterPosition());
                        List<CommentList> lists = middle.getCommentList();
                        // The comment also leaves the bean's own list, so later full binds match
                        // the nested adapter; the new count comes from the window.
                        lists.remove(position);
                        middle.setCommentList(lists);
                        middle.setCommentNum(commentNumber);
                        commentNum.setText(String.valueOf(commentNumber));
                        notifyItemChanged(getAdapterPosition(), DELETE_COMMENT);
                    });
                    windows.show(view);
                }

                @Override
                public void TextOnClick(String userId) {
                    if (UserSPUtil.notAllowAccessTo(context)) return;
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    intent.putExtra("userId", userId);
                    context.startActivity(intent);
                }
            });

            clickText = new UserClickText(context);
            // LinkMovementMethod lets the name span receive taps, and the transparent highlight
            // hides the press colour; a tap elsewhere still opens the original post.
            forwardContent.setMovementMethod(LinkMovementMethod.getInstance());
            forwardContent.setHighlightColor(Color.TRANSPARENT);
            forwardContent.setOnClickListener(this::onClick);
        }

        /**
         * REORDER_TO_FRONT brings an existing picture viewer forward instead of stacking another;
         * the URL list and the tapped index go as extras.
         */
        void onItemPictureClick(int position, String imageUrl, List<String> imageUrlList, ImageView imageView) {
            if (UserSPUtil.notAllowAccessTo(context)) return;
            Intent intent = new Intent(context, SeePictureActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putStringArrayListExtra("picture", (ArrayList<String>) imageUrlList);
            intent.putExtra("position", position);
            context.startActivity(intent);
        }

        @OnClick({R.id.headPortrait, R.id.commentNum, R.id.praiseNum, R.id.forwardNum, R.id.moreOperation, R.id.location, R.id.showAll, R.id.orgMp, R.id.itemLayout, R.id.forwardLayout, R.id.forwardContent})
        public void onClick(View view) {
            try {
                // Each case reads the post at the holder's current position; exceptions are logged
                // and end in the data_exception toast.
                AlumniListBean bean = data.get(getAdapterPosition());
                switch (view.getId()) {
                    case R.id.headPortrait:
                        if (UserSPUtil.notAllowAccessTo(context)) return;
                        // When row 0 is a HEADER row, avatar taps do nothing.
                        if (data.get(0).getType() == HEADER) {
                            return;
                        }
                        Intent intent = new Intent(context, UserCenterActivity.class);
                        intent.putExtra("userId", String.valueOf(bean.getUserId()));
                        context.startActivity(intent);
                        break;

                    case R.id.commentNum:
                        if (UserSPUtil.notAllowAccessTo(context)) return;
                        // The body uses the post id as both action and parent id, whereas a reply
                        // uses the comment id as parent; y lets showInput scroll the counter above
                        // the input.
                        int listY = getCoordinateY(view);
                        int y = listY + view.getHeight();
                        CommentBody body = new CommentBody();
                        body.setUserId(UserSPUtil.getString(context, "userId"));
                        body.setActionId(String.valueOf(bean.getId()));
                        body.setParentId(String.valueOf(bean.getId()));
                        body.setPosition(getAdapterPosition());
                        body.setUserType(bean.getUserType());
                        showInput(body, context.getString(R.string.edu_alumni_comment), y);
                        break;

                    case R.id.praiseNum:
                        if (UserSPUtil.notAllowAccessTo(context)) return;
                        // The presenter reports the new praise state and position, and prasie then
                        // updates the bean and posts a payload redraw.
                        presenter.prasie(String.valueOf(bean.getId()), getAdapterPosition(), (isPrasie, pos) -> AlumniAdapter.this.prasie(isPrasie, pos));
                        break;

                    case R.id.forwardNum:
                        if (UserSPUtil.notAllowAccessTo(context)) return;
                        Intent release = new Intent(context, ReleaseInfoActivity.class);
                        release.putExtra("dynamic", bean);
                        release.putExtra("DyType", 2000);
                        context.startActivity(release);
                        break;

                    case R.id.moreOperation:
                        if (UserSPUtil.notAllowAccessTo(context)) return;
                        MoreWindow windows = new MoreWindow((AppCompatActivity) context, bean, manager);
                        windows.show(view);
                        // After the window reports a deletion, the row is removed and
                        // listener.deleteDynamic informs the host.
                        windows.setListener(commentNumber -> {
                            data.remove(getAdapterPosition());
                            notifyItemRemoved(getAdapterPosition());
                            commentNum.setText(String.valueOf(commentNumber));
                            listener.deleteDynamic();
                        });
                        break;

                    case R.id.itemLayout:
                        if (UserSPUtil.notAllowAccessTo(context)) return;
                        Intent detail = new Intent(context, DetailActivity.class);
                        detail.putExtra("dynamicId", String.valueOf(bean.getId()));
                        context.startActivity(detail);
                        break;

                    case R.id.forwardContent:
                    case R.id.forwardLayout:
                        if (UserSPUtil.notAllowAccessTo(context)) return;
                        // Only a forward whose original still exists opens its detail; taps on a
                        // deleted original do nothing.
                        if (bean.getOriDynamicIsDelete() == 0) {
                            Intent forwardDetail = new Intent(context, DetailActivity.class);
                            forwardDetail.putExtra("dynamicId", String.valueOf(bean.getOriDynamic().getId()));
                            context.startActivity(forwardDetail);
                        }
                        break;

                    case R.id.location:
                        if (UserSPUtil.notAllowAccessTo(context)) return;
                        Intent location = new Intent(context, LocationMapActivity.class);
                        location.putExtra("latitude", Double.valueOf(bean.getLatitude()));
                        location.putExtra("longitude", Double.valueOf(bean.getLongitude()));
                        location.putExtra("addressName", bean.getAddress());
                        location.putExtra("addressDetail", bean.getAddressDetail());
                        context.startActivity(location);
                        break;

                    case R.id.showAll://是否全文控制
                        // The flag lives on the bean, so the pre-draw check in onBindViewHolder
                        // restores the same state when the row is rebound.
                        if (bean.isShowAllContent()) {
                            bean.setShowAllContent(false);
                            content.setMaxLines(MAX_LINE);
                            showAll.setText(R.string.edu_alumni_full_text);
                        } else {
                            bean.setShowAllContent(true);
                            content.setMaxLines(100);
                            showAll.setText(R.string.edu_alumni_retract_text);
                        }
                        break;

                    // Opens the quoted card's detail through MpUtil, using the post's mp id,
                    // nickname and type.
                    case R.id.orgMp:
                        MpMessageBean mpMessageBean = bean.getMpQuoteMsginfo();
                        MpUtil.lookSubDetail(context, bean.getMpImid(), bean.getNickName(), bean.getMpType(), mpMessageBean);
                        break;
                }
            } catch (Exception e) {
                //数据异常
                Log.d("alumni", "onClick: " + e.getMessage());
                ToastUtil.show(R.string.data_exception);
            }

        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP becomes a click on the whole row; returning false leaves the event to
            // the nested list, so it still scrolls.
            if (event.getAction() == MotionEvent.ACTION_UP) { //抬起时触发item的点击
                itemView.performClick();
            }
            return false;
        }

        /**
         * Draws the name in themeColor without an underline; a tap opens the user center for the
         * id set last.
         */
        public class UserClickText extends ClickableSpan {
            private String userId;
            private Context context;

            UserClickText(Context context) {
                this.context = context;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.themeColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                if (UserSPUtil.notAllowAccessTo(context)) return;
                Intent intent = new Intent(context, UserCenterActivity.class);
                intent.putExtra("userId", userId);
                context.startActivity(intent);
            }
        }


    }

    /**
     * Called by the presenter after a comment is accepted; position is the row saved in the
     * CommentBody when the input opened. A null list is replaced by a new one, and the count rises
     * by one, e.g. 3 to 4. ADD_COMMENT then adds only the new item to the nested list.
     */
    @Override
    public void newComment(CommentList comment, int position) {
        AlumniListBean middle = data.get(position);
        List<CommentList> lists = middle.getCommentList();
        if (lists == null) {
            lists = new ArrayList<>();
        }
        lists.add(comment);
        middle.setCommentList(lists);
        middle.setCommentNum(middle.getCommentNum() + 1);
        data.set(position, middle);
        notifyItemChanged(position, ADD_COMMENT);
    }

    @Override
    public void commentFail(String message) {
        ToastUtil.show(message);
    }

    /**
     * Login prompt row; its button calls logout on the application instance.
     */
    public class LoginHolder extends RecyclerView.ViewHolder {
        LoginHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.goLogin)
        public void OnClick(View view) {
            MyApplication.getInstance().logout();
        }
    }

    //关注，取消关注后刷新状态
    public void attentionStatus(boolean isAdd) {
        // Row 0 must be the header. Values 2 and 0 are what the header bind reads as joined and
        // not following, and the whole list is redrawn.
        AlumniUserBean bean = data.get(0).getUserBean();
        if (isAdd) {
            bean.setIsFrends(2);
        } else {
            bean.setIsFrends(0);
        }
        notifyDataSetChanged();
    }


    /**
     * Praising sets the flag and adds one. Cancelling clears it and subtracts one but never goes
     * below 0, e.g. 0 stays 0.
     */
    private void prasie(boolean isChecked, int position) {
        AlumniListBean middle = data.get(position);
        if (isChecked) {
            middle.setIsFabulous(1);
            middle.setFabulousNum(middle.getFabulousNum() + 1);
            notifyItemChanged(position, PRAISE);
        } else {
            middle.setIsFabulous(0);
            middle.setFabulousNum(Math.max(middle.getFabulousNum() - 1, 0));
            notifyItemChanged(position, C_PRAISE);
        }
    }


    /**
     * smoothScrollBy moves the outer list when the input opens; deleteDynamic runs after a post is
     * removed and does nothing unless overridden.
     */
    public interface AdapterListener {
        void smoothScrollBy(int offset);

        default void deleteDynamic() {
        }
    }

    public void setAdapterListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Header actions the host must carry out: adding a friend, following, and opening a direct
     * chat by imId.
     */
    public interface FriendListener {
        void addFriends(AlumniUserBean bean);

        void followMp(AlumniUserBean bean);

        void friendImId(AlumniUserBean bean);
    }

    public void setFriendListener(FriendListener friendListener) {
        this.friendListener = friendListener;
    }


    /**
     * Opens the input dialog with the hint and parent id; manager must already be set. Sending
     * fills the body's content and asks the presenter to comment, and this adapter receives
     * newComment or commentFail.
     */
    private void showInput(CommentBody body, String hint, int y) {
        EditTextPop pop = new EditTextPop();
        Bundle bundle = new Bundle();
        bundle.putString("hint", hint);
        bundle.putString("actionId", body.getParentId());
        pop.setArguments(bundle);
        pop.show(manager, "input");
        pop.setOnClickLisenter(new EditTextPop.OnClickLisenter() {
            @Override
            public void sendMessage(String text) {
                body.setContent(text);
                presenter.commentDynamic(body, AlumniAdapter.this);
            }

            @Override
            public void getInputView(View view) {
                int inputY = getCoordinateY(view);
                // Scrolls so the tapped view's bottom meets the input's top, e.g. y 1200 with the
                // input at 900 scrolls by 300.
                listener.smoothScrollBy(y - inputY);
            }
        });
    }

    //控件在屏幕上的y轴坐标
    private int getCoordinateY(View view) {
        // getLocationOnScreen fills x and y; only y is returned, measured from the top of the
        // screen.
        int[] leftTop = {0, 0};
        view.getLocationOnScreen(leftTop);
        return leftTop[1];
    }

}
