/*
 * Lets a caller handle only the end of an androidx transition: every other TransitionListener
 * callback has an empty default, so a lambda can supply onTransitionEnd alone.
 */
package org.quatetix.tv.animation;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

/**
 * 结束动画
 */
public interface OnTransitionEnd extends Transition.TransitionListener {
    @Override
    default void onTransitionStart(@NonNull Transition transition) {}

    @Override
    void onTransitionEnd(@NonNull Transition transition);

    @Override
    default void onTransitionCancel(@NonNull Transition transition) {}

    @Override
    default void onTransitionPause(@NonNull Transition transition) {}

    @Override
    default void onTransitionResume(@NonNull Transition transition) {}
}
