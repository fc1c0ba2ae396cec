/*
 * Shows masteries from a cursor as list rows with an icon, a name, a description and one point
 * icon for each level to unlock. The point icons are spread over one, two or three rows depending
 * on their count. selectedPosition marks the last cursor position drawn fully opaque; later rows
 * are drawn half transparent. setSelectedPosition changes that mark and asks the list to rebind.
 * Background and text colors come from SidekickUtils.timerListener on every bind.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

public class MasteryAdapter extends CursorAdapter {
    /**
     * Pixel size, since LinearLayout.LayoutParams takes pixels; each point icon and spacer is 60
     * by 60.
     */
    private final int iconSize = 60;
    /**
     * -1 is below every cursor position, so at first every row is drawn at half opacity.
     */
    int selectedPosition;
    private boolean imageLoadingEnabled = true;
    private Context context;
    private Application application;

    public MasteryAdapter(Context context, Application application, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
        this.application = application;
        selectedPosition = -1;
        // Read once, so later changes to the image sync setting only apply to new adapters.
        imageLoadingEnabled = SidekickUtils.shouldSyncImages(context);
    }

    /*
        Prepares the view for display
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Choose the layout type
        int viewId = R.layout.list_item_mastery;
        // Inflated without attaching, so the list can attach and recycle the view.
        View view = LayoutInflater.from(context).inflate(viewId, parent, false);

        MasteryViewHolder viewHolder = new MasteryViewHolder(view);
        view.setTag(viewHolder);

        return view;
    }

    /*
        This is where we fill-in the views with the contents of the cursor.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder comes from the tag set in newView.
        MasteryViewHolder viewHolder = (MasteryViewHolder) view.getTag();

        view.findViewById(R.id.mastery_bg).setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        // Fixed column indices must match the query projection behind the cursor.
        String masteryType = cursor.getString(6);
        String masteryName = cursor.getString(7);
        String masteryDesc = cursor.getString(8);
        String masteryIconUrl = cursor.getString(10);
        int levelsToUnlock = cursor.getInt(11);

        // Both a null URL and disabled image loading fall back to the launcher icon.
        if (masteryIconUrl != null) {
            if (imageLoadingEnabled) {
                Picasso.with(context)
                        .load(masteryIconUrl)
                        .placeholder(R.drawable.gw2logo)
                        .into(viewHolder.iconImage);
            } else {
                viewHolder.iconImage.setImageResource(R.mipmap.ic_launcher);
            }
        } else {
            viewHolder.iconImage.setImageResource(R.mipmap.ic_launcher);
        }

        viewHolder.nameText.setText(masteryName);
        viewHolder.descText.setText(masteryDesc);

        viewHolder.nameText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        viewHolder.descText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        // Point icons are added fresh on every bind. Without clearing, a recycled row would keep
        // the icons of the row it last showed.
        viewHolder.pointContainer1.removeAllViews();
        viewHolder.pointContainer2.removeAllViews();
        viewHolder.pointContainer3.removeAllViews();

        // Up to five points fit in one row. Zero or a negative count adds no icons but still shows
        // the first row.
        if (levelsToUnlock <= 5) {
            for (int i = 0; i < levelsToUnlock; i++) {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(iconSize, iconSize);
                ImageView iconView = new ImageView(context);
                iconView.setImageResource(SidekickUtils.getMasteryIcon(masteryType));
                iconView.setLayoutParams(llp);
                viewHolder.pointContainer1.addView(iconView);
            }
            viewHolder.pointContainer1.setVisibility(View.VISIBLE);
            viewHolder.pointContainer2.setVisibility(View.GONE);
            viewHolder.pointContainer3.setVisibility(View.GONE);
        } else if (levelsToUnlock <= 9) {
            // Six to nine points use two rows, with an odd extra going to the first row: 7 gives 4
            // and 3, and 8 gives 4 and 4.
            int row1goal = 0;
            int row2goal = 0;

            boolean odd = false;

            if (levelsToUnlock % 2 == 1) odd = true;

            if (odd) {
                row1goal = (levelsToUnlock / 2) + 1;
            } else {
                row1goal = (levelsToUnlock / 2);

            }
            row2goal = (levelsToUnlock / 2);

            for (int i = 0; i < row1goal; i++) {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(iconSize, iconSize);
                ImageView iconView = new ImageView(context);
                iconView.setImageResource(SidekickUtils.getMasteryIcon(masteryType));
                iconView.setLayoutParams(llp);
                viewHolder.pointContainer1.addView(iconView);
            }

            // This one LayoutParams object is shared by the spacer and every second-row icon, so
            // changing it would resize all of them.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(iconSize, iconSize);
            Space spacer = new Space(context);
            spacer.setLayoutParams(llp);

            // Only even counts get a leading spacer in the second row, so 8 gives a first row of 4
            // and a second row of spacer plus 4.
            if (!odd) {
                viewHolder.pointContainer2.addView(spacer);
            }

            for (int i = 0; i < row2goal; i++) {
                ImageView iconView = new ImageView(context);
                iconView.setImageResource(SidekickUtils.getMasteryIcon(masteryType));
                iconView.setLayoutParams(llp);
                viewHolder.pointContainer2.addView(iconView);
            }

            viewHolder.pointContainer1.setVisibility(View.VISIBLE);
            viewHolder.pointContainer2.setVisibility(View.VISIBLE);
            viewHolder.pointContainer3.setVisibility(View.GONE);
        } else {
            // Ten or more points use three rows, sized as the comment below describes.
            int row1goal = 0;
            int row2goal = 0;
            int row3goal = 0;

            boolean odd = false;

            // A remainder adds an icon to the first row, and a remainder of 2 to the second row
            // too. 10 gives 4, 3 and 3; 11 gives 4, 4 and 3; 12 gives 4, 4 and 4.
            if (levelsToUnlock % 3 > 1) odd = true;

            if (levelsToUnlock % 3 > 0) {
                row1goal = (levelsToUnlock / 3) + 1;
            } else {
                row1goal = (levelsToUnlock / 3);

            }
            if (odd) {
                row2goal = (levelsToUnlock / 3) + 1;
            } else {
                row2goal = (levelsToUnlock / 3);

            }
            row3goal = (levelsToUnlock / 3);

            for (int i = 0; i < row1goal; i++) {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(iconSize, iconSize);
                ImageView iconView = new ImageView(context);
                iconView.setImageResource(SidekickUtils.getMasteryIcon(masteryType));
                iconView.setLayoutParams(llp);
                viewHolder.pointContainer1.addView(iconView);
            }

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(iconSize, iconSize);
            Space spacer = new Space(context);
            spacer.setLayoutParams(llp);

            // In the three-row case the second row always begins with a spacer, so 11 gives 4,
            // then spacer plus 4, then 3.
            viewHolder.pointContainer2.addView(spacer);

            for (int i = 0; i < row2goal; i++) {
                ImageView iconView = new ImageView(context);
                iconView.setImageResource(SidekickUtils.getMasteryIcon(masteryType));
                iconView.setLayoutParams(llp);
                viewHolder.pointContainer2.addView(iconView);
            }

            for (int i = 0; i < row3goal; i++) {
                ImageView iconView = new ImageView(context);
                iconView.setImageResource(SidekickUtils.getMasteryIcon(masteryType));
                iconView.setLayoutParams(llp);
                viewHolder.pointContainer3.addView(iconView);
            }

            // All three rows are made visible, undoing the GONE set on rows two and three by the
            // shorter cases of a recycled view.
            viewHolder.pointContainer1.setVisibility(View.VISIBLE);
            viewHolder.pointContainer2.setVisibility(View.VISIBLE);
            viewHolder.pointContainer3.setVisibility(View.VISIBLE);

        }

        // Rows up to the selected position are shown fully opaque
        if (selectedPosition >= cursor.getPosition()) {
            // The alpha goes on mastery_bg, whose background color was set at the top of this
            // method.
            view.findViewById(R.id.mastery_bg).setAlpha(1f);
        } else {
            view.findViewById(R.id.mastery_bg).setAlpha(0.5f);
        }
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, which reapplies the alpha rule with the new
     * position.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * A single layout for every row keeps the cast of the tag to MasteryViewHolder valid.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Cache of the children views for a mastery list item.
     */
    public static class MasteryViewHolder {
        public final ImageView iconImage;
        public final TextView nameText;
        public final TextView descText;
        public final LinearLayout pointContainer1;
        public final LinearLayout pointContainer2;
        public final LinearLayout pointContainer3;

        /**
         * Caches the icon, texts and the three point rows once per inflated view, so bindView can
         * refill them without another lookup.
         */
        public MasteryViewHolder(View view) {
            iconImage = (ImageView) view.findViewById(R.id.mastery_item_image);
            nameText = (TextView) view.findViewById(R.id.mastery_item_name);
            descText = (TextView) view.findViewById(R.id.mastery_item_desc);

            pointContainer1 = (LinearLayout) view.findViewById(R.id.mastery_item_point_container1);
            pointContainer2 = (LinearLayout) view.findViewById(R.id.mastery_item_point_container2);
            pointContainer3 = (LinearLayout) view.findViewById(R.id.mastery_item_point_container3);
        }
    }
}
