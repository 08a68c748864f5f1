/*
 * Narrows the base config adapter contract for the intercom module without adding methods.
 */
package cn.aldevia.intercom.modules.bridge;

import cn.aldevia.base.IBaseConfigAdapterContract;

public interface IntercomAdapterContract extends IBaseConfigAdapterContract {

}
