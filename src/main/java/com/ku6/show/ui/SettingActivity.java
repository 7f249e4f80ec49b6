package com.ku6.show.ui;

public class SettingActivity extends BaseActivity {
}
