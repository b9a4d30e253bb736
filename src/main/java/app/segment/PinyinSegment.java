package app.segment;

/**
 * A dictionary word found in a text: where it starts and how many chars it covers.
 */
public interface PinyinSegment {

    int getStart();

    int length();
}
