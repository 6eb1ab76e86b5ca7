/*
 * Puts a drawable resource into an ImageView. Without caching it simply sets the resource. With
 * caching it reuses a decoded bitmap kept under its resource id by soft reference, decoding again
 * once the collector has cleared it.
 */
package com.ly.utils.reasoureloadimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 资源图片加载: shows a drawable resource, keeping the decoded bitmap in memory when the
 * configuration asks for it.
 */
public class ResourcesImageLoader {
	private static ResourcesImageLoader instance;
	private final HashMap<Integer, SoftReference<Bitmap>> cache = new HashMap<Integer, SoftReference<Bitmap>>();
	private final ResourcesImageLoaderConfiguration configuration = new ResourcesImageLoaderConfiguration();

	public static synchronized ResourcesImageLoader getInstance() {
		if (instance == null) {
			instance = new ResourcesImageLoader();
		}
		return instance;
	}

	public ResourcesImageLoaderConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * The config passed in decides, not the loader's own configuration, unless the caller passes
	 * that one.
	 */
	public void loaderImage(int resId, ImageView imageView, ResourcesImageLoaderConfiguration config) {
		if (!config.isCacheInMemory()) {
			imageView.setImageResource(resId);
			return;
		}
		SoftReference<Bitmap> ref = cache.get(resId);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null) {
			// Decoded with this view's resources; the bitmap is then shared by every later view
			// showing the same id.
			bitmap = BitmapFactory.decodeResource(imageView.getResources(), resId);
			if (bitmap == null) {
				// not a bitmap (e.g. a selector): let the view resolve it
				imageView.setImageResource(resId);
				return;
			}
			cache.put(resId, new SoftReference<Bitmap>(bitmap));
		}
		imageView.setImageBitmap(bitmap);
	}

	public void clearCache() {
		cache.clear();
	}
}
