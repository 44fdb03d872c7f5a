package demo.entity;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

//任何对象放到其中 都可获得点击后动画
public class ScaleButtonSprite extends ButtonSprite {
	// ===========================================================
	// Constants
	// ===========================================================
	protected static final float ANIMATION_FROM_SCALE = 1.0f;
	protected static final float ANIMATION_TO_SCALE = 1.2f;
	protected static final float ANIMATION_DURATION = 0.1f;

	// ===========================================================
	// Fields
	// ===========================================================
	protected ScaleButtonSpriteClickListener scaleButtonSpriteClickListener;

	// ===========================================================
	// Constructors
	// ===========================================================
	/**
	 * 点击时就会自动就动画, 只要设置了 ScaleButtonSpriteClickListener 接口
	 *
	 * @param pX                          x 坐标
	 * @param pY                          y 坐标
	 * @param pPressedTextureRegion       图片 1
	 * @param pVertexBufferObjectManager  内存优化对象
	 */
	public ScaleButtonSprite(final float pX, final float pY, final ITextureRegion pPressedTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pPressedTextureRegion, pVertexBufferObjectManager);

		// 注册 点击监听器
		this.registClickListener();
	}

	/**
	 * 点击时就会自动就动画, 只要设置了 ScaleButtonSpriteClickListener 接口
	 *
	 * @param pX                          x 坐标
	 * @param pY                          y 坐标
	 * @param tiledTextureRegion      图片 2
	 * @param pVertexBufferObjectManager  内存优化对象
	 */
	public ScaleButtonSprite(final float pX, final float pY, final TiledTextureRegion tiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, tiledTextureRegion, pVertexBufferObjectManager);

		// 注册 点击监听器
		this.registClickListener();
	}

	// ===========================================================
	// Methods
	// ===========================================================
	/**
	 * 点击时就会自动就动画
	 */
	private void registClickListener() {
		// Registered once in every constructor, so every instance gets the press animation without
		// extra setup.
		this.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

				// Without a listener a click does nothing, not even the animation.
				if (ScaleButtonSprite.this.scaleButtonSpriteClickListener != null) {
					ScaleButtonSprite.this.startScaleAnimation(ANIMATION_DURATION, ANIMATION_FROM_SCALE,
							ANIMATION_TO_SCALE, new IModifier.IModifierListener<IEntity>() {
								@Override
								public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
									// While the animation runs, the button is disabled to avoid multiple clicks.
									ScaleButtonSprite.this.setEnabled(false);
								}

								@Override
								public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
									// When the animation is finished, the button is re-enabled and the click listener is called.
									ScaleButtonSprite.this.setEnabled(true);
									// The click is reported only after the whole sequence ends.
									// With the default constants that is 0.4 s after the press,
									// and the button stays disabled until then.
									ScaleButtonSprite.this.scaleButtonSpriteClickListener.click();
								}
							});

				}
			}
		});
	}


	/**
	 * 设置动画
	 *
	 * @param pAnimationDuration 设置 动画时间
	 * @param pFromScale         起始缩放
	 * @param pToScale           目标缩放
	 * @param pModifierListener  修饰符监听器。
	 */
	public void startScaleAnimation(final float pAnimationDuration, final float pFromScale, final float pToScale, final IModifier.IModifierListener<IEntity> pModifierListener) {
		// Grow, hold, shrink back, hold, each lasting pAnimationDuration. With the defaults that
		// is 0.1 s at each step, going 1.0 to 1.2 and back to 1.0, for 0.4 s in total.
		final ScaleModifier modifier1 = new ScaleModifier(pAnimationDuration, pFromScale, pToScale);
		final DelayModifier delayModifier1 = new DelayModifier(pAnimationDuration);
		final ScaleModifier modifier2 = new ScaleModifier(pAnimationDuration, pToScale, pFromScale);
		final DelayModifier delayModifier2 = new DelayModifier(pAnimationDuration);
		final SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(modifier1, delayModifier1, modifier2, delayModifier2);

		// The listener is attached to the whole sequence, so "started" fires at the first grow and
		// "finished" only after the last delay.
		sequenceEntityModifier.addModifierListener(pModifierListener);
		// The modifier changes scale, not width or height. The resizing done by the factory stays
		// as it is, and the pulse is applied on top of it.
		this.registerEntityModifier(sequenceEntityModifier);
	}

	public void setScaleButtonSpriteClickListener(final ScaleButtonSpriteClickListener pScaleButtonSpriteClickListener) {
		this.scaleButtonSpriteClickListener = pScaleButtonSpriteClickListener;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public interface ScaleButtonSpriteClickListener {
		void click();
	}
}
