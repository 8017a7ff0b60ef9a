/*
 * Draws a bitmap scaled to fit the screen with an adjustable crop rectangle over it, and converts
 * that rectangle back to bitmap pixel coordinates. The constructor fixes the display scale, the
 * image bounds inside the view and the handle sizes from the screen size. onTouchEvent turns
 * touches into corner or edge moves through moveHandle, or into whole-rectangle drags through
 * moveCrop. setMode can reset the rectangle to a fixed aspect ratio through applyAspectRatio. The
 * four corner points are the shared state: updateHandles derives the mid points and bars from them
 * after each change, onDraw renders them and the get*Pos methods read them.
 */
package com.bramerel.collage.musically.grid.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.candy.sweet.selfie.photoeditor.R;
import com.bramerel.collage.musically.grid.utils.StorageHelper;

public class CropView extends View {
    Bitmap bitmap;
    int bitmapHeight;
    Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int bitmapWidth;
    PointF bottomMid = new PointF();
    int bottomBound;
    PointF cropBottomLeft = new PointF();
    PointF cropBottomRight = new PointF();
    PointF cropTopLeft = new PointF();
    PointF cropTopRight = new PointF();
    /**
     * 0 is free-form with mid-edge bars; 1 to 10 lock the rectangle to the aspectRatio that
     * setMode picks.
     */
    int cropMode;
    /**
     * View pixels per loaded-bitmap pixel; the getters divide by it to map view coordinates back.
     */
    float displayScale = 1.0f;
    Paint dimPaint;
	Paint borderPaint;
    boolean dragging;
    PointF leftMid = new PointF();
    /**
     * leftBound and topBound equal offset, the image's top-left corner in the view; rightBound and
     * bottomBound are its far edges truncated to int, and all moves are clamped to these.
     */
    int leftBound;
    PointF rightMid = new PointF();
    int rightBound;
    float scaledHeight;
    float scaledWidth;
    PointF topMid = new PointF();
    int topBound;
    int viewHeight;
    int viewWidth;
    /**
     * The point grabbed on ACTION_DOWN. moveHandle compares it by reference, so it must be one of
     * the corner or mid PointF fields. The constructor replaces those objects, and later code only
     * mutates them and never reassigns them.
     */
    PointF activePoint;
    int margin = 50;
    PointF anchorTopLeft;
    /**
     * Width over height of a locked rectangle; 2.0 makes it twice as wide as tall.
     */
    float aspectRatio;
    Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float handleCornerRadius;
    float handleHalfHeight;
    float handleHalfWidth;
    Paint handlePaint;
    float handleRadius;
    RectF topHandle = new RectF();
    RectF bottomHandle = new RectF();
    RectF leftHandle = new RectF();
    RectF rightHandle = new RectF();
    Matrix imageMatrix;
    /**
     * Smallest width and height a handle drag may leave; a move that would go below it is dropped
     * entirely.
     */
    float minCropSpan;
    /**
     * Half of margin after the constructor runs, so the image sits offset pixels in from the
     * view's top and left edges.
     */
    int offset = 25;
    /**
     * Factor from loaded-bitmap pixels to source pixels, multiplied into every get*Pos result.
     */
    public int sampleSize = 1;
    boolean touchMoved = false;
    int loadedHeight;
    /**
     * Previous touch position during a whole-rectangle drag; moveCrop receives the difference from
     * it.
     */
    float lastX;
	float lastY;

