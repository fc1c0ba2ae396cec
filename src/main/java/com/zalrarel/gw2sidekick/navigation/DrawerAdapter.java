/*
 * Supplies the navigation drawer's ListView with two kinds of row built from a list of
 * NavigationItem. View type 0 draws a DrawerSection header and type 1 draws a DrawerItem with an
 * Iconify icon. Ids, view types and clickability all come from the items themselves. Every row is
 * coloured from the shared SidekickUtils.timerListener theme, so that field must be set before the
 * list is drawn. Because rows are recycled by type, each getView call rebinds every coloured
 * property.
 */
package com.zalrarel.gw2sidekick.navigation;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.navigation.items.DrawerItem;
import com.zalrarel.gw2sidekick.navigation.items.DrawerSection;
import com.zalrarel.gw2sidekick.navigation.items.NavigationItem;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavigationItem> items;

    public DrawerAdapter(Context context, ArrayList<NavigationItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's own id, not its position: the navigation id of a DrawerItem, or -1
        // for the section headers NavigationDrawerFragment builds.
        return items.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        // Two recycling pools, matching types 0 (section) and 1 (item) in getView; ListView
        // requires every getItemViewType result to lie in 0 to count-1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose item reports not clickable are disabled, so the ListView sends them no clicks
        // and does not select them.
        return items.get(position).isClickable();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        int type = getItemViewType(position);

        // ListView only hands back a convertView of the same view type, so a recycled view already
        // has the right layout and inflation is needed only when none is given.
        if (view == null) {
            view = LayoutInflater
                    .from(context)
                    .inflate((type == 0) ? R.layout.drawer_section : R.layout.drawer_item, parent, false);
        }

        // A type other than 0 or 1 falls through with nothing bound, and the inflated drawer_item
        // layout is returned unfilled.
        switch (type) {
            case 0:

                // The section divider uses the primary text colour, not a separate divider colour.
                view.findViewById(R.id.drawer_section_div).setBackgroundColor(SidekickUtils.timerListener.getTextPrimaryColor());
                LinearLayout ll = (LinearLayout)view.findViewById(R.id.drawer_section_bg);
                ll.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
                ((TextView) view.findViewById(R.id.drawer_section_title)).setText(((DrawerSection) items.get(position)).getTitle());
                ((TextView) view.findViewById(R.id.drawer_section_title)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                break;
            case 1:
                // Both row kinds set their background explicitly, so a recycled row never keeps a
                // colour from an older theme.
                LinearLayout ll_item = (LinearLayout)view.findViewById(R.id.drawer_item_bg);
                ll_item.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
                ((TextView)view.findViewById(R.id.drawer_item_title)).setText(((DrawerItem)items.get(position)).getTitle());
                ((TextView)view.findViewById(R.id.drawer_item_title)).setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
                ((ImageView)view.findViewById(R.id.drawer_item_icon)).setImageDrawable(new IconDrawable(context, ((DrawerItem)items.get(position)).getIcon()).colorRes(android.R.color.white));
                ((ImageView)view.findViewById(R.id.drawer_item_icon)).setColorFilter(SidekickUtils.timerListener.getMenuIconsColor(), PorterDuff.Mode.SRC_ATOP);
                break;
        }

        return view;
    }
}
