/*
 * Gets the App Set ID from Google Play services and wraps its ID and scope in an AppSetId. The
 * call blocks the calling thread until the task finishes, so it must be used off the main thread,
 * as AdIdFetcher does.
 */
package ir.tapsell.plus.device.appset;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;

public class AppSetIdFetcher {

    public static AppSetId fetch(Context context) throws InterruptedException, ExecutionException {
        // Tasks.await may not run on the main looper, so this check fails early with a clear
        // message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(
                    "Can not await appSetId on Main thread");
        }

        AppSetIdClient client = AppSet.getClient(context);
        Task<AppSetIdInfo> task = client.getAppSetIdInfo();
        // Blocks until the task completes. A failed task surfaces as ExecutionException, and an
        // interrupted wait as InterruptedException.
        AppSetIdInfo appSetIdInfo = Tasks.await(task);
        return new AppSetId(appSetIdInfo.getId(), appSetIdInfo.getScope());
    }
}
