package cn.elmeto.tools;

import com.a.a.k;
import com.a.a.r;

public final class GsonHolder {
    private static k gson = null;

    /**
     * Created on first call and reused; synchronized so two threads cannot each build one.
     */
    public static synchronized k getGson() {
		if (gson == null) {
			gson = new r()
					.a("yyyy-MM-dd HH:mm:ss")
					.a();
		}
		return gson;
	}
}
