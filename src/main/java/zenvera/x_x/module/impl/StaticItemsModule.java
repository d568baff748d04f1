package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

public final class StaticItemsModule extends Module {
	private static StaticItemsModule instance;

	public StaticItemsModule() {
		super("StaticItems", Category.ITEMS, -1481058891);
		instance = this;
		enable();
	}

	public static StaticItemsModule get() {
		return instance;
	}
}
