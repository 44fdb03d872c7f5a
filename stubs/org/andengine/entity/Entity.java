// Stand-in for AndEngine GLES2 (the engine can't be had here): a node of the scene tree: position, scale, rotation, alpha, colour, user data, children, update handlers and modifiers. An update runs the handlers, then the modifiers (dropping finished ones), then the children, each over a copy of its list.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	protected float mX;
	protected float mY;
	private float mScaleX = 1;
	private float mScaleY = 1;
	private float mRotation;
	private float mAlpha = 1;
	/**
	 * Colour, alpha, scale and rotation are only stored; this stub draws nothing, while AndEngine
	 * renders them.
	 */
	private Color mColor = Color.WHITE;
	private Object mUserData;
	private Entity mParent;
	private boolean mDisposed;
	private final List<Entity> mChildren = new ArrayList<Entity>();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final List<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity() {
	}

	public Entity(float x, float y) {
		mX = x;
		mY = y;
	}

	@Override
	public float getX() {
		return mX;
	}

	@Override
	public float getY() {
		return mY;
	}

	public void setX(float x) {
		mX = x;
	}

	public void setY(float y) {
		mY = y;
	}

	@Override
	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
	}

	/** The position in scene coordinates: this one plus every parent's. */
	public float getSceneX() {
		// Scale and rotation of the parent chain are left out, unlike AndEngine's local-to-scene
		// conversion, which uses each entity's full transformation.
		return mParent == null ? mX : mParent.getSceneX() + mX;
	}

	public float getSceneY() {
		return mParent == null ? mY : mParent.getSceneY() + mY;
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	@Override
	public void setScale(float scaleX, float scaleY) {
		mScaleX = scaleX;
		mScaleY = scaleY;
	}

	public void setRotation(float rotation) {
		mRotation = rotation;
	}

	@Override
	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	public void setColor(Color color) {
		mColor = color;
	}

	public Object getUserData() {
		return mUserData;
	}

	public void setUserData(Object userData) {
		mUserData = userData;
	}

	public Entity getParent() {
		return mParent;
	}

	public void attachChild(Entity child) {
		if (child.mParent != null) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		child.mParent = this;
		mChildren.add(child);
	}

	public boolean detachChild(Entity child) {
		if (mChildren.remove(child)) {
			child.mParent = null;
			return true;
		}
		return false;
	}

	@Override
	public void detachChildren() {
		for (Entity child : mChildren) {
			child.mParent = null;
		}
		mChildren.clear();
	}

	@Override
	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	@Override
	public int getChildCount() {
		return mChildren.size();
	}

	@Override
	public Entity getChildByIndex(int index) {
		return mChildren.get(index);
	}

	public void registerUpdateHandler(IUpdateHandler updateHandler) {
		mUpdateHandlers.add(updateHandler);
	}

	public boolean unregisterUpdateHandler(IUpdateHandler updateHandler) {
		return mUpdateHandlers.remove(updateHandler);
	}

	@Override
	public void clearUpdateHandlers() {
		mUpdateHandlers.clear();
	}

	public void registerEntityModifier(IEntityModifier entityModifier) {
		mEntityModifiers.add(entityModifier);
	}

	@Override
	public void clearEntityModifiers() {
		mEntityModifiers.clear();
	}

	@Override
	public boolean isDisposed() {
		return mDisposed;
	}

	@Override
	public void dispose() {
		mDisposed = true;
	}

	public void onUpdate(float secondsElapsed) {
		// Handlers run before modifiers here, while AndEngine updates an entity's modifiers first,
		// then its handlers, then its children.
		for (IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
			updateHandler.onUpdate(secondsElapsed);
		}
		for (IEntityModifier entityModifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
			entityModifier.onUpdate(secondsElapsed, this);
			if (entityModifier.isFinished()) {
				mEntityModifiers.remove(entityModifier);
			}
		}
		for (Entity child : new ArrayList<Entity>(mChildren)) {
			child.onUpdate(secondsElapsed);
		}
	}
}
