package com.obmebex.selvolix.classes;

import android.content.Context;
import android.graphics.Typeface;

import com.obmebex.selvolix.SelvolixApplication;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application of both parts: the Kotlin SelvolixApplication starts the current app, and this
 * class adds what the older screens read statically (context, data, fonts, station) and Hawk.
 */
public class SelvoLixApplication extends SelvolixApplication {

    private static SelvoLixApplication _instance;
    private static DataContainer _data;
    private static final Map<String, Typeface> _fonts = new HashMap<String, Typeface>();

    @Override
    public void onCreate() {
        _instance = this;
        _data = new DataContainer();
        _fonts.clear();
        initHawk();
        super.onCreate();
    }

    /**
     * Hawk's default encryption is Conceal (Hawk falls back to none when Conceal reports it is not
     * available); where Conceal's native code can't even load, the values are stored plain.
     */
    private void initHawk() {
        try {
            Hawk.init(this).build();
        } catch (Throwable t) {
            Hawk.init(this).setEncryption(new NoEncryption()).build();
        }
    }

    public static Context getContext() {
        return _instance.getApplicationContext();
    }

    public static DataContainer getData() {
        return _data;
    }

    public static Station getStation() {
        return _data.getRadio().getStation();
    }

    /** The fonts ship as assets/fonts/<name>.ttf. */
    public static Typeface getFont(String name) {
        synchronized (_fonts) {
            Typeface font = _fonts.get(name);
            if (font == null) {
                font = Typeface.createFromAsset(_instance.getAssets(), "fonts/" + name + ".ttf");
                _fonts.put(name, font);
            }
            return font;
        }
    }
}
