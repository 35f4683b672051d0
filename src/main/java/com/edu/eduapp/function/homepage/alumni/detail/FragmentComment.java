/*
 * Shows a fixed list of comments on a post and passes reply and comment-count events from that
 * list up to the hosting DetailActivity. The comments, post id, manager flag and user id come in
 * through the constructor and go straight to DCommentAdapter when the view is built.
 * Pull-to-refresh and load-more are both switched off, so nothing here fetches data. The host
 * later pushes new entries in through addComment and addReply, which work only after onCreateView
 * has created the adapter.
 */
package com.edu.eduapp.function.homepage.alumni.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.R;
import com.edu.eduapp.adapter.DCommentAdapter;
import com.edu.eduapp.base.MyDividerItemDecoration;
import com.edu.eduapp.function.homepage.alumni.DetailActivity;
import com.edu.eduapp.http.bean.CommentBody;
import com.edu.eduapp.http.bean.CommentList;
import com.edu.eduapp.http.bean.DetailsComment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class FragmentComment extends Fragment {

    /**
     * Initial comments, handed to the adapter as they are in initView.
     */
    private List<DetailsComment> list;

    private String dyId;

    /**
     * Passed unchanged to the adapter; this fragment does not read it.
     */
    private int isManager;

    private long userId;


    @SuppressLint("ValidFragment")
    public FragmentComment(List<DetailsComment> list, String dyId, int isManager, long userId) {

        this.list = list;
        this.dyId = dyId;
        this.isManager = isManager;
        this.userId = userId;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alumni_details_comment_fragment, container, false);
        initView(view);
        return view;
    }

    /**
     * Null until initView runs from onCreateView; addComment and addReply rely on it being set.
     */
    private DCommentAdapter adapter;
    private SmartRefreshLayout smartRefresh;

    private void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DCommentAdapter(getContext(), list, dyId, isManager, userId);
        // Gives the adapter this fragment as its lifecycle owner.
        adapter.setLife(this);
        recyclerView.setAdapter(adapter);
        MyDividerItemDecoration decoration = new MyDividerItemDecoration(
                getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.item_recylerview_line));
        recyclerView.addItemDecoration(decoration);

        smartRefresh = view.findViewById(R.id.smartRefresh);
        smartRefresh.setEnableLoadMore(false);
        // Both gestures are off even though the layout is shared with the forward and praise tabs,
        // because comments here come only from the constructor and from addComment/addReply.
        smartRefresh.setEnableRefresh(false);

        adapter.setReplyUserLisenter(new DCommentAdapter.ReplyUserLisenter() {
            @Override
            public void reply(CommentBody body, String hint) {
                // The cast requires the host activity to be a DetailActivity; the null check
                // covers callbacks that arrive after the fragment has been detached.
                DetailActivity detailActivity = (DetailActivity) getActivity();
                if (detailActivity != null)
                    detailActivity.reply(body, hint);

            }

            @Override
            public void setCommentNumber(int number) {

                DetailActivity detailActivity = (DetailActivity) getActivity();
                if (detailActivity != null)
                    detailActivity.setCommentNum(number);

            }
        });
    }


    /**
     * Copies the fields the list needs from the server's CommentList into a new DetailsComment and
     * hands it to the adapter; call it only once the view exists, because adapter is null before
     * then.
     */
    public void addComment(CommentList data) {
        DetailsComment comment = new DetailsComment();
        comment.setCommentName(data.getCommentName());
        comment.setCommentUserId(data.getCommentUserId());
        comment.setId(data.getId());
        comment.setContent(data.getContent());
        comment.setPhoto(data.getPhoto());
        comment.setCreateTimeStemp(data.getCreateTimeStemp());
        comment.setMpType(data.getMpType());
        adapter.addComment(comment);

    }

    /**
     * Passes the reply and index through to the adapter unchanged, with the same rule that the
     * view must already exist.
     */
    public void addReply(CommentList data, int index) {
        adapter.addReply(data, index);
    }


}
