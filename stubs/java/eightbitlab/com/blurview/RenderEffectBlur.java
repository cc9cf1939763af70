// Stand-in for the BlurView library (eightbitlab.com.blurview), written from this app's calls.
package eightbitlab.com.blurview;

/**
 * The blur method the app picks from Android 12 on; it draws nothing here.
 */
public class RenderEffectBlur implements BlurAlgorithm {
}
