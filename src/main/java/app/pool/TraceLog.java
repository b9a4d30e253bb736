/*
 * Tracing hooks whose bodies are all empty, so every call returns at once and does nothing.
 */
package app.pool;

public final class TraceLog {

   public static void traceMessage(String slug) {
   }

   public static void traceValue(String tag, Object object) {
   }

   public static void traceValues(String tag, Object tuple, Object data, Object result) {
   }

   public static void traceEvent() {
   }
}
