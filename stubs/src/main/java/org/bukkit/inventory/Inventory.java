// Stand-in for org.bukkit.inventory.Inventory of the Paper API; the title stands in for the view's.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Objects;

public class Inventory {
    private final String title;
    protected final ItemStack[] contents;

    public Inventory(String title, int size) {
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public ItemStack[] getContents() {
        return contents;
    }

    /**
     * The item goes into the first empty slot and is dropped when none is free, while Bukkit
     * merges stacks and returns leftovers.
     */
    public void addItem(ItemStack item) {
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] == null) {
                contents[i] = item;
                return;
            }
        }
    }

    @Override
    public String toString() {
        return title + ": " + Arrays.stream(contents).filter(Objects::nonNull).toList();
    }
}
