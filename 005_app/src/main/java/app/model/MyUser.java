/*
 * JPA entity stored in the USERS table that doubles as Spring Security's UserDetails. One object
 * carries the login name, password, four account-status flags and granted authorities alongside
 * personal name parts, email and birthdate. Authorities are not persisted and must be set after
 * loading. getFullName joins whichever name parts are non-empty with single spaces. toString gives
 * a bracketed dump with the password masked, which the principal-logging filter prints.
 */
package app.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.time.LocalDateTime;
import java.util.List;

import lombok.NonNull;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

@Entity
@Table(name = "USERS")
public
class MyUser implements UserDetails
{
    /**
     * The database identity column fills this on insert; before that it stays null, and toString
     * prints null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Unique column, so saving a second row with an existing username fails at the database.
     */
    @NonNull @Column(unique = true)
    private String username;
    @NonNull
    private String password;
    /**
     * All four flags start true, so an entity built with the no-argument constructor counts as
     * active and unlocked; the is methods unbox them.
     */
    @NonNull
    private Boolean accountNonExpired = true, accountNonLocked = true, credentialsNonExpired = true, enabled = true;
    
    /**
     * Not mapped to a column, so an entity loaded from the database has null authorities until
     * setAuthorities is called.
     */
    @Transient
    private List<GrantedAuthority> authorities;

    //                                              ********  User Identity Information  ********  //

    public String   prefixx      = "";
    /**
     * Name parts start as empty strings rather than null. getFullName checks first, middle and
     * last for null but calls length on prefixx and suffix directly, so those two must stay
     * non-null.
     */
    public String   firstName    = "";
    public String   middleName   = "";
    public String   lastName     = "";
    public String   suffix       = "";
    @NonNull @Column(unique = true)
    public String   email        = "";

    /**
     * No default, so birthdate is null unless a constructor or setBirthdate supplies it.
     */
    protected
    LocalDateTime birthdate;

    //                                              ********  Constructors  ********  //

    public
    MyUser() { }

    /**
     * Sets only the security fields; name parts and email keep their empty defaults and id stays
     * null until persisted.
     */
    public
    MyUser(String username, String password, boolean accountNonExpired, boolean accountNonLocked, boolean credentialsNonExpired, boolean enabled, List<GrantedAuthority> authorities)
    {
        this.username              = username;
        this.password              = password;
        this.accountNonExpired     = accountNonExpired;
        this.accountNonLocked      = accountNonLocked;
        this.credentialsNonExpired = credentialsNonExpired;
        this.enabled               = enabled;
        this.authorities           = authorities;
    }

    /**
     * Reuses the shorter constructor, then sets the names. Unlike the setters, it accepts null or
     * empty names, and prefixx and suffix stay empty.
     */
    public
    MyUser(String username, String password, boolean accountNonExpired, boolean accountNonLocked, boolean credentialsNonExpired, boolean enabled, List<GrantedAuthority> authorities, String firstName, String middleName, String lastName, String email, LocalDateTime birthdate)
    {
        this(username, password, accountNonExpired, accountNonLocked, credentialsNonExpired, enabled, authorities);
        this.firstName    = firstName;
        this.middleName   = middleName;
        this.lastName     = lastName;
        this.email        = email;
        this.birthdate    = birthdate;
    }

    //                                              ********  Getter methods  ********  //

    @Override
    public
    List<GrantedAuthority>	getAuthorities()			                        { return authorities; }
    public
    LocalDateTime		    getBirthdate()				                        { return birthdate; }
    public
    String				    getEmail()					                        { return email; }
    public
    String				    getFirstName() 		                                { return firstName; }
    /**
     * With prefixx Dr, first Ann, middle empty, last Lee and suffix Jr, the result is Dr Ann Lee
     * Jr. A space is added before a part only when the buffer already holds something, so there is
     * never a leading or doubled space.
     */
    public
    String				    getFullName()
    {
        String buffer = "";

        // prefixx is always first, so it is appended as is without a separating space.
        if(prefixx.length() > 0)
        {
            buffer += prefixx;
        }

        if((firstName != null) && (firstName.length() > 0))
        {
            if(buffer.length() > 0)
            {
                buffer += " " + firstName;
            }
            else
            {
                buffer = firstName;
            }
        }

        if((middleName != null) && (middleName.length() > 0))
        {
            if(buffer.length() > 0)
            {
                buffer += " " + middleName;
            }
            else
            {
                buffer = middleName;
            }
        }

        if((lastName != null) && (lastName.length() > 0))
        {
            if(buffer.length() > 0)
            {
                buffer += " " + lastName;
            }
            else
            {
                buffer = lastName;
            }
        }

        if(suffix.length() > 0)
        {
            if(buffer.length() > 0)
            {
                buffer += " " + suffix;
            }
            else
            {
                buffer = suffix;
            }
        }

        // When all parts are empty or null, the result is the empty string.
        return buffer;
    }
    public
    String				    getLastName()				                        { return lastName; }
    public
    String				    getMiddleName() 							        { return middleName; }
    @Override
    public
    String				    getPassword()    			                        { return password; }
    @Override
    public
    String				    getUsername()                                       { return username; }
    @Override
    public
    boolean			        isAccountNonExpired()			                    { return accountNonExpired; }
    @Override
    public
    boolean			        isAccountNonLocked()			                    { return accountNonLocked; }
    @Override
    public
    boolean			        isCredentialsNonExpired()		                    { return credentialsNonExpired; }
    @Override
    public
    boolean			        isEnabled()					                        { return enabled; }

