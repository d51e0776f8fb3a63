// Stand-in for the support NotificationCompat: hands on to Notification.Builder and its styles.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {
    static final String CHANNEL = "default";

    public abstract static class Style {
        abstract Notification.Style style();
    }

    public static class BigPictureStyle extends Style {
        private final Notification.BigPictureStyle s = new Notification.BigPictureStyle();

        public BigPictureStyle setBigContentTitle(CharSequence title) {
            s.setBigContentTitle(title);
            return this;
        }

        public BigPictureStyle setSummaryText(CharSequence text) {
            s.setSummaryText(text);
            return this;
        }

        public BigPictureStyle bigPicture(Bitmap picture) {
            s.bigPicture(picture);
            return this;
        }

        Notification.Style style() {
            return s;
        }
    }

    public static class BigTextStyle extends Style {
        private final Notification.BigTextStyle s = new Notification.BigTextStyle();

        public BigTextStyle bigText(CharSequence text) {
            s.bigText(text);
            return this;
        }

        Notification.Style style() {
            return s;
        }
    }

    public static class Builder {
        private final Notification.Builder n;

        public Builder(Context context) {
            // Unlike the library, which creates no channel, each Builder here registers a
            // "default" channel on API 26 and later and posts to it.
            if (Build.VERSION.SDK_INT >= 26) {
                context.getSystemService(NotificationManager.class).createNotificationChannel(
                        new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
                n = new Notification.Builder(context, CHANNEL);
            } else {
                n = new Notification.Builder(context);
            }
        }

        public Builder setSmallIcon(int icon) {
            n.setSmallIcon(icon);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            n.setTicker(ticker);
            return this;
        }

        public Builder setWhen(long when) {
            n.setWhen(when);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            n.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            n.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            n.setContentText(text);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            n.setContentIntent(intent);
            return this;
        }

        public Builder setSound(Uri sound) {
            n.setSound(sound);
            return this;
        }

        public Builder setStyle(Style style) {
            n.setStyle(style.style());
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            n.setLargeIcon(icon);
            return this;
        }

        public Notification build() {
            return n.build();
        }
    }
}
