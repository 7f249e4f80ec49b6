package com.ku6.show.ui;

public class ChargeActivity extends BaseActivity {
}
