// Stand-in for AndEngine GLES2 (the engine can't be had here): what the game and the modifiers ask of an entity.
package org.andengine.entity;

public interface IEntity {
	float getX();

	float getY();

	void setPosition(float x, float y);

	void setScale(float scaleX, float scaleY);

	void setAlpha(float alpha);

	int getChildCount();

	IEntity getChildByIndex(int index);

	boolean detachSelf();

	void detachChildren();

	void clearEntityModifiers();

	void clearUpdateHandlers();

	boolean isDisposed();

	void dispose();
}
