package demo.factory;

import org.andengine.entity.text.Text;

/**
 * 创建文字的
 * 一个恢复字体的VO(Value Object)
 *
 * 适用于缩放后回复的位置回复字体
 */
public class TextVO {
	public Text text;
	public float offsetX;
	public float offsetY;

	public void setText(String pText) {
		// 设定新的数据之前 旧的数据宽不不一样 设定新数据后 宽度变换
		// 当字变小时候, offsetX 增大；当字变大时候, offsetX 减小
		float width = text.getWidth();
		text.setText(pText);
		float changeWidth = text.getWidth();
		// For example, a width going from 100 to 60 adds 20 to offsetX.
		offsetX += (width - changeWidth) / 2;
	}
}
