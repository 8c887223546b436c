/*
 * Holds a phone, qq and email triple and converts it to and from a single string of the form
 * "phone:…!qq:…!email:…". parse() is the inverse of toString().
 */
package com.cyvalio.sdk.core.info;

public class ContactInfo {

	public String phone="";
	public String qq="";
	public String email="";

	public ContactInfo(){}
	public ContactInfo(String phone,String qq,String email){
		this.phone = phone;
		this.qq = qq;
		this.email = email;
	}

	public static ContactInfo parse(String finfo){
		ContactInfo ret = new ContactInfo();
		// Null or empty input yields an object whose three fields are empty strings.
		if(finfo==null || finfo.equals("")){
			return ret;
		}

		String[] instr = finfo.split("!");
		if(instr.length==3){
			// replace removes every occurrence of the prefix, not only a leading one.
			ret.phone=instr[0].replace("phone:","");
			ret.qq=instr[1].replace("qq:","");
			ret.email=instr[2].replace("email:","");
		}
		return ret;
	}
	@Override
	public String toString(){
		// The output uses the same separator and prefixes that parse expects, so a value read back
		// in gives equal fields unless one of them contains "!".
		return "phone:"+phone+"!qq:"+qq+"!email:"+email;
	}
}