    //                                              ******** End of Getter methods  ********  //

    //                                              ******** Setter methods ********  //

    /**
     * Set authorities.
     *
     * @param authorities        The new authorities
     */
    public
    void			setAuthorities(final List<GrantedAuthority> authorities)	{ this.authorities = authorities; }

    /**
     * Set birthdate.
     *
     * @param birthdate        The new birthdate
     */
    public
    void			setBirthdate(final LocalDateTime birthdate)  	            { this.birthdate = birthdate; }

    /**
     * Set email.
     *
     * @param email        The new email
     */
    public
    void			setEmail(final String email) 	                            { this.email = email; }

    /**
     * Set first Name.
     *
     * @param firstName        The new first Name
     */
    public
    void			setFirstName(final String firstName)  throws IllegalArgumentException
    {
        // Null and empty names are rejected with IllegalArgumentException; the middle and last
        // name setters apply the same check.
        if((firstName == null) || (firstName.length() == 0))
        {
            throw new IllegalArgumentException("MyUser.setFirstName:  must be non-null and length >= 1 && length <= 32");
        }

        this.firstName = firstName;
    }

    /**
     * Set last Name.
     *
     * @param lastName        The new last Name
     */
    public
    void			setLastName(final String lastName)  throws IllegalArgumentException
    {
        if((lastName == null) || (lastName.length() == 0))
        {
            throw new IllegalArgumentException("MyUser.setLastName:  must be non-null and length >= 1 && length <= 32");
        }

        this.lastName = lastName;
    }

    /**
     * Set middle Name.
     *
     * @param middleName        The new middle Name
     */
    public
    void			setMiddleName(final String middleName)  throws IllegalArgumentException
    {
        if((middleName == null) || (middleName.length() == 0))
        {
            throw new IllegalArgumentException("MyUser.setMiddleName:  must be non-null and length >= 1 && length <= 32");
        }

        this.middleName = middleName;
    }

    /**
     * Set prefix Name.
     *
     * @param prefix        The new prefix Name
     */
    public
    void			setPrefix(final String prefix)	                            { this.prefixx = prefix; }

    /**
     * Set suffix Name.
     *
     * @param suffix        The new suffix Name
     */
    public
    void			setSuffix(final String suffix)	                            { this.suffix = suffix; }

    //                                              ******** End of Setter methods ********  //

    //                                              ******** Misc methods ********  //

    /**
     * Return the String form of this record.
     *
     * @return      this record.
     */
    @Override
    public
    String			toString()
    {
        // Take id 7, username bob, all flags true, authorities printing as A and B, and empty name
        // and email fields with no birthdate: the result is
        // [7,bob,[PROTECTED],true,true,true{A,B},,true,,,,,,,null].
        String buffer = "[";

        buffer += id;
        buffer += "," + username;
        // The password is never written out; a fixed mask takes its place.
        buffer += ",[PROTECTED]";
        buffer += "," + accountNonExpired;
        buffer += "," + accountNonLocked;
        buffer += "," + credentialsNonExpired;
        buffer += "{";
        // Null or empty authorities give an empty pair of braces.
        if((authorities != null) && !authorities.isEmpty())
        {
            // The loop stops before the last element, so that one is appended without a trailing
            // comma; three authorities A, B, C give A,B,C.
            for(int a = 0; a < (authorities.size() - 1); a++)
            {
                buffer += authorities.get(a) + ",";
            }
            buffer += authorities.get(authorities.size()-1);
        }
        buffer += "},";
        buffer += "," + enabled;
        buffer += "," + prefixx;
        buffer += "," + firstName;
        buffer += "," + middleName;
        buffer += "," + lastName;
        buffer += "," + suffix;
        buffer += "," + email;
        buffer += "," + birthdate;

        buffer += "]";

        return buffer;
    }
}
