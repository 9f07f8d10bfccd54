package sdk.methodfactory.imethod;

/**
 * 标志具有本地情景模式
 */
public interface ISceneApp {
}
