/*
 * Holds one base service address and a set of relative script paths. A full endpoint is formed by
 * appending one path to URL, for example URL + UPDATE.
 */
package com.eldetix.qr_codescand.data;

public class API {
	/**
	 * Ends with a slash, and none of the paths below starts with one, so plain concatenation gives
	 * a well-formed endpoint.
	 */
	public static final String URL = "http://service.example/api/";
	public static final String UPDATE = "system/versionCheck.php";
	public static final String QR_CODE = "system/QRGenerator.php";
	public static final String ADDAPP = "app/appAdditions.php";
	public static final String PID = "system/deviceRegister.php";
	public static final String SCAN = "scan/codeInfo.php";
	public static final String SUBMIT = "scan/codeInfoSubmit.php";
	public static final String USER = "app/userInfo.php";
	public static final String UPLOAD = "scan/result.php";
	public static final String LIST = "app/rankList.php";
	public static final String SENDEMAIL = "system/mail.php";
	public static final String REDIRECT ="page/urlRedirect.php";
}
