// Stand-in for AndEngine GLES2 (the engine can't be had here): a texture of an image: opens the stream and reads the image's width and height; a missing asset fails with IOException.
package org.andengine.opengl.texture.bitmap;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class BitmapTexture implements ITexture {
	private final int mWidth;
	private final int mHeight;
	private boolean mLoaded;

	public BitmapTexture(TextureManager textureManager, IInputStreamOpener inputStreamOpener) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = inputStreamOpener.open();
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		mWidth = options.outWidth;
		mHeight = options.outHeight;
	}

	@Override
	public void load() {
		mLoaded = true;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}
}
