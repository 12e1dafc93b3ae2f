/*
 * Routes remote-control key events and focus changes for one activity across registered view nodes
 * (EventContext). Registering a view with a name, and optionally an enter listener, also attaches
 * the activity's global click listener to each focusable view in its subtree. onEvent finds the
 * context that owns the current focus by walking up the parent chain, then handles back, enter or
 * directional keys. Directional keys go to KeyNavigator, limited to contexts under any filter root
 * views, and Navigators then moves focus. Keys that arrive while no registered context has focus
 * go to the default back listener or the default event handler. A focus listener on the root tree
 * observer reports focus gains and losses to contexts and can centre the focused view in its
 * ScrollView.
 */
package org.quatetix.tv.common.event;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.quatetix.tv.common.ActivityContext;
import org.quatetix.tv.common.Logs;
import org.quatetix.tv.common.Navigators;
import org.quatetix.tv.common.Scrollers;
import org.quatetix.tv.common.Views;

/**
 * One instance serves one ActivityContext; its focus listener is attached once in the constructor
 * and is never removed in this class.
 */
public class EventManager {

    /**
     * Same tag as KeyNavigator, so log lines from both classes share one filter.
     */
    private static final String TAG = "【Navigator】";

    private final ActivityContext mActivityContext;
    /**
     * May be null; then init attaches nothing, and focus-change callbacks and scroll-to-centre
     * never run.
     */
    private final ViewTreeObserver mRootViewTreeObserver;


    /**
     * View恒等, 抛弃 equals 和 hashCode
     */
    private final ConcurrentHashMap<View, Boolean> filterRootViews = new ConcurrentHashMap<>(20);

    /**
     * 已注册的节点，过滤后用于焦点导航
     */
    private final List<EventContext> views = new ArrayList<>(20);
    /**
     * Off by default; scrollToCenterOnFocused reads it on every focus gain.
     */
    private boolean mEnableScrollToCenterOnFocused;

    /**
     * full EventContext Full Tree Map
     */
    private final ConcurrentHashMap<View, EventContext> viewMap = new ConcurrentHashMap<>(20);

    /**
     * Receives keys while focus is outside every registered context, and requestFocus calls it
     * with a null event, so an implementation must accept null.
     */
    @Nullable
    private EventHandler mDefaultEventHandler;

    /**
     * Takes the back key when no registered context has focus, or when the focused context has no
     * back listener; for back it is tried before mDefaultEventHandler.
     */
    @Nullable
    private OnKeyListener mDefaultBackListener;

    /**
     * The tree observer is read once here, so the focus listener is bound to the tree present at
     * construction time.
     */
    public EventManager(ActivityContext mActivityContext) {
        this.mActivityContext = mActivityContext;
        this.mRootViewTreeObserver = this.mActivityContext.getRootViewTreeObserver();
        init();
    }

    /**
     * The setters return this so they can be chained after construction.
     */
    public EventManager enableScrollToCenterOnFocused(boolean enable) {
        this.mEnableScrollToCenterOnFocused = enable;
        return this;
    }

    public EventManager setDefaultEventHandler(@Nullable EventHandler mDefaultEventHandler) {
        this.mDefaultEventHandler = mDefaultEventHandler;
        return this;
    }

    public EventManager setDefaultBackListener(@Nullable OnKeyListener mDefaultBackListener) {
        this.mDefaultBackListener = mDefaultBackListener;
        return this;
    }

    private void init(){
        if (this.mRootViewTreeObserver != null) {
            this.mRootViewTreeObserver.addOnGlobalFocusChangeListener(this::onFocusChangeListener);
        }
    }

    /**
     * Does nothing while a registered context owns focus; otherwise it calls the default handler
     * with a null event.
     */
    public void requestFocus() {
        EventContext context = getCurrentFocusedContext();
        if(context == null){
            if(this.mDefaultEventHandler != null){
                this.mDefaultEventHandler.onKey(null);
            }
        }
    }

