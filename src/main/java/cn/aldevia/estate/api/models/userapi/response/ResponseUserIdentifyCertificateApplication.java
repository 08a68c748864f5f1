/*
 * Manual application response, read as a UserIdentifyCertificate.
 */
package cn.aldevia.estate.api.models.userapi.response;

import cn.aldevia.estate.api.models.userapi.UserIdentifyCertificate;

public class ResponseUserIdentifyCertificateApplication extends UserIdentifyCertificate {
}