    /**
     * Replaces the rectangle with the largest one of aspectRatio that fits the image, centred
     * along the spare axis. Example: a 600 by 400 image in mode 2 has a ratio of 1.5, which is not
     * above 2. The else branch then keeps the full width, sets the height to round(600/2)=300 and
     * puts the top at topBound+50. In mode 1, 1.5 > 1, so the height stays 400 and the left edge
     * becomes leftBound+100.
     */
    private void applyAspectRatio() {
		float targetHeight;
        // These defaults put the edges that each branch leaves untouched on the image's top or
        // left side, since offset equals leftBound and topBound.
        this.cropTopLeft.x = this.offset;
        this.cropTopLeft.y = this.offset;
        this.cropBottomLeft.x = this.offset;
        this.cropTopRight.y = this.offset;
        if (this.scaledWidth / this.scaledHeight > this.aspectRatio) {
            this.cropTopLeft.x = this.leftBound + ((this.scaledWidth - Math.round(this.scaledHeight * this.aspectRatio)) / 2.0f);
            this.cropBottomLeft.x = this.cropTopLeft.x;
            this.cropBottomRight.y = this.bottomBound;
            this.cropBottomLeft.y = this.bottomBound;
            this.cropTopRight.x = this.cropTopLeft.x + (this.scaledHeight * this.aspectRatio);
            this.cropBottomRight.x = this.cropTopRight.x;
        } else {
			targetHeight = Math.round(this.scaledWidth / this.aspectRatio);
            this.cropTopRight.y = this.topBound + ((this.scaledHeight - targetHeight) / 2.0f);
            this.cropTopLeft.y = this.cropTopRight.y;
            this.cropBottomRight.y = this.cropTopRight.y + (this.scaledWidth / this.aspectRatio);
            this.cropBottomLeft.y = this.cropBottomRight.y;
            this.cropTopRight.x = this.rightBound;
            this.cropBottomRight.x = this.rightBound;
        }
        updateHandles();
    }

    /**
     * Hit test on squared distance: a touch counts when it is within handleRadius times the square
     * root of 2 of a corner. Corners are tried in this order, and the first match wins.
     */
    PointF findCornerHandle(float x, float y) {
        if ((x - this.cropTopLeft.x) * (x - this.cropTopLeft.x) + (y - this.cropTopLeft.y) * (y - this.cropTopLeft.y) < this.handleRadius * this.handleRadius * 2.0f) {
            return this.cropTopLeft;
        }
        if ((x - this.cropBottomLeft.x) * (x - this.cropBottomLeft.x) + (y - this.cropBottomLeft.y) * (y - this.cropBottomLeft.y) < 2.0f * this.handleRadius * this.handleRadius) {
            return this.cropBottomLeft;
        }
        if ((x - this.cropTopRight.x) * (x - this.cropTopRight.x) + (y - this.cropTopRight.y) * (y - this.cropTopRight.y) < 2.0f * this.handleRadius * this.handleRadius) {
            return this.cropTopRight;
        }
        if ((x - this.cropBottomRight.x) * (x - this.cropBottomRight.x) + (y - this.cropBottomRight.y) * (y - this.cropBottomRight.y) < this.handleRadius * this.handleRadius * 2.0f) {
            return this.cropBottomRight;
        }
        return null;
    }

    /**
     * Puts each mid point at the middle of its edge, then rebuilds the bars around them. The left
     * and right bars swap the half sizes so they stand upright. Every corner change needs this
     * call so that hit tests and drawing match.
     */
    void updateHandles() {
        this.rightMid.x = this.cropTopRight.x;
        this.leftMid.x = this.cropTopLeft.x;
        this.topMid.y = this.cropTopLeft.y;
        this.bottomMid.y = this.cropBottomLeft.y;
        this.rightMid.y = this.cropTopLeft.y + ((this.cropBottomLeft.y - this.cropTopLeft.y) / 2.0f);
        this.leftMid.y = this.rightMid.y;
        this.topMid.x = this.cropTopLeft.x + ((this.cropTopRight.x - this.cropTopLeft.x) / 2.0f);
        this.bottomMid.x = this.topMid.x;
        this.topHandle.set(this.topMid.x - this.handleHalfWidth, this.topMid.y - this.handleHalfHeight, this.topMid.x + this.handleHalfWidth, this.topMid.y + this.handleHalfHeight);
        this.bottomHandle.set(this.bottomMid.x - this.handleHalfWidth, this.bottomMid.y - this.handleHalfHeight, this.bottomMid.x + this.handleHalfWidth, this.bottomMid.y + this.handleHalfHeight);
        this.leftHandle.set(this.leftMid.x - this.handleHalfHeight, this.leftMid.y - this.handleHalfWidth, this.leftMid.x + this.handleHalfHeight, this.leftMid.y + this.handleHalfWidth);
        this.rightHandle.set(this.rightMid.x - this.handleHalfHeight, this.rightMid.y - this.handleHalfWidth, this.rightMid.x + this.handleHalfHeight, this.rightMid.y + this.handleHalfWidth);
    }

