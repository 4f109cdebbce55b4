package com.calvanex.tech;

import android.content.Context;

import com.bumptech.glide.i_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.b.b.f;
import com.bumptech.glide.load.b.b.g;
import com.calvanex.tech.util.DensityUtil2;

public class SATGlideModule implements com.bumptech.glide.e.a_2 {

    @Override
    public void a(Context context, j builder) {
        // Both branches pass the same size, 250 * 1024 * 1024 = 262,144,000. Only the class chosen
        // depends on useExternalCache().
        if(DensityUtil2.useExternalCache()){
            builder.a(new f(context,250 * 1024 * 1024));
        }else{
            builder.a(new g(context, 250 * 1024 * 1024));
        }
    }

    @Override
    public void a(Context context, i_2 glide) {

    }
}
