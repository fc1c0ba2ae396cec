package com.zalrarel.gw2sidekick.navigation.items;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

/**
 * Navigation row with a title and an icon, using view type 1. The permission flag does not affect
 * isClickable, which always returns true.
 */
public class DrawerItem implements NavigationItem
{
	private String title;
	private FontAwesomeIcons icon;
	private int id;
	private boolean hasPermission;

	public DrawerItem(int id, String title, FontAwesomeIcons icon, boolean hasPermission)
	{
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.hasPermission = hasPermission;
	}

	public boolean hasPermission()
	{
		return hasPermission;
	}

	public FontAwesomeIcons getIcon()
	{
		return icon;
	}

	public String getTitle()
	{
		return title;
	}

	@Override
	public int getId()
	{
		return id;
	}

	@Override
	public int getViewType()
	{
		return 1;
	}

	@Override
	public boolean isClickable()
	{
		return true;
	}
}
