/*
 * Cursor-backed grid adapter that shows one tile per glider row. newView inflates the tile and
 * keeps a GliderViewHolder in its tag. bindView reads the current cursor row by fixed column: 2 is
 * the id, 5 the description and 6 the icon URL. Each branch of bindView resets the image and the
 * icon's click listener, so recycled tiles do not keep the previous row's state.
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

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.tooltip.Tooltip;

public class GliderAdapter extends CursorAdapter {
    /**
     * Holds the tile's icon and container so binding skips view lookups.
     */
    public static class GliderViewHolder {
        public final ImageView icon;
        public final RelativeLayout container;
        public GliderViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.grid_item_glider_imageview);
            container = (RelativeLayout) view.findViewById(R.id.grid_item_glider_container);
        }
    }
    /**
     * Set once from the image-sync setting when the adapter is built.
     */
    private boolean loadImages = true;

    public GliderAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        loadImages = SidekickUtils.shouldSyncImages(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        int layoutId = R.layout.list_item_glider;

        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        GliderViewHolder viewHolder = new GliderViewHolder(view);

        // bindView casts this tag back, so it relies on every tile coming from newView.
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        GliderViewHolder viewHolder = (GliderViewHolder) view.getTag();
        // An id of -1 marks an empty slot
        int id = cursor.getInt(2);
        // The id is read from column 2 here. An id of -1 is drawn as an empty slot with no tap
        // action.
        if (id == -1) {
            viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId("basic"));
            Picasso.with(context).load(R.mipmap.empty_item).into(viewHolder.icon);
            view.setOnClickListener(null);
            viewHolder.icon.setOnClickListener(null);
        } else {
            final String description = cursor.getString(5);
            String iconUrl = cursor.getString(6);
            // Filled and empty slots share the same basic rarity background.
            viewHolder.container.setBackgroundColor(SidekickUtils.getRarityId("basic"));

            if(iconUrl != null)
            {
                if(loadImages)
                {
                    Picasso.with(context).load(iconUrl).placeholder(R.drawable.gw2logo).into(viewHolder.icon);
                }
                else
                {
                    // Cancelling a pending load keeps an older Picasso request from replacing the
                    // fallback icon on a reused tile.
                    Picasso.with(context).cancelRequest(viewHolder.icon);
                    viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
                }
                // A tap shows the captured description in a tooltip above the icon. It closes on a
                // touch or after 3000 ms.
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                // Without an icon URL the tile shows the launcher icon and ignores taps.
                viewHolder.icon.setOnClickListener(null);
                Picasso.with(context).cancelRequest(viewHolder.icon);
                viewHolder.icon.setImageResource(R.mipmap.ic_launcher);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only one layout is used, so every recycled tile fits every row.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
