/*
 * Uploads image files as a multipart request and turns the reply into listener calls. ReUploadPic
 * and uploadAvatar check their arguments and then share upload, which builds the form and
 * subscribes the HttpHelper request with the given callback. The owner from the constructor goes
 * to RxJavaUtils.autoDispose, which ties the subscription to that activity or fragment. context is
 * only used to read the IM user id.
 */
package com.edu.eduapp.utils.picture;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.edu.eduapp.http.CallBack;
import com.edu.eduapp.http.HttpHelper;
import com.edu.eduapp.http.RxJavaUtils;
import com.edu.eduapp.utils.share_data.UserSPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 把图片上传到 IM 的文件服务器（地址来自 IM 配置，如 alumni_picture、AVATAR_UPLOAD_URL）。
 * 表单：userId（IM 账号）、validTime=-1，每个文件一个 "file" 部分。
 * 应答：{"resultCode":1,"resultMsg":"","data":{"images":[{"oFileName","oUrl","tUrl","status"}]}}，
 * resultCode 为 1 表示成功；oUrl 是原图地址，tUrl 是缩略图地址。
 */
public class UploadPicture {

    private final Context context;
    private final LifecycleOwner owner;

    public UploadPicture(AppCompatActivity activity) {
        this.context = activity;
        this.owner = activity;
    }

    public UploadPicture(Fragment fragment) {
        // requireContext throws IllegalStateException when the fragment is not attached, so this
        // constructor cannot run before onAttach, for example in a field initializer.
        this.context = fragment.requireContext();
        this.owner = fragment;
    }

    /**
     * 上传多张图片，成功时按上传顺序给出每张的原图和缩略图地址。
     */
    public void ReUploadPic(String url, List<File> files, UploadLisenter lisenter) {
        // Bad arguments call uploadFail at once without showLoading, so a listener must not assume
        // showLoading always comes before a failure.
        if (TextUtils.isEmpty(url) || files == null || files.isEmpty()) {
            lisenter.uploadFail("上传失败");
            return;
        }
        lisenter.showLoading();
        upload(url, files, new CallBack<uploadBean>() {
            @Override
            public void onSuccess(uploadBean bean) {
                // Success needs resultCode 1 and at least one image. A code of 1 with an empty
                // images list is still reported as a failure.
                if (bean != null && bean.getResultCode() == 1 && bean.getData() != null
                        && bean.getData().getImages() != null && !bean.getData().getImages().isEmpty()) {
                    lisenter.uploadSuccess(bean.getData().getImages());
                } else {
                    // The server's resultMsg is used when present. "上传失败" is the fallback when the
                    // body is null or the message is blank.
                    lisenter.uploadFail(bean == null || TextUtils.isEmpty(bean.getResultMsg()) ? "上传失败" : bean.getResultMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                lisenter.uploadFail(msg);
            }
        });
    }

    /**
     * 上传头像；服务器按 userId 保存为该用户的头像。
     */
    public void uploadAvatar(String url, File file, UpHeadListener listener) {
        if (TextUtils.isEmpty(url) || file == null) {
            listener.uploadFail("上传失败");
            return;
        }
        // The single file goes through the same list-based upload, so the request carries exactly
        // one file part.
        List<File> files = new ArrayList<>();
        files.add(file);
        upload(url, files, new CallBack<uploadBean>() {
            @Override
            public void onSuccess(uploadBean bean) {
                // Unlike ReUploadPic, only resultCode is checked here, and any returned image data
                // is ignored.
                if (bean != null && bean.getResultCode() == 1) {
                    listener.uploadSuccess();
                } else {
                    listener.uploadFail(bean == null || TextUtils.isEmpty(bean.getResultMsg()) ? "上传失败" : bean.getResultMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                listener.uploadFail(msg);
            }
        });
    }

    private void upload(String url, List<File> files, CallBack<uploadBean> callBack) {
        Map<String, RequestBody> params = new HashMap<>();
        MediaType text = MediaType.parse("text/plain");
        // The user id is read from UserSPUtil on every call, so it reflects the account logged in
        // when the upload starts.
        params.put("userId", RequestBody.create(text, UserSPUtil.getString(context, UserSPUtil.USER_IM)));
        params.put("validTime", RequestBody.create(text, "-1"));
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (File file : files) {
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
            parts.add(MultipartBody.Part.createFormData("file", file.getName(), body));
        }
        HttpHelper.getInstance().uploadPic(url, params, parts)
                .compose(RxJavaUtils.applySchedulers())
                .as(RxJavaUtils.autoDispose(owner))
                .subscribe(callBack);
    }

    public interface UploadLisenter {
        void showLoading();

        void uploadSuccess(List<DataBean> list);

        void uploadFail(String msg);
    }

    public interface UpHeadListener {
        void uploadSuccess();

        void uploadFail(String msg);
    }

    /**
     * 上传应答。
     */
    public static class uploadBean {
        private int resultCode;
        private String resultMsg;
        private DataListBean data;

        public int getResultCode() {
            return resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public DataListBean getData() {
            return data;
        }
    }

    public static class DataListBean {
        private List<DataBean> images;

        public List<DataBean> getImages() {
            return images;
        }
    }

    /**
     * 一张已上传的图片。
     */
    public static class DataBean {
        /**
         * status is never checked in this class; ReUploadPic passes images on whatever their
         * status.
         */
        private String oFileName;
        private String oUrl;
        private String tUrl;
        private int status;

        public String getOFileName() {
            return oFileName;
        }

        public String getOUrl() {
            return oUrl;
        }

        public String getTUrl() {
            return tUrl;
        }

        public int getStatus() {
            return status;
        }
    }
}
