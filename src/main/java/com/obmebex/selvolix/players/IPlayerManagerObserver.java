package com.obmebex.selvolix.players;

import com.obmebex.selvolix.dataobjects.MultimediaObject;

/*
    Interfaz para nuestros observers
 */
public interface IPlayerManagerObserver
{
    /*
        Método para cuando está comenzando a bufferear
     */
    public void playerStartBuffer(MultimediaObject item);
    /*
        Método que se para cuando comienza a reproducirse
     */
    public void playerStartPlaying(MultimediaObject item);

    /*
        Método que se para cuando se detiene la reproducción de algún audio
     */
    public void playerStopPlaying(MultimediaObject item);

    /*
        Método que se ejecuta cuando se actualizara el progreso de la reproducción
     */
    public void playerOnProgress(MultimediaObject item);

    /*
        Método que se ejecuta cuando el item no se pudo reproducir adecuadamente
     */
    public void playerOnError(MultimediaObject item);

}
