/*
 * A drawer entry holding an id and title that always reports view type 0 and never reports itself
 * clickable.
 */
package com.zalrarel.gw2sidekick.navigation.items;

public class DrawerSection implements NavigationItem
{
	private String title;
	private int id;

	public DrawerSection(int id, String title)
	{
		this.id = id;
		this.title = title;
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
		return 0;
	}

	@Override
	public boolean isClickable()
	{
		return false;
	}
}
