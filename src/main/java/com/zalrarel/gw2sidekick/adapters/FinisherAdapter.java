/*
 * Cursor-backed grid adapter that shows one tile per finisher row. newView inflates a tile and
 * stores a FinisherViewHolder in its tag. bindView reads the cursor's current row by fixed column
 * index: 4 is the id, 3 the count, 5 the description and 6 the icon URL. Tiles are recycled, so
 * each branch of bindView resets the image, the count text, the background and the icon's click
 * listener.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.tooltip.Tooltip;

public class FinisherAdapter extends CursorAdapter {
    /**
     * Caches the tile's child views so bindView avoids a findViewById lookup on every bind.
     */
    public static class FinisherViewHolder {
        public final ImageView icon;
        public final TextView countText;
        public final RelativeLayout container;
        public FinisherViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.grid_item_finisher_imageview);
            countText = (TextView) view.findViewById(R.id.grid_item_finisher_count_textview);
            container = (RelativeLayout) view.findViewById(R.id.grid_item_finisher_container);
        }
    }
    /**
     * Read once in the constructor from the image-sync setting.
     */
    private boolean loadImages = true;

    public FinisherAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        loadImages = SidekickUtils.shouldSyncImages(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        int layoutId = R.layout.list_item_finisher;

        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        FinisherViewHolder viewHolder = new FinisherViewHolder(view);

        // The tag is how bindView gets the holder back, so every view bound here must come from
        // newView.
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        FinisherViewHolder viewHolder = (FinisherViewHolder) view.getTag();

        // An id of -1 marks an empty slot
        int id = cursor.getInt(4);
        // An id of -1 shows the empty-slot image with no count and no click handling.
        if (id == -1) {
            viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId("basic"));
            Picasso.with(context).load(R.mipmap.empty_item).into(viewHolder.icon);
            // Clears listeners that a recycled tile may still carry from a filled slot.
            view.setOnClickListener(null);
            viewHolder.icon.setOnClickListener(null);
            viewHolder.countText.setText("");
        } else {
            final String description = cursor.getString(5);
            int count = cursor.getInt(3);
            String iconUrl = cursor.getString(6);
            viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId("basic"));
            // The count is shown only above 1. For example, 3 shows "3", while 1 or 0 leaves the
            // text blank.
            if (count > 1) {
                viewHolder.countText.setText("" + count);
            } else {
                viewHolder.countText.setText("");
            }

            if(iconUrl != null)
            {
                if(loadImages)
                {
                    Picasso.with(context).load(iconUrl).placeholder(R.drawable.gw2logo).into(viewHolder.icon);
                }
                else
                {
                    // Cancelling stops a Picasso load started by an earlier bind from landing on
                    // this recycled tile after the fallback icon is set.
                    Picasso.with(context).cancelRequest(viewHolder.icon);
                    viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
                }

                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap shows the row's description, captured at bind time, in a tooltip
                        // anchored above the icon. It closes on a touch or after 3000 ms.
                        Tooltip.make(context, new Tooltip.Builder(101).anchor(view, Tooltip.Gravity.TOP)
                                                .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L)
                                                .activateDelay(1000L)
                                                .showDelay(100L)
                                                .text(description)
                                                .maxWidth(1000)
                                                .withArrow(true)
                                                .withOverlay(true)
                                                .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                                .build()
                                ).show();
                    }
                });
            }
            else
            {
                // With no icon URL, the fallback icon is shown and taps do nothing.
                Picasso.with(context).cancelRequest(viewHolder.icon);
                viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
                viewHolder.icon.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type, any recycled tile can be rebound to any row.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
