package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Pools that create objects when empty, reset them on release, and flip the ReleaseGuard of
 * Poolable items.
 */
public final class FactoryPools {

   /**
    * Shared by every T through an unchecked cast, which cannot fail because reset never touches
    * the object.
    */
   private static final Resetter<Object> NOOP_RESETTER =
      new Resetter<Object>() {
         @Override
         public void reset(@NonNull Object object) {
            // Do nothing.
         }
      };

   @NonNull
   private static <T extends Poolable> Pools.Pool<T> newPoolWithCreator(
      @NonNull Pools.Pool<T> pool, @NonNull Creator<T> creator) {
      // Poolable objects keep their state on release; only the guard flag changes.
      return newPool(pool, creator, FactoryPools.<T>noopResetter());
   }

   @NonNull
   private static <T> Pools.Pool<T> newPool(
      @NonNull Pools.Pool<T> pool, @NonNull Creator<T> creator, @NonNull Resetter<T> resetter) {
      return new BoundedPool<T>(pool, creator, resetter);
   }

   @NonNull
   private static <T> Resetter<T> noopResetter() {
      return (Resetter<T>) NOOP_RESETTER;
   }

   /**
    * Returns a synchronized pool that holds at most {@code size} objects and uses the given
    * {@link Creator} when the pool is empty.
    *
    * @param <T> The type to be cached.
    * @param size The maximum number of objects that should be held in the pool at any one time.
    * @param creator The {@link Creator} to use to construct new instances.
    */
   @NonNull
   public static <T extends Poolable> Pools.Pool<T> createPool(int size,
      @NonNull Creator<T> creator) {
      // size caps how many idle objects are kept. Acquiring beyond it creates new ones, and
      // releasing into a full pool drops the object and returns false.
      return newPoolWithCreator(new Pools.SynchronizedPool<>(size), creator);
   }

   /**
    * Returns a pool of Lists that holds at most 20 Lists.
    *
    * @see #createListPool
    */
   @NonNull
   public static <T> Pools.Pool<List<T>> createDefaultListPool() {
      return createListPool(20);
   }

   /**
    * Returns a pool of Lists; released Lists are cleared.
    *
    * @param size The maximum number of Lists that should be cached inside the pool at one time.
    * @param <T> The type of objects stored in the list.
    */
   @NonNull
   public static <T> Pools.Pool<List<T>> createListPool(int size) {
      // Lists are cleared on release, so a reacquired list always starts empty.
      return newPool(
         new Pools.SynchronizedPool<List<T>>(size),
         new Creator<List<T>>() {
            @NonNull
            @Override
            public List<T> create() {
               return new ArrayList<>();
            }
         },
         new Resetter<List<T>>() {
            @Override
            public void reset(@NonNull List<T> object) {
               object.clear();
            }
         });
   }

   /**
    * An object that tracks whether it is currently held by its pool.
    */
   public interface Poolable {
      /**
       * Return the {@link ReleaseGuard} that records whether this instance has been released
       * to its pool.
       */
      @NonNull
      ReleaseGuard getGuard();
   }

   /**
    * Allows objects to be reset before being returned to a {@link Pools.Pool}.
    *
    * @param <T> The type of object the {@link #reset(Object)} method will reset.
    */
   public interface Resetter<T> {
      void reset(@NonNull T object);
   }

   /**
    * Responsible for creating new objects when the {@link Pools.Pool} cannot supply a recycled
    * instance.
    *
    * @param <T> The type of object to be created by this factory.
    */
   public interface Creator<T> {
      T create();
   }

   /**
    * Wraps a Pool so that acquire falls back to the creator when the pool has nothing idle.
    */
   private static final class BoundedPool<T> implements Pools.Pool<T> {
      private final Creator<T> creator;
      private final Resetter<T> resetter;
      @NonNull
      private final Pools.Pool<T> pool;

      BoundedPool(@NonNull Pools.Pool<T> pool, @NonNull Creator<T> creator,
         @NonNull Resetter<T> resetter) {
         this.pool = pool;
         this.creator = creator;
         this.resetter = resetter;
      }

      @Override
      public T acquire() {
         T result = pool.acquire();
         if (result == null) {
            result = creator.create();
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
               Log.v("FactoryPools", "Created new " + result.getClass());
            }
         }
         // The guard is cleared on every acquire, for both recycled and newly created objects.
         if (result instanceof Poolable) {
            ((Poolable) result).getGuard().setReleased(false);
         }
         return result;
      }

      @Override
      public boolean release(@NonNull T instance) {
         // The object is marked released even if the pool turns out full and drops it.
         if (instance instanceof Poolable) {
            ((Poolable) instance).getGuard().setReleased(true);
         }
         // Reset runs before the object is offered, so the next acquire never sees leftover state.
         resetter.reset(instance);
         return pool.release(instance);
      }
   }
}
