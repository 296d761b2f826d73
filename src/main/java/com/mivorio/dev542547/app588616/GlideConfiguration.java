package com.mivorio.dev542547.app588616;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    
    @Override
    public final void a(f_2 config) {
        // Images are decoded as ARGB_8888 where possible, at four bytes per pixel with full color
        // and alpha.
        config.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
