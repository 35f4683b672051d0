/*
 * Keeps its own copy of the chosen paths and shows them as square cells, with a trailing add cell
 * while fewer than MAX are chosen. Nothing here changes the list: the delete button only reports a
 * position, and the add cell starts the picker. The host must therefore call addData with the new
 * list to refresh. Holder click handlers read data and the listener from the outer adapter.
 */
package com.edu.eduapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.edu.eduapp.R;
import com.edu.eduapp.widget.photopicker.SelectModel;
import com.edu.eduapp.widget.photopicker.intent.PhotoPickerIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 发动态时选好的图片（三列，每格 spanWidth 见方，右上角可删）。不满 9 张时最后是“+”格，
 * 点它打开多选相册（已选的带过去，结果由宿主页的 onActivityResult 以请求码 1 接收）。
 */
public class AdapterPicture extends RecyclerView.Adapter<AdapterPicture.PictureHolder> {

    private static final int MAX = 9;
    /**
     * 宿主页（ReleaseInfoActivity）处理选图结果用的请求码。
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 1;

    private final int spanWidth;
    private final List<String> data = new ArrayList<>();
    private OnDeleteLisenter deleteLisenter;

    public AdapterPicture(int spanWidth) {
        this.spanWidth = spanWidth;
    }

    /**
     * 换成这组图片（复制一份）。
     */
    public void addData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnDeleteLisenter(OnDeleteLisenter deleteLisenter) {
        this.deleteLisenter = deleteLisenter;
    }

    /**
     * The add cell sits one past the last image, so it exists only when getItemCount adds that
     * extra cell.
     */
    private boolean isAddCell(int position) {
        return position == data.size();
    }

    @Override
    public int getItemCount() {
        // Example: 4 images give 5 cells, with the add cell at position 4; 9 images give exactly 9
        // cells and no add cell.
        return data.size() < MAX ? data.size() + 1 : data.size();
    }

    @NonNull
    @Override
    public PictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_release_picture, parent, false);
        // A spanWidth of zero or less keeps the size from the layout file.
        if (spanWidth > 0) {
            view.setLayoutParams(new RecyclerView.LayoutParams(spanWidth, spanWidth));
        }
        return new PictureHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PictureHolder holder, int position) {
        if (isAddCell(position)) {
            holder.picture.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.addPicture.setVisibility(View.VISIBLE);
        } else {
            holder.picture.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
            holder.addPicture.setVisibility(View.GONE);
            Glide.with(holder.itemView.getContext()).load(data.get(position)).into(holder.picture);
        }
    }

    class PictureHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView addPicture;
        TextView delete;

        PictureHolder(@NonNull View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picture);
            addPicture = itemView.findViewById(R.id.addPicture);
            delete = itemView.findViewById(R.id.delete);
            delete.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A position of -1 during a layout change, and the add cell's position (equal to
                // data.size()), are both filtered out before the listener is called.
                if (position >= 0 && position < data.size() && deleteLisenter != null) {
                    deleteLisenter.delete(position);
                }
            });
            addPicture.setOnClickListener(v -> selectPhoto(v.getContext()));
        }
    }

    private void selectPhoto(Context context) {
        // startActivityForResult needs an Activity; with any other context the tap does nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        PhotoPickerIntent intent = new PhotoPickerIntent(context);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true);
        // The current paths go in as a new list, so the picker can pre-check them without sharing
        // this adapter's list.
        intent.setSelectedPaths(new ArrayList<>(data));
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
    }

    public interface OnDeleteLisenter {
        void delete(int position);
    }
}
