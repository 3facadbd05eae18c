/******************************************************************************/
public interface Build extends Defines
  {
  /**
   * Reachable as Const.DEMO_MODE because Const implements Build.
   */
  final static int DEMO_MODE = 0;
  }
