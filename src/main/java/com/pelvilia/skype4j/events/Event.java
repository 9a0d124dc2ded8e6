package com.pelvilia.skype4j.events;

/**
 * Base class of every event the client fires.
 */
public abstract class Event {
}
