/*
 * Binds crafting checklist entries to list rows, each showing the name, an icon, a done toggle and
 * a hide button. getView inflates or reuses a row, colours it from SidekickUtils.timerListener,
 * and gives finished entries a faded, struck-through look. Icons load from each entry's URL
 * through Picasso, or fall back to the launcher icon when image sync is off. Tapping the check
 * toggles the entry. Finishing an entry logs an analytics event, fades the row, moves the entry to
 * the end of the shared list, and rebinds rows after the fade. Tapping hide passes the entry's id
 * and current index to the OnHideListener, only with pro access.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.app.Application;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.zalrarel.gw2sidekick.checklist.CraftingItem;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;
import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CraftingChecklistAdapter extends BaseAdapter {

    /**
     * Stored by reference, not copied, so the reordering done on finishing also changes the
     * caller's list. It must not be null, because getCount calls size on it.
     */
    private ArrayList<CraftingItem> items;
    private Context context;
    private Application application;
    private DecimalFormat format = new DecimalFormat("#00.###");
    private CraftingChecklistAdapter.OnHideListener listener;
    /**
     * Callback for the hide button. position is the entry's index at click time, or -1 if the list
     * no longer holds it.
     */
    public interface OnHideListener {
        public void onHide(String id, int position);
    }
    @Override
    public Object getItem(int i) {
        return getEntry(i);
    }
    /**
     * Read once in the constructor from SidekickUtils.shouldSyncImages, so a later change to that
     * setting only applies to a new adapter.
     */
    private boolean loadImages = true;

    /**
     * Starts with an empty list, so no rows show until setItems or replaceItems is called.
     */
    public CraftingChecklistAdapter(Context ctx, Application application, CraftingChecklistAdapter.OnHideListener listener) {
        this.context = ctx;
        this.application = application;
        this.items = new ArrayList<CraftingItem>();
        this.listener = listener;
        loadImages = SidekickUtils.shouldSyncImages(context);
    }

    /**
     * Swaps in the list and tells attached views to rebind. It has the same effect as
     * replaceItems.
     */
    public void setItems(ArrayList<CraftingItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Used by getItem and getView. It throws IndexOutOfBoundsException for an index outside
     * 0..getCount()-1.
     */
    public CraftingItem getEntry(int index) {
        return items.get(index);
    }

    /**
     * The position is the id, so an entry's id changes when finishing moves it to the end.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        final CraftingItem item = (CraftingItem) getEntry(i);
        final View rowView;
        if (view == null) {
            // Create a new view into the list.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without attaching it.
            rowView = inflater.inflate(R.layout.list_item_checklist_crafting, viewGroup, false);
        } else {
            // View is being recycled, retain the reference but just update it with new data.
            rowView = view;
        }
        // Colours are read from the shared timerListener on every bind, so rows follow colour
        // changes the next time they are bound.
        rowView.findViewById(R.id.list_item_checklist_crafting_container).setBackgroundColor(SidekickUtils.timerListener.getBgColor());
        final TextView name = (TextView) rowView.findViewById(R.id.list_item_checklist_crafting_name_textview);
        final ImageView icon = (ImageView) rowView.findViewById(R.id.list_item_checklist_crafting_item_imageview);
        final ImageView done = (ImageView) rowView.findViewById(R.id.list_item_checklist_crafting_check_imageview);
        final ImageView hide = (ImageView) rowView.findViewById(R.id.list_item_checklist_crafting_hide_imageview);
        name.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        name.setText(item.getName());
        // Both drawables are built fresh on every bind at 30dp and tinted with the positive and
        // negative special colours.
        Drawable draw = new IconDrawable(context, FontAwesomeIcons.fa_check_circle).color(SidekickUtils.timerListener.getSpecialPosColor()).sizeDp(30);
        done.setImageDrawable(draw);
        Drawable draw2 = new IconDrawable(context, FontAwesomeIcons.fa_times_circle).color(SidekickUtils.timerListener.getSpecialNegColor()).sizeDp(30);
        hide.setImageDrawable(draw2);
        // Done rows show the check at full opacity and the name and icon at half. Open rows show
        // the check at 0.2 and the name and icon opaque. Each branch sets every value, so a
        // recycled row keeps no leftover look.
        if(item.isDone()){
            done.setAlpha(1f);
            name.setAlpha(0.5f);
            icon.setAlpha(.5f);
            // OR adds strike-through and keeps the other flags. The else branch clears only
            // strike-through.
            name.setPaintFlags(name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            done.setAlpha(0.2f);
            icon.setAlpha(1f);
            name.setAlpha(1f);
            name.setPaintFlags(name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without pro access the click does nothing. The id and position are taken from
                // the item bound to this row when the click happens.
                if(SidekickUtils.checkProAccess(context)){
                    // indexOf matches with equals, and the list may have been reordered since
                    // binding, so the index is found now instead of using the bound position i.
                    listener.onHide(item.getId(), getItems().indexOf(item));
                }
            }
        });
        // Returning true consumes the long press, so the tooltip shows without a click also
        // firing.
        hide.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Tooltip id 101 is shared with the done tooltip. The tooltip closes on a touch
                // inside or outside it, or after 3000 ms.
                Tooltip.make(context, new Tooltip.Builder(101)
                        .anchor(v, Tooltip.Gravity.TOP)
                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L).activateDelay(1000L)
                        .showDelay(100L).text("Hide?").maxWidth(1000).withArrow(true)
                        .withOverlay(true).floatingAnimation( Tooltip.AnimationBuilder.DEFAULT).build())
                        .show();
                return true;
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isDone is read after toggle, so each branch handles the new state. Becoming done
                // animates and reorders the list. Becoming open only restyles the row in place.
                item.toggle(context);
                if (item.isDone()) {
                    Bundle params = new Bundle();
                    params.putString("label", "Crafting Done");
                    FirebaseAnalytics.getInstance(context).logEvent("Checklists", params);
                    Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The done look is applied again when the fade starts, so the row
                            // shows it while fading.
                            done.setAlpha(1f);
                            name.setAlpha(0.5f);
                            icon.setAlpha(.5f);
                            name.setPaintFlags(name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            // Move the finished item to the end of the list.
                            // Remove the item itself, then append. For [A, B, C], finishing A
                            // gives [B, C, A]. Rows are not rebound until the fade ends.
                            getItems().remove(item);
                            // Because item is an object, remove(Object) runs, not remove(int). For
                            // example, finishing B in [A, B, C] gives [A, C, B].
                            getItems().add(item);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Rebinding every row after the fade is what makes the new order
                            // visible.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    rowView.startAnimation(fadeOut);
                } else {
                    // This is the same open look as at bind time. The entry stays where it is in
                    // the list.
                    done.setAlpha(0.2f);
                    icon.setAlpha(1f);
                    name.setAlpha(1f);
                    name.setPaintFlags(name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // Redraws the row so the new alpha and paint flags show.
                rowView.invalidate();
            }
        });

        done.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Tooltip.make(context, new Tooltip.Builder(101)
                        .anchor( v, Tooltip.Gravity.TOP)
                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false ).outsidePolicy( true, false ), 3000L ).activateDelay(1000L )
                        .showDelay(100L ).text("Done?" ).maxWidth( 1000 ).withArrow(true )
                        .withOverlay( true ).floatingAnimation( Tooltip.AnimationBuilder.DEFAULT ).build())
                        .show();
                return true;
            }
        });
        if (loadImages) {
            // The launcher icon shows as a placeholder until the image from the entry's URL
            // arrives.
            Picasso.with(context).load(item.getIconUrl()).placeholder(R.mipmap.ic_launcher).into(icon);
        } else {
            // With image sync off, every row shows the launcher icon and no image request is made.
            icon.setImageResource(R.mipmap.ic_launcher);
        }
        icon.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return rowView;
    }

    public ArrayList<CraftingItem> getItems() {
        return items;
    }

    public void replaceItems(ArrayList<CraftingItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
