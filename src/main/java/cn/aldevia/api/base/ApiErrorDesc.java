/*
 * Holds one error's text in English and in Chinese. The factories fill the language not supplied
 * with the DEFAULT_NOT_REPLACE_DESC marker. The clone-with variants copy the object and change one
 * field, so shared constants such as ERROR_API_UNKNOWN_DESC are left unchanged by them.
 */
package cn.aldevia.api.base;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public final class ApiErrorDesc implements Cloneable{
	/**
	 * Marker stored in place of a language that was not given.
	 */
	public static final String DEFAULT_NOT_REPLACE_DESC = "DEFAULT_NOT_REPLACE_DESC";
	String chineseDesc;
	String englishDesc;

	public static final ApiErrorDesc ERROR_API_UNKNOWN_DESC= new ApiErrorDesc("ERROR_UNKNOWN", "未知错误");

	public static ApiErrorDesc createOnlyChineseErrorDesc(@NonNull String chinesedesc){
		return new ApiErrorDesc(DEFAULT_NOT_REPLACE_DESC,chinesedesc);
	}

	public static ApiErrorDesc createOnlyEnglishErrorDecs(@NonNull String englishDesc){
		return new ApiErrorDesc(englishDesc,DEFAULT_NOT_REPLACE_DESC);
	}

	public ApiErrorDesc(@NonNull String englishDesc,@NonNull String chineseDesc) {
		this.chineseDesc = chineseDesc;
		this.englishDesc = englishDesc;
	}

	public ApiErrorDesc(@NonNull ApiErrorDesc other){
		this.chineseDesc = other.chineseDesc;
		this.englishDesc = other.englishDesc;
	}

	@NonNull
	@Override
	public String toString() {
		// Produces {"enDesc":…,"cnDesc":…}. putOpt skips null values, and any exception falls back
		// to Object.toString.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("enDesc",englishDesc);
			jsonObject.putOpt("cnDesc",chineseDesc);
			return jsonObject.toString();
		} catch (Exception e) {

		}
		return super.toString();
	}

	@SuppressWarnings("unused")
	@NonNull
	public String getChineseDesc(){
		return chineseDesc;
	}

	@SuppressWarnings("unused")
	@NonNull
	public String getEnglishDesc(){
		return  englishDesc;
	}

	@NonNull
	public ApiErrorDesc  cloneWithNewChineseDesc(@NonNull String newChineseDesc){
		// A shallow copy is enough because both fields are immutable Strings.
		ApiErrorDesc clone = this.clone();
		clone.chineseDesc = newChineseDesc;
		return clone;
	}

	@SuppressWarnings("unused")
	@NonNull
	public ApiErrorDesc  cloneWithNewEnglishDesc(@NonNull String  newEnglish){
		ApiErrorDesc clone = this.clone();
		clone.englishDesc = newEnglish;
		return clone;
	}

	@NonNull
	@Override
	public ApiErrorDesc clone() {
		try {
			// The class implements Cloneable, so the catch below is not reached in practice.
			return (ApiErrorDesc)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("object clone not supported but this exception shouldn't thrown " +
					"in anytime");
		}
	}
}