    /**
     * Moves the grabbed point to the touch position, clamped to the image, and updates both
     * corners on each changed edge so the rectangle stays axis-aligned.
     */
    void moveHandle(PointF handle, float x, float y) {
        float newX = x;
        float newY = y;
        if (newX < this.leftBound) {
            newX = this.leftBound;
        }
        if (newX > this.rightBound) {
            newX = this.rightBound;
        }
        if (newY < this.leftBound) {
            newY = this.leftBound;
        }
        if (newY > this.bottomBound) {
            newY = this.bottomBound;
        }
        // A mid handle becomes a move of a neighbouring corner with one coordinate pinned. leftMid
        // moves only the left edge and topMid only the top edge, while rightMid and bottomMid act
        // through the bottom-right corner.
        if (handle == this.leftMid) {
            handle = this.cropTopLeft;
            newY = this.cropTopLeft.y;
        } else if (handle == this.topMid) {
            handle = this.cropTopLeft;
            newX = this.cropTopLeft.x;
        } else if (handle == this.rightMid) {
            handle = this.cropBottomRight;
            newY = this.cropBottomRight.y;
        } else if (handle == this.bottomMid) {
            handle = this.cropBottomRight;
            newX = this.cropBottomRight.x;
        }
        // In a locked mode, the y change is derived from the x change so the ratio holds; with
        // aspectRatio 2, moving the top-left corner 40 pixels right moves it 20 down. If that
        // would leave the image, y is pinned to the edge and x is recomputed from the current
        // height.
        if (handle == this.cropTopLeft) {
            if (this.cropMode != 0) {
                newY = this.cropTopLeft.y + ((newX - this.cropTopLeft.x) / this.aspectRatio);
                if (newY < this.leftBound) {
                    newY = this.topBound;
                    newX = this.cropTopRight.x - ((this.cropBottomLeft.y - this.topBound) * this.aspectRatio);
                }
            }
            // The move is applied only when it leaves at least minCropSpan of width and height;
            // otherwise the corner stays where it was.
            if (newX <= this.cropTopRight.x - this.minCropSpan && newY <= this.cropBottomLeft.y - this.minCropSpan) {
				this.cropTopLeft.x = newX;
                this.cropBottomLeft.x = newX;
                this.leftMid.x = newX;
                this.cropTopLeft.y = newY;
                this.cropTopRight.y = newY;
                this.topMid.y = newY;
            }
        } else if (handle == this.cropBottomLeft) {
            if (this.cropMode != 0) {
                newY = this.cropBottomLeft.y + ((this.cropBottomLeft.x - newX) / this.aspectRatio);
                if (newY > this.bottomBound) {
                    newY = this.bottomBound;
                    newX = this.cropBottomRight.x - ((this.bottomBound - this.cropTopLeft.y) * this.aspectRatio);
                }
            }
            if (newX <= this.cropBottomRight.x - this.minCropSpan && newY >= this.cropTopLeft.y + this.minCropSpan) {
				this.cropBottomLeft.x = newX;
                this.cropTopLeft.x = newX;
                this.leftMid.x = newX;
                this.cropBottomLeft.y = newY;
                this.cropBottomRight.y = newY;
                this.bottomMid.y = newY;
            }
        } else if (handle == this.cropTopRight) {
            // For the right corners the sign flips: moving the top-right corner 30 pixels right
            // with aspectRatio 1.5 raises its top by 20.
            if (this.cropMode != 0) {
                newY = this.cropTopRight.y + ((this.cropTopRight.x - newX) / this.aspectRatio);
                if (newY < this.topBound) {
                    newY = this.topBound;
                    newX = this.cropTopLeft.x + ((this.cropBottomRight.y - this.topBound) * this.aspectRatio);
                }
            }
            if (newX >= this.cropTopLeft.x + this.minCropSpan && newY <= this.cropBottomRight.y - this.minCropSpan) {
				this.cropTopRight.x = newX;
                this.cropBottomRight.x = newX;
                this.rightMid.x = newX;
                this.cropTopRight.y = newY;
                this.cropTopLeft.y = newY;
                this.topMid.y = newY;
            }
        } else if (handle == this.cropBottomRight) {
            if (this.cropMode != 0) {
                newY = this.cropBottomRight.y + ((newX - this.cropBottomRight.x) / this.aspectRatio);
                if (newY > this.bottomBound) {
                    newY = this.bottomBound;
                    newX = this.cropBottomLeft.x + (this.aspectRatio * (this.bottomBound - this.cropTopRight.y));
                }
            }
            if (newX >= this.cropBottomLeft.x + this.minCropSpan && newY >= this.cropTopRight.y + this.minCropSpan) {
				this.cropBottomRight.x = newX;
                this.cropTopRight.x = newX;
                this.rightMid.x = newX;
                this.cropBottomRight.y = newY;
                this.cropBottomLeft.y = newY;
                this.bottomMid.y = newY;
            }
        }
        updateHandles();
    }

