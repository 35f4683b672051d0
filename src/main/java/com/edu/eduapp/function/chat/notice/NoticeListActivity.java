/*
 * Shows a room's notices in a paged, pull-to-refresh list and lets members with role 1 or 2 open
 * ProclamationActivity to publish a new one. The room id and role arrive as intent extras.
 * getNotices fetches one page of ten for the current pageIndex, and the refresh and load-more
 * callbacks set pageIndex before calling it. Each response first closes the dialog and any running
 * indicator, then replaces the adapter's rows for page 1 or appends them for later pages. A
 * successful publish comes back with request code 1000, which starts an automatic refresh from
 * page 1.
 */
package com.edu.eduapp.function.chat.notice;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.edu.eduapp.R;
import com.edu.eduapp.base.BaseActivity;
import com.edu.eduapp.utils.TimeUtil;
import com.edu.eduapp.xmpp.bean.RoomNoticeBean;
import com.edu.eduapp.xmpp.okhttp.HttpUtils;
import com.edu.eduapp.xmpp.okhttp.callback.ListCallback;
import com.edu.eduapp.xmpp.okhttp.result.ArrayResult;
import com.edu.eduapp.xmpp.xmpp.helper.AvatarHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NoticeListActivity extends BaseActivity implements OnRefreshLoadMoreListener {
     @BindView(R.id.img_back)
     ImageView mIvBack;
     @BindView(R.id.right_btn)
     TextView mTvRight;
     @BindView(R.id.title)
     TextView mTvTitle;
     @BindView(R.id.recyclerView)
     RecyclerView mRecyclerView;
     @BindView(R.id.smartRefresh)
     SmartRefreshLayout smartRefresh;

     /**
      * Created with the activity so it exists before initView attaches it; rows are pushed into it
      * only from the getNotices callbacks.
      */
     private NoticeAdapter mNoticeAdapter = new NoticeAdapter();
     /**
      * Role from the "mRole" extra, defaulting to 3 when absent; only 1 and 2 may publish.
      */
     private int mRole;
     private String mRoomId;
     /**
      * One-based page requested next: raised by load-more, reset by refresh, and stepped back when
      * a request fails.
      */
     private int pageIndex = 1;
     /**
      * Sent back to the caller under "isNeedUpdate" by both exit paths, the back view and the
      * system back key.
      */
     private boolean isNeedUpdate;

     @Override
     protected int setLayout() {
          return R.layout.activity_notice_list;
     }

     @Override
     protected void initView() {
          mTvRight.setText(R.string.publish_notice);// 发布
          mTvTitle.setText(R.string.group_notify);// 群通知
          // mRole is read here, so initData must already have run; if it has not, mRole is still 0
          // and the publish button stays hidden.
          mTvRight.setVisibility(mRole == 1 || mRole == 2 ? View.VISIBLE : View.GONE);


          mRecyclerView.setAdapter(mNoticeAdapter);
          mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
          // Load-more stays off while the list is shorter than the screen, so a short first page
          // does not at once request page 2.
          smartRefresh.setEnableLoadMoreWhenContentNotFull(false);
          smartRefresh.setOnRefreshLoadMoreListener(this);

          // Only this first load shows the prompt dialog; later loads show the refresh or
          // load-more indicator instead, and both callbacks dismiss the dialog.
          showPromptDialog();
          getNotices();
     }

     @Override
     protected void initData() {
          mRole = getIntent().getIntExtra("mRole", 3);
          mRoomId = getIntent().getStringExtra("mRoomId");
     }

     @OnClick({R.id.right_btn, R.id.img_back})
     public void onClick(View view) {
          switch (view.getId()) {
               case R.id.img_back:
                    Intent intent1 = new Intent();
                    intent1.putExtra("isNeedUpdate", isNeedUpdate);
                    setResult(RESULT_OK, intent1);
                    finish();
                    break;
               case R.id.right_btn:
                    // Checked again here although the button is already hidden for other roles.
                    if (mRole == 1 || mRole == 2) {
                         Intent intent = new Intent(this, ProclamationActivity.class);
                         intent.putExtra("mRoomId", mRoomId);
                         // Request code 1000 is the code onActivityResult matches to refresh after
                         // a publish.
                         startActivityForResult(intent, 1000);
                    } else {
                         showToast(R.string.isnt_manager);// 您不是群管理,无权限
                    }
                    break;
          }
     }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          // autoRefresh goes through the listener to onRefresh, which resets to page 1 and fetches
          // again, so the newly published notice is loaded.
          if (requestCode == 1000 && resultCode == RESULT_OK) {//更新公告
               // Guarded because unbind sets smartRefresh to null.
               if (smartRefresh != null) {
                    smartRefresh.autoRefresh();
               }
          }
     }

     @Override
     public void onBackPressed() {
          Intent intent = new Intent();
          intent.putExtra("isNeedUpdate", isNeedUpdate);
          setResult(RESULT_OK, intent);
          finish();
     }


     /**
      * Sends the token, room id, pageIndex as a string and a fixed page size of 10; for example,
      * two load-mores after a refresh request page "3".
      */
     private void getNotices() {
          Map<String, String> params = new HashMap<>();
          params.put("access_token", coreManager.getSelfStatus().accessToken);
          params.put("roomId", mRoomId);
          params.put("pageIndex", String.valueOf(pageIndex));
          params.put("pageSize", 10 + "");
          HttpUtils.get().url(coreManager.getConfig().ROOM_NOTICE)
                  .params(params)
                  .build()
                  .execute(new ListCallback<RoomNoticeBean>(RoomNoticeBean.class) {
                       @Override
                       public void onResponse(ArrayResult<RoomNoticeBean> result) {
                            // Dialog and indicators are closed before the result is examined, so
                            // they end whether or not the server reports success.
                            dismissPromptDialog();
                            closeSmart();
                            if (result.getResultCode() == 1) {
                                 List<RoomNoticeBean> data = result.getData();
                                 // An empty first page swaps in the placeholder row. An empty
                                 // later page marks the end so further pulls stop loading, and
                                 // pageIndex stays on that empty page number.
                                 if (data == null || data.size() == 0) {
                                     if (pageIndex == 1) {
                                         mNoticeAdapter.setNoNotice();// 暂无通知数据
                                         showToast(R.string.no_notice);
                                     } else {
                                         showToast(R.string.edu_no_more_data);
                                         if (smartRefresh != null) {
                                             smartRefresh.finishLoadMoreWithNoMoreData();
                                         }
                                     }
                                 } else {
                                     // Page 1 replaces every row, so a refresh drops rows loaded
                                     // earlier; later pages are appended after the existing rows.
                                     if (pageIndex == 1) {
                                         mNoticeAdapter.initData(data);
                                     } else {
                                         mNoticeAdapter.addData(data);
                                     }
                                 }
                            } else {
                                 // Any result code other than 1 shows the server's message and
                                 // leaves the rows and pageIndex unchanged.
                                 showToast(result.getResultMsg());
                            }
                       }

                       @Override
                       public void onError(Call call, Exception e) {
                            // Undoes the increment from onLoadMore so the next pull asks for the
                            // same page again; a failed page 3 drops back to 2. A failed refresh
                            // would give 0, which is clamped to 1.
                            pageIndex--;
                            if (pageIndex <= 0) {
                                pageIndex = 1;
                            }
                            closeSmart();
                            dismissPromptDialog();
                            showToast(R.string.data_exception);// 数据异常
                       }
                  });
     }

     @Override
     public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
          // Incremented before the request; onError reverts it if the request fails.
          pageIndex++;
          getNotices();
     }

     @Override
     public void onRefresh(@NonNull RefreshLayout refreshLayout) {
          pageIndex = 1;
          getNotices();
     }

     // 关闭上拉加载下拉刷新
     private void closeSmart() {
          // Each indicator is finished only if it is running, so after the first load, when
          // neither runs, this does nothing.
          if (smartRefresh != null) {
               if (smartRefresh.isRefreshing()) {
                    smartRefresh.finishRefresh();
               }
               if (smartRefresh.isLoading()) {
                    smartRefresh.finishLoadMore();
               }
          }
     }

     /**
      * Keeps its rows in its own list. Each row's view type comes from its bean, and EMPTY selects
      * the placeholder layout.
      */
     class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
          private List<RoomNoticeBean> data = new ArrayList<>();
          /**
           * View type of the single placeholder row that setNoNotice adds.
           */
          public static final int EMPTY = -1000;

          /**
           * 初始化数据
           */
          public void initData(List<RoomNoticeBean> noticeRooms) {
               // Cleared first so a page-1 load replaces the rows instead of appending to them.
               data.clear();
               data.addAll(noticeRooms);
               notifyDataSetChanged();
          }

          /**
           * 添加数据
           */
          public void addData(RoomNoticeBean noticeRoom) {
               // Announces only the last position, which is where the single bean was appended.
               data.add(noticeRoom);
               notifyItemInserted(data.size() - 1);
          }

          /**
           * 添加数据
           */
          public void addData(List<RoomNoticeBean> noticeRooms) {
               // The start is taken before adding, so the range points at the new rows; 10
               // existing rows plus 10 new notifies positions 10 to 19.
               int positionStart = data.size();
               data.addAll(noticeRooms);
               notifyItemRangeInserted(positionStart, noticeRooms.size());
          }

          /**
           * Replaces all rows with one bean whose view type is EMPTY, so the list shows exactly
           * one placeholder item.
           */
          public void setNoNotice() {
               RoomNoticeBean notice = new RoomNoticeBean();
               notice.setViewType(EMPTY);
               data.clear();
               data.add(notice);
               notifyDataSetChanged();

          }

          @NonNull
          @Override
          public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
               // Any type other than EMPTY gets the notice row layout.
               if (type == EMPTY) {
                    View view = getLayoutInflater().inflate(R.layout.empty_no_data_layout, viewGroup, false);
                    return new EmptyHolder(view);
               }
               View view = getLayoutInflater().inflate(R.layout.row_notice, viewGroup, false);
               return new NoticeViewHolder(view);
          }

          @Override
          public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
               RoomNoticeBean item = data.get(position);

               // Chooses what to fill by holder class; the placeholder holder only gets the
               // no-notice text.
               if (viewHolder instanceof NoticeViewHolder) {
                    NoticeViewHolder holder = (NoticeViewHolder) viewHolder;
                    holder.mTvTime.setText(TimeUtil.getFriendlyTimeDesc(item.getTime()));
                    holder.mTvContent.setText(item.getText());
                    holder.mTvName.setText(item.getNickname());
                    // The avatar is looked up by the user id converted to a string.
                    AvatarHelper.getInstance().displayAvatar(String.valueOf(item.getUserId()), holder.mIvAvatar);
               } else if (viewHolder instanceof EmptyHolder) {
                    ((EmptyHolder) viewHolder).tip.setText(R.string.no_notice);
               }


          }

          @Override
          public int getItemCount() {
               return data.size();
          }

          @Override
          public int getItemViewType(int position) {
               // The type is taken from the stored bean, so it matches what onCreateViewHolder
               // checks against EMPTY.
               return data.get(position).getViewType();
          }
     }

     class NoticeViewHolder extends RecyclerView.ViewHolder {
          private TextView mTvTime;
          private TextView mTvName;
          private ImageView mIvAvatar;
          private TextView mTvContent;

          NoticeViewHolder(View view) {
               super(view);
               mTvTime = view.findViewById(R.id.time_tv);
               mTvName = view.findViewById(R.id.name_tv);
               mIvAvatar = view.findViewById(R.id.avatar_iv);
               mTvContent = view.findViewById(R.id.content_tv);
          }
     }

     public class EmptyHolder extends RecyclerView.ViewHolder {
          TextView tip;

          public EmptyHolder(View itemView) {
               super(itemView);
               tip =  itemView.findViewById(R.id.Tips);
          }
     }
}
