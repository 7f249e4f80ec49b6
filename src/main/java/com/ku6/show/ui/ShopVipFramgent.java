package com.ku6.show.ui;

import android.support.v4.app.Fragment;

public class ShopVipFramgent extends Fragment {
}
