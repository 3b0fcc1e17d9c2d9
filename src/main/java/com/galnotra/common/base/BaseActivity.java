package com.galnotra.common.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有界面的基础 Activity
 */
public class BaseActivity extends AppCompatActivity {
}
