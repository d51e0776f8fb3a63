// Stand-in for the support Palette: an empty palette handed to the listener.
package android.support.v7.graphics;

import android.graphics.Bitmap;

public class Palette {

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder();
    }

    public static class Builder {
        public void generate(PaletteAsyncListener listener) {
            listener.onGenerated(new Palette());
        }
    }
}
