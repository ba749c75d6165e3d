/*
 * Gets the application context and posts a callback for the next frame that carries it, so the
 * work runs after startup rather than inside it. The method returns a placeholder object at once
 * and never waits for that work.
 */
package androidx.profileinstaller;

import android.content.Context;

import androidx.room.AutoCloser$Companion;
import androidx.room.TransactionExecutor$$ExternalSyntheticLambda0;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

/**
 * An {@link Initializer} that hands the application context to work run from a frame callback.
 */
public class ProfileInstallerInitializer implements Initializer<Object> {

    @Override
    public final Object create(Context context) {
        // The work is deferred to a frame callback instead of running during startup.
        Context applicationContext = context.getApplicationContext();
        ProfileInstallerInitializer$Choreographer16Impl.postFrameCallback(
                new TransactionExecutor$$ExternalSyntheticLambda0(this, 17, applicationContext));
        return new AutoCloser$Companion(1);
    }

    @Override
    public final List<Class<? extends Initializer<?>>> dependencies() {
        // An empty list means this initializer does not need any other initializer to run first.
        return Collections.emptyList();
    }
}
