/*
 * Lists five temperature levels valued zero to four; describe turns an integer into its translated
 * word, with any value other than zero to three giving hot.
 */
package cn.elmeto.adr.module.scene;

enum TemperatureLevel {
	Freezing(0), Cold(1), Mild(2), Warm(3), Hot(4);

	int value;

	private TemperatureLevel(int value) {
		this.value = value;
	}

	public static String describe(int i) {
		switch (i) {
		case 0:
			return TextPresenter.__("freezing");
		case 1:
			return TextPresenter.__("cold");
		case 2:
			return TextPresenter.__("mild");
		case 3:
			return TextPresenter.__("warm");
		default:
			return TextPresenter.__("hot");
		}
	}
}
