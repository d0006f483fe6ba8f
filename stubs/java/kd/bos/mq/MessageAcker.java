/*
 * Stand-in for the host platform: the answer a message consumer gives the queue, either that the
 * message is done (ack) or that it is dropped (discard).
 */
package kd.bos.mq;

public interface MessageAcker {

    void ack(String msgId);

    void discard(String msgId);
}
