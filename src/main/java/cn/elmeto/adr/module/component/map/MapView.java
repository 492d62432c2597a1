/*
 * Draws a TileMapRenderer's buffer through BaseMapView, setting both the maximum and the initial
 * zoom to the renderer's view scale. A RenderThread runs between surfaceCreated and
 * surfaceDestroyed, and taps in bitmap coordinates go to renderer.onClick.
 */
package cn.elmeto.adr.module.component.map;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

import cn.elmeto.adr.module.contracts.WorldHost;

public final class MapView extends BaseMapView
{

	private TileMapRenderer renderer;

	public MapView(Context ctx, WorldHost host)
	{
		super(ctx);

		log("MapView");

		getHolder().addCallback(this);

		renderer = new TileMapRenderer(host, ctx);

		this.setBitmap(renderer.getBuffer());

		float scaleFactor = renderer.getViewScale();

		this.setMaxZoom(scaleFactor);
		this.setZoom(scaleFactor);
	}

	RenderThread renderThread;

	private static void log(String msg)
	{
		Log.e("mapview", "" + msg);
	}

	@Override
	protected final void onPanRequested(float x, float y)
	{
		renderer.onClick(x, y);
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		super.surfaceChanged(holder, format, width, height);
		log("surfaceChanged");
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder)
	{
		log("surfaceCreated");

		renderThread = new RenderThread(this, renderer);
		renderThread.start();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder)
	{
		log("surfaceDestroyed");
		if (null != renderThread)
		{
			// Clearing running and then joining blocks until the thread ends; if interrupted, the
			// field keeps the old thread.
			renderThread.running = false;
			try
			{
				renderThread.join();
				renderThread = null;
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

}
