package com.ku6.show.ui;

public class UserInfoActivity extends BaseActivity {
}
