/*
 * Lazily created singleton that routes play and stop requests to its registered players and
 * broadcasts state changes to observers. playObject asks each player, in registration order,
 * whether it accepts the item. Players call back beforePlay, beforeStop and the set*State methods,
 * which update the item's flags and the single shared state. setPlayerState notifies observers
 * only when that state actually changes, while progress and error callbacks notify on every call.
 */
package com.obmebex.selvolix.players;

import android.util.Log;

import com.obmebex.selvolix.dataobjects.MultimediaObject;

import java.util.ArrayList;
import java.util.List;

public class PlayersManager
{
    private static PlayersManager _instance;
    public enum PLAYER_STATE{PLAY, STOP, BUFFER, PAUSE};
    private List<IPlayerManagerObserver> _observers;
    /**
     * Initialised at its declaration so that registerPlayers, run from the constructor, can add to
     * it.
     */
    private List<IRmfPlayer> _players = new ArrayList<IRmfPlayer>();
    /**
     * Shared by every player and starts as STOP; setPlayerState sends no notification for PAUSE.
     */
    private PLAYER_STATE _state;
    /**
     * Set by beforePlay and kept after stopping, so it can name an item that is no longer playing.
     */
    private MultimediaObject _currentPlaying;
    private IRmfPlayer _curretnPlayer;

    public static PlayersManager getInstance()
    {
        if(_instance==null)
        {
            _instance = new PlayersManager();
        }
        return _instance;
    }

    private void registerPlayers()
    {
        addPlayer(new PodcastAndHookPlayer(this));
        addPlayer(new RadioPlayer(this));
    }

    public void addPlayer(IRmfPlayer player)
    {
        _players.add(player);
    }

    private PlayersManager()
    {
        registerPlayers();
        _observers = new ArrayList<IPlayerManagerObserver>();
        _state = PLAYER_STATE.STOP;
    }

    /*
        Función que sera ejecutada en los players antes de intentar empezar su reproducción
     */
    public void beforePlay(IRmfPlayer player, MultimediaObject item) {
        /*
          Asignamos a esta clase que aceptará reproducir nuestro objeto multmedia, el objeto pendiente a reproducir
         */
        setCurrentPlayling(item);
    }

    public void beforeStop(IRmfPlayer player, MultimediaObject item)
    {
        if(item!=null)
        {
            item.setPlaying(false);
        }
    }

    /*
        Método que recibe un objeto multimedia para reproducir y busca en nuestros players cual es el adecuado
     */
    public void playObject(MultimediaObject object)
    {
        for(IRmfPlayer p: _players)
        {
            if(p.acceptToPlay(object))
            {
                // When switching items while one plays, this stop sets STOP and observers get
                // playerStopPlaying for the old item, because _currentPlaying is only replaced
                // later in beforePlay. The stop inside play then finds STOP already set and
                // notifies nothing.
                stop(_currentPlaying);
                p.play(object);
                _curretnPlayer = p;
            }
        }
    }

    public void playOrStopObject(MultimediaObject object)
    {
        if(object.isPlaying() || object.isBuffering())
        {
            stop(object);
        }else
        {
            playObject(object);
        }

    }

    public void stop(MultimediaObject object)
    {
        // A stop while already in STOP is ignored, and so is any stop before a player has been
        // chosen.
        if(_curretnPlayer!=null && _state!= PLAYER_STATE.STOP)
        {
            _curretnPlayer.stop(object, true);
        }
    }

    /*
        Nos permite agregar ejecutores de acciones de nuestros observadores, como actualizar vistas u otras más
     */
    public void registerObserver(IPlayerManagerObserver observer)
    {
        // Duplicates are not filtered, so an observer registered twice receives each event twice.
        _observers.add(observer);
    }

    public void removeObserver(IPlayerManagerObserver observer)
    {
        _observers.remove(observer);
    }

    /*
        Metodo para notificar a los observers suscritos, de que ha comenzado a preparar la reproducción
     */
    private void notifiBuffer()
    {
        Log.d("SELVOLIX_PLAYERMANAGER", "START BUFFER: "+_currentPlaying.toString());
        // The list is iterated directly, so registering or removing an observer from inside a
        // callback throws ConcurrentModificationException.
        for(IPlayerManagerObserver o : _observers)
        {
            o.playerStartBuffer(_currentPlaying);
        }
    }

    private void notifiPlay()
    {
        Log.d("SELVOLIX_PLAYERMANAGER", "START PLAY: "+_currentPlaying.toString());
        for(IPlayerManagerObserver o : _observers)
        {
            o.playerStartPlaying(_currentPlaying);
        }
    }

    private void notifiStop(MultimediaObject object)
    {
        Log.d("SELVOLIX_PLAYERMANAGER", "STOP PLAY: "+object.toString());
        for(IPlayerManagerObserver o : _observers)
        {
            o.playerStopPlaying(object);
        }
    }

    private void notifiUpdateProgress()
    {
        for(IPlayerManagerObserver o : _observers)
        {
            o.playerOnProgress(_currentPlaying);
        }
    }

    private void notifiError()
    {
        Log.d("SELVOLIX_PLAYERMANAGER", "ERROR PLAY: "+_currentPlaying.toString() + " DURATION: " + _currentPlaying.getDuration() + " POSITION: " + _currentPlaying.getProgress());
        for(IPlayerManagerObserver o : _observers)
        {
            o.playerOnError(_currentPlaying);
        }
    }

    private void setCurrentPlayling(MultimediaObject object)
    {
        _currentPlaying = object;


    }

    public MultimediaObject getCurrentPlaying()
    {
        return _currentPlaying;
    }

    /*
        Función que nos permite cambiar el estado de los players, con esto detectamos si se esta reproduciendo un item, pausando o deteniendo
     */
    public void setPlayerState(PLAYER_STATE state)
    {
        // Repeated states are swallowed: a second setStopState while already stopped sends no
        // second playerStopPlaying.
        if(_state == state)
        {
            return;
        }

        this._state = state;

        switch (state)
        {
            case BUFFER:
                notifiBuffer();
                break;
            case PLAY:
                notifiPlay();
                break;
            case STOP:
                notifiStop(_currentPlaying);

                break;
            default:
                break;
        }
    }

    public  void setPlayingState()
    {

        if(_currentPlaying != null)
        {
            _currentPlaying.setPlaying(true);
            _currentPlaying.setBuffering(false);
        }
        setPlayerState(PLAYER_STATE.PLAY);
    }

    public  void setStopState()
    {
        // Null-checked because a player can report a stop before any item has been set.
        if(_currentPlaying != null)
        {
            _currentPlaying.setBuffering(false);
            _currentPlaying.setPlaying(false);
        }

        setPlayerState(PLAYER_STATE.STOP);
    }

    public  void setBufferingState()
    {
        // Has no null check and relies on beforePlay having set _currentPlaying first, as
        // BaseRmfPlayer.play does.
        _currentPlaying.setBuffering(true);
        setPlayerState(PLAYER_STATE.BUFFER);
    }

    /*
        Metodo que sera ejecutado desde los players
     */
    public  void setOnUpdateProgress()
    {
        notifiUpdateProgress();
    }

    public  void occurError()
    {
        // Observers hear playerOnError first and then playerStopPlaying for the same item, the
        // latter only if the state was not already STOP.
        notifiError();
        stop(_currentPlaying);
    }

    public void notifiUnvisible(){
        for(IPlayerManagerObserver o : _observers)
        {
        }
    }

    public void notifiVisible(){
        for(IPlayerManagerObserver o : _observers)
        {
        }
    }

    public  int getDuration()
    {
        return 0;
    }

}
