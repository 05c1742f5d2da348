package tq.objects;

/**
 * Non-Programmed Objects
 * <b><font color="SlateBlue">Lesson based Objects
 * </font></b><ul><li> A plain animation object with all behaviour
 * taken from animationObjectBase.</li></ul></html>
 */
public class animationObject extends animationObjectBase
  {
	/**
	 * Passes every argument unchanged and in the same order to animationObjectBase.
	 */
	public animationObject(int	iType, String sAnimationName,
									  int	iRunTimes, int	iDuration, int	iDelay, int	iNKeys, int	iWait,
									  int	iNoKeypress, int	iRandom, boolean bBackground)
		{
		super(iType, sAnimationName, iRunTimes, iDuration, iDelay, iNKeys,
				iWait, iNoKeypress, iRandom, bBackground);
		}
}
