/*
 * Holds the one shared WearApiClient, built when this class first initializes.
 */
package wear.api;

// 单例模式
public abstract class SingletonHolder {
    public static final WearApiClient INSTANCE = new WearApiClient();
}
