/*
 * Stand-in for the host platform: a consumer of the host's message queue. The queue delivers each
 * message with its id and resend flag, and the consumer answers through the acker.
 */
package kd.bos.mq;

public interface MessageConsumer {

    void onMessage(Object msg, String msgId, boolean isResend, MessageAcker acker);
}
