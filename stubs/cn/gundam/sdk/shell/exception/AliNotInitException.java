/*
 * Part of the game SDK stand-in (see README): thrown when a call comes before a successful init.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
