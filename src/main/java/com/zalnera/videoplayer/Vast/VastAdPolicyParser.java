/*
 * Chooses an ad policy string from a policy XML document by testing its rules against the program
 * video length vlen and the watch time since the last ad, slen. parsePolicy picks the OnStart or
 * OnStop rule set by position, and matchStrategy then takes either an Ad element's text or an If
 * block. parseIfBlock evaluates the condition, and throughThenElseXML follows Then or Else. Nested
 * If blocks overwrite the shared ifElement, thenElement and elseElement fields. A branch with
 * neither Ad nor If yields NO_STRATEGY.
 */
package com.zalnera.videoplayer.Vast;

import com.zalnera.videoplayer.utils.ParseUtil;

import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VastAdPolicyParser {
	private String xml;
	private String pos;
	private long vlen;
	private long slen;
	private Document document;
	private VastAdPolicy policy;
	private String policystr;
	private Element ifElement,thenElement,elseElement;
	private String defaultPolicy = "maxl=60&maxc=1";
	public static String PAUSE_AD_POLICY = "maxc=1&maxl=60";
	public static String NO_STRATEGY = "NO_STRATEGY";


	public VastAdPolicyParser(long vlen, long slen, String pos, String xml,
			boolean ifSatisfied) {
		this.vlen = vlen;
		this.slen = slen;
		this.pos = pos;
		policy = new VastAdPolicy();
		this.xml = xml;
	}
	
	public String getPolicystr() {
		return policystr;
	}

	public String getPos() {
		return pos;
	}

	public long getSlen() {
		return slen;
	}

	public long getVlen() {
		return vlen;
	}

	/**
	 * Only the first child is read: its name is the operator and its text is the limit. Example:
	 * ProgramVideoLength holding GreaterThan 300, with vlen 600, gives valueCompare("GreaterThan",
	 * 300, 600), which is true. Names not handled here return true. Non-numeric or missing text
	 * throws NumberFormatException, which parsePolicy does not catch.
	 */
	public boolean ifCondition(Element e){		
		String name=e.getName();
		String ns=null,cp = null,rl = null;
		
		for(Iterator itr = e.elementIterator();itr.hasNext();){
			Element element=(Element)itr.next();		
			ns=element.getName();//获得op,Equal To...
			cp=element.getTextTrim();//比较值
			break;		
		}
		boolean flag=true;

		
		if(name.equals("ProgramVideoLength")){
			rl=ns;
			flag=valueCompare(rl,Integer.parseInt(cp), vlen);
		}else if(name.equals("WatchTimeSinceLastAd")){
			rl=ns;
			flag=valueCompare(rl,Integer.parseInt(cp), slen);
		}else if(name.equals("DecisionRatio")){
			ns="LessThanOrEqualTo";
			cp=e.getTextTrim();
			long l=Integer.parseInt(cp);
			// r is 0 to 99 and the test is r <= ratio, so a DecisionRatio of 30 passes for 31 of
			// the 100 values.
			long r=(long)(Math.random()*100);
			flag=valueCompare(ns,l,r);
		}else if(name.equals("TimeSinceLastAd")){
			//不涉及，返回true
			flag=true;
		}else if(name.equals("AdPlayedTime")){
			//不涉及，返回true
			flag= true;
		}else if(name.equals("AdPlayedCount")){
			//不涉及，返回true
			flag= true;
		}else if(name.equals("PreRollAdPlayedTime")){
			//不涉及，返回true
			flag= true;
		}else if(name.equals("MidRollAdPlayedTime")){
			//不涉及，返回true
			flag= true;
		}else if(name.equals("IsSerial")){
			//不涉及，返回true
			flag= true;
		}
		return flag;
				
	}
	
	/**
	 * Children named And, Or or Not recurse, and all others go through ifCondition. And stops at
	 * the first false child, Or stops at the first true child, and Not negates only its first
	 * child. An element with no children returns false.
	 */
	public boolean logicCondition(Element e){
		String name=e.getName();
		boolean flag=false;
		String cname=null;
		boolean cflag=false;
		for(Iterator itr=e.elementIterator();itr.hasNext();){
			Element element=(Element)itr.next();//獲取子元素
		    cname=element.getName();//獲取子元素名字
		    if(cname.equals("And")||cname.equals("Or")||cname.equals("Not")){
		    	cflag=this.logicCondition(element);//遞歸
		    }else{
		    	cflag=this.ifCondition(element);
		    }
		    if(name.equals("And")){
		    	if(!cflag){
		    		flag=cflag;
		    		break;
		    	}
		    }else if(name.equals("Or")){
		    	// flag takes the child's result and the loop breaks only when that result is true,
		    	// so Or returns false only when every child is false.
		    	if(flag=cflag){
		    		break;
		    	}
		    }else if(name.equals("Not")){
		    	flag=!cflag;
		    	break;
		    }else{
		    	continue;
		    }
		    flag=cflag;
		}
		return flag;
	}
	
	/**
	 * An empty rule element, or one with neither Ad nor If, yields NO_STRATEGY; Ad is checked
	 * before If.
	 */
	public void matchStrategy(Element e){
		Iterator itret=e.elementIterator();
		if(!itret.hasNext()){
			noPolicySetting();	
		}else{
			if(e.element("Ad")!=null){
				policystr=e.element("Ad").getStringValue();
			}else if(e.element("If")!=null){
				ifElement=e.element("If");
				elseElement=e.element("Else");
				thenElement=e.element("Then");
						
				parseIfBlock();
			}else{
				noPolicySetting();
			}
			}
	}

	public void noPolicySetting(){
		policystr = NO_STRATEGY;
	}
	
	/**
	 * And takes precedence over Or, and Or over Not. With none of these, only the first child is
	 * tested, and an If with no children counts as false and takes the Else branch.
	 */
	public void parseIfBlock(){
		boolean flag=false;
		//假设if节点下只有一个condition或者为and|or；非and|or下多个condition认为是无法解析的if条件；
		Element and=ifElement.element("And");
		Element or=ifElement.element("Or");
		Element not=ifElement.element("Not");
		if(and!=null){
			flag=this.logicCondition(ifElement.element("And"));
		}else if(or!=null){
			flag=this.logicCondition(ifElement.element("Or"));
		}else if(not!=null){
			flag=this.logicCondition(ifElement.element("Not"));
		}else{
			for(Iterator itr=ifElement.elementIterator();itr.hasNext();){
				Element t=(Element)itr.next();
				flag=this.ifCondition(t);
				break;
			}
		}
		if(flag){
			throughThenElseXML(thenElement);
		}else{
			throughThenElseXML(elseElement);
		}
		
	}

	/**
	 * Negative lengths become 180000 before any rule is tested. Only a DocumentException is
	 * caught, and it yields NO_STRATEGY.
	 */
	public VastAdPolicy parsePolicy(){
		if (vlen < 0)
			vlen = 180000;
		if (slen < 0)
			slen = 180000;
			try {
			document = createReader().read(new StringReader(xml));
		} catch (DocumentException e) {
			e.printStackTrace();
			noPolicySetting();
			policy.policystr = policystr;
			return policy;
		}
			if (document == null) {
				// For example, a preroll with vlen 600 gets "maxl=30&maxc=2", while any
				// non-preroll position gets defaultPolicy.
				if (!pos.equals(AdPosition.VAST_PREROLL_AD))
					policystr = defaultPolicy;
				else
					policystr = (vlen < 300L) ? defaultPolicy
							: "maxl=30&maxc=2";
			} else {
				Element rootElement = document.getRootElement();
				Element registElement = rootElement.element("NoAdConditions");
				if(registElement != null){
					// If RegistTimeLength or LessThanOrEqualTo is absent, dom4j's element()
					// returns null and this line throws NullPointerException.
					String regeststr = registElement.element("RegistTimeLength").element("LessThanOrEqualTo").getTextTrim();
					policy.registTimeLength = ParseUtil.parseLong(regeststr);
				}
				if (vlen < 0){
					Element timeoutstr = rootElement.element("Timeouts");
					matchStrategy(timeoutstr);
				}else if (pos.equals(AdPosition.VAST_PREROLL_AD)){
					Element startstr = rootElement.element("LinearRules")
							.element("OnStart");
					matchStrategy(startstr);
				}else if (pos.equals("")){
					Element stopstr = rootElement.element("LinearRules")
							.element("OnStop");
					matchStrategy(stopstr);
				}else {
					policystr = defaultPolicy;
				}
			}
			policy.policystr = policystr;
			return policy;
	}

	/**
	 * External entities and external DTD loading are disabled, and any entity the parser still
	 * requests resolves to empty input instead of its system identifier.
	 */
	private static SAXReader createReader() {
		SAXReader reader = new SAXReader();
		disableFeature(reader, "http://xml.org/sax/features/external-general-entities");
		disableFeature(reader, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader;
	}

	private static void disableFeature(SAXReader reader, String feature) {
		try {
			reader.setFeature(feature, false);
		} catch (SAXException e) {
			// feature not supported by the underlying parser
		}
	}

	public void setPolicystr(String policystr) {
		this.policystr = policystr;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public void setSlen(int slen) {
		this.slen = slen;
	}

	public void setVlen(int vlen) {
		this.vlen = vlen;
	}

	/**
	 * A null branch (no Then or Else element) yields NO_STRATEGY; unlike matchStrategy, If is
	 * checked before Ad here.
	 */
	public void throughThenElseXML(Element e){
		if(e!=null){
			if(e.element("If")!=null){
				ifElement=e.element("If");
				elseElement=e.element("Else");
				thenElement=e.element("Then");
				
				parseIfBlock();
			}else if(e.element("Ad")!=null){
				policystr=e.element("Ad").getStringValue();
			}else{
				noPolicySetting();
			}
		}else{
			noPolicySetting();
		}
	}

	/**
	 * The operator is matched case-insensitively and compares the actual value r against the limit
	 * l; for example, ("LessThan", 300, 200) tests 200 < 300, which is true. An unrecognised
	 * operator returns true.
	 */
	public boolean valueCompare(String rl,long l,long r){
		boolean flag = true;
		rl=rl.toLowerCase();
		if(rl.equals("greaterthanorequalto")){
			flag =r >= l;
		}else if(rl.equals("lessthanorequalto")){
			flag =r <= l;
		}else if(rl.equals("greaterthan")){
			flag =r>l;
		}else if(rl.equals("lessthan")){
			flag =r<l;
		}else if(rl.equals("equalto")){
			flag=r==l ;
		} 
		return flag;
	}

}
