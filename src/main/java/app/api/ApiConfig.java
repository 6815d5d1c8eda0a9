/*
 * Builds every server endpoint address the app uses from one root address and keeps them in public
 * static strings. initUrls first joins the root with seven path prefixes, then appends an action
 * name ending in ".action" to one prefix per field and stores the result. The fields start out
 * null and get values only from initUrls, so it has to run before any of them is read. Calling it
 * again with another root rewrites them from the new prefixes. Nothing else holds state, and no
 * instance is ever needed.
 */
package app.api;

/**
 * All members are static, so one set of addresses is shared by every reader in the same class
 * loader.
 */
public class ApiConfig {

    /**
     * 根据服务器地址初始化所有接口地址
     *
     * @param baseUrl 服务器根地址
     */
    public static void initUrls(String baseUrl) {
        // Prefixes are plain string joins, so the root should carry no trailing slash: a root of
        // "X" gives "X/http/doc", while "X/" gives "X//http/doc". A null root does not throw,
        // because Java concatenation turns it into the text "null".
        String KFIp = baseUrl + "/http/doc";
        // JZIp and html_doc_url use "/html/" as their second segment where the other five prefixes
        // use "/http/". JZIp is the prefix of eight fields below, such as queryCheckReportUrl and
        // tdContractUrl.
        String JZIp = baseUrl + "/html/mem";
        // html_doc_url ends in "/doc" like KFIp but has "/html/" before it, so the same action
        // name gives different addresses under the two.
        String html_doc_url = baseUrl + "/html/doc";
        // RELEASE_SRC is the prefix of most fields; with a root of "X" the login address becomes
        // "X/http/mem/memberlogin.action".
        String RELEASE_SRC = baseUrl + "/http/mem";
        // PAY_SRC feeds exactly four fields: ensurePayUrl, queryPayStatusUrl, ensurePayPlusUrl and
        // ensurePayTdUrl.
        String PAY_SRC = baseUrl + "/http/pay";
        // CSC_SRC feeds nine fields, covering the customer service list, console updates, drug
        // customer contact, video count, areas and chat history addresses.
        String CSC_SRC = baseUrl + "/http/csc";
        // ZY_SRC feeds ten fields, nearly all in the block that starts at queryUnverifyListUrl;
        // modifyAuthFlagUrl is the one placed after that block.
        String ZY_SRC = baseUrl + "/http/zy";

        // Fields are written one after another with no lock, so a reader must wait for initUrls to
        // return. Part way through, earlier fields already hold new addresses while later ones
        // still hold null or the previous root's values.
        LOGIN_URL = RELEASE_SRC + "/memberlogin.action";
        queryMemHomepageUrl = RELEASE_SRC + "/queryMemHomepage.action";
        quickSearchDocsUrl = RELEASE_SRC + "/quickSearchDocs.action";
        queryDocMainpageUrl = RELEASE_SRC + "/queryDocMainpage.action";
        queryArticlesFirstUrl = RELEASE_SRC + "/queryArticlesFirst.action";
        queryArticlesUrl = RELEASE_SRC + "/queryArticles.action";
        // downloadFileUrl is the only field in this opening group built on KFIp; with root "X" it
        // is "X/http/doc/downloadFile.action".
        downloadFileUrl = KFIp + "/downloadFile.action";
        queryMemFamilyListUrl = RELEASE_SRC + "/queryMemFamilyList.action";
        deleteFamilyMemberUrl = RELEASE_SRC + "/deleteFamilyMember.action";
        queryFamilyMemInfoUrl = RELEASE_SRC + "/queryFamilyMemInfo.action";
        saveFamilierInfoUrl = RELEASE_SRC + "/saveFamilierInfo.action";
        // The verification code, phone check and forgotten password addresses use KFIp, while
        // memRegisterUrl between them uses RELEASE_SRC. The same root therefore yields
        // "X/http/doc/queryVerifyCode.action" but "X/http/mem/memRegister.action".
        queryVerifyCodeUrl = KFIp + "/queryVerifyCode.action";
        queryContactsUrl = RELEASE_SRC + "/queryContacts.action";
        memRegisterUrl = RELEASE_SRC + "/memRegister.action";
        validTeleUrl = KFIp + "/validTele.action";
        fpVerifyCodeUrl = KFIp + "/fpVerifyCode.action";
        fpUpdatePwdUrl = KFIp + "/fpUpdatePwd.action";
        queryInHospitalDetailUrl = KFIp + "/queryInHospitalDetail.action";
        // contactDoctorUrl and uploadBzInfoUrl use RELEASE_SRC between KFIp neighbours, so the
        // prefix of each field has to be read from its own assignment, not inferred from the ones
        // around it.
        contactDoctorUrl = RELEASE_SRC + "/contactDoctor.action";
        uploadBzInfoUrl = RELEASE_SRC + "/uploadBzInfo.action";
        deleteConMaterialUrl = KFIp + "/deleteConMaterial.action";
        queryBillListUrl = KFIp + "/queryBillList.action";
        queryBillDetailUrl = KFIp + "/queryBillDetail.action";
        // ensurePayUrl is the first address on PAY_SRC: "X/http/pay/ensurePay.action" for a root
        // of "X".
        ensurePayUrl = PAY_SRC + "/ensurePay.action";
        queryUnpaymentCountUrl = RELEASE_SRC + "/queryUnpaymentCount.action";
        updateMemInfoUrl = RELEASE_SRC + "/updateMemInfo.action";
        queryLastDicListUrl = KFIp + "/queryLastDicList.action";
        downLastDicUrl = KFIp + "/downLastDic.action";
        verifyPasswordUrl = KFIp + "/verifyPassword.action";
        updateMobieTelUrl = KFIp + "/updateMobieTel.action";
        validTeleAltUrl = KFIp + "/validTele.action";
        downloadNewstVersUrl = KFIp + "/downloadNewstVers.action";
        checkNewstVersionUrl = KFIp + "/checkNewstVersion.action";
        selectQRCodeUrl = KFIp + "/selectQRCode.action";
        updatePasswordUrl = KFIp + "/updatePassword.action";
        // queryPayStatusUrl shares PAY_SRC with ensurePayUrl, so a pay request and its status
        // query always resolve under the same "/http/pay" path.
        queryPayStatusUrl = PAY_SRC + "/queryPayStatus.action";
        queryServicePackageUrl = RELEASE_SRC + "/queryServicePackage.action";
        saveBuySerPackageUrl = RELEASE_SRC + "/saveBuySerPackage.action";
        // queryBuySerProtFtlUrl and returnAgramentUrl are the first fields on JZIp, giving
        // "X/html/mem/queryBuySerProtFtl.action" for a root of "X".
        queryBuySerProtFtlUrl = JZIp + "/queryBuySerProtFtl.action";
        returnAgramentUrl = JZIp + "/returnAgrament.action";
        // selectConInfoUrl, selectConZlUrl and selectRepInfoUrl use KFIp, while the patient
        // record, inpatient and material fields around them use RELEASE_SRC.
        queryPatMedRecsUrl = RELEASE_SRC + "/queryPatMedRecs.action";
        selectConInfoUrl = KFIp + "/selectConInfo.action";
        selectConZlUrl = KFIp + "/selectConZl.action";
        selectRepInfoUrl = KFIp + "/selectRepInfo.action";
        queryInhosDetUrl = RELEASE_SRC + "/queryInhosDet.action";
        queryOutRecDetUrl = RELEASE_SRC + "/queryOutRecDet.action";
        savePatInhosInfoUrl = RELEASE_SRC + "/savePatInhosInfo.action";
        queryPatMaterialsUrl = RELEASE_SRC + "/queryPatMaterials.action";
        queryMyCouponUrl = RELEASE_SRC + "/queryMyCoupon.action";
        deleteCouponUrl = RELEASE_SRC + "/deleteCoupon.action";
        // returnCouponRulesUrl is the only coupon address on JZIp; the coupon fields around it use
        // RELEASE_SRC.
        returnCouponRulesUrl = JZIp + "/returnCouponRules.action";
        // These three differ only in their action names, "queryPayCouponNew", "queryPayCoupon" and
        // "queryPayCoupons", so each field addresses its own action.
        queryPayCouponNewUrl = RELEASE_SRC + "/queryPayCouponNew.action";
        queryPayCouponUrl = RELEASE_SRC + "/queryPayCoupon.action";
        queryPayCouponsUrl = RELEASE_SRC + "/queryPayCoupons.action";
        saveOpinionUrl = RELEASE_SRC + "/saveOpinion.action";
        queryOpinionUrl = RELEASE_SRC + "/queryOpinion.action";
        // The static file version check and the static file download both sit under "/http/mem",
        // so a new root moves them together.
        checkStaticFileVersionUrl = RELEASE_SRC + "/checkStaticFileVersion.action";
        downloadStaticFileUrl = RELEASE_SRC + "/downloadStaticFile.action";
        saveUseCouponUrl = RELEASE_SRC + "/saveUseCoupon.action";
        ensurePayPlusUrl = PAY_SRC + "/ensurePayPlus.action";

        queryCustServiceListUrl = CSC_SRC + "/queryCustServiceList.action";//查询客服
        queryMemTdAppointsUrl = RELEASE_SRC + "/queryMemTdAppoints.action";//查询陪诊列表
        // updateConsoleOppoinUrl resolves to CSC_SRC plus "/updateConsoleOppoin.action", that is
        // "X/http/csc/updateConsoleOppoin.action" for root "X".
        updateConsoleOppoinUrl = CSC_SRC + "/updateConsoleOppoin.action";//查询客服第三方平台Id
        queryTdServiceitemsUrl = RELEASE_SRC + "/queryTdServiceitems.action";
        queryTdServiceitemUrl = RELEASE_SRC + "/queryTdServiceitem.action";
        // queryJzYyListUrl and queryOrgHomepageUrl use KFIp, although the fields around them use
        // RELEASE_SRC.
        queryJzYyListUrl = KFIp + "/queryJzYyList.action";//查询陪诊医院
        queryOrgHomepageUrl = KFIp + "/queryOrgHomepage.action";//查询机构所属的科室和医生信息
        // From queryCustomerInfoUrl through deleteCardUrl, every field uses RELEASE_SRC except the
        // check report and test report fields on JZIp.
        queryCustomerInfoUrl = RELEASE_SRC + "/queryCustomerInfo.action";
        queryFamilyListUrl = RELEASE_SRC + "/queryFamilyList.action";
        queryIsVerifyTelnoUrl = RELEASE_SRC + "/queryIsVerifyTelno.action";
        queryTelnoVeriryCodeUrl = RELEASE_SRC + "/queryTelnoVeriryCode.action";
        verifyTelnoUrl = RELEASE_SRC + "/verifyTelno.action";
        savePatientInfoUrl = RELEASE_SRC + "/savePatientInfo.action";
        queryReportsUrl = RELEASE_SRC + "/queryReports.action";
        queryCardsUrl = RELEASE_SRC + "/queryCards.action";
        // queryCheckReportUrl and queryTestReportUrl use JZIp, unlike queryReportsUrl just above.
        // For root "X" they give "X/html/mem/queryCheckReport.action" against
        // "X/http/mem/queryReports.action".
        queryCheckReportUrl = JZIp + "/queryCheckReport.action";
        queryTestReportUrl = JZIp + "/queryTestReport.action";
        queryFamilyCardsUrl = RELEASE_SRC + "/queryFamilyCards.action";
        queryCardOrgsUrl = RELEASE_SRC + "/queryCardOrgs.action";
        deleteCardUrl = RELEASE_SRC + "/deleteCard.action";
        saveAppointRecUrl = RELEASE_SRC + "/saveAppointRec.action";
        // insuranceDescUrl and tdContractUrl are two more JZIp fields, so both sit under
        // "/html/mem".
        insuranceDescUrl = JZIp + "/insuranceDesc.action";
        tdContractUrl = JZIp + "/tdContract.action";
        queryAppointRecUrl = RELEASE_SRC + "/queryAppointRec.action";
        queryTdAddrsUrl = RELEASE_SRC + "/queryTdAddrs.action";
        deleteTdAddrUrl = RELEASE_SRC + "/deleteTdAddr.action";
        queryTdAddrUrl = RELEASE_SRC + "/queryTdAddr.action";
        saveTdAddrUrl = RELEASE_SRC + "/saveTdAddr.action";
        querySiDetailUrl = RELEASE_SRC + "/querySiDetail.action";
        // ensurePayTdUrl is the last of the four PAY_SRC fields.
        ensurePayTdUrl = PAY_SRC + "/ensurePayTd.action";
        saveMemTdTkUrl = RELEASE_SRC + "/saveMemTdTk.action";
        saveTdEvaUrl = RELEASE_SRC + "/saveTdEva.action";
        // updateConsoleOrderUrl and updateConsoleOrderAltUrl are built from the same prefix and
        // action name, as are insuranceDescUrl and insuranceDescAltUrl, so each pair always holds
        // one identical address.
        updateConsoleOrderUrl = CSC_SRC + "/updateConsoleOrder.action";
        queryMemTdAppointUrl = RELEASE_SRC + "/queryMemTdAppoint.action";
        insuranceDescAltUrl = JZIp + "/insuranceDesc.action";
        updateConsoleOrderAltUrl = CSC_SRC + "/updateConsoleOrder.action";
        // saveErrLogsUrl uses KFIp: "X/http/doc/saveErrLogs.action" for root "X".
        saveErrLogsUrl = KFIp + "/saveErrLogs.action";
        queryZxCustomerUrl = RELEASE_SRC + "/queryZxCustomer.action";//查询是否已关联
        queryZxConsultionsUrl = RELEASE_SRC + "/queryZxConsultions.action";
        queryZxConsultionUrl = RELEASE_SRC + "/queryZxConsultion.action";
        queryZxQuestionUrl = RELEASE_SRC + "/queryZxQuestion.action";
        // The ZY_SRC block begins here; with root "X" its first entry is
        // "X/http/zy/queryUnverifyList.action". queryVConDoctorsUrl inside the block uses KFIp
        // instead.
        queryUnverifyListUrl = ZY_SRC + "/queryUnverifyList.action";
        deleteInhosRecUrl = ZY_SRC + "/deleteInhosRec.action";
        queryUnverifyCountUrl = ZY_SRC + "/queryUnverifyCount.action";
        queryInhosOrgsAndDeptsUrl = ZY_SRC + "/queryInhosOrgsAndDepts.action";
        queryVConDoctorsUrl = KFIp + "/queryVConDoctors.action";
        queryAutoSendNoticesUrl = ZY_SRC + "/queryAutoSendNotices.action";
        queryDoctorSendNoticesUrl = ZY_SRC + "/queryDoctorSendNotices.action";
        querySendNoticeInfoUrl = ZY_SRC + "/querySendNoticeInfo.action";
        modifyNoticeStatusUrl = ZY_SRC + "/modifyNoticeStatus.action";
        queryInhosDoctorsUrl = ZY_SRC + "/queryInhosDoctors.action";
        telConsultationUrl = RELEASE_SRC + "/telConsultation.action";
        // Four prefixes alternate from telConsultationUrl to uploadFilesUrl: RELEASE_SRC, then
        // CSC_SRC, then ZY_SRC, then KFIp.
        contactDrugCustomerUrl = CSC_SRC + "/contactDrugCustomer.action";
        modifyAuthFlagUrl = ZY_SRC + "/modifyAuthFlag.action";
        uploadFilesUrl = KFIp + "/uploadFiles.action";
        queryCustomerWorkTimeUrl = RELEASE_SRC + "/queryCustomerWorkTime.action";//查询客服工作时间
        queryMyMsServiceListUrl = RELEASE_SRC + "/queryMyMsServiceList.action";
        queryMsServiceDetailUrl = RELEASE_SRC + "/queryMsServiceDetail.action";
        queryOutPatientsUrl = RELEASE_SRC + "/queryOutPatients.action";
        // cancelRegisterUrl, editRegRecUrl, enterClinicUrl and confirmCallUrl use KFIp, while the
        // query fields between them use RELEASE_SRC.
        cancelRegisterUrl = KFIp + "/cancelRegister.action";
        queryMemOutRecEvaInfoUrl = RELEASE_SRC + "/queryMemOutRecEvaInfo.action";
        queryMemOutRecInfoUrl = RELEASE_SRC + "/queryMemOutRecInfo.action";
        queryMemOutRecBasicInfoUrl = RELEASE_SRC + "/queryMemOutRecBasicInfo.action";
        queryArrremInfoUrl = RELEASE_SRC + "/queryArrremInfo.action";
        queryPayremInfoUrl = RELEASE_SRC + "/queryPayremInfo.action";
        queryMemDocVisitUrl = RELEASE_SRC + "/queryMemDocVisit.action";
        editRegRecUrl = KFIp + "/editRegRec.action";
        enterClinicUrl = KFIp + "/enterClinic.action";
        confirmCallUrl = KFIp + "/confirmCall.action";
        queryRegNoUrl = RELEASE_SRC + "/queryRegNo.action";
        // queryCouponUrl is the only coupon address on KFIp: "X/http/doc/queryCoupon.action" for
        // root "X".
        queryCouponUrl = KFIp + "/queryCoupon.action";
        queryConListUrl = RELEASE_SRC + "/queryConList.action";//查询处方
        queryViewFlagUrl = RELEASE_SRC + "/queryViewFlag.action";//查询处方当用药人信息
        // memberWechatLoginUrl uses RELEASE_SRC, but the four WeChat phone, login check and unbind
        // addresses after it use KFIp.
        memberWechatLoginUrl = RELEASE_SRC + "/memberWechatLogin.action";
        validWechatTelNoUrl = KFIp + "/validWechatTelNo.action";
        saveWechatTelNoUrl = KFIp + "/saveWechatTelNo.action";
        validWechatLoginUrl = KFIp + "/validWechatLogin.action";
        unbindWechatUrl = KFIp + "/unbindWechat.action";
        queryOrderAndRecStatusUrl = KFIp + "/queryOrderAndRecStatus.action";
        queryRemoteBUltrasUrl = RELEASE_SRC + "/queryRemoteBUltras.action";
        queryRemoteBUltraUrl = RELEASE_SRC + "/queryRemoteBUltra.action";
        queryWardRoundsUrl = RELEASE_SRC + "/queryWardRounds.action";
        queryWardRoundUrl = RELEASE_SRC + "/queryWardRound.action";
        queryWRExpertsUrl = KFIp + "/queryWRExperts.action";
        // queryOutpatRecMeVideoUrl is the one CSC_SRC field among the ward round and material
        // addresses.
        queryOutpatRecMeVideoUrl = CSC_SRC + "/queryOutpatRecMeVideo.action";
        queryMaterialInfoUrl = KFIp + "/queryMaterialInfo.action";

        //心电相关接口
        queryMemECGsUrl = RELEASE_SRC + "/queryMemECGs.action";
        // The ECG block mixes two prefixes. The package, refund, remaining count, lease list, duty
        // doctor, device and emergency contact addresses use RELEASE_SRC. The FAQ, hint, upload,
        // collection, rent, record, observation and material addresses use KFIp.
        cancelEcgPkgsUrl = RELEASE_SRC + "/cancelEcgPkgs.action";
        refundEcgPkgUrl = RELEASE_SRC + "/refundEcgPkg.action";
        queryEcgPurPkgsUrl = RELEASE_SRC + "/queryEcgPurPkgs.action";
        queryMemRezidueECGUrl = RELEASE_SRC + "/queryMemRezidueECG.action";
        // queryNoDeviceFtlUrl, queryFAQFtlUrl and queryTeachVideoUrl are three distinct KFIp
        // actions, even though their declarations are labelled as one series.
        queryNoDeviceFtlUrl = KFIp + "/queryNoDeviceFtl.action";
        queryFAQFtlUrl = KFIp + "/queryFAQFtl.action";
        queryTeachVideoUrl = KFIp + "/queryTeachVideo.action";
        queryECGHintUrl = KFIp + "/queryECGHint.action";
        // uploadEcgOkUrl and startCollectECGUrl both use KFIp, for example
        // "X/http/doc/startCollectECG.action" for root "X".
        uploadEcgOkUrl = KFIp + "/uploadEcgOk.action";
        startCollectECGUrl = KFIp + "/startCollectECG.action";
        queryEcgRecUrl = KFIp + "/queryEcgRec.action";
        queryLeaseRecsUrl = RELEASE_SRC + "/queryLeaseRecs.action";
        queryEcgRentRecUrl = KFIp + "/queryEcgRentRec.action";
        queryEcgRentFtlUrl = KFIp + "/queryEcgRentFtl.action";
        cancelEcgRentUrl = KFIp + "/cancelEcgRent.action";
        queryEcgRecsUrl = KFIp + "/queryEcgRecs.action";
        queryKeepObserveInfoUrl = KFIp + "/queryKeepObserveInfo.action";
        queryEcgDeviceDocsUrl = RELEASE_SRC + "/queryEcgDeviceDocs.action";
        queryMEcgUsableDevicesUrl = RELEASE_SRC + "/queryMEcgUsableDevices.action";
        queryEmContactUrl = RELEASE_SRC + "/queryEmContact.action";
        queryEcgMaterialsUrl = KFIp + "/queryEcgMaterials.action";

        //服务包相关接口
        varifyOutpatStatusUrl = KFIp + "/varifyOutpatStatus.action";
        // The service package block mostly uses RELEASE_SRC. varifyOutpatStatusUrl just above and
        // the hospital, department, selectRecoGuidAll, org and doctor list, material and library
        // addresses use KFIp.
        queryRecoRegistsUrl = RELEASE_SRC + "/queryRecoRegists.action";
        queryRecoRegistUrl = RELEASE_SRC + "/queryRecoRegist.action";
        queryRecoGuidRecsUrl = RELEASE_SRC + "/queryRecoGuidRecs.action";
        cancelRecoGuidRecUrl = RELEASE_SRC + "/cancelRecoGuidRec.action";
        queryRecoDocSetsUrl = RELEASE_SRC + "/queryRecoDocSets.action";
        queryRecoSetDocsUrl = RELEASE_SRC + "/queryRecoSetDocs.action";
        queryRecoGuidRecUrl = RELEASE_SRC + "/queryRecoGuidRec.action";
        // queryRecoGuidRecPageUrl and queryRecoGuidRecUrl differ only by the "Page" suffix in the
        // action name, so each reaches its own action.
        queryRecoGuidRecPageUrl = RELEASE_SRC + "/queryRecoGuidRecPage.action";
        queryHospitalListUrl = KFIp + "/queryHospitalList.action";
        queryDeptsByOrgUrl = KFIp + "/queryDeptsByOrg.action";
        saveRecoRegistUrl = RELEASE_SRC + "/saveRecoRegist.action";
        deleteRecoRegistUrl = RELEASE_SRC + "/deleteRecoRegist.action";
        queryRecoDocInfoUrl = RELEASE_SRC + "/queryRecoDocInfo.action";
        selectRecoGuidAllMRsUrl = KFIp + "/selectRecoGuidAllMRs.action";
        selectRecoGuidAllVMsUrl = KFIp + "/selectRecoGuidAllVMs.action";
        selectRecoGuidAllEMsUrl = KFIp + "/selectRecoGuidAllEMs.action";
        queryMemLastRecoRigistUrl = RELEASE_SRC + "/queryMemLastRecoRigist.action";
        queryRecoServiceNoticeUrl = RELEASE_SRC + "/queryRecoServiceNotice.action";
        saveRecoGuidUrl = RELEASE_SRC + "/saveRecoGuid.action";
        // queryMainPageInfoUrl here and queryMemMainPageInfoUrl near the end are separate actions,
        // "queryMainPageInfo" and "queryMemMainPageInfo", both on RELEASE_SRC.
        queryMainPageInfoUrl = RELEASE_SRC + "/queryMainPageInfo.action";
        updateAppuserTimeUrl = RELEASE_SRC + "/updateAppuserTime.action";
        queryFDOrgsAndBusdeptsUrl = KFIp + "/queryFDOrgsAndBusdepts.action";
        queryFamousDoctorsUrl = KFIp + "/queryFamousDoctors.action";
        queryRecoServiceDescUrl = RELEASE_SRC + "/queryRecoServiceDesc.action";
        saveReadRecoRemindUrl = RELEASE_SRC + "/saveReadRecoRemind.action";
        queryRecoMaterialInfoUrl = KFIp + "/queryRecoMaterialInfo.action";
        queryRecoLibraryUrl = KFIp + "/queryRecoLibrary.action";
        recoEnterMeetingUrl = RELEASE_SRC + "/recoEnterMeeting.action";

        queryRecStatusUrl = KFIp + "/queryRecStatus.action";

        // queryAreasUrl is on CSC_SRC: "X/http/csc/queryAreas.action" for root "X".
        queryAreasUrl = CSC_SRC + "/queryAreas.action";

        // The outpatient evaluation and report record addresses use KFIp.
        queryOutpatEvaluateUrl = KFIp + "/queryOutpatEvaluate.action";
        saveOutpatEvaluateUrl = KFIp + "/saveOutpatEvaluate.action";
        queryOutPatRepRecsUrl = KFIp + "/queryOutPatRepRecs.action";
        // queryWmpUrl and queryTcmUrl are the only fields on html_doc_url, giving
        // "X/html/doc/queryWmp.action" and "X/html/doc/queryTcm.action" for root "X".
        queryWmpUrl = html_doc_url + "/queryWmp.action";
        queryTcmUrl = html_doc_url + "/queryTcm.action";

        // The chat history and message revoke addresses are the last two CSC_SRC fields.
        queryHisChatMediaListUrl = CSC_SRC + "/queryHisChatMediaList.action";
        revokeChatMessageUrl = CSC_SRC + "/revokeChatMessage.action";

        // The health data and logout addresses are the last RELEASE_SRC fields, for example
        // "X/http/mem/queryBloodSugars.action" for root "X".
        queryMemMainPageInfoUrl = RELEASE_SRC + "/queryMemMainPageInfo.action";
        queryBloodSugarsUrl = RELEASE_SRC + "/queryBloodSugars.action";
        queryBloodOxygensUrl = RELEASE_SRC + "/queryBloodOxygens.action";
        queryBloodPressuresUrl = RELEASE_SRC + "/queryBloodPressures.action";
        // memberLogoutUrl and selectPwdRuleUrl are the last assignments, so only after they run
        // does every field set by initUrls reflect the new root.
        memberLogoutUrl = RELEASE_SRC + "/memberLogout.action";
        selectPwdRuleUrl = RELEASE_SRC + "/selectPwdRule.action";

    }

