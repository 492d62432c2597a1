package cn.elmeto.adr.module.scene;

import android.content.Context;

import cn.elmeto.adr.module.storage.model.BaseItem;
import cn.elmeto.adr.module.storage.model.CraftItem;
import cn.elmeto.adr.module.storage.model.MiscItem;
import cn.elmeto.adr.module.storage.model.TradeItem;
import cn.elmeto.tools.FileUtils;
import cn.elmeto.tools.GsonHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Craft, trade and misc items from items.json, keyed by item name in file order. The maps stay
 * empty until the room's onInit loads them.
 */
public final class ItemCatalog {
	public static Map<String, CraftItem> craftItems = new LinkedHashMap<String, CraftItem>();
	public static Map<String, TradeItem> tradeItems = new LinkedHashMap<String, TradeItem>();
	public static Map<String, MiscItem> miscItems = new LinkedHashMap<String, MiscItem>();

	private static final class Data {
		LinkedHashMap<String, CraftItem> craftItems;
		LinkedHashMap<String, TradeItem> tradeItems;
		LinkedHashMap<String, MiscItem> miscItems;
	}

	/**
	 * A missing or empty file keeps the maps as they are.
	 */
	static void load(Context context) {
		String src = FileUtils.readAssetFile("items.json", context);
		Data data = GsonHolder.getGson().fromJson(src, Data.class);
		if (data == null) {
			return;
		}
		craftItems = named(data.craftItems);
		tradeItems = named(data.tradeItems);
		miscItems = named(data.miscItems);
	}

	private static <T extends BaseItem> Map<String, T> named(LinkedHashMap<String, T> items) {
		if (items == null) {
			return new LinkedHashMap<String, T>();
		}
		for (Map.Entry<String, T> entry : items.entrySet()) {
			entry.getValue().name = entry.getKey();
		}
		return items;
	}

	/**
	 * Weapons and tools stay in the outfit on return, so the next trip packs them again; loot
	 * does not.
	 */
	public static boolean isKeptInOutfit(String key) {
		BaseItem item = craftItems.get(key);
		if (item == null) {
			item = tradeItems.get(key);
		}
		if (item == null) {
			item = miscItems.get(key);
		}
		return item != null && item.isCarrable();
	}
}
