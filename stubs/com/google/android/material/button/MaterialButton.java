package com.google.android.material.button;

/** Stand-in for the material MaterialButton's renamed members that library-side code calls; only lets the library-side files compile. */
public class MaterialButton {
    public static void a(MaterialButton button) {
    }

    public static float b(MaterialButton button) {
        return 0f;
    }

    public static void c(MaterialButton button, float cornerRadius) {
    }
}
