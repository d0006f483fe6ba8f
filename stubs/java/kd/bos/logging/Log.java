/*
 * Stand-in for the host platform: a logger with the levels the module writes at.
 */
package kd.bos.logging;

public interface Log {

    void debug(String msg);

    void info(String msg);

    void error(String msg);

    void error(String msg, Throwable t);
}
