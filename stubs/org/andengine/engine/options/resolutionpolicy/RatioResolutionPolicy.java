// Stand-in for AndEngine GLES2 (the engine can't be had here): the resolution policy, a plain holder.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	private final float mRatio;

	public RatioResolutionPolicy(float width, float height) {
		mRatio = width / height;
	}
}