    //用户登录
    public static String LOGIN_URL;
    /**
     * queryMemHomepageUrl through queryContactsUrl are all on RELEASE_SRC except downloadFileUrl,
     * so they resolve under "/http/mem".
     */
    public static String queryMemHomepageUrl;
    public static String quickSearchDocsUrl;
    public static String queryDocMainpageUrl;
    public static String queryArticlesFirstUrl;
    public static String queryArticlesUrl;
    public static String downloadFileUrl;
    public static String queryMemFamilyListUrl;
    public static String deleteFamilyMemberUrl;
    public static String queryFamilyMemInfoUrl;
    public static String saveFamilierInfoUrl;
    public static String queryContactsUrl;
    //用户注册
    public static String memRegisterUrl;
    //手机认证
    public static String validTeleUrl;
    /**
     * Null until initUrls runs; after that it holds KFIp plus "/queryVerifyCode.action".
     */
    public static String queryVerifyCodeUrl;
    public static String fpUpdatePwdUrl;
    public static String fpVerifyCodeUrl;
    public static String queryInHospitalDetailUrl;
    public static String contactDoctorUrl;
    public static String uploadBzInfoUrl;
    public static String deleteConMaterialUrl;
    public static String queryBillListUrl;
    public static String queryBillDetailUrl;
    public static String ensurePayUrl;
    public static String queryUnpaymentCountUrl;
    public static String updateMemInfoUrl;
    public static String queryLastDicListUrl;
    public static String downLastDicUrl;
    public static String verifyPasswordUrl;
    public static String updateMobieTelUrl;
    /**
     * Always equal to validTeleUrl once set, since initUrls builds both from the same prefix and
     * action name.
     */
    public static String validTeleAltUrl;
    public static String downloadNewstVersUrl;
    public static String checkNewstVersionUrl;
    public static String selectQRCodeUrl;
    public static String updatePasswordUrl;
    public static String queryPayStatusUrl;
    //自费产品套餐
    public static String queryServicePackageUrl;
    /**
     * saveBuySerPackageUrl uses RELEASE_SRC, while the agreement addresses declared after it use
     * JZIp.
     */
    public static String saveBuySerPackageUrl;
    //商签服务协议
    public static String queryBuySerProtFtlUrl;
    //获取协议（保险、陪诊）
    public static String returnAgramentUrl;
    /**
     * queryPatMedRecsUrl uses RELEASE_SRC, while selectConInfoUrl and selectConZlUrl use KFIp.
     */
    public static String queryPatMedRecsUrl;
    public static String selectConInfoUrl;
    public static String selectConZlUrl;
    //查询用户检查报告信息
    public static String selectRepInfoUrl;
    //查询住院患者档案详情
    public static String queryInhosDetUrl;
    //查询患者档案详情
    public static String queryOutRecDetUrl;

