/*
 * Shows an alumni user's profile above a paged list of their posts, and lets the viewer add that
 * user as a friend, follow them, or open a private group chat with them. initView reads the
 * logged-in id and the profile id, then asks AlumniPresenter for the user. userInfo stores the
 * profile and requests the first page, and the presenter's list callbacks fill AlumniAdapter with
 * a profile row followed by posts. StartActionId is the paging cursor that getAlumniList and the
 * list callbacks share. Opening a chat chains createGroupChat, inviteFriend and createRoomSuccess,
 * and each step starts only after the previous server call returns result code 1.
 */
package com.edu.eduapp.function.homepage.alumni;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.edu.eduapp.LogUtil;
import com.edu.eduapp.R;
import com.edu.eduapp.adapter.AlumniAdapter;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.event.ChangeInfoEvent;
import com.edu.eduapp.event.DeleteDyEvent;
import com.edu.eduapp.event.RefreshDyEvent;
import com.edu.eduapp.function.chat.MucChatActivity;
import com.edu.eduapp.http.bean.AddRoomBody;
import com.edu.eduapp.http.bean.AlumniBody;
import com.edu.eduapp.http.bean.AlumniListBean;
import com.edu.eduapp.http.bean.AlumniUserBean;
import com.edu.eduapp.http.bean.GroupRoomBean;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;
import com.edu.eduapp.widget.MyLinearLayoutManager;
import com.edu.eduapp.xmpp.bean.AddAttentionResult;
import com.edu.eduapp.xmpp.bean.Area;
import com.edu.eduapp.xmpp.bean.Friend;
import com.edu.eduapp.xmpp.bean.User;
import com.edu.eduapp.xmpp.bean.message.MucRoom;
import com.edu.eduapp.xmpp.bean.message.NewFriendMessage;
import com.edu.eduapp.xmpp.db.dao.FriendDao;
import com.edu.eduapp.xmpp.db.dao.NewFriendDao;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.BaseCallback;
import com.edu.eduapp.xmpp.okhttp.result.ObjectResult;
import com.edu.eduapp.xmpp.util.TimeUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to the presenter for profile and post-list results, and to the adapter for row actions:
 * adding a friend, starting a chat and following.
 */
