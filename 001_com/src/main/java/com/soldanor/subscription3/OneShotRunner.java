package com.soldanor.subscription3;

class OneShotRunner extends Thread {

    final PeriodicRunner owner;

    OneShotRunner(PeriodicRunner runner) {
        super();
        this.owner = runner;
    }

    @Override
    public void run() {
        try {
            Scheduler.run(this.owner.firstQueue, this.owner.secondQueue);
        } catch (RuntimeException ex) {
            // failures of a single run are ignored
        } catch (Error ex) {
            // failures of a single run are ignored
        }
    }
}
