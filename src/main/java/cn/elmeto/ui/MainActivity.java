/*
 * Runs the game screen. onCreate builds the satellite menu and posts a LaunchTask, which records
 * the launch and starts the splash; the splash chain ends in startApp, which creates the engine,
 * pairs each fragment with its presenter module and starts the game. The engine then drives the
 * screen through the callback methods: travelTo swaps the body fragment, and others show toasts
 * and confirm dialogs or hide and show the header and notifications. The initialized flag, set
 * only after controller.start, gates pause, resume and destroy, so lifecycle calls during the
 * splash never touch the engine. Horizontal swipes seen in dispatchTouchEvent move the header's
 * focus.
 */
package cn.elmeto.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elmeto.adr.fragment.BaseFragment;
import cn.elmeto.adr.fragment.EventFragment;
import cn.elmeto.adr.fragment.HeaderFragment;
import cn.elmeto.adr.fragment.NotificationsFragment;
import cn.elmeto.adr.fragment.OutsideFragment;
import cn.elmeto.adr.fragment.PathFragment;
import cn.elmeto.adr.fragment.RoomFragment;
import cn.elmeto.adr.fragment.ShipFragment;
import cn.elmeto.adr.fragment.WorldFragment;
import cn.elmeto.adr.module.GameEngine;
import cn.elmeto.adr.module.callback.CountCallback;
import cn.elmeto.adr.module.callback.DialogCallback;
import cn.elmeto.adr.module.callback.LifecycleCallback;
import cn.elmeto.adr.module.eventflow.EventManager;
import cn.elmeto.adr.module.eventflow.HeaderComponent;
import cn.elmeto.adr.module.eventflow.NotificationsComponent;
import cn.elmeto.adr.module.eventflow.PopMessageComponent;
import cn.elmeto.adr.module.scene.OutsideScene;
import cn.elmeto.adr.module.scene.Path;
import cn.elmeto.adr.module.scene.ShipScene;
import cn.elmeto.adr.module.scene.TextPresenter;
import cn.elmeto.adr.module.scene.World;
import cn.elmeto.adr.view.PopMessageDialog;
import cn.elmeto.rating.AppRater;
import cn.elmeto.tools.AppInfo;
import cn.elmeto.tools.FileUtils;
import cn.elmeto.tools.MyApp;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zallatec.adr.R;
import org.zallatec.push.xiaomi.MessageListener;

/**
 * Hosts the game screen and receives the engine's dialog, lifecycle and count callbacks and the
 * push messages.
 */
public class MainActivity extends Activity implements DialogCallback, LifecycleCallback, CountCallback, MessageListener {
    /**
     * Set only in startApp; handleSwipe checks it for null because swipes can arrive during the
     * splash.
     */
    private HeaderComponent headerPresenter;
    GameEngine controller;
    private SatelliteMenu menu;
    /**
     * Filled by startApp and keyed by the location names travelTo receives; null until then.
     */
    Map<String, BaseFragment> fragments;
    /**
     * Created lazily by showConfirm and reused for every later confirm; onDestroy dismisses it if
     * it exists.
     */
    PopMessageDialog messageDialog;

    /**
     * Package-visible so the listener classes can add and remove the splash and toast labels.
     */
    RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Passing null instead of savedInstanceState means the framework restores no saved
        // fragments; startApp builds every fragment afresh.
        super.onCreate(null);

