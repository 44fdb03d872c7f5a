// Stand-in for AndEngine GLES2 (the engine can't be had here): moves its entity by its velocity times the elapsed seconds.
package org.andengine.engine.handler.physics;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;

public class PhysicsHandler implements IUpdateHandler {
	private final IEntity mEntity;
	private float mVelocityX;
	private float mVelocityY;

	public PhysicsHandler(IEntity entity) {
		mEntity = entity;
	}

	public float getVelocityX() {
		return mVelocityX;
	}

	public float getVelocityY() {
		return mVelocityY;
	}

	public void setVelocityX(float velocityX) {
		mVelocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		mVelocityY = velocityY;
	}

	public void setVelocity(float velocityX, float velocityY) {
		mVelocityX = velocityX;
		mVelocityY = velocityY;
	}

	@Override
	public final void onUpdate(float secondsElapsed) {
		onUpdate(secondsElapsed, mEntity);
	}

	/**
	 * Only velocity moves the entity here; AndEngine's handler also applies acceleration and
	 * angular velocity.
	 */
	protected void onUpdate(float secondsElapsed, IEntity entity) {
		entity.setPosition(entity.getX() + mVelocityX * secondsElapsed, entity.getY() + mVelocityY * secondsElapsed);
	}

	@Override
	public void reset() {
		mVelocityX = 0;
		mVelocityY = 0;
	}
}
