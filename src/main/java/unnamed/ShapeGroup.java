/*
 * Draws a group of vector path nodes by calling each child's draw in list order.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

// Tekent alle kindvormen met de eigen transformatie van deze groep.
public final class ShapeGroup extends PathNode {

   public final ArrayList children;
   public final Matrix transform;

   public ShapeGroup(ArrayList children, Matrix transform) {
      super();
      this.children = children;
      this.transform = transform;
   }

   /**
    * The incoming matrix is not passed on: every child gets this group's transform, together with
    * the same state, value and canvas. Each child must be a PathNode, or the cast throws.
    */
   @Override
   public final void draw(Matrix matrix, ShapeDrawState drawState, int value, Canvas canvas) {
      int count = children.size();
      int i = 0;

      while(i < count) {
         Object child = children.get(i);
         i++;
         ((PathNode)child).draw(this.transform, drawState, value, canvas);
      }

   }
}
