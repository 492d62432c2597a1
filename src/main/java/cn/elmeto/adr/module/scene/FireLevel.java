/*
 * Lists five fire levels valued zero to four; describe turns an integer into its translated word,
 * with any value other than zero to three giving roaring.
 */
package cn.elmeto.adr.module.scene;

enum FireLevel {
	Dead(0), Smoldering(1), Flickering(2), Burning(3), Roaring(4);

	private int value;

	private FireLevel(int value) {
		this.value = value;
	}

	public static String describe(int i) {
		switch (i) {
		case 0:
			return TextPresenter.__("dead");
		case 1:
			return TextPresenter.__("smoldering");
		case 2:
			return TextPresenter.__("flickering");
		case 3:
			return TextPresenter.__("burning");
		default:
			return TextPresenter.__("roaring");
		}
	}
}
