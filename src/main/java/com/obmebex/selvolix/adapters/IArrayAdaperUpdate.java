/*
 * Contract for adapters that load item images in the background and report finished positions
 * through an AdapterUpdateHandler.
 */
package com.obmebex.selvolix.adapters;

public interface IArrayAdaperUpdate {
    void loadImages();
    void setUpdateHandler(AdapterUpdateHandler adapterUpdateHandler);
}
