package com.mitavik.mobile.rtr;

import androidx.annotation.CheckResult;

/**
 * <p>Tool for creating data capture profiles.</p>
 * <p>Data capture profile determines what kind of data is recognized and which schemes are used for this process.</p>
 * <p>Schemes describe model of the object being recognised. Field describe one individual specific piece of the information.</p>
 */
public interface IDataCaptureProfileBuilder {
    /**
     * <p>Checks and applies added schemes.</p>
     * <p>All changes in the profile take effect after the profile is checked with this method.</p>
     */
    void checkAndApply() throws ProfileCheckException;

    /**
     * <p>Add or replace scheme with the specified name.</p>
     *
     * @param schemeName Name of the scheme.
     */
    @CheckResult(suggest = "Call checkAndApply method to apply scheme configuration set by methods of the ISchemeBuilder class")
    ISchemeBuilder addScheme(String schemeName);

    /**
     * Sets languages for recognition of the fields.
     *
     * @param languages Languages to set.
     */
    @CheckResult(suggest = "Call checkAndApply to apply configuration")
    IDataCaptureProfileBuilder setRecognitionLanguage(Language... languages);

    /**
     * Each setter returns the builder for chaining. Changes take effect only after checkAndApply
     * on the profile builder.
     */
    interface IFieldBuilder {

        /**
         * <p>Sets field name.</p>
         *
         * @param name Name of the field.
         */
        IFieldBuilder setName(String name);

        /**
         * <p>Sets field regular expression.</p>
         *
         * @param regEx Null to unset, otherwise sets the regular expression to be used for text validation and correction in this field.
         */
        IFieldBuilder setRegEx(String regEx);

        /**
         * <p>Sets predicate to check field value. Predicate function must have no side-effects!</p>
         *
         * @param onValidate Predicate function to validate the field value.
         */
        IFieldBuilder setOnValidate(Predicate<String> onValidate);
    }

    /**
     * Calling addField with an existing name replaces that field, since field names are unique
     * within a scheme.
     */
    interface ISchemeBuilder {
        /**
         * Sets scheme name.
         *
         * @param name New name of the scheme.
         */
        ISchemeBuilder setName(String name);

        /**
         * <p>Adds or replaces field.</p> Field names must be unique within a scheme.
         *
         * @param fieldName Unique name of the field.
         */
        @CheckResult(suggest = "Call checkAndApply method to apply field configuration set by methods of the IFieldBuilder class")
        IFieldBuilder addField(String fieldName);
    }

    /**
     * <p>Predicate for data validation. Predicate function must have no side-effects!</p>
     *
     * @param <T> Type of value to check.
     */
    interface Predicate<T> {
        /**
         * <p>Evaluates this predicate on the given argument.</p>
         *
         * @param value the input argument
         * @return {@code true} if the input argument matches the predicate, otherwise {@code false}
         */
        boolean test(T value);
    }

    /**
     * Unchecked, so callers of checkAndApply are not forced to catch it even though it is
     * declared.
     */
    final class ProfileCheckException extends RuntimeException {
        /**
         * The constructors are package-private, so only this package raises this exception.
         */
        ProfileCheckException() {

        }

        ProfileCheckException(String message) {
            super(message);
        }

        ProfileCheckException(Throwable cause) {
            super(cause);
        }
    }
}
