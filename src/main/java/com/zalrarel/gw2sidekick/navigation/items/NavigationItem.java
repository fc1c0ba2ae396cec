/*
 * Contract for drawer entries: an id, a clickability flag and a view type.
 */
package com.zalrarel.gw2sidekick.navigation.items;

public interface NavigationItem
{
	int getId();
	boolean isClickable();
	int getViewType();
}
