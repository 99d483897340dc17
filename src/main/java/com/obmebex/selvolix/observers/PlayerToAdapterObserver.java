/*
 * Refreshes a list adapter when the players report buffering, playing, stopping or progress for an
 * item whose runtime class exactly equals the class given at construction. The adapter is attached
 * after construction through setAdapter, and matching events are dropped until then. Error events
 * are ignored entirely.
 */
package com.obmebex.selvolix.observers;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.obmebex.selvolix.dataobjects.MultimediaObject;
import com.obmebex.selvolix.players.IPlayerManagerObserver;

public class PlayerToAdapterObserver implements IPlayerManagerObserver
{
    private Activity _activity;
    private Class _objectClass;
    private BaseAdapter _adapter;


    public PlayerToAdapterObserver(Activity activity, Class objectClass)
    {
        this._activity = activity;
        this._objectClass = objectClass;
    }

    public void setAdapter(BaseAdapter adapter)
    {
        this._adapter = adapter;
    }

    @Override
    public void playerStartBuffer(MultimediaObject multimediaObject) {

        if(!accept(multimediaObject))
        {
            return;
        }
        notifiAdapter();
    }

    @Override
    public void playerStartPlaying(MultimediaObject multimediaObject) {
        if(!accept(multimediaObject))
        {
            return;
        }
        notifiAdapter();
    }

    @Override
    public void playerStopPlaying(MultimediaObject multimediaObject) {

        if(!accept(multimediaObject))
        {
            return;
        }
        notifiAdapter();

    }

    @Override
    public void playerOnProgress(MultimediaObject multimediaObject) {

        if(!accept(multimediaObject))
        {
            return;
        }
        notifiAdapter();

    }

    @Override
    public void playerOnError(MultimediaObject multimediaObject)
    {

    }

    private void notifiAdapter()
    {
        if(_adapter!=null)
        {
            // notifyDataSetChanged makes the list re-bind its views, so rows pick up the item's
            // new playing and buffering flags.
            _adapter.notifyDataSetChanged();
        }
    }


    private boolean accept(Object object)
    {
        // This is an exact class comparison, so subclasses of _objectClass do not match, and a
        // null item throws NullPointerException.
        return object.getClass()==_objectClass;
    }
}
