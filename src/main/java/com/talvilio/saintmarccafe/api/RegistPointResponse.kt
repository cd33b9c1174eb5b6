/*
 * Holds the Gson-mapped reply of the registration call, with helpers for the success check and a
 * non-null install ID.
 */
package com.talvilio.saintmarccafe.api

import com.google.gson.annotations.SerializedName

/**
 * ポイント獲得処理のレスポンスです。
 */
data class RegistPointResponse(
    @JvmField @SerializedName("stat") val status: String,
    @JvmField @SerializedName("install_id") val installId: String?,
    @JvmField @SerializedName("error_code") val errorCode: Int?,
    @JvmField @SerializedName("error_msg") val errorMessage: String?
) {
    fun isSuccess(): Boolean {
        // Both conditions must hold. For example, stat "ok" with error_code 3 counts as a failure.
        return status != "fail" && errorCode == null
    }

    /**
     * インストールIDがレスポンスに含まれない場合、nullになっているため
     * このメソッド経由でアクセスしてください。
     */
    fun getInstallId(): String {
        return installId ?: ""
    }
}
