/*
 * Builds one list row per node item, showing its name, icon, a check icon and a hide icon.
 * setItems or updateItems swap in the list, and getView restyles each row from the node's
 * completed state. Checking a node toggles it. If it becomes completed, the row fades out, the
 * node moves to the end of the list, and the list refreshes when the animation ends. The hide icon
 * passes the node's id and its current index to the NodeHideListener when pro access is granted.
 * Colours are read from SidekickUtils.timerListener on every bind.
 */
package com.zalrarel.gw2sidekick.adapters;

import android.app.Application;
import android.content.Context;
import android.graphics.Paint;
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
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.checklist.NodeItem;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import it.sephiroth.android.library.tooltip.Tooltip;

public class NodeChecklistAdapter extends BaseAdapter {

    private Context context;
    private Application application;
    /**
     * Holds the caller's list itself, and completion reorders it in place, so the caller sees the
     * new order too.
     */
    private ArrayList<NodeItem> items;
    /**
     * Fixed at construction from the image-sync setting.
     */
    private boolean loadImages = true;
    private DecimalFormat decimalFormat = new DecimalFormat("#00.###");
    private NodeHideListener hideListener;

    /**
     * Adapter Object Constructor
     * @param context the current context of the app
     * @param application The current application
     */
    public NodeChecklistAdapter(Context context, Application application, NodeHideListener hideListener)
    {
        this.context = context;
        this.application = application;
        this.items = new ArrayList<NodeItem>();
        this.hideListener = hideListener;

        loadImages = SidekickUtils.shouldSyncImages(this.context);
    }

    public void setItems(ArrayList<NodeItem> items)
    {
        this.items = items;
        // Replaces the list reference and triggers a redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getNodeAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Completed nodes move to the end of the list, so a node's id changes whenever the list is
        // reordered.
        return position;
    }

    public NodeItem getNodeAt(int position)
    {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NodeItem node = getNodeAt(position);
        View rowView = null;
        // If available re-use the unused view
        if(convertView != null)
        {
            rowView = convertView;
        }
        // Inflate a new view
        else
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_item_checklist_node, parent, false);
        }

        View container = rowView.findViewById(R.id.list_item_checklist_node_container);
        // Recycled rows are recoloured on every bind, so a theme change shows on the next redraw.
        container.setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        final TextView nodeName = (TextView) rowView.findViewById(R.id.list_item_checklist_node_name_textview);
        final ImageView nodeIcon = (ImageView) rowView.findViewById(R.id.list_item_checklist_node_item_imageview);
        final ImageView checkImageView = (ImageView) rowView.findViewById(R.id.list_item_checklist_node_check_imageview);
        final ImageView hideImageView = (ImageView) rowView.findViewById(R.id.list_item_checklist_node_hide_imageview);

        // Set the node text color
        nodeName.setTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        // Set the node text
        nodeName.setText(node.getName());
        // Set the check icon
        checkImageView.setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_check_circle)
                .color(SidekickUtils.timerListener.getSpecialPosColor()).sizeDp(30));
        hideImageView.setImageDrawable(new IconDrawable(context, FontAwesomeIcons.fa_times_circle)
                .color(SidekickUtils.timerListener.getSpecialNegColor()).sizeDp(30));

        // A completed node shows a fully opaque check and a half-transparent name and icon with
        // strike-through. Otherwise the check fades to 0.2.
        if(node.isCompleted())
        {
            checkImageView.setAlpha(1f);
            nodeName.setAlpha(0.5f);
            nodeIcon.setAlpha(0.5f);
            nodeName.setPaintFlags(nodeName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else
        {
            checkImageView.setAlpha(0.2f);
            nodeName.setAlpha(1f);
            nodeIcon.setAlpha(1f);
            // Clearing only the strike-through bit keeps any other paint flags on the text view.
            nodeName.setPaintFlags(nodeName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        hideImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SidekickUtils.checkProAccess(context))
                {
                    // indexOf is evaluated at tap time, so the index reflects any reordering since
                    // the row was bound. It is -1 if no list element equals the node.
                    hideListener.onHide(node.getId(), getItems().indexOf(node));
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
                // Consuming the long press keeps the hide click from also firing.
                return true;
            }
        });

        // A final copy of the row so the click listener and animation below can reach it.
        final View rowTemp = rowView;
        checkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle flips the node's stored state, and the branch reads the new value.
                // Completing a node logs an analytics event and animates; reopening one restyles
                // it immediately.
                node.toggle(context);
                if(node.isCompleted())
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("label", "Node Done");
                    // Log an analytics event

                    FirebaseAnalytics.getInstance(context).logEvent("Checklists", bundle);


                    // The completed styling and the move are applied in onAnimationStart, and the
                    // list is only refreshed in onAnimationEnd.
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            checkImageView.setAlpha(1f);
                            nodeName.setAlpha(0.5f);
                            nodeIcon.setAlpha(0.5f);
                            nodeName.setPaintFlags(nodeName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            // Move the completed node to the end of the list
                            // This node is removed from wherever it now sits and appended, e.g. in
                            // a list of 5, completing position 1 leaves the node at position 4.
                            getItems().remove(node);
                            // The node is removed before being appended, so the list size stays
                            // the same.
                            getItems().add(node);
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Refreshing after the fade lets the reordered list redraw with the
                            // node in its new place.
                            notifyDataSetChanged();
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });


                    // Runs the fade on the whole row.
                    rowTemp.startAnimation(animation);
                }
                else
                {
                    // Reopening a node restyles it in place and leaves it at its current position
                    // in the list.
                    checkImageView.setAlpha(0.2f);
                    nodeName.setAlpha(1f);
                    nodeIcon.setAlpha(1f);
                    nodeName.setPaintFlags(nodeName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // Forces an immediate redraw of the row with the new alpha and flags.
                rowTemp.invalidate();
            }
        });
        checkImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v){
                // The long press shows a "Done?" hint after 100 ms. It closes on a touch or after
                // 3000 ms.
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
                // Returning true consumes the long press so the node is not also toggled.
                return true;
            }
        });



        // Load the icon image from the image cache
        if(loadImages)
        {
            // The launcher icon is shown until Picasso finishes loading the node's icon URL.
            Picasso.with(context).load(node.getIconUrl()).placeholder(R.mipmap.ic_launcher).into(nodeIcon);
        }
        else
        {
            nodeIcon.setImageResource(R.mipmap.ic_launcher);
        }

        nodeIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press is left unconsumed, so default handling continues.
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

    public ArrayList<NodeItem> getItems() {
        return items;
    }

    public void updateItems(ArrayList<NodeItem> items)
    {
        // Same effect as setItems.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The position passed is the node's index at tap time, which can differ from the row position
     * it was bound at.
     */
    public interface NodeHideListener
    {
        void onHide(String nodeId, int position);
    }
}