    //住院信息录入
    public static String savePatInhosInfoUrl;

    /**
     * Holds RELEASE_SRC plus "/queryPatMaterials.action" once initUrls has run.
     */
    public static String queryPatMaterialsUrl;

    //我的卡券
    public static String queryMyCouponUrl;

    //删除卡券
    public static String deleteCouponUrl;

    //返回卡券使用规则
    public static String returnCouponRulesUrl;

    //查询卡券C端
    public static String queryPayCouponNewUrl;
    //查询卡券
    public static String queryPayCouponUrl;

    //查询卡券
    public static String queryPayCouponsUrl;

    //保存意见反馈
    public static String saveOpinionUrl;

    //查询意见反馈
    public static String queryOpinionUrl;

    //查询静态文件是否需要更新
    public static String checkStaticFileVersionUrl;

    //下载静态文件
    public static String downloadStaticFileUrl;

    /**
     * saveUseCouponUrl uses RELEASE_SRC, so it is a different address from queryCouponUrl on KFIp.
     */
    public static String saveUseCouponUrl;

    //第三方平台支付
    public static String ensurePayPlusUrl;

    //查询在线客服组
    public static String queryCustServiceListUrl;
    //查询陪诊店铺
    public static String queryTdServiceitemsUrl;
    //陪诊店铺详情
    public static String queryTdServiceitemUrl;

