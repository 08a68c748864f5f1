/*
 * Pairs an error name with a description and returns the pair from getters and from deprecated
 * public fields. Only classes in this package can create one, because the constructor is
 * package-private.
 */
package cn.aldevia.sdk.core.error;

import org.jetbrains.annotations.NotNull;

public final class XLinkErrorDesc {
    @Deprecated
    public final String mErrorName;
    @Deprecated
    public final String mErrorDesc;

    private String errorName;
    private String errorDesc;

    XLinkErrorDesc(@NotNull String errorName, @NotNull String errorDesc) {
        this.mErrorName = errorName;
        this.mErrorDesc = errorDesc;

        this.errorName = errorName;
        this.errorDesc = errorDesc;
    }

    @NotNull
    public String getErrorName() {
        return errorName;
    }

    @NotNull
    public String getErrorDesc() {
        return errorDesc;
    }

    /**
     * Changes only errorDesc. After this call getErrorDesc() and mErrorDesc can differ, and
     * toString() still prints the original mErrorDesc.
     */
    protected void setErrorDesc(@NotNull String errorDesc) {
        this.errorDesc = errorDesc;
    }

    @Override
    public String toString() {
        return "{" +
                "\"errorName\":\"" + mErrorName + '\"' +
                ",\"errorDesc\":\"" + mErrorDesc + '\"' +
                '}';
    }
}
