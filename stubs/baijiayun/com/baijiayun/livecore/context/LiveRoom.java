/*
 * Stand-in for the Baijiayun live SDK (not served by the registry): the room a successful launch
 * hands over (never, here), with its class start and end events.
 */
package com.baijiayun.livecore.context;

public interface LiveRoom {
    boolean isClassStarted();

    Events getObservableOfClassStart();

    Events getObservableOfClassEnd();

    interface Events {
        void subscribe(Observer observer);
    }

    interface Observer {
        void onNext(Integer value);
    }
}
