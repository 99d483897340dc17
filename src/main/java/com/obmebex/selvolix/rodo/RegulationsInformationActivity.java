/*
 * Renders RodoHelper's information text as HTML in a window without a title bar. The activity
 * itself is the accept button's listener.
 */
package com.obmebex.selvolix.rodo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obmebex.selvolix.R;
import com.obmebex.selvolix.activites.MainActivity;

/**
 * Shows the regulations information the splash found new or not yet accepted; accepting agrees to
 * all regulations and opens the main screen.
 */
public class RegulationsInformationActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regulations_information);

        TextView information = (TextView) findViewById(R.id.regulations_information_text);
        information.setText(Html.fromHtml(RodoHelper.getInformation()));

        Button accept = (Button) findViewById(R.id.regulations_information_accept);
        accept.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        RodoHelper.agreeAllRegulations();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so going back from the main screen
        // does not show the information again.
        finish();
    }
}
