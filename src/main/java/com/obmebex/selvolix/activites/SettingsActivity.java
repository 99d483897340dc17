/*
 * Shows the settings screen: a switch for urgent push notifications stored in Hawk under
 * PREF_PUSH_URGENT, the app version, the optional regulation consents, and links for privacy,
 * rating and contact. Toggling the switch stores the new value, shows a progress dialog and runs a
 * PushRegisterTask. The task reports back through the IRmfTask2 callbacks: completion only
 * dismisses the dialog, while an error restores the previous value in both Hawk and the switch.
 * onCreate attaches the switch listener only after the initial setChecked, so loading the stored
 * value never starts a server call.
 */
package com.obmebex.selvolix.activites;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmebex.selvolix.R;
import com.obmebex.selvolix.asynctasks.IRmfTask2;
import com.obmebex.selvolix.asynctasks.PushRegisterTask;
import com.obmebex.selvolix.classes.Constants;
import com.obmebex.selvolix.helpers.IntentHelper;
import com.obmebex.selvolix.rodo.Regulation;
import com.obmebex.selvolix.rodo.RegulationView;
import com.obmebex.selvolix.rodo.RodoHelper;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, IRmfTask2, View.OnClickListener {

    @BindView(R.id.settings_push)
    Switch          _push;
    @BindView(R.id.settings_version)
    TextView        _app;
    @BindView(R.id.settings_rate)
    View            _rate;
    @BindView(R.id.settings_contact)
    View            _contact;
    @BindView(R.id.settings_regulations)
    LinearLayout    _regulationsLayout;
    @BindView(R.id.settings_privacy)
    View            _privacy;

    private PushRegisterTask _registerTask;
    private ProgressDialog   _progressDialog;
    /**
     * Previous switch state, meaningful only between a toggle and the task's callback; it is the
     * negation of the new value because a switch change always flips it.
     */
    private boolean _lastValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);

        ButterKnife.bind(this);

        // Defaults to true when nothing is stored, so on a fresh install the switch starts on.
        boolean push = Hawk.get("PREF_PUSH_URGENT", true);
        _push.setChecked( push );
        // Attached after setChecked above; attaching it first would make the initial state fire
        // onCheckedChanged and start a registration.
        _push.setOnCheckedChangeListener(this);
        _app.setText(getString(R.string.app_name) + " ver " + Constants.APP_VERSION);

        // A null list adds nothing; otherwise showRegulations adds one row per regulation that is
        // not required.
        showRegulations( RodoHelper.getSavedRegulations() );

        _privacy.setOnClickListener(this);
        _rate.setOnClickListener(this);
        _contact.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new value is stored before the server call. _lastValue keeps the previous state so
        // onErrorRmfTask can put the switch and the stored value back.
        Hawk.put("PREF_PUSH_URGENT",isChecked);
        _lastValue = !isChecked;

        _progressDialog = new ProgressDialog(this);
        _progressDialog.setIndeterminate(true);
        _progressDialog.setMessage(getString(R.string.push_update));
        _progressDialog.setTitle(getResources().getString(R.string.app_name));
        // The dialog is shown only while the activity is not finishing, because its window is
        // going away.
        if (false == isFinishing()) {
            _progressDialog.show();
        }

        // onCompleteRmfTask and onErrorRmfTask below are the IRmfTask2 callbacks through which
        // this activity receives the task's outcome.
        _registerTask = new PushRegisterTask(this,this);
        _registerTask.execute();

    }

    @Override
    public void onCompleteRmfTask(Object sender, Object xmlObject) {
        // Dismissed only while the activity is not finishing, unlike the error path, which
        // dismisses whenever a dialog exists.
        if ( (_progressDialog != null)
             &&
             (false == isFinishing() ) ){
            _progressDialog.dismiss();
        }
    }

    @Override
    public void onErrorRmfTask(Object sender, Object data) {
        if ( _progressDialog != null ) {
            _progressDialog.dismiss();
        }

        Toast.makeText(getApplicationContext(),getResources().getString(R.string.server_connection_error),Toast.LENGTH_SHORT).show();

        // The listener is detached while reverting, so setChecked cannot re-enter
        // onCheckedChanged, store the value again and start another task. Example: the user turns
        // the switch on, so _lastValue is false; on error, false is stored and the switch is
        // unchecked silently.
        _push.setOnCheckedChangeListener(null);
        Hawk.put("PREF_PUSH_URGENT", _lastValue);
        _push.setChecked(_lastValue);
        _push.setOnCheckedChangeListener(this);
    }

    private void showRegulations(List<Regulation> regulations){
        if (regulations == null) {
            return;
        }

        for (Regulation r: regulations) {
            // Required regulations get no row; the rest are added in list order.
            if ( true == r.isRequired){
                continue;
            }
            RegulationView rView =
                    new RegulationView(this,r);
            _regulationsLayout.addView(rView);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the bound fields; clicks from any other view do
        // nothing.
        if ( _privacy == v){
            IntentHelper.goToInternetAddress(this.getApplicationContext(),"http://www.radio.example/polityka-prywatnosci");
        } else if ( _rate == v ) {
            IntentHelper.rateMyApp(this.getApplicationContext());
        } else if ( _contact == v ) {
            IntentHelper.ActionSendMail(this,"Radio App - (" + Constants.HTTP_USER_AGENT + ")","","","support@radio.example");
        }
    }
}
