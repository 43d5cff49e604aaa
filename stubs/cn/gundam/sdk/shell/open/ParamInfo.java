/*
 * Part of the game SDK stand-in (see README): the game's parameters for initSdk.
 */
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int gameId;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /** The stand-in shows no screens of its own, so the orientation is not kept. */
    public void setOrientation(UCOrientation orientation) {
    }
}
