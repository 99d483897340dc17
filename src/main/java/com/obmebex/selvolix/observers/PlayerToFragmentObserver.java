/*
 * Forwards every player event, errors included, to a fragment's onUpdatePlayer, but only for one
 * specific multimedia object. Matching is by reference identity, not by equals or class, so a
 * different instance describing the same content is ignored. With a null fragment, events are
 * accepted but do nothing.
 */
package com.obmebex.selvolix.observers;

import com.obmebex.selvolix.dataobjects.MultimediaObject;
import com.obmebex.selvolix.fragments.IRmfPlayerFragment;
import com.obmebex.selvolix.players.IPlayerManagerObserver;

public class PlayerToFragmentObserver implements IPlayerManagerObserver
{
    //Referencia al fragmento que usará el observer
    private IRmfPlayerFragment _fragment;
    //Objeto multimedia concreto que observa el observer
    private MultimediaObject _object;


    /**
     * The constructor does not register itself; pass the result to
     * PlayersManager.registerObserver, and call removeObserver when the fragment goes away.
     */
    public PlayerToFragmentObserver(MultimediaObject object, IRmfPlayerFragment fragment)
    {
        this._object = object;
        this._fragment = fragment;
    }

    @Override
    public void playerStartBuffer(MultimediaObject multimediaObject) {

        if(!accept(multimediaObject))
        {
            return;
        }
        notifiFragment();
    }

    @Override
    public void playerStartPlaying(MultimediaObject multimediaObject) {
        if(!accept(multimediaObject))
        {
            return;
        }
        notifiFragment();

    }

    @Override
    public void playerStopPlaying(MultimediaObject multimediaObject) {

        if(!accept(multimediaObject))
        {
            return;
        }
        notifiFragment();

    }

    @Override
    public void playerOnProgress(MultimediaObject multimediaObject) {

        if(!accept(multimediaObject))
        {
            return;
        }
        notifiFragment();

    }

    @Override
    public void playerOnError(MultimediaObject multimediaObject)
    {
        if(!accept(multimediaObject))
        {
            return;
        }
        notifiFragment();

    }

    private void notifiFragment()
    {
        if(_fragment!=null)
        {
            _fragment.onUpdatePlayer();
        }
    }

    private boolean accept(Object object)
    {
        // This is an identity check: a null event item matches only when the observer was built
        // with a null object, and it never throws.
        return object == _object;
    }
}
