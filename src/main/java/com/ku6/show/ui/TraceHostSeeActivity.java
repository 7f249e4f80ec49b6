package com.ku6.show.ui;

public class TraceHostSeeActivity extends BaseActivity {
}
