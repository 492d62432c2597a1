package cn.elmeto.adr.module.scene;

final class EmbarkTask implements Runnable {
    final Path path;

    /**
     * The embark quest's action: each run calls embark on the given path.
     */
    EmbarkTask(Path path) {
        this.path = path;
    }

    @Override
    public final void run() {
        path.embark();
    }
}
