/*
 * Feeds a grid of picked images plus, while the count is below maxCount, a trailing "add" slot
 * held as an empty ImageItem placeholder. setImages rebuilds the internal list and decides whether
 * the placeholder is present. Each ImageViewHolder binds either a camera-style add tile or a
 * square photo with a delete icon, and remembers a position that it reports to the
 * OnItemClickListener on any click.
 */
package com.jalrario.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.jalrario.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener listener;

    /**
     * maxCount limits real images; hasAddButton records whether the last entry of images is the
     * placeholder.
     */
    private int maxCount;
    private boolean hasAddButton;

    private List<ImageItem> images;

    /**
     * context is later cast to Activity for the image loader, so it has to be an Activity.
     */
    public ImagePickerAdapter(Context context, List<ImageItem> images, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        inflater = LayoutInflater.from(context);
        setImages(images);
    }

    public void setImages(List<ImageItem> images) {
        // Copied so the placeholder is added to this adapter's own list, never to the caller's.
        this.images = new ArrayList<>(images);
        // Evaluated before the placeholder is added, so it compares the real image count with
        // maxCount: with maxCount 3, two images give three entries including the add slot, while
        // three images give no add slot.
        hasAddButton = getItemCount() < maxCount;
        if (hasAddButton) {
            this.images.add(new ImageItem());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Includes the placeholder when one is present.
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createImageHolder, which always builds an ImageViewHolder.
        bindImageHolder((ImageViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_image, parent, false);
        return new ImageViewHolder(view);
    }

    public void bindImageHolder(ImageViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private final ImageView cameraView;
        private final ImageView deleteView;
        private int position;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_img);
            cameraView = (ImageView) itemView.findViewById(R.id.iv_camera);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        public void bind(int position) {
            // Both the whole item and its delete icon report the same stored position, so the
            // listener tells them apart by the View it receives.
            itemView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            ImageItem item = images.get(position);
            // The last entry is treated as the add slot only when hasAddButton says a placeholder
            // was appended.
            if (hasAddButton && position == getItemCount() - 1) {
                // The trailing "add" slot reports 1001 as its position
                position = 1001;
                imageView.setBackgroundResource(R.drawable.bg_alpha_80_white_4_corner);
                imageView.setImageResource(0);
                cameraView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);

                // The add slot gets a fixed height from the x80 dimension instead of a square
                // shape.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                lp.height = (int) context.getResources().getDimension(R.dimen.x80);
                imageView.setLayoutParams(lp);
            } else {
                cameraView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // Photo slots are made square by copying the width into the height, and that same
                // size is passed to the image loader.
                lp.height = lp.width;
                imageView.setLayoutParams(lp);

                ImagePicker.getInstance().getImageLoader().displayImage((Activity) context, item.path, imageView, lp.width, lp.height);
            }
            // Holds either the adapter index or 1001 for the add slot; onClick reports whichever
            // value the last bind stored.
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while no listener is set.
            if (listener != null) {
                listener.onItemClick2(v, position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick2(View view, int position);
    }
}
