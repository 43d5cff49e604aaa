/*
 * Part of the game SDK stand-in (see README): thrown when a call needs an activity and gets none.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
