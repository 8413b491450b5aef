/*
 * Tries each wrapped checker in array order and accepts the ticket as soon as one returns without
 * a PermissionException. Only when every checker fails, or none were given, does it throw its own
 * PermissionException.
 */
package com.garralix.permission.checker;

import com.garralix.permission.PermissionException;
import com.garralix.permission.PermissionTicket;

public class MultiplePermissionChecker implements PermissionChecker {
    private final PermissionChecker[] permissionCheckers;


    public MultiplePermissionChecker(PermissionChecker... permissionCheckers) {
        this.permissionCheckers = permissionCheckers;
    }

    public void checkTicket(PermissionTicket ticket) throws PermissionException {
        for (PermissionChecker permissionChecker : permissionCheckers) {
            try {
                permissionChecker.checkTicket(ticket);
                return;
            } catch (PermissionException e) {
                //Try the next checker
            }
        }
        throw new PermissionException("None of the permission checkers has checked the ticket");
    }
}
