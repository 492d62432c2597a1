package cn.elmeto.adr.module.callback;

/**
 * Single hook that reports one named integer count per call.
 */
public interface CountCallback {
    void recordCount(String key, int val);
}
