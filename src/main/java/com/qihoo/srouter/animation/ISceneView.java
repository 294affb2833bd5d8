package com.qihoo.srouter.animation;

/*
 * 可以由一句话，生成一个整体（Scene），这个整体，由几个个体（Actor）组成，
 * 该接口，该可以被设置成一个整体（Scene）
 * 普通的View，可以继承这个接口，使之变成SceneView
 */
public interface ISceneView {
	/**
	 * 是否在播放
	 * @return
	 */
	boolean isStart();

	/**
	 * 停止播放
	 */
	void stopAnimation();

	/**
	 * 进行播放
	 */
	void startAnimation();

	/**
	 * 暂停播放
	 */
	void pauseAnimation();

	/**
	 * 设置要播放的场景
	 * @param scene
	 */
	void setScene(ActorScene<?> scene);
}
