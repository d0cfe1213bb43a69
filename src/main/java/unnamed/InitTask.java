/*
 * Runnable that holds three untyped arguments and a case number, and on run casts them to the
 * types that case expects. Case 0 builds the default emoji font configuration from the context
 * held by the first argument, binds the given executor to its loader and starts the load,
 * reporting any failure to the callback. The other cases pass the three arguments unchanged to one
 * of two WebViewStartUp calls.
 */
package unnamed;

import android.content.Context;

import androidx.webkit.WebViewOutcomeReceiver;
import androidx.webkit.WebViewStartUp;
import androidx.webkit.WebViewStartUpCallback;
import androidx.webkit.WebViewStartUpConfig;

import java.util.concurrent.ThreadPoolExecutor;

public final class InitTask implements Runnable {
    /**
     * 0 selects the emoji load, 1 the first WebViewStartUp call, and every other value the second.
     */
    public final int caseIndex;
    /**
     * Argument order and types depend on caseIndex; a mismatch shows up as ClassCastException in
     * run.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public InitTask(Object first, Object second, Object third, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0: {
                final ContentInfoWrapper backgroundDefaultConfig = (ContentInfoWrapper) this.first;
                final MetadataLoaderCallback loaderCallback = (MetadataLoaderCallback) this.second;
                final ThreadPoolExecutor singleExecutor = (ThreadPoolExecutor) this.third;
                try {
                    // A missing font provider throws here. The catch below then reports it to
                    // loaderCallback and shuts the executor down.
                    final FontProviderResult backgroundDefaultLoaderConfig = EmojiFontProvider.createDefaultConfig((Context) backgroundDefaultConfig.d);
                    if (backgroundDefaultLoaderConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    final FontRequestWorker backgroundDefaultLoader = (FontRequestWorker) backgroundDefaultLoaderConfig.metadataLoader;
                    // The executor is assigned under the loader's lock, before the load starts,
                    // so the callback runs on it.
                    synchronized (backgroundDefaultLoader.lock) {
                        backgroundDefaultLoader.executor = singleExecutor;
                    }
                    // The callback wrapper gets both the caller's callback and the executor, so it
                    // can report the outcome.
                    backgroundDefaultLoader.load(new EmojiLoadCallback(loaderCallback, singleExecutor));
                }
                catch (Throwable t) {
                    loaderCallback.onFailed(t);
                    // The executor is shut down only on this failure path; when no error is thrown
                    // this method leaves it running.
                    singleExecutor.shutdown();
                }
                return;
            }
            case 1:
                // Arguments are passed on in stored order with no further checks.
                WebViewStartUp.d((WebViewStartUpConfig)this.first, (WebViewOutcomeReceiver)this.second, (Context)this.third);
                return;
            default:
                WebViewStartUp.c((WebViewStartUpConfig)this.first, (WebViewStartUpCallback)this.second, (Context)this.third);
                return;
        }
    }
}
