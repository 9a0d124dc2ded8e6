/*
 * Contract for handlers that act on a parsed Intercom webhook body.
 */
package belnoRex.intercom.eventHandlers;

import belnoRex.intercom.models.IntercomWebhookBody;

public interface IntercomEventHandler {
    void handle(IntercomWebhookBody intercomWebhookBody);
}
