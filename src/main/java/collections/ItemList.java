package collections;

/**
 * A read-only list view that gives a count and access to each item by its position.
 */
public interface ItemList<T> {

    /**
     * Returns the number of items.
     *
     * @return the number of items
     */
    int size();

    /**
     * Returns the item at the given position.
     *
     * @param position
     *            the item position
     * @return the item of the given position
     */
    T getItem(int position);

}
