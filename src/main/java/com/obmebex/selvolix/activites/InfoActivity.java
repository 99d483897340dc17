/*
 * Shows an info screen. onCreate inflates activity_info, and onStart looks up the four text views,
 * gives each the application's NeoSansProBold font, and writes the installed package's version
 * name into the version view. The lookups sit in onStart rather than onCreate, so they run again
 * each time the screen becomes visible.
 */
package com.obmebex.selvolix.activites;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obmebex.selvolix.R;
import com.obmebex.selvolix.classes.SelvoLixApplication;

public class InfoActivity extends AppCompatActivity{


    private TextView _mailText;
    private TextView _webText;
    private TextView _rmfText;

    private TextView _versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }

    @Override
    protected void onStart() {

        _versionText = (TextView) findViewById(R.id.activity_info_version);
        _rmfText = (TextView) findViewById(R.id.activity_info_rmf);
        _webText = (TextView) findViewById(R.id.activity_info_web);
        _mailText = (TextView) findViewById(R.id.activity_info_mail);

        _versionText.setTypeface(SelvoLixApplication.getFont("NeoSansProBold"));
        _rmfText.setTypeface(SelvoLixApplication.getFont("NeoSansProBold"));
        _webText.setTypeface(SelvoLixApplication.getFont("NeoSansProBold"));
        _mailText.setTypeface(SelvoLixApplication.getFont("NeoSansProBold"));

        // Stays empty if the package manager can't find this package, so the label then reads just
        // "v. ".
        String versionName = "";
        try {

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        _versionText.setText("v. " + versionName);
        super.onStart();
    }
}
