package com.obmebex.selvolix.activites;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the older screens that share it.
 */
public class BaseActivity extends AppCompatActivity {
}
