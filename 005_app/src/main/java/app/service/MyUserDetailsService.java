package app.service;

import app.model.MyUser;
import app.repository.MyUserRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

/**
 * The user store of the form login: a MyUser from table USERS, with the authorities that its
 * authorities column names set on it (MyUser does not persist them).
 */
@Service
public
class MyUserDetailsService implements UserDetailsService
{
    private final MyUserRepository users;

    public
    MyUserDetailsService(MyUserRepository users) { this.users = users; }

    @Override
    public
    MyUser loadUserByUsername(String username) throws UsernameNotFoundException
    {
        MyUser user = users.findByUsername(username).orElseThrow(() -> new UsernameNotFoundException(username));
        List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();

        for (String authority : users.findAuthorities(username))
        {
            authorities.add(new SimpleGrantedAuthority(authority));
        }
        user.setAuthorities(authorities);

        return user;
    }
}
