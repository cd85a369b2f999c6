/*
 * A navigation entry of kind 1; create copies the given type's label into the title and stores the
 * type.
 */
package com.renronor.cbpweb.navigation;

public class ActionNavItem  extends NavItem {
    public static ActionNavItem create(NavItemType navItemType) {
            ActionNavItem item = new ActionNavItem();
            item.setTitle(navItemType.getLabel());
            item.setType(navItemType);
        return item;
    }

    @Override
    public int getKind() {
        return 1;
    }
}
