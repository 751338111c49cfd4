/*
 * Concatenates two strings; a null first throws NullPointerException, a null second becomes
 * "null".
 */
package wear.api;

public abstract class StringUtils2
{
  public static String concat(String first, String second)
  {
    return new StringBuilder(first).append(second).toString();
  }
}
