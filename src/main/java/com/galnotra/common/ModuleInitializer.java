/*
 * Sets up the shared common module in a fixed order. After checking its arguments, init starts
 * toasts, records the device type, loads preferences from the given config file and prepares the
 * OkGo network helper, then marks the module initialized.
 */
package com.galnotra.common;

import android.content.Context;

import com.galnotra.common.base.DeviceType;
import com.galnotra.common.network.OkGoHelper;
import com.galnotra.common.utils.SPUtil;
import com.galnotra.common.utils.ToastUtils;

/**
 * 组件初始化管理器
 * 统一初始化common模块的所有必要组件
 */
public class ModuleInitializer {

	/**
	 * Set only at the end of init, so it stays false when a validation step throws.
	 */
	private static boolean isInitialized = false;

	/**
	 * 初始化common模块
	 * @param context 应用上下文
	 * @param configFile 配置文件
	 * @param deviceType 设备类型（必填，为null时抛出异常）
	 */
	public static void init(Context context,String configFile, DeviceType deviceType) {
		// 参数验证
		if (context == null) {
			throw new IllegalArgumentException("缺少上下文对象");
		}
		if (deviceType == null) {
			throw new IllegalArgumentException("请指定设备");
		}
		// configFile must be non-null; an empty name is rejected.
		if(configFile.isEmpty()){
			throw new IllegalArgumentException("配置文件不能为空");
		}



		ToastUtils.init(context);

		// 设置设备类型（仅在尚未初始化时设置）
		if(!com.galnotra.common.base.DeviceManager.isInitialized()){
			com.galnotra.common.base.DeviceManager.setDeviceType(deviceType);
		}

		SPUtil.init(configFile);

		OkGoHelper.getInstance().init(context);

		isInitialized = true;
	}

	/**
	 * 检查是否已初始化
	 */
	public static boolean isInitialized() {
		return isInitialized;
	}
}
