// Stand-in for the BlurView library (eightbitlab.com.blurview), written from this app's calls.
package eightbitlab.com.blurview;

import android.content.Context;

/**
 * The blur method the app picks before Android 12; it draws nothing here.
 */
public class RenderScriptBlur implements BlurAlgorithm {

    /**
     * The context goes unused here; the library's RenderScriptBlur builds its RenderScript from
     * it.
     */
    public RenderScriptBlur(Context context) {
    }
}
