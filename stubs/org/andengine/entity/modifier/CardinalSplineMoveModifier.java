// Stand-in for AndEngine GLES2 (the engine can't be had here): moves an entity through the control points of its config, walking straight from point to point in equal shares of the duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class CardinalSplineMoveModifier extends EntityModifier {
	private final CardinalSplineMoveModifierConfig mConfig;

	public CardinalSplineMoveModifier(float duration, CardinalSplineMoveModifierConfig config) {
		super(duration, null, null);
		mConfig = config;
	}

	@Override
	protected void onSetValue(IEntity item, float percentage) {
		int segments = mConfig.mXs.length - 1;
		int segment = Math.min((int) (percentage * segments), segments - 1);
		float local = percentage * segments - segment;
		item.setPosition(between(mConfig.mXs[segment], mConfig.mXs[segment + 1], local),
				between(mConfig.mYs[segment], mConfig.mYs[segment + 1], local));
	}

	public static class CardinalSplineMoveModifierConfig {
		private final float[] mXs;
		private final float[] mYs;

		public CardinalSplineMoveModifierConfig(int controlPointCount, float tension) {
			mXs = new float[controlPointCount];
			mYs = new float[controlPointCount];
		}

		public void setControlPoint(int index, float x, float y) {
			mXs[index] = x;
			mYs[index] = y;
		}
	}
}
