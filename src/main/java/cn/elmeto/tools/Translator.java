/*
 * Loads the zh_CN and en_US string tables from JSON assets when the class loads. It picks a table
 * by whether the default locale starts with zh, then formats the looked-up text with the given
 * arguments. In debug mode it counts lookups that have no entry and can save or reload those
 * counts as JSON on external storage. The game engine's activity must exist before this class is
 * first used, because loading reads the assets through it.
 */
package cn.elmeto.tools;

import android.app.Activity;
import android.text.TextUtils;

import cn.elmeto.adr.module.GameEngine;

import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Translator {
    public static String language = "zh_cn";

    public static Map<String, String> translationMap = null;

    public static Map<String, Integer> missingTranslations;

	public static Map<String, Map<String, String>> translationsByLang=null;

    static {
        if(MyApp.debugMode){
            missingTranslations=new HashMap<>();
        }
		translationsByLang=new HashMap<>();
        loadLanguage("zh_CN");
		loadLanguage("en_US");
        detectLanguage();
    }

    public static String translate(String source, Object... params) {
        String text = "";
        if (TextUtils.isEmpty(source)) {
			text = "";
		} else {
			try {

				Map<String, String> m=null;
				// Any locale that does not start with zh, including a null language, uses the
				// English table.
				if(language!=null && language.startsWith("zh")){
					m=translationsByLang.get("zh_CN");
				}else{
					m=translationsByLang.get("en_US");
				}
				text = source;
				if (m != null) {
					// When the key is missing, the source text itself is used as the format
					// string.
					if (m.containsKey(source)) {
						text = m.get(source);
					} else {
                        if (MyApp.debugMode) {
                            int freq = 1;
                            if (missingTranslations.containsKey(source)) {
                                freq = missingTranslations.get(source) + 1;
                            }
                            missingTranslations.put(source, freq);
                        }
					}

				}

				// Formatting runs on the translated text. For example, text Score: %d with the
				// param 5 gives Score: 5.
				text = String.format(text, params);

			} catch (Exception e) {
				// If formatting fails, the source is formatted instead. If that also fails, the
				// source is returned unformatted.
				Logger.e(e,"string error:"+source);
				text = source;
				try{
					text=String.format(source, params);
				}catch (Exception inner){

				}
			}
		}
		return text;
	}

	public static void saveMissingTranslations(){
        if (MyApp.debugMode)
		try{
			FileUtils.writeSdcardFile("noTransMap.txt", GsonHolder.getGson().toJson(missingTranslations));
		}catch( Exception e){
			Logger.e(e,"Tr save to sdcard failed");
		}
	}

    private static void loadLanguage(String l) {

        Activity act = GameEngine.getActivity();

        String data = FileUtils.readAssetFile("lang/" + l + ".json", act);

        Type type = new TranslationMapType()
				.getType();
        Map<String, String> map = GsonHolder.getGson().fromJson(data, type);
		translationsByLang.put(l,map);


        if (MyApp.debugMode){
            try{
            String text=FileUtils.readSdcardFile("noTransMap.txt");
            Type dmt=new DebugTranslationMapType().getType();
            // This runs after each language load, so the stored counts replace the map each time.
            missingTranslations= GsonHolder.getGson().fromJson(text,dmt);
            }catch( Exception e){
                Logger.e(e,"loadDebugData from sdcard failed");
            }
        }

    }

    public static void detectLanguage() {

        language = Locale.getDefault().toString();
		Logger.d("lang:" + language);
    }
}
