/*
 * Fetches a URL built by a subclass, parses the body into a T and hands it to an HttpEventHandler,
 * with an optional per-URL disk cache. Subclasses supply createUri and analysisContent, and a
 * non-null getPostArgs switches a request to a form POST. The async paths first replay the cached
 * body on the caller's thread, at most once per instance because cacheReturned is never cleared.
 * They then run an AsyncTask whose onPostExecute reports success or failure, while
 * downloadImmediately uses a thread pool and posts results through HttpResultDispatcher on a
 * Handler. contentMd5 and lastContentMd5 are shared by all paths, so a body identical to the last
 * delivered one is not reported again.
 */
package com.zalnera.android.sdk.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.zalnera.android.sdk.passport.EasySSLSocketFactory;
import com.zalnera.android.sdk.utils.MD5Utils;
import com.zalnera.android.sdk.utils.NetWorkUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * T is the parsed result type that analysisContent produces and httpSucessHandler receives.
 */
public abstract class HttpFactoryBase<T> {

	/**
	 * Current async download; downloaDatas cancels the previous one before replacing it, so at
	 * most one is tracked at a time.
	 */
	protected HttpDownloadTask task;
	/**
	 * Search counterpart of task, replaced by downloaSearchDatas and cleared by searchCancel.
	 */
	protected HttpSearchDownloadTask sTask;
	/**
	 * Created lazily by downloadImmediately with threadNum threads, and rebuilt there after
	 * destroy() has shut it down.
	 */
	private ExecutorService executor;
	/**
	 * Bound to the Looper of the thread that first calls downloadImmediately; doInUIthread needs
	 * it to be set before it runs.
	 */
	private Handler uiHandler;
	/**
	 * Pool size; setThreadNum only affects pools created after the call.
	 */
	private int threadNum = 2;

	HttpEventHandler<T> httpEventHandler;
	protected File mCacheDir;
	private String cacheFileSuffix=".http.tmp";
	/**
	 * Set the first time an async download replays the cache and never reset here, so each
	 * instance replays its cache at most once.
	 */
	protected boolean cacheReturned=false;
	
	/**
	 * 下一次允许检查更新的时间，用于downloadIfNecessary方法
	 */
	long nextDownloadTime=-1;
	/**
	 * One hour in ms; after a successful result nextDownloadTime is moved this far ahead.
	 */
	long span=60*60*1000;
	
	/**
	 * 请求失败时的检查更新频率
	 */
	private long spanFailed=60*60*1000;
	
	//记录本次请求得到的内容的Md5
	String contentMd5;
	//记录上一次成功得到的内容
	String lastContentMd5;
	/**
	 * True only when the constructor obtained a usable directory; it gates all digest bookkeeping
	 * used to skip unchanged bodies.
	 */
	boolean cacheAvailable=false;

	/**
	 * Creates the directory if needed; if that fails or the path is a plain file, mCacheDir stays
	 * null and both caching and duplicate detection stay off.
	 */
	public HttpFactoryBase(String cacheDir) {
		File cacheDirFile = new File(cacheDir);
		if(!cacheDirFile.exists()){
			cacheDirFile.mkdirs();
		}
		if (cacheDirFile.isDirectory() && cacheDirFile.exists()) {
			mCacheDir = cacheDirFile;
			cacheAvailable=true;
		} else {
			Log.w("HttpFactoryBase","cache dir NOT exist! cacheDir="+cacheDir);
		}
	}

