/*
 * Appends an exception's message to a caller's builder, changing it, and returns the combined
 * text.
 */
package wear.api;

public abstract class LogMessageUtil {
    /**
     * @return 对原装日志信息append异常信息
     */
    public static String appendExceptionMessage(Exception e, StringBuilder log) {
        return log.append(e.getMessage())
                .toString();
    }
}
