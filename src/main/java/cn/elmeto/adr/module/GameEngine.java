/*
 * Holds the single game engine: the module registry keyed by id, the saved State, sound, and a
 * table of delayed tasks keyed by their Runnable and posted to a handler on the activity's main
 * looper. start enters the opening scene and begins the one-second income tick. pause cancels the
 * posted tasks but keeps their entries, and resume re-posts them with the time they have left.
 * travelTo switches scenes through the LocationModule and header modules, and the show methods
 * send text to the popmsg and notifications modules when those exist. Static helpers other than
 * getInstance only look up the existing instance and never create one.
 */
package cn.elmeto.adr.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.elmeto.adr.module.callback.CountCallback;
import cn.elmeto.adr.module.contracts.PopupSink;
import cn.elmeto.adr.module.eventflow.HeaderComponent;
import cn.elmeto.adr.module.eventflow.NotificationsComponent;
import cn.elmeto.adr.module.storage.State;
import cn.elmeto.adr.module.storage.StatusMessage;
import cn.elmeto.tools.FileUtils;
import cn.elmeto.tools.SoundPlayer;
import cn.elmeto.tools.Translator;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.zallatec.adr.R;
import org.zallatec.analytics.Analytics;

public final class GameEngine {

    /**
     * Static switches read across the engine: verboseLog together with timingLog turns on
     * per-status timing logs, and fileLog mirrors log to a file that destroy closes.
     */
    public static boolean verboseLog   = false;
    public static boolean timingLog    = false;
    public static boolean fileLog      = false;
    public static boolean strictMode   = false;
    Map<String, Module>     modules;
    private Activity        activity;
    private Analytics       analytics;
    private State           state;
    private SoundPlayer     soundPlayer;
    /**
     * Holds one entry per Runnable: postDelayed replaces an earlier task for the same key, and an
     * entry is removed when its task runs or through cancelTask.
     */
    Map<Runnable, DelayedTask> pendingTasks;
    /**
     * An EngineHandler on the activity's main looper, so posted tasks and status messages are
     * handled on the UI thread.
     */
    Handler         handler;
    public String   currentLocation;

    /**
     * Counts the incomes down once a second while the game runs; pause holds it with the other
     * tasks.
     */
    private final Runnable incomeTick = new Runnable() {
        @Override
        public void run() {
            state.collectIncome();
            // Re-registers itself for the next second; DelayedTaskRunnable already removed its old
            // entry before this ran.
            schedule(this, 1000L);
        }
    };

    /**
     * The State is loaded here, so modules constructed later can read it through getState.
     */
    private GameEngine (Activity activity) {
        log("New Engine:" + this);
        this.activity = activity;
        this.pendingTasks = new HashMap<Runnable, DelayedTask>();
        // This is only logged here; travelTo checks again and skips the callback when the activity
        // lacks CountCallback.
        if (!(activity instanceof CountCallback)) {
            log("mCtx should implements ITravelTo");
        }
        this.state = State.load(activity);
        this.modules = new HashMap<String, Module>();
        this.handler = new EngineHandler(this, activity.getMainLooper());
        this.analytics = Analytics.getInstance();
    }

    public static GameEngine instance = null;

    /**
     * Lazy singleton: the first call with an activity builds the engine, while a null activity
     * only looks it up and gets null before that or after destroy.
     */
    public static GameEngine getInstance(Activity activity) {
        if (instance == null) {
            if (activity == null) {
                Logger.d("Engine not inited");
                return null;
            }
            instance = new GameEngine(activity);
        }
        return instance;
    }

    private static void playSound(int resourceID) {
        // The static sound helpers do nothing before an engine exists or before start creates the
        // SoundPlayer.
        GameEngine sharedInstance = getInstance(null);
        if ((sharedInstance != null) && (sharedInstance.soundPlayer != null)) {
            sharedInstance.soundPlayer.playSound(resourceID);
        }
    }

    public final void pushNotification(String message) {
        // Messages are dropped silently when no notifications module is registered under that id.
        Module module = this.modules.get("notifications");
        NotificationsComponent notifications = null;
        if ((module instanceof NotificationsComponent)) {
            notifications = (NotificationsComponent)module;
        }
        if (notifications != null) {
            notifications.addMessage(message);
        }
    }

    /**
     * Cancelling first keeps one pending task per Runnable, so rescheduling restarts the delay
     * instead of queueing a second run.
     */
    public static void postDelayed(Runnable forRunnable, long timeDelayInMillisecond) {
        GameEngine sharedInstance = getInstance(null);
        if (sharedInstance != null) {
            sharedInstance.cancelTask(forRunnable);
            new DelayedTask(sharedInstance, forRunnable, timeDelayInMillisecond).start();
        }
    }

