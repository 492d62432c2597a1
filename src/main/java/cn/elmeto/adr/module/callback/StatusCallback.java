package cn.elmeto.adr.module.callback;

/**
 * Adds the room's lit or dark look and its build, shop and craft lists to sendMessage.
 */
public interface StatusCallback extends MessageCallback {

    void setLit(boolean lit);

    void showBuildings(String title);

    void showShopItems(String title);

    void showCraftables(String title);
}
