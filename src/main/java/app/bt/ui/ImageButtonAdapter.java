/*
 * RecyclerView adapter showing a row of image buttons from drawable resource ids. Position 0 is
 * drawn untinted and only plays a sound when clicked. Every other position is tinted and, after
 * the sound, calls the activity's onImageButtonClick with its position minus one, so the second
 * button maps to index 0. The listener must be a
 * VisualChartControlMainActivity.ImageButtonClickListener, since the click handler casts it to
 * reach the activity.
 */
package app.bt.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.elsania.visualchartcontrol.VisualChartControlMainActivity;
import com.elsania.visualchartcontrol.standalone.R;

import java.util.ArrayList;

public class ImageButtonAdapter extends RecyclerView.Adapter {
    /**
     * When null, a click does nothing, not even the sound.
     */
    public ImageClickListener clickListener;
    /**
     * Its size is the item count, and each element is unboxed when bound, so the list and its
     * elements must be non-null.
     */
    public ArrayList<Integer> resIds;

    /**
     * Has no methods; the click handler casts to a concrete implementation to reach the activity.
     */
    public interface ImageClickListener {}

    public ImageButtonAdapter(ArrayList<Integer> resIds) {
        super();
        this.resIds = resIds;
    }


    public void setClickListener(ImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateImageView(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        bindImage((ImageViewHolder) viewHolder, position);
    }

    public ImageViewHolder inflateImageView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_btn, parent, false);
        return new ImageViewHolder(view);
    }


    public void bindImage(final ImageViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        // Unboxing throws if the stored Integer is null.
        int resId = resIds.get(position);
        holder.imageButton.setImageResource(resId);

        // Every button except the first is tinted; a reused holder loses its tint at the first.
        if(position != 0) holder.imageButton.setColorFilter(Color.parseColor("#FF00A87E"));
        else holder.imageButton.clearColorFilter();

        holder.imageButton.setTag(position);
        holder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after binding still takes effect.
                ImageClickListener currentListener = clickListener;
                if(currentListener != null) {
                    VisualChartControlMainActivity.ImageButtonClickListener buttonListener =
                            (VisualChartControlMainActivity.ImageButtonClickListener) currentListener;
                    // play the click sound, then forward every button but the first, shifted by one
                    VisualChartControlMainActivity activity = buttonListener.activity;
                    // SoundPool.play with full left and right volume, priority 1, loop 0 (play
                    // once, no repeat) and normal rate 1.0.
                    activity.soundPool.play(activity.dingdongSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
                    if (position != 0) {
                        activity.onImageButtonClick(position - 1);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.resIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so any holder can be reused for any position.
        return -1;
    }


    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageButton imageButton;

        /**
         * The item_image_btn layout must contain the imageButton id, or binding throws.
         */
        public ImageViewHolder(View itemView) {
            super(itemView);
            imageButton = itemView.findViewById(R.id.imageButton);
        }
    }


}
