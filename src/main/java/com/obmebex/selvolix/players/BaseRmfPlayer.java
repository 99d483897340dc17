package com.obmebex.selvolix.players;

import com.obmebex.selvolix.dataobjects.MultimediaObject;

/*
    Clase que se usa para implementar todos nuestros players
    Tambien sirve como agrupador de metodos que serán usados por todos nuestros players
 */
public abstract class BaseRmfPlayer implements IRmfPlayer
{
    //Referencia al player manager, ya que este es nuestro observable y el usarlo me permitirá ejecutar sus métodos
    private PlayersManager _manager;
    //Indica si se empezo a reproducir un item y aun no esta en estado de reproducción
    private Boolean _startPlaying;

    //Propiedad que nos indica sobre cual objeto multimedia se esta reproduciendo actualmente
    protected MultimediaObject _current;

    public BaseRmfPlayer(PlayersManager manager)
    {
        this._manager = manager;
    }


    @Override
    //Metodo que nos indica si determinado player acepta o no transmitir el tipo de archivos que le mandamos
    //Por default todos los players seran declarados para que nunca reproduzcan nada
    //Si se desea que se reproduzca en un player se declara el método
    public Boolean acceptToPlay(MultimediaObject item) {
        return false;
    }

    /*
        Esta función se ejecuta antes de reproducir cualquier item que el player acepta
    */
    protected void beforePlay(MultimediaObject item)
    {
        //Pide al manager que ejecute su función before play
        _manager.beforePlay(this, item);
        //No ha empezado a reproducirse
        //Se necesita implementar el metodo de stop para borrar cualquier reproducción que se este llevando a cabo
        _startPlaying = true;
        // Stopping here resets the manager to STOP, so the BUFFER set in play() is a real
        // transition and observers hear it. It also clears the flags of the item this player
        // played before.
        stop(item, true);
    }


    @Override
    public void play(MultimediaObject item) {
        // beforePlay must run first because it makes item the manager's current object, which
        // setBufferingState dereferences.
        beforePlay(item);
        _current = item;
        _manager.setBufferingState();
        playItem(item);


    }

    //Indica al _manager (el objeto observable), que se esta reproduciendo de forma exitosa
    protected void startPlayingState()
    {
        // Subclasses call this once audio has actually started.
        _manager.setPlayingState();
        _startPlaying = false;
    }

    //Inidca al _manager (el objeto observable), que se esta detenido correctamente
    protected void stopPlayingState()
    {
        _manager.setStopState();
    }

    @Override
    public void stop(MultimediaObject item, boolean request)
    {
        // Passes _current, the item this player last played, which may differ from item.
        _manager.beforeStop(this, _current);
        stopItem(item, request);
        _manager.setStopState();

    }

    protected void onUpdateProgress(){
        _manager.setOnUpdateProgress();
    }

    protected void onError()
    {
        _manager.occurError();
    }

    abstract void playItem(MultimediaObject item);
    abstract void stopItem(MultimediaObject item, boolean request);

}
