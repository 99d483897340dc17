/*
 * Callback given a job's boolean result and an entity of type T.
 */
package com.obmebex.selvolix.rodo;

public interface IJobEnd<T> {
    void jobEnd(boolean result, T entity);
}
