/*
 * Empty class in this package, with no fields or methods.
 */
package ca.bralevo.net;

public class Client_bralevo
{
}
