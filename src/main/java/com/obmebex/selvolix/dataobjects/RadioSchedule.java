/*
 * Holds one schedule slot's time, name and host strings with no validation.
 */
package com.obmebex.selvolix.dataobjects;

/*
 * Klasa do obslugi elementu
 * ramowki.
 * Informacja zawiera godzine,
 * nazwe i prowadzacego audycji.
 */
public class RadioSchedule
{

    private String _time, _name, _host;

    public String getTime() {
        return _time;
    }

    public void setTime(String _time) {
        this._time = _time;
    }

    public String getName() {
        return _name;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public String getHost() {
        return _host;
    }

    public void setHost(String _host) {
        this._host = _host;
    }

    @Override
    public String toString(){
        // Example: "20:00", "Show" and "Host" give "20:00 Show - Host"; an unset field prints as
        // null.
        return String.format("%s %s - %s", _time, _name, _host);
    }

}
