/*
 * Part of the game SDK stand-in (see README): a receiver's methods annotated @Subscribe get the
 * events that UCGameSdk delivers.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
