/*
 * Popup of actions for one AlumniListBean post, anchored below a view. initView keeps either the
 * delete row or the report row, depending on manager status or authorship. show dims the host
 * window to 0.7 alpha, and the overridden dismiss restores it. Delete first asks for confirmation
 * in a NoTitleDialog, then calls AlumniPresenter.deleteDy and passes the result to the Listener.
 * Report loads reasons, shows them in a picker and sends the one chosen. setListener has to be
 * called before a delete completes, because the listener is called without a null check.
 */
package com.edu.eduapp.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.edu.eduapp.R;
import com.edu.eduapp.dialog.NoTitleDialog;
import com.edu.eduapp.function.homepage.alumni.AlumniPresenter;
import com.edu.eduapp.http.bean.AlumniListBean;
import com.edu.eduapp.http.bean.DeleteDyBody;
import com.edu.eduapp.http.bean.ReportBean;
import com.edu.eduapp.http.bean.ReportBody;
import com.edu.eduapp.utils.PickerUtil;
import com.edu.eduapp.utils.ToastUtil;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.util.List;

public class MoreWindow extends PopupWindow implements View.OnClickListener {
    private AppCompatActivity activity;
    private FragmentManager manager;
    private AlumniListBean data;
    private AlumniPresenter alumniPresenter;
    private Listener listener;


    public MoreWindow(AppCompatActivity context, AlumniListBean data, FragmentManager fragmentManager) {
        super(context);
        this.manager=fragmentManager;
        alumniPresenter=new AlumniPresenter(context,context);
        this.data=data;
        activity = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.alumni_more_popupwind, null);
        setContentView(contentView);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // Color 0 is fully transparent ARGB, so the background is a non-null drawable that adds
        // nothing visible.
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        initView(contentView);
    }

    private void initView(View view) {
        LinearLayout delete = view.findViewById(R.id.delete);
        LinearLayout report = view.findViewById(R.id.report);
        // Delete shows when isMpManger is 1 or when the post's userId, as decimal text, equals the
        // stored "userId" (42 matches "42"); otherwise only report shows. Only the row that stays
        // visible gets the click listener.
        if(data.getIsMpManger()==1||String.valueOf(data.getUserId()).equals(UserSPUtil.getString(activity,"userId"))){
            delete.setOnClickListener(this);
            report.setVisibility(View.GONE);
        }else {
            delete.setVisibility(View.GONE);
            report.setOnClickListener(this);

        }
    }


    /**
     * Zero offsets put the popup right under the anchor; the dim is applied after it is shown.
     */
    public void show(View view) {
        showAsDropDown(view, 0, 0);
        BackgroudAlpha(0.7f, activity);

    }

    @Override
    public void dismiss() {
        // Dismissing through this override undoes the 0.7 dim set in show.
        super.dismiss();
        BackgroudAlpha(1f, activity);
    }

    private void BackgroudAlpha(float bgAlpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha on the activity window's attributes fades the whole screen behind the popup.
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                // The popup closes before the dialog appears, so the dim is already lifted.
                dismiss();
                NoTitleDialog noTitleDialog=new NoTitleDialog();
                Bundle bundle=new Bundle();
                bundle.putString("text",activity.getString(R.string.edu_is_confirm_delete));
                noTitleDialog.setArguments(bundle);
                // The delete request is built only when the dialog's right-button callback runs.
                noTitleDialog.setRightLisenter(() -> {
                    DeleteDyBody deleteDyBody=new DeleteDyBody();
                    deleteDyBody.setActionId(String.valueOf(data.getId()));
                    deleteDyBody.setMyUserId(UserSPUtil.getString(activity,"userId"));
                    alumniPresenter.deleteDy(deleteDyBody,s -> {
                        listener.deleteDynamic(s);
                    });
                });
                noTitleDialog.show(manager,"deleteDy");
                break;
            case R.id.report:
                dismiss();
                // Reasons are fetched first; reportList runs as the callback with the loaded list.
                alumniPresenter.getReportReason(this::reportList);
                break;
        }
    }

    /**
     * The picker index maps to list.get(position), whose id is sent as the reason. On success the
     * picker closes and a toast confirms. On failure the picker stays open and shows the returned
     * message, so another reason can be picked.
     */
    private  void reportList(List<ReportBean> list){
        PickerUtil pickerUtil=new PickerUtil<>(list,activity);
        pickerUtil.showList(0,activity.getString(R.string.report), new PickerUtil.PickLisenter() {
            @Override
            public void selectPosition(int position) {
                ReportBody reportBody=new ReportBody();
                reportBody.setReportResonId(String.valueOf(list.get(position).getId()));
                reportBody.setActionId(String.valueOf(data.getId()));
                reportBody.setUserId(UserSPUtil.getString(activity,"userId"));
                alumniPresenter.report((result,msg)->{
                    if (result){
                        pickerUtil.dismiss();
                        ToastUtil.show(activity.getString(R.string.report_success));
                    }else {
                        ToastUtil.show(msg);
                    }
                },reportBody);
            }
        });
    }

    public interface Listener{
        void deleteDynamic(int result);
    }
    public void setListener(Listener listener){
        this.listener=listener;
    }
}
