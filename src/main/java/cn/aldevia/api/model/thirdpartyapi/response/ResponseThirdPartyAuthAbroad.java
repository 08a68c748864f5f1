/*
 * Adds nothing to ResponseThirdPartyAuth, so it holds the same token fields.
 */
package cn.aldevia.api.model.thirdpartyapi.response;

public class ResponseThirdPartyAuthAbroad extends ResponseThirdPartyAuth {
}
