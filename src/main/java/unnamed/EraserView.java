/*
 * Edits a scaled copy of a picture and draws it through one matrix. The constructor keeps an
 * unchanged original and a mutable working picture, centred for the given view size. Touches go
 * one of three ways by mode: brush strokes, where mode 0 erases and MODE_REPAIR paints the
 * original back; magic or auto picks, which clear colours near the touched pixel; and MODE_ZOOM,
 * which changes only the matrix. Each step first pushes a copy of the picture onto the undo list
 * and empties the redo list, and strokes and colour clears are redrawn from that copy. When a step
 * ends, the hosting ImageEffectActivity, if there is one, is told to update its undo and redo
 * buttons.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.Bravirex.BedRoomPhotoEditor.ImageEffectActivity;

import java.util.ArrayList;

/**
 * Shows the picture centred in the view's area and edits it: the erase and repair brushes, the
 * magic and auto colour erase, zoom and move, and the undo history. Erased parts are transparent.
 */
public class EraserView extends View {
    /**
     * Mode 0, the default, is the erase brush.
     */
    public static final int MODE_MAGIC = 1;
    public static final int MODE_REPAIR = 2;
    public static final int MODE_ZOOM = 3;
    public static final int MODE_AUTO = 4;

    /**
     * Never changed: reset copies it and repair strokes paint from it.
     */
    private final Bitmap original;
    /**
     * Replaced rather than edited by undo, redo and reset; getResultBitmap returns whichever
     * object is current.
     */
    private Bitmap picture;
    /** Maps the picture onto the view. */
    private final Matrix matrix = new Matrix();
    /** The states before each step, and the states that undo took back. */
    private final ArrayList<Bitmap> undoStates = new ArrayList<>();
    /**
     * Cleared by every new step, so redo is possible only straight after undo.
     */
    private final ArrayList<Bitmap> redoStates = new ArrayList<>();
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * SRC copies pixels as they are, transparent ones included, so restoring the step's start also
     * removes earlier drawing of the same stroke.
     */
    private final Paint copy = new Paint();
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The whole stroke since the finger went down, in picture pixels; it is redrawn in full on
     * each move.
     */
    private final Path stroke = new Path();
    private boolean stroking;
    private int mode;
    private int brushSize;
    private int circleSpace;
    private int smooth;
    private int threshold;
    /** Whether a magic or auto pick is open, and its point in the picture. */
    private boolean picked;
    private int pickX, pickY;
    private float fingerX, fingerY, lastX, lastY, lastSpan;
    private boolean tracking;

