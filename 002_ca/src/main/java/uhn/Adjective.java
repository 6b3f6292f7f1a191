package uhn;

/**
 * An entry of an Identity's history. Identity only holds a list of them; nothing reads a member.
 */
public class Adjective
{
}
