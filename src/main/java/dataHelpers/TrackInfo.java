package dataHelpers;

import java.util.HashSet;
import java.util.Set;

/**
 * Data container for GA report
 */
public class TrackInfo {

    //sub domain
    public String url;

    //ga track Id
    public Set<String> gaTrackIdSet = new HashSet<>();

    //is io tracking code present
    public boolean ioTrackPresent;

    /**
     * Ids print in HashSet iteration order, which can differ from insertion order.
     */
    @Override
    public String toString() {
        return "TrackInfo{" +
                "url='" + url + '\'' +
                ", gaTrackIdSet=" + gaTrackIdSet +
                ", ioTrackPresent=" + ioTrackPresent +
                '}';
    }
}
