package com.elnefen.cosmobody.coremodule.ui_helpers;

import android.os.Handler;

/**
 * This interface encapsulates multiple Handlers for different app functions
 */

public interface HandlerProvider {
    /**
     * Returns the handler that receives sign-in results
     *
     * @return the handler for login results
     */
    Handler getLoginHandler();

    /**
     * Returns the handler that receives account update results
     *
     * @return the handler for account update results
     */
    Handler getUpdateHandler();

    /**
     * Returns the handler that receives sign-up results
     *
     * @return the handler for sign-up results
     */
    Handler getSignUpHandler();

    /**
     * Returns the handler that receives password reset results
     *
     * @return the handler for password reset results
     */
    Handler getForgotPasswordHandler();

}
