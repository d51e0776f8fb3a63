// Stand-in for the support Palette: an empty palette handed to the listener.
package android.support.v7.e;

import android.graphics.Bitmap;

public class b {

    /** PaletteAsyncListener */
    public interface c {
        void a(b palette);
    }

    /** Palette.from */
    public static Builder a(Bitmap bitmap) {
        return new Builder();
    }

    public static class Builder {
        /** generate */
        public void a(c listener) {
            listener.a(new b());
        }
    }
}
