/*
 * Runnable that calls refresh on its CooldownButton; the button registers it as its Quest's change
 * callback.
 */
package cn.elmeto.adr.view;

/**
 * Refresh Task
 */
final class RefreshTask implements Runnable {

    final CooldownButton button;

    /**
     * 构造函数
     *
     * @param cooldownButton 倒数按钮
     */
    RefreshTask(final CooldownButton cooldownButton) {
        button = cooldownButton;
    }

    @Override
    public void run() {
        button.refresh();
    }
}
