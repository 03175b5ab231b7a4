/*
 * Chooses how TriggerManager.start runs a task: IMMEDIATELY uses the default start below, while
 * both background constants defer through startBackground. TriggerManager also compares against
 * BACKGROUND_STICKY to queue such tasks again after every run.
 */
package com.mirato.tg.live.autoclean;

public enum TriggerType {

    IMMEDIATELY,

    BACKGROUND {
        @Override
        public void start(ITriggerTask task) {
            TriggerManager.startBackground(task);
        }
    },

    BACKGROUND_STICKY {
        @Override
        public void start(ITriggerTask task) {
            TriggerManager.startBackground(task);
        }
    };


    public void start(ITriggerTask task) {
        TriggerManager.startImmediately(task);
    }
}