    /**
     * Uses the same distance test as findCornerHandle on the mid-edge points; onTouchEvent calls
     * it only in mode 0.
     */
    PointF findMidHandle(float x, float y) {
        if ((x - this.leftMid.x) * (x - this.leftMid.x) + (y - this.leftMid.y) * (y - this.leftMid.y) < this.handleRadius * this.handleRadius * 2.0f) {
            return this.leftMid;
        }
        if ((x - this.topMid.x) * (x - this.topMid.x) + (y - this.topMid.y) * (y - this.topMid.y) < this.handleRadius * this.handleRadius * 2.0f) {
            return this.topMid;
        }
        if ((x - this.rightMid.x) * (x - this.rightMid.x) + (y - this.rightMid.y) * (y - this.rightMid.y) < this.handleRadius * this.handleRadius * 2.0f) {
            return this.rightMid;
        }
        if ((x - this.bottomMid.x) * (x - this.bottomMid.x) + (y - this.bottomMid.y) * (y - this.bottomMid.y) < this.handleRadius * this.handleRadius * 2.0f) {
            return this.bottomMid;
        }
        return null;
    }

    /**
     * The comparisons are strict, so a touch exactly on an edge counts as outside and starts no
     * drag.
     */
    boolean isInsideCrop(float x, float y) {
        if (x <= this.cropTopLeft.x || x >= this.cropBottomRight.x || y <= this.cropTopLeft.y || y >= this.cropBottomRight.y) {
            return false;
        }
        return true;
    }

    /**
     * Shifts all four corners by the same amount, shortened so no edge crosses the image bounds,
     * so the size never changes. Example: with the left edge 10 pixels from leftBound, a drag of
     * -30 in x becomes -10.
     */
    void moveCrop(float xOffset, float yOffset) {
        float newX = xOffset;
        float newY = yOffset;
        if (this.cropTopLeft.x + newX < this.leftBound) {
            newX = this.leftBound - this.cropTopLeft.x;
        }
        if (this.cropTopLeft.y + newY < this.leftBound) {
            newY = this.leftBound - this.cropTopLeft.y;
        }
        if (this.cropBottomRight.x + newX > this.rightBound) {
            newX = this.rightBound - this.cropBottomRight.x;
        }
        if (this.cropBottomRight.y + newY > this.bottomBound) {
            newY = this.bottomBound - this.cropBottomRight.y;
        }
        this.cropTopLeft.x += newX;
        this.cropTopLeft.y += newY;
        this.cropBottomLeft.x += newX;
        this.cropBottomLeft.y += newY;
        this.cropTopRight.x += newX;
        this.cropTopRight.y += newY;
        this.cropBottomRight.x += newX;
        this.cropBottomRight.y += newY;
        updateHandles();
    }

    /**
     * Each getter subtracts the image origin, divides by displayScale to reach loaded-bitmap
     * pixels, rounds and multiplies by sampleSize, and negative results become 0. Example: a
     * bottom edge at 425 with topBound 25, displayScale 0.5 and sampleSize 2 gives
     * round(400/0.5)*2=1600.
     */
    public int getBottomPos() {
        int bottomPos = this.sampleSize * Math.round((this.cropBottomRight.y - this.topBound) / this.displayScale);
        if (bottomPos < 0) {
            return 0;
        }
        return bottomPos;
    }

    public int getLeftPos() {
        int leftPos = this.sampleSize * Math.round((this.cropTopLeft.x - this.leftBound) / this.displayScale);
        if (leftPos < 0) {
            return 0;
        }
        return leftPos;
    }

