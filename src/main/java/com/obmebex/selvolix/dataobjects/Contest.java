/*
 * Plain holder for a contest entry's _img, _link and _hadline strings; all three stay null until
 * their setters run, and nothing is validated.
 */
package com.obmebex.selvolix.dataobjects;

public class Contest {

    private String _img, _link, _hadline;

    public String get_hadline() {
        return _hadline;
    }

    public void set_hadline(String _hadline) {
        this._hadline = _hadline;
    }

    public String get_link() {
        return _link;
    }

    public void set_link(String _link) {
        this._link = _link;
    }

    public String get_img() {
        return _img;
    }

    public void set_img(String _img) {
        this._img = _img;
    }
}
