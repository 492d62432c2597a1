/*
 * Frame loop for a CooldownView. Each run redraws the view and, while progress remains, posts
 * itself again 50 ms later on the view's handler. When progress reaches zero it clears running and
 * calls onCooldownFinished.
 */
package cn.elmeto.adr.view;

final class CooldownTicker implements Runnable {
    final CooldownView view;

    /**
     * 构造函数
     *
     * @param cooldownView 状态冷却视图
     */
    CooldownTicker(final CooldownView cooldownView) {
        view = cooldownView;
    }

    @Override
    public void run() {
        view.invalidate();
        if (view.getProgress() <= 0) {
            view.running = false;
            view.onCooldownFinished();
        } else {
            view.handler.postDelayed(this, 50);
            view.running = true;
        }
    }
}
