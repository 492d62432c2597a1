package cn.elmeto.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonHolder {
    private static Gson gson = null;

    /**
     * Created on first call and reused; synchronized so two threads cannot each build one.
     */
    public static synchronized Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
		}
		return gson;
	}
}
