// Stand-in for the support Fragment: the framework Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
