package com.google.android.gms.tasks;

/** Stand-in for Google Play services' finished task: a result or the exception in its place. */
public class Task<T> {
  private final T result;
  private final Exception exception;

  public Task(T result, Exception exception) {
    this.result = result;
    this.exception = exception;
  }

  /**
   * Other failures return null here; Play services throws RuntimeExecutionException.
   */
  public <X extends Throwable> T getResult(Class<X> type) throws X {
    if (type.isInstance(exception)) {
      throw type.cast(exception);
    }
    return result;
  }
}