    //查询陪诊列表
    public static String queryMemTdAppointsUrl;
    //查询客服第三方ID
    public static String updateConsoleOppoinUrl;

    //查询陪诊医院
    public static String queryJzYyListUrl;
    //查询机构所属的科室和医生信息
    public static String queryOrgHomepageUrl;

    //查询客户信息
    public static String queryCustomerInfoUrl;
    //查询就诊人列表
    public static String queryFamilyListUrl;
    //查询电话是否已经认证
    public static String queryIsVerifyTelnoUrl;
    //获取认证电话号码验证码
    public static String queryTelnoVeriryCodeUrl;
    //扫就诊卡认证
    public static String savePatientInfoUrl;
    /**
     * verifyTelnoUrl holds "X/http/mem/verifyTelno.action" after initUrls("X").
     */
    public static String verifyTelnoUrl;
    //查询报告单
    public static String queryReportsUrl;
    //查询就诊卡
    public static String queryCardsUrl;
    public static String queryCheckReportUrl;
    public static String queryTestReportUrl;
    //查询就诊人的就诊卡
    public static String queryFamilyCardsUrl;
    //删除就诊卡
    public static String deleteCardUrl;
    //查询就诊卡机构列表信息
    public static String queryCardOrgsUrl;
    //保存预约信息
    public static String saveAppointRecUrl;
    //保单H5链接页面
    public static String insuranceDescUrl;