	/**
	 * With no cache directory, nothing is read from or written to disk and every non-null result
	 * is delivered, because cacheAvailable stays false.
	 */
	public HttpFactoryBase() {

	}
	/**
	 * 提供httpEventHandler的引用
	 * 
	 * @param httpEventHandler
	 */
	public void setHttpEventHandler(HttpEventHandler<T> httpEventHandler) {
		this.httpEventHandler = httpEventHandler;
	}

	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}

	/**
	 * 异步下载
	 * 
	 * @param params
	 */
	public void downloaDatas(Object... params) {
		// Abort any running download first, so a stale response cannot reach the handler after a
		// newer request has been made.
		cancel();
		// The cached copy is parsed and delivered on the caller's thread before the network task
		// starts; readFromCache also seeds lastContentMd5, so an identical network body is then
		// suppressed.
		if(mCacheDir!=null&&!cacheReturned){
			cacheReturned=true;
			readFromCache(createUri(params));
		}
		task = new HttpDownloadTask();
		task.execute(params);
	}
	
	/**
	 * Same flow as downloaDatas, but it shares the cacheReturned flag, so an earlier downloaDatas
	 * call means no cache replay here.
	 */
	public void downloaSearchDatas(Object... params) {
		searchCancel();
		if(mCacheDir!=null&&!cacheReturned){
			cacheReturned=true;
			readFromCache(createUri(params));
		}
		sTask = new HttpSearchDownloadTask();
		sTask.execute(params);
	}
	
	/**
	 * 同步下载
	 * 
	 * @param params
	 * @return 同步方法返回的解析好的数据
	 */
	public T syncDownloaDatas(Object... params) {
		// Runs on the calling thread and returns null on any failure; no handler is called, but
		// contentMd5 is still updated when caching is on.
		return doNetworkRequest(params);
	}

	/**
	 * Entries are named by the digest of the full URL, so a given URL always maps to the same file
	 * and each new response overwrites it.
	 */
	protected File getCacheFile(String url) {
		
		String md5=MD5Utils.MD5_32(url);
		return new File(mCacheDir, md5+cacheFileSuffix);
	}
	
	/**
	 * 根据请求参数生成请求url
	 * 
	 * @param params
	 *            请求参数
	 * @return 请求url
	 */
	protected abstract String createUri(Object... params);

	/**
	 * 解析数据，子类中可以对内部属性做更改
	 * 
	 * @param inputStream
	 *            网络数据流
	 * @return 解析输出的结果，被作为httpSucessHandler的输入
	 * @throws IOException 
	 */
	protected abstract T analysisContent(InputStream inputStream) throws IOException;

	/**
	 * 请求超时 ms
	 */
	protected int getConnectTimeout() {
		// Serves as both connect and read timeout, and downloadIfNecessary also uses it as its
		// interval while online.
		return 15000;
	}

	/**
	 * HTTP的请求可以是Get或者是Post
	 * 如果可以构造Post参数就返回非空
	 * @param params
	 *            createUri时的入参
	 * @return
	 */
	protected ArrayList<NameValuePair> getPostArgs(Object... params) {
		// Null means a GET request; subclasses return form fields to get a UTF-8 form POST.
		return null;
	}

	/**
	 * 执行网络请求
	 * 
	 * @param params
	 *            参数
	 * @return 解析结果
	 */
	@SuppressWarnings("unchecked")
	protected T doNetworkRequest(Object... params) {
		try {
			String uri = createUri(params);
			Log.i("httpfactorybase",uri);
			
			// getPostArgs is called twice, once to choose the method and once to build the entity,
			// so it should return equal lists for the same params.
			if(getPostArgs(params)!=null){
				HttpParams httpParams = new BasicHttpParams();
		        HttpConnectionParams.setConnectionTimeout(httpParams, getConnectTimeout());
		        HttpConnectionParams.setSoTimeout(httpParams, getConnectTimeout());
		        // The POST path uses a plain DefaultHttpClient with both timeouts set and never
		        // writes the cache.
		        HttpClient client = new DefaultHttpClient(httpParams);
				HttpPost post = new HttpPost(uri);
				post.setEntity(new UrlEncodedFormEntity(getPostArgs(params), HTTP.UTF_8));
				HttpResponse httpResponse = client.execute(post);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if(statusCode == HttpStatus.SC_OK){
					HttpEntity entity = httpResponse.getEntity();
					// The body is decoded as UTF-8 and encoded again, so the digest and the parser
					// see the same bytes.
					String data = EntityUtils.toString(entity, HTTP.UTF_8);
					if(cacheAvailable){//记录Md5用于排重使用
						contentMd5=MD5Utils.MD5_32(data.getBytes(HTTP.UTF_8));
					}
					ByteArrayInputStream inputStream = new ByteArrayInputStream(data.getBytes(HTTP.UTF_8));
					try {
						return (T) analysisContent(inputStream);
					} finally{
						inputStream.close();
					}
				}
			}else{
				// GET path over HttpURLConnection; non-200 codes skip to the final return null.
				URL url = new URL(uri);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setReadTimeout(getConnectTimeout());
				urlConnection.setConnectTimeout(getConnectTimeout());
				urlConnection.connect();
				int responseCode = urlConnection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = urlConnection.getInputStream();
					try {
						// With a cache directory the body is buffered in full so it can be hashed,
						// stored and parsed from memory; without one the live stream is parsed
						// directly.
						if (mCacheDir != null) {// 设置了缓存目录时写入缓存
							byte[] data = stream2byte(inputStream);
							//记录Md5用于排重使用
							if(cacheAvailable){
								contentMd5 = MD5Utils.MD5_32(data);
							}
							write2Cache(uri, data);
							return (T) analysisContent(new ByteArrayInputStream(data));
						}
						return (T) analysisContent(inputStream);
					}catch(Exception e){
						e.printStackTrace();
					}finally {
						inputStream.close();
					}
				}
			}
		} catch (MalformedURLException e) {
			Log.e("httpfactorybase",e.toString());
		} catch (IOException e) {
			Log.e("httpfactorybase",e.toString());
		}
		// Null is the single failure signal for every caller.
		return null;
	}

	/**
	 * 在UI线程将结果分发到handler
	 * 
	 */
	protected void doInUIthread(T result) {
		// uiHandler is only created by downloadImmediately; the dispatcher then applies the same
		// success and duplicate rules as onPostExecute.
		uiHandler.post(new HttpResultDispatcher<T>(this,result));
	}

	/**
	 * 结束线程
	 */
	public void destroy() {
		// Shutdown only stops new work from being accepted; a later downloadImmediately call
		// builds a fresh pool.
		if (executor != null)
			executor.shutdown();
	}
	
	/**
	 * 取消掉后台异步下载任务
	 */
	public void cancel(){
		if(task!=null){
			// cancel(true) interrupts doInBackground and keeps onPostExecute from reporting, and
			// abort() also stops the HTTP request that is in flight.
			task.cancel(true);
			task.abort();
			task=null;	
		}	
	}
	
	public void searchCancel(){
		if(sTask!=null){
			sTask.cancel(true);
			sTask.abort();
			sTask=null;	
		}	
	}
	
	/**
	 * 按间隔检查更新，如果没有超过时间间隔就不执行检查
	 * 
	 * @param params
	 */
	public void downloadIfNecessary(Object... params){
		long now=System.currentTimeMillis();
		// With nextDownloadTime at -1, the first call always proceeds. Offline calls leave the
		// time unchanged, so the next call tries again.
		if(now>nextDownloadTime){
			if(NetWorkUtil.isConnected()){
				// Example: online at time t, later calls are skipped until t+15000 ms by default;
				// a success then pushes the time to now+span in onPostExecute.
				nextDownloadTime=now+getConnectTimeout();
			}
			downloaDatas(params);
		}
	}
	
	
	
	/**
	 * Unlike downloaDatas, this neither cancels earlier requests nor replays the cache, so several
	 * requests may run at once, up to threadNum.
	 */
	public void downloadImmediately(final Object... params) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadNum);
		}
		if (uiHandler == null) {
			// new Handler() binds to the calling thread's Looper, so the first call must come from
			// a thread that has one, such as the UI thread.
			uiHandler = new Handler();
		}
		if (executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(threadNum);
		}
		executor.execute(new ImmediateDownloadTask(this, params));
	}
	
	public void setSpan(long span){
		this.span=span;
	}
	
	public void setSpan_failed(long span_failed){
		this.spanFailed=span_failed;
	}
	
	public long getSpan(){
		return span;
	}
	
	public long getSpan_failed(){
		return spanFailed;
	}
	
	/**
	 * 使用AsyncTask实现回调
	 * 
	 */
	public class HttpDownloadTask extends AsyncTask<Object, Integer, T> {

		private String requestUri;
		/**
		 * Kept in a field so abort() can stop the request from the cancelling thread.
		 */
		private HttpRequestBase request;

		protected T doInBackground(Object... params) {
			if (isCancelled())
				return null;
			try {
				requestUri = createUri(params);
				Log.i("HttpFactoryBase", requestUri);

				HttpParams httpParams = new BasicHttpParams();
		        SchemeRegistry registry = new SchemeRegistry();
		        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		        registry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
		        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, registry);
		        HttpConnectionParams.setConnectionTimeout(httpParams, getConnectTimeout());
		        HttpConnectionParams.setSoTimeout(httpParams, getConnectTimeout());
		        HttpClient client = new DefaultHttpClient(cm, httpParams); 
		        
		        
		        
		        // Non-null post args produce a form POST with a UTF-8 entity; otherwise a GET is
		        // sent.
		        ArrayList<NameValuePair> postArgs = getPostArgs(params);
		        if(postArgs != null){
		        	request = new HttpPost(requestUri);
		        	((HttpPost)request).setEntity(new UrlEncodedFormEntity(postArgs, HTTP.UTF_8));
				}else{
					request = new HttpGet(requestUri);
				}	
		        
				HttpResponse httpResponse = client.execute(request);
				int responseCode = httpResponse.getStatusLine().getStatusCode();
				
				if (responseCode == HttpStatus.SC_OK) {
					String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					Log.i("post response",data);
					byte[] stringData = data.getBytes(HTTP.UTF_8);
					// The cache is keyed by URL alone, so only GET bodies are stored; a POST body
					// also depends on form data that the key does not capture.
					if(mCacheDir!=null&&postArgs==null){//对于POST请求不使用cache
						write2Cache(requestUri, stringData);
					}
					
					//记录Md5用于排重使用
					if(cacheAvailable){
						contentMd5 = MD5Utils.MD5_32(stringData);
					}
					
					ByteArrayInputStream inputStream = new ByteArrayInputStream(stringData);
					try {
						return (T) analysisContent(inputStream);
					} finally {
						inputStream.close();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A non-200 status and any IO error both end here, and onPostExecute turns the null
			// into httpFailHandler.
			return null;
		}

		/**
		 * Called from cancel() on the caller's thread; aborting unblocks a pending client.execute,
		 * and doInBackground's catch then handles the resulting IOException.
		 */
		public void abort(){
			  try{
			   if(request!=null){
			      request.abort();
			      request=null;
			   }
			  }catch (Exception e) {
			   e.printStackTrace();
			  }
		}
			

		protected void onPostExecute(T result) {
			if (isCancelled()){
				return;
			}
			if (result == null) {
				if (httpEventHandler != null)
					httpEventHandler.httpFailHandler();
			} else {
				// A success pushes the next allowed downloadIfNecessary check span ms ahead; a
				// failure leaves it unchanged.
				nextDownloadTime=System.currentTimeMillis()+span;
				if (httpEventHandler != null){
					boolean isUpdated=true;
					if(cacheAvailable){
						// Example: readFromCache set lastContentMd5 from the cached body; if the
						// network returns the same bytes the digests match and the handler is
						// skipped, since it already received that data.
						if(contentMd5!=null && contentMd5.equals(lastContentMd5)){
							isUpdated=false;
							Log.d("HttpFactoryBase","uri nothing changed.uri="+requestUri);
						}
						// Rotate the digests so the next response is compared with this one, and
						// clear contentMd5 so a later result without a fresh digest is delivered.
						lastContentMd5=contentMd5;
						contentMd5=null;
					}
					if(isUpdated){
						httpEventHandler.httpSucessHandler(result);
					}
				}
			}

		};

	}

	/**
	 * Same delivery contract as HttpDownloadTask, but always a GET over HttpURLConnection, with
	 * the body read line by line.
	 */
	public class HttpSearchDownloadTask extends AsyncTask<Object, Integer, T> {

		private String requestUri;
		private HttpURLConnection connection;

		protected T doInBackground(Object... params) {
			if (isCancelled())
				return null;
			
			StringBuffer sb = new StringBuffer();
			String line = "";
			BufferedReader reader = null;
			
			try {
				requestUri = createUri(params);
				Log.i("HttpFactoryBase", requestUri);
				URL url = new URL(requestUri);
				connection = (HttpURLConnection) url.openConnection();
				connection.setReadTimeout(getConnectTimeout());
				connection.setConnectTimeout(getConnectTimeout());
				connection.connect();
				int responseCode = connection.getResponseCode();
				
				if (responseCode == HttpStatus.SC_OK) {
					InputStream inputStream = connection.getInputStream();
					reader = new BufferedReader(new InputStreamReader(inputStream));
					// readLine drops line breaks and decodes with the platform default charset, so
					// the stored and parsed bytes can differ from the raw response.
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					
					String data = sb.toString();
					Log.i("post response","search result---->" + data);
					byte[] stringData = data.getBytes(HTTP.UTF_8);
					File cacheFile = getCacheFile(requestUri);
					BufferedOutputStream outputStream = null;
					try {
						outputStream = new BufferedOutputStream(new FileOutputStream(cacheFile));
						outputStream.write(stringData);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (outputStream != null) {
							try {
								outputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					
					//记录Md5用于排重使用
					if(cacheAvailable){
						contentMd5 = MD5Utils.MD5_32(stringData);
					}
					
					ByteArrayInputStream inputStream2 = new ByteArrayInputStream(stringData);
					try {
						return (T) analysisContent(inputStream2);
					} finally {
						inputStream.close();
					}
				} else {
					return null;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("http_error", e.getMessage(), e);
			} finally {
				// Runs on every path, including a successful return, so the connection is
				// disconnected and the reader closed after parsing.
				if (connection != null) {
					connection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		/**
		 * Disconnecting from the cancelling thread makes a blocked read fail, which lands in the
		 * IOException branch of doInBackground.
		 */
		public void abort(){
			  try{
			   if(connection!=null){
			      connection.disconnect();
			      connection=null;
			   }
			  }catch (Exception e) {
			   e.printStackTrace();
			  }
		}
			

		/**
		 * Same rules as HttpDownloadTask.onPostExecute; both tasks share nextDownloadTime and the
		 * digest fields.
		 */
		protected void onPostExecute(T result) {
			if (isCancelled()){
				return;
			}
			if (result == null) {
				if (httpEventHandler != null)
					httpEventHandler.httpFailHandler();
			} else {
				nextDownloadTime=System.currentTimeMillis()+span;
				if (httpEventHandler != null){
					boolean isUpdated=true;
					if(cacheAvailable){
						if(contentMd5!=null && contentMd5.equals(lastContentMd5)){
							isUpdated=false;
							Log.d("HttpFactoryBase","uri nothing changed.uri="+requestUri);
						}
						lastContentMd5=contentMd5;
						contentMd5=null;
					}
					if(isUpdated){
						httpEventHandler.httpSucessHandler(result);
					}
				}
			}

		};

	}
	
	/**
	 * Delivers on the calling thread; a missing file does nothing, and a read or parse IOException
	 * is only printed. lastContentMd5 is set before parsing, so even an unparsable entry still
	 * suppresses an identical network body.
	 */
	protected void readFromCache(String url){
		Log.d("HttpFactoryBase",String.format("read from cache, url=%s", url));
		if(mCacheDir==null){
			return;
		}
		File cacheFile=getCacheFile(url);
		if(cacheFile.exists()){
			try {
				// Without a handler nothing is read, so lastContentMd5 is not seeded either.
				if (httpEventHandler != null){
					byte[] data=readFile(cacheFile);
					//记录Md5用于排重使用
					lastContentMd5 = MD5Utils.MD5_32(data);
					T result=(T) analysisContent(new ByteArrayInputStream(data));
					if(result !=null)
					httpEventHandler.httpSucessHandler(result);
				}
			}  catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies the file in 4096-byte chunks until read returns no more data, then returns the
	 * collected bytes.
	 */
	protected byte[] readFile(File file) throws IOException{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		FileInputStream fis=null;
		try {
			fis=new FileInputStream(file);
			byte[] nctg=new byte[4096];
			int len=0;
			while((len=fis.read(nctg))>0){
				bos.write(nctg, 0, len);
			}
		} finally{
			fis.close();
		}
		return bos.toByteArray();
	}
	
	/**
	 * Overwrites any earlier entry for the URL; write failures are only printed, so the download
	 * still succeeds without a cache update.
	 */
	protected void write2Cache(String url, byte[] data) {
		File cacheFile=getCacheFile(url);
		BufferedOutputStream outputStream = null;
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(cacheFile));
			outputStream.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Reads to the end of the stream in 1024-byte chunks; returns null if a read throws.
	 */
	protected byte[] stream2byte(InputStream is){
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		byte[] buffer=new byte[1024];
		int n=0;
    	try {
			while((n=is.read(buffer, 0, 1024))!=-1){
				out.write(buffer, 0, n);
			}
			
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return null;
    }
	
	/**
	 * Parses a bundled asset in the background and delivers only a non-null result; failures are
	 * silent, with no httpFailHandler call.
	 */
	public void readFromAssert(Context context) {

		final String assertFileName = getAssertFileName();

		
		if (assertFileName != null) {
			Log.d("HttpFactoryBase","read from assert "+assertFileName);
			// The context goes first and the file name second, matching the casts in
			// doInBackground.
			new AssetReadTask().execute(context, assertFileName);
		}else{
			Log.d("HttpFactoryBase","getAssertFileName is null,do nothing");
		}
	}

	// 子类实现提供读取的assert文件名
	public String getAssertFileName(){
		// Null by default, which makes readFromAssert do nothing; subclasses return an asset path
		// to enable it.
		return null;
	}

	private class AssetReadTask extends AsyncTask<Object, Integer, T> {

		@Override
		protected T doInBackground(Object... params) {
			Context context = (Context) params[0];
			String fileName=(String)params[1];
			InputStream assertsStream = null;
			try {
				assertsStream = context.getAssets().open(fileName);
				
				// The asset is parsed straight from its stream and no digest is recorded, so the
				// next network result is compared with whatever lastContentMd5 already holds.
				return (T) analysisContent(assertsStream);
			} catch (IOException e) {
				
			} finally {
				if (assertsStream != null)
					try {
						assertsStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			return null;
		}

		@Override
		protected void onPostExecute(T result) {
			if (result != null && httpEventHandler != null)
				httpEventHandler.httpSucessHandler(result);
		}

	}
	
	

}
