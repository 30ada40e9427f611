package com.raldafen.watch.lib.common;

/**
 * One of the maker's watch faces in the catalogue: its name and the store id (application id)
 * its store page opens with.
 */
public class Watch {
    public String name;
    public String storeId;
}
