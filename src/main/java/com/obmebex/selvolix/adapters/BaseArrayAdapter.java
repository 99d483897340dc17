/*
 * Base for list adapters whose items are BaseData with images loaded off the UI thread. loadImages
 * starts a thread that walks every position and skips items that already have a bitmap. For each
 * remaining item it tries the subclass hook loadItemImage and then setDefaultImage. When either
 * succeeds, it sends the position as an empty message to the AdapterUpdateHandler, which redraws
 * that element. setUpdateHandler must be called before loadImages, because sendUpdateMessage uses
 * the handler directly.
 */
package com.obmebex.selvolix.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.obmebex.selvolix.dataobjects.BaseData;

import java.util.List;

public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> implements IArrayAdaperUpdate {

    protected AdapterUpdateHandler _updateHandler;
    protected int _resource;
    protected Context _context;

    public BaseArrayAdapter(android.content.Context context, int resource, List<T> list){
        super(context, resource, list);
        _resource = resource;
        _context = context;
    }

    protected void runLoadImages(){
        Thread thread = new Thread(new Runnable(){
            public void run(){
                try{
                    downloadImages();
                }catch (Exception e){
                    /*
                        Resilience, si no se puede descargar las imagenes no generar excepcion,
                        debera quedarse con las imagenes que hayan podido cargarse y continuar sin problemas
                     */
                }
            }
        });
        thread.start();
    }

    /**
     * Runs on the background thread and rereads getCount on each pass. The cast requires every
     * item to be a BaseData.
     */
    protected void downloadImages() {
        for (int i = 0; i < getCount(); i++) {
            BaseData item = (BaseData) getItem(i);
            if (!item.hasBitmap()) {
                if (loadItemImage(item)){
                    sendUpdateMessage(i);
                }else if(setDefaultImage(item)){
                    sendUpdateMessage(i);
                }
            }
        }
    }

    /**
     * Both hooks return false here, so a subclass that overrides neither sends no update messages.
     */
    protected Boolean loadItemImage(BaseData baseData){
        return false;
    }
    protected boolean setDefaultImage(BaseData baseData){return false;}

    @Override
    public void loadImages() {
        runLoadImages();
    }

    @Override
    public void setUpdateHandler(AdapterUpdateHandler adapterUpdateHandler) {
        _updateHandler = adapterUpdateHandler;
    }

    protected void sendUpdateMessage(int position){
        _updateHandler.sendEmptyMessage(position);
    }
}
