/*
 * On each timer tick, uses up one of the host's skipTicks if any remain, resets a negative count
 * to zero, and otherwise calls pulse on the host's target.
 */
package app.ui;

import java.util.TimerTask;

/**
 * Pulse timer task
 *
 */
class PulseTask extends TimerTask {

    /** Pulse host */
    private final TickHost owner;

    /**
     * Create pulse tick
     */
    PulseTask(TickHost owner) {
        super();
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        if (owner.skipTicks > 0) {
            --owner.skipTicks;
        } else if (owner.skipTicks < 0) {
            owner.skipTicks = 0;
        } else {
            owner.getTarget().pulse();
        }
    }
}
