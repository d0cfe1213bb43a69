package com.google.android.material.carousel;

/** Stand-in for the material CarouselLayoutManager's renamed member that library-side code calls; only lets the library-side files compile. */
public class CarouselLayoutManager {
    public void m0() {
    }
}
