/*
 * Fetches a server pinning list and the certificates it names, then installs them into a trusted
 * key store used by the HTTP client. runTask first checks the URL's domain against the common
 * names of local certs. If none match, it starts DownloadCertListTask when no list is cached, or
 * DownloadCertsTask when the domain is not yet marked downloaded. A successful list task fills
 * validDomains and domainDownloadStatus and chains into downloading every cert. All state is
 * static, and init must run first because both tasks pass appContext to the request calls.
 */
package com.nortato;

import android.content.Context;
import android.os.AsyncTask;

import com.nortato.base.CertPinType;
import com.nortato.http.AppRequest;
import com.nortato.http.bean.CertificatePinning;
import com.nortato.http.bean.CertificatePinningPath;
import com.nortato.okhttp.https.TrustedKeyStoreConfig;
import com.nortato.utils.BOCLFLogUtil;
import com.nortato.utils.BOCLFUtils;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Single Download Cert Manager class handling download life cycle
 */

public class DownloadCertManager {
	
	private static final String logTag = DownloadCertManager.class.getSimpleName();
	
	/**
	 * At most one task of each kind is tracked; starting a new one first cancels the previous one
	 * if it has not finished.
	 */
	private static DownloadCertListTask certListTask = null;
	private static DownloadCertsTask certsTask = null;
	/**
	 * Tasks read this static field when they finish instead of keeping their own copy, so
	 * whichever task was constructed last decides which callback gets every outcome.
	 */
	private static DownloadCertCallback callback;
	/**
	 * Keeps the application context rather than the caller's, so the static field never holds a
	 * shorter-lived context.
	 */
	private static Context appContext;

