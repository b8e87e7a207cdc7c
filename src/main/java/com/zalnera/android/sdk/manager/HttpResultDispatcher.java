/*
 * Runnable posted by doInUIthread that delivers a result with the same rules as the async tasks:
 * null calls httpFailHandler, and with caching on, a result whose digest equals lastContentMd5 is
 * skipped before the digests rotate.
 */
package com.zalnera.android.sdk.manager;

final class HttpResultDispatcher<T> implements Runnable {

	private final Object result;
	final HttpFactoryBase httpFactory;
	HttpResultDispatcher(HttpFactoryBase httpFactory,Object result){
		this.httpFactory = httpFactory;
		this.result=result;
	}
	
	public final void run() {
		if(result==null){
			if(httpFactory.httpEventHandler!=null)
				httpFactory.httpEventHandler.httpFailHandler();
		}else{
			if(httpFactory.httpEventHandler!=null){
				boolean isUpdated=true;
				if(httpFactory.cacheAvailable){
					if(httpFactory.contentMd5!=null && httpFactory.contentMd5.equals(httpFactory.lastContentMd5)){
						//内容没变化
						isUpdated=false;
					}
					httpFactory.lastContentMd5=httpFactory.contentMd5;
					httpFactory.contentMd5=null;
				}
				if(isUpdated){
					httpFactory.httpEventHandler.httpSucessHandler(result);
				}
			}	
		}
	}
}