public class UserCenterActivity extends BaseActivity implements AlumniPresenter.UserListener,
        AlumniPresenter.ListDataLisenter, AlumniAdapter.FriendListener {
    /**
     * Serves as the key for the logged-in id read through UserSPUtil and also as the intent extra
     * that names the profile to show.
     */
    public static final String USER_ID = "userId";
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.img_right2)
    ImageView img_right2;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;

    private MyLinearLayoutManager manager;
    private AlumniPresenter presenter;
    private AlumniAdapter adapter;
    /**
     * The profile being viewed, compared with myUserId below: when the two are equal the page is
     * the user's own alumni circle.
     */
    private String otherId;
    private String myUserId;
    /**
     * Profile from the latest userInfo callback. It is placed in the first adapter row and read
     * later by the chat and room steps.
     */
    private AlumniUserBean userBean;
    /**
     * Id of the last loaded post, sent as the start of the next page. An empty string requests the
     * first page.
     */
    private String StartActionId = "";

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_user_center;
    }

    @Override
    protected void initView() {
        myUserId = UserSPUtil.getString(this, USER_ID);
        otherId = getIntent().getStringExtra(USER_ID);
        img_right2.setVisibility(View.INVISIBLE);
        if (myUserId.equals(otherId)) {
            title.setText(R.string.edu_my_alumni_circle);
        } else {
            title.setText(R.string.edu_alumni_user_homepage);
        }
        presenter = new AlumniPresenter(context, this);
        adapter = new AlumniAdapter(context, this);
        manager = new MyLinearLayoutManager(context);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAnimation(null);
        recyclerview.setItemAnimator(null);
        recyclerview.setItemViewCacheSize(20);
        recyclerview.setDrawingCacheEnabled(true);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapter);

        // The prompt dialog stays open until getUserInfoFail or one of the list callbacks
        // dismisses it.
        showPromptDialog();
        presenter.getUserInfo(otherId, this);

        adapter.setManager(getSupportFragmentManager());
        // deleteDynamic removes a row and then checks whether only the profile row is left, so the
        // empty placeholder can be sized.
        adapter.setAdapterListener(new AlumniAdapter.AdapterListener() {
            @Override
            public void smoothScrollBy(int y) {
                recyclerview.smoothScrollBy(0, y);
            }

            @Override
            public void deleteDynamic() {
                adapter.deleteData();
                getEmptyHeight();
            }
        });
        adapter.setFriendListener(this);
        // Pull-to-refresh is off, so only load-more at the bottom fetches further pages, using the
        // current cursor. Load-more is also not offered while the items do not fill the screen.
        smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setOnLoadMoreListener(refreshLayout -> getAlumniList());
    }

    @Override
    public void addFriends(AlumniUserBean userBean) {
        addFriend(userBean);
    }

    /**
     * The room name is a prefix plus the alumniName that userInfo cached in preferences on the
     * user's own page. An empty jid from coreManager stops here with a toast. The later steps read
     * the userBean field rather than this parameter.
     */
    @Override
    public void friendImId(AlumniUserBean userBean) {
        //创建聊天房间
        String roomJid = coreManager.createMucRoom(getString(R.string.edu_alumni_comefrom) + UserSPUtil.
                getString(context, "alumniName"));
        if (TextUtils.isEmpty(roomJid)) {
            showToast(R.string.edu_alumni_private_failed);
        } else {
            createGroupChat(roomJid);
        }
    }

    @Override
    public void followMp(AlumniUserBean userBean) {
        attentionFriend(userBean);
    }

    @OnClick({R.id.img_back, R.id.img_right2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_right2:
                startActivity(new Intent(context, AlumniInfoActivity.class));
                break;
        }
    }

    @Override
    public void userInfo(AlumniUserBean userBean) {
        // Only on the user's own page: shows the right button, which opens AlumniInfoActivity, and
        // caches name, sign, photo and the two flags so createGroupChat can read the name. The
        // null check covers a callback that arrives after unbind has cleared the view.
        if (img_right2 != null && myUserId.equals(otherId)) {
            img_right2.setVisibility(View.VISIBLE);
            //更新SharedPreferences里面紧要信息
            SharedPreferences.Editor share = UserSPUtil.getShare(context);
            share.putString("alumniName", userBean.getNickName());
            share.putString("alumniSign", userBean.getSign());
            share.putString("alumniIcon", userBean.getPhoto());
            share.putInt("alumniMsg", userBean.getIsMessage());
            share.putInt("alumniAdd", userBean.getIsAddFrends());
            share.apply();
        }
        this.userBean = userBean;
        // Clearing the cursor makes a reload, such as one after ChangeInfoEvent, start again from
        // the first page instead of appending.
        StartActionId = "";
        getAlumniList();
    }

    @Override
    public void getUserInfoFail(String msg) {
        dismissPromptDialog();
        showToast(msg);
    }

    private void getAlumniList() {
        AlumniBody body = new AlumniBody();
        body.setMyUserId(myUserId);
        // Requests 10 posts by otherId, starting after StartActionId, with an empty label filter.
        body.setPageSize(10);
        body.setActionUserId(otherId);
        body.setStartActionId(String.valueOf(StartActionId));
        body.setLableId("");
        presenter.getAlumniList(body, this);
    }

    @Override
    public void initData(List<AlumniListBean> list) {
        dismissPromptDialog();
        // The cursor comes from the last item before the header is inserted. For example, a page
        // ending with id 42 makes the next request start at "42".
        StartActionId = String.valueOf(list.get(list.size() - 1).getId());
        AlumniListBean bean = new AlumniListBean();
        // A row of type -1000 that carries userBean is put at index 0, so the adapter draws the
        // profile above the posts.
        bean.setType(-1000);
        bean.setUserBean(userBean);
        list.add(0, bean);
        adapter.init(list);
    }

    @Override
    public void addData(List<AlumniListBean> list) {
        dismissPromptDialog();
        // Later pages only move the cursor and append rows. No second profile row is added.
        StartActionId = String.valueOf(list.get(list.size() - 1).getId());
        adapter.addData(list);
    }

    @Override
    public void noData(String msg) {
        dismissPromptDialog();
        // With no posts the list holds only the profile row, and getEmptyHeight then gives the
        // rest of the screen to a placeholder.
        List<AlumniListBean> list = new ArrayList<>();
        AlumniListBean bean = new AlumniListBean();
        bean.setType(-1000);
        bean.setUserBean(userBean);
        list.add(bean);
        adapter.init(list);
        getEmptyHeight();
    }

    @Override
    public void noMore(String msg) {
        dismissPromptDialog();
        // smartRefresh is null once bindings are cleared, so late callbacks check it first.
        // finishLoadMoreWithNoMoreData stops further load-more triggers.
        if (smartRefresh != null) {
            smartRefresh.finishLoadMore();
            smartRefresh.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void loadingFinish() {
        dismissPromptDialog();
        if (smartRefresh != null) {
            smartRefresh.finishLoadMore();
        }
    }

    @Override
    public void loadingFail(String msg) {
        dismissPromptDialog();
        showToast(msg);
        if (smartRefresh != null) {
            smartRefresh.finishLoadMore();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(ChangeInfoEvent event) {
        // Only status 0 causes a refetch. The refetch reaches userInfo, which reloads the first
        // page of posts.
        if (event.getStatus() == 0) {
            presenter.getUserInfo(otherId, this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDy(RefreshDyEvent event) {
        // Fetches the single post again by its id and swaps it into the adapter when the presenter
        // answers.
        presenter.refreshDy(String.valueOf(event.getDyId()), bean ->
                adapter.refreshDy(event.getDyId(), bean));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteDy(DeleteDyEvent event) {
        // Removes the post from the adapter only. No server call is made here.
        adapter.deleteDy(event.getDyId());
    }

    //创建聊天房间
    private void createGroupChat(String member) {
        // The room "name" is the JSON of GroupRoomBean naming both sides: own im id and cached
        // alumniName, plus the other user's im id and nickname. On success inviteFriend continues
        // and keeps the dialog open. Any other code or error closes the dialog and shows a toast.
        showPromptDialog();
        //房间描述
        GroupRoomBean groupRoomBean = new GroupRoomBean();
        groupRoomBean.setUserid(getImId());
        groupRoomBean.setUsername(UserSPUtil.getString(this, "alumniName"));
        groupRoomBean.setTouserid(userBean.getImId());
        groupRoomBean.setTousername(userBean.getNickName());
        String roomDescribe = JSON.toJSONString(groupRoomBean);
        Log.d(TAG, "群名称 createGroupChat: " + roomDescribe);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("jid", member);
        params.put("name", roomDescribe);//房间描述
        params.put("desc", "");
        params.put("countryId", String.valueOf(Area.getDefaultCountyId()));//默认国家
        params.put("showRead", "0");
        params.put("isLook", "0");
        params.put("isNeedVerify", "1");
        params.put("showMember", "0");
        params.put("allowSendCard", "1");
        params.put("allowInviteFriend", "1");//是否允许群成员邀请好友
        params.put("allowUploadFile", "1");
        params.put("allowConference", "1");
        params.put("allowSpeakCourse", "1");
        params.put("category", "100");
        HttpUtils.get().url(coreManager.getConfig().ROOM_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<MucRoom>(MucRoom.class) {

                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        // Only result code 1 counts as created. The dialog stays open because
                        // inviteFriend carries on the flow.
                        if (result.getResultCode() == 1) {
                            inviteFriend(result.getData());
                        } else {
                            dismissPromptDialog();
                            showToast(R.string.edu_alumni_private_failed);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.edu_alumni_private_failed);
                    }
                });
    }

    //邀请好友加入聊天房间
    private void inviteFriend(MucRoom room) {
        // Adds the viewed user's im id to the new room, sent as a one-element JSON array in
        // "text".
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", room.getId());
        List<String> userList = new ArrayList<>();
        userList.add(userBean.getImId());
        params.put("text", new Gson().toJson(userList));
        HttpUtils.get().url(coreManager.getConfig().ROOM_MEMBER_UPDATE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.getResultCode() == 1) {
                            createRoomSuccess(room);
                        } else {
                            dismissPromptDialog();
                            showToast(R.string.edu_alumni_private_failed);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.edu_alumni_private_failed);
                    }
                });
    }

    private void createRoomSuccess(MucRoom room) {
        // Saves the room locally as a Friend owned by the "imAccount" id, with room flag 1 and
        // status 100, before the pairing is registered with the presenter.
        String loginUserId = UserSPUtil.getString(this, "imAccount");
        Friend friend = new Friend();
        friend.setOwnerId(loginUserId);
        friend.setUserId(room.getJid());
        friend.setNickName(room.getName());
        friend.setDescription("");
        friend.setRoomFlag(1);
        friend.setRoomId(room.getId());
        friend.setRoomCreateUserId(loginUserId);
        friend.setTimeSend(TimeUtils.sk_time_current_time());
        friend.setStatus(100);
        FriendDao.getInstance().createOrUpdateFriend(friend);

        AddRoomBody body = new AddRoomBody();
        body.setRoomId(room.getId());
        body.setRoomJid(room.getJid());
        body.setUserOne(UserSPUtil.getString(this, "userId"));
        body.setUserTwo(String.valueOf(userBean.getUserId()));
        body.setRoomName(room.getName());
        // Registers the room against both user ids. On success userBean keeps the room id and jid,
        // and MucChatActivity opens with the jid passed as userId. On failure the dialog only
        // closes, with no toast.
        presenter.addFriend(body, new AlumniPresenter.AddRoomListener() {
            @Override
            public void addRoomSuccess() {
                dismissPromptDialog();
                userBean.setRoomId(room.getId());
                userBean.setRoomJid(room.getJid());
                //进入房间
                Intent intent = new Intent();
                intent.setClass(UserCenterActivity.this, MucChatActivity.class);
                intent.putExtra("userId", room.getJid());
                intent.putExtra("nickName", room.getName());
                startActivity(intent);
            }

            @Override
            public void addRoomFailed(String error) {
                dismissPromptDialog();
            }
        });
    }

    // 添加好友的请求
    private void addFriend(AlumniUserBean userBean) {
        showPromptDialog();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", userBean.getImId());// 请求加为好友的人的ID
        HttpUtils.get().url(coreManager.getConfig().FRIENDS_ATTENTION_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {
                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        dismissPromptDialog();
                        // Type 1 or 3 shows the greeting toast and sends doSayHello. Type 2 or 4
                        // reports that the users are already friends. Type 5 shows a failure
                        // toast, and any other type shows nothing. A code other than 1, or missing
                        // data, shows the server message.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            if (result.getData().getType() == 1 || result.getData().getType() == 3) {
                                showToast(R.string.say_hello_success);
                                doSayHello(userBean);
                            } else if (result.getData().getType() == 2 || result.getData().getType() == 4) {
                                ToastUtil.show(R.string.edu_alumni_is_friends);
                            } else if (result.getData().getType() == 5) {
                                showToast(R.string.add_attention_failed);
                            }
                        } else {
                            showToast(result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.net_exception);
                    }
                });
    }

    private void doSayHello(AlumniUserBean mToUser) {
        String content = getString(R.string.hey_hello);
        User user = new User();
        user.setUserId(mToUser.getImId());
        user.setNickName(mToUser.getNickName());
        // The greeting is stored through NewFriendDao first and then sent by coreManager to the
        // user's im id.
        NewFriendMessage message = NewFriendMessage.createWillSendMessage
                (coreManager.getSelf(), 500, content, user);
        NewFriendDao.getInstance().createOrUpdateNewFriend(message);
        // 发送打招呼的消息
        coreManager.sendNewFriendMessage(mToUser.getImId(), message);
    }

    //关注公众号
    private void attentionFriend(AlumniUserBean attentionUser) {
        // Uses the same endpoint as addFriend but with fromAddType 5, and here type 2 or 4 means
        // success. On success the adapter is marked as followed and the user is saved as a public
        // friend under the own im id.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("toUserId", attentionUser.getImId());
        params.put("fromAddType", "5");
        showPromptDialog();
        HttpUtils.get().url(coreManager.getConfig().FRIENDS_ATTENTION_ADD)
                .params(params)
                .build()
                .execute(new BaseCallback<AddAttentionResult>(AddAttentionResult.class) {
                    @Override
                    public void onResponse(ObjectResult<AddAttentionResult> result) {
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            if (result.getData().getType() == 2 || result.getData().getType() == 4) {
                                showToast(R.string.add_attention_success);
                                adapter.attentionStatus(true);
                                //更新数据库
                                User user = new User();
                                user.setUserId(attentionUser.getImId());
                                user.setNickName(attentionUser.getNickName());
                                user.setMpType(attentionUser.getMpType());
                                user.setDescription(attentionUser.getSign());
                                FriendDao.getInstance().createPublicFriend(user, getImId());
                            } else if (result.getData().getType() == 5) {
                                showToast(R.string.add_attention_fail);
                            }
                        } else {
                            showToast(result.getResultMsg());
                        }
                        // Dismissed after every response branch, including the ones that show no
                        // toast.
                        dismissPromptDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        dismissPromptDialog();
                        showToast(R.string.net_exception);
                    }
                });
    }

    // 动态为空时
    private void getEmptyHeight() {
        // A count of 1 means only the profile row is left, so load-more is turned off and the
        // placeholder is sized.
        if (adapter.getItemCount() == 1) {
            if (smartRefresh != null) smartRefresh.setEnableLoadMore(false);
            recyclerview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so the sizing runs once, on the next
                    // layout pass.
                    recyclerview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    View view = manager.getChildAt(0);
                    // If reading the first child fails, the placeholder height falls back to the
                    // list height minus 500. With a child, a 1800-pixel list and a 700-pixel
                    // profile row give 1100.
                    int emptyheight = recyclerview.getHeight() - 500;
                    try {
                        emptyheight = recyclerview.getHeight() - view.getHeight();
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                    adapter.setEmpty(getString(R.string.edu_no_dy), emptyheight);
                }
            });
        }
    }
}
