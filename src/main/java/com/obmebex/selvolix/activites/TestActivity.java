/*
 * Minimal activity that only sets activity_test as its content view and has no further behaviour.
 */
package com.obmebex.selvolix.activites;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obmebex.selvolix.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

}
