// Stand-in for the BlurView library (eightbitlab.com.blurview), written from this app's calls.
// Blurring is rendering, which the host does not do here, so no algorithm computes anything.
package eightbitlab.com.blurview;

/**
 * The blur method a BlurView is set up with (RenderEffectBlur or RenderScriptBlur).
 */
public interface BlurAlgorithm {
}
