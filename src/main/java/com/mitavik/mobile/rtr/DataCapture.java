package com.mitavik.mobile.rtr;

/**
 * <p>Contains some types used by data capture services.</p>
 */
public interface DataCapture {

    /**
     * <p>Data scheme.</p>
     */
    final class DataScheme {

        /**
         * The constructor is package-private, so only this package creates schemes. The fields
         * array is stored as given, not copied.
         */
        public final String Id;
        public final String Name;
        public final DataFieldInfo[] Fields;

        /**
         * Data scheme constructor.
         *
         * @param id     Scheme's identifier.
         * @param name   Scheme's name.
         * @param fields Information about fields provided by scheme.
         */
        DataScheme(String id, String name, DataFieldInfo[] fields) {
            Id = id;
            Name = name;
            Fields = fields;
        }
    }

    /**
     * Fields form a tree: a field with components is composite, and an empty components array
     * marks a primitive field.
     */
    final class DataFieldInfo {
        /** Field identifier */
        public final String Id;
        /** Field name */
        public final String Name;
        /** Information about components contained by field. This array is empty if this is primitive field. */
        public final DataFieldInfo[] Components;

        /**
         * Field information constructor.
         *
         * @param id         Field identifier.
         * @param name       Name.
         * @param components Information about components contained by field.
         */
        DataFieldInfo(String id, String name, DataFieldInfo[] components) {
            Id = id;
            Name = name;
            Components = components;
        }
    }

}
