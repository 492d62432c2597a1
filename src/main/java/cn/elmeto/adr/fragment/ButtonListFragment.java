/*
 * Keeps a list of cooldown buttons in step with a ComponentSource, one button per component name.
 * Each addButtons call reuses the button already built for a name and gives it the current model,
 * or builds a 100 by 40 dp button with an 8 dp bottom margin and appends it to buttonContainer.
 * Visible models also get a badge showing their slot count. Both maps hold views of the current
 * view hierarchy and are emptied in onDestroyView, so the next view starts with new buttons.
 */
package cn.elmeto.adr.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.contracts.ComponentSource;
import cn.elmeto.adr.view.CooldownButton;
import cn.elmeto.tools.ViewAnimations;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public abstract class ButtonListFragment extends BaseFragment{

	protected Map<String,CooldownButton> buttonViews ;
	private Map<String,BadgeView> badgeViews;
	
	protected  LinearLayout buttonContainer;
	
	protected  View contentView;
	
	protected final void addButtons(ComponentSource source){
		// Before a subclass sets buttonContainer this does nothing, not even creating the maps.
		if(buttonContainer != null){
			final Map<String,Quest> components = source.getComponents();
			
			if (buttonViews == null){
				buttonViews = new HashMap<String,CooldownButton>();
			}
			
			if (badgeViews == null){
				badgeViews = new HashMap<String,BadgeView>();
			}
			
			for(Entry<String,Quest> entry:components.entrySet()){
				String name = entry.getKey();
				Quest model = entry.getValue();
				
				CooldownButton button = null;
				if (buttonViews.containsKey(name)){
					button = buttonViews.get(name);
					
					button.setModel(model);
				}
				else{
					button = new CooldownButton(getActivity(),model);
					buttonViews.put(name, button);
					
					final ViewGroup wrapper = buttonContainer;
					final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(100), 
							dpToPx(40));
					params.setMargins(0, 0, 0, dpToPx(8));
					button.setLayoutParams(params);
					wrapper.addView(button, params);
					
					// Only a newly built button bounces, and markSeen stops the model from
					// bouncing again on later calls.
					if (model.isUnseen()){
						ViewAnimations.playBounce(button);
						model.markSeen();
					}
				}
				
				if(model.visible){
					BadgeView bv = null;
					
					if (badgeViews.containsKey(name)){
						bv = badgeViews.get(name);
					}
					else{
						// A badge is first built only when the slot count is above zero; once
						// built it is kept and just hidden at zero.
						if (model.getSlot() <= 0){
							continue;
						}
						bv = new BadgeView(getActivity(), button);
						bv.setTextColor(Color.WHITE);
						bv.toggle();
						bv.setTextSize(10.0f);
						
						badgeViews.put(name, bv);
					}
					
					if (model.getSlot() > 0){
						bv.setText(model.getSlot()+"");
						bv.show();
					}
					else{
						bv.hide();
					}
				}
			}
		}
	}
	
	
	@Override
	public void onDestroyView() {
		if (buttonViews != null){
			buttonViews.clear();
		}
		
		if (badgeViews != null){
			badgeViews.clear();
		}
		
		super.onDestroyView();
	}
}
