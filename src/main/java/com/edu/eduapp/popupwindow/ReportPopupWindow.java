/*
 * Single-button popup shown above a long-pressed comment, which either deletes or reports that
 * CommentList entry. The constructor picks the mode once. It is delete for the comment's own
 * author, or when myRole is 1 and the comment belongs to creatorId, and report otherwise. A click
 * starts the matching AlumniPresenter call and closes the popup at once. A delete result goes to
 * the Lisenter, and report opens a reason picker.
 */
package com.edu.eduapp.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.R;
import com.edu.eduapp.base.MyApplication;
import com.edu.eduapp.function.homepage.alumni.AlumniPresenter;
import com.edu.eduapp.http.bean.CommentList;
import com.edu.eduapp.http.bean.DeleteDyBody;
import com.edu.eduapp.http.bean.ReportBean;
import com.edu.eduapp.http.bean.ReportBody;
import com.edu.eduapp.utils.PickerUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.List;

public class ReportPopupWindow extends PopupWindow implements View.OnClickListener {

    private TextView reportBtn;
    private Context context;
    private String userId;
    private CommentList data;
    private AlumniPresenter presenter;
    private Lisenter lisenter;
    /**
     * 1 means delete and 2 means report; the constructor overwrites this default in every branch.
     */
    private int type=1;

    public ReportPopupWindow(Context context, LifecycleOwner owner, CommentList data,int myRole,long creatorId) {
        super(context);
        this.context=context;
        this.data=data;
        userId=UserSPUtil.getString(context,"userId");
        presenter=new AlumniPresenter(context,owner);
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_report_popouwindow, null);
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        reportBtn=view.findViewById(R.id.reportBtn);
        // userId must be non-null, since equals is called on it; the comment's user id is compared
        // as decimal text.
        if(userId.equals(data.getCommentUserId()+"")){
            type=1;
            reportBtn.setText(R.string.delete);
        }else{
            // With myRole 1, comment user 5 and creatorId 5, the mode is delete; with myRole 2 and
            // the same ids, it is report.
            if (myRole==1&&data.getCommentUserId()==creatorId){
                type=1;
                reportBtn.setText(R.string.delete);
            }else {
                type=2;
                reportBtn.setText(R.string.report);
            }
        }
        reportBtn.setOnClickListener(this);
    }

    public void show(View view) {
        // Measuring with spec 0 (UNSPECIFIED) gives the content's natural size before the popup is
        // placed.
        getContentView().measure(0, 0);
        int popWidth = getContentView().getMeasuredWidth();
        int popHeight = getContentView().getMeasuredHeight();
        int[] showLocation = new int[2];
        //获得长按的那个item的位置
        view.getLocationOnScreen(showLocation);
        // Centers the popup over the anchor with its bottom on the anchor's top. An anchor at x
        // 100 with width 200 and popWidth 80 gives x 160; an anchor top of 500 and popHeight 60
        // gives y 440.
        showAtLocation(view, Gravity.NO_GRAVITY,
                showLocation[0] + view.getWidth() / 2 - popWidth / 2,
                showLocation[1] - popHeight);


    }

    @Override
    public void onClick(View view) {
        if(type==1){
            DeleteDyBody deleteDyBody=new DeleteDyBody();
            deleteDyBody.setMyUserId(userId);
            deleteDyBody.setActionId(String.valueOf(data.getId()));
            presenter.deleteDy(deleteDyBody, new AlumniPresenter.deleteDyListener() {
                @Override
                public void delete(int result) {
                    // Called without a null check, so setLisenter has to run before a delete
                    // finishes.
                    lisenter.success(result);
                }
            });
        }else {
            presenter.getReportReason(this::reportList);
        }
        // Runs right after the request starts in both modes, so the popup closes before any result
        // arrives.
        dismiss();
    }

    public interface Lisenter{
        void success(int result);
    }

    public void setLisenter(Lisenter lisenter){
        this.lisenter=lisenter;
    }
    /**
     * Same flow as in MoreWindow: tag is the picked index, the picker closes only on success, and
     * a failure shows the returned message.
     */
    private  void reportList(List<ReportBean> list){
        PickerUtil pickerUtil=new PickerUtil<>(list,context);
        pickerUtil.showList(0,context.getString(R.string.report),tag -> {
                ReportBody reportBody=new ReportBody();
                reportBody.setReportResonId(String.valueOf(list.get(tag).getId()));
                reportBody.setActionId(String.valueOf(data.getId()));
                reportBody.setUserId(UserSPUtil.getString(context,"userId"));
                presenter.report((result,msg)->{
                    if (result){
                        pickerUtil.dismiss();
                        // The success text is read through the application context instead of the
                        // stored one.
                        ToastUtil.show(MyApplication.getContext().getString(R.string.report_success));
                    }else {
                        ToastUtil.show(msg);
                    }
                },reportBody);
        });

    }
}