    /**
     * Both contexts are resolved through ancestors, so when focus moves between two children of
     * one context, that same context gets a loss and then a gain, in that order.
     */
    public void onFocusChangeListener(View oldFocus, View newFocus) {
        EventContext oldContext = findBy(oldFocus);
        EventContext newContext = findBy(newFocus);

        if (oldContext != null) {
            oldContext.onFocusChange(oldFocus, false);
        }
        if (newContext != null) {
            newContext.onFocusChange(newFocus, true);
            // Only a gain inside a registered context triggers centring; a loss never scrolls.
            scrollToCenterOnFocused(newFocus);
        }
    }

    private void scrollToCenterOnFocused(View view){
        try{
            if(!this.mEnableScrollToCenterOnFocused || view == null){
                return;
            }
            // Uses the ScrollView that Views.findScrollView returns for the focused view; with
            // none, nothing scrolls.
            ScrollView scrollView = Views.findScrollView(view);
            if(scrollView == null){
                return;
            }
            final int[] scrollLocation = new int[2];
            final int[] viewLocation = new int[2];

            scrollView.getLocationOnScreen(scrollLocation);
            view.getLocationOnScreen(viewLocation);

            int scrollCentreY = scrollLocation[1] + scrollView.getHeight() / 2;
            int viewCentreY = viewLocation[1] + view.getHeight() / 2;
            int distance = viewCentreY - scrollCentreY;
            // The target scroll position shifts the current one by the gap between the two
            // centres. Example: ScrollView at screen y 100, height 600, centre 400; view at y 700,
            // height 100, centre 750; distance 350; from scrollY 0 the target is 350.
            int scrollY = scrollView.getScrollY() + distance;

            Logs.debug(TAG, "scroller(%dw x %dh): (%dx, %dy), centerY: %dy, focused(%dw x %dh): (%dx, %dy), centerY: %dy, scrollY: %dy, dy: %d, yScroll: %d",
                    scrollView.getWidth(), scrollView.getHeight(),
                    scrollLocation[0], scrollLocation[1], scrollCentreY,
                    view.getWidth(), view.getHeight(),
                    viewLocation[0], viewLocation[1], viewCentreY,
                    scrollView.getScrollY(), distance, scrollY);

            // Skips when the view is already centred. While the ScrollView is at the top, a
            // negative target is also skipped: view centre 50 above the scroller centre at scrollY
            // 0 gives -50, so no scroll.
            if(distance != 0 && (scrollView.getScrollY() != 0 || scrollY >= 0)){
                scrollView.smoothScrollTo(0, scrollY);
            }
        }catch (Throwable e){
            Logs.error(e, TAG, "scrollToCenterOnFocused");
        }
    }

    /**
     * Resolves the clicked view's context through its ancestors; a view outside every context is
     * ignored.
     */
    public void onClickListener(View view) {
        EventContext ctx = findBy(view);
        if(ctx != null){
            try{
                // -9 marks a context that is not a group; index and childFocusable feed only the
                // log line below.
                int index = ctx.isViewGroup() ? Views.getChildAt(view, ctx.getViewGroup()) : -9;
                boolean childFocusable = Views.canFocusable(view, false);
                Logs.debug(TAG, "onClickListener: %s, index: %d, focused: %b, focusable: %b, clickable: %b", ctx.getName(),
                        index, view.isFocused(), childFocusable, view.isClickable());
                // Views that are neither focusable nor clickable get neither focus nor the enter
                // callback.
                if(view.isFocusable() || view.isClickable()){
                    if(!Views.isFocused(view, true)){
                        // Focus moves to the clicked view before the enter listener runs, and that
                        // call passes fromClick true; the enter key path in onEvent passes false.
                        Views.requestFocus(view, false);
                    }
                    if(ctx.getEnterListener() != null){
                        Logs.debug(TAG, "onClickListener.onEnter");
                        ctx.getEnterListener().onEnter(view, true);
                    }
                }
            }catch (Throwable e){
                Logs.error(e, TAG, "OnGlobalFocusChangeListener");
            }
        }
    }

