/*
 * Declares debug, info and warn message sinks, also implemented natively inside Obvilia.
 */
package obvilia;

public interface Logger {
    void debug(String message);
    void info(String message);
    void warn(String message);
}
