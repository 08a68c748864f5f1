/*
 * A plain holder for up to four lists of house identify records: a source list plus success,
 * processing and failed lists. It does no sorting or filtering of its own. Which constructor is
 * used decides which fields are filled, and any list not passed in stays null. Lists are stored by
 * reference, so later changes by the sender show through to whoever reads the event.
 */
package cn.aldevia.mine.event;

import androidx.annotation.NonNull;

import cn.aldevia.mine.house.model.HouseIdentify;

import java.util.List;

public class RefreshSortedHouseIdentifyEvent {
    /**
     * All four fields are public and mutable, so a reader can also replace a list after the event
     * is built.
     */
    public List<HouseIdentify> successList;
    public List<HouseIdentify> processingList;
    public List<HouseIdentify> failedList;
    public List<HouseIdentify> sourceList;

    /**
     * All four lists stay null until they are assigned directly.
     */
    public RefreshSortedHouseIdentifyEvent() {
    }

    /**
     * Only sourceList is set here, so success, processing and failed lists are null and readers
     * must check them.
     */
    public RefreshSortedHouseIdentifyEvent(@NonNull List<HouseIdentify> sourceList) {
        this.sourceList = sourceList;
    }

    public RefreshSortedHouseIdentifyEvent(@NonNull List<HouseIdentify> sourceList,
                                           @NonNull List<HouseIdentify> successList,
                                           @NonNull List<HouseIdentify> processingList,
                                           @NonNull List<HouseIdentify> failedList) {
        this.sourceList = sourceList;
        this.successList = successList;
        this.processingList = processingList;
        this.failedList = failedList;
    }

    /**
     * sourceList stays null with this constructor, unlike the four-argument one.
     */
    public RefreshSortedHouseIdentifyEvent(@NonNull List<HouseIdentify> successList,
                                           @NonNull List<HouseIdentify> processingList,
                                           @NonNull List<HouseIdentify> failedList) {
        this.successList = successList;
        this.processingList = processingList;
        this.failedList = failedList;
    }
}
