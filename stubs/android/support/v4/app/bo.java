// Stand-in for the support library's notification builder (obfuscated name android.support.v4.app.bo),
// which no registry serves under this name. Each call is handed on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class bo {
    private final Notification.Builder builder;

    public bo(Context context) {
        builder = new Notification.Builder(context);
    }

    /** Sets the small icon. */
    public bo a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** Sets the title. */
    public bo a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** Sets the text. */
    public bo b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** Builds the notification. */
    public Notification a() {
        return builder.build();
    }
}
