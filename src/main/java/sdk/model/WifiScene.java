/*
 * Ten scene slots, each starting with an empty name and a number equal to its index.
 */
package sdk.model;

public class WifiScene{
	/**
	 * Bounds the constructor loop; the arrays are fixed at 10, so a larger value would overrun
	 * them.
	 */
	public int sceneNum = 10;
	public String sceneName[] = new String[10];
	public int sceneNo[] = new int[10];
	public WifiScene()
	{
		for (int i=0;i<sceneNum;i++)
		{
			sceneName[i]= "";
			sceneNo[i] = i;
		}
	}
}
