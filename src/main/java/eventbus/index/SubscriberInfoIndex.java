/*
 * Looks up prebuilt subscriber info for a given class.
 */
package eventbus.index;

public interface SubscriberInfoIndex {

    SubscriberInfo getSubscriberInfo(Class<?> someClass);

}
