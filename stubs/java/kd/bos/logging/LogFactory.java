/*
 * Stand-in for the host platform: gives a Log per class, written through java.util.logging (debug
 * at FINE, info at INFO, error at SEVERE).
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            public void debug(String msg) {
                logger.fine(msg);
            }

            public void info(String msg) {
                logger.info(msg);
            }

            public void error(String msg) {
                logger.severe(msg);
            }

            public void error(String msg, Throwable t) {
                logger.log(Level.SEVERE, msg, t);
            }
        };
    }
}
