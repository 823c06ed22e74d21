/*
 * Holds the device and app description sent to the uuid service, built once from a
 * UUIDRequest.Builder that the caller fills through chained setters. The constructor copies every
 * Builder value into fields tagged with @SerializedName, and toString renders those fields as JSON
 * with Gson, which is the text UUIDHelper writes to its logs. Only andId and baseUrl stay writable
 * after construction, so the helper can swap in a fallback id and a default url. getImei and
 * getOaid are read-only views used for the helper's blank-field checks.
 */
package com.sollevia.clouds.uuid.http.request

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class UUIDRequest(builder: UUIDRequest.Builder) {
    @SerializedName("os")
    private var os: String = ""

    @SerializedName("osVersion")
    private var osVersion: String = ""

    @SerializedName("manufacturer")
    private var manufacturer: String = ""

    @SerializedName("deviceBrand")
    private var deviceBrand: String = ""

    @SerializedName("model")
    private var model: String = ""

    @SerializedName("versionName")
    private var versionName: String = ""

    @SerializedName("pkgName")
    private var pkgName: String = ""

    /**
     * Defaults to 1 here and in the Builder.
     */
    @SerializedName("apiFlag")
    private var apiFlag: Int = 1

    @SerializedName("mac")
    private var mac: String = ""

    /**
     * Public so UUIDHelper.prepareRequest can replace a blank or all-zero id after the request is
     * built.
     */
    @SerializedName("andId")
    var andId: String = ""

    @SerializedName("imei")
    private var imei: String = ""

    @SerializedName("oaid")
    private var oaid: String = ""

    @SerializedName("resolution")
    private var resolution: String = ""

    @SerializedName("language")
    private var language: String = ""

    @SerializedName("carrier")
    private var carrier: String = ""

    @Transient
    var baseUrl = ""

    @SerializedName("osApi")
    private var osApi: Int = 0

    @SerializedName("versionCode")
    private var versionCode: Int = 0

    @SerializedName("chid")
    private var chid: Int = 0

    @SerializedName("subchid")
    private var subchid: Int = 0

    @SerializedName("productId")
    private var productId: Int = 0

    @SerializedName("rid")
    private var rid: Int = 0

    /**
     * Serialized under the plural key "screenHeights", unlike screenWidth; the key comes from the
     * annotation, so renaming the field leaves it unchanged.
     */
    @SerializedName("screenHeights")
    private var screenHeight: Int = 0

    @SerializedName("screenWidth")
    private var screenWidth: Int = 0

    @SerializedName("sdStorage")
    private var sdStorage: Float = 0f

    @SerializedName("dataStorage")
    private var dataStorage: Float = 0f

    /**
     * Copies one field at a time. A field added to both classes needs its own line here, or it
     * keeps its declared default.
     */
    init {
        this.os = builder.getOs()
        this.osVersion = builder.getOsVersion()
        this.osApi = builder.getOsApi()
        this.manufacturer = builder.getManufacturer()
        this.deviceBrand = builder.getDeviceBrand()
        this.model = builder.getModel()
        this.versionCode = builder.getVersionCode()
        this.versionName = builder.getVersionName()
        this.chid = builder.getChid()
        this.subchid = builder.getSubchid()
        this.pkgName = builder.getPkgName()
        this.productId = builder.getProductId()
        this.rid = builder.getRid()
        this.apiFlag = builder.getApiFlag()
        this.mac = builder.getMac()
        this.andId = builder.getAndId()
        this.imei = builder.getImei()
        this.oaid = builder.getOaid()
        this.resolution = builder.getResolution()
        this.screenHeight = builder.getScreenHeight()
        this.screenWidth = builder.getScreenWidth()
        this.sdStorage = builder.getSdStorage()
        this.dataStorage = builder.getDataStorage()
        this.language = builder.getLanguage()
        this.carrier = builder.getCarrier()
        this.baseUrl = builder.getBaseUrl()
    }

    override fun toString(): String {
        // Creates a new Gson on every call. The output uses the @SerializedName keys and leaves
        // out baseUrl.
        return Gson().toJson(this)
    }

    /**
     * Read-only: outside code can check imei and oaid but, unlike andId, cannot replace them after
     * build.
     */
    fun getImei(): String {
        return imei
    }

    fun getOaid(): String {
        return oaid
    }

    /**
     * Only fields with a setter can be changed. apiFlag, imei, resolution, screenHeight,
     * screenWidth, sdStorage, dataStorage and carrier keep the defaults below in every request
     * built from this Builder.
     */
    class Builder {
        private var os: String = ""
        private var osVersion: String = ""
        private var osApi: Int = 0
        private var manufacturer: String = ""
        private var deviceBrand: String = ""
        private var model: String = ""
        private var versionCode: Int = 0
        private var versionName: String = ""
        private var chid: Int = 0
        private var subchid: Int = 0
        private var pkgName: String = ""
        private var productId: Int = 0
        private var rid: Int = 0
        private var apiFlag: Int = 1
        private var mac: String = ""
        /**
         * A blank or all-zero value here is later replaced by UUIDHelper with a cached or
         * generated id.
         */
        private var andId: String = ""
        private var imei: String = ""
        private var oaid: String = ""
        private var resolution: String = ""
        private var screenHeight: Int = 0
        private var screenWidth: Int = 0
        private var sdStorage: Float = 0f
        private var dataStorage: Float = 0f
        private var language: String = ""
        private var carrier: String = ""
        /**
         * This is the same url UUIDHelper falls back to when a request's baseUrl is empty.
         */
        private var baseUrl: String = "https://api.uuid-service.example/gw/user/"

        /**
         * The getters are read by the UUIDRequest init block, and each returns the stored value
         * unchanged.
         */
        fun getOs(): String {
            return os
        }

        fun getOsVersion(): String {
            return osVersion
        }

        fun getOsApi(): Int {
            return osApi
        }

        fun getManufacturer(): String {
            return manufacturer
        }

        fun getDeviceBrand(): String {
            return deviceBrand
        }

        fun getModel(): String {
            return model
        }

        fun getVersionCode(): Int {
            return versionCode
        }

        fun getVersionName(): String {
            return versionName
        }

        fun getChid(): Int {
            return chid
        }

        fun getSubchid(): Int {
            return subchid
        }

        fun getPkgName(): String {
            return pkgName
        }

        fun getProductId(): Int {
            return productId
        }

        fun getRid(): Int {
            return rid
        }

        fun getApiFlag(): Int {
            return apiFlag
        }

        fun getMac(): String {
            return mac
        }

        fun getAndId(): String {
            return andId
        }

        fun getImei(): String {
            return imei
        }

        fun getOaid(): String {
            return oaid
        }

        fun getResolution(): String {
            return resolution
        }

        fun getScreenHeight(): Int {
            return screenHeight
        }

        fun getScreenWidth(): Int {
            return screenWidth
        }

        fun getSdStorage(): Float {
            return sdStorage
        }

        fun getDataStorage(): Float {
            return dataStorage
        }

        fun getLanguage(): String {
            return language
        }

        fun getCarrier(): String {
            return carrier
        }

        fun getBaseUrl(): String {
            return baseUrl
        }

        /**
         * Each setter stores its argument exactly as given, with no trimming or checks, and
         * returns this for chaining.
         */
        fun setOs(os: String): Builder {
            this.os = os
            return this
        }

        fun setOsVersion(osVersion: String): Builder {
            this.osVersion = osVersion
            return this
        }

        fun setOsApi(osApi: Int): Builder {
            this.osApi = osApi
            return this
        }

        fun setManufacturer(manufacturer: String): Builder {
            this.manufacturer = manufacturer
            return this
        }

        fun setDeviceBrand(deviceBrand: String): Builder {
            this.deviceBrand = deviceBrand
            return this
        }

        fun setModel(model: String): Builder {
            this.model = model
            return this
        }

        fun setVersionCode(versionCode: Int): Builder {
            this.versionCode = versionCode
            return this
        }

        fun setVersionName(versionName: String): Builder {
            this.versionName = versionName
            return this
        }

        fun setChid(chid: Int): Builder {
            this.chid = chid
            return this
        }

        fun setSubchid(subchid: Int): Builder {
            this.subchid = subchid
            return this
        }

        fun setPkgName(pkgName: String): Builder {
            this.pkgName = pkgName
            return this
        }

        fun setProductId(productId: Int): Builder {
            this.productId = productId
            return this
        }

        fun setRid(rid: Int): Builder {
            this.rid = rid
            return this
        }

        fun setMac(mc: String): Builder {
            this.mac = mc
            return this
        }

        fun setAndId(androidId: String): Builder {
            this.andId = androidId
            return this
        }

        fun setOaid(oaid: String): Builder {
            this.oaid = oaid
            return this
        }

        fun setLanguage(language: String): Builder {
            this.language = language
            return this
        }

        /**
         * Passing "" is accepted, and UUIDHelper then uses its default url.
         */
        fun setBaseUrl(baseUrl: String): Builder {
            this.baseUrl = baseUrl
            return this
        }

        /**
         * Can be called more than once; each call makes a new request from the Builder's current
         * values, and later setter calls do not change requests already built.
         */
        fun build(): UUIDRequest {
            return UUIDRequest(this)
        }
    }
}
