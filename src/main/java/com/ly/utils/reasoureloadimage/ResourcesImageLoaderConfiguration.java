/*
 * Options for ResourcesImageLoader; memory caching stays off until setCacheInMemory(true), and the
 * setter returns this for chaining.
 */
package com.ly.utils.reasoureloadimage;

/**
 * 资源图片加载配置
 */
public class ResourcesImageLoaderConfiguration {
	private boolean cacheInMemory = false;

	public ResourcesImageLoaderConfiguration setCacheInMemory(boolean cacheInMemory) {
		this.cacheInMemory = cacheInMemory;
		return this;
	}

	public boolean isCacheInMemory() {
		return cacheInMemory;
	}
}
