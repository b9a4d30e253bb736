/*
 * Thin wrappers that turn objects into JSON text and back with a new Gson per call, and string
 * maps via JSONObject.
 */
package app.throttle

import com.google.gson.Gson
import org.json.JSONObject

object JsonConverter {

    fun <T> fromJson2(s:String,c:Class<T>)  :T  {
        return Gson().fromJson<T>(s, c)
    }

    fun <T> toJson2(obj:T) : String {
        return Gson().toJson(obj)
    }

    fun mapToJson(map:Map<String,String>) : String  {
        return JSONObject(map).toString()
    }

}
