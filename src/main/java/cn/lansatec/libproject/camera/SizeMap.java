/*
 * Groups preview sizes by aspect ratio, with each group in a TreeSet ordered by area so that
 * last() is its largest size. add puts a size into the first existing ratio that matches it or
 * starts a new group. getRatios returns a sorted copy of the ratios, leaving out any whose largest
 * size is below 640x480 in area.
 */
package cn.lansatec.libproject.camera;

import androidx.collection.ArrayMap;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 一个图片尺寸查找map集合
 */
class SizeMap {
    /**
     * 按横纵比分组的{@link Size}集合
     */
    private final ArrayMap<AspectRatio, SortedSet<Size>> setsByRatio = new ArrayMap<>();
    /**
     * Area threshold for getRatios: 640 * 480 = 307200 pixels, so a group whose largest size is
     * 352x288 (101376) is dropped.
     */
    private final int minArea;

    SizeMap() {
        this.minArea = 640 * 480;
    }

    /**
     * 根据{@link AspectRatio}横纵比获取对应的相机图片的分辨率集合
     */
    SortedSet<Size> getSizes(AspectRatio ratio) {
        return setsByRatio.get(ratio);
    }

    void clear() {
        setsByRatio.clear();
    }

    /**
     * 向Set添加个元素，将自动排序
     */
    public boolean add(Size size) {
        for (AspectRatio ratio : setsByRatio.keySet()) {
            if (ratio.matches(size)) {
                final SortedSet<Size> sizes = setsByRatio.get(ratio);
                // A size already present is not added again, and add returns false.
                if (sizes.contains(size)) {
                    return false;
                } else {
                    sizes.add(size);
                    return true;
                }
            }
        }

        // A size that matches no known ratio starts its own group, keyed by its own width and
        // height.
        SortedSet<Size> sizes = new TreeSet<>();
        sizes.add(size);
        // 记录新的横纵比
        setsByRatio.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);

        return true;
    }

    boolean isEmpty() {
        return setsByRatio.isEmpty();
    }

    /**
     * 获取map所有key值，过滤掉分辨率小的横纵比
     */
    Set<AspectRatio> getRatios() {
        // Filters a copy, so the map itself keeps every group.
        Set<AspectRatio> aspectRatios = new TreeSet<>(setsByRatio.keySet());
        Iterator<AspectRatio> it = aspectRatios.iterator();
        while (it.hasNext()) {
            AspectRatio aspectRatio = it.next();
            SortedSet<Size> sizes = setsByRatio.get(aspectRatio);
            Size size = sizes.last();
            if (size.getWidth() * size.getHeight() < minArea) {
                it.remove();
            }
        }
        return aspectRatios;
    }

    public void remove(AspectRatio ratio) {
        setsByRatio.remove(ratio);
    }
}
