// Stand-in for the support FragmentManager: wraps the framework FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    public final android.app.FragmentManager real;

    public FragmentManager(android.app.FragmentManager real) {
        this.real = real;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(real.beginTransaction());
    }
}