    //服务协议H5链接页面
    public static String tdContractUrl;
    //查询医护人员服务记录
    public static String queryAppointRecUrl;
    //查询服务地址列表
    public static String queryTdAddrsUrl;
    //删除地址
    public static String deleteTdAddrUrl;

    //查询服务地址详情
    public static String queryTdAddrUrl;
    //保存服务地址
    public static String saveTdAddrUrl;

    //查询保单信息接口
    public static String querySiDetailUrl;
    /**
     * 支付接口
     */
    public static String ensurePayTdUrl;
    /**
     * saveMemTdTkUrl and saveTdEvaUrl both use RELEASE_SRC.
     */
    public static String saveMemTdTkUrl;

    public static String saveTdEvaUrl;

    //修改问题详情
    public static String updateConsoleOrderUrl;

    //查询陪诊订单
    public static String queryMemTdAppointUrl;

    //获取投保协议
    public static String insuranceDescAltUrl;
    //修改问题详情
    public static String updateConsoleOrderAltUrl;

    //错误日志上传
    public static String saveErrLogsUrl;
    //查询关联的患者账号
    public static String queryZxCustomerUrl;
    //查询随访记录
    public static String queryZxConsultionsUrl;
    //查询随访详情
    public static String queryZxConsultionUrl;
    //查询随访计划具体内容
    public static String queryZxQuestionUrl;
    //查询待审核记录列表
    public static String queryUnverifyListUrl;
    //删除待审核档案
    public static String deleteInhosRecUrl;
    //查询未处理记录数量
    public static String queryUnverifyCountUrl;
    //查询有待处理记录的机构及科室
    public static String queryInhosOrgsAndDeptsUrl;
    //查询签约的视频医生
    public static String queryVConDoctorsUrl;
    //查询自动发送列表
    public static String queryAutoSendNoticesUrl;
    //查询自定义发送列表
    public static String queryDoctorSendNoticesUrl;
    //查询通知详情
    public static String querySendNoticeInfoUrl;
    //通知状态修改
    public static String modifyNoticeStatusUrl;
    //查询住院医生列表
    public static String queryInhosDoctorsUrl;
    //开始问诊
    public static String telConsultationUrl;
    /**
     * Holds CSC_SRC plus "/contactDrugCustomer.action".
     */
    public static String contactDrugCustomerUrl;
    //修改住院记录的权限标识
    public static String modifyAuthFlagUrl;
    //保存除身份证照片之外的其他档案
    public static String uploadFilesUrl;
    //客服工作时间
    public static String queryCustomerWorkTimeUrl;
    //查询个人服务包
    public static String queryMyMsServiceListUrl;
    //查询服务包本详情
    public static String queryMsServiceDetailUrl;
    //查询门诊就诊人
    public static String queryOutPatientsUrl;
    //就诊人取消预约
    public static String cancelRegisterUrl;
    //查询评价信息
    public static String queryMemOutRecEvaInfoUrl;
    //查询挂号预约信息
    public static String queryMemOutRecInfoUrl;
    //查询非挂号预约信息
    public static String queryMemOutRecBasicInfoUrl;
    //查询安排预约信息
    public static String queryArrremInfoUrl;
    //查询缴费预约信息
    public static String queryPayremInfoUrl;
    //查询当前就诊人跟医生关系
    public static String queryMemDocVisitUrl;
    //非挂号预约接口
    public static String editRegRecUrl;
    //就诊报到接口
    public static String enterClinicUrl;
    /** 进入诊室后确认接通视频 */
    public static String confirmCallUrl;
    //查询就诊号
    public static String queryRegNoUrl;
    //查询可用优惠券金额
    public static String queryCouponUrl;
    /**
     * queryConListUrl and queryViewFlagUrl both use RELEASE_SRC, for example
     * "X/http/mem/queryConList.action".
     */
    public static String queryConListUrl;
    public static String queryViewFlagUrl;

