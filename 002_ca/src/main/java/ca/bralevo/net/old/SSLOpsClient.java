/*
 * Declares an empty client class with no members.
 */
package ca.bralevo.net.old;

public class SSLOpsClient{
}
