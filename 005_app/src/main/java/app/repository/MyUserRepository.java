package app.repository;

import app.model.MyUser;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * MyUser rows of table USERS. The authorities column holds a comma-separated list of
 * authorities.id (as SetupDB.addAuthority writes it); findAuthorities gives their names.
 */
public
interface MyUserRepository extends JpaRepository<MyUser, Long>
{
    Optional<MyUser> findByUsername(String username);

    @Query(value = "SELECT a.authority FROM authorities a JOIN users u ON FIND_IN_SET(a.id, u.authorities) > 0 WHERE u.username = :username", nativeQuery = true)
    List<String> findAuthorities(@Param("username") String username);
}
