/*
 * Counterpart for the start of a transition: the other four callbacks default to no-ops, leaving
 * onTransitionStart as the single abstract method, so a lambda can implement it.
 */
package org.quatetix.tv.animation;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

public interface OnTransitionStart extends Transition.TransitionListener {
    @Override
    void onTransitionStart(@NonNull Transition transition);

    @Override
    default void onTransitionEnd(@NonNull Transition transition) {}

    @Override
    default void onTransitionCancel(@NonNull Transition transition) {}

    @Override
    default void onTransitionPause(@NonNull Transition transition) {}

    @Override
    default void onTransitionResume(@NonNull Transition transition) {}
}