    public final void cancelTask(Runnable runnable) {
        if (this.pendingTasks.containsKey(runnable)) {
            DelayedTask task = this.pendingTasks.get(runnable);
            task.cancel();
            // The table entry is removed too, so a later resume does not post the task again.
            if (task.engine.pendingTasks.containsKey(task.task)) {
                task.engine.pendingTasks.remove(task.task);
            }
        }
    }

    public static boolean isWorld() {
        return isLocation("world");
    }

    public static boolean isLocation(String location) {
        GameEngine engine = getInstance(null);
        if (engine == null) {
            return false;
        }
        // The match ignores case, and the result is false while no location is set, since
        // equalsIgnoreCase(null) is false.
        return location.equalsIgnoreCase(engine.currentLocation);
    }

    public final void showDelta(String name, int delta) {
        // Example: wood with delta 3 shows the translated name then " +3"; with -2 the number
        // brings its own minus sign; zero shows nothing.
        if (delta > 0) {
            showToast(Translator.translate(name) + " +" + delta);
        } else if (delta < 0) {
            showToast(Translator.translate(name) + delta);
        }
    }

    public final void trackEvent(String event, String name) {
        Log.d("lq", "cat:" + event + " act:" + name);
        com.xiaomi.e.a.a_2.a(event, name);
    }

    private static void switchMusic(int resourceID) {
        GameEngine sharedInstance = getInstance(null);
        if ((sharedInstance != null) && (sharedInstance.soundPlayer != null)) {
            sharedInstance.soundPlayer.setMusic(resourceID);
        }
    }

    public final void showPopup(String title, String message, Runnable okAction) {
        Module module = this.modules.get("popmsg");
        // A null title falls back to the Tips key, which the popup path translates.
        if (title == null) {
            title = "Tips";
        }
        // The popmsg module shows translated text; without it, a platform dialog shows the raw
        // strings. The tips sound plays either way.
        if (module instanceof PopupSink) {
            ((PopupSink) module).showPopup(Translator.translate(title), Translator.translate(message), okAction);
        } else {
            new AlertDialog.Builder(this.activity).setTitle(title).setMessage(message).show();
        }
        playSound(R.raw.tips);
    }

    public final void showStats(Map<String, Integer> stats) {
        if ((stats == null) || (stats.size() <= 0)) {
            return;
        }
        pushNotification(formatStats(stats));
    }

