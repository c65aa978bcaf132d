/*
 * Holds one user's record as three nested parts (company details, a login credential and a
 * profile) plus a loosely typed score. The code only stores and returns values. A caller creates
 * each nested bean, fills it through its setters and attaches it to the outer bean, then reads it
 * back the same way through the getters. The parts share no state. The profile id, principal and
 * user type code appear in both the credential and the profile, and each copy must be set on its
 * own.
 */
package com.talvenia.mall.bean;

/**
 * Every field starts as null, so each getter here returns null until its setter has run. Chaining
 * such as getCredential().getToken() on a fresh instance therefore throws a NullPointerException.
 */
public class UserInfoBean {

    private CompanyInfoBean companyInfo;

    private CredentialBean credential;

    private ProfileVoBean profileVo;

    /**
     * Declared as Object, so the setter accepts any value, such as a boxed number, a string or
     * null, with no conversion. A caller must check the runtime type with instanceof before
     * casting, and a wrong cast fails with ClassCastException in the caller rather than here.
     */
    private Object score;

    /**
     * Returns the stored reference itself rather than a copy. Calling setters on the returned
     * ProfileVoBean therefore changes what this UserInfoBean holds.
     */
    public ProfileVoBean getProfileVo() {
        return profileVo;
    }

    /**
     * Replaces the whole profile reference. Passing null detaches it, and later getProfileVo calls
     * then return null.
     */
    public void setProfileVo(ProfileVoBean profileVo) {
        this.profileVo = profileVo;
    }

    public Object getScore() {
        return score;
    }

    public void setScore(Object score) {
        this.score = score;
    }

    /**
     * Like the other nested getters, this hands back the live object, so two callers reading it
     * share one CredentialBean instance.
     */
    public CredentialBean getCredential() {
        return credential;
    }

    public void setCredential(CredentialBean credential) {
        this.credential = credential;
    }

    public CompanyInfoBean getCompanyInfo() {
        return companyInfo;
    }

    /**
     * Plain assignment with no validation. Any CompanyInfoBean, including one whose fields are all
     * unset, is accepted as is.
     */
    public void setCompanyInfo(CompanyInfoBean companyInfo) {
        this.companyInfo = companyInfo;
    }

    /**
     * Static nested class, so it can be built with new UserInfoBean.CompanyInfoBean() without an
     * outer instance. Its int and long fields read 0 until set, so an unset companyId and a stored
     * id of 0 cannot be told apart.
     */
    public static class CompanyInfoBean {
        private int companyId;
        private String companyTypeCd;
        private String companyName;
        private String registeredCapitalCd;
        private String businessCd;
        private String areaCode;
        private String addrDesc;
        private String portraitImg;
        /**
         * The plain portrait image is typed String, but this logo counterpart is Object. Code
         * moving values between them has to handle the type difference itself.
         */
        private Object logoPortraitImg;
        private String companyPhone;
        private String companyFax;
        private String postcode;
        private String companyUrl;
        /**
         * Held as a primitive long, so it can never be null and reads 0 when no value was
         * assigned.
         */
        private long companyCreationTime;
        private int certificationStatus;
        private String certificateImg;
        private int deleted;
        private int createdBy;
        private long createdTime;
        private int updatedBy;
        private long updatedTime;
        /**
         * Nothing in this class increments or compares this number. It only changes when
         * setVersion is called.
         */
        private int version;
        /**
         * Kept as text rather than boolean. Whatever string is stored comes back unchanged, with
         * no parsing or case folding.
         */
        private String isValid;
        private String companyCode;
        private String companySmsCode;
        /**
         * Typed Object, and nothing here encodes, decodes or checks the value. It is returned
         * exactly as it was set.
         */
        private Object qrBase64;
        /**
         * Independent of portraitImg: setting either one leaves the other untouched, and no URL is
         * built from the image value.
         */
        private String portraitImgUrl;
        private Object logoPortraitImgUrl;

        public int getCompanyId() {
            return companyId;
        }

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }

        public String getCompanyTypeCd() {
            return companyTypeCd;
        }

