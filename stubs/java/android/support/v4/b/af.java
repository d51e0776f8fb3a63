// Stand-in for the obfuscated NotificationCompat: hands on to Notification.Builder and its styles.
package android.support.v4.b;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

public class af {
    static final String CHANNEL = "default";

    public abstract static class Style {
        abstract Notification.Style style();
    }

    /** BigPictureStyle */
    public static class b extends Style {
        private final Notification.BigPictureStyle s = new Notification.BigPictureStyle();

        /** setBigContentTitle */
        public b a(CharSequence title) {
            s.setBigContentTitle(title);
            return this;
        }

        /** setSummaryText */
        public b b(CharSequence text) {
            s.setSummaryText(text);
            return this;
        }

        /** bigPicture */
        public b a(Bitmap picture) {
            s.bigPicture(picture);
            return this;
        }

        Notification.Style style() {
            return s;
        }
    }

    /** BigTextStyle */
    public static class c extends Style {
        private final Notification.BigTextStyle s = new Notification.BigTextStyle();

        /** bigText */
        public c a(CharSequence text) {
            s.bigText(text);
            return this;
        }

        Notification.Style style() {
            return s;
        }
    }

    /** Builder */
    public static class d {
        private final Notification.Builder n;

        public d(Context context) {
            if (Build.VERSION.SDK_INT >= 26) {
                context.getSystemService(NotificationManager.class).createNotificationChannel(
                        new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
                n = new Notification.Builder(context, CHANNEL);
            } else {
                n = new Notification.Builder(context);
            }
        }

        /** setSmallIcon */
        public d a(int icon) {
            n.setSmallIcon(icon);
            return this;
        }

        /** setTicker */
        public d c(CharSequence ticker) {
            n.setTicker(ticker);
            return this;
        }

        /** setWhen */
        public d a(long when) {
            n.setWhen(when);
            return this;
        }

        /** setAutoCancel */
        public d a(boolean autoCancel) {
            n.setAutoCancel(autoCancel);
            return this;
        }

        /** setContentTitle */
        public d a(CharSequence title) {
            n.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public d b(CharSequence text) {
            n.setContentText(text);
            return this;
        }

        /** setContentIntent */
        public d a(PendingIntent intent) {
            n.setContentIntent(intent);
            return this;
        }

        /** setSound */
        public d a(Uri sound) {
            n.setSound(sound);
            return this;
        }

        /** setStyle */
        public d a(Style style) {
            n.setStyle(style.style());
            return this;
        }

        /** setLargeIcon */
        public d a(Bitmap icon) {
            n.setLargeIcon(icon);
            return this;
        }

        /** build */
        public Notification a() {
            return n.build();
        }
    }
}
