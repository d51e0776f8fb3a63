// Stand-in for the support FragmentTransaction: wraps the framework FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction real;

    public FragmentTransaction(android.app.FragmentTransaction real) {
        this.real = real;
    }

    public FragmentTransaction add(int containerId, Fragment fragment) {
        real.add(containerId, fragment);
        return this;
    }

    public FragmentTransaction replace(int containerId, Fragment fragment, String tag) {
        real.replace(containerId, fragment, tag);
        return this;
    }

    public int commit() {
        return real.commit();
    }
}
