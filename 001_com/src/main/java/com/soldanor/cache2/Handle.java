/*
 * Abstract handle tied for life to the HandleMap that issued it; subclasses define release, and
 * one static hooks array is shared by every handle and read through getHooks.
 */
package com.soldanor.cache2;

import com.soldanor.init.Initializer;

/**
 * A handle to a value registered in a {@link HandleMap}.
 */

public abstract class Handle
{
	/**
	 * Fixed at construction; subclasses also keep their own copy of the owner.
	 */
	final HandleMap owner;
	private static Initializer[] hooks;

	public Handle(HandleMap p_Owner)
	{
		this.owner = p_Owner;
	}

	public static void setHooks(Initializer[] p_Hooks)
	{
		Handle.hooks = p_Hooks;
	}

	public static Initializer[] getHooks()
	{
		return Handle.hooks;
	}

	public abstract void release(boolean p_Immediate);
	
	static
	{
		if (Handle.getHooks() != null)
		{
			Handle.setHooks(new Initializer[4]);
		}
	}
}
