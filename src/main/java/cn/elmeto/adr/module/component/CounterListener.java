/*
 * Receives step requests from a BoundedCounter, which then skips its own clamped arithmetic.
 */
package cn.elmeto.adr.module.component;

public interface CounterListener {
    void onIncrease(int totalNum, BoundedCounter counter);

    void onDecrease(int totalNum, BoundedCounter counter);
}
