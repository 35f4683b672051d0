/*
 * Shows one chat image as a page of the preview pager. If the message's local file exists, the
 * image is loaded with Glide at once. Otherwise the hosting ChatPreviewActivity is asked to
 * download it, and a progress bar is shown in the meantime. The fragment listens on EventBus for
 * DownFileEvent; when an event for the same message id arrives with status 2, it takes the new
 * file path, hides the progress bar and loads the picture. The EventBus registration made in
 * onCreateView is paired with the unregistration in onDestroy.
 */
package com.edu.eduapp.function.chat.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.edu.eduapp.R;
import com.edu.eduapp.function.chat.PicformatUtil;
import com.edu.eduapp.widget.XuanProgressPar;
import com.edu.eduapp.xmpp.bean.message.ChatMessage;
import com.edu.eduapp.xmpp.util.FileUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;

public class ChatImageFragment extends Fragment {

    @BindView(R.id.image)
    PhotoView image;
    @BindView(R.id.img_progress)
    XuanProgressPar progress;

    private ChatMessage message;

    public ChatImageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_chat_preview_image, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        // The message comes from the "chatMessage" argument, so whoever creates the fragment must
        // supply that bundle entry.
        message = getArguments().getParcelable("chatMessage");
        if (FileUtil.isExist(message.getFilePath())) {
            loadPicture();
        } else {
            // The cast assumes the page lives inside ChatPreviewActivity; when getActivity() is
            // null, no download starts and the progress bar stays hidden.
            ChatPreviewActivity activity = (ChatPreviewActivity) getActivity();
            if (activity != null) {
                progress.setVisibility(View.VISIBLE);
                progress.update(0);
                activity.downLoadFile(message);
            }
        }
        return view;
    }

    private void loadPicture() {
        RequestOptions options = new RequestOptions()
                .error(R.drawable.fez);
        // GIF files go through asGif so they keep animating, and every other file is decoded as a
        // static bitmap; both paths share the same error drawable.
        if (PicformatUtil.isGif(message.getFilePath())) {
            Glide.with(this)
                    .asGif()
                    .load(message.getFilePath())
                    .apply(options)
                    .into(image);
        } else {
            Glide.with(this)
                    .asBitmap()
                    .load(message.getFilePath())
                    .apply(options)
                    .into(image);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataUI(DownFileEvent event) {
        ChatMessage downMessage = event.getMessage();
        // Every open image page receives every download event, so events for other message ids are
        // dropped here.
        if (downMessage.get_id() != message.get_id()) {
            return;
        }
        // Status 2 is the value ChatPreviewActivity's download listener posts when a download
        // completes.
        if (event.getStatus() == 2) {
            message.setFilePath(downMessage.getFilePath());
            progress.setVisibility(View.GONE);
            loadPicture();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
