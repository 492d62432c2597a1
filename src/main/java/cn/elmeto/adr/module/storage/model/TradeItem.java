/*
 * Subtype of BaseItem with no members of its own.
 */
package cn.elmeto.adr.module.storage.model;

public class TradeItem extends BaseItem {

}
