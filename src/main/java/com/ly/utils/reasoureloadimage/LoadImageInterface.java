package com.ly.utils.reasoureloadimage;

import android.widget.ImageView;

/**
 * 加载图片接口
 * 
 */
public interface LoadImageInterface {
        /**
         * 加载默认大小图片
         */
        public void loaderImage(int resId, ImageView imageView);

        /**
         * 加载特定大小的图片
         */
        public void loaderImage(int resId, ImageView imageView, int width,
                        int height);
}
