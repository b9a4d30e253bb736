package com.mitavik.mobile.uicomponents.internal.scenario.common

import com.mitavik.mobile.uicomponents.internal.utils.ImmutablePoint
import com.mitavik.mobile.uicomponents.internal.utils.ImmutableSize

/**
 * Вспомогательный объект для вращения границ документа
 */
internal object DocumentBoundaryRotation {

    /**
     * Возвращает точку на картинке после поворота на 90 градусов по часовой стрелке.
     *
     * @param point текущие кординаты точки.
     * @param size размеры картинки.
     *
     * @return Новые координаты точки
     */
    private fun rotatePointClockwise(point: ImmutablePoint, size: ImmutableSize): ImmutablePoint =
        ImmutablePoint(
            x = size.height - point.y,
            y = point.x
        )

    /**
     * Поворачивает границы документа на 90 градусов по часовой стрелке
     *
     * @param data текущие данные о границах
     *
     * @return Новые данные о границах документа после поворота
     */
    fun rotateClockwise(data: DocumentBoundaryData): DocumentBoundaryData {
        // вращаем сами точки
        val rotated = data.documentBoundary.map { rotatePointClockwise(it, data.size) }
        // сдвигаем порядок точек на одну позицию
        val coreLibraryExpectedOrder = rotated.indices.map { rotated[(it - 1 + rotated.size) % rotated.size] }
        // меняем местами ширину и высоту кадра
        val newSize = ImmutableSize(width = data.size.height, height = data.size.width)
        // Each point (x, y) becomes (height - y, x): in a 100x50 frame, (10, 20) becomes (30, 10).
        // The list is then shifted right by one, so [a, b, c, d] becomes [d, a, b, c], and the
        // size becomes 50x100.
        return DocumentBoundaryData(coreLibraryExpectedOrder, newSize)
    }
}
