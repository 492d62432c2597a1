/*
 * Runs the event screen: a story scene with its choice buttons, combat with six attack slots,
 * three item buttons and the enemy picture, and loot, each a layer of one inflated layout. The
 * game drives it through the SceneCallback methods, and most of them do nothing while no view
 * exists, but showStory and showCombat keep the scene and show it later from onCreateView or
 * onMessage. Attacks are played as animations whose listener classes show the damage and then run
 * the caller's masterCallback. bindListener has to supply callbacks and mainView before the view
 * is built and before show or hide.
 */
package cn.elmeto.adr.fragment;

import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elmeto.adr.loot.LootPanel;
import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.callback.SceneCallback;
import cn.elmeto.adr.module.component.Quest;
import cn.elmeto.adr.module.contracts.GameCallbacks;
import cn.elmeto.adr.module.event.model.EventButton;
import cn.elmeto.adr.module.event.model.EventScene;
import cn.elmeto.adr.view.BadgedButton;
import cn.elmeto.adr.view.StoryButtonView;
import cn.elmeto.tools.FileUtils;
import cn.elmeto.tools.MyApp;
import cn.elmeto.tools.Translator;

import java.util.Map;
import java.util.Map.Entry;

import org.zallatec.adr.R;

public final class EventFragment extends BaseFragment implements
		SceneCallback {

	GameCallbacks listener;
	
	/**
	 * The player's panel; damage that floats up on the player's side starts at its position.
	 */
	View myLayer;

	/**
	 * Holds scene pictures: the enemy view and the player's attack effects. hideAllLayers and
	 * clearAttacks empty it.
	 */
	FrameLayout backgroundLayer;
	/**
	 * logDebug prints only when this and MyApp.debugMode are both true.
	 */
	private static boolean debugEnabled = false;

	private FrameLayout autoButtonLayer;
	private FrameLayout useMedsLayer;
	
	/**
	 * Floating damage labels are added here by showFloatingText and removed by RemoveViewListener.
	 */
	FrameLayout rootLayer;

	private FrameLayout eatMeatLayer;
	private View enemyView;
	private View mainView;
	private Activity activity;

	/**
	 * A scene that came in while no view existed; the show method that handles it clears it again.
	 */
	private EventScene pendingStoryScene;
	private EventScene pendingCombatScene;
	
	private LinearLayout storyButtonLayer;
	
	private View storyLayer;
	private View lootLayer;
	private View combatLayer;
	
	/**
	 * Rebuilt with each new view in onCreateView.
	 */
	private LootPanel lootController;

	private TextView selfNameView;
	private TextView targetNameView;
	/**
	 * Parallel to actionSlots by index. addAttackButton fills the first null entry, and
	 * clearAttacks empties all six.
	 */
	private Quest[] combatants = new Quest[6];
	private FrameLayout[] actionSlots = null;

	/**
	 * Refers to targetNameView once the view is built, so damage the player deals floats from the
	 * enemy's name.
	 */
	TextView damageAnchor;
	
	/**
	 * Layout ids of the attack slots in slot order; onCreateView sizes actionSlots from this
	 * table, so its six entries line up with combatants.
	 */
	private int[] actionSlotIds = new int[] {
			R.id.event_combat_fl_act0, R.id.event_combat_fl_act1,
			R.id.event_combat_fl_act2, R.id.event_combat_fl_act3,
			R.id.event_combat_fl_act4, R.id.event_combat_fl_act5 };

	private static void logDebug(String info) {
		if (MyApp.debugMode && debugEnabled) {
			// The "" + info concatenation turns a null message into the text "null" before it
			// reaches Log.
			Log.e("event", "" + info);
		}
	}

	/**
	 * Puts a label at the horizontal centre of view's top edge, using view's x and y in its own
	 * parent as margins in rootLayer, then slides it for 1000 ms while it fades in and out over
	 * the first 500 ms (alpha 0, 1, 0.5, 0). Example: a view at x 100 and y 20 with width 80 gives
	 * margins 140 and 20. With isEnemy true the label rises from 60 px to -40 dp; with false it
	 * falls from 40 dp to 140 dp.
	 */
	private void showFloatingText(View view, String text, int color,
			boolean isEnemy) {
		final int x = (int) view.getX() + view.getWidth() / 2;
		final int y = (int) view.getY();

		final TextView tv = new TextView(getActivity());
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(26.0f);

		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(x, y, 0, 0);

		rootLayer.addView(tv, params);

		final float sy = isEnemy ? 60 : dpToPx(40);
		final float yy = isEnemy ? dpToPx(-40) : dpToPx(140);

		ObjectAnimator move = ObjectAnimator.ofFloat(tv, "translationY", sy,
				yy);
		move.setDuration(1000);

		ObjectAnimator fade = ObjectAnimator.ofFloat(tv, "alpha", 0, 1, 0.5f,
				0);
		fade.setDuration(500);

		AnimatorSet set = new AnimatorSet();
		set.play(move).with(fade);
		set.addListener(new RemoveViewListener(this,tv));
		set.start();
	}

	/**
	 * Adds one StoryButtonView per entry in the map's iteration order, each tagged with its key
	 * and given an equal margin of 10 converted by FileUtils.spToPx. It only appends, so showStory
	 * empties storyButtonLayer first.
	 */
	private void loadStoryButtons(Map<String, EventButton> buttons) {
		for (Entry<String, EventButton> entry : buttons.entrySet()) {
			EventButton button = entry.getValue();

			StoryButtonView view = new StoryButtonView(activityContext(), button,
					listener);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			int margin = (int) FileUtils.spToPx(activityContext(), 10);
			params.setMargins(margin, margin, margin, margin);
			view.setLayoutParams(params);
			view.setTag(entry.getKey());

			storyButtonLayer.addView(view);
		}
	}

	/**
	 * Zero reads "miss", and a negative value is healing: -5 reads "+5". The colour is red above
	 * zero, yellow at zero and green below. The flag is passed on inverted: enemy damage falls from
	 * the target name, and player damage rises from myLayer.
	 */
	void showDamage(boolean isEnemy, int value) {
		String msg = value == 0 ? "miss" : (value > 0 ? "-" + value : "+" + -value);
		final int color = value > 0 ? Color.RED : (value == 0 ? Color.YELLOW
				: Color.GREEN);

		if (isEnemy) {
			showFloatingText(damageAnchor, msg, color, false);
		} else {
			showFloatingText(myLayer, msg, color, true);
		}

	}

	/**
	 * Translates each line and joins the results with CRLF, so {"a", "b"} shows a's translation, a
	 * line break, then b's. A null or empty array clears the description.
	 */
	private void setStoryText(String[] texts) {
		StringBuilder sb = new StringBuilder();

		if (texts != null && texts.length > 0) {
			boolean first = true;
			for (String line : texts) {
				if (!first) {
					sb.append("\r\n");
				}
				first = false;

				sb.append(Translator.translate(line));
			}
		}

		final TextView textView = (TextView) storyLayer
				.findViewById(R.id.event_story_desc);
		textView.setText(sb.toString());
	}

	/**
	 * activity is set in onAttach and onCreateView and cleared in onDestroyView. The scene methods treat a null
	 * result as "views not ready".
	 */
	private Context activityContext() {
		logDebug("event getcontext:" + activity);
		return activity;
	}

	@Override
	public void onAttach(Activity activity) {
		logDebug("onAttach event fragment");
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * Any subject or detail replays a pending scene. attached is checked again here because it may
	 * have changed between sendMessage posting this and the UI thread running it.
	 */
	@Override
	final void onMessage(String type, String msg) {
		if (attached){
			replayPendingScene();
		}
	}

	// Shows a scene that arrived before the view was ready.
	private void replayPendingScene() {
		// When both are pending, combat is shown and the story scene stays pending for a later
		// replay.
		if (pendingCombatScene != null) {
			showCombat(pendingCombatScene);
		} else if (pendingStoryScene != null) {
			showStory(pendingStoryScene);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logDebug("create event fragment");

		this.inflater = inflater;

		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.fragment_event, container, false);

		// Set here as well, because onDestroyView clears them and onAttach does not run again when
		// only the view is recreated.
		attached = true;
		activity = getActivity();
		
		rootLayer = (FrameLayout) view
				.findViewById(R.id.event_root_framelayout);

		backgroundLayer = (FrameLayout) view
				.findViewById(R.id.event_bg_layer);
		
		storyLayer = view.findViewById(R.id.event_story_layer);
		
		combatLayer = view.findViewById(R.id.event_combat_layer);
		lootLayer = view.findViewById(R.id.event_loot_layer);
		
		// Slot index i means the same slot in actionSlots, actionSlotIds and combatants.
		actionSlots = new FrameLayout[this.actionSlotIds.length];
		for (int i = 0; i < actionSlots.length; i++) {
			actionSlots[i] = (FrameLayout) combatLayer
					.findViewById(actionSlotIds[i]);
		}
		
		autoButtonLayer = (FrameLayout) combatLayer.findViewById(R.id.event_combat_fl_auto);
		eatMeatLayer = (FrameLayout) combatLayer
				.findViewById(R.id.event_combat_fl_eatmeat);
		useMedsLayer = (FrameLayout) combatLayer
				.findViewById(R.id.event_combat_fl_usemeds);
		
		lootController = new LootPanel(activityContext(), listener,lootLayer);
		
		storyButtonLayer = (LinearLayout) storyLayer
				.findViewById(R.id.event_story_btn_layer);

		selfNameView = (TextView) combatLayer.findViewById(R.id.event_combat_self_name);
		selfNameView.setText(Translator.translate("Wanderer"));
		targetNameView = (TextView) combatLayer
				.findViewById(R.id.event_combat_target_name);
		myLayer = combatLayer.findViewById(R.id.event_combat_my_layer);
		
		damageAnchor = targetNameView;

		// Runs last, once every view field is set, because showStory and showCombat use them.
		replayPendingScene();
		return view;
	}

	/**
	 * A missing view stores the scene for replay and shows a debug tip; a null scene only logs and
	 * shows a tip; otherwise the story layer replaces what was showing.
	 */
	@Override
	public void showStory(EventScene scene) {
		if (activityContext() == null) {
			pendingStoryScene = scene;

			GameEngine.log("Debug:loadStoryScene,Event fragment not inited:"
					+ GameEngine.getEngine());
			showDialogTip("Debug:loadStoryScene,Event fragment not inited:"
					+ GameEngine.getEngine());
		} else if (scene == null) {
			GameEngine.log("Debug:loadStoryScene, scene is null:"
					+ GameEngine.getEngine());
			showDialogTip("Debug:loadStoryScene, scene is null:"
					+ GameEngine.getEngine());
		} else {
			pendingStoryScene = null;

			hideAllLayers();
			
			// Without this the previous scene's buttons would stay, since loadStoryButtons only
			// appends.
			storyButtonLayer.removeAllViews();

			storyLayer.setVisibility(View.VISIBLE);

			setStoryText(scene.text);

			loadStoryButtons(scene.buttons);

			String bg = scene.bg;

			// An empty or null bg gives a black background; a value such as "cave" loads the asset
			// bg/cave.jpg.
			if (TextUtils.isEmpty(bg)) {
				storyLayer.setBackgroundColor(Color.BLACK);
			} else {
				String uri = "bg/" + bg + ".jpg";
				FileUtils.setBackgroundFromAsset(storyLayer, uri);
			}
		}
	}

	/**
	 * Besides hiding the three layers this removes the enemy picture and any attack effect from
	 * backgroundLayer. mainView is not touched.
	 */
	private void hideAllLayers() {
		backgroundLayer.removeAllViews();
		storyLayer.setVisibility(View.GONE);
		combatLayer.setVisibility(View.GONE);
		lootLayer.setVisibility(View.GONE);
	}

	/**
	 * Grows the target's cooldown bar from 1 dp to 150 dp wide over duration ms;
	 * WidthUpdateListener writes each value into the bar's layout width.
	 */
	@Override
	public void showEnemyCooldown(int duration) {
		if (activityContext() != null) {
			final View targetcd = combatLayer.findViewById(R.id.event_combat_target_cd);
			ValueAnimator width = ValueAnimator.ofInt(dpToPx(1), dpToPx(150));
			width.addUpdateListener(new WidthUpdateListener(this,targetcd));
			width.setDuration(duration);
			width.start();
		}
	}

	/**
	 * Both hp labels use the same bands of hp over max: above 0.67 green, above 0.33 yellow,
	 * otherwise red. 7 of 10 is green, 5 of 10 yellow, and 2 of 3 (0.667) is yellow because it is
	 * not above 0.67. A max of 0 gives infinity, so green, for positive hp and NaN, so red, for
	 * zero hp.
	 */
	@Override
	public void showHealth(int selfHp, int selfMaxHp, int targetHp, int targetMaxHp) {
		if (activityContext() != null) {
			final TextView tvSelfHp = (TextView) combatLayer
					.findViewById(R.id.event_combat_self_hp);
			
			final TextView tvTargetHp = (TextView) combatLayer
					.findViewById(R.id.event_combat_target_hp);

			tvSelfHp.setText(Translator.translate("hp: %s/%s", selfHp,
					selfMaxHp));

			float percentage = selfHp * 1.0f / selfMaxHp;

			if (percentage > 0.67) {
				tvSelfHp.setTextColor(Color.GREEN);
			} else if (percentage > 0.33) {
				tvSelfHp.setTextColor(Color.YELLOW);
			} else {
				tvSelfHp.setTextColor(Color.RED);
			}
			
			tvTargetHp.setText(Translator.translate("hp: %s/%s", targetHp,
					targetMaxHp));

			percentage = targetHp * 1.0f / targetMaxHp;

			if (percentage > 0.67) {
				tvTargetHp.setTextColor(Color.GREEN);
			} else if (percentage > 0.33) {
				tvTargetHp.setTextColor(Color.YELLOW);
			} else {
				tvTargetHp.setTextColor(Color.RED);
			}
		}
	}

	/**
	 * onDestroyView nulls listener, so this must be called again before the next view. Story
	 * buttons and LootPanel take listener when they are built. show and hide use mainView without
	 * a null check.
	 */
	public final void bindListener(GameCallbacks callbacks,
			View mainView) {
		this.listener = callbacks;
		this.mainView = mainView;
	}

	/**
	 * Fills the first empty slot of the six. When all six are taken, quest is dropped.
	 */
	@Override
	public void addAttackButton(Quest quest) {
		if (activityContext() != null) {
			for (int i = 0; i < combatants.length; i++) {
				if (combatants[i] == null) {
					combatants[i] = quest;

					BadgedButton button = new BadgedButton(activityContext(), quest);
					// Whatever view the slot still holds is replaced by the new button.
					actionSlots[i].removeAllViews();
					actionSlots[i].addView(button, new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					break;
				}
			}
		}
	}

	/**
	 * Each of these three methods replaces the single button in its own layer: meds, auto and eat
	 * meat.
	 */
	@Override
	public void setMedsButton(Quest quest) {
		if (activityContext() != null) {
			final BadgedButton button = new BadgedButton(activityContext(), quest);
			useMedsLayer.removeAllViews();
			useMedsLayer.addView(button, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setAutoButton(Quest quest) {
		if (activityContext() != null) {
			final BadgedButton button = new BadgedButton(activityContext(), quest);
			autoButtonLayer.removeAllViews();
			autoButtonLayer.addView(button, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void setEatMeatButton(Quest quest) {
		if (activityContext() != null) {
			final BadgedButton button = new BadgedButton(activityContext(), quest);
			eatMeatLayer.removeAllViews();
			eatMeatLayer.addView(button, new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

	}

	/**
	 * Only hands over to the loot panel; unlike showStory and showCombat it does not call
	 * hideAllLayers.
	 */
	@Override
	public void showLoot() {
		if (activityContext() != null) {
			lootController.bind();
		}
	}

	/**
	 * Keeps the scene for replay when there is no activity. Otherwise it shows the combat layer
	 * with the scene's notification, the enemy's display name (enemyName, or enemy when that is
	 * empty) and a half-transparent picture of the enemy.
	 */
	@Override
	public void showCombat(EventScene scene) {
		if (getActivity() == null) {
			pendingCombatScene = scene;

			showDialogTip("Debug:loadCombatScene,Event fragment not inited");
		} else {
			pendingCombatScene = null;

			hideAllLayers();
			
			combatLayer.setVisibility(View.VISIBLE);
			
			
			
			TextView lblNotification = (TextView) combatLayer
					.findViewById(R.id.event_combat_target_desc);

			TextView lblEnemy = (TextView) combatLayer
					.findViewById(R.id.event_combat_target_name);
			lblNotification
					.setText(Translator.translate(scene.notification));
			if (!TextUtils.isEmpty(scene.enemyName)) {
				lblEnemy.setText(Translator.translate(scene.enemyName));
			} else {
				lblEnemy.setText(Translator.translate(scene.enemy));
			}

			final String enemyName = scene.enemy;

			enemyView = new View(getActivity());
			// Spaces in the enemy key become underscores: "giant rat" loads npc/giant_rat.jpg, and
			// npc/default.png is used when that call returns false.
			String uri = "npc/" + enemyName.replace(" ", "_") + ".jpg";

			if (!FileUtils.setBackgroundFromAsset(enemyView, uri)) {
				FileUtils.setBackgroundFromAsset(enemyView, "npc/default.png");
			}

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					Gravity.CENTER);
			enemyView.setLayoutParams(params);
			backgroundLayer.addView(enemyView);
			// 0.5 is the resting alpha that the enemy's counterattack swell rises from and the
			// shrink returns to.
			enemyView.setAlpha(0.5f);
		}
	}

	/**
	 * Empties the slot of each attack that hold() left running without a timer, as the attack
	 * path does with a weapon whose ammunition ran out.
	 */
	@Override
	public void removeSpentAttacks() {
		if (activityContext() != null) {
			for (int i = 0; i < combatants.length; i++) {
				// Slots freed here are refilled by later addAttackButton calls, lowest index
				// first.
				if (combatants[i] != null && combatants[i].running
						&& combatants[i].startTime == -1) {
					actionSlots[i].removeAllViews();
					combatants[i] = null;
				}
			}
		}
	}

	/**
	 * Hides story, combat and loot inside the fragment before revealing mainView, so nothing from
	 * the last scene shows until a show method picks a layer.
	 */
	@Override
	public void show() {
		hideAllLayers();
		mainView.setVisibility(View.VISIBLE);
	}

	/**
	 * Empties every slot and combatant, so the next addAttackButton starts again at slot 0.
	 */
	@Override
	public void clearAttacks() {
		if (activityContext() != null) {
			// This also removes the enemy picture and any attack effects.
			backgroundLayer.removeAllViews();

			for (int i = 0; i < actionSlots.length; i++) {
				actionSlots[i].removeAllViews();
				combatants[i] = null;
			}

			// The combat layer stays visible, showing the emptied slots.
			combatLayer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the win toast and plays the sound, then runs then 1 s later on the calling thread's
	 * looper. Without an activity, then never runs.
	 */
	@Override
	public void showWin(Runnable then) {
		if (activityContext() != null) {
			Toast.makeText(activityContext(), Translator.translate("You Win"),
					Toast.LENGTH_SHORT).show();
			GameEngine.playWin();
			// new Handler() binds to the calling thread's looper, so this has to run on a thread
			// with one, such as the UI thread.
			new Handler().postDelayed(then, 1000);
		}
	}

	/**
	 * Same as showWin but for a loss, and the sound plays before the toast.
	 */
	@Override
	public void showLoss(Runnable then) {
		if (activityContext() != null) {
			GameEngine.playDie();
			Toast.makeText(activityContext(), Translator.translate("You Lost"),
					Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(then, 1000);
		}
	}

	@Override
	public void hide() {
		mainView.setVisibility(View.GONE);
	}

	/**
	 * Clearing activity makes later scene calls see no view: most skip, while showStory keeps its
	 * scene. BaseFragment then sets attached to false.
	 */
	@Override
	public void onDestroyView() {
		logDebug("onDestroyView event fragment");
		listener = null;
		activity = null;

		super.onDestroyView();
	}

	/**
	 * byPlayer is true for the player's own action. Healing items show the negated amount and run
	 * masterCallback at once. Other actions run masterCallback when their animation ends.
	 */
	@Override
	public void showAttack(boolean byPlayer, final String name, int damage,
			final Runnable masterCallback) {
		if (activityContext() != null) {
			// Healing skips sound and animation; negating makes showDamage print a plus, so 10
			// cured shows "+10" in green.
			if ("cured meat".equals(name) || "medicine".equals(name)) {
				showDamage(byPlayer, -damage);
				masterCallback.run();
			} else {
				GameEngine.playAttackSound(name);

				if (byPlayer) {
					// The effect view is a 240 dp square centred in backgroundLayer.
					final int px = dpToPx(240);

					View attackView = new View(getActivity());

					// punch is the default, so a name not matched below plays the punch frames.
					int resId = R.anim.punch;

					if ("punch".equals(name)) {
						resId = R.anim.punch;
					} else if ("stab".equals(name)) {
						resId = R.anim.stab;
					} else if ("swing".equals(name)) {
						resId = R.anim.swing;
					} else if ("slash".equals(name)) {
						resId = R.anim.slash;
					} else if ("thrust".equals(name)) {
						resId = R.anim.thrust;
					} else if ("shoot".equals(name)) {
						resId = R.anim.shoot;
					} else if ("blast".equals(name)) {
						resId = R.anim.blast;
					} else if ("lob".equals(name)) {
						resId = R.anim.lob;
					}

					attackView.setBackgroundResource(resId);
					final AnimationDrawable anim = (AnimationDrawable) attackView
							.getBackground();

					// Starting from pre-draw means the frames run once the view is in the tree and
					// about to draw.
					OnPreDrawListener listener = new AnimationStartListener(this,anim);

					attackView.getViewTreeObserver().addOnPreDrawListener(
							listener);

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							px, px, Gravity.CENTER);

					attackView.setLayoutParams(params);
					backgroundLayer.addView(attackView);

					// Moves the effect from 500 px below its centre to 500 px above in 500 ms;
					// AttackAnimEndListener then shows the damage and removes the view.
					ObjectAnimator move = ObjectAnimator.ofFloat(attackView,
							"translationY", 500, -500);
					move.setDuration(500);

					AnimatorListener resultListener = new AttackAnimEndListener(this,damage,attackView,masterCallback);

					move.addListener(resultListener);
					move.start();
				} else {
					// This plays on top of the sound chosen by name above.
					GameEngine.playAttackSound("enemy");

					// Enemy counterAttack
					ObjectAnimator counterAttackScaleX1 = ObjectAnimator
							.ofFloat(enemyView, "scaleX", 1.0f, 1.5f);
					ObjectAnimator counterAttackScaleY1 = ObjectAnimator
							.ofFloat(enemyView, "scaleY", 1.0f, 1.5f);
					ObjectAnimator counterAttackAlpha1 = ObjectAnimator
							.ofFloat(enemyView, "alpha", 0.5f, 1);

					// Each half lasts 100 ms: the swell accelerates to 1.5 times the scale and
					// full alpha, and the shrink decelerates back to 1.0 and 0.5.
					counterAttackScaleX1.setDuration(100);
					counterAttackScaleY1.setDuration(100);
					counterAttackAlpha1.setDuration(100);

					counterAttackScaleX1
							.setInterpolator(new AccelerateInterpolator());
					counterAttackScaleY1
							.setInterpolator(new AccelerateInterpolator());
					counterAttackAlpha1
							.setInterpolator(new AccelerateInterpolator());

					ObjectAnimator counterAttackScaleX2 = ObjectAnimator
							.ofFloat(enemyView, "scaleX", 1.5f, 1.0f);
					ObjectAnimator counterAttackScaleY2 = ObjectAnimator
							.ofFloat(enemyView, "scaleY", 1.5f, 1.0f);
					ObjectAnimator counterAttackAlpha2 = ObjectAnimator
							.ofFloat(enemyView, "alpha", 1, 0.5f);

					counterAttackScaleX2.setDuration(100);
					counterAttackScaleY2.setDuration(100);
					counterAttackAlpha2.setDuration(100);

					counterAttackScaleX2
							.setInterpolator(new DecelerateInterpolator());
					counterAttackScaleY2
							.setInterpolator(new DecelerateInterpolator());
					counterAttackAlpha2
							.setInterpolator(new DecelerateInterpolator());

					// The shrink runs after the swell, so starting it plays the 100 ms swell and then
					// the 100 ms shrink.
					AnimatorSet counterAttackSwell = new AnimatorSet();
					counterAttackSwell.play(counterAttackScaleX1)
							.with(counterAttackScaleY1)
							.with(counterAttackAlpha1);

					AnimatorSet counterAttackShrink = new AnimatorSet();
					counterAttackShrink.play(counterAttackScaleX2)
							.with(counterAttackScaleY2).with(counterAttackAlpha2)
							.after(counterAttackSwell);

					counterAttackShrink.start();

					// The listener is attached to the shrink, which ends last, so the player's
					// damage shows after the full 200 ms.
					AnimatorListener listener = new EnemyAnimEndListener(this, damage, masterCallback);
					counterAttackShrink.addListener(listener);

				}
			}
		}
	}
}
