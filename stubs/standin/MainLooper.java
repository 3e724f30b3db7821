// Shared by the ad SDK stand-ins: posts their callbacks on the main looper.
package standin;

import android.os.Handler;
import android.os.Looper;

public final class MainLooper {

    private MainLooper() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
