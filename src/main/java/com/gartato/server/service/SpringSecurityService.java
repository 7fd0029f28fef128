package com.gartato.server.service;

import com.gartato.server.domain.FolderAccess;
import com.gartato.server.domain.type.FolderPermission;
import com.gartato.server.domain.type.UserRole;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

/** Reads the signed-in user from the security context. */
@Service
public class SpringSecurityService {

  /**
   * The principal of the current authentication.
   * @return {@link UserDetails}, null when none
   */
  public UserDetails getUserDetails() {
    Authentication auth = SecurityContextHolder.getContext().getAuthentication();
    // Without an authentication this returns null. The principal must be a UserDetails; any other
    // principal type makes the cast throw ClassCastException.
    return auth != null ? (UserDetails) auth.getPrincipal() : null;
  }

  /**
   * Whether the current authentication holds ROLE_ADMIN.
   * @return boolean
   */
  public boolean isAdmin() {
    Authentication auth = SecurityContextHolder.getContext().getAuthentication();
    // Matches the authority built from the role name in User.getAuthorities. No authentication
    // counts as not admin.
    return auth != null && auth.getAuthorities()
        .contains(new SimpleGrantedAuthority(UserRole.ROLE_ADMIN.name()));
  }

  /**
   * Whether the access holds the permission or PERM_FORM_ADMIN.
   * @param access {@link FolderAccess}
   * @param permission {@link FolderPermission}
   * @return boolean
   */
  public boolean hasPermission(final FolderAccess access, final FolderPermission permission) {
    // A null access grants nothing. PERM_FORM_ADMIN satisfies any requested permission.
    return access != null && (access.getPermissions().contains(permission)
        || access.getPermissions().contains(FolderPermission.PERM_FORM_ADMIN));
  }
}