        public void setCompanyTypeCd(String companyTypeCd) {
            this.companyTypeCd = companyTypeCd;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getRegisteredCapitalCd() {
            return registeredCapitalCd;
        }

        public void setRegisteredCapitalCd(String registeredCapitalCd) {
            this.registeredCapitalCd = registeredCapitalCd;
        }

        public String getBusinessCd() {
            return businessCd;
        }

        public void setBusinessCd(String businessCd) {
            this.businessCd = businessCd;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getAddrDesc() {
            return addrDesc;
        }

        public void setAddrDesc(String addrDesc) {
            this.addrDesc = addrDesc;
        }

        public String getPortraitImg() {
            return portraitImg;
        }

        public void setPortraitImg(String portraitImg) {
            this.portraitImg = portraitImg;
        }

        public Object getLogoPortraitImg() {
            return logoPortraitImg;
        }

        public void setLogoPortraitImg(Object logoPortraitImg) {
            this.logoPortraitImg = logoPortraitImg;
        }

        public String getCompanyPhone() {
            return companyPhone;
        }

        public void setCompanyPhone(String companyPhone) {
            this.companyPhone = companyPhone;
        }

        public String getCompanyFax() {
            return companyFax;
        }

        public void setCompanyFax(String companyFax) {
            this.companyFax = companyFax;
        }

        public String getPostcode() {
            return postcode;
        }

        public void setPostcode(String postcode) {
            this.postcode = postcode;
        }

        public String getCompanyUrl() {
            return companyUrl;
        }

        public void setCompanyUrl(String companyUrl) {
            this.companyUrl = companyUrl;
        }

        public long getCompanyCreationTime() {
            return companyCreationTime;
        }

        public void setCompanyCreationTime(long companyCreationTime) {
            this.companyCreationTime = companyCreationTime;
        }

        public int getCertificationStatus() {
            return certificationStatus;
        }

        public void setCertificationStatus(int certificationStatus) {
            this.certificationStatus = certificationStatus;
        }

        public String getCertificateImg() {
            return certificateImg;
        }

        public void setCertificateImg(String certificateImg) {
            this.certificateImg = certificateImg;
        }

        /**
         * The value is only stored. This class does no filtering, so a bean carrying any deleted
         * value is still returned by every getter that reaches it.
         */
        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public int getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(int createdBy) {
            this.createdBy = createdBy;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public int getUpdatedBy() {
            return updatedBy;
        }

        public void setUpdatedBy(int updatedBy) {
            this.updatedBy = updatedBy;
        }

        public long getUpdatedTime() {
            return updatedTime;
        }

        public void setUpdatedTime(long updatedTime) {
            this.updatedTime = updatedTime;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getIsValid() {
            return isValid;
        }

        public void setIsValid(String isValid) {
            this.isValid = isValid;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public void setCompanyCode(String companyCode) {
            this.companyCode = companyCode;
        }

        public String getCompanySmsCode() {
            return companySmsCode;
        }

        public void setCompanySmsCode(String companySmsCode) {
            this.companySmsCode = companySmsCode;
        }

        public Object getQrBase64() {
            return qrBase64;
        }

        /**
         * Accepts any object, so callers that expect a String must cast after an instanceof check.
         */
        public void setQrBase64(Object qrBase64) {
            this.qrBase64 = qrBase64;
        }

        public String getPortraitImgUrl() {
            return portraitImgUrl;
        }

        public void setPortraitImgUrl(String portraitImgUrl) {
            this.portraitImgUrl = portraitImgUrl;
        }

        public Object getLogoPortraitImgUrl() {
            return logoPortraitImgUrl;
        }

        public void setLogoPortraitImgUrl(Object logoPortraitImgUrl) {
            this.logoPortraitImgUrl = logoPortraitImgUrl;
        }
    }

    /**
     * Static nested holder for login state, usable without a UserInfoBean. Its seven fields are
     * set one by one, and no setter checks or updates any other field.
     */
    public static class CredentialBean {
        private String principal;
        private String usrTypeCd;
        /**
         * A separate copy from ProfileVoBean's profileId. Changing one does not change the other,
         * so both must be set when they should agree.
         */
        private int profileId;
        /**
         * Stored and returned as given. This class neither checks it nor relates it to lastTime.
         */
        private String token;
        private String appCd;
        private String terminalType;
        /**
         * Primitive long, so it reads 0 before setLastTime runs rather than null.
         */
        private long lastTime;

        public String getPrincipal() {
            return principal;
        }

        public void setPrincipal(String principal) {
            this.principal = principal;
        }

        public String getUsrTypeCd() {
            return usrTypeCd;
        }

        public void setUsrTypeCd(String usrTypeCd) {
            this.usrTypeCd = usrTypeCd;
        }

        /**
         * Returns the credential's own id. Compare it with getProfileVo().getProfileId() only
         * after checking that the profile is not null.
         */
        public int getProfileId() {
            return profileId;
        }

        public void setProfileId(int profileId) {
            this.profileId = profileId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAppCd() {
            return appCd;
        }

        public void setAppCd(String appCd) {
            this.appCd = appCd;
        }

        public String getTerminalType() {
            return terminalType;
        }

        public void setTerminalType(String terminalType) {
            this.terminalType = terminalType;
        }

        public long getLastTime() {
            return lastTime;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }
    }

    /**
     * Static nested profile holder. Many fields are Object rather than a specific type, so getters
     * such as getEmail or getDob return whatever was stored and may return null. Callers must
     * check the type before use.
     */
    public static class ProfileVoBean {
        private int profileId;
        private String usrTypeCd;
        private Object qq;
        private String principal;
        private String pwd;
        private String imTitle;
        private long lastLgnTime;
        private int lgnCnt;
        private String realName;
        private String pinyin;
        /**
         * Primitive int that defaults to 0. An unset gender is therefore indistinguishable from a
         * stored 0.
         */
        private int gender;
        private Object dob;
        private String mobile;
        private Object email;
        private Object homeTel;
        private Object ctzidNo;
        private String usrStateCd;
        /**
         * Primitive boolean that defaults to false, so a profile whose setter never ran reads as
         * not available.
         */
        private boolean isAvailable;
        private Object nationality;
        private Object politicsStatusCd;
        private Object bloodTypeCd;
        private Object marital;
        private Object introduction;
        private String nickName;
        private Object portraitImg;
        private Object unavailableDesc;
        private int deleted;
        private int createdBy;
        /**
         * createdBy and createdTime are primitives and can't be null, while updatedBy and
         * updatedTime below are Object and can be. Code comparing the created and updated pairs
         * needs separate handling for each.
         */
        private long createdTime;
        private Object updatedBy;
        private Object updatedTime;
        private int version;
        /**
         * Unrelated to the outer UserInfoBean's companyInfo. Setting one does not fill the other,
         * and the value here may be any type.
         */
        private Object usrCompany;
        /**
         * String here, while portraitImg above is Object. The two are stored separately with no
         * link between them.
         */
        private String portraitImgUrl;
        private Object depName;
        private Object remark;
        private int friendStatus;
        private int customId;
        /**
         * The only one of the three open-id fields typed String. wxEcOpenId and wxAppOpenId are
         * Object and need a type check before use as text.
         */
        private String wxOpenId;
        private Object wxEcOpenId;
        private Object wxAppOpenId;
        private Object customerGrade;

        public int getProfileId() {
            return profileId;
        }

        public void setProfileId(int profileId) {
            this.profileId = profileId;
        }

        public String getUsrTypeCd() {
            return usrTypeCd;
        }

        public void setUsrTypeCd(String usrTypeCd) {
            this.usrTypeCd = usrTypeCd;
        }

        public Object getQq() {
            return qq;
        }

        public void setQq(Object qq) {
            this.qq = qq;
        }

        public String getPrincipal() {
            return principal;
        }

        public void setPrincipal(String principal) {
            this.principal = principal;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getImTitle() {
            return imTitle;
        }

        public void setImTitle(String imTitle) {
            this.imTitle = imTitle;
        }

        public long getLastLgnTime() {
            return lastLgnTime;
        }

        public void setLastLgnTime(long lastLgnTime) {
            this.lastLgnTime = lastLgnTime;
        }

        public int getLgnCnt() {
            return lgnCnt;
        }

        public void setLgnCnt(int lgnCnt) {
            this.lgnCnt = lgnCnt;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        /**
         * Returns the stored Object untouched. No date parsing happens here, so callers decide how
         * to read it.
         */
        public Object getDob() {
            return dob;
        }

        public void setDob(Object dob) {
            this.dob = dob;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public Object getEmail() {
            return email;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public Object getHomeTel() {
            return homeTel;
        }

        public void setHomeTel(Object homeTel) {
            this.homeTel = homeTel;
        }

        public Object getCtzidNo() {
            return ctzidNo;
        }

        public void setCtzidNo(Object ctzidNo) {
            this.ctzidNo = ctzidNo;
        }

        public String getUsrStateCd() {
            return usrStateCd;
        }

        public void setUsrStateCd(String usrStateCd) {
            this.usrStateCd = usrStateCd;
        }

        /**
         * Under JavaBeans naming, a boolean getter takes the is prefix. Dropping it from
         * isIsAvailable, and set from setIsAvailable, yields the property name isAvailable,
         * matching the field.
         */
        public boolean isIsAvailable() {
            return isAvailable;
        }

        /**
         * Stores the flag directly. Nothing here links it to unavailableDesc, so the two can
         * disagree.
         */
        public void setIsAvailable(boolean isAvailable) {
            this.isAvailable = isAvailable;
        }

        public Object getNationality() {
            return nationality;
        }

        public void setNationality(Object nationality) {
            this.nationality = nationality;
        }

        public Object getPoliticsStatusCd() {
            return politicsStatusCd;
        }

        public void setPoliticsStatusCd(Object politicsStatusCd) {
            this.politicsStatusCd = politicsStatusCd;
        }

        public Object getBloodTypeCd() {
            return bloodTypeCd;
        }

        public void setBloodTypeCd(Object bloodTypeCd) {
            this.bloodTypeCd = bloodTypeCd;
        }

        public Object getMarital() {
            return marital;
        }

        public void setMarital(Object marital) {
            this.marital = marital;
        }

        public Object getIntroduction() {
            return introduction;
        }

        public void setIntroduction(Object introduction) {
            this.introduction = introduction;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public Object getPortraitImg() {
            return portraitImg;
        }

        public void setPortraitImg(Object portraitImg) {
            this.portraitImg = portraitImg;
        }

        public Object getUnavailableDesc() {
            return unavailableDesc;
        }

        public void setUnavailableDesc(Object unavailableDesc) {
            this.unavailableDesc = unavailableDesc;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public int getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(int createdBy) {
            this.createdBy = createdBy;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        /**
         * May return null even when getCreatedBy returns a number, because this field is Object
         * and starts null.
         */
        public Object getUpdatedBy() {
            return updatedBy;
        }

        public void setUpdatedBy(Object updatedBy) {
            this.updatedBy = updatedBy;
        }

        /**
         * Object rather than long, so an unset value comes back as null instead of 0, unlike
         * getCreatedTime.
         */
        public Object getUpdatedTime() {
            return updatedTime;
        }

        public void setUpdatedTime(Object updatedTime) {
            this.updatedTime = updatedTime;
        }

        /**
         * Only reflects the last setVersion call. The bean never changes it on its own.
         */
        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public Object getUsrCompany() {
            return usrCompany;
        }

        public void setUsrCompany(Object usrCompany) {
            this.usrCompany = usrCompany;
        }

        public String getPortraitImgUrl() {
            return portraitImgUrl;
        }

        public void setPortraitImgUrl(String portraitImgUrl) {
            this.portraitImgUrl = portraitImgUrl;
        }

        public Object getDepName() {
            return depName;
        }

        public void setDepName(Object depName) {
            this.depName = depName;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public int getFriendStatus() {
            return friendStatus;
        }

        /**
         * Stores any int without range checks. What each number means is left to the callers.
         */
        public void setFriendStatus(int friendStatus) {
            this.friendStatus = friendStatus;
        }

        public int getCustomId() {
            return customId;
        }

        /**
         * customId is a primitive int, so before this setter runs the getter returns 0.
         */
        public void setCustomId(int customId) {
            this.customId = customId;
        }

        public String getWxOpenId() {
            return wxOpenId;
        }

        public void setWxOpenId(String wxOpenId) {
            this.wxOpenId = wxOpenId;
        }

        public Object getWxEcOpenId() {
            return wxEcOpenId;
        }

        public void setWxEcOpenId(Object wxEcOpenId) {
            this.wxEcOpenId = wxEcOpenId;
        }

        public Object getWxAppOpenId() {
            return wxAppOpenId;
        }

        public void setWxAppOpenId(Object wxAppOpenId) {
            this.wxAppOpenId = wxAppOpenId;
        }

        /**
         * Object-typed and null until set. Callers should check for null and for the expected type
         * before casting.
         */
        public Object getCustomerGrade() {
            return customerGrade;
        }

        public void setCustomerGrade(Object customerGrade) {
            this.customerGrade = customerGrade;
        }
    }
}
