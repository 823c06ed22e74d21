/*
 * Gives the app a server-issued uuid, kept in the private preferences file uuid_cache_file along
 * with a locally generated fallback device id and a bit flag of device fields that were once found
 * blank. getUUID2 calls prepareRequest first, which fills andId and merges this request's blank
 * fields into the stored flag, and only then calls readFlag, so the flag it reads already includes
 * this call's gaps. With a cached uuid and a nonzero flag, it returns the cache at once. If a
 * field marked blank earlier is now present, it also queues an update whose success clears those
 * bits. Otherwise it fetches a uuid synchronously and caches it.
 */
package com.sollevia.clouds.uuid

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.sollevia.clouds.uuid.model.BaseResponse
import com.sollevia.clouds.uuid.model.UUIDData
import com.sollevia.clouds.uuid.http.ApiClient
import com.sollevia.clouds.uuid.http.api.UUIDApi
import com.sollevia.clouds.uuid.http.request.UUIDRequest
import com.sollevia.clouds.uuid.interfaces.IUUIDRequestBuilder
import kotlin.random.Random
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UUIDHelper {
    companion object {
        @JvmStatic
        @Synchronized
        fun getUUID2(context: Context, builderIml: IUUIDRequestBuilder): UUIDData {
            val currentUuid = readCachedUuid(context)
            // The caller's implementation fills the fresh Builder and returns the built request.
            // prepareRequest may then overwrite andId, so it has to run before andId is checked
            // below.
            val request = builderIml.build(UUIDRequest.Builder())
            prepareRequest(context, request)
            val flag = readFlag(context)
            // A caller that set an empty base url gets back the same default url the Builder
            // starts with.
            if (TextUtils.isEmpty(request.baseUrl)) {
                request.baseUrl = "https://api.uuid-service.example/gw/user/"
            }
            // Flag 0 means no field is waiting to be reported. In that case, as with no cached
            // uuid, the else branch asks the server again even though a uuid may be cached.
            if (!TextUtils.isEmpty(currentUuid) && flag != 0) {
                // Collects bits for fields that were blank in an earlier call but are present now.
                // Example: stored flag 0x3 and a request with oaid but no imei; prepareRequest
                // adds 0x2, the flag stays 0x3, and only 0x1 is set here.
                var uneedUpdate = 0
                if (flag and 0x1 == 0x1) {
                    // 第一个标志位有效
                    if (request.getOaid().trim().isNotEmpty()) {
                        uneedUpdate = uneedUpdate or 0x1
                    }
                }
                if (flag and 0x2 == 0x2) {
                    // 第二个标志位有效
                    if (request.getImei().trim().isNotEmpty()) {
                        uneedUpdate = uneedUpdate or 0x2
                    }
                }
                // When this bit is set, prepareRequest has already put a cached or generated id
                // into andId, so the check below always passes and 0x4 is always reported.
                if (flag and 0x4 == 0x4) {
                    // 第三个标志位有效
                    if (request.andId.trim().isNotEmpty()) {
                        uneedUpdate = uneedUpdate or 0x4
                    }
                }
                try {
                    Log.d(
                        "UUID",
                        "UUID/getUUID,final need update field = 【$uneedUpdate】,thread = 【${Thread.currentThread().name}|${Thread.currentThread().id}】"
                    )
                    if (uneedUpdate != 0) {
                        // enqueue is asynchronous: the cached uuid is returned before the server
                        // answers.
                        ApiClient.factory.create(UUIDApi::class.java, request.baseUrl)
                            .updateUUID(request).enqueue(object : Callback<BaseResponse<*>> {
                                override fun onResponse(
                                    call: Call<BaseResponse<*>>,
                                    response: Response<BaseResponse<*>>
                                ) {
                                    if (response.isSuccessful) {
                                        // A missing body counts as code 0, not as success.
                                        if ((response.body()?.code() ?: 0) == 1) {
                                            // Clears only the bits just reported, starting from
                                            // the flag read in this call; with flag 0x3 and
                                            // uneedUpdate 0x1 it stores 0x2. Failed or rejected
                                            // updates leave the flag as it was, so the same bits
                                            // are sent again on the next call.
                                            saveFlag(context, flag and uneedUpdate.inv())
                                        }
                                    }
                                }

                                override fun onFailure(
                                    call: Call<BaseResponse<*>>,
                                    t: Throwable
                                ) {

                                }
                            })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return UUIDData(currentUuid)
            } else {
                try {
                    val retrofit = ApiClient.factory.create(UUIDApi::class.java, request.baseUrl)
                    // execute() blocks the calling thread until the server answers or the call
                    // throws.
                    val httpResponse = retrofit.getUUID(request).execute()
                    val response = "UUID/getUUID(),request = 【$request】," +
                            "httpResponse = 【$httpResponse】," +
                            "serverResponse = 【${httpResponse.body()}】," +
                            "thread = 【${Thread.currentThread().name}|${Thread.currentThread().id}】"
                    Log.d("UUID", response)
                    if (httpResponse.isSuccessful) {
                        if (httpResponse.body()?.code() == 1) {
                            // This path never clears flag bits, so fields marked blank stay marked
                            // and are sent as an update on a later call once they are present.
                            saveUuid(context, httpResponse.body()?.data()?.uuid() ?: "")
                            return httpResponse.body()?.data() ?: UUIDData("")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Reached when the fetch throws, the HTTP status is not successful, or the server code
            // is not 1.
            return UUIDData("")
        }


        /**
         * Skipping an empty value keeps a response without a uuid from erasing one that is already
         * cached.
         */
        @JvmStatic
        private fun saveUuid(context: Context, uuid: String) {
            if (!TextUtils.isEmpty(uuid)) {
                Log.d(
                    "UUID",
                    "UUID/getUUID,saveUUid=【$uuid】 to cache,thread = 【${Thread.currentThread().name}|${Thread.currentThread().id}】"
                )
                context.getSharedPreferences(
                    "uuid_cache_file",
                    Context.MODE_PRIVATE
                )
                    .edit()
                    .putString(
                        "uuid_cache_key",
                        uuid
                    )
                    .apply()
            }
        }

        @JvmStatic
        private fun prepareRequest(context: Context, request: UUIDRequest) {
            // Each bit is set when the matching field is blank: 0x1 oaid, 0x2 imei, 0x4 andId. The
            // result is added to the stored flag, whose bits only an accepted update clears.
            var flag = 0
            if (request.getOaid().trim().isEmpty()) {
                flag = flag or 0x1
            }
            if (request.getImei().trim().isEmpty()) {
                flag = flag or 0x2
            }
            // An andId made only of zeros, such as "0000", counts as blank too.
            if (request.andId.trim().isEmpty() || request.andId.trim().replace("0", "").isEmpty()) {
                flag = flag or 0x4
                // A generated id is stored under uuid_cache_aid_key and reused afterwards, so the
                // device keeps one fallback id across calls.
                val cachedAid = context.getSharedPreferences(
                    "uuid_cache_file",
                    Context.MODE_PRIVATE
                )
                    .getString("uuid_cache_aid_key", "") ?: ""
                if (TextUtils.isEmpty(cachedAid)) {
                    // 生成一个aid
                    var aid = "${System.currentTimeMillis()}"
                    if (16 - aid.length > 0) {
                        // With a 13-digit millisecond string, 16 - 13 = 3 and Random.nextInt(30)
                        // appends 0 to 29, giving 14 or 15 characters; at 16 or more digits
                        // nothing is appended.
                        aid = "$aid${Random.nextInt(((16 - aid.length) * 10))}"
                    }
                    context.getSharedPreferences("uuid_cache_file", Context.MODE_PRIVATE)
                        .edit()
                        .putString(
                            "uuid_cache_aid_key", aid
                        )
                        .apply()
                    request.andId = aid
                } else {
                    request.andId = cachedAid
                }
            }
            // OR-ing with the stored value means this method only ever adds bits. apply() updates
            // the in-memory preferences at once, so readFlag sees the merged value right
            // afterwards.
            saveFlag(
                context, flag or context.getSharedPreferences("uuid_cache_file", Context.MODE_PRIVATE)
                    .getInt("uuid_cache_flag", 0)
            )
        }

        @JvmStatic
        private fun readCachedUuid(context: Context): String {
            val cachedUUid = context.getSharedPreferences(
                "uuid_cache_file",
                Context.MODE_PRIVATE
            )
                .getString(
                    "uuid_cache_key",
                    ""
                )
                ?: ""
            Log.d(
                "UUID",
                "UUID/getUUID,read uuid=【$cachedUUid】 from cache,thread = 【${Thread.currentThread().name}|${Thread.currentThread().id}】"
            )
            return cachedUUid
        }

        @JvmStatic
        private fun readFlag(context: Context): Int {
            // The default 0x7 (all three bits) applies only when no flag was ever stored. In
            // getUUID2, prepareRequest has already stored one by this point.
            val flag =
                context.getSharedPreferences(
                    "uuid_cache_file",
                    Context.MODE_PRIVATE
                )
                    .getInt(
                        "uuid_cache_flag",
                        0x1 or 0x2 or 0x4
                    )
            Log.d(
                "UUID",
                "UUID/getFlag, flag=【$flag】,thread = 【${Thread.currentThread().name}|${Thread.currentThread().id}】"
            )
            return flag
        }

        @JvmStatic
        private fun saveFlag(context: Context, flag: Int) {
            context.getSharedPreferences(
                "uuid_cache_file",
                Context.MODE_PRIVATE
            )
                .edit()
                .putInt(
                    "uuid_cache_flag",
                    flag
                )
                .apply()
            Log.d(
                "UUID",
                "UUID/saveFlag, flag=【$flag】,thread = 【${Thread.currentThread().name}|${Thread.currentThread().id}】"
            )
        }
    }

}
