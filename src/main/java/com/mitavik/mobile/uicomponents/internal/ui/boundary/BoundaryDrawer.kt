/*
 * Renders the capture overlay: one tinted corner-marker bitmap stamped into all four canvas
 * corners with a fading alpha, and optionally a filled, outlined quadrilateral that glides to each
 * new boundary. setShowBoundary, setShowCornersTip and setHideAll only record targets and start
 * times and switch drawState. draw turns that state into pixels by reading the clock, so animation
 * speed follows elapsed time, not frame count. Incoming boundaries pass through BoundaryScaler
 * against the canvas size captured once at construction. The fields written by the setters are
 * plain vars that draw also reads and writes.
 */
package com.mitavik.mobile.uicomponents.internal.ui.boundary

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.util.Size
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import com.mitavik.mobile.uicomponents.R
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/** Draw boundary and corners tip on canvas.

State changing methods are expected to be called from a worker thread.
*/
internal class BoundaryDrawer(
    private val context: Context,
    canvas: Canvas,
    private var settings: BoundaryViewSettings
) {
    private val boundaryPath = Path()
    private val strokePaint = Paint()
    private val fillPaint = Paint()
    private val cornersTipPaint = Paint()

    /**
     * Read from the constructor canvas in init and never updated, so corner placement and boundary
     * scaling use this size for every later draw.
     */
    private val canvasWidth: Int
    private val canvasHeight: Int

    /**
     * Built before init runs, from settings.captureColor; updateSettings rebuilds it.
     */
    private var cornerTipBitmap: Bitmap = loadCornersTipBitmap()

    // corners tip alpha
    private var cornersTipAlpha = 0f

    // last time when corners tip alpha changed
    private var cornersTipAlphaChangeLastTime = 0L

    // time for which corners tip alpha changes by 1
    private var cornersTipAlphaChangeInterval: Long = 0L

    // corners tip alpha changes from 0 to 1 if appearing is true
    private var isAppearing = false

    // margin of corners tip from the canvas edges
    private val cornerTipMargin = context.resources.getDimension(R.dimen.uic_corners_tip_margin)

    /**
     * HIDE_ALL and CORNERS_TIP draw only the corners tip, and BOUNDARY also draws the moving
     * quadrilateral.
     */
    private var drawState = DrawState.HIDE_ALL

    // boundary way begins and ends
    private var wayBeginBoundary: Boundary? = null
    /**
     * Both ends stay null until the first setShowBoundary; until then getWayBoundary returns null
     * and no boundary is drawn.
     */
    private var wayEndBoundary: Boundary? = null

    // boundary way begin time
    private var wayStartTime = 0L

    // boundary shown now (drawn on Canvas)
    private var currentShownBoundary: Boundary? = null

    /**
     * Draw corners tip and boundary (when drawState == BOUNDARY)
     */
    fun draw(canvas: Canvas) {
        clearCanvas(canvas)
        // The tip is drawn in every state so its alpha keeps moving toward its target, even while
        // fading out.
        drawCornersTip(canvas)
        if (drawState == DrawState.BOUNDARY) {
            drawBoundaryWay(canvas)
        }
    }

    /**
     * Set new settings
     */
    fun updateSettings(settings: BoundaryViewSettings) {
        this.settings = settings
        // Recolours both paints and re-renders the corner bitmap; canvas size and animation state
        // are kept.
        updatePaintsColor()
        updateCornersTipBitmap()
    }

    /**
     * Runs after the property initialisers above, so cornerTipBitmap and cornerTipMargin already
     * exist here.
     */
    init {
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 3f

        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL

        cornersTipPaint.isAntiAlias = true

        updatePaintsColor()
        drawState = DrawState.HIDE_ALL
        canvasWidth = canvas.width
        canvasHeight = canvas.height
        currentShownBoundary = null
        wayBeginBoundary = null
        wayEndBoundary = null
    }

    /**
     * Set boundary show way
     */
    @WorkerThread
    fun setShowBoundary(boundaryData: BoundaryData) {
        // Converts camera-frame coordinates into this canvas's pixels before they become way ends.
        val boundary = BoundaryScaler.scaleBoundary(boundaryData, Size(canvasWidth, canvasHeight))
        when (drawState) {
            DrawState.BOUNDARY -> {
                // Starts from the boundary drawn on the latest frame, possibly mid-glide, so a new
                // target redirects smoothly; before any frame was drawn it falls back to the new
                // boundary.
                wayBeginBoundary = currentShownBoundary ?: boundary
                wayEndBoundary = boundary
                wayStartTime = getNowTime()
                drawState = DrawState.BOUNDARY
            }
            DrawState.HIDE_ALL -> {
                // Equal begin and end, so the boundary appears at once with no motion.
                wayBeginBoundary = boundary
                wayEndBoundary = boundary
                wayStartTime = getNowTime()
                drawState = DrawState.BOUNDARY
            }
            DrawState.CORNERS_TIP -> {
                // The old boundary is not reused here, so the shape appears directly at the new
                // position while the tip starts fading out.
                wayBeginBoundary = boundary
                setCornersTipDisappearing()
                wayEndBoundary = boundary
                wayStartTime = getNowTime()
                drawState = DrawState.BOUNDARY
            }
        }
    }

    /**
     * Set state when it shows corners tip and hides boundary
     */
    @WorkerThread
    fun setShowCornersTip() {
        when (drawState) {
            DrawState.HIDE_ALL, DrawState.BOUNDARY -> {
                // Restarts the alpha clock with a rate of 1 per interval ms; e.g. from alpha 0.25
                // the interval is 400*0.75 = 300 ms, so alpha reaches 1 after 225 ms.
                cornersTipAlphaChangeLastTime = getNowTime()
                cornersTipAlphaChangeInterval =
                    (CORNERS_TIP_ALPHA_TIME * (1f - cornersTipAlpha)).toLong()
                isAppearing = true
                drawState = DrawState.CORNERS_TIP
            }
            DrawState.CORNERS_TIP -> {
                // Timing is left untouched so an ongoing fade-in is not restarted.
                drawState = DrawState.CORNERS_TIP
            }
        }
    }

    /**
     * Set state when it hides corners tip and boundary
     */
    @WorkerThread
    fun setHideAll() {
        when (drawState) {
            DrawState.HIDE_ALL, DrawState.BOUNDARY -> {
                drawState = DrawState.HIDE_ALL
            }
            DrawState.CORNERS_TIP -> {
                setCornersTipDisappearing()
                drawState = DrawState.HIDE_ALL
            }
        }
    }

    /**
     * Fade-out interval is 400*alpha ms; e.g. from 0.5 the interval is 200 ms and alpha reaches 0
     * after 100 ms.
     */
    private fun setCornersTipDisappearing() {
        cornersTipAlphaChangeLastTime = getNowTime()
        cornersTipAlphaChangeInterval = (CORNERS_TIP_ALPHA_TIME * cornersTipAlpha).toLong()
        isAppearing = false
    }

    private fun loadCornersTipBitmap(): Bitmap =
        loadVectorDrawableBitmapWithTint(R.drawable.uic_ic_corners_tip, settings.captureColor)

    private fun updateCornersTipBitmap() {
        cornerTipBitmap = loadCornersTipBitmap()
    }

    private fun updatePaintsColor() {
        val color = ContextCompat.getColor(context, settings.captureColor)
        strokePaint.color = color
        val fillColor = getArgbColor(BOUNDARY_FILL_ALPHA, color)
        fillPaint.color = fillColor
    }

    private fun clearCanvas(canvas: Canvas) {
        // CLEAR sets every pixel fully transparent, so nothing from the previous frame remains.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    }

    private fun drawCornersTip(canvas: Canvas) {
        val now = getNowTime()
        // Alpha advances in steps: time since the previous frame, or since a setter restarted the
        // clock, becomes a step, and the clock moves to now.
        val diffNow = now - cornersTipAlphaChangeLastTime
        cornersTipAlphaChangeLastTime = now

        // E.g. 16 ms with a 400 ms interval changes alpha by 0.04.
        val deltaChangeAlpha = diffNow.toFloat() / cornersTipAlphaChangeInterval
        cornersTipAlpha = if (isAppearing) {
            cornersTipAlpha + deltaChangeAlpha
        } else {
            cornersTipAlpha - deltaChangeAlpha
        }
        // Clamped to 0..1 so overshoot on a long frame stops at fully shown or hidden and the
        // 0-255 paint alpha stays in range.
        cornersTipAlpha = max(0f, min(1f, cornersTipAlpha))

        cornersTipPaint.alpha = (cornersTipAlpha * 255).toInt()

        // Missing insets count as zero, leaving the corners cornerTipMargin from the canvas edges.
        val topInset = settings.windowInsets?.systemWindowInsetTop ?: 0
        val bottomInset = settings.windowInsets?.systemWindowInsetBottom ?: 0
        val leftInset = settings.windowInsets?.systemWindowInsetLeft ?: 0
        val rightInset = settings.windowInsets?.systemWindowInsetRight ?: 0

        // Drawn unrotated at the top-left; each block below rotates the canvas so the same
        // bitmap's local origin lands on another corner, and save/restore undoes each transform.
        canvas.drawBitmap(
            cornerTipBitmap,
            (leftInset + cornerTipMargin),
            (topInset + cornerTipMargin),
            cornersTipPaint
        )
        canvas.save()
        // Rotating 90 degrees clockwise then translating by -canvasWidth maps local (a, b) to
        // screen (canvasWidth - b, a): the origin becomes the top-right corner, offset by the top
        // and right insets.
        canvas.rotate(90f)
        canvas.translate(0f, -canvasWidth.toFloat())
        canvas.drawBitmap(
            cornerTipBitmap,
            (topInset + cornerTipMargin),
            (rightInset + cornerTipMargin),
            cornersTipPaint
        )
        canvas.restore()
        canvas.save()
        // Local (a, b) maps to (canvasWidth - a, canvasHeight - b), placing the origin at the
        // bottom-right corner.
        canvas.rotate(180f)
        canvas.translate(-canvasWidth.toFloat(), -canvasHeight.toFloat())
        canvas.drawBitmap(
            cornerTipBitmap,
            (rightInset + cornerTipMargin),
            (bottomInset + cornerTipMargin),
            cornersTipPaint
        )
        canvas.restore()
        canvas.save()
        // Local (a, b) maps to (b, canvasHeight - a), placing the origin at the bottom-left
        // corner.
        canvas.rotate(270f)
        canvas.translate(-canvasHeight.toFloat(), 0f)
        canvas.drawBitmap(
            cornerTipBitmap,
            (bottomInset + cornerTipMargin),
            (leftInset + cornerTipMargin),
            cornersTipPaint
        )
        canvas.restore()
    }

    private fun drawBoundaryWay(canvas: Canvas) {
        val currentBoundary = getWayBoundary()
        // Kept so a later setShowBoundary can begin its glide from what is on screen.
        this.currentShownBoundary = currentBoundary
        currentBoundary?.let {
            drawCurrentBoundary(currentBoundary, canvas)
        }
    }

    private fun drawCurrentBoundary(currentBoundary: Boundary, canvas: Canvas) {
        // The path is reused across frames, so it is reset before the corners are traced clockwise
        // and closed back at topLeft.
        boundaryPath.reset()
        boundaryPath.moveTo(
            currentBoundary.topLeft.x.toFloat(),
            currentBoundary.topLeft.y.toFloat()
        )
        boundaryPath.lineTo(
            currentBoundary.topRight.x.toFloat(),
            currentBoundary.topRight.y.toFloat()
        )
        boundaryPath.lineTo(
            currentBoundary.bottomRight.x.toFloat(),
            currentBoundary.bottomRight.y.toFloat()
        )
        boundaryPath.lineTo(
            currentBoundary.bottomLeft.x.toFloat(),
            currentBoundary.bottomLeft.y.toFloat()
        )
        boundaryPath.lineTo(
            currentBoundary.topLeft.x.toFloat(),
            currentBoundary.topLeft.y.toFloat()
        )
        // Fill first so the outline is painted over the translucent interior.
        canvas.drawPath(boundaryPath, fillPaint)
        canvas.drawPath(boundaryPath, strokePaint)
    }

    /**
     * Linear interpolation rounded to whole pixels; e.g. begin 100, end 200 at progress 0.25 gives
     * 125.
     */
    private fun getWayCoord(begin: Int, end: Int, progress: Float): Int =
        (begin * (1f - progress) + end * progress).roundToInt()

    private fun getWayPoint(begin: Point, end: Point, progress: Float): Point {
        val newX = getWayCoord(begin.x, end.x, progress)
        val newY = getWayCoord(begin.y, end.y, progress)
        return Point(newX, newY)
    }

    private fun getNowTime(): Long = System.currentTimeMillis()

    /**
     * Return boundary for current time. Null if boundary was not set
     */
    private fun getWayBoundary(): Boundary? {
        // One progress value for all four corners moves the shape as a whole; e.g. 75 ms into the
        // 150 ms glide every corner is halfway.
        val progress = getWayProgress()
        val wayBeginBoundary = this.wayBeginBoundary ?: return null
        val wayEndBoundary = this.wayEndBoundary ?: return null
        val topLeft = getWayPoint(wayBeginBoundary.topLeft, wayEndBoundary.topLeft, progress)
        val topRight = getWayPoint(wayBeginBoundary.topRight, wayEndBoundary.topRight, progress)
        val bottomLeft =
            getWayPoint(wayBeginBoundary.bottomLeft, wayEndBoundary.bottomLeft, progress)
        val bottomRight =
            getWayPoint(wayBeginBoundary.bottomRight, wayEndBoundary.bottomRight, progress)
        return Boundary(topLeft, topRight, bottomLeft, bottomRight)
    }

    /**
     * Return boundary way progress. It can be from 0f to 1f
     */
    private fun getWayProgress(): Float {
        val now = getNowTime()
        val diff = now - wayStartTime
        // Capped at 1 so the boundary rests on its target after BOUNDARY_WAY_TIME instead of
        // overshooting.
        val progress = diff.toFloat() / BOUNDARY_WAY_TIME
        return min(1f, progress)
    }

    @ColorInt
    private fun getArgbColor(alpha: Float, @ColorInt color: Int): Int {
        // Truncates to 0..255, e.g. 0.32 gives 81, keeping the colour's RGB.
        val alphaChar = (alpha * 255).toInt()
        return Color.argb(alphaChar, Color.red(color), Color.green(color), Color.blue(color))
    }

    private fun loadVectorDrawableBitmapWithTint(
        @DrawableRes res: Int,
        @ColorRes tintColorRes: Int
    ): Bitmap {
        // A missing drawable throws; otherwise it is rasterised once at its intrinsic size, tinted
        // in the capture colour.
        val drawable = ContextCompat.getDrawable(context, res)
            ?: throw IllegalStateException("Can't load corners tip")
        val tintColor = ContextCompat.getColor(context, tintColorRes)
        drawable.setTint(tintColor)
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    private enum class DrawState {
        HIDE_ALL,
        BOUNDARY,
        CORNERS_TIP
    }

    companion object {
        private const val TAG = "BoundaryDrawer"

        // The time for which the boundary way will done
        private val BOUNDARY_WAY_TIME = TimeUnit.MILLISECONDS.toMillis(150)

        // The time for which corners tip become fully shown or fully hidden
        private val CORNERS_TIP_ALPHA_TIME = TimeUnit.MILLISECONDS.toMillis(400)

        private const val BOUNDARY_FILL_ALPHA = 0.32f
    }
}
