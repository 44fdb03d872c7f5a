/*
 * A two-state toggle button that shows tile 0 when flag is true and tile 1 otherwise. Touch events
 * drive a small press state machine. A release inside the sprite that follows a press starts a
 * scale-up, hold, scale-down, hold animation, and the button is disabled while it plays. When the
 * animation finishes, the button is re-enabled, flag and its tile flip, and the listener's onClick
 * runs.
 */
package demo.entity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class CustomButtonSprite extends TiledSprite {
    private static final String TAG = CustomButtonSprite.class.getSimpleName();
    protected static final float ANIMATION_TO_SCALE = 1.2f;
    protected static final float ANIMATION_FROM_SCALE = 1f;
    protected static final float ANIMATION_DURATION = 0.1f;
    private CustomClickListener mOnClickListener;
    private boolean mEnabled = true;
    private State mState;
    /**
     * Tracks which tile is shown; it flips once for each completed click animation.
     */
    private boolean flag;

    public CustomButtonSprite(boolean flag, float pX, float pY, ITiledTextureRegion tiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, tiledTextureRegion, pVertexBufferObjectManager);
        this.flag = flag;
        if (flag) {
            this.setCurrentTileIndex(0);
        } else {
            this.setCurrentTileIndex(1);
        }
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // While the animation plays, every event sets DISABLED, so no press is held over and
        // touches during the animation cannot click.
        if (!isEnabled()) {
            mState = State.DISABLED;
        } else if (pSceneTouchEvent.isActionDown()) {
            mState = State.PRESSED;
        } else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            mState = State.NORMAL;
        } else if (pSceneTouchEvent.isActionUp() && mState == State.PRESSED) {
            mState = State.NORMAL;
            // With no listener set, a release does nothing: no animation plays and the tile does
            // not toggle.
            if (null != mOnClickListener) {
                registClickListener();
            }
        }
        // Always returns true, so the scene treats every touch on this area as handled.
        return true;
    }

    /**
     * Despite its name, this starts the click animation. The listener disables the button when the
     * sequence starts and runs the toggle and onClick when it ends.
     */
    private void registClickListener() {
        startScaleAnimation(ANIMATION_DURATION, ANIMATION_FROM_SCALE,
                ANIMATION_TO_SCALE, new IModifier.IModifierListener<IEntity>() {
                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier,
                                                   IEntity pItem) {
                        // The button is re-enabled before onClick runs, so the listener sees an
                        // enabled button.
                        setEnabled(true);
                        if (flag) {
                            flag = false;
                            setCurrentTileIndex(1);
                        } else {
                            flag = true;
                            setCurrentTileIndex(0);
                        }
                        mOnClickListener.onClick();
                    }

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier,
                                                  IEntity pItem) {
                        setEnabled(false);
                    }
                });
    }

    protected void setEnabled(boolean b) {
        mEnabled = b;
    }

    /**
     * The sequence runs four steps of pDuration each. With the defaults that is 0.4 s: 0.1 s
     * scaling from 1 to 1.2, 0.1 s hold, 0.1 s back to 1, and 0.1 s hold.
     */
    public void startScaleAnimation(float pDuration, float pFrom, float pTo,
                                    IModifier.IModifierListener<IEntity> pModifierListener) {
        // 放大的Modifier
        IEntityModifier scaleTo = new ScaleModifier(pDuration, pFrom, pTo);
        // 延时Modifier
        IEntityModifier delayModifier0 = new DelayModifier(pDuration);
        // 恢复正常大小的Modifier
        IEntityModifier scaleFrom = new ScaleModifier(pDuration, pTo, pFrom);

        IEntityModifier delayModifier1 = new DelayModifier(pDuration);
        // 拼凑Sequence
        SequenceEntityModifier seq = new SequenceEntityModifier(scaleTo,
                delayModifier0, scaleFrom, delayModifier1);

        // The listener is attached to the whole sequence, so "started" fires at its first step and
        // "finished" fires only after the final delay.
        seq.addModifierListener(pModifierListener);
        this.registerEntityModifier(seq);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setCustomClickListener(CustomClickListener pOnClickListener) {
        mOnClickListener = pOnClickListener;
    }

    public interface CustomClickListener {
        void onClick();
    }

    enum State {
        NORMAL,
        PRESSED,
        DISABLED,
    }

}
