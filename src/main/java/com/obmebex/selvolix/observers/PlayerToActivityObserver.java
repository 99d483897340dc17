package com.obmebex.selvolix.observers;

import com.obmebex.selvolix.dataobjects.MultimediaObject;
import com.obmebex.selvolix.players.IPlayerManagerObserver;

/*
    Observer para los eventos emitidos por nuestro PlayerManager y a través de el de nuestros players
    Este observer es para actualizar la UI donde el objeto de multimedia en reproducción sea del mismo tipo que se crea el observer

    El observer implementa las funciones de la interfaz observer y las cuales son llamadas desde un observable
 */

public class PlayerToActivityObserver implements IPlayerManagerObserver
{
    //Referencia a la activity u otra clase que usará el observer
    private IRmfPlayerActivity _activity;
    //Tipo de clase de objetos multimedia que esta usando el observer
    private Class _objectClass;


    /**
     * objectClass is the exact runtime class to react to. activity may be null, and then events are
     * accepted but dropped.
     */
    public PlayerToActivityObserver(Class objectClass, IRmfPlayerActivity activity)
    {
        this._objectClass = objectClass;
        this._activity = activity;
    }

    /**
     * All five events, errors included, end in the same onUpdatePlayer call, so the activity
     * cannot tell which event happened.
     */
    @Override
    public void playerStartBuffer(MultimediaObject multimediaObject) {

        //Checamos si el objeto multimedia al cual el observable ha cambiado de estado coincide con el tipo de clase o multimedia con el que esta creado el observer
        if(!accept(multimediaObject))
        {
            return;
        }

        //Notificamos al objeto activity
        notifiActivity();
    }

    @Override
    public void playerStartPlaying(MultimediaObject multimediaObject) {

        //Checamos si el objeto multimedia al cual el observable ha cambiado de estado coincide con el tipo de clase o multimedia con el que esta creado el observer
        if(!accept(multimediaObject))
        {
            return;
        }

        //Notificamos al objeto activity
        notifiActivity();
    }

    @Override
    public void playerStopPlaying(MultimediaObject multimediaObject) {

        //Checamos si el objeto multimedia al cual el observable ha cambiado de estado coincide con el tipo de clase o multimedia con el que esta creado el observer
        if(!accept(multimediaObject))
        {
            return;
        }

        //Notificamos al objeto activity
        notifiActivity();

    }

    @Override
    public void playerOnProgress(MultimediaObject multimediaObject) {

        //Checamos si el objeto multimedia al cual el observable ha cambiado de estado coincide con el tipo de clase o multimedia con el que esta creado el observer
        if(!accept(multimediaObject))
        {
            return;
        }

        //Notificamos al objeto activity
        notifiActivity();
    }

    @Override
    public void playerOnError(MultimediaObject multimediaObject)
    {
        //Checamos si el objeto multimedia al cual el observable ha cambiado de estado coincide con el tipo de clase o multimedia con el que esta creado el observer
        if(!accept(multimediaObject))
        {
            return;
        }

        //Notificamos al objeto activity
        notifiActivity();
    }

    /*
        Notifica al onUpdatePlayer del objeto activity
     */
    private void notifiActivity()
    {
        if(_activity!=null)
        {
            _activity.onUpdatePlayer();
        }
    }


    /*
        Nos permite conocer si el objeto multimedia al cual el playerManager o uno de sus players esta cambiando sus estados
        pertenece al mismo tipo que nuestro observer y así actualizar la UI o no
     */
    private boolean accept(Object object)
    {
        // This is an exact class match, so subclasses of _objectClass are ignored and a null item
        // throws NullPointerException.
        return object.getClass()==_objectClass;
    }
}
