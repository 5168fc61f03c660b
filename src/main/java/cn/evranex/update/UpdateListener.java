package cn.evranex.update;

/**
 * 升级回调函数
 * 对应实际升级结果
 *
 */
public interface UpdateListener {
	public abstract void onSuccess(String versionName ,String isForce);
	public abstract void onFailure(String message);
}
