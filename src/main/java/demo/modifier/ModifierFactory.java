/*
 * Builds half-second alpha fades that end by running a callback. The enter fade takes alpha from 1
 * to 0 and the exit fade from 0 to 1, and both go through one private builder. That builder wraps
 * a single AlphaModifier in a sequence whose listener fires once the sequence ends.
 */
package demo.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.util.modifier.IModifier;

/**
 * 场景切换动画: fades the scene's black overlay rectangle out on entering and in on leaving,
 * then calls back.
 */
public class ModifierFactory {
	private static final float DURATION = 0.5f;

	public static IEntityModifier getEnterSceneModifier(CallBack back) {
		return getFadeModifier(1, 0, back);
	}

	public static IEntityModifier getExitSceneModifier(CallBack back) {
		return getFadeModifier(0, 1, back);
	}

	private static IEntityModifier getFadeModifier(float fromAlpha, float toAlpha, final CallBack back) {
		return new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Runs only after the full fade has reached its end alpha, so work started here
				// sees the final alpha; a null back fails at this point, not when the modifier is
				// built.
				back.call();
			}
		}, new AlphaModifier(DURATION, fromAlpha, toAlpha));
	}
}
