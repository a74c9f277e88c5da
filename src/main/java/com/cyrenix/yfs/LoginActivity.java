package com.cyrenix.yfs;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The login screen that a 401 from the server leads to (AuthInterceptor).
 */
public class LoginActivity extends AppCompatActivity {
}