    //第三方登陆
    public static String memberWechatLoginUrl;
    //第三方店铺验证手机号
    public static String validWechatTelNoUrl;
    //第三方店铺保存手机号码
    public static String saveWechatTelNoUrl;
    //第三方店铺登录
    public static String validWechatLoginUrl;
    //第三方解绑
    public static String unbindWechatUrl;
    //查询陪诊订单服务
    public static String queryOrderAndRecStatusUrl;
    //远程B超列表
    public static String queryRemoteBUltrasUrl;
    //远程B超详情
    public static String queryRemoteBUltraUrl;
    //医院查房列表
    public static String queryWardRoundsUrl;
    //医院查房详情
    public static String queryWardRoundUrl;
    //查询专家
    public static String queryWRExpertsUrl;
    //查询在线视频次数
    public static String queryOutpatRecMeVideoUrl;
    //查询科研资料
    public static String queryMaterialInfoUrl;

    //个人查询心电档案
    public static String queryMemECGsUrl;
    /**
     * cancelEcgPkgsUrl holds RELEASE_SRC plus "/cancelEcgPkgs.action", unlike the rent cancel
     * address cancelEcgRentUrl on KFIp.
     */
    public static String cancelEcgPkgsUrl;
    //退款接口
    public static String refundEcgPkgUrl;
    //查询心电购买相关套餐列表
    public static String queryEcgPurPkgsUrl;
    //查询心电套餐剩余可用次数
    public static String queryMemRezidueECGUrl;
    //查询心电F&AQ1
    public static String queryNoDeviceFtlUrl;
    //查询心电F&Q2
    public static String queryFAQFtlUrl;
    //查询心电F&Q3
    public static String queryTeachVideoUrl;
    //获取采集教程
    public static String queryECGHintUrl;
    //完成上传心电
    public static String uploadEcgOkUrl;
    //保存开始心电
    public static String startCollectECGUrl;
    //心电解读
    public static String queryEcgRecUrl;
    //查询租借记录
    public static String queryLeaseRecsUrl;
    //查询租借记录返回协议
    public static String queryEcgRentRecUrl;
    //查询心电租借Faq
    public static String queryEcgRentFtlUrl;