        setContentView(R.layout.activity_main);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_activity_main);
        menu = (SatelliteMenu) findViewById(R.id.menu);

        //获取子栏目的list
        final List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();

        // Ids 1 to 4 are the indexes SatelliteClickListener switches on: share, sound, about and
        // rate.
        items.add(new SatelliteMenuItem(1, R.drawable.share));
        items.add(new SatelliteMenuItem(2, R.drawable.sound));
        items.add(new SatelliteMenuItem(3, R.drawable.about));
        items.add(new SatelliteMenuItem(4, R.drawable.rate));

        menu.addItems(items);

        ProgressDialog progress = new ProgressDialog(this);
        progress.show();

        Handler handler = new Handler();
        // The short delay lets onCreate return and the progress dialog appear before LaunchTask
        // does the preference and splash work.
        handler.postDelayed(new LaunchTask(this, progress), 10);

        // Replaces the Integer.MAX_VALUE default, which blocks every swipe until now, with 30 sp
        // converted to pixels for this screen.
        minSwipeDistance = (int) FileUtils.spToPx(this, 30);

    }

    @Override
    protected void onDestroy() {

        Logger.d("OnDestroy:" + this.getClass().getSimpleName());

        // The engine exists only after startApp. The push listener is cleared here so messages
        // stop reaching this activity.
        if (initialized && controller != null) {
            controller.destroy();
            MyApp.getPushService().setListener(null);
        }

        if (messageDialog != null) {
            messageDialog.dismiss();
        }

        super.onDestroy();

    }

    //这个方法会在系统内存过低的时候调用，经常会在onPause/onStop之前被调用
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    //手机屏幕熄灭/Home键盘/横竖屏切换/Activity切换/电话来了/弹出其它Activity/点击Back/电源被切等系统处于非活动
    @Override
    protected void onPause() {

        //SDK的onPause，用于统计
        org.zallatec.stats.Stats.update();

        //统计
        com.xiaomi.e.a.a_2.b();

        //暂停游戏
        if (initialized && controller != null) {
            controller.pause();
        }

        super.onPause();

    }

    //恢复手机屏幕亮/Activity切换过来/从其它的Activity调用回来/点Menu键/Home键后再进入
    @Override
    protected void onResume() {
        //SDK的onResume，用于统计
        org.zallatec.stats.Stats.update();

        //统计
        com.xiaomi.e.a.a_2.a(this, "main");

        //恢复游戏
        if (initialized && controller != null) {
            controller.resume();
        }

        // shouldPrompt reads the state loaded by AppRater.recordLaunch. Opting out before the
        // dialog shows means the automatic prompt appears at most once, whichever button is
        // pressed.
        if (AppRater.shouldPrompt()) {
            AppRater.optOut(this);

            showRateDialog();
        }

        super.onResume();
    }

    //当常驻内存的应用被回收时，系统通过onSaveInstanceState()保存该应用程序的当前状态，存为Bundle对象值，当应用程序再次被启动时，如果发现存在这个标识，那么，Android就会自动通过onRestoreInstanceState()将应用程序先前的状态重新加载。
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    //是否已经初始化
    boolean initialized = false;

    //加载游戏(splash)并开始游戏
    public final void startApp(final TextView label) {

        // Skipped when the activity is finishing, so no engine or fragments are built for a screen
        // that is closing.
        if (!isFinishing()) {

            // Keys must match the locations passed to travelTo. The event fragment is not kept
            // here.
            fragments = new HashMap<>();

            // Every module is registered before controller.start below; the header, notifications
            // and event presenters are also initialized with ensureInit.
            controller = GameEngine.getInstance(this);

            PopMessageComponent pmc = new PopMessageComponent(this);
            controller.addModule(pmc);

            //header
            HeaderFragment headerFragment = new HeaderFragment();
            headerPresenter = new HeaderComponent(headerFragment);
            headerFragment.setSource(headerPresenter);
            fragments.put("header", headerFragment);
            controller.addModule(headerPresenter);
            headerPresenter.ensureInit();
            // commitAllowingStateLoss lets the transaction proceed even after the activity's state
            // has been saved, for example when the splash ends while the app is in the background.
            replaceFragment(R.id.frame_header, headerFragment);

            //notification
            NotificationsFragment notificationsFragment = new NotificationsFragment();
            NotificationsComponent notificationsComponent = new NotificationsComponent(notificationsFragment);
            notificationsFragment.setSource(notificationsComponent);
            fragments.put("notifications", notificationsFragment);
            controller.addModule(notificationsComponent);
            notificationsComponent.ensureInit();
            replaceFragment(R.id.frame_notifications, notificationsFragment);

            //room
            RoomFragment roomFragment = new RoomFragment();
            TextPresenter textPresenter = new TextPresenter(roomFragment);
            roomFragment.setDataSource(textPresenter);
            // Room, outside and world are keyed by their presenter's getId; the other screens use
            // fixed strings.
            fragments.put(textPresenter.getId(), roomFragment);
            controller.addModule(textPresenter);

            //outside
            OutsideFragment outsideFragment = new OutsideFragment();
            OutsideScene outsidePresenter = new OutsideScene(outsideFragment);
            outsideFragment.setModel(outsidePresenter);
            fragments.put(outsidePresenter.getId(), outsideFragment);
            controller.addModule(outsidePresenter);

            //journey
            PathFragment pathFragment = new PathFragment();
            Path path = new Path(pathFragment);
            pathFragment.setModel(path);
            fragments.put("path", pathFragment);
            controller.addModule(path);

            //world
            WorldFragment worldFragment = new WorldFragment();
            World worldPresenter = new World(worldFragment);
            worldFragment.setStats(worldPresenter);
            fragments.put(worldPresenter.getId(), worldFragment);
            controller.addModule(worldPresenter);

            //ship
            ShipFragment shipFragment = new ShipFragment();
            ShipScene shipPresenter = new ShipScene(shipFragment);
            shipFragment.setShip(shipPresenter);
            fragments.put("ship", shipFragment);
            controller.addModule(shipPresenter);

            //event
            EventFragment eventFragment = new EventFragment();
            EventManager eventPresenter = new EventManager(eventFragment);
            // The event fragment gets its frame view directly and is shown at once, not through
            // travelTo.
            eventFragment.bindListener(eventPresenter, findViewById(R.id.frame_event));
            controller.addModule(eventPresenter);
            replaceFragment(R.id.frame_event, eventFragment);

            eventPresenter.ensureInit();

            //开始游戏
            controller.start();

            // Set only after start, so the lifecycle methods call pause, resume and destroy only
            // on a running engine.
            initialized = true;

            // The menu's share and sound need the started engine, so taps before this do
            // nothing.
            menu.setOnItemClickedListener(new SatelliteClickListener(this));

            // Push messages reach the player as notifications while the game runs.
            MyApp.getPushService().setListener(this);

            //动画结束后移除控件
            rootLayout.removeView(label);

        }

    }

    //根据指定的控件和Fragment实例加载到界面上
    private void replaceFragment(int id, Fragment fragment) {

        getFragmentManager().beginTransaction().replace(id, fragment).commitAllowingStateLoss();

    }

    @Override
    public final void onMessage(String message) {
        // Uses the controller built in startApp; this listener is registered only at the end of
        // startApp.
        controller.showNotification(message);
    }

    //切换是否发出声音
    protected final void toggleSound() {
        controller.toggleSound();
    }

    @Override
    public final void showToast(String text) {

        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(text)) {

            //the text view to animate
            final TextView label = new TextView(this);
            label.setText(text);
            label.setTypeface(null, Typeface.BOLD);
            label.setTextColor(Color.YELLOW);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            label.setTextSize(20);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Added centered above everything in the root layout; NotificationHideListener removes
            // it when the animation ends or is cancelled.
            rootLayout.addView(label, params);

            //first animate scale X and Y properties
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(label, "scaleX", 0f, 1.5f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(label, "scaleY", 0f, 1.5f);

            //then animate scale X and Y properties
            ObjectAnimator scaleXFinal = ObjectAnimator.ofFloat(label, "scaleX", 1.5f, 1.0f);
            ObjectAnimator scaleYFinal = ObjectAnimator.ofFloat(label, "scaleY", 1.5f, 1.0f);

            //animate views X and Y properties
            scaleX.setDuration(250);
            scaleY.setDuration(250);
            scaleXFinal.setDuration(250);
            scaleYFinal.setDuration(250);

            scaleX.setInterpolator(new DecelerateInterpolator());
            scaleY.setInterpolator(new DecelerateInterpolator());
            scaleXFinal.setInterpolator(new AccelerateInterpolator());
            scaleYFinal.setInterpolator(new AccelerateInterpolator());

            //group animators into a set, first state
            AnimatorSet scaleStart = new AnimatorSet();
            scaleStart.play(scaleX).with(scaleY);

            //group animators into a set, second state
            AnimatorSet scaleFinished = new AnimatorSet();
            scaleFinished.play(scaleXFinal).with(scaleYFinal).after(scaleStart);

            //then move down and fade out
            ObjectAnimator translate = ObjectAnimator.ofFloat(label, "translationY", 0f, FileUtils.spToPx(this, 100));
            ObjectAnimator alpha = ObjectAnimator.ofFloat(label, "alpha", 1f, 0f);

            translate.setDuration(3000);
            alpha.setDuration(3000);

            AnimatorSet set = new AnimatorSet();
            // Timeline: from 0 to 250 ms the label scales from 0 to 1.5 while decelerating, then
            // from 250 to 500 ms it shrinks back to 1.0 while accelerating. Over the full 3000 ms
            // it also slides 100 sp down and fades out, so the set ends at 3000 ms.
            set.play(translate).with(alpha).with(scaleFinished);

            set.addListener(new NotificationHideListener(this, label));

            set.start();

        }

    }

    @Override
    public final void travelTo(String location, int direction) {

        // Looks up the fragment that startApp registered under this location name.
        BaseFragment frag = fragments.get(location);

        if (frag == null) {
            Logger.d("fragment %1$s not inited", location);
        }

        int resIn, resOut;

        // Direction 1 slides to the left. Any other value slides to the right.
        if (direction == 1) {
            //горизонтальная анимация при переходе
            resIn = R.anim.fragment_slide_left_enter;
            resOut = R.anim.fragment_slide_left_exit;
        } else {
            resIn = R.anim.fragment_slide_right_enter;
            resOut = R.anim.fragment_slide_right_exit;
        }

        // The world screen swaps in without the slide animation; every other location uses the
        // slide chosen above.
        if ("world".equals(location)) {
            getFragmentManager().beginTransaction().replace(R.id.frame_body, frag).commit();
        } else {
            getFragmentManager().beginTransaction().setCustomAnimations(resIn, resOut).replace(R.id.frame_body, frag).commit();
        }
        // A busy fragment hides the header. A cancelable one hides the notifications, their
        // divider line and the menu together.
        findViewById(R.id.frame_header).setVisibility(frag.isBusy() ? View.GONE : View.VISIBLE);

        View notifications = findViewById(R.id.frame_notifications);
        int noNotifications = (frag.isCancelable() ? View.GONE : View.VISIBLE);
        notifications.setVisibility(noNotifications);
        findViewById(R.id.frame_notifications_line).setVisibility(noNotifications);
        menu.setVisibility(noNotifications);

    }

    @Override
    public final void showConfirm(String title, String text, Runnable callback) {
        // One dialog is kept and reused, so each new confirm replaces the content of the previous
        // one.
        if (messageDialog == null) {
            messageDialog = new PopMessageDialog(this);
        }

        messageDialog.showMessage(title, text, callback);
    }

    //用户关于游戏的信息
    protected final void showAboutDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.action_about));

        // Fills the about text with the installed version name and the release channel.
        builder.setMessage(getString(R.string.about_detail2, AppInfo.getVersionName(this), MyApp.channel));

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    //分享游戏
    protected final void shareGame() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final String subject = new StringBuilder("A Dark Room. awake. head throbbing. vision blurry. come light the fire.").append("   http://apps.example/apk/adr.php?app=1").toString();
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The same text goes into both subject and body, so apps that read either field get it.
        intent.putExtra(Intent.EXTRA_TEXT, subject);
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.action_share)));
            // Tracked as a menu share only after the chooser starts; any failure shows its message
            // as a toast and is tracked as an exception instead.
            controller.trackEvent("share", "menu");
        } catch (Exception ex) {
            controller.showToast(ex.getMessage());
            controller.trackEvent("share", "exception");
        }
    }

    /**
     * Static, and starts at Integer.MAX_VALUE, so no swipe qualifies until onCreate sets the pixel
     * value.
     */
    static int minSwipeDistance = Integer.MAX_VALUE;

    /**
     * Positions from the last ACTION_DOWN, compared with the matching ACTION_UP.
     */
    private float touchDownX, touchUpX;

    private float touchDownY, touchUpY;

    private void handleSwipe(int amount) {

        // A swipe moves header focus only when no event is showing, the header is visible and
        // startApp has built the presenter.
        if (findViewById(R.id.frame_event).getVisibility() != View.VISIBLE && findViewById(R.id.frame_header).getVisibility() == View.VISIBLE && headerPresenter != null) {
            headerPresenter.moveFocus(amount);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = event.getX();
                touchUpY = event.getY();

                float deltaX = touchUpX - touchDownX;
                float deltaY = touchUpY - touchDownY;

                // X轴滑动的距离超出最小滑动距离且大于Y轴滑动的距离
                if (Math.abs(deltaX) > minSwipeDistance && Math.abs(deltaY) < Math.abs(deltaX)) {

                    // Example with a 90 px minimum: down at (100, 200) and up at (300, 250) gives
                    // deltaX = 200 and deltaY = 50, so it counts as a left-to-right swipe and
                    // focus moves by -1. A deltaX of 80 would be ignored.
                    if (touchUpX > touchDownX) {
                        // Left to Right swipe action
                        handleSwipe(-1);
                    } else {
                        // Right to left swipe action
                        handleSwipe(1);
                    }

                }
                break;
        }
        // The event is also handed to onTouchEvent and then dispatched normally, so a swipe does
        // not keep taps from reaching the views.
        super.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public final void showRateDialog() {


        final String appName = getString(R.string.app_name);
        final String packageName = getPackageName();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.action_rate));
        // Not cancelable, so the back key and outside taps cannot close it; the user must pick a
        // button.
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.tip_rate, appName))
                .setNeutralButton(R.string.btn_like, new RateLikeListener(this, packageName))
                .setNegativeButton(R.string.btn_unlike, new RateDismissListener(this))
                .show();

    }

    @Override
    public final void showHeader() {
        // Engine callback; travelTo also sets this visibility from the current fragment's isBusy.
        findViewById(R.id.frame_header).setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideHeader() {
        findViewById(R.id.frame_header).setVisibility(View.GONE);
    }

    /**
     * The notifications, their line and the menu show and hide together.
     */
    @Override
    public final void showNotifications() {
        findViewById(R.id.frame_notifications).setVisibility(View.VISIBLE);
        findViewById(R.id.frame_notifications_line).setVisibility(View.VISIBLE);
        menu.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideNotifications() {
        findViewById(R.id.frame_notifications).setVisibility(View.GONE);
        findViewById(R.id.frame_notifications_line).setVisibility(View.GONE);
        menu.setVisibility(View.GONE);
    }

    //动画的开始
    public final boolean showSplash() {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so the first run counts as a new game. The flag is cleared at once, so
        // only that run gets the new-game splash.
        boolean isNewGame = prefs.getBoolean("new game", true);
        if (isNewGame) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("new game", false);
            editor.commit();
        }

        TextView label = new TextView(this);
        // The background resource is a frame animation; the cast below depends on it being an
        // AnimationDrawable.
        label.setBackgroundResource(R.anim.splash);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(26);
        label.setLayoutParams(params);

        //添加到父控件里面
        rootLayout.addView(label);

        final AnimationDrawable animation = (AnimationDrawable) label.getBackground();
        // Started through post, so the frame animation begins only after the label is attached to
        // the window.
        label.post(new SplashAnimationStarter(this, animation));

        // Example: a configured value of 100 gives 6800 ms, cut to 5800 ms for a new game.
        int splashAnimTime = getResources().getInteger(R.integer.config_splashAnimTime) * 68;

        //新游戏时提前1000ms结束splash动画
        if (isNewGame) {
            splashAnimTime -= 1000;
        }

        // With three values spread over 5000 ms, the text fades from transparent to white in the
        // first 2500 ms and holds white for the rest. ArgbEvaluator blends each color channel
        // instead of the raw int.
        ObjectAnimator fadeIn = ObjectAnimator.ofInt(label, "textColor", Color.TRANSPARENT, Color.WHITE, Color.WHITE);
        fadeIn.setDuration(5000);
        fadeIn.setEvaluator(new ArgbEvaluator());
        fadeIn.addListener(new SplashAnimatorListener(this, label));
        // fadeIn is not started here: SplashFinisher starts it only for a new game and otherwise
        // calls startApp directly.
        label.postDelayed(new SplashFinisher(this, isNewGame, label, fadeIn), splashAnimTime);

        // Every path returns true.
        return true;

    }

}