	private static Set<String> validDomains;//全域名(有通配符)
	private static CertificatePinning certPinning;//证书过滤结果，带通配符的域名
    private static Map<String, X509Certificate> certsMap;//cert的缓存
	/**
	 * Keys are the wildcard domains from the list, so lookups go through regex matching rather
	 * than map equality; entries start false when the list is parsed and become true once their
	 * certificate arrives.
	 */
	private static HashMap<String, Boolean> domainDownloadStatus;//key 域名, value是否成功
	
	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}
	
	/**
	 * Returns true on the first pattern that matches. Because String.matches needs the whole
	 * domain to match the regex from wildcardToRegex, a domain that only contains a pattern as a
	 * substring is rejected. Before any list has been parsed the set is null, so every domain is
	 * reported invalid.
	 */
	public static final boolean checkDomainValid(String domain) {
		
		if (validDomains == null) {
			BOCLFLogUtil.w(logTag,"checkDomainValid: validDomainSet cannot be null");
			return false;
		}
		
		if (domain == null) {
			BOCLFLogUtil.e(logTag,"checkDomainValid: "+"domain is null");
			return false;
		}
		
		for (String v : validDomains) {
			String wildcard = BOCLFUtils.wildcardToRegex(v);
			
			if (domain.matches(wildcard)) {
				BOCLFLogUtil.i(logTag,"checkDomainValid: "+"domain \""+domain+"\" matches wildcard \""+wildcard+"\"");
				return true;
			} else {
				BOCLFLogUtil.d(logTag,"checkDomainValid: "+"domain \""+domain+"\" does not match wildcard \""+wildcard+"\"");
			}
		}
		
		BOCLFLogUtil.e(logTag,"checkDomainValid: "+"domain \""+domain+"\" is invalid");
		return false;
	}
	
	/**
	 * Skipped when the pin type is TrustAllCerts. A null pin type gives a null value, which fails
	 * the equals check, so the update still proceeds. The result is false either way, and
	 * onPostExecute ignores it.
	 */
	private static final boolean updateKeystores(Map<String, X509Certificate> certNameToCertMap) {
		
		CertPinType certPinType = NortaTo.getInstance().getCertPinType();
		String pinType = certPinType==null?null:certPinType.getValue();
		if(CertPinType.TrustAllCerts.getValue().equals(pinType)) {
			BOCLFLogUtil.d(logTag, "you trust all certs.so you don't need to update keystore");
			return false;
		}
		
		if (certNameToCertMap != null && certNameToCertMap.size() > 0) {
			boolean updated = TrustedKeyStoreConfig.insert(appContext, certNameToCertMap);
			
			// The HTTP client's SSL setup is rebuilt only when insert reports that the key store
			// changed, which avoids reconfiguring it for certificates that are already stored.
			if (updated) {
				OkHttpUtils.getInstance().configureSsl(TrustedKeyStoreConfig.getTrustedKeyStore());
			}
			
			return false;
		} else {
			BOCLFLogUtil.e(logTag,"updateKeystores: certNameToCertMap cannot be null");
			return false;
		}
	}
	
	/**
	 * certPinning is set only by a successful list task and nothing in this class resets it, so
	 * after one fetch runTask goes straight to the per-domain checks.
	 */
	public static final boolean isCertListDownloaded() {
		return (certPinning != null);
	}
	
	private static final boolean isDomainDownloadSucceeded(String url) {
		return scanUrlDomainInServerCertList(url, false);
	}
	
	private static final boolean isDomainIncludedInServerCertList(String url) {
		return scanUrlDomainInServerCertList(url, true);
	}
	
	/**
	 * 判断传入的url是否需要下载证书 true:不需要  false:需要
	 */
	private static final boolean isUrlDomainIncludedInLocalCertList(String url) {
		
		// A false result here means "download needed". runTask therefore falls through to the
		// server list both when there are no local certs and when no url is given.
		if (TrustedKeyStoreConfig.getCNFromLocalCerts() == null) {
			BOCLFLogUtil.w(logTag, "isUrlDomainIncludedInLocalCertList: No certs in local (TrustedKeyStoreConfig.getCNFromLocalCerts() is null)");
			return false;
		}
		
		if (url == null) {
			BOCLFLogUtil.e(logTag, "isUrlDomainIncludedInLocalCertList: url is null"+".so download all certs");
			return false;
		}
		
		String domain = BOCLFUtils.getDomainFromValidUrl(url);
		
		Set<String> certCNsLocal = TrustedKeyStoreConfig.getCNFromLocalCerts();
		
		// The domain is compared against each local certificate common name, treated as a wildcard
		// pattern.
		if (domain != null) {
			for (String cn : certCNsLocal) {
				
				String wildcard = BOCLFUtils.wildcardToRegex(cn);
				
				if (domain.matches(wildcard)) {
					BOCLFLogUtil.i(logTag, "isUrlDomainIncludedInLocalCertList: domain \""+domain
							+"\" matches wildcard \""+wildcard+"\"");
					return true;
				} else {
					BOCLFLogUtil.d(logTag, "isUrlDomainIncludedInLocalCertList: domain \""+domain
							+"\" does not match wildcard \""+wildcard+"\"");
				}
			}
			
			BOCLFLogUtil.e(logTag, "isUrlDomainIncludedInLocalCertList: domain \""+domain
					+"\" is not included in local cert list");
			return false;
		} else {
			BOCLFLogUtil.e(logTag, "isUrlDomainIncludedInLocalCertList: domain is invalid;"
					+" url->"+url);
			return false;
		}
		
	}
	
	/**
	 * isQueryExpectResult为true时只判断域名是否在服务端证书列表中，为false时返回该域名证书是否已下载成功
	 */
	private static final boolean scanUrlDomainInServerCertList(String url, boolean isQueryExpectResult) {
		
		// The 1/0 suffix tells the two query modes apart in log output.
		String method = "scanUrlDomainIncludedInServerCertList#"+(isQueryExpectResult?"1":"0");
		
		// The status map exists only after a list has been parsed, so both modes report false
		// until then.
		if (domainDownloadStatus == null) {
			BOCLFLogUtil.w(logTag, method + ": domainToIsDownloadSucceededHM cannot be null");
			return false;
		}
		
		if (url == null) {
			BOCLFLogUtil.e(logTag, method + ": url is null");
			return false;
		}
		
		String domain = BOCLFUtils.getDomainFromValidUrl(url);
		
		Set<String> domainToIsDownloadSucceededHMKeySets = domainDownloadStatus.keySet();
		
		if (domain != null) {
			for (String wildcardCN : domainToIsDownloadSucceededHMKeySets) {
				
				String regex = BOCLFUtils.wildcardToRegex(wildcardCN);
				
				if (domain.matches(regex)) {
					BOCLFLogUtil.i(logTag, method + ": domain \""+domain
							+"\" matches wildcard \""+regex+"\"");
					
					// The first matching pattern in HashMap iteration order decides the answer.
					// Existence mode returns true; status mode returns that pattern's download
					// flag.
					return isQueryExpectResult?true:domainDownloadStatus.get(wildcardCN);
				} else {
					BOCLFLogUtil.d(logTag, method + ": domain \""+domain
							+"\" does not match wildcard \""+regex+"\"");
				}
			}
			
			BOCLFLogUtil.e(logTag, method + ": domain \""+domain
					+"\" is not included in cert list");
			return false;
		} else {
			BOCLFLogUtil.e(logTag, method+": domain is invalid;"
					+" url->"+url);
			return false;
		}
	}
	
	/**
	 * cancel(true) may interrupt the background thread. A finished task is left alone because
	 * cancelling it would change nothing.
	 */
	private static void cancelDownloadCertsTask() {
		if (certsTask != null && certsTask.getStatus() != AsyncTask.Status.FINISHED) {
			certsTask.cancel(true);
		}
		
	}
	
	public static void cancelDownloadCertListTask() {//客户端取消证书列表下载提前调用的方法
		if (certListTask != null && certListTask.getStatus() != AsyncTask.Status.FINISHED) {
			certListTask.cancel(true);
		}
	}
	
	/**
	 * Cancels both tasks and clears the shared callback. A task that completes afterwards reads
	 * the cleared field.
	 */
	public static void cancelTask() {
		reset();
	}
	
	private static void reset() {
		cancelDownloadCertListTask();
		cancelDownloadCertsTask();
		
		callback = null;
	}
	
	/**
	 * Holds the last result of a certs task. It is null before any such task finishes and after
	 * one that fails.
	 */
	public static Map<String, X509Certificate> getCertsMap() {
		return certsMap;
	}
	
	public static void runTask(DownloadCertCallback callback) {
		BOCLFLogUtil.d(logTag,"redirect to no specific domain runTask..."); 
		runTask(null, callback);
	}
	
	/**
	 * Trace with url null and a cached list: the server-list check is skipped,
	 * isDomainDownloadSucceeded(null) returns false, and a task downloading every cert starts.
	 * With a url whose domain no list pattern matches, onDomainInvalid fires and nothing is
	 * downloaded.
	 */
	public static void runTask(String url, DownloadCertCallback callback) {
		
		if (isUrlDomainIncludedInLocalCertList(url)) {
			BOCLFLogUtil.v(logTag, "=================================================");
			BOCLFLogUtil.v(logTag, "url matches local cert domain; no need to call download cert list & certs");
			BOCLFLogUtil.v(logTag, "=================================================");
			
			// The callback is invoked synchronously on the caller's thread here, whereas the task
			// paths report later from onPostExecute.
			callback.onCertsReady();
			return;
		}
		
		if (!isCertListDownloaded()) {
			BOCLFLogUtil.v(logTag, "=================================================");
			BOCLFLogUtil.v(logTag, "downloading cert list...");
			BOCLFLogUtil.v(logTag, "=================================================");
			
			// The list task itself chains into the certs download, so this branch starts only one
			// task.
			cancelDownloadCertListTask();
			certListTask = new DownloadCertListTask(callback);
			
			certListTask.execute();
		} else {
			
			if (url != null) {//as long as url is not null,each hit request need further check
				
				// Rejects domains that no server pattern covers before any certificate download is
				// attempted.
				if (!isDomainIncludedInServerCertList(url)) {
					BOCLFLogUtil.i(logTag,"url ["+url+"] domain is not valid"+" -> showing Data Not Received dialog; ");
					callback.onDomainInvalid();
					return;
				}
			}
			
			// A domain whose matching pattern is already flagged true needs no network work.
			if (isDomainDownloadSucceeded(url)) {
				BOCLFLogUtil.v(logTag, "=================================================");
				BOCLFLogUtil.v(logTag, "Cert list and certs have already been downloaded");
				BOCLFLogUtil.v(logTag, "=================================================");
				
				callback.onCertsReady();
				return;
			}
			
			if (!isDomainDownloadSucceeded(url)) {
				
				BOCLFLogUtil.v(logTag, "=================================================");
				if (url == null) {
					BOCLFLogUtil.v(logTag, "downloading ALL certs from cert list...");
				} else {
					BOCLFLogUtil.v(logTag, "downloading cert matching url:["+url+"] from cert list...");
				}
				BOCLFLogUtil.v(logTag, "=================================================");
				
				// The new task looks up only the certs whose patterns match url, or all certs when
				// url is null.
				cancelDownloadCertsTask();
				certsTask = new DownloadCertsTask(url, callback);
				certsTask.execute();
			}
		}
	}
	
	private static void runDownloadCertListTask(DownloadCertCallback callback) {
		cancelDownloadCertListTask();
		
		certListTask = new DownloadCertListTask(callback);
		certListTask.execute();
	}
	
	/**
	 * Falls back to fetching the list first when none is cached. The list task then calls back
	 * into this method once it succeeds.
	 */
	private static void runDownloadAllCertsTask(DownloadCertCallback callback) {
		
		if (isCertListDownloaded()) {
			cancelDownloadCertsTask();
			
			certsTask = new DownloadCertsTask(null, callback);
			certsTask.execute();
		} else {
			BOCLFLogUtil.e(logTag,"runDownloadAllCertsTask: certificatesList cannot be null;"+" calling runDownloadCertListTask to get certificatesList");
			runDownloadCertListTask(callback);
		}
	}
	
	/**
	 * Downloads and parses the pinning list off the main thread. onPostExecute then records the
	 * domains and starts the full certificate download.
	 */
	static class DownloadCertListTask extends AsyncTask<Void, Void, CertificatePinning> {

		/**
		 * Both flags are written in doInBackground and read in onPostExecute. AsyncTask makes the
		 * background writes visible to the main-thread callback.
		 */
		private boolean sslTrusted = true;
		private boolean fetchFailed = false;

		public DownloadCertListTask(DownloadCertCallback callback) {
			// Overwrites the shared callback, which both this task and the chained certs task
			// report to.
			DownloadCertManager.callback = callback;
		}
		
		@Override
		protected CertificatePinning doInBackground(Void... p) {
			try {
				return AppRequest.getCertificatesListJson(appContext);//调用API下载证书列表
			} catch (SSLPeerUnverifiedException | SSLHandshakeException e1) {
				sslTrusted = false;
			} catch (Exception e) {
				BOCLFLogUtil.e(logTag, "get cert list failed!");
				fetchFailed = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(CertificatePinning result) {
			super.onPostExecute(result);

			// SSL failure is checked before the null result, since the background method returns
			// null in both cases.
			if (!sslTrusted) {
				callback.onSslFailed();
				return;
			} else if (result == null || fetchFailed) {

				BOCLFLogUtil.e(logTag,"cannot download cert list; fail to download cert / cert list is null");

				callback.onCertsFailed(new Exception("failed in downloading cert list"));
			} else {
				
				DownloadCertManager.certPinning = result;
				
				// The status map is created once and reused. Each domain in a new list is put back
				// to false, while domains from earlier lists keep their old flags.
				if (domainDownloadStatus == null) {
					domainDownloadStatus = new HashMap<String, Boolean>();//解析安全域名及是否可以下载证书的key,value哈希表
				}
				
				if (DownloadCertManager.certPinning.getResult() != null) {
					
					// validDomains is rebuilt for each list, so domains dropped from the server
					// list stop being accepted by checkDomainValid.
					validDomains = new HashSet<String>();
					
					for (CertificatePinningPath cpp : DownloadCertManager.certPinning.getResult()) {
						
						if (cpp == null || cpp.getDomain() == null) {
							continue;
						}
						
						validDomains.add(cpp.getDomain());

						domainDownloadStatus.put(cpp.getDomain(), Boolean.FALSE);
						
						BOCLFLogUtil.i(logTag,"DownloadCertListTask DownloadCertListTask: validDomainSet & domainToIsDownloadSucceededHM added->"+cpp.getDomain());
						
					}
					
					// Local certificate names are added so checkDomainValid also accepts domains
					// covered only by locally stored certs.
					if (TrustedKeyStoreConfig.getCNFromLocalCerts() != null) {
						for (String cn : TrustedKeyStoreConfig.getCNFromLocalCerts()) {
							if (cn == null) {
								continue;
							}
							
							validDomains.add(cn);
							
							BOCLFLogUtil.i(logTag,"DownloadCertListTask DownloadCertListTask: validDomainSet added local cert cn->"+cn);
						}
					}
					// onCertsReady is not called here. The chained certs task reports success or
					// failure through the same callback.
					runDownloadAllCertsTask(callback);
				} else {
					BOCLFLogUtil.w(logTag,"cert list is empty");

					// An empty set makes checkDomainValid reject every domain instead of warning
					// about a null set.
					validDomains = new HashSet<String>();
					
					callback.onCertListFailed(new Exception("cert list is empty"));
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
	
	/**
	 * Runs in one of two modes. A targeted mode downloads the entries matching one url and is
	 * all-or-nothing; an all mode downloads every list entry and keeps the ones that succeed.
	 */
	static class DownloadCertsTask extends AsyncTask<Void, Void, Map<String, X509Certificate>> {

		private boolean sslTrusted = true;
		/**
		 * Null selects all mode. The list stays null when url is null, when no entry matches, or
		 * when matching throws before any entry is added.
		 */
		private List<CertificatePinningPath> downloadPaths;
		
		public DownloadCertsTask(String url, DownloadCertCallback callback) {
		    DownloadCertManager.callback = callback;
		    
		    downloadPaths = null;
		    
		    // Matching runs in the constructor on the calling thread, against the list cached at
		    // that moment. Every matching entry is collected, so one domain can yield several
		    // paths.
		    if (url != null) {
		    	try {
				    if (DownloadCertManager.certPinning != null && DownloadCertManager.certPinning.getResult() != null) {
				    	
				    	String domain = BOCLFUtils.getDomainFromValidUrl(url);
				    	if (domain != null && DownloadCertManager.certPinning.getResult().size() > 0) {
				    		for (CertificatePinningPath cpp : DownloadCertManager.certPinning.getResult()) {
				    			
				    			String wildcard = BOCLFUtils.wildcardToRegex(cpp.getDomain());
				    			
				    			if (domain.matches(wildcard)) {
				    				BOCLFLogUtil.i(logTag, "DownloadCertsTask: domain \""+domain
				    						+"\" matches wildcard \""+wildcard+"\"; add to download map");
				    				
				    				if (downloadPaths == null) {
				    					downloadPaths = new ArrayList<CertificatePinningPath>(); 
				    				}
				    				
				    				downloadPaths.add(cpp);
				    			} else {
				    				BOCLFLogUtil.d(logTag, "DownloadCertsTask: domain \""+domain
						    				+"\" does not match wildcard \""+wildcard+"\"");
				    			}
				    		}
				    	}
				    }
		    	} catch (Exception e) {
		    		// An exception here leaves downloadPaths holding whatever entries were added
		    		// before it, or null if none were.
		    		BOCLFLogUtil.e(logTag,"cannot get cert address to download; download all instead");
		    	}
		    }
		    
		}

		@Override
		protected Map<String, X509Certificate> doInBackground(Void... p) {
			
			Map<String, X509Certificate> resultMap = new HashMap<String, X509Certificate>();
			
			// Targeted mode: any single failure returns null, so no domain is flagged true.
			if (downloadPaths != null) {
		    	Set<String> domains = new HashSet<String>();
		    	
		    	for (CertificatePinningPath cert : downloadPaths) {
		    		
		    		String certName = null;
		    	    X509Certificate certificate = null;
		    	    boolean isDownloadSuccess = false;
					try {
						// 下载证书
						certificate = AppRequest.getCertificateByPath(appContext, cert.getPath());
						isDownloadSuccess = (certificate != null);
					} catch (SSLPeerUnverifiedException | SSLHandshakeException e1) {
						sslTrusted = false;
						isDownloadSuccess = false;
					} catch (Exception e) {
						BOCLFLogUtil.e(logTag,
								"DownloadCertsTask doInBackground: #1 got exception->" + e.getMessage());
					}
		    	    
		    	    // Example: the path "certs/api.cer" has its last slash at 5 and its last dot
		    	    // at 9, which gives substring(6,9) = "api". A path with no dot makes substring
		    	    // throw, which counts as failure.
		    	    try {
		    	    	// 从证书路径截取文件名(去掉扩展名)作为证书名称
						certName = cert.getPath().substring(cert.getPath().lastIndexOf("/") + 1,
								cert.getPath().lastIndexOf("."));
						// An empty name, as from "certs/.cer", is treated as a failed download.
						if (certName.equals("")) {
							isDownloadSuccess = false;
						}
					} catch (Exception e) {
						isDownloadSuccess = false;
						BOCLFLogUtil.e(logTag,"DownloadCertsTask doInBackground: #1 cannot grab cert name from cert path");
					}
		    	    if (!isDownloadSuccess) {
		    	    	BOCLFLogUtil.e(logTag,"DownloadCertsTask doInBackground: #1 download single cert Fail for certName->"+certName);
		    	    	return resultMap = null;// 只要其中一个域名证书下载失败，就将结果置空
		    	    } else {
		    	    	// 将域名证书存入result集合
		    	    	resultMap.put(certName, certificate);
		    	    	

		    	    	// Domains are collected and flagged true only after the loop, once every
		    	    	// path has succeeded.
		    	    	domains.add(cert.getDomain());

		    	    	BOCLFLogUtil.i(logTag,"DownloadCertsTask doInBackground: #1 resultMap added->"+certName);
		    	    }
		    	}
		    	
		    	if (domains != null) {
		    		for (String domain : domains) {
		    			
		    			DownloadCertManager.domainDownloadStatus.put(domain, Boolean.TRUE);
		    			BOCLFLogUtil.i(logTag,"DownloadCertsTask doInBackground: #1 updated map with domain->"+domain);
		    		}
		    	}
			} else {
				
				// A null list yields null and therefore onCertsFailed.
				if (DownloadCertManager.certPinning ==null || DownloadCertManager.certPinning.getResult() == null) {
					BOCLFLogUtil.e(logTag,"DownloadCertsTask doInBackground: certificatesList / certificatesList.getResult is empty");
				    return resultMap = null;
				} else if (DownloadCertManager.certPinning.getResult().size() > 0) {
					
					// Records which cert name each domain produced, so a later failure for the
					// same domain can drop the earlier certificate. Example: domain D succeeds
					// with "a", then a second D entry fails, and "a" is removed from resultMap.
					Map<String, String> domainToCertName = new HashMap<String, String>();
					Map<String, Boolean> oldMap = new HashMap<String, Boolean>();
					
					if (domainDownloadStatus != null) {
						oldMap.putAll(oldMap);
					}

					// Each entry is handled on its own: incomplete entries are skipped, and
					// failures only affect their own domain.
					for (CertificatePinningPath cert : DownloadCertManager.certPinning.getResult()) {

						try {
							// 判断cert地址是否为空
							if (cert == null || cert.getDomain() == null || cert.getPath() == null) {
								BOCLFLogUtil.w(logTag,"DownloadCertsTask doInBackground: #2 certAddress is not completed");
								continue;
							} else {
                                String certName = null;
                                try {
                                    // 从证书路径截取文件名(去掉扩展名)作为证书名称
                                    certName = cert.getPath().substring(cert.getPath().lastIndexOf("/") + 1, cert.getPath().lastIndexOf("."));

                                } catch (Exception e) {
                                    BOCLFLogUtil.e(logTag,"DownloadCertsTask doInBackground: #2 cannot grab cert name from cert path");
                                }
								BOCLFLogUtil.d(logTag,"DownloadCertsTask doInBackground: set certName into certNameToCertMap->"+certName);
                                // An SSL exception thrown here is caught below. It sets
                                // sslTrusted, and the loop still continues with the remaining
                                // entries.
                                X509Certificate certificate = AppRequest.getCertificateByPath(appContext, cert.getPath());// 下载证书
                                if (certName != null && certificate != null) {
                                    resultMap.put(certName, certificate);
									domainToCertName.put(cert.getDomain(), certName);
                                    BOCLFLogUtil.i(logTag,"DownloadCertsTask doInBackground: #2 resultMap added->"+certName);

									// Only domains already present from list parsing are flagged,
									// so this never adds new keys.
									if (domainDownloadStatus.containsKey(cert.getDomain())) {
										domainDownloadStatus.put(cert.getDomain(), Boolean.TRUE);
										BOCLFLogUtil.i(logTag,"DownloadCertsTask doInBackground: #2 updated map with domain->"+cert.getDomain());
									}
								} else {//能够到达这一个步骤，说明证书下载错误，需要去除对应域名及证书缓存
									BOCLFLogUtil.e(logTag,"DownloadCertsTask doInBackground: #2 download cert fail for domain->"+cert.getDomain());
									
									if(domainDownloadStatus.containsKey(cert.getDomain())) {
										domainDownloadStatus.put(cert.getDomain(), Boolean.FALSE);
										BOCLFLogUtil.e(logTag,"DownloadCertsTask doInBackground: #2 set DownloadSucceededMap to false for domain->"+cert.getDomain());
									}
									
									if (domainToCertName.containsKey(cert.getDomain())) {
										if (resultMap.containsKey(domainToCertName.get(cert.getDomain()))) {//校验证书是否存在key
											BOCLFLogUtil.e(logTag,"DownloadCertsTask doInBackground: #2 remove domain->"+domainToCertName.get(cert.getDomain())+" in resultMap");
											//删除错误的域名证书
											resultMap.remove(domainToCertName.get(cert.getDomain()));
											domainToCertName.remove(cert.getDomain());												
										}
									}	
								}
							}
                        } catch (SSLPeerUnverifiedException | SSLHandshakeException e1) {
                            sslTrusted = false;
                        } catch (Exception e) {
                            BOCLFLogUtil.e(logTag,"DownloadCertsTask doInBackground: #2 got exception->"+e.getMessage());
                        }
					}
				} else {
					BOCLFLogUtil.w(logTag,"DownloadCertsTask doInBackground: No certs needed to be downloaded (certificatesList.getResult.size == 0)");
					// An empty list produces an empty, non-null map. onPostExecute treats it as
					// success, and updateKeystores inserts nothing.
					return resultMap = new HashMap<String, X509Certificate>();
				}
			}
		    
			return resultMap;
		}
		
		@Override  
        protected void onPostExecute(Map<String, X509Certificate> resultMap) {  
            super.onPostExecute(resultMap);
            
            // An SSL failure is reported before anything else. certsMap keeps its previous value
            // and the key store is not touched.
            if (!sslTrusted) {
    			callback.onSslFailed();
    			return;
    		}
            
            // The cache is replaced even when the result is null, so getCertsMap reflects only the
            // latest run.
            certsMap = resultMap;//cache certs
            
            if (resultMap != null) {
            	// The key store is updated before the callback, so requests made from onCertsReady
            	// see the new certificates.
            	updateKeystores(resultMap);
                callback.onCertsReady(); 
            } else {
            	BOCLFLogUtil.d(logTag,"DownloadCertsTask onPostExecute: resultMap returned is empty;");
                callback.onCertsFailed(new Exception("failed in downloading certs"));
            }
        }
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Each task ends with exactly one of these calls. onCertListFailed is used only for an empty
	 * list; a failed list fetch reports onCertsFailed.
	 */
	public interface DownloadCertCallback {
		void onCertsReady();
		void onDomainInvalid();
		void onCertListFailed(Exception e);
		void onCertsFailed(Exception e);
		void onSslFailed();
	}
}
