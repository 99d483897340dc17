package com.obmebex.selvolix.players;

import com.obmebex.selvolix.dataobjects.MultimediaObject;

public interface IRmfPlayer
{
    public Boolean acceptToPlay(MultimediaObject item);
    /*
        Los metodos play y stop se deben implemetnar
     */
    public void play(MultimediaObject item);
    public void stop(MultimediaObject item, boolean request);

}
