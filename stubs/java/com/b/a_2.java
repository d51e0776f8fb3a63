// Stands in for the view-binder helper (AQuery-like): a(id) selects a view, then text and visibility.
package com.b;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class a_2 {

    private final Activity activity;
    private View view;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public a_2 a(int id) {
        view = activity.findViewById(id);
        return this;
    }

    public a_2 a(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public a_2 a() {
        return b(View.VISIBLE);
    }

    public a_2 b(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }
}
