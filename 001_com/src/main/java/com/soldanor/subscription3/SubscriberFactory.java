package com.soldanor.subscription3;

/**
 * The subscriber of a subscribe command.
 */
final class SubscriberFactory extends AbstractSubscribeCommand {

    private SubscriberFactory(SubscribeCommand command) {
        super(command);
    }

    /** @return the subscriber of {@code command}; {@code args} are none */
    static Subscriber createSubscriber(Class<SubscriberFactory> type, SubscribeCommand command, Object[] args) {
        return new SubscriberFactory(command);
    }
}
