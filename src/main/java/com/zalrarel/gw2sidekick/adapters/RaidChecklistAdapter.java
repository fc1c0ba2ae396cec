/*
 * Cursor-backed list adapter that shows one row per raid entry. Each row holds the raid's name and
 * type with underscores turned into spaces, an icon resolved from a stored key, and a clear label.
 * The label is visible only when the raw name is in completedNames. setCompletedNames swaps in a
 * new list of names and refreshes, so rows rebind against it without requerying the cursor.
 * Background and text colours are read from SidekickUtils.timerListener on every bind.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.util.ArrayList;

public class RaidChecklistAdapter extends CursorAdapter {

    /**
     * Caches the row's views so binding avoids repeated lookups.
     */
    public static class RaidViewHolder {
        public final TextView zoneText;
        public final TextView nameText;
        public final TextView clearText;
        public final ImageView icon;
        public RaidViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.list_item_checklist_raid_item_imageview);
            zoneText = (TextView) view.findViewById(R.id.list_item_checklist_raid_zone_textview);
            nameText = (TextView) view.findViewById(R.id.list_item_checklist_raid_name_textview);
            clearText = (TextView) view.findViewById(R.id.list_item_checklist_raid_clear_textview);
        }
    }

    private Context context;
    private Application application;
    /**
     * Starts empty, so no row shows as cleared until setCompletedNames is called. Entries must
     * match the raw name column, underscores included.
     */
    ArrayList<String> completedNames;
    private boolean loadImages = true;

    public RaidChecklistAdapter(Context context, Application application, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
        this.application = application;
        this.completedNames = new ArrayList<String>();

        // Read once from the image-sync setting.
        loadImages = SidekickUtils.shouldSyncImages(this.context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        int layoutId = R.layout.list_item_checklist_raid;

        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        RaidViewHolder viewHolder = new RaidViewHolder(view);
        // bindView reads this tag back, so rows must be created here.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        RaidViewHolder viewHolder = (RaidViewHolder) view.getTag();

        View container = view.findViewById(R.id.list_item_checklist_raid_container);
        // Recoloured on each bind, because a recycled row keeps its previous colour.
        container.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        // Read the raid columns from the cursor
        String type = cursor.getString(2);
        String name = cursor.getString(3);
        String icon = cursor.getString(4);

        // Underscores are replaced before capitalizeWords runs, so for example "a_b" is passed on
        // as "a b". A null name or type column would throw here.
        String formattedName = SidekickUtils.TitleCaser.capitalizeWords(name.replaceAll("_", " "));
        String formattedType = SidekickUtils.TitleCaser.capitalizeWords(type.replaceAll("_", " "));

        // The check uses the unformatted column 3 value, not formattedName.
        boolean isCompleted = completedNames.contains(cursor.getString(3));

        // The icon column holds a key that getEventIcon maps to a drawable resource id, not a URL.
        viewHolder.icon.setImageResource(SidekickUtils.getEventIcon(icon));

        viewHolder.nameText.setText(formattedName);
        viewHolder.zoneText.setText(formattedType);

        viewHolder.nameText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        viewHolder.zoneText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        viewHolder.clearText.setTextColor(SidekickUtils.timerListener.getSpecialPosColor());

        if(isCompleted)
        {
            viewHolder.clearText.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the label's space in the layout, so rows look the same whether or
            // not they are cleared.
            viewHolder.clearText.setVisibility(View.INVISIBLE);
        }
    }

    public void setCompletedNames(ArrayList<String> names)
    {
        // Keeps the caller's list by reference and redraws every row against it.
        this.completedNames = names;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With a single view type, any recycled row can be reused for any raid.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
