/*
 * Builds one list row per stepped checklist entry: its name, its description, an icon and a nested
 * row for each of its steps. Callers supply the list through setItems or updateItems, which swap
 * in the new list and refresh. getView then rebinds each row, clearing and re-inflating the step
 * rows each time. Tapping a step's check icon toggles that step and restyles it in place. Tapping
 * the hide icon reports the entry's id and position to the DungeonHideListener when pro access is
 * granted. Every colour is read from SidekickUtils.timerListener on each bind, so that field must
 * be non-null before the list draws.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.app.Application;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.checklist.DungeonItem;
import com.zalrarel.gw2sidekick.checklist.SteppedItem;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import it.sephiroth.android.library.tooltip.Tooltip;

/**
 * Positions are plain indexes into the backing ArrayList and also serve as item ids.
 */
public class DungeonChecklistAdapter extends BaseAdapter {

    private Context context;
    private Application application;
    /**
     * Starts empty, so getCount returns 0 until a list is supplied. Later it holds the caller's
     * own list reference rather than a copy.
     */
    private ArrayList<SteppedItem> items;
    /**
     * Decided once in the constructor, so a change to the image-sync setting only takes effect in
     * a newly created adapter.
     */
    private boolean loadImages = true;
    private DecimalFormat decimalFormat = new DecimalFormat("#00.###");
    private DungeonHideListener hideListener;

    /**
     * Adapter Object Constructor
     * @param context the current context of the app
     * @param application The current application
     */
    public DungeonChecklistAdapter(Context context, Application application, DungeonHideListener hideListener)
    {
        this.context = context;
        this.application = application;
        this.items = new ArrayList<SteppedItem>();
        this.hideListener = hideListener;

        loadImages = SidekickUtils.shouldSyncImages(this.context);
    }

    public void setItems(ArrayList<SteppedItem> items)
    {
        this.items = items;
        // Makes the attached list view query getCount and getView again for the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDungeonAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it refers to whatever entry sits at that index when the
        // list is redrawn.
        return position;
    }

    public SteppedItem getDungeonAt(int position)
    {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final SteppedItem dungeon = getDungeonAt(position);
        View rowView = null;
        // A recycled row may still show another entry, so every view below is restyled and
        // refilled rather than only the new ones.
        if(convertView != null)
        {
            rowView = convertView;
        }
        else
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with attachToRoot false lets the list view attach the row itself while
            // still using the parent's layout parameters.
            rowView = inflater.inflate(R.layout.list_item_checklist_dungeon, parent, false);
        }

