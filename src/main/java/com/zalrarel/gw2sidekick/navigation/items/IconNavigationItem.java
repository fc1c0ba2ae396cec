package com.zalrarel.gw2sidekick.navigation.items;

import com.joanzapata.iconify.a.a_2;

/**
 * Navigation row with a title and an icon, using view type 1. The enabled flag does not affect
 * isClickable, which always returns true.
 */
public class IconNavigationItem implements NavigationItem
{
	private String title;
	private a_2 icon;
	private int id;
	private boolean enabled;

	public IconNavigationItem(int id, String title, a_2 icon, boolean enabled)
	{
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public a_2 getIcon()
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
