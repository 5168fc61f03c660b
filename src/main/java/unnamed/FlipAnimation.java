/*
 * Rotates a view about the Y axis from fromDegrees to toDegrees around a fixed pivot, while
 * shifting it along the camera's Z axis by a fraction of depth. initialize creates the Camera, so
 * applyTransformation depends on the framework calling initialize first.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class FlipAnimation extends Animation {
	final CreativeFlipper adView;
	
	private final float fromDegrees;
    private final float toDegrees;
    private final float depth;
    private final boolean reverse;
	private final float pivotX;
    private final float pivotY;

    private Camera camera;
    
    
    public FlipAnimation(CreativeFlipper owner, float start, float end, float pivotX, float pivotY, float depth, boolean reverse) {
    	adView = owner;
        this.fromDegrees = start;
        this.toDegrees = end;

        this.pivotX = pivotX;
        this.pivotY = pivotY;

        this.depth = depth;
        this.reverse = reverse;
    }
    
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float x, Transformation transform) {
        final float fromDegrees = this.fromDegrees;
        // Linear interpolation over progress x; e.g. from -90 to 0 at x=0.5 gives -45 degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * x;

        final float centerX = this.pivotX;
        final float centerY = this.pivotY;
        final Camera camera = this.camera;

        final Matrix matrix = transform.getMatrix();

        camera.save();
        // Without reverse, the Z offset falls from depth to 0 over the run; with reverse, it rises
        // from 0 to depth.
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * x);
        } else {
        	camera.translate(0.0f, 0.0f, depth * (1.0f - x));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the camera transform and back after it makes the
        // rotation turn about (pivotX, pivotY) rather than the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
