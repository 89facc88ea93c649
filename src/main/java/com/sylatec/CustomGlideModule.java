package com.sylatec;

import android.content.Context;

import d.e.a.c.b.b.h;
import d.e.a.e.a_2;
import d.e.a.f_2;

public class CustomGlideModule extends a_2 {

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(Context context, f_2 builder) {
        // 10 * 1024 * 1024 = 10,485,760 bytes, handed to h.
        int bytes = 10 * 1024 * 1024;
        builder.a(new h(bytes));
    }
}
