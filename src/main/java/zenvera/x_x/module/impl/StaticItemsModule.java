/*
 * Item-category module with no settings that turns itself on in its constructor and publishes its
 * instance through get().
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.util.KeyHelper;

public final class StaticItemsModule extends Module {
	private static StaticItemsModule instance;

	public StaticItemsModule() {
		super("StaticItems", Category.ITEMS, KeyHelper.KEY_NONE);
		instance = this;
		enable();
	}

	public static StaticItemsModule get() {
		return instance;
	}
}