    /**
     * The picture is scaled to pictureWidth x pictureHeight and centred; for example, a 400x300
     * picture in a 1080x1500 view is translated by ((1080-400)/2, (1500-300)/2) = (340, 600).
     */
    public EraserView(Context context, Bitmap picture, int pictureWidth, int pictureHeight, int viewWidth, int viewHeight) {
        super(context);
        original = Bitmap.createScaledBitmap(picture, pictureWidth, pictureHeight, true);
        this.picture = original.copy(Bitmap.Config.ARGB_8888, true);
        matrix.setTranslate((viewWidth - pictureWidth) / 2f, (viewHeight - pictureHeight) / 2f);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        copy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2);
        outline.setColor(Color.RED);
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Changing the mode drops an open pick, so the apply methods do nothing until the next
        // pick.
        picked = false;
    }

    public int getMode() {
        return mode;
    }

    /** Sets the brush's size in the view's pixels. */
    public void setEraseOffset(int size) {
        brushSize = size;
    }

    /** Sets how far, in the view's pixels, the brush sits above the finger. */
    public void setCircleSpace(int space) {
        circleSpace = space;
    }

    /** Sets how far the brush's edge is softened (0: hard). */
    public void setEraseSmooth(int smooth) {
        this.smooth = smooth;
    }

    public void setMagicThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Runs the clear again from the state saved before the pick, with the current threshold, so a
     * new threshold replaces the pick's result instead of adding to it and no new undo step is
     * made.
     */
    public void applyMagicErase() {
        if (picked) {
            clearColour(false);
        }
    }

    /**
     * Works like applyMagicErase, but clears only the pixels joined to the pick.
     */
    public void applyAutoErase() {
        if (picked) {
            clearColour(true);
        }
    }

    public boolean canUndo() {
        return !undoStates.isEmpty();
    }

    public boolean canRedo() {
        return !redoStates.isEmpty();
    }

    /**
     * The current picture goes onto the redo list and the last saved state becomes current; picked
     * is cleared even when there is nothing to undo.
     */
    public void undo() {
        if (canUndo()) {
            redoStates.add(picture);
            picture = undoStates.remove(undoStates.size() - 1);
        }
        picked = false;
        invalidate();
    }

    public void redo() {
        if (canRedo()) {
            undoStates.add(picture);
            picture = redoStates.remove(redoStates.size() - 1);
        }
        picked = false;
        invalidate();
    }

    public void reset() {
        // A fresh copy, so later edits never reach original.
        picture = original.copy(Bitmap.Config.ARGB_8888, true);
        undoStates.clear();
        redoStates.clear();
        picked = false;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    /** The edited picture at its scaled size, transparent where erased. */
    public Bitmap getResultBitmap() {
        return picture;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(picture, matrix, null);
        if (stroking) {
            // The outline is drawn in view pixels at the brush's offset point, brushSize across.
            canvas.drawCircle(fingerX, fingerY - circleSpace, brushSize / 2f, outline);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Zoom mode takes every touch, so no step is ever started in that mode.
        if (mode == MODE_ZOOM) {
            zoom(event, action);
            return true;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        boolean brushMode = mode == 0 || mode == MODE_REPAIR;
        // Brushes act circleSpace view pixels above the finger, so the finger doesn't hide the
        // spot being edited; picks act right at the finger.
        float[] point = {event.getX(), event.getY() - (brushMode ? circleSpace : 0)};
        inverse.mapPoints(point);
        fingerX = event.getX();
        fingerY = event.getY();
        if (action == MotionEvent.ACTION_DOWN && brushMode) {
            startStep();
            // Stroke width and blur are given in view pixels and mapped to picture pixels through
            // the current zoom; for example, at zoom 2 a 40-pixel brush is 20 picture pixels wide.
            brush.setStrokeWidth(inverse.mapRadius(brushSize));
            brush.setMaskFilter(smooth > 0 ? new BlurMaskFilter(inverse.mapRadius(smooth), BlurMaskFilter.Blur.NORMAL) : null);
            // DST_OUT removes the picture wherever the brush draws; SRC with a shader of the
            // original paints the original's own pixels back, because both bitmaps share picture
            // coordinates.
            brush.setXfermode(new PorterDuffXfermode(mode == MODE_REPAIR ? PorterDuff.Mode.SRC : PorterDuff.Mode.DST_OUT));
            brush.setShader(mode == MODE_REPAIR ? new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
            stroke.reset();
            stroke.moveTo(point[0], point[1]);
            stroking = true;
        } else if (action == MotionEvent.ACTION_DOWN && (mode == MODE_MAGIC || mode == MODE_AUTO)) {
            pick((int) point[0], (int) point[1]);
        } else if (action == MotionEvent.ACTION_MOVE && stroking) {
            stroke.lineTo(point[0], point[1]);
            Canvas canvas = new Canvas(picture);
            // The picture is first restored to the step's start and then the whole path is drawn
            // again, so overlapping parts of one stroke don't build up.
            canvas.drawBitmap(undoStates.get(undoStates.size() - 1), 0, 0, copy);
            canvas.drawPath(stroke, brush);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stroking) {
            stroking = false;
            // The stroke's starting state stays on the undo list as this step's undo point.
            historyChanged();
        }
        invalidate();
        return true;
    }

    /** One finger moves the picture, two fingers scale it about their midpoint. */
    private void zoom(MotionEvent event, int action) {
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        // The span is the distance between the first two pointers; with one finger it is 0, which
        // turns scaling off.
        float span = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        if (action == MotionEvent.ACTION_MOVE && tracking) {
            matrix.postTranslate(x - lastX, y - lastY);
            // Example: fingers moving apart from 100 to 150 pixels scale the picture by 1.5 about
            // their midpoint.
            if (count > 1 && lastSpan > 0) {
                matrix.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            invalidate();
        }
        // After a finger lifts, the next move only takes the new reference point.
        tracking = action != MotionEvent.ACTION_POINTER_UP;
        lastX = x;
        lastY = y;
        lastSpan = span;
    }

    private void pick(int x, int y) {
        // Points outside the picture, for example in the margin around it, are ignored and start
        // no step.
        if (x < 0 || y < 0 || x >= picture.getWidth() || y >= picture.getHeight()) {
            return;
        }
        startStep();
        picked = true;
        pickX = x;
        pickY = y;
        // Magic clears every near pixel in the picture; auto clears only those joined to the
        // touched point.
        clearColour(mode == MODE_AUTO);
        historyChanged();
    }

    /**
     * Clears, from the state before the pick, each pixel whose colour lies within the threshold
     * of the picked one; when joined, only those joined to the picked point.
     */
    private void clearColour(boolean joined) {
        // Reads from the state saved before the pick, so repeated applies always start from the
        // same pixels.
        Bitmap before = undoStates.get(undoStates.size() - 1);
        int w = before.getWidth(), h = before.getHeight();
        int[] pixels = new int[w * h];
        before.getPixels(pixels, 0, w, 0, 0, w, h);
        // Only the red, green and blue of this colour are compared in near; its alpha plays no
        // part.
        int colour = pixels[pickY * w + pickX];
        if (joined) {
            // queued marks each index at most once, so the stack never holds more entries than
            // there are pixels.
            boolean[] queued = new boolean[pixels.length];
            int[] stack = new int[pixels.length];
            int n = 0;
            stack[n++] = pickY * w + pickX;
            queued[stack[0]] = true;
            while (n > 0) {
                int i = stack[--n];
                // A pixel that isn't near is left as it is, and the fill does not spread from it.
                if (!near(pixels[i], colour)) {
                    continue;
                }
                // Cleared to 0, which is fully transparent.
                pixels[i] = 0;
                int x = i % w;
                // Left and right neighbours are skipped at the ends of a row so the fill doesn't
                // wrap onto the next row, and out-of-range indices above or below are dropped by
                // the bounds test; for example, with w=10, i=20 has x=0, so it gets no left
                // neighbour, and its other neighbours are 21, 10 and 30.
                for (int j : new int[]{x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w}) {
                    if (j >= 0 && j < pixels.length && !queued[j]) {
                        queued[j] = true;
                        stack[n++] = j;
                    }
                }
            }
        } else {
            for (int i = 0; i < pixels.length; i++) {
                if (near(pixels[i], colour)) {
                    pixels[i] = 0;
                }
            }
        }
        picture.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean near(int pixel, int colour) {
        // Transparent pixels never count as near; each channel must differ by at most threshold,
        // so a threshold of 20 matches a red of 200 with reds from 180 to 220.
        return Color.alpha(pixel) != 0
                && Math.abs(Color.red(pixel) - Color.red(colour)) <= threshold
                && Math.abs(Color.green(pixel) - Color.green(colour)) <= threshold
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) <= threshold;
    }

    private void startStep() {
        // A mutable copy, since picture itself keeps changing during the step.
        undoStates.add(picture.copy(Bitmap.Config.ARGB_8888, true));
        redoStates.clear();
    }

    private void historyChanged() {
        // The buttons are updated only when the view is hosted by an ImageEffectActivity; in any
        // other context this does nothing.
        if (getContext() instanceof ImageEffectActivity) {
            ((ImageEffectActivity) getContext()).updateUndoButton();
            ((ImageEffectActivity) getContext()).updateRedoButton();
        }
    }
}