    public int getRightPos() {
        int rightPos = this.sampleSize * Math.round((this.cropBottomRight.x - this.leftBound) / this.displayScale);
        if (rightPos < 0) {
            return 0;
        }
        return rightPos;
    }

    public int getTopPos() {
        int topPos = this.sampleSize * Math.round((this.cropTopLeft.y - this.topBound) / this.displayScale);
        if (topPos < 0) {
            return 0;
        }
        return topPos;
    }

    /**
     * Paints in this order: the scaled bitmap, the dimming layer, the grid and border, the corner
     * discs and, in mode 0 only, the mid-edge bars.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (!(this.bitmap == null || this.bitmap.isRecycled())) {
			canvas.drawBitmap(this.bitmap, this.imageMatrix, this.bitmapPaint);
        }
        // dim the image area, then clear the dimming inside the crop rectangle
        int layerId = canvas.saveLayer(this.leftBound, this.topBound, this.rightBound, this.bottomBound, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(0x95000000);
        // With DST_OUT, the rectangle's pixels erase the layer beneath them; saveLayer keeps the
        // whole effect inside the image bounds.
        canvas.drawRect(this.cropTopLeft.x, this.cropTopLeft.y, this.cropBottomRight.x, this.cropBottomRight.y, this.dimPaint);
        canvas.restoreToCount(layerId);
		float xCur = this.cropTopLeft.x;
        float yCur = this.cropTopLeft.y;
        float xWidth = (this.cropTopRight.x - this.cropTopLeft.x) / 3.0f;
        float yWidth = (this.cropBottomLeft.y - this.cropTopLeft.y) / 3.0f;
        // The four passes draw lines at 0, 1/3, 2/3 and the full width and height: the outer pair
        // with the thicker borderPaint, the inner pair as the grid.
        for (int i = 0; i < 4; i++) {
            if (i == 0 || i == 3) {
				canvas.drawLine(xCur, this.cropTopLeft.y, xCur, this.cropBottomLeft.y, this.borderPaint);
                canvas.drawLine(this.cropTopLeft.x, yCur, this.cropTopRight.x, yCur, this.borderPaint);
            } else {
				canvas.drawLine(xCur, this.cropTopLeft.y, xCur, this.cropBottomLeft.y, this.gridPaint);
				canvas.drawLine(this.cropTopLeft.x, yCur, this.cropTopRight.x, yCur, this.gridPaint);
            }
            yCur += yWidth;
            xCur += xWidth;
        }
        canvas.drawCircle(this.cropTopLeft.x, this.cropTopLeft.y, this.handleRadius, this.handlePaint);
        canvas.drawCircle(this.cropBottomLeft.x, this.cropBottomLeft.y, this.handleRadius, this.handlePaint);
        canvas.drawCircle(this.cropTopRight.x, this.cropTopRight.y, this.handleRadius, this.handlePaint);
        canvas.drawCircle(this.cropBottomRight.x, this.cropBottomRight.y, this.handleRadius, this.handlePaint);
        if (this.cropMode == 0) {
            canvas.drawRoundRect(this.leftHandle, this.handleCornerRadius, this.handleCornerRadius, this.handlePaint);
            canvas.drawRoundRect(this.topHandle, this.handleCornerRadius, this.handleCornerRadius, this.handlePaint);
            canvas.drawRoundRect(this.rightHandle, this.handleCornerRadius, this.handleCornerRadius, this.handlePaint);
            canvas.drawRoundRect(this.bottomHandle, this.handleCornerRadius, this.handleCornerRadius, this.handlePaint);
        }
    }

    /**
     * The view is the scaled image plus margin; margin is even and offset is half of it, so the
     * handles have offset pixels of room on every side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(this.margin + Math.round(this.bitmapWidth * this.displayScale), this.margin + Math.round(this.bitmapHeight * this.displayScale));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Reset on every event and set only when moveHandle runs.
        this.touchMoved = false;
        // On down, a corner is tried first, then a mid handle in free mode, and only then a
        // whole-rectangle drag if the touch is inside.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.activePoint = findCornerHandle(x, y);
                if (this.activePoint == null) {
                    if (this.cropMode == 0) {
                        this.activePoint = findMidHandle(x, y);
                    }
                    if (this.activePoint == null) {
                        this.dragging = isInsideCrop(x, y);
                        this.lastX = x;
                        this.lastY = y;
                        break;
                    }
                }
                break;
            // Releasing a handle just ends the gesture. Otherwise dragging is cleared and control
            // falls through into the move case, where the cleared flag sends it to moveHandle.
            case MotionEvent.ACTION_UP:
                if (this.activePoint != null) {
                    this.dragging = false;
                    break;
                }
                this.dragging = false;
            case MotionEvent.ACTION_MOVE:
                // A grabbed handle, or no drag at all, goes to moveHandle, which only refreshes
                // the bars when the handle is null. A drag that began inside the rectangle moves
                // it by the distance since the last event.
                if (this.activePoint != null || !this.dragging) {
                    this.touchMoved = true;
                    moveHandle(this.activePoint, x, y);
                    break;
                } else {
                    moveCrop(x - this.lastX, y - this.lastY);
                    this.lastX = x;
                    this.lastY = y;
                    break;
                }
        }
        postInvalidate();
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * A mode outside 0 to 10 leaves cropMode unchanged, but the ratio setup below still runs. Mode
     * 0 keeps the current rectangle, while modes 1 to 10 set aspectRatio and reset the rectangle
     * to the largest centred one of that ratio.
     */
    public void setMode(int mode) {
		if (mode >= 0 && mode < 11) {
            this.cropMode = mode;
        }
        if (this.cropMode == 0) {
            this.aspectRatio = 1.0f;
        }
        if (this.cropMode == 1) {
            this.aspectRatio = 1.0f;
        } else if (this.cropMode == 2) {
            this.aspectRatio = 2.0f;
        } else if (this.cropMode == 3) {            
            this.aspectRatio = 0.5f;
        } else if (this.cropMode == 4) {    //3:2 landscape  
            this.aspectRatio = 1.5f;
        } else if (this.cropMode == 5) {    //3:2 portrait
            this.aspectRatio = 0.6666667f;
        } else if (this.cropMode == 6) {    //4:3 landscape
            this.aspectRatio = 4.0f/3.0f;
        } else if (this.cropMode == 7) {    //4:3 portrait
            this.aspectRatio = 0.75f;
        } else if (this.cropMode == 8) {    //4:5 portrait
            this.aspectRatio = 0.8f;
        } else if (this.cropMode == 9) {    //5:7 portrait
            this.aspectRatio = 0.71428573f;
        } else if (this.cropMode == 10) {   //16:9 landscape
            this.aspectRatio = 16.0f/9.0f;
        }
        if (this.cropMode != 0) {
            applyAspectRatio();
        }
        postInvalidate();
    }

