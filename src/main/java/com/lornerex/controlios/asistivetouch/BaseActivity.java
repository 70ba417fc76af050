package com.lornerex.controlios.asistivetouch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens. The screens build their own content, so it adds nothing to
 * AppCompatActivity yet; it gives them one place to share behaviour.
 */
public class BaseActivity extends AppCompatActivity {
}
