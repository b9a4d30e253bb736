// Stand-in for the RTR SDK's recognition languages: part of the vendor's closed engine API, not served by any registry.
package com.mitavik.mobile.rtr;

/**
 * Recognition languages.
 */
public enum Language {
    English,
    ChineseSimplified,
    ChineseTraditional
}
