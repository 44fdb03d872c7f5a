/*
 * Single-method hook that scenes hand to ModifierFactory for post-animation work.
 */
package demo.modifier;

/**
 * 动画结束回调接口
 */
public interface CallBack {
	public void call();
}