    //取消租借
    public static String cancelEcgRentUrl;
    //查询心电历史记录
    public static String queryEcgRecsUrl;
    //查询在线观察信息
    public static String queryKeepObserveInfoUrl;
    //查询心电值班医生
    public static String queryEcgDeviceDocsUrl;
    //查询可用设备
    public static String queryMEcgUsableDevicesUrl;
    //查询紧急联系人
    public static String queryEmContactUrl;
    //查询心电数据资料
    public static String queryEcgMaterialsUrl;
    //查询门/急诊就诊人是否已经签到
    public static String varifyOutpatStatusUrl;
    //查询套餐列表
    public static String queryRecoRegistsUrl;
    //查询套餐详情
    public static String queryRecoRegistUrl;
    //查询预约记录
    public static String queryRecoGuidRecsUrl;
    //取消预约记录
    public static String cancelRecoGuidRecUrl;
    //查询医生套餐信息
    public static String queryRecoDocSetsUrl;
    //查询服务包下的医生
    public static String queryRecoSetDocsUrl;
    //查询预约详情
    public static String queryRecoGuidRecUrl;
    //查询预约详情用于补单接口
    public static String queryRecoGuidRecPageUrl;

    //查询所有可预约的机构
    public static String queryHospitalListUrl;
    //查询所有可预约的科室
    public static String queryDeptsByOrgUrl;
    //保存套餐预约信息接口
    public static String saveRecoRegistUrl;
    //删除套餐服务信息接口
    public static String deleteRecoRegistUrl;
    //查询服务包人信息接口
    public static String queryRecoDocInfoUrl;
    //查询所有的套餐
    public static String selectRecoGuidAllMRsUrl;
    //查询所有的疾病包
    public static String selectRecoGuidAllVMsUrl;
    //查询所有的专家包
    public static String selectRecoGuidAllEMsUrl;
    /**
     * These five fields, through updateAppuserTimeUrl, all use RELEASE_SRC.
     */
    public static String queryMemLastRecoRigistUrl;
    public static String queryRecoServiceNoticeUrl;
    public static String saveRecoGuidUrl;
    public static String queryMainPageInfoUrl;
    public static String updateAppuserTimeUrl;
    //查询医院列表和科室列表
    public static String queryFDOrgsAndBusdeptsUrl;
    //查询医生
    public static String queryFamousDoctorsUrl;
    //查询服务包信息介绍
    public static String queryRecoServiceDescUrl;
    //查询服务包续费记录更新查看状态
    public static String saveReadRecoRemindUrl;
    //查询专家包下的科研资料
    public static String queryRecoMaterialInfoUrl;
    /**
     * queryRecoLibraryUrl uses KFIp, while recoEnterMeetingUrl uses RELEASE_SRC.
     */
    public static String queryRecoLibraryUrl;
    public static String recoEnterMeetingUrl;
    //查询是否能发起远程会诊
    public static String queryRecStatusUrl;
    //查询地区列表
    public static String queryAreasUrl;

    //查询在线评价情况
    public static String queryOutpatEvaluateUrl;
    //保存在线评价
    public static String saveOutpatEvaluateUrl;
    //查询医生报到记录和站外诊疗记录
    public static String queryOutPatRepRecsUrl;
    //西医问诊用药人选择
    public static String queryWmpUrl;
    //中医问诊用药人选择
    public static String queryTcmUrl;
    //查询历史会话
    public static String queryHisChatMediaListUrl;
    //人工撤回
    public static String revokeChatMessageUrl;
    //查询最新健康数据
    public static String queryMemMainPageInfoUrl;
    //查询血糖列表
    public static String queryBloodSugarsUrl;
    //查询血氧
    public static String queryBloodOxygensUrl;
    //查询血压
    public static String queryBloodPressuresUrl;
    //退出登录
    public static String memberLogoutUrl;
    //查询密码规则
    public static String selectPwdRuleUrl;
}
