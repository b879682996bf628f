// Stand-in for androidx.appcompat.app.AppCompatDelegate, which the registries here do not serve.
// It has only the member the library calls; the flag is recorded, as vector drawables load without
// AppCompat's help on the platforms the library runs on.
package androidx.appcompat.app;

public abstract class AppCompatDelegate {

    public static boolean compatVectorFromResourcesEnabled = false;

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
        compatVectorFromResourcesEnabled = enabled;
    }
}
