/*
 * Base for croppers: the constructor stores a copy of the given crop rectangle plus an optional
 * refresh hook, and throws NullPointerException on a null rectangle.
 */
package app.core;

import android.graphics.Rect;

/**
 * 描述：裁剪的父类
 */
public abstract class CropImageBase implements Cropper {

    /**
     * 裁剪区域
     */
    public Rect mCropRect = null;

    protected IRefresh mRefresh = null;// 图片自身刷新接口

    public interface IRefresh {
        void refresh();
    }

    public CropImageBase(Rect rect, IRefresh refresh) {
        if (rect != null) {
            // The copy keeps later changes to the caller's Rect from moving the crop region.
            mCropRect = new Rect(rect);
            mRefresh = refresh;
        } else {
            throw new NullPointerException("rect cannot null");
        }
    }

}
