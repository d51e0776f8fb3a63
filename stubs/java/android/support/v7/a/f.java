// Stand-in for the obfuscated AppCompatActivity name.
package android.support.v7.a;

import android.support.v4.b.q;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class f extends AppCompatActivity {

    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public a f() {
        return (a) getSupportActionBar();
    }

    public q e() {
        return (q) getSupportFragmentManager();
    }
}
