/*
 * Creates centre-aligned Text entities on the shared vertex buffer manager. createTextVO also
 * scales the text to the screen factors and records how far the scaled text shifts, so TextVO can
 * keep it in place after later text changes.
 */
package demo.factory;

import demo.one.scene.BubbleGame;
import demo.util.AndEnvirment;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.IFont;
import org.andengine.util.HorizontalAlign;

//创建文字的,包含TextVO 方法
public class TextFactory {

    public static TextVO createTextVO(IFont pFont, String pText) {
        TextVO textVO = new TextVO();
        Text text = new Text(0, 0, pFont, pText, new TextOptions(HorizontalAlign.CENTER), BubbleGame.vertexBufferObjectManager);
        textVO.text = text;

        // The offset is half the size lost to scaling, measured before setScale: with scaleX 0.8
        // and width 200, offsetX is 0.2 × 200 / 2 = 20.
        textVO.offsetX = (1 - AndEnvirment.scaleX) * text.getWidth() / 2;
        textVO.offsetY = (1 - AndEnvirment.scaleY) * text.getHeight() / 2;

        text.setScale(AndEnvirment.scaleX, AndEnvirment.scaleY);

        return textVO;
    }

    /**
     * Unlike createTextVO, the text here is not scaled and has no offsets.
     */
    public static Text createText(IFont pFont, String pText) {
        return new Text(0, 0, pFont, pText, new TextOptions(HorizontalAlign.CENTER), BubbleGame.vertexBufferObjectManager);
    }

    public static Text createText(float pX, float pY, IFont pFont, String pText) {
        return new Text(pX, pY, pFont, pText, new TextOptions(HorizontalAlign.CENTER), BubbleGame.vertexBufferObjectManager);
    }
}
