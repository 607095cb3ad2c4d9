// Stand-in for the platform's CancellablePromise (org.jetbrains.concurrency): a promise that can be cancelled.
package org.jetbrains.concurrency;

import java.util.concurrent.Future;

public interface CancellablePromise<T> extends Promise<T>, Future<T> {
  void cancel();
}
