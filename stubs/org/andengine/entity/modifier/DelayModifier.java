// Stand-in for AndEngine GLES2 (the engine can't be had here): waits for its duration.
package org.andengine.entity.modifier;

public class DelayModifier extends EntityModifier {
	public DelayModifier(float duration) {
		super(duration, null, null);
	}
}