    public CropView(Context context, String sourcePath, int layoutWidth, int layoutHeight, Bitmap bitmap, int sampleSize) {
        super(context);
		this.cropMode = 0;
        this.dragging = false;
        this.aspectRatio = 1.0f;
        this.handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.handleRadius = 25.0f;
        this.handleHalfWidth = 15.0f;
        this.handleCornerRadius = 6.0f;
        this.handleHalfHeight = 10.0f;
        this.minCropSpan = 70.0f;
        this.gridPaint.setStrokeWidth(3.0f);
        this.gridPaint.setColor(Color.WHITE);
		this.borderPaint = new Paint(this.gridPaint);
        this.borderPaint.setStrokeWidth(4.0f);
        this.handlePaint.setColor(Color.WHITE);
        this.dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dimPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The margin, handle sizes and minimum span scale with the shorter screen side. Example:
        // 1080 gives margin 72, offset and handleRadius 36, minCropSpan 180, bar half sizes 27 and
        // 36, and corner radius 21.6.
        float minDim = Math.min(layoutHeight, layoutWidth);
        this.margin = (int) (minDim / 15.0f);
        // An odd margin is rounded down to even so that offset is exactly half of it; 1125/15=75
        // becomes 74, with offset 37.
        if (this.margin % 2 == 1) {
            this.margin--;
        }
        this.handleRadius = this.offset = this.margin / 2;
        this.leftBound = this.offset;
        this.topBound = this.offset;
        this.minCropSpan = minDim / 6.0f;
        this.handleHalfHeight = minDim / 40.0f;
        this.handleHalfWidth = minDim / 30.0f;
        this.handleCornerRadius = minDim / 50.0f;
        this.viewWidth = layoutWidth;
        this.viewHeight = layoutHeight;
        if (bitmap == null) {
			int[] sampleOut = new int[1];
			int[] heightOut = new int[1];
			// The one-element arrays receive values back: sampleOut[0] becomes sampleSize and
			// heightOut[0] becomes loadedHeight.
			this.bitmap = BitmapLoader.decodeScaledBitmap(sourcePath, StorageHelper.getDirectoryPath(context), sampleOut, heightOut);
			this.sampleSize = sampleOut[0];
			this.loadedHeight = heightOut[0];
			Log.e("scaler", "" + sampleOut[0]);
        } else {
			this.bitmap = bitmap;
			this.sampleSize = sampleSize;
        }
        // Room for the button row and the toolbar is taken off the height available to the image.
        float bottomOffset = context.getResources().getDimension(R.dimen.crop_button_size) * 1.2f;
        float toolbarHeight = context.getResources().getDimension(R.dimen.toolbar_height);
        // The crop geometry is sized here only when a bitmap exists; otherwise it stays empty.
        if (this.bitmap != null) {
            this.bitmapWidth = this.bitmap.getWidth();
            this.bitmapHeight = this.bitmap.getHeight();
            // The smaller of the two ratios makes the whole bitmap fit. Example: a 1080-wide
            // screen with margin 72 and a bitmap 2016 wide gives 1008/2016=0.5, unless the height
            // ratio is smaller.
            this.displayScale = Math.min(((float) (layoutWidth - this.margin)) / this.bitmapWidth, (((layoutHeight - this.margin) - bottomOffset) - toolbarHeight) / this.bitmapHeight);
            this.imageMatrix = new Matrix();
            this.imageMatrix.postScale(this.displayScale, this.displayScale);
            // The matrix scales first and then translates, so the bitmap's origin lands at
            // (offset, offset), matching leftBound and topBound.
            this.imageMatrix.postTranslate(this.offset, this.offset);
            this.scaledWidth = Math.round(this.bitmapWidth * this.displayScale);
            this.scaledHeight = Math.round(this.bitmapHeight * this.displayScale);
            this.anchorTopLeft = new PointF(this.leftBound, this.topBound);
            // The starting rectangle covers the whole image, and these fresh PointF objects
            // replace the ones made by the field initialisers.
            this.cropTopLeft = new PointF(this.leftBound, this.topBound);
            this.cropBottomLeft = new PointF(this.leftBound, this.topBound + this.scaledHeight);
            this.cropTopRight = new PointF(this.leftBound + this.scaledWidth, this.topBound);
            this.cropBottomRight = new PointF(this.leftBound + this.scaledWidth, this.topBound + this.scaledHeight);
            this.rightBound = (int) (this.leftBound + this.scaledWidth);
            this.bottomBound = (int) (this.leftBound + this.scaledHeight);
            this.leftMid = new PointF(this.leftBound, this.topBound + (this.scaledHeight / 2.0f));
            this.rightMid = new PointF(this.rightBound, this.topBound + (this.scaledHeight / 2.0f));
            this.topMid = new PointF(this.leftBound + (this.scaledWidth / 2.0f), this.topBound);
            this.bottomMid = new PointF(this.leftBound + (this.scaledWidth / 2.0f), this.bottomBound);
            this.topHandle = new RectF(this.topMid.x - this.handleHalfWidth, this.topMid.y - this.handleHalfHeight, this.topMid.x + this.handleHalfWidth, this.topMid.y + this.handleHalfHeight);
            this.bottomHandle = new RectF(this.bottomMid.x - this.handleHalfWidth, this.bottomMid.y - this.handleHalfHeight, this.bottomMid.x + this.handleHalfWidth, this.bottomMid.y + this.handleHalfHeight);
            this.leftHandle = new RectF(this.leftMid.x - this.handleHalfHeight, this.leftMid.y - this.handleHalfWidth, this.leftMid.x + this.handleHalfHeight, this.leftMid.y + this.handleHalfWidth);
            this.rightHandle = new RectF(this.rightMid.x - this.handleHalfHeight, this.rightMid.y - this.handleHalfWidth, this.rightMid.x + this.handleHalfHeight, this.rightMid.y + this.handleHalfWidth);
        }
    }
}