    /**
     * Joins the entries in map iteration order, and values of zero or more get a plus sign.
     * Example: {wood=5, fur=-2} gives "wood +5 ,fur-2 " with the names translated.
     */
    private static String formatStats(Map<String, Integer> stats) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        Iterator<Map.Entry<String, Integer>> iterator = stats.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            if (first) {
                first = false;
            } else {
                builder.append(",");
            }
            builder.append(Translator.translate(entry.getKey()));
            if (entry.getValue() >= 0) {
                builder.append(" +");
            }
            builder.append(entry.getValue()).append(" ");
        }
        return builder.toString();
    }

    public final void showLines(String[] lines) {
        StringBuilder builder = null;
        // The lines are joined with CRLF into one toast.
        for (String line : lines) {
            if (builder == null) {
                builder = new StringBuilder();
            } else {
                builder.append("\r\n");
            }
            builder.append(line);
        }
        showToast(builder.toString());
    }

    private HeaderComponent getHeader() {
        Module module = this.modules.get("header");
        return module instanceof HeaderComponent ? (HeaderComponent) module : null;
    }

    /**
     * The first module registered under an id wins; later ones with the same getId are logged and
     * ignored.
     */
    public final void addModule(Module component) {
        String id = component.getId();
        if (this.modules.containsKey(id)) {
            Logger.d("double add Module:" + id);
        } else {
            this.modules.put(id, component);
        }
    }

    /**
     * Does nothing without a header module, so the header must be added before locations call
     * register.
     */
    public final void registerLocation(LocationModule location) {
        HeaderComponent header = getHeader();
        if (header != null) {
            header.addEntry(location);
        }
    }

    public static void schedule(Runnable forRunnable, long delay) {
        postDelayed(forRunnable, delay);
    }

    public final void showMessage(String header, String content) {
        showPopup(header, content, null);
    }

    public final void showStatsToast(Map<String, Integer> stats) {
        if ((stats == null) || (stats.size() <= 0)) {
            return;
        }
        showToast(formatStats(stats));
    }

    
    /**
     * @param location 场景名称
     * 换场景时调用，保存新场景名称
     */
    public static void travelTo(String location) {
        GameEngine engine = getInstance(null);
        if (engine == null) {
            return;
        }

        // Empty, null or "undefined" names are ignored, and so is a move to the current location.
        if (TextUtils.isEmpty(location) || location.compareToIgnoreCase("undefined") == 0) {
            Logger.d("locationName is empty");
            return;
        }
        if (location.equalsIgnoreCase(engine.currentLocation)) {
            return;
        }
        log("engine travel to " + location + " from " + engine.currentLocation);
        // 找到对应场景
        Module module = engine.modules.get(location);
        if (module == null) {
            log("location not found:" + location);
            return;
        }
        if (!(module instanceof LocationModule)) {
            log("target is not a location module:" + location);
            return;
        }
        LocationModule locationModule = (LocationModule) module;
        // The target is initialized before arrival so that onArrival can rely on onInit having
        // run.
        if (!locationModule.isInitialized()) {
            locationModule.ensureInit();
        }
        String id = locationModule.getId();// 获取地图id
        // 设置header的焦点
        HeaderComponent header = engine.getHeader();
        if (header != null) {
            header.setFocus(id);
        }

        locationModule.onArrival();
        if ((engine.activity instanceof CountCallback)) {
            // The direction is the header index distance from the old location to the new one, or 0
            // without a header. It must run before currentLocation is overwritten.
            int direction = 0;
            if (header != null) {
                direction = header.indexDiff(engine.currentLocation, location);
            }
            ((CountCallback) engine.activity).travelTo(location, direction);
        } else {
            Logger.d("mCtx should implements ITravelTo");
        }

        // Updated last, so onArrival, the header and the callback all still see the previous
        // location.
        engine.currentLocation = location;
    }

    public static GameEngine getEngine() {
        return getInstance(null);
    }

    public static Activity getActivity() {
        // Reads the instance directly, so this is usable only between getInstance(activity) and
        // destroy.
        return getInstance(null).activity;
    }

    /**
     * Unknown ids are ignored; a known module is initialized if needed and then gets onEnter with
     * the trigger.
     */
    public final void refreshModule(String id, String trigger) {
        if (!this.modules.containsKey(id)) {
            return;
        }
        Module module = this.modules.get(id);
        module.ensureInit();
        module.onEnter(trigger);
    }

    public final void resume() {
        log("engine resume");
        if (this.soundPlayer != null) {
            this.soundPlayer.resume();
        }
        Translator.detectLanguage();
        // The tasks are copied first: a task whose time has passed runs inside start, removes its
        // own entry and may schedule a new one, which would otherwise change the map during
        // iteration.
        List<DelayedTask> list = new ArrayList<DelayedTask>();
        for (DelayedTask task : this.pendingTasks.values()) {
            list.add(task);
        }
        for (DelayedTask task : list) {
            task.start();
        }
        list.clear();
        // Offline income is credited on every resume as well as on start.
        this.state.collectOfflineIncome();
        com.xiaomi.e.a.a_2.a(this.activity, "engine");
    }

    public final void showNotification(String s) {
        pushNotification(s);
    }

    public final void pause() {
        log("engine pause");
        // Only the handler callbacks are removed; the entries stay in pendingTasks so resume can
        // restart them with their remaining time.
        for (DelayedTask task : this.pendingTasks.values()) {
            task.cancel();
        }
        this.state.save(this.activity);
        if (this.soundPlayer != null) {
            this.soundPlayer.pause();
        }
        com.xiaomi.e.a.a_2.b();
    }

    public final void destroy() {
        log("engine destroy");
        // Drops every queued task and status message, and clearing instance lets the next
        // getInstance(activity) build a fresh engine.
        this.handler.removeCallbacksAndMessages(null);
        instance = null;
        if (this.soundPlayer != null) {
            this.soundPlayer.release();
        }
        Translator.saveMissingTranslations();
        if (fileLog) {
            FileUtils.closeLog();
        }
    }

    public final void showTips(String s) {
        showPopup(null, s, null);
    }

    public final void sendStatus(StatusMessage componentMessage) {
        // Delivered later on the main looper to EngineHandler, which fans it out to the
        // initialized modules.
        Message obtainMessage = this.handler.obtainMessage(MessageType.STATUS_UPDATE.ordinal());
        obtainMessage.obj = componentMessage;
        this.handler.sendMessage(obtainMessage);
    }

    /**
     * Every initialized module's view redraws everything.
     */
    public final void refreshViews() {
        for (Module module : this.modules.values()) {
            if (module.isInitialized()) {
                module.sendViewEvent("all", "all");
            }
        }
    }

    public final State getState() {
        return this.state;
    }

    public final void showToast(String s) {
        // With a popmsg PopupSink the text is queued there; otherwise it shows as a short platform
        // toast and also goes to the notifications log.
        Module module = modules.get("popmsg");
        if (module instanceof PopupSink) {
            ((PopupSink) module).enqueue(s);
        } else {
            Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
            pushNotification(s);
        }
    }

    public static void log(String msg) {
        Logger.i(msg);
        if (fileLog) {
            FileUtils.appendLog(msg);
        }
    }

    /**
     * Repeated calls run onInit only once, and unknown names are ignored.
     */
    public final void initModule(String moduleName) {
        Module module = modules.get(moduleName);
        if (module != null) {
            module.ensureInit();
        }
    }

    /**
     * The SoundPlayer is created here, so sound helpers stay silent before start, and
     * State.upgrade runs before any of its fields are read.
     */
    public final void start() {
        log("engine start");
        Translator.detectLanguage();
        this.soundPlayer = new SoundPlayer(activity, new int[] {
                R.raw.btn_ok, R.raw.btn_failed, R.raw.action_failed, R.raw.hurt, R.raw.move, R.raw.fire, R.raw.win, R.raw.lost, R.raw.attack_unarmed, R.raw.enemy });
        this.state.upgrade();
        // At home only the room is entered; away from it, room, outside and path are initialized
        // before the world scene is entered.
        if (this.state.atHome) {
            travelTo("room");
        } else {
            initModule("room");
            initModule("outside");
            initModule("path");
            travelTo("world");
        }
        // These may repeat inits done above, and ensureInit makes those repeats do nothing.
        if (this.state.stores.has("wood")) {
            initModule("outside");
        }
        if ((this.state.buildings.has("trading post")) || (this.state.stores.has("compass"))) {
            initModule("path");
        }
        if (this.state.buildings.has("ship")) {
            initModule("ship");
        }
        this.state.collectOfflineIncome();
        // Starts the self-rescheduling income tick one second after start.
        schedule(incomeTick, 1000L);
    }

    public final void setTitle(String title) {
        // Requires a header module, since getHeader returns null without one.
        getHeader().sendViewEvent("title", title);
    }

    public final void showPathProgress() {
        initModule("path");
        trackEvent("progress", "path");
    }

    public final void toggleSound() {
        // Needs start to have created the SoundPlayer.
        if (soundPlayer.isMuted()) {
            soundPlayer.setMuted(false);
        } else {
            soundPlayer.setMuted(true);
        }
    }

    public static void playAttackSound(String attackType) {
        int rid;
        // Mapping: punch uses the unarmed sound, shoot and blast use the gun, and lob uses the
        // bomb; enemy, blade attacks and any other type use the sword.
        if (("enemy".equals(attackType))) {
            rid = R.raw.sword;
        }
        else if (("punch".equals(attackType))) {
            rid = R.raw.attack_unarmed;
        }
        else if (("stab".equals(attackType) || "swing".equals(attackType)
                || "slash".equals(attackType) || "thrust".equals(attackType))) {
            rid = R.raw.sword;
        }
        else if (("shoot".equals(attackType) || "blast".equals(attackType))) {
            rid = R.raw.gun;
        }
        else if (("lob".equals(attackType))) {
            rid = R.raw.bomb;
        }
        else {
            rid = R.raw.sword;
        }
        playSound(rid);
    }

    public static void playButtonClick() {
        playSound(R.raw.btn1);
    }

    public static void playButtonFailed() {
        playSound(R.raw.btn_failed);
    }

    public static void playActionFailed() {
        playSound(R.raw.action_failed);
    }

    /**
     * switchMusic hands the track to setMusic, switching the background music.
     */
    public static void playMainBgm() {
        switchMusic(R.raw.bg_main);
    }

    public static void playMapBgm() {
        switchMusic(R.raw.bg_map);
    }

    public static void playMove() {
        playSound(R.raw.move);
    }

    public static void playWin() {
        playSound(R.raw.win2);
    }

    public static void playDie() {
        playSound(R.raw.die2);
    }

    public static void playFire() {
        playSound(R.raw.fire);
    }

    public static void playMeetNpc() {
        playSound(R.raw.meetnpc);
    }
}
