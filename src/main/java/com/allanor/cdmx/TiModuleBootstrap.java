package com.allanor.cdmx;

import org.appcelerator.kroll.KrollExternalModule;

/**
 * Hands module startup to native code; AppCdmxApplication registers this class as
 * "com.allanor.cdmx".
 */
public class TiModuleBootstrap implements KrollExternalModule {

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

	private native void nativeBootstrap();
}
