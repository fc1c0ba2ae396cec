/*
 * Binds one achievement row from a cursor: name, description, the achievement's own icon and, when
 * one exists, the icon of its first item reward. The reward icon is found by parsing the rewards
 * JSON column and then querying the item table through the content resolver, so each bind runs one
 * extra query. newView builds an AchievementViewHolder and stores it as the view's tag, and
 * bindView reads it back, so newView must always run first for a given view. Colours come from
 * SidekickUtils.timerListener at bind time.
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

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementCursorAdapter extends CursorAdapter {

    private Context context;
    private Application application;
    /**
     * Set from SidekickUtils.shouldSyncImages in the constructor; when false, bindView loads no
     * image URLs and shows local drawables instead.
     */
    private boolean useLightTheme = true;

    public AchievementCursorAdapter(Context context1, Application application, Cursor cursor, int flags) {
        super(context1, cursor, flags);
        context = context1;
        this.application = application;
        useLightTheme = SidekickUtils.shouldSyncImages(context1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.list_item_achiev, parent, false);
        // The holder caches the findViewById lookups once per inflated view, so recycled rows skip
        // them in bindView.
        AchievementViewHolder viewHolder = new AchievementViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AchievementViewHolder viewHolder = (AchievementViewHolder) view.getTag();

        // The background is set again on every bind because recycled views keep whatever colour
        // they had before.
        View rl = view.findViewById(R.id.list_item_checklist_achiev_container);
        rl.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        // Columns are read by position (4 icon, 5 name, 6 description, 7 rewards), so the cursor's
        // projection order must match these indices.
        String name = cursor.getString(5);
        String iconUri = cursor.getString(4);
        String description = cursor.getString(6);
        String rewards = cursor.getString(7);
        JSONArray jsonRewards = null;
        String iconUriItem = null;
        int skinId = -1;

        try {
            // An achievement without rewards has none stored, which reads as an empty list.
            jsonRewards = new JSONArray(rewards != null ? rewards : "[]");
            // id of the first item reward, -1 if there is none
            if (jsonRewards.length() > 0) {
                for(int i=0; i<jsonRewards.length(); i++) {
                    JSONObject object = jsonRewards.getJSONObject(i);
                    if (object.getString("type").equalsIgnoreCase("item")) {
                        skinId = object.getInt("id");
                        break;
                    }
                }
            }
            // The query runs even when skinId is still -1 and selects on that value. Only the
            // first matching row is used, and column 1 is "item.icon" from the projection.
            Cursor cursor2 = context.getContentResolver().query(SidekickContract.Item.CONTENT_URI, new String[]{"item._id", "item.icon"}, "id = ? ", new String[] { String.valueOf(skinId) }, null);
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    iconUriItem = cursor2.getString(1);
                }
                cursor2.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null icon falls back to daily_achiev. Otherwise Picasso shows gw2logo while the URL
        // loads; with useLightTheme false, the launcher icon is shown instead.
        if(iconUri != null) {
            if(useLightTheme) {
                Picasso.with(context).load(iconUri).placeholder(R.drawable.gw2logo).into(viewHolder.iconImage);
            } else {
                viewHolder.iconImage.setImageResource(R.mipmap.ic_launcher);
            }
        } else {
            viewHolder.iconImage.setImageResource(R.mipmap.daily_achiev);
        }
        if(iconUriItem != null) {
            if(useLightTheme) {
                Picasso.with(context).load(iconUriItem).placeholder(R.drawable.gw2logo).into(viewHolder.itemImage);
                viewHolder.itemImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemImage.setVisibility(View.INVISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the item image's space, so rows with and without a
            // reward keep the same layout.
            viewHolder.itemImage.setVisibility(View.INVISIBLE);
        }



        viewHolder.nameText.setText(name);
        viewHolder.descriptionText.setText(description);
        viewHolder.nameText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        viewHolder.descriptionText.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());

        // A TextView only runs marquee scrolling while it is selected, so this is what lets a long
        // description scroll.
        viewHolder.descriptionText.setSelected(true);
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single layout with a single view type, so any recycled row view can be
        // rebound to any position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public static class AchievementViewHolder {
        public final ImageView iconImage;
        public final TextView nameText;
        public final TextView descriptionText;
        public final ImageView itemImage;

        public AchievementViewHolder(View view) {
            iconImage = (ImageView) view.findViewById(R.id.list_item_checklist_achiev_icon_imageview);
            nameText = (TextView) view.findViewById(R.id.list_item_checklist_achiev_name_textview);
            descriptionText = (TextView) view.findViewById(R.id.list_item_checklist_achiev_desc_textview);
            itemImage = (ImageView) view.findViewById(R.id.list_item_checklist_achiev_item_imageview);
        }
    }
}
