package chrriis.dj.nativeswing;

/**
 * Stand-in for DJ Native Swing's component option (not served by any registry): the agent desk
 * passes none.
 */
public class NSOption {
}
