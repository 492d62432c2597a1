/*
 * Static helpers that convert between sp and pixels, read UTF-8 text from external storage or app
 * assets, append timestamped lines to a log file kept open between calls, overwrite a file on
 * external storage, and replace a view background with an asset image. The read helpers swallow
 * failures and return whatever text they collected, which may be empty.
 */
package cn.elmeto.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;

import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public final class FileUtils {
	public static float pxToSp(Context context, float pxVal) {
		// Dividing by scaledDensity is the reverse of spToPx. For example, with scaledDensity 2,
		// 30 px gives 15 sp.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return pxVal / fontScale;
	}

	/**
	 * -1 marks the density as not yet read. After the first spToPx call the value is never read
	 * again, so later font-scale changes do not reach spToPx.
	 */
	static float cachedScaledDensity = -1;

	public static float spToPx(Context context, float spValue) {
		if (cachedScaledDensity == -1) {
			cachedScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		}

		// For example, with a cached density of 3, 14 sp becomes 42 px.
		return spValue * cachedScaledDensity;
	}
	
    public static String readSdcardFile(String filename) {

  		FileInputStream fin = null;
  		InputStreamReader isr = null;
  		BufferedReader br = null;
  		StringBuilder builder = new StringBuilder();

  		try {

  			File root = Environment.getExternalStorageDirectory();
  			File dir = new File(root, filename);

  			fin = new FileInputStream(dir);
  			isr = new InputStreamReader(fin, "UTF-8");
  			br = new BufferedReader(isr);
  			String line = null;
  			// readLine strips line endings and the lines are joined with no separator, so a
  			// two-line file holding a and b comes back as ab.
  			while ((line = br.readLine()) != null) {
  				builder.append(line);
  			}
  		} catch (Exception e) {
  			// Errors are only logged. The caller gets the text read before the failure, or an
  			// empty string.
  			Logger.d(e.getMessage());
  		} finally {
  			try{
  				if(isr != null){isr.close();}
  				if(fin != null){fin.close();}
  				if(br != null){br.close();}
  			}catch(Exception e){
  				Logger.d(e.getMessage());
  			}
  		}
  		return builder.toString();
  	}

    public static String readAssetFile(String filename,Context context){
        InputStream is=null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try {
            is = context.getResources().getAssets().open(filename);
            isr = new InputStreamReader(is, "UTF-8");
            reader = new BufferedReader(isr);
            String line = null;
            // Lines are joined the same way as in readSdcardFile, so line breaks are dropped.
            while ((line=reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        } finally {
            try{
                if(isr!=null){isr.close();}
                if(is!=null){is.close();}
                if(reader!=null){reader.close();}
            }catch(Exception e){
                Logger.d(e.getMessage());
            }
        }
        return builder.toString();
    }


    /**
     * The stream stays open across appendLog calls, so each entry is appended without reopening
     * the file. closeLog ends it, and the next append opens the file again.
     */
    private static FileOutputStream logStream;
    public static void closeLog(){
		if(logStream!=null){
			try {
				logStream.close();
				// The field is cleared only after a successful close, so only then does the next
				// appendLog open a new stream.
				logStream=null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
    public static void appendLog(String log){
		String sdState= Environment.getExternalStorageState();
		boolean sdExists = sdState.equals(Environment.MEDIA_MOUNTED);
		// When storage is not mounted, the entry is dropped without any log.
		if(sdExists){
			try{
				if(logStream==null){
					File root=Environment.getExternalStorageDirectory();
					File dir = new File(root, "log.txt");
					logStream = new FileOutputStream(dir, true);
				}
				// Each entry is wrapped as the Date.toString() value in square brackets, then the
				// text, then CRLF. getBytes encodes it with the platform default charset.
				log="["+new Date().toString()+"]"+log+"\r\n";
				logStream.write(log.getBytes());
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}


    /**
     * Replaces the named file under the external storage root rather than appending to it. I/O
     * errors go to the caller, and the stream is still closed.
     */
    public static void writeSdcardFile(String filename, String fileContent) throws IOException {

    		File root = Environment.getExternalStorageDirectory();
    		File saveFile = new File(root, filename);
    		FileOutputStream fout = new FileOutputStream(saveFile);
    		try {
    			byte[] bytes = fileContent.getBytes();
    			fout.write(bytes);
    		} finally {
    			fout.close();
    		}
    	}

    public static boolean setBackgroundFromAsset(View bgView, String assetsFileName) {
        boolean ret = false;
        InputStream ais = null;
        try {
            ais = bgView.getContext().getResources().getAssets().open(assetsFileName);

            // An existing bitmap background is recycled before the new drawable is set, which
            // frees its pixels at once. Anything else that holds the same bitmap can no longer
            // draw it.
            if (bgView.getBackground() instanceof BitmapDrawable) {
                BitmapDrawable d = (BitmapDrawable) bgView.getBackground();
                if (d != null && !d.getBitmap().isRecycled()) {
                    d.getBitmap().recycle();
                }
            }

            if (ais != null) {
                bgView.setBackgroundDrawable(Drawable.createFromStream(ais, null));
                ret = true;
            } else {
                bgView.setBackgroundResource(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Resource 0 clears the background when the asset cannot be read.
            bgView.setBackgroundResource(0);
        } finally {
            // The drawable has been read whole, so the stream is no longer needed.
            try {
                if (ais != null) {
                    ais.close();
                }
            } catch (IOException e) {
            }
        }
        return ret;
    }
}
