package sdk.methodfactory.imethod;

/**
 * 标志不具有本地情景模式
 */
public interface INotSceneApp {
}