    /**
     * Recursive walk over the subtree; it does nothing at all when the activity has no global
     * click listener.
     */
    private void setGlobalClickListener(String ctxName, View view){
        if(view == null){
            return;
        }
        View.OnClickListener gOnClickListener = this.mActivityContext.getGlobalOnClickListener();
        if(gOnClickListener != null){
            String className = Views.getName(view);
            Logs.debug(TAG, "setGlobalClickListener: %s, class: %s, focusable: %b, clickable: %b", ctxName, className, view.isFocusable(), view.isClickable());
            if(view.isFocusable()){
                // ListView gets an item click listener that forwards the item view, because
                // AdapterView throws on setOnClickListener.
                if (view instanceof ListView){
                    ((ListView) view).setOnItemClickListener(((parent, itemView, position, id) -> gOnClickListener.onClick(itemView)));
                }else{
                    view.setOnClickListener(gOnClickListener);
                }
            }
            // Children are visited even when the group itself is not focusable, so focusable
            // descendants of plain containers are still wired.
            if(view instanceof ViewGroup){
                ViewGroup viewGroup = (ViewGroup)view;
                int n = viewGroup.getChildCount();
                for(int i=0; i < n; i++){
                    setGlobalClickListener(ctxName, viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * Returns the nearest registered view's context, starting at the view itself and going up
     * through View parents; it returns null once the chain reaches a non-View parent.
     */
    public EventContext findBy(View view){
        if(view != null){
            EventContext bView = null;
            while (view != null){
                bView = viewMap.get(view);
                if(bView != null){
                    return bView;
                }else{
                    if(view.getParent() instanceof View){
                        view = (View)view.getParent();
                    }else{
                        view = null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null view is ignored by both name-based overloads.
     */
    public synchronized void register(String name, View view) {
        if (view != null) {
            register(EventContext.create(name, view));
        }
    }

    public synchronized void register(String name, View view, OnEnterListener listener) {
        if (view != null) {
            register(EventContext.create(name, view).setEnterListener(listener));
        }
    }

    /**
     * A context whose view is already registered is dropped, so the first registration of a view
     * wins.
     */
    public synchronized void register(EventContext context) {
        if (context != null && context.getView() != null && !this.viewMap.containsKey(context.getView())) {
            this.views.add(context);
            this.viewMap.put(context.getView(), context);
            // Click listeners are attached only now, so children added to the subtree later are
            // not wired.
            setGlobalClickListener(context.getName(), context.getView());
        }
    }

    /**
     * A null array or null entries are skipped; adding a view twice has no extra effect.
     */
    public void addFilterRootViews(View... views) {
        for (int i = 0, n = views == null ? 0 : views.length; i < n; i++) {
            if (views[i] != null) {
                this.filterRootViews.put(views[i], true);
            }
        }
    }

    public void rmvFilterRootViews(View... views) {
        for (int i = 0, n = views == null ? 0 : views.length; i < n; i++) {
            if (views[i] != null) {
                this.filterRootViews.remove(views[i]);
            }
        }
    }

    public void cleanAllFilterRootViews() {
        this.filterRootViews.clear();
    }

    public boolean isEmptyFilterRootViews() {
        return this.filterRootViews.isEmpty();
    }

    /**
     * True when the view or any View ancestor is a filter root; the walk stops at the first parent
     * that is not a View.
     */
    public boolean isInFilterRootViews(View view) {
        if (view != null) {
            if (this.filterRootViews.containsKey(view)) {
                return true;
            }
            ViewParent viewParent = view.getParent();
            while (viewParent instanceof View) {
                if (this.filterRootViews.containsKey(viewParent)) {
                    return true;
                }
                viewParent = viewParent.getParent();
            }
        }
        return false;
    }

    /**
     * With no filter roots, the registered list itself is returned; otherwise a new list holds
     * only contexts whose view lies under a filter root.
     */
    private List<EventContext> filterNextNavContexts() {
        if (isEmptyFilterRootViews()) {
            return this.views;
        }
        List<EventContext> list = new ArrayList<>(this.views.size());
        for (EventContext e : this.views) {
            if (isInFilterRootViews(e.getView())) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Returns false for a null event, for a thrown error, and for keys that are not back, enter or
     * directional, including delete.
     */
    public boolean onEvent(@Nullable KeyEvent event) {
        if (event != null) {
            try {
                View currentFocus = this.mActivityContext.getCurrentFocus();
                EventContext currentView = this.getCurrentFocusedContext();
                // No registered context owns focus, so the key goes to the default listeners.
                if (currentView == null) {
                    Logs.debug(TAG, "onEvent(%d: %s): processDefaultEvent", event.getKeyCode(), EventKeys.getName(event.getKeyCode()));
                    return this.processDefaultEvent(event);
                }

                Logs.debug(TAG, "onEvent(%d: %s): current: %s", event.getKeyCode(), EventKeys.getName(event.getKeyCode()), currentView.getName());

                // A context's own back listener overrides the default back handling.
                if (EventKeys.isBack(event)) {
                    if (currentView.getBackListener() != null) {
                        return currentView.getBackListener().onKey(currentFocus, event);
                    }
                    else {
                        return this.processDefaultEvent(event);
                    }
                }
                else if (EventKeys.isDelete(event.getKeyCode())) {
                    // 删除键不处理
                }
                else if (EventKeys.isEnter(event.getKeyCode())) {
                    // The listener's work does not change the result; onEvent still returns false
                    // for enter.
                    if (currentView.getEnterListener() != null) {
                        currentView.getEnterListener().onEnter(this.mActivityContext.getCurrentFocus(), false);
                    }
                }
                else if (EventKeys.isNav(event.getKeyCode())) {
                    //全量过滤 filterRootViews
                    EventContext ctx = KeyNavigator.onNav(event, currentView, this.filterNextNavContexts());
                    // When the key would take focus out of the current context and that context
                    // ignores this key, the key is consumed and focus stays.
                    if(currentView != ctx && currentView.isIgnoreKey(event.getKeyCode())){
                        Logs.debug(TAG, "onEvent.isIgnoreKey(%d: %s): %s", event.getKeyCode(), EventKeys.getName(event.getKeyCode()), currentView.getName());
                        return true;
                    }
                    // Its result is onEvent's result for directional keys, whether or not a target
                    // was found.
                    boolean requestFocus = Navigators.requestFocus(event.getKeyCode(), currentView, ctx);
                    if(ctx != null){
                        Logs.debug(TAG, "onEvent.navToView(%d: %s): from(%s): %s(%d), to(%s): %s(%d), focus: %b",
                                event.getKeyCode(), EventKeys.getName(event.getKeyCode()),
                                currentView.getView().getClass().getSimpleName(), currentView.getName(), currentView.getLastChildFocusedPosition(),
                                ctx.getView().getClass().getSimpleName(), ctx.getName(), ctx.getLastChildFocusedPosition(),
                                requestFocus);
                        // Scrolling runs only for a found target and after focus has been
                        // requested.
                        Scrollers.scroll(ctx, event.getKeyCode());
                    }
                    return requestFocus;

                }
            }
            catch (Throwable e) {
                Logs.error(e, TAG, "onEvent");
            }
        }
        return false;
    }

    /**
     * 交给业务处理好
     */
    private boolean processDefaultEvent(KeyEvent event) {
        // Back goes to the default back listener when one is set, and the default handler is then
        // skipped; otherwise every key falls to the default handler, and the result is false when
        // that handler is absent.
        if (EventKeys.isBack(event.getKeyCode())) {
            if (this.mDefaultBackListener != null) {
                return this.mDefaultBackListener.onKey(this.mActivityContext.getCurrentFocus(), event);
            }
        }
        return this.mDefaultEventHandler != null && this.mDefaultEventHandler.onKey(event);
    }


    /**
     * Same ancestor walk as findBy, applied to the activity's current focus; returns null when
     * nothing has focus.
     */
    private EventContext getCurrentFocusedContext(){
        View currView = this.mActivityContext.getCurrentFocus();

        EventContext ctx = currView == null ? null : this.viewMap.get(currView);

        if(currView != null && ctx == null){
            View parentView;
            ViewParent viewParent = currView.getParent();
            while (viewParent instanceof View){
                parentView = (View)viewParent;
                ctx = viewMap.get(parentView);
                if(ctx != null){
                    return ctx;
                }
                viewParent = viewParent.getParent();
            }
        }
        return ctx;
    }



}
