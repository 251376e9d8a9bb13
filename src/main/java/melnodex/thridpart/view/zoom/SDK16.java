/*
 * Holds the API 16 call View.postOnAnimation, which runs a runnable on the next animation frame,
 * in a class of its own.
 */
package melnodex.thridpart.view.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi( Build.VERSION_CODES.JELLY_BEAN )
public class SDK16 {

    public static void postOnAnimation( View view, Runnable runnable ) {
        view.postOnAnimation( runnable );
    }

}
