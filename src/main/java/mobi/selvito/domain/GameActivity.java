package mobi.selvito.domain;

/**
 * A screen where a game is played.
 */
public interface GameActivity {
}
