/*
 * Plays RadioSelvoLix items by delegating to a bound RadioPlayerService and feeds the service's
 * broadcasts back into the manager's state. The constructor starts and binds the service and
 * registers a receiver for its intents. Until binding completes, _playerService is null and play
 * or stop requests are skipped. playItem ignores the item and plays the application's current
 * station. A TYPE_PLAYING broadcast reports the playing state, and TYPE_STOPPED runs the base stop
 * with request false.
 */
package com.obmebex.selvolix.players;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.obmebex.library.diagnostic.RmfDiagnostic;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.dataobjects.MultimediaObject;
import com.obmebex.selvolix.dataobjects.RadioSelvoLix;
import com.obmebex.selvolix.services.RadioPlayerService;

public class RadioPlayer extends BaseRmfPlayer
{
    private ServiceConnection _playerServiceConnection;
    private RadioPlayerService _playerService;
    private Context _context;

    private ServiceIntentsReceiver _serviceIntentsReceiver = new ServiceIntentsReceiver();

    private class ServiceIntentsReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            onServiceIntentReceive(intent);
        }
    }


    public RadioPlayer(PlayersManager manager)
    {
        super(manager);
        // Uses the application context, so the binding and receiver are tied to the application
        // rather than to any single screen.
        this._context = SelvoLixApplication.getContext();
        connectToService();

    }

    @Override
    public Boolean acceptToPlay(MultimediaObject item)
    {
        if(item instanceof RadioSelvoLix)
        {
            return true;
        }
        return false;
    }

    @Override
    void playItem(MultimediaObject item) {

        // Until the service connects this does nothing, so the manager stays in the BUFFER state
        // set by play.
        if(_playerService != null)
        {
            _playerService.play(SelvoLixApplication.getStation(), true);
        }
    }

    @Override
    void stopItem(MultimediaObject item, boolean request) {

        if(_playerService != null)
        {
            // request is passed through unchanged; a stop triggered by the service's own
            // TYPE_STOPPED broadcast passes false.
            _playerService.stop(request);
        }
    }


    /*
     Metodo para conectar al servicio player
 */
    private void connectToService()
    {

        Intent intent = new Intent(_context, RadioPlayerService.class);

        _playerServiceConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                RadioPlayerService.PlayerBinder binder = (RadioPlayerService.PlayerBinder)service;
                _playerService = binder.getService();
                onConnectToService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                RmfDiagnostic.Log("PLAYER SERVICE DISconnected!", "RMF_FM");

            }
        };

        _context.startService(intent);
        // Flag 0 means binding does not create the service; startService just above does, so the
        // service keeps running independently of this binding.
        _context.bindService(intent, _playerServiceConnection, 0);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app's own components.
        ContextCompat.registerReceiver(_context, _serviceIntentsReceiver, new IntentFilter("com.rmf.services.player.SELVOLIX.selvolix"), ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    private void onConnectToService()
    {
        RmfDiagnostic.Log("PLAYER SERVICE CONNECTED!", "RMF_FM");

    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
    }

        /*
        Lista de intenciones recibidas desde el servicio de reproducción
     */
    private void onServiceIntentReceive(Intent pIntent)
    {
        // A missing extra reads as 0, and any type other than the two handled constants is
        // ignored.
        int type = pIntent.getIntExtra("com.rmf.services.player.SELVOLIX.INTENT_TYPE", 0);

        if(type == RadioPlayerService.TYPE_PLAYING)
        {
            startPlayingState();

        }
        else if(type == RadioPlayerService.TYPE_STOPPED)
        {
            // The base stop passes request false to the service and then sets STOP, so observers
            // are notified of the stop.
            stop(_current, false);
        }
    }
}
