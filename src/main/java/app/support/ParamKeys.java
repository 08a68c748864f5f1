/*
 * Shared string keys for request and result parameters plus two status codes, kept as interface
 * constants so implementing classes can use them unqualified.
 */
package app.support;

public interface ParamKeys {

	public static final String COMMUNITY_CODE = "communityCode";
	public static final String USER_ID = "userId";
	public static final String USER_NAME = "userName";
	public static final String TEL_NO = "telNo";
	public static final String COMPANY_CODE = "companyCode";
	public static final String REPAIR_ID = "repairId";
	public static final int STATUS_OK = 200;
	public static final String POSITION = "position";
	public static final String PIC = "pic";
	public static final String CHECK = "check";
	public static final String SEND_TIME = "sendTime";
	public static final String COMMUNITY_AI = "community_ai";
	public static final String TOKEN = "token";
	/**
	 * 402 is kept apart from STATUS_OK so a token failure can be told apart from success.
	 */
	public static final int STATUS_TOKEN_INVALID = 402;
	public static final String RESULT = "result";
	public static final String RESULT_ID = "resultId";

}
