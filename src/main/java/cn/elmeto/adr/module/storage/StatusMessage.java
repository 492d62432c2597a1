/*
 * Pairs a catalog with a name to tag a state change sent to GameEngine; toString renders
 * catalog[name].
 */
package cn.elmeto.adr.module.storage;

public class StatusMessage {
    public String catalog;
    public String name;

    public StatusMessage(String catalog, String name) {
        this.catalog = catalog;
        this.name = name;
    }

    @Override
    public String toString() {
        return catalog + "[" + name + "]";
    }

}
