/*
 * Adds one ext object, {"id","data","fail_if_unknown":false}, to the exts array of a JSON string
 * by text search and splicing, without parsing. When no "exts" text exists, a new "exts":[...],
 * pair is placed right after the first '{' that follows "header". Otherwise the object is put at
 * the front of the first '[' after "exts". The key and the value have their backslashes and quotes
 * escaped before they are spliced in.
 */
package app.sotp;

/**
 * 直接操作JSON字符串，往exts字段插入新字段
 */
public final class ExtsJsonInjector {

    /**
     * 往exts字段插入新字段 addExtsKey和addExtsValue
     * @param inputJson 待操作的json对象
     * @param addExtsKey 插入字段名
     * @param addExtsValue 插入字段值
     */
    public static String injectExts(String inputJson, String addExtsKey, String addExtsValue) {
        //找到是否有exts字段
        int extsIndex = inputJson.indexOf("exts");
        // indexOf finds the text exts anywhere in the string, including inside a value, not only
        // as a key.
        if (extsIndex == -1) {
            // 没有exts字段，新建一个
            int headerIndex = inputJson.indexOf("header");
            // The +6 skips the six letters of "header". For {"header":{"a":1}} the insert lands
            // after the second '{', giving {"header":{"exts":[{...}],"a":1}}.
            int insertIndex = inputJson.indexOf('{', headerIndex + 6) + 1;
            return insertAt(inputJson, addExtsKey, addExtsValue, insertIndex, true);
        } else {
            // 有exts字段，直接在数组开头插入
            int arrayStart = inputJson.indexOf('[', extsIndex + 4) + 1;
            return insertAt(inputJson, addExtsKey, addExtsValue, arrayStart, false);
        }
    }

    /**
     * 字符串截取方式插入key的值
     * @param inputJson 待操作的json对象
     * @param addExtsKey 插入字段名
     * @param addExtsValue 插入字段值
     * @param insertIndex 插入的位置的下标
     * @param createExts 是否需要新建exts字段
     */
    private static String insertAt(String inputJson, String addExtsKey, String addExtsValue, int insertIndex, boolean createExts) {
        // The result is the prefix, the new text, then the unchanged suffix from insertIndex.
        StringBuilder sb = new StringBuilder();
        //手动拼接
        sb.append(inputJson.substring(0, insertIndex));
        // 不存在key
        if (createExts) {
            sb.append("\"exts\":[");
        }
        sb.append(buildExtJson(addExtsKey, addExtsValue));
        if (createExts) {
            sb.append("],");
        } else if (!inputJson.substring(insertIndex).trim().startsWith("]")) {
            sb.append(',');
        }
        sb.append(inputJson.substring(insertIndex));
        return sb.toString();
    }


    /**
     * 生成插入数据
     * @param addExtsKey 插入字段名
     * @param addExtsValue 插入字段值
     * @return JSON字符串
     */
    private static String buildExtJson(String addExtsKey, String addExtsValue) {
        // Values are spliced in after escaping. A null key or value becomes the text null between
        // quotes through string concatenation.
        return "{" +
                "\"id\":\"" + escapeJson(addExtsKey) + "\"," +
                "\"data\":\"" + escapeJson(addExtsValue) + "\"," +
                "\"fail_if_unknown\":false" +
                "}";
    }

    // 转义JSON字符串值中的反斜杠和双引号
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added before quotes in the second
        // replace are not doubled again.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
