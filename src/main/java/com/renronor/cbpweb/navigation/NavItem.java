/*
 * Base for navigation entries, holding a title and a NavItemType and leaving getKind to
 * subclasses: SimpleNavItem returns 0 and ActionNavItem returns 1. NavItemType pairs each entry
 * with the display label that the subclasses' create factories copy into the title.
 */
package com.renronor.cbpweb.navigation;

public abstract class NavItem {

    private String title;
    private NavItemType type;

    public String getTitle() {
        return title;
    }

    public void setType(NavItemType type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NavItemType getType() {
        return type;
    }

    public abstract int getKind();

    public static enum  NavItemType{
        LOGIN("Login"),
        CONNECT_ACCOUNT("Connect Your Account"),
        FOLLOW_US("Follow Us"),
        ACCOUNT_QUESTIONS("Account Questions"),
        FEEDBACK("Feedback"),
        RATE_APP("Rate App"),
        LOG_OUT("Log Out");

        private final String label;

        NavItemType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
