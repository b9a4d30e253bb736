/*
 * Flag that records whether a pooled object has been released, and assertNotReleased throws
 * IllegalStateException once it is set. Only the nested implementation can subclass it.
 * setReleased is package-private, so only app.pool code such as BoundedPool changes the flag.
 */
package app.pool;

import androidx.annotation.NonNull;

public abstract class ReleaseGuard {

   /**
    * Returns a new ReleaseGuard instance.
    */
   @NonNull
   public static ReleaseGuard newGuard() {
      return new ReleaseGuardImpl();
   }

   private ReleaseGuard() {
   }

   abstract void setReleased(boolean released);

   /**
    * Throws if the guarded object has already been released.
    */
   public abstract void assertNotReleased();

   private static class ReleaseGuardImpl extends ReleaseGuard {
      /**
       * Volatile, so a release made on one thread is seen by assertNotReleased on another.
       */
      private volatile boolean released;

      ReleaseGuardImpl() {
         super();
      }

      @Override
      public void setReleased(boolean released) {
         this.released = released;
      }

      @Override
      public void assertNotReleased() {
         if (released) {
            throw new IllegalStateException("Already released");
         }
      }
   }
}
