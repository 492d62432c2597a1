/*
 * Base for the game's fragments: it tracks whether the fragment is attached and moves engine
 * messages onto the UI thread. sendMessage can be called from any thread; while attached it posts
 * a UiCallRunnable that calls the subclass's onMessage on the activity's UI thread, and otherwise
 * the message is dropped. attached turns true in onAttach and false in onDestroyView.
 */
package cn.elmeto.adr.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;

import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.callback.MessageCallback;

public abstract  class BaseFragment extends Fragment implements MessageCallback {

	protected LayoutInflater inflater;
	
	protected boolean attached = false;
	
	public  boolean isBusy(){
		return false;
	}
	
	public boolean isCancelable(){
		return false;
	}
	
	@Override
	public final void sendMessage(String subject,String detail){
		if (attached){
			getActivity().runOnUiThread(new UiCallRunnable(this,subject,detail));
		}
	}
	
	abstract void onMessage(String subject,String detail);
	
	public static void showDialogTip(String msg){
		GameEngine.getEngine().showMessage("dlg tips", msg);
	}
	
	/**
	 * applyDimension scales by display density and the int cast truncates: 3 dp at density 1.5 is
	 * 4.5, giving 4 px.
	 */
	protected final int dpToPx(int dp) {
		Resources r = getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, r.getDisplayMetrics());
		
		return px;
	}


	@Override
	public void onAttach(Activity activity) {
		GameEngine.log("fragment onAttach:"+getClass().getSimpleName()+this);
		super.onAttach(activity);
		attached = true;
	}
	
	@Override
	public void onDestroyView() {
		GameEngine.log("fragmentOnDestroy:"+getClass().getSimpleName()+this);
		attached = false;
		super.onDestroyView();
	}
}