        View container = rowView.findViewById(R.id.list_item_checklist_dungeon_container);
        container.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        final TextView dungeonNameTextView = (TextView) rowView.findViewById(R.id.list_item_checklist_dungeon_name_textview);
        TextView dungeonZoneTextView = (TextView) rowView.findViewById(R.id.list_item_checklist_dungeon_zone_textview);
        final ImageView dungeonItemImageView = (ImageView) rowView.findViewById(R.id.list_item_checklist_dungeon_item_imageview);
        LinearLayout pathContainer = (LinearLayout) rowView.findViewById(R.id.list_item_checklist_dungeon_item_path_container);
        // A recycled row still holds the previous entry's step rows. Without clearing them, steps
        // from several entries would pile up in one row.
        pathContainer.removeAllViews();
        ImageView hideImageView = (ImageView) rowView.findViewById(R.id.list_item_checklist_dungeon_hide_imageview);
        hideImageView.setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_times_circle)
                .color(SidekickUtils.timerListener.getSpecialNegColor()).sizeDp(30));

        dungeonNameTextView.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        dungeonZoneTextView.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        dungeonNameTextView.setText(dungeon.getName());
        dungeonZoneTextView.setText(dungeon.getDescription());

        // When image sync is off, the launcher icon is shown and no network load is started.
        if(loadImages)
        {
            // The entry's title is passed to Picasso as the image source, with the launcher icon
            // shown until the load finishes.
            Picasso.with(context).load(dungeon.getTitle()).placeholder(R.mipmap.ic_launcher).into(dungeonItemImageView);
        }
        else
        {
            dungeonItemImageView.setImageResource(R.mipmap.ic_launcher);
        }

        DungeonItem[] steps = dungeon.getSteps();
        // Each step gets its own sub-row. An entry with an empty step array shows only its header.
        for(int i = 0; i < steps.length; i++) {
            final DungeonItem step = steps[i];
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Step rows are inflated fresh on every bind and are never recycled, so a bind costs
            // one inflation per step.
            View pathRowView = inflater.inflate(R.layout.list_item_checklist_dungeon_path, parent, false);

            final TextView pathNameTextView = (TextView) pathRowView.findViewById(R.id.list_item_checklist_dungeon_path_name_textview);
            final ImageView pathImageView = (ImageView) pathRowView.findViewById(R.id.list_item_checklist_dungeon_path_check_imageview);

            pathNameTextView.setText(step.getName());
            pathImageView.setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_check_circle)
                    .color(SidekickUtils.timerListener.getSpecialPosColor()).sizeDp(30));

            // A completed step shows a fully opaque check and a half-transparent name. An open
            // step fades the check to 0.2 and restores the name.
            if(step.isCompleted())
            {
                pathImageView.setAlpha(1f);
                pathNameTextView.setAlpha(0.5f);
                pathNameTextView.setPaintFlags(dungeonNameTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else
            {
                pathImageView.setAlpha(0.2f);
                pathNameTextView.setAlpha(1f);
                // Masking with the inverted flag removes only the strike-through bit and keeps any
                // other paint flags the text view already has.
                pathNameTextView.setPaintFlags(pathNameTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            final View pathView = pathRowView;
            pathImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggle flips the step's stored state. The branch below reads the new state,
                    // so the analytics event is logged only when a step becomes completed.
                    step.toggle(context);
                    if(step.isCompleted())
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("label", "Dungeon Done");
                        // Log an analytics event

                        FirebaseAnalytics.getInstance(context).logEvent("Checklists", bundle);

                        pathImageView.setAlpha(1f);
                        pathNameTextView.setAlpha(0.5f);
                        pathNameTextView.setPaintFlags(dungeonNameTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    else
                    {
                        pathImageView.setAlpha(0.2f);
                        pathNameTextView.setAlpha(1f);
                        pathNameTextView.setPaintFlags(pathNameTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    // Forces the step row to redraw with the alpha and flag changes made above.
                    pathView.invalidate();
                }
            });
            pathImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v){
                    // The long press shows a hint tooltip after 100 ms. It closes on a touch
                    // inside or outside it, or after 3000 ms.
                    Tooltip.make(context, new Tooltip.Builder(101).anchor(v, Tooltip.Gravity.TOP)
                            .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L)
                            .activateDelay(1000L)
                            .showDelay(100L)
                            .text("Done?")
                            .maxWidth(1000)
                            .withArrow(true)
                            .withOverlay(true)
                            .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                            .build())
                            .show();
                    // Returning true consumes the long press, so the click listener does not also
                    // toggle the step.
                    return true;
                }
            });

            // Set the text color
            ((TextView) pathRowView.findViewById(R.id.list_item_checklist_dungeon_path_name_textview))
                    .setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

            // Set the background color of the view
            pathRowView.findViewById(R.id.list_item_checklist_dungeon_path_container)
                    .setBackgroundColor(SidekickUtils.timerListener.getBgColor());

            // Step rows are added in array order, so the first step appears at the top of the
            // container.
            pathContainer.addView(pathRowView);
        }

        hideImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SidekickUtils.checkProAccess(context))
                {
                    // The position is the one captured when this row was bound. The id is looked
                    // up at that index in the current list when the tap happens.
                    hideListener.onHide(getItems().get(position).getId(), position);
                }
            }
        });

        hideImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Tooltip.make(context, new Tooltip.Builder(101).anchor(v, Tooltip.Gravity.TOP)
                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L)
                        .activateDelay(1000L)
                        .showDelay(100L)
                        .text("Hide?")
                        .maxWidth(1000)
                        .withArrow(true)
                        .withOverlay(true)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .build())
                        .show();
                return true;
            }
        });

        dungeonItemImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so the image view's default
                // handling proceeds.
                return false;
            }
        });

        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {

        // Only delegates to BaseAdapter.
        super.notifyDataSetChanged();
    }

    public ArrayList<SteppedItem> getItems() {
        return items;
    }

    public void updateItems(ArrayList<SteppedItem> items)
    {
        // Behaves exactly like setItems: the reference is replaced and the list refreshed.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner of this adapter to remove or hide an entry, given its id and the
     * row position it was tapped at.
     */
    public interface DungeonHideListener
    {
        void onHide(String steppedItemId, int position);
    }
}
