/*
 * Binds ImageRecord items into gallery cards showing type, time, getConsult text and a
 * Glide-loaded image. Delete, share and card clicks are forwarded to the caller as adapter
 * positions. Rows with a non-null item use view type 2 and a GalleryViewHolder. Other rows fall
 * back to the base adapter's type, holder and binding. The activity's listeners are copied into
 * each holder when it is created.
 */
package com.lordavia.measuretools.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordavia.common.adapter.BaseRecyclerAdapter;
import com.lordavia.measurementtools.R;
import com.lordavia.measuretools.database.ImageRecord;

public class GalleryAdapter extends BaseRecyclerAdapter<ImageRecord> {

    private Activity activity;
    private OnItemClickListener itemClickListener;
    private OnShareListener shareListener;
    private OnDeleteListener deleteListener;

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public interface OnShareListener {
        void onShare(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 comes from getItemViewType for non-null items. inflater is inherited from the
        // base adapter.
        if (viewType == 2) {
            // The listener fields are read at this point, so setters must run before holders are
            // created. A holder created earlier keeps the older, possibly null, listeners.
            return new GalleryViewHolder(inflater.inflate(R.layout.list_item_gallery, parent, false), itemClickListener, shareListener, deleteListener);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public GalleryAdapter(Activity activity) {
        super(activity, true);
        this.activity = activity;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check uses the holder's view type, which matches the cast to GalleryViewHolder.
        if (holder.getItemViewType() == 2) {
            GalleryViewHolder galleryHolder = (GalleryViewHolder) holder;
            galleryHolder.typeText.setText(getItem(position).getType());
            galleryHolder.timeText.setText(getItem(position).getTime());
            galleryHolder.consultText.setText(getItem(position).getConsult());
            // Image load is started with Glide on the record path, with a 0.5f thumbnail.
            Glide.with(activity).load(getItem(position).getPath()).thumbnail(0.5f).into(galleryHolder.snapImage);
        }
        // The base binding runs for every holder, after the card fields are filled.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // 有数据的行使用类型 2
        if (getItem(position) != null) {
            return 2;
        }
        // Null items fall back to the base adapter's type.
        return super.getItemViewType(position);
    }

    /**
     * Holds the card's views plus its own copies of the three listeners. Item clicks come from the
     * card view, not the whole row.
     */
    static private class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView typeText;
        TextView timeText;
        TextView consultText;
        ImageView snapImage;
        ImageButton deleteButton;
        ImageButton shareButton;
        View rootView;
        OnItemClickListener itemClickListener;
        OnShareListener shareListener;
        OnDeleteListener deleteListener;
        CardView cardView;

        GalleryViewHolder(View itemView, OnItemClickListener itemClickListener, OnShareListener shareListener, OnDeleteListener deleteListener) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_gallery);
            snapImage = itemView.findViewById(R.id.img_snap);
            typeText = itemView.findViewById(R.id.tv_recycle_measuretype);
            consultText = itemView.findViewById(R.id.tv_recycle_measureconsult);
            timeText = itemView.findViewById(R.id.tv_recycle_measuretime);
            deleteButton = itemView.findViewById(R.id.mbtn_recycle_item_delete);
            shareButton = itemView.findViewById(R.id.mbtn_recycle_item_share);
            rootView = itemView;

            this.itemClickListener = itemClickListener;
            this.shareListener = shareListener;
            this.deleteListener = deleteListener;

            deleteButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mbtn_recycle_item_delete:
                    if (deleteListener != null) deleteListener.onDelete(this.getAdapterPosition());
                    return;
                case R.id.mbtn_recycle_item_share:
                    if (shareListener != null) shareListener.onShare(this.getAdapterPosition());
                    return;
                case R.id.card_gallery:
                    if (itemClickListener != null) itemClickListener.onItemClick(view, this.getAdapterPosition());
                    return;
                default:
                    return;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setOnShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

}
